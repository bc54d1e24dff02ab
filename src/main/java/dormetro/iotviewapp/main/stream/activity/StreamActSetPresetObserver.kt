/*
 * Handles the HTTP reply for one preset position. After the base observer has processed it, codes
 * 0 and -401 end silently and any other code logs the position. shouldShowErrorToast returns
 * false.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.tool.UtilLog

/**
 * 删除预置点
 */
class StreamActSetPresetObserver(act: StreamAct, private val position: Int) : HttpObserver(act, false) {
    override fun onNext(value: HttpBody) {
        super.onNext(value)
        when (value.code) {
            -401 -> return
            0 -> {}
            else -> UtilLog.error(StreamActSetPresetObserver::class.java.name, " error delete device_d_pos $position")
        }
    }

    override fun shouldShowErrorToast() = false
}
