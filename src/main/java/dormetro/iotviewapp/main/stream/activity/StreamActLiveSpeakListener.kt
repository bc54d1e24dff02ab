/*
 * Handles StreamAct's result for turning on live talk: code 0 switches both speak icons, the
 * full-screen one and the normal one, to their on state; any other code shows an error toast.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.listener.OnUserDataListener
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

    internal class StreamActLiveSpeakListener(private val act: StreamAct) : OnUserDataListener {
        override fun onUserData(code: Int, msg: String) {
            // The result can come after the activity's views are gone, so nothing is touched then.
            if (act.binding == null) return
            if (code == 0) {
                act.binding.ivStreamLiveFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_on)
                act.binding.ivStreamLiveSpeak.setImageResource(R.mipmap.mip_stream_speak_on)
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }
    }
