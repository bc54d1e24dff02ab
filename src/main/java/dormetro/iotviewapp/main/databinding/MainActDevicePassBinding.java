/*
 * Declares the toolbar of the device password screen as a non-null field. Subclasses pass the
 * toolbar view in through the constructor, which only stores it.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class MainActDevicePassBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  protected MainActDevicePassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }
}
