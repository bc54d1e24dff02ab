/*
 * Each invocation creates a new, unshared empty list of playback entries.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PlayBackData

internal object DataBackSdListFactory : () -> ArrayList<PlayBackData> {
    override fun invoke(): ArrayList<PlayBackData> = ArrayList()
}
