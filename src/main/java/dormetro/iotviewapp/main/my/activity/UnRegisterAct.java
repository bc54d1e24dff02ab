/*
 * Hosts the account-unregister steps as a navigation graph inside a fragment container, seeding
 * the first page with the launching intent's extras. Back first walks back through the graph's
 * pages, and only closes the screen from the first one. Closing slides the screen out to the
 * right.
 */
package dormetro.iotviewapp.main.my.activity;

import android.os.Bundle;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActUnregisterBinding;

import talteto.iotview.com.ComBindAct;

public class UnRegisterAct extends ComBindAct<MasterActUnregisterBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.master_act_unregister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.id.toolbar, true);
        // The graph's first page gets the screen's extras (EXTRA_USER, EXTRA_VERIFY_CODE_JUMP)
        // as its arguments
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.rl_unregister);
        host.getNavController().setGraph(R.xml.unregister_nav, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // navigateUp returns false once the graph is at its start page. Only then does the
        // activity's own back handling run and finish the screen.
        if (Navigation.findNavController(this, R.id.rl_unregister).navigateUp())
            return;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
