/*
 * Shows the installed app version under a toolbar with a working back button, and slides out to
 * the right when closed.
 */
package dormetro.iotviewapp.main.my.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActAboutVerBinding;

import talteto.iotview.com.ComBindAct;

public class AboutVerAct extends ComBindAct<MasterActAboutVerBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.master_act_about_ver;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        // The label is the localized caption, then one space, then the version name read from the
        // app's package info.
        binding.tvVersion.setText(String.format("%s %s", getString(R.string.cur_version), AppUtils.getAppVersionName()));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
