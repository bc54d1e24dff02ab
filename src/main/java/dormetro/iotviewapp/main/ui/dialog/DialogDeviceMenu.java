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

import com.blankj.utilcode.util.ScreenUtils;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogEquipmentMenuBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom menu of a device: info (with a red dot when an upgrade waits), delete, the device
 * password (the host's only; a null listener hides it) and cancel.
 */
public class DialogDeviceMenu extends ComDialogFragment {

    private boolean unconfigured;
    MasterDialogEquipmentMenuBinding binding;
    /**
     * Hidden by default. setHost and setListeners must run before the view is created, because the
     * values are read only in onCreateView.
     */
    private int buttonVisibility = View.GONE;
    private int pointVisibility = View.GONE;
    private View.OnClickListener firstButtonListener;
    private View.OnClickListener secondButtonListener;
    private View.OnClickListener optionalButtonListener;

    /**
     * The listeners are applied only at view creation. A null listener leaves its button without a
     * click handler; a null third one hides the password button.
     */
    public void setListeners(View.OnClickListener firstButtonListener, View.OnClickListener secondButtonListener,
                             View.OnClickListener optionalButtonListener) {
        this.firstButtonListener = firstButtonListener;
        this.secondButtonListener = secondButtonListener;
        this.optionalButtonListener = optionalButtonListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TranslateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_equipment_menu, container, false);
        binding = DataBindingUtil.bind(view);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return view;
        }
        binding.optionalButton.setVisibility(optionalButtonListener == null ? View.GONE : buttonVisibility);
        binding.optionalButton.setOnClickListener(optionalButtonListener);
        binding.firstPoint.setVisibility(pointVisibility);
        if (secondButtonListener != null) {
            binding.secondButton.setOnClickListener(secondButtonListener);
        }
        if (firstButtonListener != null) {
            binding.firstButton.setOnClickListener(firstButtonListener);
        }
        binding.cancelButton.setOnClickListener(this::onCancelClick);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //调整底部高度
        Dialog dialog = getDialog();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width, with the height following the content, anchored to the bottom.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogDeviceMenu() {
        super(true);
        this.unconfigured = true;
    }

    public DialogDeviceMenu(boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /** Only the host's menu offers the device password. */
    public void setHost(boolean host) {
        this.buttonVisibility = host ? View.VISIBLE : View.GONE;
    }

    /** The red dot on the info button, as the row's settings button shows it. */
    public void setPointVisibility(int pointVisibility) {
        this.pointVisibility = pointVisibility;
    }
}
