package dormetro.iotviewapp.main.stream.activity

import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import java.util.Locale
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.ui.ruler.DataTimeLight
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var playMode = 0
    private var displayMode = 0
    private var backAdapter: BackAdapter? = null
    private var sdAdapter: BackSDAdapter? = null
    private var guardState = 0
    private var fullscreenMode = false
    private var zoomEnabled = false
    private var lensZoomEnabled = false
    private var hasPtzControl = false
    private var hasFeatureFlag40000 = false
    private var isCloudLoaded = false
    private var dialogInput: DialogInput? = null
    private var retryCount = 0
    private var cloudStartTime: Long = 0
    private var cloudEndTime: Long = 0
    private var cloudAdapter: BackCloudAdapter? = null
    private var isFullScreen = false
    private var scale = 0f
    private var channel = 0
    private var dialogQuickSetting: DialogQuickSetting? = null
    private var dialogDes: DialogDes_1? = null
    private var lastClickTime: Long = 0
    private var audioOff = false
    private var isInSubview = false
    private var mSplitIsBack = false
    private var subscription: Disposable? = null

    // true while the player controls are hidden
    private var controlsHidden = false
    private var timerDisposable: Disposable? = null
    private var selectedIndex = -1
    private var isFirstLoad = true
    private var isFirstResume = true
    private var selectedTime: Long = -1L
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val sdRecordSaveList by lazy { ArrayList<Any>() }
    private var cloudPath: String = ""
    private var cloudContext: String = ""
    private var selectedDateIndex = -1
    private val sdDates by lazy { ArrayList<String>() }
    private val cloudDataList by lazy { ArrayList<CloudData>() }
    private var zoomState = 0
    private var zoomStep = 0
    private val handler: Handler
    private val maxWidth: Int
    private val maxHeight: Int
    private val netStatListener: OnNetStatListener

    /**
     * Loads one page of cloud events into cloudDataList and the ruler. i == 0 is the normal load.
     * i == 1 only adds a toast on success and ignores errors without touching the UI.
     */
    private fun loadCloudDatas(i: Int) {
        val backFragment = backAdapter?.currentFragment() ?: return
        // Only the host's first-page load outside DEBUG can end here with a purchase or free-offer
        // prompt instead of a network request. Other users and i == 1 always fetch.
        if (!UtilConst.DEBUG && userDevice.isHost && i == 0) {
            if (binding == null) {
                return
            }
            var msg: String? = null
            // The free offer wins when freeCloud is 1 and either no end time is recorded or the
            // free banner is already showing. With no end time and no free offer, the buy prompt
            // is used instead.
            if (userDevice.device.freeCloud == 1
                && (userDevice.device.lastCloudEndTime == 0L || (userDevice.device.lastCloudEndTime != 0L && binding.layoutFreeCloud.visibility == View.VISIBLE))
            ) {
                msg = String.format(
                    Locale.ENGLISH,
                    "%s >",
                    getString(R.string.pay_free)
                )
            } else if (userDevice.device.lastCloudEndTime == 0L) {
                msg = String.format(
                    Locale.ENGLISH,
                    "%s >",
                    getString(R.string.cloud_buy_title)
                )
            }
            if (msg != null) {
                if (backFragment.refreshLayout != null) {
                    backFragment.refreshLayout!!.r()
                }
                if (backFragment.refreshLayout != null) {
                    backFragment.refreshLayout!!.G(true)
                }
                cloudDataList.clear()
                if (cloudAdapter != null) {
                    cloudAdapter!!.notifyDataSetChanged()
                }
                // The prompt replaces the list, and the ruler is emptied so no stale segments stay
                // drawn.
                backFragment.showEmptyView(msg) { v: View? -> showBuyCloudDialog() }
                binding.rulerView.timePartList.clear()
                binding.rulerView.postInvalidate()
                return
            }
        }
        NCloud.getEventList(
            userDevice.device.tid,
            cloudStartTime,
            cloudEndTime,
            cloudPath,
            50,
            cloudContext,
            object : OnResult1Listener<List<CloudData>> {
                override fun onSuccess(cloudData: List<CloudData>) {
                    if (binding == null) {
                        return
                    }
                    // Old entries are cleared only for a non-empty first page. An empty first page
                    // goes to resetRecordList instead, and later pages append.
                    if (cloudData.isNotEmpty() && TextUtils.isEmpty(
                            serialPath
                        )
                    ) {
                        cloudDataList.clear()
                        binding.rulerView.timePartList.clear()
                    }
                    if (cloudData.isEmpty() && TextUtils.isEmpty(
                            serialPath
                        )
                    ) {
                        resetRecordList()
                    } else if (cloudData.isEmpty()) {
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.q()
                        }
                        binding.tvLoadMore.visibility = View.GONE
                        binding.tvLoadMore.text = ""
                    } else {
                        if (TextUtils.isEmpty(serialPath)) {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.r()
                            }
                        } else {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.m()
                            }
                        }
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.E(true)
                        }
                        backFragment.setEditLayout(false)
                        val pushType: String = binding.tvPushType.text.toString()
                        val allChecked: Boolean = backFragment.isAllChecked()
                        for (cd in cloudData) {
                            cd.isChecked = allChecked
                            var color: String? = null
                            // Bit 17 (value 131072) is tested before bit 0, so an event with both
                            // bits takes the bit-17 colour. Its shade also depends on the selected
                            // push type. Events with neither bit get a null colour.
                            if ((cd.alarmType and (1L shl 17)) != 0L) {
                                if (pushType == getString(R.string.push_type_mobile_sensor)) {
                                    color = "#DDF5B355"
                                } else {
                                    color = "#DD46E3BA"
                                }
                            } else if ((cd.alarmType and 1L) != 0L) {
                                color = "#DDF5B353"
                            }
                            // Ruler positions are offsets from playStartTime, narrowed to Int. For
                            // example, startTime 1000 with playStartTime 400 gives 600. A
                            // difference beyond the Int range does not survive toInt().
                            binding.rulerView.timePartList.add(
                                DataTimeLight(
                                    (cd.startTime - playStartTime).toInt(),
                                    (cd.endTime - playStartTime).toInt(),
                                    color
                                )
                            )
                        }
                        cloudDataList.addAll(cloudData)
                        if (cloudAdapter != null) {
                            cloudAdapter!!.setPushType(pushType)
                            cloudAdapter!!.notifyDataSetChanged()
                        }
                        // This cannot be empty, because this branch just appended at least one
                        // segment. When paging, the last segment is the newest page's last event.
                        val lastStartTime: Int =
                            binding.rulerView.timePartList[binding.rulerView.timePartList.size - 1].start
                        // Only a first-page load moves the ruler to the latest event. Paging, or a
                        // start at or before playStartTime, just redraws.
                        if (lastStartTime > 0 && TextUtils.isEmpty(serialPath)) {
                            binding.rulerView.setMoving(false)
                            binding.rulerView.setTimeIndex(lastStartTime)
                        } else {
                            binding.rulerView.postInvalidate()
                        }
                        // The last loaded item's context is kept after every successful non-empty
                        // page.
                        lastCommand = cloudDataList[cloudDataList.size - 1].context
                        binding.tvLoadMore.setText(R.string.ui_load_more)
                        binding.tvLoadMore.visibility = View.VISIBLE
                        if (i == 1) {
                            UtilToast.show(getString(R.string.ui_more_loaded))
                        }
                    }
                }

                override fun onError(code: Int, str: String) {
                    if (binding == null) {
                        return
                    }
                    // Errors during paging leave the list, ruler and label as they are, and they
                    // are not logged.
                    if (i == 1) return
                    binding.tvLoadMore.visibility = View.GONE
                    binding.tvLoadMore.setText(R.string.ui_load_more)
                    // Responses whose message contains either of these code markers are handled
                    // like an empty first page. Any other error clears the list and shows the
                    // error view.
                    if (str.contains(":10010,") || str.contains(":14003,")) {
                        resetRecordList()
                    } else {
                        cloudDataList.clear()
                        if (cloudAdapter != null) {
                            cloudAdapter!!.notifyDataSetChanged()
                        }
                        backFragment.showCloudError(
                            getString(R.string.http_code_other_2),
                            R.drawable.vector_no_data_ufo
                        )
                        if (TextUtils.isEmpty(serialPath)) {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.r()
                            }
                        } else {
                            if (backFragment.refreshLayout != null) {
                                backFragment.refreshLayout!!.m()
                            }
                        }
                        binding.rulerView.timePartList.clear()
                        binding.rulerView.postInvalidate()
                        if (backFragment.refreshLayout != null) {
                            backFragment.refreshLayout!!.G(true)
                        }
                    }
                    UtilLog.debug(javaClass.name, "loadCloudDatas : $str")
                }

                override fun onStart() {
                    binding.tvLoadMore.setText(R.string.loading)
                }
            },
            userDevice.device.tVersion
        )
    }

    private fun showEquipmentError(i: Int, str: String?) {
        if (binding == null) {
            return
        }
        if (i != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun updateControlVisibility() {
        // A still-running timer is disposed before controls are forced visible. This method only
        // ever sets views VISIBLE, never hides them.
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
        }
        this.controlsHidden = false
        binding.maskView.visibility = View.GONE
        // Host controls need the feature flag, the PTZ capability, fullscreen mode, host rights,
        // live play mode and a ready player, and no cloud data loaded.
        if (this.hasFeatureFlag40000 && !isCloudLoaded && this.hasPtzControl
            && fullscreenMode && userDevice.isHost && playMode == 0 && binding.playView.isLivePlaying() == true
        ) {
            binding.hostControlView.visibility = View.VISIBLE
        }
        if (playMode == 0 && binding.playView.isLivePlaying() == true) {
            if ((fullscreenMode && !isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                binding.ptzView.visibility =
                    if (userDevice.isHost || userDevice.authConfig == null || userDevice.authConfig!!.ptz != 0) View.VISIBLE else View.GONE
            }
            if (zoomEnabled || lensZoomEnabled) {
                // zoomState 0 shows the plain zoom buttons. A positive zoomState shows the zoom
                // bar, plus the landscape zoom view or the portrait switch depending on
                // orientation.
                if (zoomState == 0) {
                    if ((!isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                        binding.btnZoomIn.visibility = View.VISIBLE
                        binding.btnZoomOut.visibility = View.VISIBLE
                    }
                } else if (zoomState > 0) {
                    if (isLandscape && !isFullScreen) {
                        binding.landscapeZoomView.visibility = View.VISIBLE
                    }
                    if ((!isLandscape && binding.controlBar.visibility == View.VISIBLE) || (isLandscape && !isFullScreen)) {
                        binding.zoomBar.visibility = View.VISIBLE
                    }
                    if (!isLandscape && binding.controlBar.visibility == View.VISIBLE) {
                        binding.zoomSwitch.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun bindRefreshListeners() {
        // Does nothing if there is no current fragment or it has no refresh layout. Listeners are
        // then not bound until this is called again.
        val backFragment = backAdapter?.currentFragment() ?: return
        if (backFragment.refreshLayout == null) return

        backFragment.refreshLayout!!.I { onRefreshStarted(it) }
        backFragment.refreshLayout!!.H { onRefreshFirstPage(it) }
    }

    private fun layoutFloatingButtons() {
        val i: Int = SizeUtils.a(38f)
        run {
            val layoutParams: ConstraintLayout.LayoutParams =
                binding.btnZoomIn.getLayoutParams() as ConstraintLayout.LayoutParams
            layoutParams.rightMargin = SizeUtils.a(28f)
            layoutParams.bottomMargin = SizeUtils.a(36f)
            layoutParams.height = i
            // In ConstraintLayout params, -1 clears a constraint and 0 targets the parent. Zoom-in
            // is re-anchored to the parent's bottom-right.
            layoutParams.leftToLeft = -1
            layoutParams.leftToRight = -1
            layoutParams.rightToRight = 0
            layoutParams.bottomToBottom = 0
            binding.btnZoomIn.setLayoutParams(layoutParams)
            binding.btnZoomIn.setVisibility(if (controlsHidden) View.GONE else View.VISIBLE)
        }
        val layoutParams2: ConstraintLayout.LayoutParams = binding.btnZoomOut.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams2.height = i
        binding.btnZoomOut.setLayoutParams(layoutParams2)
        binding.btnZoomOut.setVisibility(if (controlsHidden) View.GONE else View.VISIBLE)
    }

    private fun playCloudVideo(data: CloudData) {
        val uri: Uri = Uri.parse(data.m3u8Url)
        // The existing player is reused through changeUri when it already has a URI and a media
        // player. Otherwise a fresh URI is set.
        if (binding.videoView.uri != null && binding.videoView.mediaPlayer != null) {
            binding.videoView.switchUri(uri)
        } else {
            binding.videoView.setVideoURI(uri)
        }
        binding.videoView.start()
    }

    private fun onRefreshStarted(it: RefreshLayout) {
        // Clears the context passed to getEventList before reloading with i == 0.
        cloudContext = ""
        loadCloudDatas(0)
    }

    private fun layoutLandscapeView() {
        // Visibility follows controlsHidden, so hidden controls stay hidden after the relayout.
        binding.zoomBar.visibility = if (controlsHidden) View.GONE else View.VISIBLE
        binding.zoomSwitch.visibility = if (!controlsHidden) View.VISIBLE else View.GONE
        binding.zoomRuler.setPortrait(false)
        val layoutParams: ConstraintLayout.LayoutParams =
            binding.zoomBar.getLayoutParams() as ConstraintLayout.LayoutParams
        // Height 0 (match constraint) lets the bar take the zoom switch's height through its top
        // and bottom constraints. It sits to the switch's left at a fixed width.
        layoutParams.height = 0
        layoutParams.width = SizeUtils.a(510f)
        layoutParams.bottomToTop = -1
        layoutParams.bottomToBottom = binding.zoomSwitch.id
        layoutParams.topToTop = binding.zoomSwitch.id
        layoutParams.leftToLeft = -1
        layoutParams.rightToRight = -1
        layoutParams.rightToLeft = binding.zoomSwitch.id
        layoutParams.rightMargin = SizeUtils.a(10f)
        binding.zoomBar.setLayoutParams(layoutParams)
        // The button's top and bottom padding move into its left and right padding, and the
        // vertical padding is cleared for the horizontal layout.
        binding.zoomMinusButton.setPadding(binding.zoomMinusButton.paddingTop, 0, binding.zoomMinusButton.paddingBottom, 0)
        val layoutParams2: ConstraintLayout.LayoutParams =
            binding.zoomMinusButton.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams2.rightToRight = -1
        layoutParams2.bottomToBottom = 0
        layoutParams2.width = SizeUtils.a(32f)
        // -1 is MATCH_PARENT.
        layoutParams2.height = -1
        binding.zoomMinusButton.setLayoutParams(layoutParams2)
        binding.zoomPlusButton.setPadding(SizeUtils.a(4f), 0, binding.zoomPlusButton.paddingBottom, 0)
        val layoutParams3: ConstraintLayout.LayoutParams =
            binding.zoomPlusButton.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams3.leftToLeft = -1
        layoutParams3.topToTop = 0
        layoutParams3.width = SizeUtils.a(32f)
        layoutParams3.height = -1
        binding.zoomPlusButton.setLayoutParams(layoutParams3)
        val layoutParams4: ConstraintLayout.LayoutParams =
            binding.zoomRuler.getLayoutParams() as ConstraintLayout.LayoutParams
        layoutParams4.leftToRight = binding.zoomMinusButton.id
        layoutParams4.rightToLeft = binding.zoomPlusButton.id
        layoutParams4.bottomToTop = -1
        layoutParams4.topToBottom = -1
        layoutParams4.height = -1
        // Width 0 stretches the ruler between the minus and plus buttons.
        layoutParams4.width = 0
        binding.zoomRuler.setLayoutParams(layoutParams4)
    }
}
