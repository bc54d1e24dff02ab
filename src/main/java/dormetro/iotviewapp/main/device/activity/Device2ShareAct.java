/*
 * Shares a device with another account. The device name, user ID and device ID come from the saved
 * state or the launching intent. Typing in the account field turns the share button on or off. A
 * click checks that the trimmed account is a phone number or an email address. It then puts the
 * IDs, account, name and a JSON permission set from six checkboxes into a map, serializes and
 * encrypts the map, and sends it. The response code picks which toast is shown.
 */
package dormetro.iotviewapp.main.device.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import libp.camera.data.data.UserAuthConfig;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActDeviceShareBinding;

import talteto.iotview.com.ComBindAct;

public class Device2ShareAct extends ComBindAct<MasterActDeviceShareBinding> {

    /**
     * These three values are restored in onCreate and written back in both onSaveInstanceState
     * overloads under the same keys.
     */
    private String deviceName;
    private long userId;
    private long deviceId;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_device_share;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.shareButton) {
            // The account is trimmed before checking and sending. It must be a phone number or an
            // email address; otherwise a toast is shown and no request is made.
            String account = binding.accountInput.getText().toString().trim();
            if (!RegexUtils.isMobileSimple(account) && !RegexUtils.isEmail(account)) {
                UtilToast.show(getString(R.string.account_format_err));
                return;
            }

            // The observer is built before the request so it can be registered and then passed to
            // subscribeWithRetry.
            HttpObserver deviceShareObserver = new HttpObserver(this, true) {
                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    int code = httpBody.code;
                    // -401 ends handling right after super.onNext, with no toast from this method.
                    if (code == -401) {
                        return;
                    }
                    if (code == 0) {
                        UtilToast.show(getString(R.string.share_success));
                    } else if (code == -4028) {
                        UtilToast.show(getString(R.string.http_code_4028));
                    } else if (code == -4031) {
                        UtilToast.show(getString(R.string.http_code_4031));
                    } else if (code == -4037) {
                        UtilToast.show(getString(R.string.http_code_4037));
                    } else if (code == -4040) {
                        UtilToast.show(getString(R.string.http_code_4040));
                    } else if (code == -4041) {
                        UtilToast.show(getString(R.string.http_code_4041));
                    } else if (code == -429) {
                        UtilToast.show(getString(R.string.http_code_429));
                    } else {
                        // Unlisted codes show the error text with the number. For example, code -5
                        // gives "<share_err text> : -5". The English locale keeps the digits
                        // ASCII.
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.share_err), httpBody.code));
                    }
                }
            };
            disposables.add(deviceShareObserver);

            // IDs are sent as decimal strings. A missing intent extra gives "0".
            Map<String, String> map = new HashMap<>();
            map.put("uid", userId + "");
            map.put("did", deviceId + "");
            map.put("account", account);
            map.put("devName", deviceName);

            UserAuthConfig userAuthConfig = new UserAuthConfig();
            // Each permission is 1 if its checkbox is checked and 0 if not.
            userAuthConfig.sd_play = binding.sdPlayOption.isChecked() ? 1 : 0;
            userAuthConfig.cloud_play = binding.cloudPlayOption.isChecked() ? 1 : 0;
            userAuthConfig.ptz = binding.ptzOption.isChecked() ? 1 : 0;
            userAuthConfig.talk = binding.talkOption.isChecked() ? 1 : 0;
            userAuthConfig.push = binding.pushOption.isChecked() ? 1 : 0;
            userAuthConfig.setting = binding.settingOption.isChecked() ? 1 : 0;
            // The permission object is serialized on its own and stored as a string value, so the
            // outer JSON holds it as an escaped JSON string, not a nested object.
            map.put("authConfig", UtilGson.toJson(userAuthConfig));

            // The whole map is serialized to JSON, encrypted as one string, wrapped, and sent to
            // shareDevice, with 1 passed as the retry argument.
            String encrypted = UtilAes.encrypt(UtilGson.toJson(map));
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().shareDevice(UtilHttp.getInstance().wrapData(encrypted)), deviceShareObserver, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);

        // Saved state wins over the intent, so the values survive recreation even if the intent
        // differs.
        if (savedInstanceState != null) {
            deviceName = savedInstanceState.getString("EXTRA_DEVICE_NAME");
            userId = savedInstanceState.getLong("EXTRA_USER_ID");
            deviceId = savedInstanceState.getLong("EXTRA_DEVICE_ID");
        } else {
            deviceName = getIntent().getStringExtra("EXTRA_DEVICE_NAME");
            // Missing extras default to 0; a missing name stays null.
            userId = getIntent().getLongExtra("EXTRA_USER_ID", 0L);
            deviceId = getIntent().getLongExtra("EXTRA_DEVICE_ID", 0L);
        }

        binding.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check here uses the untrimmed text, so spaces alone enable the button. The
                // click then trims them away, the regex check fails, and the format toast is
                // shown.
                binding.shareButton.setBackground(ResourcesCompat.getDrawable(Device2ShareAct.this.getResources(), s.toString().isEmpty() ? R.drawable.shape_bg_confirm_light : R.drawable.shape_bg_confirm_drak, null));
                binding.shareButton.setClickable(!s.toString().isEmpty());
                binding.shareButton.setEnabled(!s.toString().isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.shareButton.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("EXTRA_DEVICE_NAME", deviceName);
        outState.putLong("EXTRA_USER_ID", userId);
        outState.putLong("EXTRA_DEVICE_ID", deviceId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("EXTRA_DEVICE_NAME", deviceName);
        outState.putLong("EXTRA_USER_ID", userId);
        outState.putLong("EXTRA_DEVICE_ID", deviceId);
    }
}
