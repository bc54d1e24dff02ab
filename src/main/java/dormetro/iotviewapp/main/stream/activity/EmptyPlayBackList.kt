/*
 * Produces a new, empty PlayBackData list each time it is invoked as a function.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PlayBackData

internal object EmptyPlayBackList : () -> ArrayList<PlayBackData> {
    override operator fun invoke(): ArrayList<PlayBackData> {
        return ArrayList()
    }
}
