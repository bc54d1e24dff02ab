/*
 * Shows a dialog that collects text under a title and hint, with a confirm button and an optional
 * cancel button. Two optional text watchers act on each edit. One reverts any edit that pushes the
 * byte length past maxBytes. The other keeps confirm grey and disabled while the field is empty.
 * The binding field lets setHint, getInput and getHintText reach the view after onCreateView, so
 * callers read the input from their confirm listener while the dialog is showing.
 */
package talteto.iotview.com.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import talteto.iotview.com.ComDialogFragment;
import talteto.iotview.com.R;
import talteto.iotview.com.databinding.ComDialogInputBinding;

/**
 * 显示输入框的时候，可以启用最大字数限制
 * 当输入框输入的字符串byte长度 > 限制长度时，不允许继续输入，界面上显示上次的文本
 */
public class DialogInput extends ComDialogFragment {
    private String title;
    private String hint;
    /**
     * The default false ties the confirm button's style and enabled state to whether the input is
     * empty.
     */
    private boolean highlighted = false;
    private boolean showCancel = false;
    private boolean unconfigured;
    private ComDialogInputBinding binding;

    /**
     * Confirm button handler. When none is set, no listener is attached to the button here.
     */
    private View.OnClickListener clickListener;

    /**
     * A limit of zero or less means no byte limit is applied.
     */
    private int maxBytes;

    public DialogInput(String title, String hint, boolean cancelable) {
        super(cancelable);
        this.title = title;
        this.hint = hint;
    }

    public DialogInput() {
        super(true);
        this.unconfigured = true;
    }


    /**
     * 最大输入字节数
     */
    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * 准备按钮是否高亮显示
     * highlighted = true，默认高亮显示
     * highlighted = false，按钮有一个编辑框输入监听，当输入框为空显示灰色未高亮，不为空亮色
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Shows a Cancel button that closes the dialog.
     */
    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    /**
     * 当传递了 hint 后， hint 会显示在屏幕上
     */
    public void setHint(String hint) {
        // The hint is stored for onCreateView and is also applied right away if the view already
        // exists. A null hint leaves the view unchanged.
        this.hint = hint;

        if (hint != null && binding != null) {
            binding.etInput.setHint(hint);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FadeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.com_dialog_input, container, false);
        binding = DataBindingUtil.bind(root);
        if (binding == null || unconfigured) {
            if (isAdded()) dismiss();
            return root;
        }

        if (maxBytes > 0) {
            binding.etInput.addTextChangedListener(new TextWatcher() {
                private String previousText;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Saves the text before each edit so that an edit over the limit can be
                    // undone.
                    previousText = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Android's default charset is UTF-8. With maxBytes 6, "你好" is 6 bytes, and
                    // typing a third CJK character makes 9 bytes, which restores "你好".
                    if (s.toString().getBytes().length > maxBytes) {
                        // setText runs these callbacks again. The restored text passes the check,
                        // so the reversion stops after one level.
                        binding.etInput.setText(previousText);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (hint != null) {
            binding.etInput.setHint(hint);
        }

        binding.tvTitle.setText(title);

        if (clickListener != null) {
            binding.btnConfirm.setOnClickListener(clickListener);
        }

        if (showCancel) {
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.btnCancel.setOnClickListener(v -> dismiss());
        }

        if (!highlighted) {
            binding.etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean isEmpty = s.toString().length() == 0;
                    // The resource name "drak" is used as it stands. An empty input selects the
                    // light background and disables the button.
                    setButtonStyle(!isEmpty ? R.drawable.shape_bg_confirm_drak : R.drawable.shape_bg_confirm_light, !isEmpty);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // When highlighted, the confirm button is dark and enabled from the start, with no
            // watcher.
            setButtonStyle(R.drawable.shape_bg_confirm_drak, true);
        }

        // Posted so it runs after view setup. setText notifies the watchers, so with highlighted
        // false the confirm button starts disabled and light.
        binding.etInput.post(this::clearInput);

        return root;
    }

    private void clearInput() {
        binding.etInput.setText("");
    }

    /**
     * 获取输入区域输入的文本
     */
    public String getInput() {
        // Trimmed. Valid only while the view exists, because binding is null before onCreateView.
        return binding.etInput.getText().toString().trim();
    }

    public String getHintText() {
        // Requires a hint on the view, because getHint returns null when none is set.
        return binding.etInput.getHint().toString().trim();
    }

    /**
     * Sets background, clickable and enabled together so the look matches whether the button
     * accepts taps.
     */
    private void setButtonStyle(int resourceId, boolean clickable) {
        binding.btnConfirm.setBackground(ResourcesCompat.getDrawable(getResources(), resourceId, null));
        binding.btnConfirm.setClickable(clickable);
        binding.btnConfirm.setEnabled(clickable);
    }


    @Override
    public void onStart() {
        super.onStart();
        // 设置宽度对话框的宽度
        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(getActivity());
        // For example, a 1080 px window gives a 734 px wide dialog, and the height wraps the
        // content.
        int width = (int) (0.68 * metrics.getBounds().width());
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 可以设置确认按钮点击事件
     */
    public void setViewClickListener(View.OnClickListener click) {
        // This takes effect only if it is called before onCreateView attaches listeners.
        this.clickListener = click;
    }
}
