/*
 * Hosts a navigation-graph binding flow for the User passed under "EXTRA_USER", and closes at once
 * if none arrives. A destination listener records the current screen id. onBackPressed uses that
 * id to either show a reusable exit-confirmation dialog on the two finishing screens or step back
 * through the graph. The user is written to the saved-state bundle, so a recreated activity reads
 * it from there instead of the intent.
 */
package dormetro.iotviewapp.binddev.activity

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.alibaba.android.arouter.facade.annotation.Route
import libp.camera.data.data.User
import dormetro.iotviewapp.binddev.R
import dormetro.iotviewapp.binddev.databinding.BindActBinding
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

@Route(path = "/bind/AddAct")
open class BindActivity : ComBindAct<BindActBinding>() {

    /**
     * Set in onCreate only when a User was found; the early finish path leaves it unset.
     */
    private lateinit var user: User
    private var dialog: DialogDes_1? = null

    /**
     * Stays 0 until the first destination callback, so back presses before that never show the
     * dialog.
     */
    private var destinationId: Int = 0
    private var finishing = false

    private val extras = HashMap<Any, Any>()

    private fun onCancelDialog(view: View) {
        dialog!!.dismiss()
    }

    private fun onExitDialogConfirm(view: View) {
        dialog!!.dismiss()
        finish()
    }

    private fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        destinationId = destination.id
    }

    override fun finish() {
        finishing = true
        super.finish()
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out)
    }

    override fun getLayoutId(): Int {
        return R.layout.bind_act
    }

    override fun initViews() {
    }

    override fun onBackPressed() {
        // On the finishing screens, ask before leaving the binding flow
        if (destinationId == R.id.finish_bind_frag || destinationId == R.id.finish_4g_bind_frag) {

            // Built on the first back press from a finishing screen and reused on later ones.
            if (dialog == null) {
                dialog = DialogDes_1(getString(R.string.binding), getString(R.string.binding_exit), true)
                dialog!!.setButtonListeners(
                    View.OnClickListener { onCancelDialog(it) },
                    View.OnClickListener { onExitDialogConfirm(it) })
            }

            // Showing a dialog fragment that is already added would throw, so a repeated back
            // press while it is open does nothing more.
            if (!dialog!!.isAdded) {
                dialog!!.show(supportFragmentManager, BindActivity::class.java.name)
            }
            return
        }

        // navigateUp returns false at the graph's start destination; only then does the default
        // back handling close the activity.
        if (!Navigation.findNavController(this, R.id.rl_bind_content).navigateUp()) {
            finishing = true
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved bundle takes priority over the intent, so recreation reuses the user written by
        // onSaveInstanceState.
        val user = if (savedInstanceState != null) {
            savedInstanceState.getSerializable("EXTRA_USER") as User?
        } else {
            intent.getSerializableExtra("EXTRA_USER") as User?
        }

        if (user == null) {
            finish()
            return
        }

        this.user = user

        Navigation.findNavController(this, R.id.rl_bind_content)
            .addOnDestinationChangedListener { controller: NavController, destination: NavDestination, bundle: Bundle? ->
                onDestinationChanged(
                    controller,
                    destination,
                    bundle
                )
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            if (dialog!!.isAdded) {
                dialog!!.dismiss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("EXTRA_USER", user)
    }

    /**
     * Returns the live map, not a copy, so entries put by one caller are seen by every later
     * caller.
     */
    fun getExtras(): HashMap<Any, Any> {
        return extras
    }

    // The build compiles against the whole framework, whose ContextWrapper has a hidden getUser()
    // (a UserHandle); apps don't see it, so this overrides nothing.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUser(): User {
        return user
    }
}
