package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.listener.OnResult2Listener
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

class LiveSpeakResultListener : OnResult2Listener {

    private val act : SplicingAct

    constructor(renderz : SplicingAct) {
        act = renderz
    }

    /**
     * Code 0 means success, and both speak icons, full-screen and normal, switch to on. Any other
     * code only shows an error toast and leaves the icons unchanged.
     */
    override fun onResult(code: Int, msg: String?) {
        if (act.binding == null) {
            return
        }

        if (code == 0) {
            act.binding!!.appImageTwelve.setImageResource(R.mipmap.mip_stream_full_speak_on)
            act.binding!!.imageTen.setImageResource(R.mipmap.mip_stream_speak_on)
        } else {
            UtilToast.show(act.getString(R.string.equipment_other_err))
        }
    }

}
