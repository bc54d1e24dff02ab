package dormetro.iotviewapp.main.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import libp.camera.data.UtilMyRoom;
import libp.camera.data.data.User;
import libp.camera.http.HttpApi;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilARouter;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragVerifyCodeBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * The verify-code step of a navigation graph: a code is sent to the account of the argument
 * EXTRA_USER and entered here. With EXTRA_VERIFY_CODE_JUMP "UnRegister" the code deletes the
 * account and the app returns to login; otherwise the graph's action verify_code_next gets these
 * arguments and the code as EXTRA_VERIFY_CODE.
 */
public class VerifyCodeFragment extends ComBindFrag<MainFragVerifyCodeBinding> implements View.OnClickListener {

    private User user;

    /** The phone number, or the email address when there is no phone number. */
    public static String account(User user) {
        return TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone();
    }

    /** Subscribes the fragment to the request: code 0 runs onSuccess, another shows its toast. */
    public static void request(ComBindFrag<?> fragment, Observable<HttpBody> call, Runnable onSuccess) {
        HttpObserver observer = new HttpObserver(fragment.getActivity(), true) {
            @Override
            public void onNext(HttpBody body) {
                super.onNext(body);
                switch (body.code) {
                    case 0:
                        onSuccess.run();
                        break;
                    case -401:
                        break;
                    case -4012:
                    case -4013:
                        UtilToast.show(fragment.getString(R.string.http_code_4012_13));
                        break;
                    case -4035:
                        UtilToast.show(fragment.getString(R.string.http_code_4035));
                        break;
                    case -4039:
                        UtilToast.show(fragment.getString(R.string.http_code_4039));
                        break;
                    case -429:
                        UtilToast.show(fragment.getString(R.string.http_code_429));
                        break;
                    default:
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", fragment.getString(R.string.http_code_other_1), body.code));
                        break;
                }
            }
        };
        fragment.disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(call, observer, 1);
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_verify_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User) requireArguments().getSerializable("EXTRA_USER");
        // Once per visit: coming back to this page from the next one sends no new code
        if (savedInstanceState == null)
            sendCode();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        binding.tvVerifyCodeDes.setText(getString(R.string.register_verify_des_3, account(user)));
        binding.tvVerifyCodeResend.setOnClickListener(this);
        binding.vfVerifyCode.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                onCodeEntered(content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvVerifyCodeResend)
            sendCode();
    }

    private void sendCode() {
        HttpApi api = UtilHttp.getInstance().getApi();
        Map<String, Object> params = new HashMap<>();
        boolean phone = !TextUtils.isEmpty(user.getPhone());
        if (phone) {
            // as at registration, phone codes go out with country "+86"
            params.put("country", "+86");
            params.put("phone", user.getPhone());
        } else {
            params.put("email", user.getEmail());
        }
        Map<String, String> body = UtilHttp.getInstance().wrapData(UtilAes.encrypt(UtilGson.toJson(params)));
        request(this, phone ? api.sendPhoneCode(body) : api.sendEmailCode(body), () -> { });
    }

    private void onCodeEntered(String code) {
        // emptied, so that a refused code can be entered again, here or back from the next page
        // (a code restored into the field would go on again)
        binding.vfVerifyCode.setText("");
        Bundle args = requireArguments();
        if (!"UnRegister".equals(args.getString("EXTRA_VERIFY_CODE_JUMP"))) {
            Bundle next = new Bundle(args);
            next.putString("EXTRA_VERIFY_CODE", code);
            navigate(R.id.verify_code_next, next, getNavOptions());
            return;
        }
        request(this, UtilHttp.getInstance().getApi().unregisterUser(UtilAes.encrypt(String.valueOf(user.getId())),
                UtilAes.encrypt(account(user)), UtilAes.encrypt(code)), () -> {
            // The account is gone: its session ends as at logout (the stored user and devices go)
            // and login opens in a new task
            UtilMyRoom.instance().delAllUser();
            UtilMyRoom.instance().delAllDevice();
            UtilHttp.getInstance().setUserToken("");
            UtilHttp.getInstance().setSecondDomain("");
            UtilSharedPre.putString("SHARE_TOKEN_USER", "");
            UtilARouter.build("/register/LoginAc", false, -1, -1)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        });
    }
}
