/*
 * Handles the result of an SD-card record search for the playback list and the ruler timeline.
 * Playback index 0 marks a first page, which replaces the shared record list and the ruler's time
 * parts; a later page appends to them. Each record gets the fragment's select-all flag and a
 * colored ruler segment, and the refresh layout is closed as a refresh or a load-more to match the
 * request. On error the activity reloads the back fragment, or the list, timeline and paging are
 * emptied.
 */
package dormetro.iotviewapp.main.stream.activity

import libp.camera.player.data.PlayBackData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.ui.ruler.DataTimeLight

import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.fragment.BackFragment

/**
 * The activity's companion accessors give the shared list, ruler and adapter; the fragment owns
 * the refresh layout and the select-all flag.
 */
internal class SdRecordLoadListener(
    private val activity: StreamAct,
    private val fragment: BackFragment
) :
    OnResult1Listener<ArrayList<PlayBackData>> {
    override fun onStart() {}
    override fun onSuccess(recordsdatas: ArrayList<PlayBackData>) {
        UtilLog.debug(
            SdRecordLoadListener::class.java.getName(),
            "loadsddatas : " + StreamAct.Companion.getSearchText(activity) + " , msg : " + recordsdatas
        )
        if (StreamAct.Companion.getBinding(activity) != null) {
            // On a first page with records, the old records and ruler segments are dropped before
            // the new ones are appended below; a later page keeps them.
            if (recordsdatas.size > 0 && StreamAct.Companion.getPlaybackIndex(activity) == 0) {
                StreamAct.Companion.getRecordList(activity).clear()
                if (fragment.getRefreshLayout() != null) {
                    fragment.getRefreshLayout()!!.resetNoMoreData()
                }
                (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.timePartList.clear()
            }
            // An empty first page does not clear the list or ruler in this method; the reset is
            // left to the activity's resetTimeline.
            if (recordsdatas.size == 0 && StreamAct.Companion.getPlaybackIndex(activity) == 0) {
                UtilLog.debug(
                    SdRecordLoadListener::class.java.getName(),
                    "loadsddatas : " + StreamAct.Companion.getPlayerType(
                        activity
                    ) + " , liveIsPlaying : " + (StreamAct.Companion.getBinding(
                        activity
                    ) as MasterActStreamBinding?)!!.player!!
                        .isPlaying()
                )
                activity.resetTimeline()
            } else if (recordsdatas.size == 0) {
                if (fragment.getRefreshLayout() != null) {
                    fragment.getRefreshLayout()!!.finishLoadMoreWithNoMoreData()
                }
            } else {
                // Only the gesture that started the request is closed: pull-to-refresh for a first
                // page, load-more otherwise.
                if (StreamAct.Companion.getPlaybackIndex(activity) == 0) {
                    if (fragment.getRefreshLayout() != null) {
                        fragment.getRefreshLayout()!!.finishRefresh()
                    }
                } else {
                    if (fragment.getRefreshLayout() != null) {
                        fragment.getRefreshLayout()!!.finishLoadMore()
                    }
                }
                if (fragment.getRefreshLayout() != null) {
                    fragment.getRefreshLayout()!!.setEnableLoadMore(true)
                }
                // Records appended while everything is selected show as selected too, because each
                // one copies the fragment's current select-all flag.
                fragment.setEditLayout(false)
                val isChecked = fragment.isAllChecked
                // Start and end are divided by 1000, offset by the record start time and cast to
                // Int: startTime 125000 with a record start time of 100 gives 125 - 100 = 25.
                for (d in recordsdatas) {
                    d.setChecked(isChecked)
                    StreamAct.Companion.getRecordList(activity).add(d)
                    // Types match ignoring case, so pir and PIR get the same color; any other type
                    // gives the segment a null color.
                    val color =
                        if (d.recordType.equals("PIR", ignoreCase = true)) "#DDF5B354" else if (d.recordType.equals(
                                "KEY",
                                ignoreCase = true
                            )
                        ) "#DD46E3BB" else if (d.recordType.equals(
                                "LIVE",
                                ignoreCase = true
                            )
                        ) "#DD29BFDF" else if (d.recordType.equals(
                                "ALLTIME",
                                ignoreCase = true
                            )
                        ) "#DD10B784" else null
                    (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.timePartList.add(
                        DataTimeLight(
                            (d.startTime / 1000 - StreamAct.Companion.getRecordStartTime(
                                activity
                            )).toInt(),
                            (d.endTime / 1000 - StreamAct.Companion.getRecordStartTime(
                                activity
                            )).toInt(),
                            color
                        )
                    )
                }
                // The adapter may be null, and then only the ruler is updated.
                if (StreamAct.Companion.getBackSdAdapter(activity) != null) {
                    StreamAct.Companion.getBackSdAdapter(activity)!!.notifyDataSetChanged()
                }
                // The ruler list cannot be empty here, because this branch runs only for a
                // non-empty page and each record added a segment; the last entry belongs to the
                // last appended record.
                val lastTime =
                    (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.timePartList[(StreamAct.Companion.getBinding(
                        activity
                    ) as MasterActStreamBinding?)!!.rulerView!!.timePartList.size - 1].start
                // On a first page whose last segment starts after the record start time, the ruler
                // stops moving and jumps to that start; with lastTime 0 or less, or on a later
                // page, it is only redrawn.
                if (lastTime > 0 && StreamAct.Companion.getPlaybackIndex(activity) == 0) {
                    (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.setMoving(
                        false
                    )
                    (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.setTimeIndex(
                        lastTime
                    )
                } else {
                    (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.postInvalidate()
                }
            }
        }
    }

    override fun onError(i: Int, s: String) {
        UtilLog.error(SdRecordLoadListener::class.java.getName(), "loadsddatas i : $i , s : $s")
        if (StreamAct.Companion.getBinding(activity) != null) {
            StreamAct.Companion.refreshControlsState(activity)
            // Retry up to three times unless the device reported code 8000
            if (StreamAct.Companion.getSdRecordState(activity) < 3 && i != 8000) {
                // The retry passes the current state plus one to setTabIndex and reloads the back
                // fragment, and the early return skips the clean-up below.
                StreamAct.Companion.setTabIndex(
                    activity,
                    StreamAct.Companion.getSdRecordState(activity) + 1
                )
                UtilLog.debug(
                    SdRecordLoadListener::class.java.getName(),
                    "loadsddatas onError , liveIsPlaying : " + (StreamAct.Companion.getBinding(
                        activity
                    ) as MasterActStreamBinding?)!!.player!!
                        .isPlaying()
                )
                activity.refreshBackFragment()
                return
            }
            if (StreamAct.Companion.getBinding(activity) == null) {
                return
            }
            // Once retries stop, the list, adapter and ruler are emptied so no records from an
            // earlier page stay beside the empty view.
            StreamAct.Companion.getRecordList(activity).clear()
            if (StreamAct.Companion.getBackSdAdapter(activity) != null) {
                StreamAct.Companion.getBackSdAdapter(activity)!!.notifyDataSetChanged()
            }
            if (StreamAct.Companion.getBackSdAdapter(activity) != null) {
                StreamAct.Companion.getBackSdAdapter(activity)!!.showEmptyView(
                    activity.getString(R.string.http_code_other_2),
                    R.drawable.vector_no_data_ufo
                )
            }
            // As on success, pull-to-refresh or load-more is closed depending on the page index.
            if (StreamAct.Companion.getPlaybackIndex(activity) == 0) {
                if (fragment.getRefreshLayout() != null) {
                    fragment.getRefreshLayout()!!.finishRefresh()
                }
            } else {
                if (fragment.getRefreshLayout() != null) {
                    fragment.getRefreshLayout()!!.finishLoadMore()
                }
            }
            // Load-more stays off until a later non-empty first page calls resetNoMoreData.
            if (fragment.getRefreshLayout() != null) {
                fragment.getRefreshLayout()!!.setNoMoreData(true)
            }
            (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.timePartList.clear()
            (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.rulerView!!.postInvalidate()
        }
    }
}
