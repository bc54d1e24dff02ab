/*
 * Gives typed access to the views of one stream-setting list row: a guideline, three labels and a
 * title text view. A subclass finds the views and passes them to the protected constructor, which
 * stores each one in a final field, so callers reach the views directly without looking them up by
 * ID.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class MasterRecycleStreamSettingBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final TextView titleText;

  /**
   * The view arguments must arrive in this order (guideline, three labels, title), because the
   * subclass passes them by position.
   */
  protected MasterRecycleStreamSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline, AppCompatTextView firstLabel,
      AppCompatTextView secondLabel, AppCompatTextView thirdLabel, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.titleText = titleText;
  }
}
