/*
 * Holds thirty views as public final fields that a subclass finds and passes in: eight check
 * boxes, one seek bar, two switches, eighteen text views and one constraint layout. The
 * constructor takes them in field order and stores each once, so after construction every field
 * keeps the same view. No binding variables are declared, so code reads these fields and drives
 * the widgets itself.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_alarm.
 */
public abstract class MainFragAllSettingAlarmBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlAllday;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlColor;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlColorEnergy;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlColorNight;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlColorSmart;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlIr;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlIrEnergy;
    @NonNull
    public final android.widget.CheckBox cbAllSettingSlNight;
    /**
     * This is the only container among the fields; all the others are single widgets.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clRoot;
    /**
     * Its position is an int, read with getProgress and changed with setProgress.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar sbAllSettingSlIr;
    /**
     * Both switches, like the eight check boxes, are CompoundButtons, so isChecked and
     * setOnCheckedChangeListener work the same way on all ten.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingSlAllday;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingSlNightSound;
    /**
     * Text views follow, eighteen in all, and each is a plain TextView whose text is set from
     * outside this class.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingSlAllday;
    @NonNull
    public final android.widget.TextView tvAllSettingSlAlldaySub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColor;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorEnergy;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorEnergySub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorNight;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorNightSub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorSmart;
    @NonNull
    public final android.widget.TextView tvAllSettingSlColorSmartSub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIr;
    /**
     * The Txt fields are named differently from their neighbours, but in type they are plain
     * TextViews like all the others.
     */
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrAutoTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrEnergy;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrEnergySub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrOffTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrOpenTxt;
    @NonNull
    public final android.widget.TextView tvAllSettingSlIrSub;
    @NonNull
    public final android.widget.TextView tvAllSettingSlNight;
    @NonNull
    public final android.widget.TextView tvAllSettingSlNightSub;

    /**
     * The parameters come in the same order as the fields, and several share a type, so swapping
     * two, such as two CheckBoxes, still compiles but wires up the wrong views.
     */
    protected MainFragAllSettingAlarmBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox cbAllSettingSlAllday
        , android.widget.CheckBox cbAllSettingSlColor
        , android.widget.CheckBox cbAllSettingSlColorEnergy
        , android.widget.CheckBox cbAllSettingSlColorNight
        , android.widget.CheckBox cbAllSettingSlColorSmart
        , android.widget.CheckBox cbAllSettingSlIr
        , android.widget.CheckBox cbAllSettingSlIrEnergy
        , android.widget.CheckBox cbAllSettingSlNight
        , androidx.constraintlayout.widget.ConstraintLayout clRoot
        , androidx.appcompat.widget.AppCompatSeekBar sbAllSettingSlIr
        , androidx.appcompat.widget.SwitchCompat scAllSettingSlAllday
        , androidx.appcompat.widget.SwitchCompat scAllSettingSlNightSound
        , android.widget.TextView tvAllSettingSlAllday
        , android.widget.TextView tvAllSettingSlAlldaySub
        , android.widget.TextView tvAllSettingSlColor
        , android.widget.TextView tvAllSettingSlColorEnergy
        , android.widget.TextView tvAllSettingSlColorEnergySub
        , android.widget.TextView tvAllSettingSlColorNight
        , android.widget.TextView tvAllSettingSlColorNightSub
        , android.widget.TextView tvAllSettingSlColorSmart
        , android.widget.TextView tvAllSettingSlColorSmartSub
        , android.widget.TextView tvAllSettingSlIr
        , android.widget.TextView tvAllSettingSlIrAutoTxt
        , android.widget.TextView tvAllSettingSlIrEnergy
        , android.widget.TextView tvAllSettingSlIrEnergySub
        , android.widget.TextView tvAllSettingSlIrOffTxt
        , android.widget.TextView tvAllSettingSlIrOpenTxt
        , android.widget.TextView tvAllSettingSlIrSub
        , android.widget.TextView tvAllSettingSlNight
        , android.widget.TextView tvAllSettingSlNightSub) {
        // Passes the component, the root and the count of observed fields to ViewDataBinding; Java
        // requires this call before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment sets a final field exactly once; callers read the fields directly, and
        // none can be replaced later.
        this.cbAllSettingSlAllday = cbAllSettingSlAllday;
        this.cbAllSettingSlColor = cbAllSettingSlColor;
        this.cbAllSettingSlColorEnergy = cbAllSettingSlColorEnergy;
        this.cbAllSettingSlColorNight = cbAllSettingSlColorNight;
        this.cbAllSettingSlColorSmart = cbAllSettingSlColorSmart;
        this.cbAllSettingSlIr = cbAllSettingSlIr;
        this.cbAllSettingSlIrEnergy = cbAllSettingSlIrEnergy;
        this.cbAllSettingSlNight = cbAllSettingSlNight;
        this.clRoot = clRoot;
        this.sbAllSettingSlIr = sbAllSettingSlIr;
        this.scAllSettingSlAllday = scAllSettingSlAllday;
        this.scAllSettingSlNightSound = scAllSettingSlNightSound;
        this.tvAllSettingSlAllday = tvAllSettingSlAllday;
        this.tvAllSettingSlAlldaySub = tvAllSettingSlAlldaySub;
        this.tvAllSettingSlColor = tvAllSettingSlColor;
        this.tvAllSettingSlColorEnergy = tvAllSettingSlColorEnergy;
        this.tvAllSettingSlColorEnergySub = tvAllSettingSlColorEnergySub;
        this.tvAllSettingSlColorNight = tvAllSettingSlColorNight;
        this.tvAllSettingSlColorNightSub = tvAllSettingSlColorNightSub;
        this.tvAllSettingSlColorSmart = tvAllSettingSlColorSmart;
        this.tvAllSettingSlColorSmartSub = tvAllSettingSlColorSmartSub;
        this.tvAllSettingSlIr = tvAllSettingSlIr;
        this.tvAllSettingSlIrAutoTxt = tvAllSettingSlIrAutoTxt;
        this.tvAllSettingSlIrEnergy = tvAllSettingSlIrEnergy;
        this.tvAllSettingSlIrEnergySub = tvAllSettingSlIrEnergySub;
        this.tvAllSettingSlIrOffTxt = tvAllSettingSlIrOffTxt;
        this.tvAllSettingSlIrOpenTxt = tvAllSettingSlIrOpenTxt;
        this.tvAllSettingSlIrSub = tvAllSettingSlIrSub;
        this.tvAllSettingSlNight = tvAllSettingSlNight;
        // This is the last of thirty assignments; a view added to the layout needs a field, a
        // parameter and a line here, each in a matching position.
        this.tvAllSettingSlNightSub = tvAllSettingSlNightSub;
    }
}
