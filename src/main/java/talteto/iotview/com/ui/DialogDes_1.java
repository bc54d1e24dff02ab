/*
 * Shows a dialog with a title, an optional message and two buttons. The secondary button can be
 * locked behind a three-second countdown that shows the remaining seconds next to its label.
 * Setters store configuration before the view exists, and onCreateView applies it. An RxJava
 * interval, observed on the main thread, drives onCountdownTick, which updates the secondary
 * button through the binding field. The timer subscription is disposed in onCreateView,
 * onDestroyView, dismiss and at the end of the countdown, and ticks that arrive after the binding
 * is cleared do nothing. An instance made with the no-argument constructor dismisses itself.
 */
package talteto.iotview.com.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import libp.camera.tool.UtilLog;

import talteto.iotview.com.ComDialogFragment;
import talteto.iotview.com.R;
import talteto.iotview.com.databinding.ComDialogDes1Binding;

public class DialogDes_1 extends ComDialogFragment {
    private String title;
    private String message;
    /**
     * The running countdown subscription, or null before any countdown has started.
     */
    private Disposable countTimer;
    private boolean unconfigured;
    /**
     * Kept as a field because ticks update the button after onCreateView returns. It is set to
     * null in onDestroyView.
     */
    private ComDialogDes1Binding binding;

    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private String primaryButtonText;
    private boolean countdownEnabled = false;
    private String countdownLabel;

    /**
     * Argument order is title first, then message, which is the reverse of DialogConfirm.
     */
    public DialogDes_1(String title, String message, boolean cancelable) {
        super(cancelable);
        this.title = title;
        this.message = message;
    }

    public DialogDes_1() {
        super(true);
        this.unconfigured = true;
    }


    /**
     * 当传递了 message 后， 文本会显示在屏幕上
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrimaryButtonText(String text) {
        primaryButtonText = text;
    }

    /**
     * 这里 countdownLabel 不能传递null
     */
    public void setCountdownLabel(String label) {
        // With the countdown on, a null label would be shown as "null(3)".
        this.countdownLabel = label;
    }

    /**
     * 是否开启倒计时，默认关闭
     */
    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }


    /**
     * A null primary listener falls back to dismiss. A null secondary listener attaches nothing
     * here.
     */
    public void setButtonListeners(View.OnClickListener primary, View.OnClickListener second) {
        this.primaryClickListener = primary;
        this.secondaryClickListener = second;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.com_dialog_des1, container, false);
        binding = DataBindingUtil.bind(root);
        if (binding == null || unconfigured) {
            if (isAdded()) dismiss();
            return root;
        }

        // The message view is made visible only when a message was given.
        if (message != null) {
            binding.tvMessage.setVisibility(View.VISIBLE);
            binding.tvMessage.setText(message);
        }

        binding.tvTitle.setText(title);

        binding.btnPrimary.setOnClickListener(primaryClickListener != null ? primaryClickListener : this::onDismissClick);

        if (primaryButtonText != null) {
            binding.btnPrimary.setText(primaryButtonText);
        }

        if (secondaryClickListener != null) {
            binding.btnSecondary.setOnClickListener(secondaryClickListener);
        }

        // Stops a countdown left from an earlier view before a new one starts.
        if (countTimer != null && !countTimer.isDisposed()) {
            countTimer.dispose();
        }

        if (countdownEnabled) {
            // The button starts disabled in color9D showing "label(3)". Locale.ENGLISH keeps the
            // digits ASCII.
            updateCountdownButton(false, R.color.color9D, String.format(Locale.ENGLISH, "%s(3)", countdownLabel));
            // A one-element array lets the lambda decrement a counter that Java requires to be
            // effectively final.
            final Integer[] count = {3};
            // The first tick comes after 1 s. Ticks at 1, 2 and 3 s show (2), (1) and (0), and the
            // tick at 4 s enables the button, so it unlocks about four seconds after the view is
            // created.
            countTimer = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> onCountdownTick(count, aLong));
        } else if (countdownLabel != null) {
            binding.btnSecondary.setText(countdownLabel);
        }

        return root;
    }


    @Override
    public void onDestroyView() {
        if (countTimer != null && !countTimer.isDisposed()) {
            countTimer.dispose();
        }
        // Nulling the binding makes any tick already queued return early.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度对话框的宽度
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(getActivity());
        int width = (int) (0.68 * metrics.getBounds().width());
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    private void onCountdownTick(Integer[] count, Long aLong) {
        if (binding == null) return;

        if (count[0] <= -1) {
            if (countTimer != null && !countTimer.isDisposed()) {
                countTimer.dispose();
            }
            return;
        }

        // At zero the button is enabled, recolored, shows the plain label, and the timer stops.
        if (count[0] <= 0) {
            updateCountdownButton(true, R.color.colorPrimaryDark, countdownLabel);

            if (countTimer != null && !countTimer.isDisposed()) {
                countTimer.dispose();
            }

            return;
        }

        // The counter is decremented before display, so the text shows the seconds left after this
        // tick.
        count[0]--;
        binding.btnSecondary.setText(String.format(Locale.ENGLISH, "%s(%d)", countdownLabel, count[0]));
    }

    private void updateCountdownButton(boolean enable, int color, String text) {
        binding.btnSecondary.setEnabled(enable);
        binding.btnSecondary.setClickable(enable);
        binding.btnSecondary.setTextColor(ResourcesCompat.getColor(getResources(), color, null));
        binding.btnSecondary.setText(text);
    }

    @Override
    public void dismiss() {
        // The timer is disposed first so that no tick runs against a closing dialog.
        if (countTimer != null && !countTimer.isDisposed()) {
            countTimer.dispose();
        }

        // super.dismiss can throw, for example after the state has been saved. The error is
        // logged, and dismissAllowingStateLoss is used instead.
        try {
            super.dismiss();
        } catch (Exception e) {
            UtilLog.debug(DialogDes_1.class.getName(), " dismiss : " + e.toString());
            super.dismissAllowingStateLoss();
        }
    }
}
