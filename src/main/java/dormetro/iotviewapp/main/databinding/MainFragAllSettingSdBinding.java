/*
 * Holds typed references to the nine views of the main_frag_all_setting_sd layout, such as the
 * usage text, progress bar, status and error texts, the all-day record switch and the format row.
 * The protected constructor sets each final field once, in declaration order, for a subclass that
 * has located the views.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout main_frag_all_setting_sd.
 */
public abstract class MainFragAllSettingSdBinding extends ViewDataBinding {
    /**
     * This field is a LinearLayout, not a button, so taps must be handled with View listeners.
     */
    @NonNull
    public final android.widget.LinearLayout layoutFormat;
    @NonNull
    public final android.widget.ProgressBar progressSd;
    @NonNull
    public final androidx.appcompat.widget.SwitchCompat switchAllDayRecord;
    @NonNull
    public final android.widget.TextView tvAllDayRecord;
    @NonNull
    public final android.widget.TextView tvAllDayRecordTips;
    @NonNull
    public final android.widget.TextView tvSdError;
    @NonNull
    public final android.widget.TextView tvSdState;
    @NonNull
    public final android.widget.TextView tvSdUsage;
    @NonNull
    public final android.view.View viewAllDayRecord;

    /**
     * Arguments after the first three must match field order, because several TextView arguments
     * can be swapped without a compile error.
     */
    protected MainFragAllSettingSdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout layoutFormat
        , android.widget.ProgressBar progressSd
        , androidx.appcompat.widget.SwitchCompat switchAllDayRecord
        , android.widget.TextView tvAllDayRecord
        , android.widget.TextView tvAllDayRecordTips
        , android.widget.TextView tvSdError
        , android.widget.TextView tvSdState
        , android.widget.TextView tvSdUsage
        , android.view.View viewAllDayRecord) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutFormat = layoutFormat;
        this.progressSd = progressSd;
        this.switchAllDayRecord = switchAllDayRecord;
        this.tvAllDayRecord = tvAllDayRecord;
        this.tvAllDayRecordTips = tvAllDayRecordTips;
        this.tvSdError = tvSdError;
        this.tvSdState = tvSdState;
        this.tvSdUsage = tvSdUsage;
        this.viewAllDayRecord = viewAllDayRecord;
    }
}
