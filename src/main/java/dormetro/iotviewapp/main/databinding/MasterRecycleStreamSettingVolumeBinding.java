/*
 * Gives typed access to the views of the volume stream-setting row: a guideline, an icon, a seek
 * bar and a label. The implementation passes the views found in the layout to the protected
 * constructor, which keeps them in final fields for direct use.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class MasterRecycleStreamSettingVolumeBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView label;

  /**
   * Parameters are filled by position, so their order must match the subclass's super call.
   */
  protected MasterRecycleStreamSettingVolumeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline, AppCompatImageView icon, AppCompatSeekBar seekBar,
      TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.icon = icon;
    this.seekBar = seekBar;
    this.label = label;
  }
}
