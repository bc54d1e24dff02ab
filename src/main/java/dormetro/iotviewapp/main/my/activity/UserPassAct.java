/*
 * Hosts the user-password pages as a navigation graph inside a fragment container, with the
 * intent's extras given to the first page. Back steps through the graph before leaving the screen,
 * and closing slides it out to the right.
 */
package dormetro.iotviewapp.main.my.activity;

import android.os.Bundle;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActUserPassBinding;

import talteto.iotview.com.ComBindAct;

public class UserPassAct extends ComBindAct<MasterActUserPassBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.master_act_user_pass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        // The graph's first page gets the screen's extras (EXTRA_USER) as its arguments
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.rl_user_pass);
        host.getNavController().setGraph(R.xml.user_pass_nav, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // navigateUp fails only at the graph's start page. In that case the normal back handling
        // finishes the activity.
        if (Navigation.findNavController(this, R.id.rl_user_pass).navigateUp())
            return;
        super.onBackPressed();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
