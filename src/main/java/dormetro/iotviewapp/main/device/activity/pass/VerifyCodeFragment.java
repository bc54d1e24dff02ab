package dormetro.iotviewapp.main.device.activity.pass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import libp.camera.data.data.User;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilToast;
import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragVerifyCodeBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * A forgotten password: a verify code is sent to the user's phone number (or, without one, email
 * address); the code entered stands in for the current password in the next step.
 */
public class VerifyCodeFragment extends ComBindFrag<MainFragVerifyCodeBinding> {

    private String account;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_verify_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = ((DevicePassAct) requireActivity()).user;
        account = TextUtils.isEmpty(user.phone) ? user.email : user.phone;
        // once, not again when the step is back on screen
        if (savedInstanceState == null) {
            sendCode();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.tvVerifyCodeDes.setText(getString(R.string.verify_code_sent, account));
        binding.tvVerifyCodeResend.setOnClickListener(v -> sendCode());
        binding.vfVerifyCode.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                Bundle args = new Bundle();
                args.putString(DevicePassInputFragment.ARG_VERIFY_CODE, content);
                binding.vfVerifyCode.setText("");
                navigate(R.id.device_pass_input_frag, args, getNavOptions());
            }
        });
    }

    private void sendCode() {
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == 0 || httpBody.code == -401) {
                    return;
                }
                if (httpBody.code == -4035) {
                    UtilToast.show(getString(R.string.http_code_4035));
                } else if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        Map<String, String> params = new HashMap<>();
        boolean email = account.contains("@");
        params.put(email ? "email" : "phone", account);
        String data = UtilAes.encrypt(UtilGson.toJson(params));
        UtilHttp.getInstance().subscribeWithRetry(email ? UtilHttp.getInstance().getApi().sendEmailCode(UtilHttp.getInstance().wrapData(data))
                : UtilHttp.getInstance().getApi().sendPhoneCode(UtilHttp.getInstance().wrapData(data)), observer, 0);
    }
}
