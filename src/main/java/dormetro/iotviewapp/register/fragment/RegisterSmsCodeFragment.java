/*
 * Runs the verification-code step of registration or login for a phone or email account given in
 * the fragment arguments. On start it picks the server domain: first a domain cached per account,
 * else a region lookup, else a continent mapping. It then requests a code and runs a resend
 * countdown on the main thread. When the user submits a six-character code, the login observer
 * stores the returned user and token. A new user then goes to the set-password screen; anyone else
 * goes to the master screen and the host activity is finished. Subscriptions and HTTP observers
 * are added to the inherited disposables.
 */
package dormetro.iotviewapp.register.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import libp.camera.tool.UtilToast;
import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.register.R;
import dormetro.iotviewapp.register.databinding.RegisterFragSmsCodeBinding;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogConfirm;

public class RegisterSmsCodeFragment extends ComBindFrag<RegisterFragSmsCodeBinding> implements View.OnClickListener {
    /**
     * continent starts empty but is replaced in initView by the argument, which may be null.
     */
    private String account,continent="";
    /**
     * 0 means a phone account; any other value selects the email endpoints and the longer
     * countdown.
     */
    private int verifyType;
    private DialogConfirm dialogConfirm;

    /**
     * Only the second domain changes here, and only for the four known codes. An empty, null or
     * unknown continent leaves whatever domain is already set. From loadUserRegion that is the
     * default host. TextUtils.isEmpty also stops a switch on a null String, which would throw.
     */
    private void applyContinentDomain(){
        if(!TextUtils.isEmpty(continent)){
            switch (continent){
                case "ap":
                    UtilHttp.getInstance().setSecondDomain("cloud-ap1.camapp.example");
                    break;
                case "cn":
                    UtilHttp.getInstance().setSecondDomain("cloud-cn1.camapp.example");
                    break;
                case "us":
                    UtilHttp.getInstance().setSecondDomain("cloud-us1.camapp.example");
                    break;
                case "eur":
                    UtilHttp.getInstance().setSecondDomain("cloud-eur1.camapp.example");
                    break;
            }
        }
        UtilLog.debug(RegisterSmsCodeFragment.class.getName()," continent : "+continent+" , SecDomain : "+UtilHttp.getInstance().getSecondDomain());
    }

    private void startCountdown() {
        // The phone flow waits 60 seconds before a resend, email 120.
        int countTime = verifyType == 0 ? 60 : 120;
        // interval starts at tick 0 at once. take stops after countTime ticks, and map turns tick
        // n into the seconds left. For phone the ticks 0 to 59 show 60 down to 1, then onComplete
        // fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countTime)
                .map(aLong -> countTime - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to disposables lets the fragment cancel the
                        // ticks along with its other work.
                        disposables.add(d);
                        // The binding may already be gone when a callback arrives after the view
                        // is torn down, so every callback checks it first.
                        if (binding != null)
                            setResendEnabled(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (binding != null) {
                            binding.resendText.setText(String.format(Locale.ENGLISH, getString(R.string.register_verify_resend_des_1), aLong));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (binding != null)
                            setResendEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        if (binding != null)
                            setResendEnabled(true);
                    }
                });
    }

