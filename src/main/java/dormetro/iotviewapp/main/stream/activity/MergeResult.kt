package dormetro.iotviewapp.main.stream.activity

import libp.camera.tool.UtilFile
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R

/**
 * The file is registered only when the merge succeeded. On failure only a generic error toast is
 * shown.
 */
fun showMergeResult(
    act: SplicingAct,
    isMerge: Boolean,
    filePath: String,
) {
    if (isMerge) {
        UtilFile.onFileSaved(filePath)
        UtilToast.show(act.getString(R.string.equipment_record_saved))
    } else {
        UtilToast.show(act.getString(R.string.equipment_other_err))
    }
}
