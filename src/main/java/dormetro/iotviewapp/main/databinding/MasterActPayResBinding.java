/*
 * Holds final references to the payment-result screen's views: five Buttons, two CardViews, two
 * AppCompatImageViews, a Toolbar and eight TextViews. A subclass resolves them from the inflated
 * layout and passes them to the constructor. The constructor forwards the binding component, root
 * and local field count to ViewDataBinding and then assigns each field once. Code that uses this
 * binding reads the views straight from these public fields.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_pay_res.
 */
public abstract class MasterActPayResBinding extends ViewDataBinding {
    /**
     * The five Button fields share one type, so their constructor position is the only thing that
     * keeps them apart.
     */
    @NonNull
    public final android.widget.Button btnBack;
    @NonNull
    public final android.widget.Button btnDone;
    @NonNull
    public final android.widget.Button btnClose;
    @NonNull
    public final android.widget.Button btnRefresh;
    @NonNull
    public final android.widget.Button btnPurchaseHistory;
    @NonNull
    public final androidx.cardview.widget.CardView cvPayRes1;
    @NonNull
    public final androidx.cardview.widget.CardView layoutOrderInfo;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivResult;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivPayResRmb;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvResultTitle;
    @NonNull
    public final android.widget.TextView tvResult;
    @NonNull
    public final android.widget.TextView tvResultDes;
    @NonNull
    public final android.widget.TextView tvDevName;
    @NonNull
    public final android.widget.TextView tvPrice;
    @NonNull
    public final android.widget.TextView tvPriceSymbol;
    @NonNull
    public final android.widget.TextView tvPackageName;
    @NonNull
    public final android.widget.TextView tvValidity;

    /**
     * Eighteen views arrive by position, and long runs share a class, such as the eight TextViews
     * at the end. A subclass that passes two of them in the wrong order still compiles, so the
     * argument order must mirror this list exactly.
     */
    protected MasterActPayResBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnBack
        , android.widget.Button btnDone
        , android.widget.Button btnClose
        , android.widget.Button btnRefresh
        , android.widget.Button btnPurchaseHistory
        , androidx.cardview.widget.CardView cvPayRes1
        , androidx.cardview.widget.CardView layoutOrderInfo
        , androidx.appcompat.widget.AppCompatImageView ivResult
        , androidx.appcompat.widget.AppCompatImageView ivPayResRmb
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvResultTitle
        , android.widget.TextView tvResult
        , android.widget.TextView tvResultDes
        , android.widget.TextView tvDevName
        , android.widget.TextView tvPrice
        , android.widget.TextView tvPriceSymbol
        , android.widget.TextView tvPackageName
        , android.widget.TextView tvValidity) {
        // ViewDataBinding is set up with the root before any field below is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnDone = btnDone;
        this.btnClose = btnClose;
        this.btnRefresh = btnRefresh;
        this.btnPurchaseHistory = btnPurchaseHistory;
        this.cvPayRes1 = cvPayRes1;
        this.layoutOrderInfo = layoutOrderInfo;
        this.ivResult = ivResult;
        this.ivPayResRmb = ivPayResRmb;
        this.toolbar = toolbar;
        this.tvResultTitle = tvResultTitle;
        this.tvResult = tvResult;
        this.tvResultDes = tvResultDes;
        this.tvDevName = tvDevName;
        this.tvPrice = tvPrice;
        this.tvPriceSymbol = tvPriceSymbol;
        this.tvPackageName = tvPackageName;
        this.tvValidity = tvValidity;
    }
}
