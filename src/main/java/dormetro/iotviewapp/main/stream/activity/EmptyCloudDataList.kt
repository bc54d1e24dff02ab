/*
 * Produces a new, empty CloudData list each time it is invoked as a function.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.CloudData

internal object EmptyCloudDataList: () -> ArrayList<CloudData>  {
    override operator fun invoke(): ArrayList<CloudData> {
        return ArrayList()
    }
}
