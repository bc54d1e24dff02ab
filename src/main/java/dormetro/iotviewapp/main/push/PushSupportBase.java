/*
 * Declares an empty abstract base type with no fields or methods.
 */
package dormetro.iotviewapp.main.push;

public abstract class PushSupportBase {
}
