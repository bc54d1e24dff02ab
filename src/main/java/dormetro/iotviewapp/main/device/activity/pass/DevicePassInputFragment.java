/*
 * Runs a small state machine over completed code entries: oldPass and newPass fill in turn, a
 * mismatch on the repeat clears only newPass, and the last matching entry, or when removing the
 * current password alone, triggers save. save encrypts each field with UtilAes and picks the
 * verify-code request or the old-password request. On the reply it either hands the password to
 * DevicePassAct or shows an error and starts over.
 */
package dormetro.iotviewapp.main.device.activity.pass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;

import java.util.Locale;

import io.reactivex.Observable;

import libp.camera.http.HttpApi;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilToast;
import libp.camera.ui.verify.ViewVerifyCode;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainFragDevicePassInputBinding;

import talteto.iotview.com.ComBindFrag;

/**
 * Entry of the six-digit passwords, one after the other: the current one (when the device has one
 * and no verify code stands in for it), then the new one twice; to remove the password, only the
 * current one. The server then saves it.
 */
public class DevicePassInputFragment extends ComBindFrag<MainFragDevicePassInputBinding> {

    /** true: the password is removed. */
    static final String ARG_CLEAR = "EXTRA_DEVICE_PASS_CLEAR";
    /** The verify code that stands in for the current password. */
    static final String ARG_VERIFY_CODE = "EXTRA_VERIFY_CODE";

    private boolean clear;
    private String verifyCode;
    /**
     * needOld decides whether the first entry is taken as the current password.
     */
    private boolean needOld;
    /**
     * oldPass and newPass stay null until entered, and restart() sets both back to null.
     */
    private String oldPass;
    private String newPass;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.main_frag_device_pass_input;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Missing arguments, as when the first step navigates with null, act as an empty bundle:
        // clear is false and there is no verify code.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        clear = args.getBoolean(ARG_CLEAR);
        verifyCode = args.getString(ARG_VERIFY_CODE);
        // A verify code replaces the current password, so with one, or with no password set, the
        // first entry is already the new password.
        needOld = verifyCode == null && !TextUtils.isEmpty(((DevicePassAct) requireActivity()).userDevice.device.getPassword());
        restart();
        // Only onComplete acts; onTextChange does nothing.
        binding.vfDevicePassInput.setOnCodeFinishListener(new ViewVerifyCode.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
            }

            @Override
            public void onComplete(View view, String content) {
                onEntered(content);
            }
        });
    }

    private void restart() {
        oldPass = null;
        newPass = null;
        ask(needOld ? R.string.device_pass_old : R.string.lbl_device_pass_new);
    }

    private void ask(int title) {
        binding.tvDevicePassInputTitle.setText(title);
        binding.vfDevicePassInput.setText("");
    }

    /**
     * Example of changing a set password: 111111 goes to oldPass, 222222 to newPass, 222223
     * mismatches and clears newPass only, and then 222222 entered twice is saved.
     */
    private void onEntered(String pass) {
        if (needOld && oldPass == null) {
            oldPass = pass;
            if (clear) {
                // Removal sends an empty password right after the current one, with no new entry
                // asked.
                save("");
            } else {
                ask(R.string.lbl_device_pass_new);
            }
        } else if (newPass == null) {
            newPass = pass;
            ask(R.string.device_pass_again);
        } else if (!newPass.equals(pass)) {
            UtilToast.show(getString(R.string.device_pass_mismatch));
            // oldPass is kept, so only the new password is asked again.
            newPass = null;
            ask(R.string.lbl_device_pass_new);
        } else {
            save(pass);
        }
    }

    /** Saves the password ("" removes it) with the current one or the verify code. */
    private void save(String pass) {
        DevicePassAct act = (DevicePassAct) requireActivity();
        HttpObserver observer = new HttpObserver(act, true) {
            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                int code = httpBody.code;
                // -401 stops here: no toast and no restart.
                if (code == -401) {
                    return;
                }
                if (code == 0) {
                    UtilToast.show(getString(pass.isEmpty() ? R.string.device_pass_cleared : R.string.device_pass_saved));
                    act.onPasswordSaved(pass);
                    return;
                }
                if (code == -4030) {
                    UtilToast.show(getString(R.string.device_play_pass_dialog_error));
                } else if (code == -4012 || code == -4013) {
                    // the code is to be entered again
                    UtilToast.show(getString(R.string.http_code_4012_13));
                    // Returning early skips restart(), since this step is left.
                    NavHostFragment.findNavController(DevicePassInputFragment.this).navigateUp();
                    return;
                } else if (code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), code));
                }
                // Every other failure starts the entry over, dropping oldPass as well as newPass.
                restart();
            }
        };
        // Added to the fragment's disposables so the request can be disposed with them.
        disposables.add(observer);
        HttpApi api = UtilHttp.getInstance().getApi();
        // The device id is turned into a string before encryption.
        String did = UtilAes.encrypt(act.userDevice.device.getId() + "");
        // The type is 1 for an empty password, which is a removal, and 0 otherwise.
        String type = UtilAes.encrypt(pass.isEmpty() ? "1" : "0");
        // A verify code, when given, is used instead of the current password; without one, a null
        // oldPass is sent as an empty string.
        Observable<HttpBody> call = verifyCode != null
                ? api.changeDevicePasswordByVerify(did, UtilAes.encrypt(pass), UtilAes.encrypt(verifyCode), type)
                : api.changeDevicePasswordByOld(did, UtilAes.encrypt(pass), UtilAes.encrypt(oldPass == null ? "" : oldPass), type);
        UtilHttp.getInstance().subscribeWithRetry(call, observer, 1);
    }
}
