package dormetro.iotviewapp.main.push;

import android.content.Intent;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.signature.ObjectKey;

import libp.camera.data.data.Device;
import libp.camera.tool.UtilSSLValue;
import libp.camera.tool.glide.GlideApp;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActPushBinding;
import talteto.iotview.com.ComBindAct;

/**
 * The doorbell and SOS popup that UtilPush opens with the notification of a button push (extras
 * EXTRA_DEVICE_ID, EXTRA_EVENT_IMAGE, EXTRA_NOTIFI_ID): the device's name, the event's picture
 * and time. Open plays the device the way a tap on the notification does; both buttons close the
 * popup together with its notification.
 */
public class PushAct extends ComBindAct<MasterActPushBinding> {

    private Device device;
    private int notifiId;

    @Override
    public int getLayoutId() {
        return R.layout.master_act_push;
    }

    @Override
    public void initViews() {
        device = (Device) getIntent().getSerializableExtra("EXTRA_DEVICE_ID");
        notifiId = getIntent().getIntExtra("EXTRA_NOTIFI_ID", 0);
        binding.tvPushEquipmentName.setText(device.getDevName());
        binding.tvPushEquipmentTime.setText(TimeUtils.getNowString());
        // The same signature as UtilPush's fetch, so the picture comes from Glide's cache.
        GlideApp.with(this).load(getIntent().getStringExtra("EXTRA_EVENT_IMAGE"))
                .signature(new ObjectKey(UtilSSLValue.getCachedAesKey())).into(binding.ivPushEquipmentSnap);
        setOnClickListeners(binding.ivPushEquipmentClose, binding.ivPushEquipmentOpen);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivPushEquipmentOpen) {
            Intent intent = new Intent(this, PushBroadcastAct.class);
            intent.putExtra("EXTRA_TYPE_PUSH", "EVENT");
            intent.putExtra("EXTRA_DEVICE_ID", device);
            startActivity(intent);
        }
        close();
    }

    /** Also called by the main screen once it is up. */
    public void close() {
        NotificationManagerCompat.from(this).cancel(notifiId);
        finish();
    }
}
