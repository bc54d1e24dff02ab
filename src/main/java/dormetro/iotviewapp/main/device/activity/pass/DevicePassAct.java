package dormetro.iotviewapp.main.device.activity.pass;

import android.content.Intent;
import android.os.Bundle;

import androidx.navigation.Navigation;

import libp.camera.data.data.User;
import libp.camera.data.data.UserDevice;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MainActDevicePassBinding;

import talteto.iotview.com.ComBindAct;

/**
 * The device password of one of the user's own devices (device menu): its steps (xml
 * device_pass_nav) set a password, change it with the current one or with a verify code sent to
 * the user's account, or remove it. The device list gets the new password back with result 4
 * (EXTRA_DEVICE_PASS, "" once removed).
 */
public class DevicePassAct extends ComBindAct<MainActDevicePassBinding> {

    UserDevice userDevice;
    User user;

    @Override
    public int getLayoutId() {
        return R.layout.main_act_device_pass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // read before the steps' fragments are made
        userDevice = (UserDevice) getIntent().getSerializableExtra("EXTRA_USER_DEVICE_INFO");
        user = (User) getIntent().getSerializableExtra("EXTRA_USER");
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
    }

    /** The device's password is saved on the server ("" removed): the list is told, and the screen closes. */
    void onPasswordSaved(String password) {
        userDevice.device.setPassword(password);
        setResult(4, new Intent().putExtra("EXTRA_DEVICE_PASS", password));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back steps up the graph first; the screen closes at its start.
        if (Navigation.findNavController(this, R.id.rl_device_pass).navigateUp())
            return;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
