/*
 * Lets a user choose a country, enter a phone number or email and a password, and sign in, then
 * stores the returned user and opens the master screen. A single text watcher enables the submit
 * button only while both fields hold text. The shown country text decides whether the account is
 * checked as a phone number or as an email. Sign-in first settles the account's server domain,
 * either from a stored value or from a region lookup, and then posts the encrypted credentials.
 * Consent to the policy is kept in static fields of RegisterAct, and it gates both submission and
 * a location-based guess of the country, which reverse-geocodes a network fix off the main thread
 * and matches it against the country dialog's list.
 */
package dormetro.iotviewapp.register.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.Region;
import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilThreadPool;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.activity.RegisterAct;
import dormetro.iotviewapp.register.databinding.RegisterFragWithPassBinding;
import dormetro.iotviewapp.register.ui.country.DialogCountry;
import dormetro.iotviewapp.register.ui.country.data.DataCountry;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ComWebAct;
import talteto.iotview.com.ui.DialogConfirm;

public class RegisterWithPassFragment extends ComBindFrag<RegisterFragWithPassBinding> implements View.OnClickListener{

    /**
     * Created on first need in checkLocationPermission and reused after that. onDestroy dismisses
     * it only while it is still added.
     */
    private DialogConfirm permissionDialog;
    /**
     * Built only when the policy is unaccepted and RegisterAct.sPrimaryFlag is set. Accepting it
     * routes to onPolicyAccepted.
     */
    private DialogConfirm policyDialog;

    /**
     * Both are assigned by requestCountryLocation. onDestroy removes updates only when both are
     * set, so a run that never reached the network branch skips the removal.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * True while the password is shown as plain text. The eye icon click flips it after applying
     * the opposite transformation.
     */
    private boolean isPass = false;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.register_frag_with_pass;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        super.initView(bundle);
        binding.etRegisterPassCountry.setOnClickListener(this);
        binding.tvRegisterWithSms.setOnClickListener(this);
        binding.ivRegisterPassEye.setOnClickListener(this);
        binding.ivRegisterPassAccountClose.setOnClickListener(this);
        binding.btnRegisterPass.setOnClickListener(this);

        // Prefills the account saved under the same key by createLoginObserver after the last
        // successful login.
        String accountHistory = UtilSharedPre.getString("SHARE_LOGIN_USER_ACCOUNT_", "");
        if(!TextUtils.isEmpty(accountHistory)){
            binding.etRegisterPassAccount.setText(accountHistory);
            binding.ivRegisterPassAccountClose.setVisibility(View.VISIBLE);
        }

        // One watcher is attached to both fields, so an edit in either one re-evaluates the close
        // icon and the submit button.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String account = binding.etRegisterPassAccount.getText().toString().trim();
                // trim has already removed outer spaces, so only inner spaces reach this branch.
                // Example: "ab c" becomes "abc" with the cursor at 3. The setText re-enters this
                // watcher, but the second pass finds no space, so it stops there.
                if (account.contains(" ")) {
                    account = account.replace(" ", "");
                    binding.etRegisterPassAccount.setText(account);
                    binding.etRegisterPassAccount.setSelection(account.length());
                }

                binding.ivRegisterPassAccountClose.setVisibility(account.isEmpty() ? View.GONE : View.VISIBLE);
                boolean isClickEnable = false;
                if (!account.isEmpty()) {
                    String pass = binding.etRegisterPass.getText().toString().trim();
                    if (!pass.isEmpty()) {
                        isClickEnable = true;
                    }
                }

