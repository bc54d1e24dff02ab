/*
 * Renames a device. The user ID comes from saved state or the intent. While the user types, a
 * counter shows the trimmed length out of 16, and the confirm button is enabled only for 1 to 16
 * characters. On confirm, the ID and the trimmed name are each encrypted and sent to
 * updateDeviceName. A success response returns the new name to the caller with result code 2 and
 * closes the screen; other codes show a toast.
 */
package dormetro.iotviewapp.main.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilToast;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActEquipmentNameBinding;

import talteto.iotview.com.ComBindAct;

public class DeviceNicknameAct extends ComBindAct<MasterActEquipmentNameBinding> {

    /**
     * Stored and read under the key "EXTRA_ALBUM_DATA", both in the intent and in the saved state.
     */
    private long userId;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_equipment_name;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.confirmButton) {
            // Trimmed the same way as in the length check, so the name sent is the one that was
            // counted.
            String nickname = binding.nameInput.getText().toString().trim();
            HttpObserver updateUseNameObserver = new HttpObserver(this, false) {
                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    int code = httpBody.code;
                    if (code == -401) {
                        return;
                    }
                    // On success the caller receives result code 2, with the new name under
                    // "EXTRA_DEVICE_NAME".
                    if (code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_DEVICE_NAME", nickname);
                        setResult(2, intent);
                        DeviceNicknameAct.this.finish();
                        DeviceNicknameAct.this.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
                    } else if (code == -429) {
                        UtilToast.show(getString(R.string.http_code_429));
                    } else {
                        // Codes other than 0, -401 and -429 show the generic message with the
                        // number, for example "<text> : -7".
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                    }
                }
            };
            disposables.add(updateUseNameObserver);
            // The ID and the name are encrypted separately and sent as two arguments, not as one
            // JSON body.
            String encryptedId = UtilAes.encrypt(userId + "");
            String encryptedName = UtilAes.encrypt(nickname);
            // 1 is passed as the retry argument, as on the share screen.
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().updateDeviceName(encryptedId, encryptedName), updateUseNameObserver, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);

        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("EXTRA_ALBUM_DATA");
        } else {
            // Defaults to 0 when the extra is missing.
            userId = getIntent().getLongExtra("EXTRA_ALBUM_DATA", 0L);
        }

        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces at either end are not counted. For example, "  cam  " counts as 3 and
                // enables the button.
                int length = s.toString().trim().length();
                // An empty or over-long name turns the button off and greys its text. For example,
                // 17 characters shows "17 / 16" and the button is disabled.
                if (length == 0 || length > 16) {
                    binding.confirmButton.setClickable(false);
                    binding.confirmButton.setEnabled(false);
                    binding.confirmButton.setTextColor(ResourcesCompat.getColor(DeviceNicknameAct.this.getResources(), R.color.color99, null));
                } else {
                    binding.confirmButton.setClickable(true);
                    binding.confirmButton.setEnabled(true);
                    binding.confirmButton.setTextColor(ResourcesCompat.getColor(DeviceNicknameAct.this.getResources(), R.color.colorPrimaryDark, null));
                }
                // The counter is refreshed on every change, even when the length is out of range.
                binding.lengthText.setText(String.format(Locale.ENGLISH, "%d / 16", length));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnClickListeners(binding.confirmButton);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // The long is boxed as a Long Serializable, which getLong in onCreate reads back under the
        // same key.
        outState.putSerializable("EXTRA_ALBUM_DATA", userId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as the intent extra, so onCreate reads both sources the same way.
        outState.putLong("EXTRA_ALBUM_DATA", userId);
    }
}
