/*
 * Handles the device reply to a zoom calibration command. Nothing happens once the binding is
 * cleared or when the code is 0. Any other code shows an error toast and dismisses the loading
 * dialog.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.listener.OnUserDataListener
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

/**
 * 校正变倍
 */
internal class StreamActZoomCalibrationListener(private val act: StreamAct) : OnUserDataListener {

    override fun onUserData(code: Int, message: String) {
        act.binding ?: return
        if (code != 0) {
            UtilToast.show(act.getString(R.string.equipment_other_err))
            act.dismissLoadingDialog()
        }
    }
}
