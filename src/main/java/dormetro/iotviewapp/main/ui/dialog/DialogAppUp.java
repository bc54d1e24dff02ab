/*
 * Centered dialog with a title, an action button whose click handler comes from the opener, and an
 * optional cancel button that closes it. The values from the public constructor are read only in
 * onCreateView. That constructor chains to the protected no-argument one, so both pass false to
 * ComDialogFragment.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ScreenUtils;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogAppUpBinding;

import talteto.iotview.com.ComDialogFragment;

public class DialogAppUp extends ComDialogFragment {
    private View.OnClickListener buttonListener;
    private String title;
    private boolean showCancelButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FadeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_dialog_app_up, container, false);
        MasterDialogAppUpBinding masterDialogAppUpBinding = DataBindingUtil.bind(view);
        // A null listener leaves the update button with no click handler.
        if (buttonListener != null) {
            masterDialogAppUpBinding.updateButton.setOnClickListener(buttonListener);
        }
        masterDialogAppUpBinding.titleText.setText(title);
        masterDialogAppUpBinding.cancelButton.setOnClickListener(this::onCancelClick);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no room.
        masterDialogAppUpBinding.cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The width is 68% of the screen's, for example 1080 gives 734. The height follows the content.
        dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.68), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    protected DialogAppUp() {
        super(false);
    }

    public DialogAppUp(String title, boolean showCancelButton, View.OnClickListener buttonListener) {
        this();
        this.title = title;
        this.showCancelButton = showCancelButton;
        this.buttonListener = buttonListener;
    }
}