                // The button stays light and disabled until both trimmed fields are non-empty. The
                // password is read only once the account is non-empty.
                binding.btnRegisterPass.setBackground(ResourcesCompat.getDrawable(getResources(),
                        isClickEnable ? R.drawable.shape_bg_confirm_drak : R.drawable.shape_bg_confirm_light, null));
                binding.btnRegisterPass.setClickable(isClickEnable);
                binding.btnRegisterPass.setEnabled(isClickEnable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.etRegisterPassAccount.addTextChangedListener(textWatcher);
        binding.etRegisterPass.addTextChangedListener(textWatcher);

        setupPolicyLinks();
        UtilLog.debug(RegisterWithPassFragment.class.getName(), " RegisterAct.isPolicyCheck : " + RegisterAct.policyChecked);

        // The stored flag is applied before the change listener is attached, so restoring it does
        // not call onPolicyCheckedChanged or start a location check.
        binding.cbRegisterRule.post(()->initPolicyCheckBox());

        // With the policy already accepted, country detection starts at once. Otherwise the policy
        // dialog appears only while sPrimaryFlag is true, and the flag is cleared right after, so
        // later entries skip the dialog.
        if (RegisterAct.policyChecked) {
            checkLocationPermission();
        } else {
            if (RegisterAct.sPrimaryFlag) {
                if (policyDialog == null) {
                    policyDialog = new DialogConfirm(getString(R.string.login_policy), "", false);
                    policyDialog.setLinksEnabled(true);
                    policyDialog.setCancelVisible(true);
                    policyDialog.setConfirmText(getString(R.string.accept));
                    policyDialog.setCancelText(getString(R.string.reject));
                    policyDialog.setViewClick(this::onPolicyAccepted);
                }
                if (!policyDialog.isAdded()) {
                    policyDialog.show(getChildFragmentManager(), RegisterAct.class.getName());
                }
            }
            RegisterAct.sPrimaryFlag = false;
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the view with each bound widget.
        if (view == binding.etRegisterPassCountry) {
            RegisterAct activity = (RegisterAct) getActivity();
            activity.showCountryDialog();
        } else if (view == binding.tvRegisterWithSms) {
            // Passes the trimmed account so the SMS screen receives what was typed here.
            Bundle bundle = new Bundle();
            String account = binding.etRegisterPassAccount.getText().toString().trim();
            bundle.putSerializable("EXTRA_ACCOUNT", account);
            navigate(R.id.register_sms_frag, bundle, getNavOptions());
        } else if (view == binding.ivRegisterPassEye) {
            // With isPass false, the password becomes visible with the show icon and isPass turns
            // true; the next click reverses both.
            binding.etRegisterPass.setTransformationMethod(isPass ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            binding.ivRegisterPassEye.setImageResource(isPass ? R.drawable.vector_eye_hide : R.drawable.vector_eye_show);
            isPass = !isPass;
        } else if (view == binding.ivRegisterPassAccountClose) {
            // Clearing the text also fires the watcher, which hides the icon and disables the
            // button as well.
            binding.etRegisterPassAccount.setText("");
            binding.ivRegisterPassAccountClose.setVisibility(View.GONE);
        } else if (view == binding.btnRegisterPass) {
            // Consent is checked before any field validation. POLICY_CHECK is persisted even if a
            // later check rejects the input.
            if (!binding.cbRegisterRule.isChecked()) {
                UtilToast.show(getString(R.string.login_policy_des));
                return;
            }
            UtilSharedPre.putBoolean("POLICY_CHECK", true);

            String country = binding.etRegisterPassCountry.getText().toString();
            String account = binding.etRegisterPassAccount.getText().toString().trim();
            String pass = binding.etRegisterPass.getText().toString().trim();

            // An empty country means neither detection nor the dialog has filled the field.
            if (TextUtils.isEmpty(country)) {
                UtilToast.show(getString(R.string.select_country));
                return;
            }

            boolean isPhone;
            // The country is compared by its shown text in either language. China requires an
            // account passing RegexUtils.isMobileSimple and logs in by phone; every other country
            // requires an email.
            if (country.equals("中国") || country.equals("China")) {
                isPhone = true;
                if (!RegexUtils.isMobileSimple(account)) {
                    UtilToast.show(getString(R.string.register_phone_verify_err));
                    return;
                }
            } else {
                isPhone = false;
                if (!RegexUtils.isEmail(account)) {
                    UtilToast.show(getString(R.string.register_email_verify_err));
                    return;
                }
            }

            // The length is counted after trim. Example: " abc1234 " trims to 7 characters and is
            // rejected.
            if (pass.length() < 8) {
                UtilToast.show(getString(R.string.change_pass_least_8));
                return;
            }

            signIn(account, pass, isPhone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionDialog != null && permissionDialog.isAdded()) {
            permissionDialog.dismiss();
        }
        if (policyDialog != null && policyDialog.isAdded()) {
            policyDialog.dismiss();
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * On each resume, reapplies the country selected in the activity's country dialog. This
     * happens only when its Chinese name, English name and dial code are all non-empty, so a
     * partial entry leaves the field as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            DialogCountry dialogCountry = ((RegisterAct) getActivity()).getCountryDialog();
            if (dialogCountry != null) {
                DataCountry country = dialogCountry.getSelectedCountry();
                if (country != null && !TextUtils.isEmpty(country.getCountryCn()) && !TextUtils.isEmpty(country.getCountryEn()) && !TextUtils.isEmpty(country.getDialCode())) {
                    String countryCn = country.getCountryCn();
                    String countryEn = country.getCountryEn();
                    String dialCode = country.getDialCode();

                    setCountry(countryCn, countryEn, dialCode);
                }
            }
        }
    }

    // 账号所属服务器域名未缓存时先查询域名，再登录
    private void signIn(String account, String password, boolean isPhone) {
        // The second domain is reset first, so an earlier account's domain does not carry into
        // this request. It is then set to the stored domain or to the default host.
        UtilHttp.getInstance().setSecondDomain("");
        String shareKey = String.format("%s%s", "SHARE_DOMAIN_USER", account.toLowerCase());
        String domain = UtilSharedPre.getString(shareKey, "");
        if (!TextUtils.isEmpty(domain)) {
            UtilHttp.getInstance().setSecondDomain(domain);

            if (isPhone) {
                // Credentials are encrypted with UtilAes for each request, and the retry count
                // passed is 1.
                UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithPhone(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
            } else {
                UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithEmail(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
            }
        } else {
            // The region lookup itself goes to the default host.
            UtilHttp.getInstance().setSecondDomain(UtilHttp.getInstance().getDefaultHost());
            HttpObserver httpObserver = new HttpObserver(getActivity(), true) {
                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    // A -401 reply ends the flow here without a login attempt.
                    if (httpBody.code == -401) {
                        return;
                    }
                    // Only a code 0 reply with a parseable Region changes and caches the domain,
                    // so the next signIn for this account skips the lookup. Any other code falls
                    // through to a login against the default host.
                    if (httpBody.code == 0) {
                        Region region = UtilGson.fromJson((String) httpBody.data, Region.class);
                        if (region != null) {
                            UtilHttp.getInstance().setSecondDomain(region.serverDomain);
                            UtilSharedPre.putString(String.format("%s%s", "SHARE_DOMAIN_USER", account.toLowerCase()), region.serverDomain);
                        }
                    }

                    if (isPhone) {
                        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithPhone(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
                    } else {
                        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithEmail(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
                    }
                }

                // This hook starts the login with whichever second domain is currently set, and
                // returns false, so a failed lookup still leads to a login attempt.
                @Override
                public boolean shouldShowErrorToast() {
                    if (isPhone) {
                        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithPhone(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
                    } else {
                        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().loginWithEmail(UtilAes.encrypt(account), UtilAes.encrypt(password)), createLoginObserver(), 1);
                    }
                    return false;
                }
            };

            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().getUserRegion(UtilAes.encrypt(account)), httpObserver, 1);
        }
    }

    /**
     * Each call builds a new observer and registers it in disposables, so it is tied to the
     * fragment's disposal.
     */
    private HttpObserver createLoginObserver() {
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(HttpBody body) {
                super.onNext(body);
                switch (body.code) {
                    case 0:
                        // Code 0 carries the user as a JSON string. A body that does not parse is
                        // reported with the same message as code -4019.
                        User user = UtilGson.fromJson((String) body.data, User.class);
                        if (user == null) {
                            UtilToast.show(getString(R.string.http_code_4019));
                        } else {
                            String account;
                            // The phone number is preferred as the stored account, and the email
                            // is used only when the phone is empty.
                            if (TextUtils.isEmpty(user.getPhone())) {
                                account = user.getEmail();
                            } else {
                                account = user.getPhone();
                            }
                            UtilHttp.getInstance().setUserAccount(account);
                            UtilHttp.getInstance().setUserToken(user.getToken());

                            // A domain returned with the user overrides the one chosen in signIn.
                            if (!TextUtils.isEmpty(user.domainName)) {
                                UtilHttp.getInstance().setSecondDomain(user.domainName);
                            }

                            // The Room insert runs as a tracked disposable, and the token and
                            // account are saved for later launches. The account saved here is what
                            // initView prefills.
                            disposables.add(UtilMyRoom.instance().insertUser(user));
                            UtilSharedPre.putString("SHARE_TOKEN_USER", user.getToken());
                            UtilSharedPre.putString("SHARE_LOGIN_USER_ACCOUNT_", account);

                            UtilARouter.build("/master/MasterAct", false, -1, -1)
                                    .withSerializable("EXTRA_USER", user)
                                    .navigation();

                            // The hosting activity is finished after navigation, so back does not
                            // return to this screen.
                            getActivity().finish();
                        }

                        break;

                    case -4019:
                        UtilToast.show(getString(R.string.http_code_4019));
                        break;

                    case -429:
                        UtilToast.show(getString(R.string.http_code_429));
                        break;

                    case -401:
                        break;

                    default:
                        // Locale.ENGLISH keeps the code in ASCII digits. Example: code -500 shows
                        // as "<message> : -500".
                        String msg = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), body.code);
                        UtilToast.show(msg);
                        break;
                }
            }
        };
        disposables.add(observer);
        return observer;
    }

    /**
     * Assigned in initView and shared by the account and password fields.
     */
    private TextWatcher textWatcher;

    /**
     * The Chinese name is shown when the save string reads as its Chinese form, and the English
     * name otherwise.
     */
    public void setCountry(String countryCn, String countryEn, String dialCode) {
        String countryShow = getString(R.string.save).equals("保存") ? countryCn : countryEn;
        binding.etRegisterPassCountry.setText(countryShow);
        // The text is read back from the field, so the check below compares what is actually
        // displayed.
        String accountCountryShow = binding.etRegisterPassCountry.getText().toString();
        if (accountCountryShow.equals("中国") || accountCountryShow.equals("China")) {
            binding.etRegisterPassAccount.setHint(R.string.register_phone_hint);
            String accountInfo = binding.etRegisterPassAccount.getText().toString().trim();
            // An account that does not fit the new country's format is cleared. For example, a
            // phone number left in the field is cleared after switching to a non-China country,
            // because it is not an email.
            if (!TextUtils.isEmpty(accountInfo) && !RegexUtils.isMobileSimple(accountInfo)) {
                binding.etRegisterPassAccount.setText("");
            }
        } else {
            binding.etRegisterPassAccount.setHint(R.string.register_email_hint);
            String accountInfo = binding.etRegisterPassAccount.getText().toString().trim();
            if (!TextUtils.isEmpty(accountInfo) && !RegexUtils.isEmail(accountInfo)) {
                binding.etRegisterPassAccount.setText("");
            }
        }
    }

    /**
     * Runs only when no country is selected in the dialog and the country field is empty. Without
     * location permission, the explanation dialog appears only while sSecondaryFlag is true. With
     * permission, detection starts directly.
     */
    private void checkLocationPermission() {
        RegisterAct activity = (RegisterAct) getActivity();
        if (activity == null) {
            return;
        }
        if (activity.getCountryDialog() == null || activity.getCountryDialog().getSelectedCountry() == null) {
            if (TextUtils.isEmpty(binding.etRegisterPassCountry.getText().toString())) {
                String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                boolean hasPermission = PermissionUtils.isGranted(permission);
                if (!hasPermission) {
                    if (RegisterAct.sSecondaryFlag) {
                        if (permissionDialog == null) {
                            permissionDialog = new DialogConfirm(getString(R.string.register_request_location_permission), "", false);
                            permissionDialog.setViewClick(view->requestLocationPermission(permission, view));
                        }
                        if (!permissionDialog.isAdded()) {
                            permissionDialog.show(getChildFragmentManager(), RegisterWithPassFragment.class.getName());
                        }
                    }
                    // The flag is cleared whether or not the dialog was shown, so the dialog is
                    // offered once until the flag is set again.
                    RegisterAct.sSecondaryFlag = false;
                } else {
                    requestCountryLocation();
                }
            }
        }
    }

    /**
     * Only the network provider is used. When it is disabled, the country field and the account
     * hint are emptied.
     */
    private void requestCountryLocation() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        UtilLog.debug(RegisterWithPassFragment.class.getName(), " getCountry locationManager : " + locationManager + " , network : " + isNetwork);
        if (isNetwork) {
            // A single network fix is requested, and the last known fix is also used at once.
            // applyAddress can therefore run twice, and the first result that fills the
            // country is kept.
            locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    reverseGeocodeInBackground(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
            // A null looper makes the callback arrive on the calling thread's looper.
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);

            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                reverseGeocodeInBackground(location);
            }
        } else {
            binding.etRegisterPassCountry.setText("");
            binding.etRegisterPassAccount.setHint("");
        }
    }

