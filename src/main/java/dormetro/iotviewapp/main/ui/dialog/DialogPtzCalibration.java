package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogPtzCalibrationBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * Asks how to calibrate the pan-tilt head: automatically (the camera finds its own limits) or by
 * hand (the user marks points on the picture). Each choice goes to its listener; cancel closes.
 */
public class DialogPtzCalibration extends ComDialogFragment {

    private boolean unconfigured;
    private View.OnClickListener autoListener;
    private View.OnClickListener manualListener;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogPtzCalibration() {
        super(true);
        this.unconfigured = true;
    }

    public DialogPtzCalibration(boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
    }

    public void setListeners(View.OnClickListener autoListener, View.OnClickListener manualListener) {
        this.autoListener = autoListener;
        this.manualListener = manualListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_ptz_calibration, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }
        MasterDialogPtzCalibrationBinding binding = DataBindingUtil.bind(view);
        binding.tvPtzCalibrationAuto.setOnClickListener(autoListener);
        binding.tvPtzCalibrationManual.setOnClickListener(manualListener);
        binding.tvPtzCalibrationCancel.setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
