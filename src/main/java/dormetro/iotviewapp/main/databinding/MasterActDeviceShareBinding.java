/*
 * Exposes nine views of one layout as public final fields: an EditText, six CheckBoxes, a Button
 * and a Toolbar. A subclass passes every view once through the constructor, and no field changes
 * afterwards, so callers can keep the references for the binding's lifetime.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_device_share.
 */
public abstract class MasterActDeviceShareBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText accountInput;
    @NonNull
    public final android.widget.CheckBox cloudPlayOption;
    @NonNull
    public final android.widget.CheckBox ptzOption;
    @NonNull
    public final android.widget.CheckBox pushOption;
    @NonNull
    public final android.widget.CheckBox sdPlayOption;
    @NonNull
    public final android.widget.CheckBox settingOption;
    @NonNull
    public final android.widget.Button shareButton;
    @NonNull
    public final android.widget.CheckBox talkOption;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Six parameters share the CheckBox type, so only their position decides which field each view
     * fills; the Impl passes them in field order, for example cloudPlayOption from slot 4 and
     * sdPlayOption from slot 3.
     */
    protected MasterActDeviceShareBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText accountInput
        , android.widget.CheckBox cloudPlayOption
        , android.widget.CheckBox ptzOption
        , android.widget.CheckBox pushOption
        , android.widget.CheckBox sdPlayOption
        , android.widget.CheckBox settingOption
        , android.widget.Button shareButton
        , android.widget.CheckBox talkOption
        , androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountInput = accountInput;
        this.cloudPlayOption = cloudPlayOption;
        this.ptzOption = ptzOption;
        this.pushOption = pushOption;
        this.sdPlayOption = sdPlayOption;
        this.settingOption = settingOption;
        this.shareButton = shareButton;
        this.talkOption = talkOption;
        this.toolbar = toolbar;
    }
}
