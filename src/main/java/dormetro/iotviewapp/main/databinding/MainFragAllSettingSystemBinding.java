/*
 * Holds typed references to the seventeen views of the main_frag_all_setting_system layout: cloud
 * push, flip, flicker and led switches, a talk volume seek bar, zoom calibration and reboot image
 * buttons, plus their titles, tips and separator lines. The protected constructor takes them in
 * field declaration order, sets each final field once, and passes the root and field count to the
 * base class. A subclass supplies the views.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_system.
 */
public abstract class MainFragAllSettingSystemBinding extends ViewDataBinding {
    /**
     * Only the cloud push, flip and led rows have a separator line field.
     */
    @NonNull
    public final android.view.View cloudPushLine;
    @NonNull
    public final android.widget.TextView cloudPushTitle;
    @NonNull
    public final android.view.View flipLine;
    @NonNull
    public final android.widget.TextView flipTitle;
    @NonNull
    public final android.view.View ledLine;
    @NonNull
    public final android.widget.TextView ledTitle;
    /**
     * Both action controls, reboot here and zoom calibration below, are ImageViews, so clicks are
     * handled through View listeners.
     */
    @NonNull
    public final android.widget.ImageView rebootButton;
    @NonNull
    public final android.widget.TextView rebootTitle;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingCloudPush;
    /**
     * The field and its id both spell Filp; renaming one without the other breaks the link between
     * them.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingFilp;
    /**
     * The flicker switch has no title or line field of its own.
     */
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingFlicker;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat scAllSettingLed;
    /**
     * The seek bar's range and value are not set here; the fragment code must apply them.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatSeekBar talkVolumeSeekBar;
    @NonNull
    public final android.widget.TextView talkVolumeTitle;
    @NonNull
    public final android.widget.ImageView zoomCalibrationButton;
    @NonNull
    public final android.widget.TextView zoomCalibrationTips;
    @NonNull
    public final android.widget.TextView zoomCalibrationTitle;

    /**
     * Arguments after the first three must follow field order. Same-typed views such as the
     * TextViews or switches can be swapped without a compile error.
     */
    protected MainFragAllSettingSystemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View cloudPushLine
        , android.widget.TextView cloudPushTitle
        , android.view.View flipLine
        , android.widget.TextView flipTitle
        , android.view.View ledLine
        , android.widget.TextView ledTitle
        , android.widget.ImageView rebootButton
        , android.widget.TextView rebootTitle
        , androidx.appcompat.widget.SwitchCompat scAllSettingCloudPush
        , androidx.appcompat.widget.SwitchCompat scAllSettingFilp
        , androidx.appcompat.widget.SwitchCompat scAllSettingFlicker
        , androidx.appcompat.widget.SwitchCompat scAllSettingLed
        , androidx.appcompat.widget.AppCompatSeekBar talkVolumeSeekBar
        , android.widget.TextView talkVolumeTitle
        , android.widget.ImageView zoomCalibrationButton
        , android.widget.TextView zoomCalibrationTips
        , android.widget.TextView zoomCalibrationTitle) {
        // The base class is initialised before the fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.cloudPushLine = cloudPushLine;
        this.cloudPushTitle = cloudPushTitle;
        this.flipLine = flipLine;
        this.flipTitle = flipTitle;
        this.ledLine = ledLine;
        this.ledTitle = ledTitle;
        this.rebootButton = rebootButton;
        this.rebootTitle = rebootTitle;
        this.scAllSettingCloudPush = scAllSettingCloudPush;
        this.scAllSettingFilp = scAllSettingFilp;
        this.scAllSettingFlicker = scAllSettingFlicker;
        this.scAllSettingLed = scAllSettingLed;
        this.talkVolumeSeekBar = talkVolumeSeekBar;
        this.talkVolumeTitle = talkVolumeTitle;
        this.zoomCalibrationButton = zoomCalibrationButton;
        this.zoomCalibrationTips = zoomCalibrationTips;
        this.zoomCalibrationTitle = zoomCalibrationTitle;
    }
}
