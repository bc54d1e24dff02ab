/*
 * Collects the account a user registers with (a phone number for China, an email elsewhere) and
 * passes it to the verification-code screen. A text watcher on the account field strips spaces and
 * enables submit only while text is present. The country chosen in the activity's country dialog
 * is read again on each resume and sets the field's hint and subtitle; on submit it picks which
 * format check runs. The policy checkbox mirrors the static RegisterAct.policyChecked flag, so the
 * choice survives leaving and returning. Clickable spans in the rule text open the bundled terms
 * and privacy pages in a web activity.
 */
package dormetro.iotviewapp.register.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.RegexUtils;

import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.activity.RegisterAct;
import dormetro.iotviewapp.register.databinding.RegisterFragSmsBinding;
import dormetro.iotviewapp.register.ui.country.data.DataCountry;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ComWebAct;

public class RegisterSmsFragment extends ComBindFrag<RegisterFragSmsBinding> implements View.OnClickListener {
    private TextWatcher textWatcher;
    /**
     * Continent of the last country passed to updateCountry. It stays empty until then and is
     * forwarded unchanged to the next screen on submit.
     */
    private String continent = "";

    /**
     * Only the checked state is used; the button parameter exists so the listener lambda can
     * forward both of its arguments.
     */
    private static void setPolicyCheck(CompoundButton btn, boolean isChecked) {
        RegisterAct.policyChecked = isChecked;
    }

    /**
     * The box is restored from the shared flag before the listener is installed, so setting the
     * initial state does not pass through setPolicyCheck.
     */
    private void initPolicyCheck() {
        binding.ruleCheckBox.setChecked(RegisterAct.policyChecked);
        binding.ruleCheckBox.setOnCheckedChangeListener((btn, isChecked) -> setPolicyCheck(btn, isChecked));
    }

    /**
     * Drives the clear icon and the submit button from the length alone; the format is checked
     * only on submit. Example: empty text hides the icon, picks the light background and disables
     * the button.
     */
    private void updateConfirmState(String account) {
        int length = account.length();
        binding.closeIcon.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
        boolean isChecked = length > 0;
        binding.submitButton.setBackground(ResourcesCompat.getDrawable(getResources(), isChecked ? R.drawable.shape_bg_confirm_drak : R.drawable.shape_bg_confirm_light, null));
        binding.submitButton.setClickable(isChecked);
        binding.submitButton.setEnabled(isChecked);
    }

