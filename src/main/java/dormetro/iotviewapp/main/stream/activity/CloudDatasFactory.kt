/*
 * Each invocation returns a new empty mutable list of cloud data entries.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.CloudData

internal object CloudDatasFactory : () -> ArrayList<CloudData> {
    override fun invoke(): ArrayList<CloudData> = ArrayList()
}
