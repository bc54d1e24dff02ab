package dormetro.iotviewapp.main.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ScreenUtils;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogSdBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom menu of the SD card: format (the caller's listener, which asks for confirmation) and
 * cancel.
 */
public class DialogSd extends ComDialogFragment {

    private boolean unconfigured;

    private View.OnClickListener formatListener;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogSd() {
        super(true);
        this.unconfigured = true;
    }

    public DialogSd(boolean cancelable) {
        super(cancelable);
    }

    /** Heard when format is tapped; applied when the view is made. */
    public void setViewClickListener(View.OnClickListener formatListener) {
        this.formatListener = formatListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MasterDialogSdBinding binding = DataBindingUtil.inflate(inflater, R.layout.master_dialog_sd, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return binding.getRoot();
        }
        binding.tvDialogSdFormat.setOnClickListener(formatListener);
        binding.tvDialogSdCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
