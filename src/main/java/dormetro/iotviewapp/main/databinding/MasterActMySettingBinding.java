/*
 * Keeps final references to the settings screen's views: one ConstraintLayout, one CardView, four
 * AppCompatImageViews, three plain Views, one Toolbar and five TextViews. A subclass resolves them
 * from the inflated layout and passes them through the constructor. The constructor hands the
 * binding component, root and local field count to ViewDataBinding, then stores each view once.
 * Because every field is final, this set of views is fixed for the binding's whole life.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the layout master_act_my_setting.
 */
public abstract class MasterActMySettingBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clMySetting3;
    @NonNull
    public final androidx.cardview.widget.CardView cvMySetting;
    /**
     * The four AppCompatImageView fields share one type, so only their constructor position tells
     * them apart.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivMySettingAbout;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivMySettingAgreement;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivMySettingPrivacy;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView ivMySettingUnregister;
    /**
     * The three plain View fields are untyped beyond View, so any view class in the layout
     * satisfies them.
     */
    @NonNull
    public final android.view.View lineMySetting2;
    @NonNull
    public final android.view.View lineMySetting3;
    @NonNull
    public final android.view.View lineMySetting4;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvMySetting;
    @NonNull
    public final android.widget.TextView itemAbout;
    @NonNull
    public final android.widget.TextView itemServiceAgreement;
    @NonNull
    public final android.widget.TextView itemPrivacyPolicy;
    @NonNull
    public final android.widget.TextView itemUnregister;

    /**
     * Views arrive by position. Inserting a parameter means changing every caller's argument list
     * at the same position; two views of the same type that end up swapped would compile and land
     * in each other's fields without any error.
     */
    protected MasterActMySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clMySetting3
        , androidx.cardview.widget.CardView cvMySetting
        , androidx.appcompat.widget.AppCompatImageView ivMySettingAbout
        , androidx.appcompat.widget.AppCompatImageView ivMySettingAgreement
        , androidx.appcompat.widget.AppCompatImageView ivMySettingPrivacy
        , androidx.appcompat.widget.AppCompatImageView ivMySettingUnregister
        , android.view.View lineMySetting2
        , android.view.View lineMySetting3
        , android.view.View lineMySetting4
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvMySetting
        , android.widget.TextView itemAbout
        , android.widget.TextView itemServiceAgreement
        , android.widget.TextView itemPrivacyPolicy
        , android.widget.TextView itemUnregister) {
        // The superclass must be constructed first, as Java requires, so the view fields are
        // stored only after ViewDataBinding has its root.
        super(_bindingComponent, _root, _localFieldCount);
        this.clMySetting3 = clMySetting3;
        this.cvMySetting = cvMySetting;
        this.ivMySettingAbout = ivMySettingAbout;
        this.ivMySettingAgreement = ivMySettingAgreement;
        this.ivMySettingPrivacy = ivMySettingPrivacy;
        this.ivMySettingUnregister = ivMySettingUnregister;
        this.lineMySetting2 = lineMySetting2;
        this.lineMySetting3 = lineMySetting3;
        this.lineMySetting4 = lineMySetting4;
        this.toolbar = toolbar;
        this.tvMySetting = tvMySetting;
        this.itemAbout = itemAbout;
        this.itemServiceAgreement = itemServiceAgreement;
        this.itemPrivacyPolicy = itemPrivacyPolicy;
        this.itemUnregister = itemUnregister;
    }
}
