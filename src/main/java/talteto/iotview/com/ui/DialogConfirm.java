/*
 * Shows a dialog with a title, a message and a confirm button, plus an optional cancel button and
 * optional tappable links in the message that open local HTML pages in ComWebAct. Callers set
 * fields through the setters before the fragment is shown, and onCreateView reads them once to
 * fill the bound layout. An instance built with the no-argument constructor, which is the one the
 * fragment framework uses when restoring, has no content and dismisses itself when its view is
 * created. onStart then sizes the window to 68% of the current window width.
 */
package talteto.iotview.com.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import talteto.iotview.com.ComDialogFragment;
import talteto.iotview.com.ComWebAct;
import talteto.iotview.com.R;
import talteto.iotview.com.databinding.ComDialogConfirmBinding;

/**
 * 风格为：标题 + 描述信息 + 确认取消按钮
 * 可以自行设置 确认按钮、取消按钮的文案，同时支持按钮监听事件设置
 */
public class DialogConfirm extends ComDialogFragment {
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    /**
     * When true, onCreateView turns the terms and privacy phrases in the message into clickable
     * spans.
     */
    private boolean linksEnabled = false;
    private boolean cancelVisible = false;

    /**
     * Set only by the no-argument constructor. It makes onCreateView dismiss instead of filling
     * views.
     */
    private boolean unconfigured;
    /**
     * Replaces the default dismiss handler of the confirm button, so a caller's listener must
     * close the dialog itself.
     */
    private View.OnClickListener confirmClickListener;

    /**
     * Argument order is message first, then title.
     */
    public DialogConfirm(String message, String title, boolean cancelable) {
        super(cancelable);
        this.message = message;
        this.title = title;
    }

    public DialogConfirm() {
        super(true);
        this.unconfigured = true;
    }

    /**
     * 是否显示取消按钮
     */
    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }


    /**
     * 是否开启的富文本模式，默认关闭
     */
    public void setLinksEnabled(boolean linksEnabled) {
        this.linksEnabled = linksEnabled;
    }

    /**
     * 可以设置按钮的文案
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the no-title FadeDialog theme
        // to apply.
        setStyle(STYLE_NO_TITLE, R.style.FadeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.com_dialog_confirm, container, false);
        ComDialogConfirmBinding binding = DataBindingUtil.bind(root);
        // Returns the inflated but unfilled root. dismiss is called only while the fragment is
        // attached, because dismissing an unattached fragment is not allowed.
        if (binding == null || unconfigured) {
            if (isAdded()) dismiss();
            return root;
        }

        // The message is set first because the link branch reads the text back from this view.
        binding.tvMessage.setText(message);

        if (cancelVisible) {
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.btnCancel.setOnClickListener(this::onCancelClick);
        }

        if (linksEnabled) {
            String des = binding.tvMessage.getText().toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(des);

            String save = getString(R.string.save);
           // The translated value of R.string.save selects which markers locate the two links:
           // Chinese, then Japanese, and otherwise English words. The message must contain the
           // markers of the matching branch, or indexOf returns -1 and the span range is invalid.
           if (save.equals("保存")) {
                // Covers the text between the first 《 and the first 》, brackets excluded. For
                // "同意《服务协议》和《隐私政策》" this is 3 to 7, which is "服务协议".
                spannableStringBuilder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                        des.indexOf("《") + 1, des.indexOf("》"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Adding 2 skips both 和 and 《. In the same example, 8+2=10 up to lastIndexOf 》=14
                // gives "隐私政策". This depends on the first 和 standing directly before the second 《.
                spannableStringBuilder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                        des.indexOf("和") + 2, des.lastIndexOf("》"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (save.equals("保存する")) {
                spannableStringBuilder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                        des.indexOf("《") + 1, des.indexOf("》"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Adding 2 skips the two characters と《, so the span starts at the first character
                // of the second title.
                spannableStringBuilder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                        des.indexOf("と《") + 2, des.lastIndexOf("》"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Adding 7, the length of "Service", ends the span after that word. For "Terms of
                // Service" the span is 0 to 16.
                spannableStringBuilder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                        des.indexOf("Terms"), des.indexOf("Service") + 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Adding 6, the length of "Policy", includes the last "Policy" in the span.
                spannableStringBuilder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                        des.indexOf("Privacy"), des.lastIndexOf("Policy") + 6,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            binding.tvMessage.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
            binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        binding.tvTitle.setText(title);

        if (!TextUtils.isEmpty(confirmText)) {
            binding.btnConfirm.setText(confirmText);
        } else {
            binding.btnConfirm.setText(R.string.ok);
        }

        // The cancel text is set even when the button stays hidden.
        if (!TextUtils.isEmpty(cancelText)) {
            binding.btnCancel.setText(cancelText);
        } else {
            binding.btnCancel.setText(R.string.cancel);
        }

        if (confirmClickListener != null) {
            binding.btnConfirm.setOnClickListener(confirmClickListener);
        } else {
            binding.btnConfirm.setOnClickListener(this::onConfirmClick);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度对话框的宽度
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(getActivity());
        // For example, a 1080 px wide window gives (int)(0.68*1080) = 734 px, and the height wraps
        // the content.
        int width = (int) (0.68 * metrics.getBounds().width());
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 按钮点击事件
     */
    private void onCancelClick(View v) {
        // The cancel and default confirm handlers only close the dialog.
        dismiss();
    }

    private void onConfirmClick(View v) {
        dismiss();
    }

    /**
     * 可以设置confirm按钮点击事件
     */
    public void setViewClick(View.OnClickListener click) {
        // This takes effect only if it is called before onCreateView runs.
        this.confirmClickListener = click;
    }

    /**
     * 打开网页
     */
    private void openWebPage(String title, String url) {
        Activity currentActivity = getActivity();
        Intent intent = new Intent(currentActivity, ComWebAct.class);
        intent.putExtra("EXTRA_ATC_WEB_TITLE", title);
        intent.putExtra("EXTRA_ATC_WEB_URL", url);
        intent.putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
        startActivity(intent);

        // Must follow startActivity so that these two animation resources replace the default
        // transition.
        currentActivity.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /**
     * Inner (non-static) so it can call the fragment's getString, getResources and openWebPage.
     * The web page title is R.string.privacy_polocy.
     */
    class PolicyClick extends ClickableSpan {
        private final String url;

        public PolicyClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            openWebPage(getString(R.string.privacy_polocy), url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the default link style, then only the color is replaced with
            // colorPrimaryDark.
            ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
        }
    }

    /**
     * Same as PolicyClick, but it titles the page with R.string.service_agreement.
     */
    class ServiceClick extends ClickableSpan {
        private final String url;

        public ServiceClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            openWebPage(getString(R.string.service_agreement), url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
        }
    }
}
