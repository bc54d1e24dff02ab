package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PlayBackData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.ui.ruler.DataTimeLight

import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.stream.fragment.BackFragment

/**
 * Receives SD playback records. playbackMode 0 marks a first page, and other values append to the
 * existing list and ruler.
 */
class SdDataLoadListener : OnResult1Listener<ArrayList<PlayBackData>> {

    private val act : SplicingAct
    private val  fragment: BackFragment

    constructor(renderz : SplicingAct,fragmentz: BackFragment) {
        act = renderz
        fragment = fragmentz
    }

    override fun onSuccess(msg: ArrayList<PlayBackData>) {

        UtilLog.debug(SdDataLoadListener::class.java.name, "loadsddatas : " + act.recordTitleTwo + " , msg : " + msg)

        if (act.binding == null) {
            return
        }

        // On the first page, reset state before inserting the newly loaded SD records.
        if (!msg.isEmpty() && act.playbackMode == 0) {
            act.cloudList.clear()
            fragment.getRefreshLayout()?.D()
            // Ruler segments are cleared together with the list, because the loop adds one segment
            // per record.
            act.binding!!.secondRuler.getTimePartList().clear()
        }

        if (msg.isEmpty() && act.playbackMode == 0) {
            act.clearSdData()
        } else if (msg.isEmpty()) {
            // Later pages: keep the existing records.
            fragment.getRefreshLayout()?.q()
        } else {
            if (act.playbackMode == 0) {
                fragment.getRefreshLayout()?.r()
            } else {
                fragment.getRefreshLayout()?.m()
            }
            fragment.getRefreshLayout()?.E(true)
            fragment.setEditLayout(false)

            val allChecked = fragment.isAllChecked

            for (playBackData in msg) {
                // New records follow the fragment's select-all state, so a fully checked list
                // stays fully checked.
                playBackData.setChecked(allChecked)
                act.cloudList.add(playBackData)
                // Record types other than the four listed pass a null colour to their segment.
                var colorTwo: String? = null
                if (playBackData.getRecordType().equals("PIR", ignoreCase = true)) {
                    colorTwo = "#DDF5B354"
                } else if (playBackData.getRecordType().equals("KEY", ignoreCase = true)) {
                    colorTwo = "#DD46E3BB"
                } else if (playBackData.getRecordType().equals("LIVE", ignoreCase = true)) {
                    colorTwo = "#DD29BFDF"
                } else if (playBackData.getRecordType().equals("ALLTIME", ignoreCase = true)) {
                    colorTwo = "#DD10B784"
                }
                // Start and end are in milliseconds, and Long division truncates. Example: start
                // 1,000,500,000 ms with baseTime 1,000,000 s gives segment start 500.
                act.binding!!.secondRuler.getTimePartList()
                    .add(DataTimeLight(((playBackData.getStartTime() / 1000) - act.baseTime).toInt(), ((playBackData.getEndTime() / 1000) - act.baseTime).toInt(), colorTwo)) // Ruler timestamp is measured in seconds.
            }
            act.sdAdapter?.notifyDataSetChanged()
            // The last segment always exists here, because msg held at least one record and each
            // record added one.
            val i = (act.binding!!.secondRuler.getTimePartList()[act.binding!!.secondRuler.getTimePartList().size - 1] as DataTimeLight).start
            // Only a first page whose last segment starts above zero moves the ruler to it. In
            // every other case the ruler just redraws.
            if (i > 0 && act.playbackMode == 0) {
                act.binding!!.secondRuler.setMoving(false)
                act.binding!!.secondRuler.setTimeIndex(i)
            } else {
                act.binding!!.secondRuler.postInvalidate()
            }
        }
    }

    override fun onError(i: Int, s: String) {

        UtilLog.error(
            SdDataLoadListener::class.java.name,
            "loadsddatas i : $i , s : $s"
        )

        if (act.binding == null) {
            return
        }

        // Runs on every error that still has a binding, before either branch.
        act.resetSdLoading()

        // Error code 8000, or playSpeedIndex 3 or more, skips refreshSettings. The list and ruler
        // are then cleared and the no-data error is shown.
        if (act.playSpeedIndex < 3 && i != 8000) {
            act.zoomIndex = act.playSpeedIndex + 1
            act.refreshSettings()
        } else {

            if (act.binding == null) {
                return
            }

            act.cloudList.clear()
            act.sdAdapter?.notifyDataSetChanged()
            fragment.showCloudError(act.getString(R.string.http_code_other_2), R.drawable.vector_no_data_ufo)

            if (act.playbackMode == 0) {
                fragment.getRefreshLayout()?.r()
            } else {
                fragment.getRefreshLayout()?.m()
            }

            fragment.getRefreshLayout()?.G(true)
            act.binding!!.secondRuler.getTimePartList().clear()
            act.binding!!.secondRuler.postInvalidate()
        }
    }

    override fun onStart() {

    }

}
