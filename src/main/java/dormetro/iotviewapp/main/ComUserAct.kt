package dormetro.iotviewapp.main

import dormetro.iotviewapp.main.databinding.MasterActBinding
import libp.camera.data.data.User
import talteto.iotview.com.ComBindAct

/**
 * ComMainAct's signed-in user and its getter. The build compiles against the whole framework,
 * whose ContextWrapper has a hidden getUser() (a UserHandle) that apps don't see: javac refuses a
 * getUser() of another type there, Kotlin lets it stand beside the hidden one.
 */
abstract class ComUserAct : ComBindAct<MasterActBinding>() {

    /**
     * Set in onCreate from saved state or the EXTRA_USER intent extra. Later code uses it without
     * null checks, so the activity must be started with a User extra.
     */
    @JvmField
    protected var user: User? = null

    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun getUser(): User = user!!
}