    /**
     * Span bounds come from searching the displayed rule text for markers that differ by language,
     * so the text resource must contain those markers.
     */
    private void setupLinkSpans() {
        String tipsRule = binding.ruleText.getText().toString();
        SpannableStringBuilder spanRule = new SpannableStringBuilder(tipsRule);
        // The localized "save" string tells which language the rule text is written in
        String language = getString(R.string.save);
        if (language.equals("保存")) {
            // Starts one past the first opening bracket and ends at the first closing one, so the
            // brackets themselves stay unlinked.
            spanRule.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                    tipsRule.indexOf("《") + 1, tipsRule.indexOf("》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Adding 2 to the conjunction's index steps over it and the second opening bracket;
            // the end is the last closing bracket.
            spanRule.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                    tipsRule.indexOf("和") + 2, tipsRule.lastIndexOf("》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (language.equals("保存する")) {
            spanRule.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                    tipsRule.indexOf("《") + 1, tipsRule.indexOf("》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching for the particle followed by a bracket finds the second title; +2 lands on
            // its first character.
            spanRule.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                    tipsRule.indexOf("と《") + 2, tipsRule.lastIndexOf("》"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The end is exclusive, so +7 covers the seven letters of "Service". Example: in
            // "Terms of Service" the span runs from 0 to 9 + 7 = 16.
            spanRule.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"),
                    tipsRule.indexOf("Terms"), tipsRule.indexOf("Service") + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // lastIndexOf picks the final "Policy", and +6 covers its six letters.
            spanRule.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"),
                    tipsRule.indexOf("Privacy"), tipsRule.lastIndexOf("Policy") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.ruleText.setText(spanRule);
        // Without LinkMovementMethod the spans would be drawn but taps would not reach
        // ClickableSpan.onClick.
        binding.ruleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return R.layout.register_frag_sms;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A prefilled account updates the button here because the watcher is not attached yet, so
        // this setText does not trigger it.
        String account = getArguments().getString("EXTRA_ACCOUNT");
        if (!TextUtils.isEmpty(account)) {
            updateConfirmState(account);
            binding.accountEdit.setText(account);
        }
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing spaces calls setText, which fires this watcher again with space-free
                // text; that inner call finds no space and does not recurse. The selection is
                // moved to the end because setText resets the cursor.
                String account = s.toString().trim();
                if (account.contains(" ")) {
                    account = account.replace(" ", "");
                    binding.accountEdit.setText(account);
                    binding.accountEdit.setSelection(account.length());
                }
                updateConfirmState(account);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.accountEdit.addTextChangedListener(textWatcher);
        binding.countryEdit.setOnClickListener(this);
        binding.withPassText.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
        binding.closeIcon.setOnClickListener(this);
        setupLinkSpans();
        UtilLog.debug(RegisterSmsFragment.class.getName(), " RegisterAct.isPolicyCheck : " + RegisterAct.policyChecked);
        // Posting runs the restore on a later pass of the main thread, after this lifecycle
        // callback has returned.
        binding.ruleCheckBox.post(() -> initPolicyCheck());
    }

    @Override
    public void onClick(View view) {
        // One listener serves all four views and tells them apart by reference identity.
        if (view == binding.countryEdit) {
            ((RegisterAct) getActivity()).showCountryDialog();
        } else if (view == binding.withPassText) {
            NavHostFragment.findNavController(this).navigateUp();
        } else if (view == binding.submitButton) {
            // Submit is refused until the policy box is ticked. Once it is, consent is also
            // persisted under POLICY_CHECK.
            if (!binding.ruleCheckBox.isChecked()) {
                UtilToast.show(getString(R.string.login_policy_des));
                return;
            }
            UtilSharedPre.putBoolean("POLICY_CHECK", true);
            String country = binding.countryEdit.getText().toString();
            String account = binding.accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(country)) {
                UtilToast.show(getString(R.string.select_country));
            } else {
                Bundle args = new Bundle();
                args.putString("EXTRA_VERIFY_ACCOUNT", account);
                args.putString("EXTRA_ACCOUNT_CONTINENT", continent);
                // Both the Chinese and English names are matched because updateCountry shows one
                // or the other. China requires a mobile number (verify type 0); any other country
                // requires an email (verify type 1).
                if (country.equals("中国") || country.equals("China")) {
                    if (RegexUtils.isMobileSimple(account)) {
                        args.putInt("EXTRA_TYPE_VERIFY", 0);
                        navigate(R.id.register_sms_code_frag,args,getNavOptions());
                    } else {
                        UtilToast.show(getString(R.string.register_phone_verify_err));
                    }
                } else {
                    if (RegexUtils.isEmail(account)) {
                        args.putInt("EXTRA_TYPE_VERIFY", 1);
                        navigate(R.id.register_sms_code_frag,args,getNavOptions());
                    } else {
                        UtilToast.show(getString(R.string.register_email_verify_err));
                    }
                }
            }
        } else if (view == binding.closeIcon) {
            // Clearing the text also fires the watcher, which disables submit.
            binding.accountEdit.setText("");
            binding.closeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the selection on every resume, such as after the country dialog or on returning
        // from a later screen. With no selection, the country, hint and subtitle are blanked.
        RegisterAct register = (RegisterAct) getActivity();
        if (register != null && register.getCountryDialog() != null && register.getCountryDialog().getSelectedCountry() != null) {
            DataCountry country = register.getCountryDialog().getSelectedCountry();
            updateCountry(country.getCountryCn(), country.getCountryEn(), country.getDialCode(), country.getContinent());
        } else {
            binding.countryEdit.setText("");
            binding.accountEdit.setHint("");
            binding.subtitleText.setText("");
        }
    }

    public void updateCountry(String countryCn, String countryEn, String dialCode, String continent) {
        this.continent = continent;
        UtilLog.debug(RegisterSmsFragment.class.getName(), " continent : " + this.continent);
        // The Chinese name is shown only when the save string is the Chinese one; otherwise the
        // English name is shown, and the comparison below matches either form.
        binding.countryEdit.setText(!getString(R.string.save).equals("保存") ? countryEn : countryCn);
        String country = binding.countryEdit.getText().toString();
        if (country.equals("中国") || country.equals("China")) {
            binding.subtitleText.setText(R.string.register_verify_phone_des_1);
            binding.accountEdit.setHint(R.string.register_phone_hint);
            String account = binding.accountEdit.getText().toString().trim();
            // An already typed account that does not fit the new country's format is cleared, so
            // switching countries does not leave an email in the phone field or the reverse.
            if (!TextUtils.isEmpty(account) && !RegexUtils.isMobileSimple(account)) {
                binding.accountEdit.setText("");
            }
        } else {
            binding.subtitleText.setText(R.string.register_verify_email_des_1);
            binding.accountEdit.setHint(R.string.register_email_hint);
            String account = binding.accountEdit.getText().toString().trim();
            // Same rule for the email branch: non-empty text that fails the email check is
            // discarded.
            if (!TextUtils.isEmpty(account) && !RegexUtils.isEmail(account)) {
                binding.accountEdit.setText("");
            }
        }
    }

    /**
     * Link span for the privacy page, drawn in the primary dark color.
     */
    class PolicyClick extends ClickableSpan {
        private final String url;

        public PolicyClick(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The page title comes from a string resource; the URL is the asset path given at
            // construction.
            openWebPage(getString(R.string.privacy_polocy), url);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // The superclass sets the default link look, including the underline, before the color
            // is overridden.
            super.updateDrawState(paint);
            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
        }
    }

    /**
     * Link span for the terms page; it matches PolicyClick except for the title resource.
     */
    class ServiceClick extends ClickableSpan {
        private final String url;

        public ServiceClick(String url) {
            super();
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            openWebPage(getString(R.string.service_agreement), url);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
        }
    }

    /**
     * Opens ComWebAct with a title and a local asset URL, passing the load flag as true. The
     * override makes the new page slide in from the right while the current one stays still.
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(getActivity(), ComWebAct.class);
        intent.putExtra("EXTRA_ATC_WEB_TITLE", title);
        intent.putExtra("EXTRA_ATC_WEB_URL", url);
        intent.putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }
}
