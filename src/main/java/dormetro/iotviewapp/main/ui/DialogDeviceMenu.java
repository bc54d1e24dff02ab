package dormetro.iotviewapp.main.ui;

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

import com.blankj.utilcode.util.t_2;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogEquipmentMenuBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * Bottom menu with two buttons, an optional third button and a cancel button.
 */
public class DialogDeviceMenu extends ComDialogFragment {
    MasterDialogEquipmentMenuBinding binding;
    /**
     * Hidden by default. setButtonVisibility must run before the view is created, because the
     * value is read only in onCreateView.
     */
    private int buttonVisibility = View.GONE;
    private View.OnClickListener firstButtonListener;
    private View.OnClickListener secondButtonListener;

    /**
     * The listeners are applied only at view creation. A null listener leaves its button without a
     * click handler.
     */
    public void setButtonListeners(View.OnClickListener firstButtonListener, View.OnClickListener secondButtonListener) {
        this.firstButtonListener = firstButtonListener;
        this.secondButtonListener = secondButtonListener;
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
        binding.optionalButton.setVisibility(buttonVisibility);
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
        // Full width t_2.c(), with the height following the content, anchored to the bottom.
        dialog.getWindow().setLayout(t_2.c(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public DialogDeviceMenu(boolean isDismissibleByOutside) {
        super(isDismissibleByOutside);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setButtonVisibility(int buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
    }
}
