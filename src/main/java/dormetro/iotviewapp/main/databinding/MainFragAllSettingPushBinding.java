/*
 * Holds typed references to seventeen views of the main_frag_all_setting_push layout, for the
 * fragment that drives it. The layout has four rows (pir, key, lowpower and image), each made of a
 * title, a Sub text, a switch and a separator line. The protected constructor assigns every final
 * field once, in declaration order, and passes the root and field count to the base class. A
 * subclass finds the views and calls it.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_push.
 */
public abstract class MainFragAllSettingPushBinding extends ViewDataBinding {
    /**
     * This is the container of the four rows. The ScrollView root is held by the subclass.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clAllSettingPush;
    /**
     * The four separator lines are typed as plain View, so only View methods such as visibility
     * apply to them.
     */
    @NonNull
    public final android.view.View lineAllSettingPushImage;
    @NonNull
    public final android.view.View lineAllSettingPushKey;
    @NonNull
    public final android.view.View lineAllSettingPushLowpower;
    @NonNull
    public final android.view.View lineAllSettingPushPir;
    /**
     * There is one switch per row; the fields are ordered image, key, lowpower, pir by name.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPushImage;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPushKey;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPushLowpower;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingPushPir;
    /**
     * Each title has a matching Sub text view with the same row name.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingPushImage;
    @NonNull
    public final android.widget.TextView tvAllSettingPushImageSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPushKey;
    @NonNull
    public final android.widget.TextView tvAllSettingPushKeySub;
    @NonNull
    public final android.widget.TextView tvAllSettingPushLowpower;
    @NonNull
    public final android.widget.TextView tvAllSettingPushLowpowerSub;
    @NonNull
    public final android.widget.TextView tvAllSettingPushPir;
    @NonNull
    public final android.widget.TextView tvAllSettingPushPirSub;

    /**
     * The arguments after the first three must follow field declaration order exactly. Views of
     * the same type can be swapped without a compile error, which leaves a field pointing at the
     * wrong row.
     */
    protected MainFragAllSettingPushBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clAllSettingPush
        , android.view.View lineAllSettingPushImage
        , android.view.View lineAllSettingPushKey
        , android.view.View lineAllSettingPushLowpower
        , android.view.View lineAllSettingPushPir
        , androidx.appcompat.widget.SwitchCompat scAllSettingPushImage
        , androidx.appcompat.widget.SwitchCompat scAllSettingPushKey
        , androidx.appcompat.widget.SwitchCompat scAllSettingPushLowpower
        , androidx.appcompat.widget.SwitchCompat scAllSettingPushPir
        , android.widget.TextView tvAllSettingPushImage
        , android.widget.TextView tvAllSettingPushImageSub
        , android.widget.TextView tvAllSettingPushKey
        , android.widget.TextView tvAllSettingPushKeySub
        , android.widget.TextView tvAllSettingPushLowpower
        , android.widget.TextView tvAllSettingPushLowpowerSub
        , android.widget.TextView tvAllSettingPushPir
        , android.widget.TextView tvAllSettingPushPirSub) {
        // The base class is initialised before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.clAllSettingPush = clAllSettingPush;
        this.lineAllSettingPushImage = lineAllSettingPushImage;
        this.lineAllSettingPushKey = lineAllSettingPushKey;
        this.lineAllSettingPushLowpower = lineAllSettingPushLowpower;
        this.lineAllSettingPushPir = lineAllSettingPushPir;
        this.scAllSettingPushImage = scAllSettingPushImage;
        this.scAllSettingPushKey = scAllSettingPushKey;
        this.scAllSettingPushLowpower = scAllSettingPushLowpower;
        this.scAllSettingPushPir = scAllSettingPushPir;
        this.tvAllSettingPushImage = tvAllSettingPushImage;
        this.tvAllSettingPushImageSub = tvAllSettingPushImageSub;
        this.tvAllSettingPushKey = tvAllSettingPushKey;
        this.tvAllSettingPushKeySub = tvAllSettingPushKeySub;
        this.tvAllSettingPushLowpower = tvAllSettingPushLowpower;
        this.tvAllSettingPushLowpowerSub = tvAllSettingPushLowpowerSub;
        this.tvAllSettingPushPir = tvAllSettingPushPir;
        this.tvAllSettingPushPirSub = tvAllSettingPushPirSub;
    }
}
