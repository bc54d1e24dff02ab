/*
 * A settings menu that sends four tappable rows to other screens: the about screen, two bundled
 * HTML pages shown in the shared web screen, and the account-unregister flow. Each new screen
 * slides in from the right while this one stays in place. Closing this screen plays the reverse
 * slide.
 */
package dormetro.iotviewapp.main.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import libp.camera.data.data.User;
import libp.camera.tool.UtilActivity;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActMySettingBinding;

import talteto.iotview.com.ComBindAct;
import talteto.iotview.com.ComWebAct;

public class MySettingAct extends ComBindAct<MasterActMySettingBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.master_act_my_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        // Makes this activity the click handler for all four rows. onClick tells them apart by
        // comparing the tapped view against the binding fields.
        setOnClickListeners(binding.itemAbout, binding.itemPrivacyPolicy, binding.itemServiceAgreement, binding.itemUnregister);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.itemAbout) { //关于
            startActivity(new Intent(this, AboutVerAct.class));
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);

        } else if (v == binding.itemPrivacyPolicy) { //隐私条款
            Intent intent = new Intent(this, ComWebAct.class);
            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.privacy_polocy));
            // The page is read from the app's packaged assets, so it opens without a network
            // connection.
            intent.putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/privacy.html");
            intent.putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);

        } else if (v == binding.itemServiceAgreement) { //服务条款
            Intent intent = new Intent(this, ComWebAct.class);
            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.service_agreement));
            intent.putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/termsofservice.html");
            intent.putExtra("EXTRA_ATC_WEB_URL_LOAD", true);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);

        } else if (v == binding.itemUnregister) { //注销
            // The user comes from the running main activity, which the activity-stack helper finds
            // by its class name. If that activity is not open, the tap does nothing.
            ComMainAct act = (ComMainAct) UtilActivity.getInstance().findActivity("ComMainAct");
            if (act != null) {
                User user = act.getUser();
                Intent intent = new Intent(this, UnRegisterAct.class);
                intent.putExtra("EXTRA_USER", user);
                // This launch is tagged with the value "UnRegister" under the verify-code jump
                // key. The unregister screen passes this tag and the user to its navigation
                // graph's first page.
                intent.putExtra("EXTRA_VERIFY_CODE_JUMP", "UnRegister");
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);

            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
