/*
 * Produces a new empty list of strings on each call.
 */
package dormetro.iotviewapp.main.stream.activity

import java.util.ArrayList

internal object StreamActSdEvents : Function0<ArrayList<String>> {
    override fun invoke() = ArrayList<String>()
}
