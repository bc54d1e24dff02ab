/*
 * Holds typed references to the nineteen views of the main_frag_all_setting_pir layout, so
 * fragment code can reach them as fields instead of looking each one up by id. Each field is final
 * and is set once by the protected constructor, which a concrete subclass calls after it has
 * located the views. The layout's root view goes to the base class and is not kept here. No
 * binding logic is declared, so every rebind rule lives in the subclass.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_pir.
 */
public abstract class MainFragAllSettingPirBinding extends ViewDataBinding {
    /**
     * The four check boxes (close, far, middle and near) each pair with a title and a Sub text
     * view further down. The constructor takes them in field order, not layout order.
     */
    @NonNull
    public final android.widget.CheckBox cbAllSettingPirClose;
    @NonNull
    public final android.widget.CheckBox cbAllSettingPirFar;
    @NonNull
    public final android.widget.CheckBox cbAllSettingPirMiddle;
    @NonNull
    public final android.widget.CheckBox cbAllSettingPirNear;
    /**
     * This is the container for the setting rows. The scrolling root above it is held only by the
     * subclass.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingPir;
    /**
     * The indicator and smd switches also each have a title and a Sub text view.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPirIndicator;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPirSmd;
    /**
     * Title and Sub text views come in pairs for each of the six rows: close, far, indicator,
     * middle, near and smd.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingPirClose;
    @NonNull
    public final android.widget.TextView tvAllSettingPirCloseSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPirFar;
    @NonNull
    public final android.widget.TextView tvAllSettingPirFarSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPirIndicator;
    @NonNull
    public final android.widget.TextView tvAllSettingPirIndicatorSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPirMiddle;
    @NonNull
    public final android.widget.TextView tvAllSettingPirMiddleSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPirNear;
    @NonNull
    public final android.widget.TextView tvAllSettingPirNearSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPirSmd;
    @NonNull
    public final android.widget.TextView tvAllSettingPirSmdSub;

    /**
     * Takes the binding component, the root and the count of observable local fields for the base
     * class, then one argument per field in declaration order. Many arguments share a type, so
     * swapping two of them still compiles but binds the wrong view to a field.
     */
    protected MainFragAllSettingPirBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox cbAllSettingPirClose
        , android.widget.CheckBox cbAllSettingPirFar
        , android.widget.CheckBox cbAllSettingPirMiddle
        , android.widget.CheckBox cbAllSettingPirNear
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingPir
        , androidx.appcompat.widget.SwitchCompat scAllSettingPirIndicator
        , androidx.appcompat.widget.SwitchCompat scAllSettingPirSmd
        , android.widget.TextView tvAllSettingPirClose
        , android.widget.TextView tvAllSettingPirCloseSub
        , android.widget.TextView tvAllSettingPirFar
        , android.widget.TextView tvAllSettingPirFarSub
        , android.widget.TextView tvAllSettingPirIndicator
        , android.widget.TextView tvAllSettingPirIndicatorSub
        , android.widget.TextView tvAllSettingPirMiddle
        , android.widget.TextView tvAllSettingPirMiddleSub
        , android.widget.TextView tvAllSettingPirNear
        , android.widget.TextView tvAllSettingPirNearSub
        , android.widget.TextView tvAllSettingPirSmd
        , android.widget.TextView tvAllSettingPirSmdSub) {
        // The base class is initialised first with the root and field count; the typed fields are
        // assigned after it.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbAllSettingPirClose = cbAllSettingPirClose;
        this.cbAllSettingPirFar = cbAllSettingPirFar;
        this.cbAllSettingPirMiddle = cbAllSettingPirMiddle;
        this.cbAllSettingPirNear = cbAllSettingPirNear;
        this.clAllSettingPir = clAllSettingPir;
        this.scAllSettingPirIndicator = scAllSettingPirIndicator;
        this.scAllSettingPirSmd = scAllSettingPirSmd;
        this.tvAllSettingPirClose = tvAllSettingPirClose;
        this.tvAllSettingPirCloseSub = tvAllSettingPirCloseSub;
        this.tvAllSettingPirFar = tvAllSettingPirFar;
        this.tvAllSettingPirFarSub = tvAllSettingPirFarSub;
        this.tvAllSettingPirIndicator = tvAllSettingPirIndicator;
        this.tvAllSettingPirIndicatorSub = tvAllSettingPirIndicatorSub;
        this.tvAllSettingPirMiddle = tvAllSettingPirMiddle;
        this.tvAllSettingPirMiddleSub = tvAllSettingPirMiddleSub;
        this.tvAllSettingPirNear = tvAllSettingPirNear;
        this.tvAllSettingPirNearSub = tvAllSettingPirNearSub;
        this.tvAllSettingPirSmd = tvAllSettingPirSmd;
        this.tvAllSettingPirSmdSub = tvAllSettingPirSmdSub;
    }
}
