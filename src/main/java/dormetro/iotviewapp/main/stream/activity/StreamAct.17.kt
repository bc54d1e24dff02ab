package dormetro.iotviewapp.main.stream.activity

import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.data.PlayBackData
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.wheel.data.DataWheelDate
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.fragment.BackFragment
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

/**
 * Playback screen for one device. It sets up cloud and SD-card record lists, the player controls
 * and a region check that can close the screen.
 */
class StreamAct : ComBindAct<MasterActStreamBinding?>() {
    interface OnSendUserDataListener {
        fun onSendUserData()
    }

    private var isAnimating = false
    private var calibrationSeconds = 0
    private var cloudStartMillis: Long = 0
    private var cloudEndMillis: Long = 0
    private var cloudEventDate: String? = null
    private var cloudDate: String? = null

    /**
     * 0 云录像 1 SD卡录像
     */
    private var currentPageType = 0
    private var lastActionTime: Long = 0
    private var endTime: Long = 0
    private var cloudEventType = 0

    /**
     * 当前选中位置
     */
    private var selectedIndex = -1
    private var zoomRatio = 0f
    private var userDevice: UserDevice? = null
    private var backCloudAdapter: BackCloudAdapter? = null
    private var sdAdapter: BackSDAdapter? = null
    private var isFirstLoad2 = true
    private var maxHeight = 0
    private var audioOff = false
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var inputDialog: DialogInput? = null
    private var buyCloudDialog: DialogDes_1? = null
    private var tipDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var isAnimaStart = false
    private var isDragging = false
    private var cachedCloudCount = 0
    private var cloudPageIndex2 = 0
    private val fullWidthPx: Int
    private val autoHideMessage: Int
    private val progressMessage: Int
    private val delayMessage: Int
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var sendUserDataListener: OnSendUserDataListener? = null
    private var isFullScreen = false
    private var subscription: Disposable? = null
    private val adapterLazy: Lazy<*>
    private val lazyFormatter: Lazy<*>
    private val lazyList: Lazy<*>
    private var playState = 0
    private var backAdapter: BackAdapter? = null
    private var confirmDialog2: DialogConfirm? = null
    private val handler: Handler

    private fun showLoadingDialog() {
        // The loading dialog is built once and reused. It is shown only when it is not already on
        // screen, so repeated calls are harmless.
        if (loadingDialog == null) {
            loadingDialog = DialogLoading.Builder(this).setMessage(getString(R.string.loading)).build()
        }
        val dialog = loadingDialog
        if (dialog != null && !dialog.isShowing) {
            loadingDialog?.show()
        }
    }

    private fun checkTalkPermission() {
        // A host account is never restricted. For others, talk is blocked only when authConfig
        // exists and talk is 0. A null authConfig leaves the indicators unchanged.
        if (getUserDevice().isHost()) return
        val authConfig = getUserDevice().authConfig
        if (authConfig != null) {
            if (authConfig.talk == 0) {
                hideLoadingIndicators()
            }
        }
    }

