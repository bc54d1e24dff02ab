/*
 * Holds eight views of layout bind_frag_second, two EditTexts with the buttons, layouts and texts
 * around them, as public final fields, each set once by the constructor.
 */
package dormetro.iotviewapp.binddev.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the second bind step (layout bind_frag_second).
 */
public abstract class BindFragSecondBinding extends ViewDataBinding {
    public final android.widget.Button btnNext;
    public final android.widget.EditText etPwd;
    public final android.widget.EditText etSsid;
    public final android.widget.ImageView ivBack;
    public final android.widget.LinearLayout layoutWifi;
    public final android.widget.LinearLayout toolbar;
    public final android.widget.TextView tvTips;
    public final android.widget.TextView tvTitle;
    /**
     * Parameters come in field name order; etPwd and etSsid are both EditText, so arguments passed
     * in swapped order still compile and run while each field then holds the other view.
     */
    protected BindFragSecondBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnNext
        , android.widget.EditText etPwd
        , android.widget.EditText etSsid
        , android.widget.ImageView ivBack
        , android.widget.LinearLayout layoutWifi
        , android.widget.LinearLayout toolbar
        , android.widget.TextView tvTips
        , android.widget.TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnNext = btnNext;
        this.etPwd = etPwd;
        this.etSsid = etSsid;
        this.ivBack = ivBack;
        this.layoutWifi = layoutWifi;
        this.toolbar = toolbar;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
    }
}
