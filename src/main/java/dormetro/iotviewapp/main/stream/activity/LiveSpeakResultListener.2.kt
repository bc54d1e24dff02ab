package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.listener.OnResult2Listener
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

    internal class LiveSpeakResultListener(private val act: StreamAct) : OnResult2Listener {
        override fun onResult(code: Int, msg: String?) {
            if (act.getBinding() == null) return
            // Only success switches both speak icons to on; failure keeps them and shows an error.
            if (code == 0) {
                act.getBinding()!!.fullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_on)
                act.getBinding()!!.speak.setImageResource(R.mipmap.mip_stream_speak_on)
            } else {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }
    }
