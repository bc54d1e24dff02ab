package dormetro.iotviewapp.main.stream.activity

import libp.camera.tool.UtilFile
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

/**
 * Reports the result of merging a playback recording to the user.
 */
internal suspend fun StreamAct.notifyMergeResult(isMerge: Boolean, path: String) {
    // On success the file at path goes to refreshMedia before the saved toast. Failure only shows
    // a generic error.
    if (isMerge) {
        UtilFile.onFileSaved(path)
        UtilToast.show(getString(R.string.equipment_record_saved))
    } else {
        UtilToast.show(getString(R.string.equipment_other_err))
    }
}