    private fun checkMcc() {
        // While the region dialog is already attached, playback is only stopped again. The check
        // is not repeated.
        if (confirmDialog2 != null && confirmDialog2!!.isAdded) {
            b?.player?.stopPlay(true)
            return
        }
        val observer = object : HttpObserver(this, false) {
            override val isShowErrorToast: Boolean
                get() = false

            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 response returns early. Only code 0 with non-empty data is parsed.
                if (httpBody.code == -401) return
                if (httpBody.code == 0) {
                    if (!TextUtils.isEmpty(httpBody.data as CharSequence?)) {
                        try {
                            val obj = JSONObject(httpBody.data as String)
                            // getString throws if any of the three keys is missing. The catch
                            // below then ends the check with playback untouched.
                            val simMcc = obj.getString("simMccRegion")
                            val userMcc = obj.getString("packageMccRegion")
                            val deviceMcc = obj.getString("deviceMccRegion")
                            // 设备地区与套餐或SIM卡地区不一致时停止播放并提示
                            if (deviceMcc.startsWith("NF-") || deviceMcc != userMcc) {
                                setErrorCode(this@StreamAct, 100)
                                b!!.player.stopPlay(true)
                                // The stop is repeated at 5 s and 10 s. The delayed lambdas use
                                // b?. because the binding may be gone by then.
                                getHandler(this@StreamAct).postDelayed({ b?.player?.stopPlay(true) }, 5000)
                                getHandler(this@StreamAct).postDelayed(
                                    { b?.player?.stopPlay(true) },
                                    10000
                                )
                                // An existing dialog is reused, so its text keeps the regions from
                                // the first mismatch seen.
                                if (getConfirmDialog(this@StreamAct) == null) {
                                    setConfirmDialog(
                                        this@StreamAct,
                                        DialogConfirm(
                                            getString(dormetro.iotviewapp.main.R.string.prompt),
                                            String.format(
                                                Locale.ENGLISH,
                                                "%s(%s,%s,%s)",
                                                getString(dormetro.iotviewapp.main.R.string.mcc_error_2),
                                                deviceMcc,
                                                simMcc,
                                                userMcc
                                            ),
                                            false
                                        )
                                    )
                                }
                                // Confirming always closes the screen. The click handler is set
                                // again on each mismatch.
                                getConfirmDialog(this@StreamAct)!!.setViewClick {
                                    getConfirmDialog(this@StreamAct)!!.dismiss()
                                    this@StreamAct.finish()
                                }
                                // A DialogFragment that is already added must not be shown again,
                                // or the fragment manager throws.
                                if (!getConfirmDialog(this@StreamAct)!!.isAdded) {
                                    getConfirmDialog(this@StreamAct)!!.show(supportFragmentManager, javaClass.name)
                                }
                            } else if (!TextUtils.isEmpty(simMcc) && deviceMcc != simMcc) {
                                setErrorCode(this@StreamAct, 100)
                                b!!.player.stopPlay(true)
                                getHandler(this@StreamAct).postDelayed({ b?.player?.stopPlay(true) }, 5000)
                                getHandler(this@StreamAct).postDelayed(
                                    { b?.player?.stopPlay(true) },
                                    10000
                                )
                                if (getConfirmDialog(this@StreamAct) == null) {
                                    setConfirmDialog(
                                        this@StreamAct,
                                        DialogConfirm(
                                            getString(dormetro.iotviewapp.main.R.string.prompt),
                                            String.format(
                                                Locale.ENGLISH,
                                                "%s(%s,%s,%s)",
                                                getString(dormetro.iotviewapp.main.R.string.mcc_error_2),
                                                deviceMcc,
                                                simMcc,
                                                userMcc
                                            ),
                                            false
                                        )
                                    )
                                }
                                getConfirmDialog(this@StreamAct)!!.setViewClick {
                                    getConfirmDialog(this@StreamAct)!!.dismiss()
                                    this@StreamAct.finish()
                                }
                                if (!getConfirmDialog(this@StreamAct)!!.isAdded) {
                                    getConfirmDialog(this@StreamAct)!!.show(supportFragmentManager, javaClass.name)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Tracking the observer with the screen's other disposables lets the request be cancelled
        // together with them.
        disposables.add(observer)
        // The ICCID is sent AES-encrypted, and a failed request is retried once.
        UtilHttp.getInstance()
            .subscribeWithRetry(
                UtilHttp.getInstance().getApi().getMccRegion(UtilAes.encrypt(getUserDevice().device.iccid)),
                observer,
                1
            )
    }

    private fun initTimeSelectors() {
        // 阿拉伯语界面下按系统区域格式化日期
        val date = when (getString(R.string.save)) {
            "حفظ" -> SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(System.currentTimeMillis())
            else  -> SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(System.currentTimeMillis())
        }

        b!!.tvDate.text = date
        // Index 0 is the start and index 1 the end of the day in millis. Both the SD and cloud
        // ranges start from them.
        val dateTime = UtilTime.getDayRange(date)
        // The year is read from the first four characters, which follow the "yyyy" in the pattern
        // above.
        val year = date.substring(0, 4).toInt()

        // SD playback is allowed for the host, when there is no authConfig, or when sd_play is 1.
        val hasSdPermission = getUserDevice().isHost() || getUserDevice().authConfig == null || getUserDevice().authConfig?.sd_play == 1
        // Cloud is hidden only when audioOff is set and the device cannot buy cloud. After that,
        // the same host/authConfig rule applies with cloud_play.
        val canShowCloud = !audioOff || getUserDevice().device.canBuyCloud == 1
        val hasCloudPermission = canShowCloud && (getUserDevice().isHost() || getUserDevice().authConfig == null || getUserDevice().authConfig?.cloud_play == 1)

        if (hasSdPermission) {
            getSdEvents().apply {
                add(getString(R.string.push_type_all))
                add(getString(R.string.push_type_mobile_sensor))
                add(getString(R.string.push_type_button_detect))
                add(getString(R.string.push_type_equipment_up))
                add(getString(R.string.push_type_all_time))
            }
            // On the SD side, the day range and date are kept in lastActionTime, endTime and
            // cloudEventDate.
            lastActionTime = (dateTime[0] as Number).toLong()
            endTime = (dateTime[1] as Number).toLong()
            cloudEventDate = date
            getSdDates().add(DataWheelDate(year))
            initSdAdapter()
            b!!.layoutSd.visibility = View.VISIBLE
        }

        if (hasCloudPermission) {
            getCloudEventList().apply {
                add(getString(R.string.push_type_all))
                add(getString(R.string.push_type_mobile_sensor))
                add(getString(R.string.push_type_button_detect))
            }

            cloudStartMillis = (dateTime[0] as Number).toLong()
            cloudEndMillis = (dateTime[1] as Number).toLong()
            cloudDate = date
            getCloudDates().add(DataWheelDate(year))
            initCloudAdapterAndListeners()
            b!!.tvTimeSegment.setOnClickListener(this)
            b!!.layoutCloud.visibility = View.VISIBLE
        }

        if (hasSdPermission || hasCloudPermission) {
            b!!.viewPager.visibility = View.VISIBLE
            b!!.tvDate.visibility = View.VISIBLE
            b!!.tvEventType.visibility = View.VISIBLE
        }

        // With both sources, page 0 is cloud and page 1 is SD. The cloud timeline is visible first
        // to match page 0.
        if (hasCloudPermission && hasSdPermission) {
            b!!.cloudTimeline.visibility = View.VISIBLE
            b!!.sdTimeline.visibility = View.GONE
            backAdapter = BackAdapter(
                supportFragmentManager,
                BackFragment(backCloudAdapter),
                BackFragment(sdAdapter)
            )
            b!!.viewPager.adapter = backAdapter
            b!!.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    setTabIndex2(this@StreamAct, position)
                    b!!.sdTimeline.visibility = if (position == 1) View.VISIBLE else View.GONE
                    b!!.cloudTimeline.visibility = if (position == 0) View.VISIBLE else View.GONE
                    // The segment label appears only on the cloud page, when the timeline has
                    // parts and the label has text.
                    b!!.tvTimeSegment.visibility = if (
                        (position != 0) ||
                        (b!!.cloudTimeline.timePartList == null) ||
                        (b!!.cloudTimeline.timePartList.size <= 0) ||
                        TextUtils.isEmpty(b!!.tvTimeSegment.text)
                    ) View.GONE else View.VISIBLE
                }
            })
            // Posting defers setup until after this method returns, once the adapter change has
            // been queued on the pager.
            b!!.viewPager.post { initPlayerPanels(this@StreamAct) }

        } else if (hasSdPermission) {
            b!!.cloudTimeline.visibility = View.GONE
            b!!.sdTimeline.visibility = View.VISIBLE
            // 1 marks the SD page. The event label uses cloudEventType, which starts at 0, so it
            // shows the "all" entry added first.
            currentPageType = 1
            b!!.tvDate.text = cloudEventDate
            b!!.tvEventType.text = getSdEvents()[cloudEventType] as CharSequence
            // The cloud slot is null, so the SD fragment is the only page.
            backAdapter = BackAdapter(supportFragmentManager, null, BackFragment(sdAdapter))
            b!!.viewPager.adapter = backAdapter
            b!!.viewPager.post { startPlaybackSafe(this@StreamAct) }

        } else if (hasCloudPermission) {
            b!!.cloudTimeline.visibility = View.VISIBLE
            b!!.sdTimeline.visibility = View.GONE
            currentPageType = 0
            backAdapter = BackAdapter(
                supportFragmentManager,
                BackFragment(backCloudAdapter),
                null
            )
            b!!.viewPager.adapter = backAdapter
            b!!.viewPager.post { restartPlayer(this@StreamAct) }
        }
    }

    /**
     * Clears the cloud records, shows the empty state and removes the timeline segments, leaving
     * the cloud page with nothing selectable.
     */
    fun resetRecordList() {
        backAdapter?.let {
            it.getCloudFragment()
                ?.getRefreshLayout()
                ?.r()
            it.getCloudFragment()
                ?.getRefreshLayout()
                ?.G(true)
        }

        getCloudDatas().clear()
        backCloudAdapter?.notifyDataSetChanged()
        backAdapter?.getCloudFragment()?.showCloudError(getString(R.string.no_data), R.drawable.vector_no_data_box)

        b!!.tvTimeSegment.visibility = View.GONE
        b!!.tvTimeSegment.text = ""

        // 清空时间段数据
        b!!.cloudTimeline.timePartList.clear()
        b!!.cloudTimeline.postInvalidate()
    }

    /**
     * A cloud item is played only if the animation flag was set. The flag is always cleared, and
     * onAnimationEnd runs 500 ms later either way.
     */
    fun onTabSwitched(position: Int) {
        if (isAnimating) {
            playCloudItem(position)
        }
        isAnimating = false

        handler.postDelayed(
            { onAnimationEnd(this@StreamAct) },
            500
        )
    }

    fun resetPlayerUi() {
        // Pending messages with these ids are dropped so they cannot update the controls after the
        // reset.
        handler.removeMessages(fullWidthPx)
        handler.removeMessages(autoHideMessage)
        b!!.ivPlay.setImageResource(R.drawable.vector_ijk_play)
        b!!.tvCurrentTime.text = UtilTime.formatDuration(0, true)
        b!!.tvTotalTime.text = UtilTime.formatDuration(0, true)
        // A max of 0 pins the seek bar at the start until new media sets a length.
        b!!.seekBar.max = 0
        b!!.seekBar.progress = 0
        b!!.progressLayout.visibility = View.GONE
    }

    companion object {
        fun setTimeIndex(act: StreamAct, index: Int) {
            act.calibrationSeconds = index
        }

        fun getDisposable(act: StreamAct): Disposable? {
            return act.subscription
        }

        fun setCloudDate(act: StreamAct, date: String?) {
            act.cloudDate = date
        }

        fun getSendUserDataListener(act: StreamAct): StreamAct.OnSendUserDataListener? {
            return act.sendUserDataListener
        }

        /**
         * 定位回放进度
         */
        private fun seekToPlayback(streamAct: StreamAct) {
            if (streamAct.b == null) return

            // With no valid selection, playback starts at 0 with no item. Otherwise it starts from
            // the selected item's startTime, offset by the current seek bar progress.
            if (streamAct.selectedIndex == -1 || streamAct.selectedIndex >= streamAct.getDataBackSdList().size) {
                streamAct.b!!.player.startPlayBack(0L, 0L, null)
            } else {
                val adapter = streamAct.sdAdapter
                if (adapter != null) {
                    val item = adapter.data[streamAct.selectedIndex] as PlayBackData
                    streamAct.b!!.player.startPlayBack(item.startTime, streamAct.b!!.seekBar.progress.toLong(), item)
                }
            }
        }

        private fun initPlayerPanels(streamAct: StreamAct) {
            // This runs from a posted runnable, so the binding may already be gone.
            if (streamAct.b == null) return

            streamAct.bindRefreshListeners()
            streamAct.attachRefreshListeners()
            streamAct.finishPlayback()
        }

        private fun pausePlayerView(streamAct: StreamAct) {
            val binding = streamAct.b ?: return
            binding.player.pause()
        }

        /**
         * 放大恢复
         */
        private fun onZoomReset(act: StreamAct, view: View) {
            act.tipDialog?.dismiss()
            act.showLoadingDialog()
            // A zoom of 100 restores the default view. Any error code from the device goes to
            // onEquipmentError.
            val json = "{\"data\":{\"zoom\":100}}"

            act.b!!.player.sendUserData(json) { code, message ->
                onEquipmentError(act, code, message)
            }
        }
    }
}