    /**
     * Geocoding runs on the shared thread pool and the result is handled on the main thread.
     * Errors map to applyAddress(null), and the subscription is tracked in disposables.
     */
    private void reverseGeocodeInBackground(Location location) {
        disposables.add(Observable.create((ObservableOnSubscribe<Address>) emitter -> geocodeLocation(location, emitter))
                .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyAddress, throwable -> applyAddress(null))
        );
    }

    private void geocodeLocation(Location location, ObservableEmitter<Address> emitter) {
        // Addresses are requested in the device's default locale, with at most one result.
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        Address address = null;
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            UtilLog.error(RegisterWithPassFragment.class.getName(), " getCountry getFromLocation : " + e.toString());
            e.printStackTrace();
        }
        // RxJava 2 rejects a null onNext by signalling an error. The subscriber maps that error to
        // applyAddress(null), so a failed or empty lookup still reaches it.
        emitter.onNext(address);
        emitter.onComplete();
    }

    private void applyAddress(Address address) {
        // The callback may arrive after the view is gone, so a null binding ends it.
        if (binding == null) {
            return;
        }
        // A country already present, from the user or from an earlier fix, is never overwritten.
        if (!TextUtils.isEmpty(binding.etRegisterPassCountry.getText().toString())) {
            return;
        }
        if (address == null) {
            binding.etRegisterPassCountry.setText("");
            binding.etRegisterPassAccount.setHint("");
            return;
        }
        String codeLocation = address.getCountryCode();
        String nameLocation = address.getCountryName();
        UtilLog.debug(RegisterWithPassFragment.class.getName(), " getCountry codeLocation : " + codeLocation + " , nameLocation : " + nameLocation);
        RegisterAct activity = (RegisterAct) getActivity();
        if (activity == null || activity.getCountryDialog() == null) {
            return;
        }
        List<DataCountry> countries = activity.getCountryDialog().getCountries();
        if (countries == null || countries.size() <= 0) {
            return;
        }
        for (DataCountry country : countries) {
            // Country codes are compared case-insensitively, so "us" matches "US". If no entry
            // matches, the field stays empty.
            if (country.getCountryCode().equalsIgnoreCase(codeLocation)) {
                // Recording the selection in the dialog lets onResume and checkLocationPermission
                // see it later.
                activity.getCountryDialog().setSelectedCountry(country);
                String countryName;
                if (getString(R.string.save).equals("保存")) {
                    countryName = country.getCountryCn();
                } else {
                    countryName = country.getCountryEn();
                }
                binding.etRegisterPassCountry.setText(countryName);
                int hint;
                // The hint follows the same China rule that onClick uses for validation.
                if (countryName.equals("中国") || countryName.equalsIgnoreCase("china")) {
                    hint = R.string.register_phone_hint;
                } else {
                    hint = R.string.register_email_hint;
                }
                binding.etRegisterPassAccount.setHint(getString(hint));
                return;
            }
        }
    }

    private void requestLocationPermission(String[] permission, View view) {
        // Both location permissions are requested together, and the result is passed to
        // onPermissionResult.
        PermissionUtils.permission(permission).callback((isAllGranted, granted, deniedForever, denied) ->{
            onPermissionResult(isAllGranted, granted, deniedForever, denied);
        }).request();
    }

    private void onPermissionResult(boolean isAllGranted, List<String> granted, List<String> deniedForever, List<String> denied) {
        // The explanation dialog is dismissed whatever the result. Only full approval starts
        // detection; granting one of the two permissions counts as a denial.
        permissionDialog.dismiss();
        if (isAllGranted) {
            requestCountryLocation();
        } else {
            binding.etRegisterPassCountry.setText("");
            binding.etRegisterPassAccount.setHint("");
        }
    }

    /**
     * 初始化协议选择控件
     */
    private void initPolicyCheckBox() {
        // Runs from a posted runnable, so the view may already be destroyed.
        if (binding == null) {
            return;
        }
        binding.cbRegisterRule.setChecked(RegisterAct.policyChecked);
        binding.cbRegisterRule.setOnCheckedChangeListener((buttonView, isChecked) -> onPolicyCheckedChanged(buttonView, isChecked));
    }

    /**
     * 初始化链接协议控件
     */
    private void setupPolicyLinks() {
        // Span bounds come from delimiters in the displayed text, picked by the save string's
        // language. In the Chinese and Japanese forms, the first span covers the text inside the
        // first pair of title brackets. The second span starts two characters after the connector,
        // which skips the connector and the opening bracket, and ends at the last closing bracket.
        String str = binding.tvRegisterRule.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        String text = getString(R.string.save);
        if (text.equals("保存")) {
            builder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"), str.indexOf("《") + 1, str.indexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"), str.indexOf("和") + 2, str.lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (text.equals("保存する")) {
            builder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"), str.indexOf("《") + 1, str.indexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"), str.indexOf("と《") + 2, str.lastIndexOf("》"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Seven and six are the lengths of "Service" and "Policy". In "... Terms of Service
            // and Privacy Policy", the spans cover "Terms of Service" and "Privacy Policy".
            builder.setSpan(new ServiceClick("file:///android_asset/html/termsofservice.html"), str.indexOf("Terms"), str.indexOf("Service") + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new PolicyClick("file:///android_asset/html/privacy.html"), str.indexOf("Privacy"), str.lastIndexOf("Policy") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        binding.tvRegisterRule.setText(builder);
        // ClickableSpan receives taps only when the TextView uses a link movement method.
        binding.tvRegisterRule.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Opens the terms page with the service agreement title. updateDrawState keeps the default
     * link styling but overrides its color.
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

    /**
     * Same as ServiceClick, but for the privacy page with its own title.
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
            ds.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
        }
    }

    /**
     * 打开协议页面
     */
    private void openWebPage(String title, String url) {
        Intent intent = new Intent(getActivity(), ComWebAct.class);
        intent.putExtra("EXTRA_ATC_WEB_TITLE", title);
        intent.putExtra("EXTRA_ATC_WEB_URL", url);
        intent.putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
    }

    /**
     * 点击协议选择控件
     */
    private void onPolicyCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the shared static flag that initView and later fragments read. Checking starts
        // country detection, and unchecking only clears the flag.
        RegisterAct.policyChecked = isChecked;
        if (RegisterAct.policyChecked) {
            checkLocationPermission();
        }
    }

    /**
     * 接受协议
     */
    private void onPolicyAccepted(View view) {
        binding.cbRegisterRule.setChecked(true);
        policyDialog.dismiss();
        checkLocationPermission();
    }
}
