/*
 * Keeps typed, non-null references to the five text views of the Ptz calibration dialog layout.
 * The mapping subclass supplies them once, and the fields stay fixed after that.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_dialog_ptz_calibration.
 */
public abstract class MasterDialogPtzCalibrationBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvPtzCalibrationAuto;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationCancel;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationDes;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationManual;
    @NonNull
    public final android.widget.TextView tvPtzCalibrationTitle;

    /**
     * Views arrive in alphabetical field order (auto, cancel, des, manual, title). This differs
     * from their layout slot order, so every caller must match its casts to these positions.
     */
    protected MasterDialogPtzCalibrationBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvPtzCalibrationAuto
        , android.widget.TextView tvPtzCalibrationCancel
        , android.widget.TextView tvPtzCalibrationDes
        , android.widget.TextView tvPtzCalibrationManual
        , android.widget.TextView tvPtzCalibrationTitle) {
        // ViewDataBinding keeps the component, root and field count; only the views are stored
        // here.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvPtzCalibrationAuto = tvPtzCalibrationAuto;
        this.tvPtzCalibrationCancel = tvPtzCalibrationCancel;
        this.tvPtzCalibrationDes = tvPtzCalibrationDes;
        this.tvPtzCalibrationManual = tvPtzCalibrationManual;
        this.tvPtzCalibrationTitle = tvPtzCalibrationTitle;
    }
}
