/*
 * Declares the six views of the device password dialog as final, non-null fields. These are the
 * root container, back and key icons, name and title texts, and a ViewVerifyCode entry view. The
 * constructor only stores what its subclass passes in, so that subclass must supply the views in
 * exactly this parameter order.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import libp.camera.ui.verify.ViewVerifyCode;

public abstract class MainDialogDevicePassBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppCompatImageView ivKey;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final ViewVerifyCode vfDevicePass;

  protected MainDialogDevicePassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ImageView ivBack, AppCompatImageView ivKey,
      AppCompatTextView tvName, AppCompatTextView tvTitle, ViewVerifyCode vfDevicePass) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.ivBack = ivBack;
    this.ivKey = ivKey;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.vfDevicePass = vfDevicePass;
  }
}