    /**
     * Builds the shared result handler for both the email and the phone login calls. verifyCode is
     * passed on to the set-password screen.
     */
    private HttpObserver createLoginObserver(String verifyCode) {
        HttpObserver httpObserver = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                switch (httpBody.code) {
                    // Nothing more is done here for -401 beyond what the base onNext does.
                    case -401:
                        break;
                    case 0:
                        User user = UtilGson.fromJson((String) httpBody.data, User.class);
                        if (user != null) {
                            // This local shadows the field. It holds the account the server
                            // returned, phone first, falling back to email when phone is empty.
                            // The field still holds the typed account.
                            String account = TextUtils.isEmpty(user.getPhone()) ?
                                    user.getEmail() : user.getPhone();
                            UtilHttp.getInstance().setUserAccount(account);
                            UtilHttp.getInstance().setUserToken(user.getToken());
                            // The region domain chosen earlier is kept unless the server names
                            // one.
                            if(!TextUtils.isEmpty(user.domainName)){
                                UtilHttp.getInstance().setSecondDomain(user.domainName);
                            }
                            // The Room insert returns a disposable, which is tracked with the
                            // fragment's other work.
                            RegisterSmsCodeFragment.this.disposables.add(UtilMyRoom.instance().insertUser(user));
                            UtilSharedPre.putString("SHARE_TOKEN_USER", user.getToken());
                            UtilSharedPre.putString("SHARE_LOGIN_USER_ACCOUNT_", account);
                            // The bundle carries the typed account under EXTRA_ACCOUNT and the
                            // entered code under EXTRA_VERIFY_ACCOUNT.
                            if (user.isNewUserState == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("EXTRA_ACCOUNT", RegisterSmsCodeFragment.this.account);
                                bundle.putString("EXTRA_VERIFY_ACCOUNT", verifyCode);
                                bundle.putSerializable("EXTRA_USER",user);
                                RegisterSmsCodeFragment.this.navigate(R.id.regster_user_pass_frag, bundle, RegisterSmsCodeFragment.this.getNavOptions());
                            } else {
                                UtilARouter.build("/master/MasterAct",false,-1,-1)
                                        .withSerializable("EXTRA_USER", user)
                                        .navigation();
                                // Finishes the host activity so back does not return into
                                // registration after login.
                                RegisterSmsCodeFragment.this.getActivity().finish();
                            }
                        } else
                            UtilToast.show(getString(R.string.http_code_other_1));
                        break;
                    case -4012:
                    case -4013:
                        UtilToast.show(getString(R.string.http_code_4012_13));
                        break;
                    case -429:
                        UtilToast.show(getString(R.string.http_code_429));
                        break;
                    default:
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                        break;
                }
            }
        };
        // Tracking the observer lets the fragment dispose it if the request is still running when
        // it goes away.
        disposables.add(httpObserver);
        return httpObserver;
    }

    /**
     * Parameters are turned into JSON, encrypted and then wrapped before posting. Only the key
     * email differs from verifyPhoneCode.
     */
    private void verifyEmailCode(final String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", account);
        params.put("verify", verifyCode);
        Map json = UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(params)));
        UtilHttp.getInstance().subscribeWithRetry(
                UtilHttp.getInstance().getApi().loginByEmailCode(json),
                createLoginObserver(verifyCode),
                1
        );
    }

    private void verifyPhoneCode(final String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", account);
        params.put("verify", verifyCode);
        Map json = UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(params)));
        UtilHttp.getInstance().subscribeWithRetry(
                UtilHttp.getInstance().getApi().loginByPhoneCode(json),
                createLoginObserver(verifyCode),
                1
        );
    }

    /**
     * Disabling leaves the text alone because the countdown overwrites it each second. Enabling
     * restores the resend label and colour.
     */
    private void setResendEnabled(boolean enabled) {
        if (enabled)
            binding.resendText.setText(getString(R.string.register_verify_resend_des_2));
        binding.resendText.setTextColor(getResources().getColor(enabled ? R.color.colorPrimaryDark : R.color.color99));
        binding.resendText.setEnabled(enabled);
        binding.resendText.setClickable(enabled);
    }

    /**
     * verifyType picks the email or phone endpoint. A 0 result starts the countdown, which
     * disables resend in its onSubscribe. Any other code except -401 re-enables resend so the user
     * can try again.
     */
    private void requestVerifyCode() {
        HttpObserver httpObserver = new HttpObserver(getActivity(), true) {
            @Override
            public boolean shouldShowErrorToast() {
                // On a failed request the resend control is re-enabled before the base class
                // decides about the toast.
                setResendEnabled(true);
                return super.shouldShowErrorToast();
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                switch (httpBody.code) {
                    case -401:
                        // Returning here skips the re-enable below, so resend stays as it was for
                        // -401.
                        return;
                    case 0:
                        startCountdown();
                        break;
                    case -429:
                        UtilToast.show(getString(R.string.http_code_429));
                        break;
                    case -4035:
                        UtilToast.show(getString(R.string.http_code_4035));
                        break;
                    case -4039:
                        UtilToast.show(getString(R.string.http_code_4039));
                        break;
                    default:
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                        break;
                }
                if (httpBody.code != 0)
                    setResendEnabled(true);
            }
        };
        disposables.add(httpObserver);
        Map<String, Object> params = new HashMap<>();
        if (verifyType != 0) {
            params.put("email", account);
            UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().sendEmailCode(UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(params)))),
                    httpObserver,
                    0
            );
        } else {
            // The country value is fixed and does not come from the account or the continent
            // argument.
            params.put("country", "+86");
            params.put("phone", account);
            UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().sendPhoneCode(UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(params)))),
                    httpObserver,
                    0
            );
        }
    }

    /**
     * Chooses the second domain before the first code request, and every path ends in
     * requestVerifyCode. Clearing the domain first keeps one from an earlier account out of the
     * region lookup.
     */
    private void loadUserRegion(){
        UtilHttp.getInstance().setSecondDomain("");
        // a cached domain of the own cloud is used directly
        String uDomain=UtilSharedPre.getString(String.format("%s%s","SHARE_DOMAIN_USER",account.toLowerCase()),"");
        UtilLog.debug(RegisterSmsCodeFragment.class.getName()," continent : "+continent+" , domain : "+uDomain);
        // A cached value is used only if it contains the expected domain suffix; anything else
        // falls through to the lookup.
        if(!TextUtils.isEmpty(uDomain) && uDomain.contains(".camapp.example")){
            UtilHttp.getInstance().setSecondDomain(uDomain);
            requestVerifyCode();
        }
        else{
            // The region lookup goes to the default host; this is also the domain
            // applyContinentDomain keeps for an unknown continent.
            UtilHttp.getInstance().setSecondDomain(UtilHttp.getInstance().getDefaultHost());
            HttpObserver httpObserver=new HttpObserver(getActivity(),true){
                @Override
                public boolean shouldShowErrorToast() {
                    UtilLog.debug(RegisterSmsCodeFragment.class.getName()," errTips");
                    applyContinentDomain();
                    requestVerifyCode();
                    return false;
                }

                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    switch (httpBody.code) {
                        case -401:
                            return;
                        case 0:
                            Region userRegion= UtilGson.fromJson((String) httpBody.data, Region.class);
                            if(userRegion!=null){
                                UtilLog.debug(RegisterSmsCodeFragment.class.getName()," continent : "+continent+" , userRegion : "+userRegion.serverDomain);
                                UtilHttp.getInstance().setSecondDomain(userRegion.serverDomain);
                                // Caches the domain under the same lower-cased key read above, so
                                // the next run skips the lookup.
                                UtilSharedPre.putString(String.format("%s%s","SHARE_DOMAIN_USER",account.toLowerCase()),userRegion.serverDomain);
                            }
                            else{
                                applyContinentDomain();
                            }
                            break;
                        default:
                            applyContinentDomain();
                            break;
                    }
                    // Runs after every handled code except -401, which returns early.
                    requestVerifyCode();
                }
            };
            UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().getUserRegion(UtilAes.encrypt(account)),
                    httpObserver,
                    1
            );
        }
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.register_frag_sms_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getArguments() must be non-null with these keys. A missing account makes the toLowerCase
        // call in loadUserRegion throw.
        account = getArguments().getString("EXTRA_VERIFY_ACCOUNT");
        verifyType = getArguments().getInt("EXTRA_TYPE_VERIFY");
        continent = getArguments().getString("EXTRA_ACCOUNT_CONTINENT");
        // Starts the domain choice, which sends the first code at once, before the input listeners
        // are wired.
        loadUserRegion();

        binding.codeInput.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // The submit button is enabled only at exactly six characters and turns off again
                // when one is deleted.
                boolean isFinish = content.length() == 6;
                binding.submitButton.setBackground(ResourcesCompat.getDrawable(getResources(), isFinish ? R.drawable.shape_bg_confirm_drak : R.drawable.shape_bg_confirm_light, null));
                binding.submitButton.setClickable(isFinish);
                binding.submitButton.setEnabled(isFinish);
            }

            @Override
            public void onComplete(View view, String content) {
                // Turns submit on without checking the length, so this callback has to fire only
                // once input is full.
                binding.submitButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_bg_confirm_drak, null));
                binding.submitButton.setClickable(true);
                binding.submitButton.setEnabled(true);
            }
        });

        // phone numbers are shown in groups of 3-4-4 digits
        String tempAccount = account;
        // A phone account gets spaces before index 3 and 7. For example 12345678901 shows as 123
        // 4567 8901. Email is shown unchanged.
        if (verifyType == 0) {
            StringBuilder tempBuilder = new StringBuilder();
            for (int i = 0; i < account.length(); i++) {
                if (i == 3 || i == 7)
                    tempBuilder.append(" ");
                tempBuilder.append(account.charAt(i));
            }
            tempAccount = tempBuilder.toString();
        }
        binding.descriptionText.setText(String.format(Locale.ENGLISH, getString(R.string.register_verify_des_3), tempAccount));

        binding.titleText.setOnClickListener(this);
        binding.resendText.setOnClickListener(this);
        binding.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.titleText) {
            // The dialog is made once and reused. isAdded keeps a second tap from showing it again
            // while it is still attached.
            if (dialogConfirm == null) {
                dialogConfirm = new DialogConfirm(getString(R.string.register_verify_code_des_1),
                        getString(verifyType == 0 ? R.string.register_verify_code_phone_des_2 : R.string.register_verify_code_email_des_2),
                        true);
                dialogConfirm.setViewClick(null);
            }
            if (!dialogConfirm.isAdded())
                dialogConfirm.show(getChildFragmentManager(), RegisterSmsCodeFragment.class.getName());
        } else if (v == binding.resendText) {
            // Resend is not disabled before the request; it is disabled once the countdown
            // subscribes after a 0 result.
            requestVerifyCode();
        } else if (v == binding.submitButton) {
            String verifyCode = binding.codeInput.getResult();
            // Routes to email or phone with the same rule as requestVerifyCode, so both calls go
            // to the same kind of account.
            if (verifyType != 0)
                verifyEmailCode(verifyCode);
            else
                verifyPhoneCode(verifyCode);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing before the fragment goes away.
        if (dialogConfirm != null && dialogConfirm.isAdded())
            dialogConfirm.dismiss();
        super.onDestroy();
    }
}
