package dormetro.iotviewapp.main.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainDialogDevicePassBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * The device password asked for before a device with one is played, over the whole screen on a
 * blurred copy of the page behind. The caller's listener hears the six digits and compares them.
 */
public class DialogDevicePass extends ComDialogFragment {

    private boolean unconfigured;

    private MainDialogDevicePassBinding binding;
    private ViewVerifyCode.OnCodeFinishListener codeListener;
    private Drawable blurBackground;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogDevicePass() {
        super(true);
        this.unconfigured = true;
    }

    public DialogDevicePass(boolean cancelable) {
        super(cancelable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FadeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.main_dialog_device_pass, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return binding.getRoot();
        }
        if (blurBackground != null) {
            binding.rootLayout.setBackground(blurBackground);
        }
        binding.ivBack.setOnClickListener(v -> dismiss());
        binding.vfDevicePass.setOnCodeFinishListener(codeListener);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setOnCodeFinishListener(ViewVerifyCode.OnCodeFinishListener listener) {
        codeListener = listener;
        if (binding != null) {
            binding.vfDevicePass.setOnCodeFinishListener(listener);
        }
    }

    /** The page behind, blurred. */
    public void setBlurBackground(Drawable drawable) {
        blurBackground = drawable;
        if (binding != null && drawable != null) {
            binding.rootLayout.setBackground(drawable);
        }
    }

    /** Empties the entry, after a wrong password. */
    public void clearCode() {
        binding.vfDevicePass.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
