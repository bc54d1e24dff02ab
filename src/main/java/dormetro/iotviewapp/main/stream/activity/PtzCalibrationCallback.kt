/*
 * Reacts to the PTZ calibration layout. It restyles the calibration button and the finish control
 * as calibration finishes or confirmation toggles. It also sends each chosen calibration point to
 * the player as JSON user data. Sending a point opens the loading dialog, and the reply callback
 * closes it, with an error toast, only when the code is nonzero.
 */
package dormetro.iotviewapp.main.stream.activity

import androidx.core.content.res.ResourcesCompat

import java.util.Locale

import libp.camera.player.ui.PtzCalibrationLayout
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

/**
 * PTZ 校准监听器
 */
internal class PtzCalibrationCallback(private val act: StreamAct) : PtzCalibrationLayout.OnPtzCalibrationListener {
    /**
     * Fixed x targets of a 3×3 grid; a position picks its column with % 3.
     */
    private val calibrationXs = intArrayOf(428, 1280, 2132)
    /**
     * Fixed y targets of the same grid; a position picks its row with / 3.
     */
    private val calibrationYs = intArrayOf(400, 760, 1120)
    /**
     * The finish control is enabled and coloured from isFinish on every call, but the button text
     * and colour change only when calibration has finished.
     */
    override fun onCalibrationFinished(isFinish: Boolean) {
        if (isFinish) {
            act.binding.tvPtzCalibration.setText(R.string.ptz_calibration_reset)
            act.binding.tvPtzCalibration.setBackgroundColor(
                ResourcesCompat.getColor(
                    act.resources,
                    R.color.ffffd000,
                    null
                )
            )
        }
        act.binding.clPtzCalibrationFinish.isEnabled = isFinish
        act.binding.clPtzCalibrationFinish.setBackgroundColor(
            ResourcesCompat.getColor(
                act.resources,
                if (isFinish) R.color.colorPrimaryDark else R.color.color9D,
                null
            )
        )
    }

    /**
     * The px and py given by the layout are not sent; the grid values are sent instead. For
     * example, position 5 gives column 2 and row 1, so x is 2132 and y is 760, and the JSON
     * carries these values with pos 5. Position must be 0 to 8, or the row lookup runs past the
     * array.
     */
    override fun onCalibrationPointSet(px: Int, py: Int, position: Int) {
        val x = calibrationXs[position % 3]
        val y = calibrationYs[position / 3]
        act.showLoadingDialog()
        val json = java.lang.String.format(
            Locale.ENGLISH,
            "{\"data\":{\"ptz_cali\":\"set\",\"px\":%d,\"py\":%d,\"pos\": %d}}",
            x,
            y,
            position
        )
        act.binding.player.sendUserData(json) { code, msg -> onCalibrationSetResult(act, code, msg) }
    }

    override fun onCalibrationConfirmChanged(isComfirm: Boolean) {
        act.binding.tvPtzCalibration.setText(
            if (isComfirm) R.string.ptz_calibration_reset else R.string.ptz_calibration_comfirm
        )
        act.binding.tvPtzCalibration.setBackgroundColor(
            ResourcesCompat.getColor(
                act.resources,
                if (isComfirm) R.color.ffffd000 else R.color.ffffa000,
                null
            )
        )
    }

    companion object {
        /**
         * A zero code leaves the loading dialog open; this callback closes it only on failure.
         */
        private fun onCalibrationSetResult(act: StreamAct, code: Int, msg: String?) {
            if (act.binding == null) return
            if (code != 0) {
                UtilToast.show(act.getString(R.string.equipment_other_err))
                act.dismissLoadingDialog()
            }
        }
    }
}
