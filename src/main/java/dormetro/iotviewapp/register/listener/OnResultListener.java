/*
 * Callback that receives any number of untyped result values at once.
 */
package dormetro.iotviewapp.register.listener;

public interface OnResultListener {
  void onResult(Object... objects);
}
