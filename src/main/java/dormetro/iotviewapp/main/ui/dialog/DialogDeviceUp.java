/*
 * Shows a firmware update offer as a centred dialog: confirm goes to the caller's listener, cancel
 * closes, and once showProgress is called a progress bar and percent label replace both buttons.
 * The version, progress and progress flag live in fields, so setters may be called before the view
 * exists or while it is rebuilt, and onCreateView replays them. Views are touched only while
 * binding is non-null, between onCreateView and onDestroyView. The Disposable from setDisposable
 * is disposed when the dialog is dismissed, if it is still live.
 */
package dormetro.iotviewapp.main.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ScreenUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterDialogDeviceUpBinding;

import talteto.iotview.com.ComDialogFragment;

/**
 * A newer firmware for the device: update now (the caller's listener) or cancel; once the update
 * runs, its progress in percent. The caller's progress timer is kept here and ends with the
 * dialog.
 */
public class DialogDeviceUp extends ComDialogFragment {

    /**
     * Set only by the no-argument constructor; onCreateView then dismisses at once and wires
     * nothing, since confirmListener is null there.
     */
    private boolean unconfigured;

    private final View.OnClickListener confirmListener;
    private MasterDialogDeviceUpBinding binding;
    private String newVersion = "";
    private int progress;
    /**
     * Remembers a showProgress call so that a rebuilt view shows progress rather than the buttons.
     */
    private boolean progressShown;
    private Disposable disposable;

    /** The system's, when it makes the dialog anew: what its opener handed it is gone, so it closes. */
    public DialogDeviceUp() {
        this(null, true);
        this.unconfigured = true;
    }

    public DialogDeviceUp(View.OnClickListener confirmListener, boolean cancelable) {
        super(cancelable);
        this.confirmListener = confirmListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FadeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated even when unconfigured, because onCreateView must still return a root view.
        binding = DataBindingUtil.inflate(inflater, R.layout.master_dialog_device_up, container, false);
        if (unconfigured) {
            if (isAdded()) dismiss();
            return binding.getRoot();
        }
        binding.tvDeviceUpConfirm.setOnClickListener(confirmListener);
        binding.tvDeviceUpCancel.setOnClickListener(v -> dismiss());
        showVersion();
        // Replays a showProgress call made before this view existed; showProgress also re-applies
        // the stored progress.
        if (progressShown) {
            showProgress();
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; this runs in onStart, once the
        // dialog's window exists.
        getDialog().getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The buttons give way to the progress bar. */
    public void showProgress() {
        // The flag is set before the binding check, so a call made before the view exists is
        // applied by onCreateView.
        progressShown = true;
        if (binding != null) {
            binding.tvDeviceUpConfirm.setVisibility(View.GONE);
            binding.tvDeviceUpCancel.setVisibility(View.GONE);
            binding.pbDeviceUp.setVisibility(View.VISIBLE);
            binding.tvDeviceUpProgress.setVisibility(View.VISIBLE);
            setProgress(progress);
        }
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        showVersion();
    }

    public String getNewVersion() {
        return newVersion;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (binding != null) {
            binding.pbDeviceUp.setProgress(progress);
            // The bar takes the raw value, but the label is capped at 100, so 130 reads "100%";
            // "%%" prints a literal percent sign and Locale.ENGLISH keeps ASCII digits.
            binding.tvDeviceUpProgress.setText(String.format(Locale.ENGLISH, "%d%%", Math.min(progress, 100)));
        }
    }

    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * Only the last Disposable given here is disposed on dismiss.
     */
    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    private void showVersion() {
        if (binding != null) {
            binding.tvDeviceUpVersion.setText(newVersion);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding makes later setter calls only store their values until the next
        // onCreateView.
        binding = null;
    }
}
