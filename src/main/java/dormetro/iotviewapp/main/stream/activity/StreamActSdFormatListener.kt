/*
 * Handles the result of an SD card format request and acts only on failure. It dismisses the
 * activity's loading dialog, shows the format error toast, and logs the code and message; start
 * and success do nothing.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

internal class StreamActSdFormatListener(private val act: StreamAct):OnResult1Listener<PropertyData>{
    override fun onStart() {
    }

    override fun onSuccess(p: PropertyData) {
    }

    override fun onError(i: Int, s: String) {
        act.dismissLoadingDialog()
        UtilToast.show(act.getString(R.string.sd_format_err))
        UtilLog.error(StreamActSdFormatListener::class.java.name,"sdFormat i : $i , s : $s")
    }
}
