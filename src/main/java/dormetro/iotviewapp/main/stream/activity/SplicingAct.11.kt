package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.SizeUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.ViewRocker
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting

import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var backAdapter: BackAdapter? = null
    private var channelIndex = 0
    private var isFullScreen = false
    private var gestureBinder: GestureViewBinder? = null
    private var animator: ValueAnimator? = null

    /**
     * 云存储时间
     */
    private var cloudDate: String? = null
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var firstPushType = 0
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null

    /**
     * 云存储请求开始时间
     */
    private var baseTime: Long = 0

    /**
     * 云存储请求结束时间
     */
    private var cloudEndTime: Long = 0

    /**
     * SD卡请求时间
     */
    private var deviceTid: String? = null
    private var selectedSdIndex: Int = 0

    /**
     * SD录像开始时间
     */
    private var sdStartTime: Long = 0

    /**
     * SD录像结束时间
     */
    private var sdEndTime: Long = 0

    /**
     * 全部设置dialog
     */
    private var allSettingDialog: DialogAllSetting? = null

    /**
     * 快捷设置dialog
     */
    private var quickSettingDialog: DialogQuickSetting? = null

    private var desDialog: DialogDes_1? = null

    /**
     * loading 弹框
     */
    private var loadingDialog: DialogLoading? = null

    /**
     * 确认弹框
     */
    private var confirmDialog: DialogConfirm? = null

    /**
     * 日期段dialog
     */
    private var dateDialog: DialogDate? = null

    private var audioOff = false

    /**
     * 录像事件筛选弹窗
     */
    private var eventDialog: DialogEvent? = null

    private var isSnapshotTaken = false
    private var cloudStatus = 0
    private var cloudStatus1 = 0
    private var timerDisposable: Disposable? = null
    private var bufferDisposable: Disposable? = null
    /**
     * Used as the tab selector in onDateSelected and onPushTypeSelected: 0 is cloud, 1 is SD.
     */
    private var dateRetryCount = 0

    /**
     * 播放方式
     */
    private var playMode = 0
    /**
     * Per-player scale saved so resetGestureLayout can restore it after rebinding.
     */
    private var ijkInitScale = 0f
    private var nPlayerInitScale = 0f
    private var zoomIndex = 0
    private var sdPlayMode = 0
    private var cloudStatus2 = 0
    private var isAutoPlay = true
    /**
     * SD event filter key set in onPushTypeSelected. An empty string means all types.
     */
    private var lastUrl: String = ""
    /**
     * Cloud event filter key. An empty string means all types.
     */
    private var firstPushKey: String = ""
    private var cloudDate2: String = ""
    private val cloudDatas by lazy { ArrayList<Any>() }
    private val allSettingMenus by lazy { ArrayList<Any>() }
    private var isPendingSeek = false
    private var isTargetVersion = false

    private fun setupRockers() {
        // A non-host user whose ptz permission is 0 gets no rockers. A missing authConfig counts
        // as allowed.
        if (!getUserDevice().isHost && (getUserDevice().authConfig?.ptz ?: 1) == 0)
            return
        binding.layoutThirteen.visibility = View.VISIBLE
        if (playMode == 0) {
            binding.layoutSixteen.visibility = View.VISIBLE
            if (binding.firstRocker.visibility == View.GONE)
                updateMuteButton()
        }
        binding.secondRocker.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                // Rocker moves are refused while person tracking runs on a ready stream in play
                // state 0.
                if (getPlayState(this@SplicingAct) == 0 && isPlaybackReady(this@SplicingAct) && isPersonTrack(this@SplicingAct)) {
                    UtilToast.show(getString(R.string.userdata_preson_track))
                    return
                }
                handleRockerDirection(this@SplicingAct, direction)
            }

            override fun onStart() {}
            override fun onFinish() {
                // Releasing the rocker disposes the playback subscription, which ends the movement
                // started in onMove.
                getPlaybackSubscription(this@SplicingAct)?.takeIf { !it.isDisposed }?.dispose()
            }
        })
        binding.firstRocker.setOnRockerListener(object : ViewRocker.OnRockerListener {
            override fun onDirection(direction: ViewRocker.Direction, angle: Double) {
                if (getPlayState(this@SplicingAct) == 0 && isPlaybackReady(this@SplicingAct) && isPersonTrack(this@SplicingAct)) {
                    UtilToast.show(getString(R.string.userdata_preson_track))
                    return
                }
                // firstRocker only steers when its width is above SizeUtils.a(36f), or when person
                // tracking is on.
                if ((getBinding(this@SplicingAct) as MasterActSplicingBinding).firstRocker.width > SizeUtils.a(36f) || isPersonTrack(this@SplicingAct)) {
                    UtilLog.debug(javaClass.name, "222 vrSplicingLiveFullShake direction : $direction , angle : $angle")
                    handleRockerDirection(this@SplicingAct, direction)
                }
            }

            override fun onStart() {}
            override fun onFinish() {
                UtilLog.debug(javaClass.name, "222 vrSplicingLiveFullShake onFinish ")
                getPlaybackSubscription(this@SplicingAct)?.takeIf { !it.isDisposed }?.dispose()
            }
        })
    }

    private fun setupZoomTouch() {
        val act = this
        // 按住期间每100毫秒触发一次缩放
        val zoomInlistener = View.OnTouchListener { _, event ->
            if (event.pointerCount >= 2) return@OnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (act.playMode == 0 && isFullScreen && act.isActive) {
                        UtilToast.show(getString(R.string.userdata_preson_track))
                        return@OnTouchListener false
                    }
                    // Zoom-in and zoom-out share bufferDisposable, so only one repeat runs at a
                    // time. A new press cancels the old one.
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    // With a zero initial delay the first zoom step fires on touch-down, then one
                    // every 100 ms until release.
                    bufferDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ZoomInTouchCallback(act))
                    act.binding.imageEighteen.setImageResource(R.mipmap.mip_zoom_in_press)
                    act.binding.imageTwentyTwo.setImageResource(R.mipmap.mip_zoom_plus_press)
                    // Returning true on ACTION_DOWN is what lets this listener receive the later
                    // UP or CANCEL that stops the repeat.
                    true
                }
                // CANCEL is handled like UP so an interrupted touch cannot leave the zoom
                // repeating.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.imageEighteen.setImageResource(R.mipmap.mip_zoom_in)
                    act.binding.imageTwentyTwo.setImageResource(R.mipmap.mip_zoom_plus)
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    true
                }
                else -> false
            }
        }
        // Both zoom-in views share one listener, so pressing either one switches both icons.
        binding.imageEighteen.setOnTouchListener(zoomInlistener)
        binding.imageTwentyTwo.setOnTouchListener(zoomInlistener)
        val zoomOutlistener = View.OnTouchListener { _, event ->
            if (event.pointerCount >= 2) return@OnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (act.playMode == 0 && isFullScreen && act.isActive) {
                        UtilToast.show(getString(R.string.userdata_preson_track))
                        return@OnTouchListener false
                    }
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    bufferDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ZoomOutTouchCallback(act))
                    act.binding.imageNineteen.setImageResource(R.mipmap.mip_zoom_out_press)
                    act.binding.imageTwentyOne.setImageResource(R.mipmap.mip_zoom_minus_press)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    act.binding.imageNineteen.setImageResource(R.mipmap.mip_zoom_out)
                    act.binding.imageTwentyOne.setImageResource(R.mipmap.mip_zoom_minus)
                    bufferDisposable?.takeIf { !it.isDisposed }?.dispose()
                    true
                }
                else -> false
            }
        }
        binding.imageNineteen.setOnTouchListener(zoomOutlistener)
        binding.imageTwentyOne.setOnTouchListener(zoomOutlistener)
    }


    companion object {
        private fun resetGestureLayout(act: SplicingAct) {
            val binding = act.binding ?: return
            binding.ijkPlayer.scaleX = 1f
            binding.ijkPlayer.scaleY = 1f
            binding.ijkPlayer.translationX = 0f
            binding.ijkPlayer.translationY = 0f
            binding.nPlayer.scaleX = 1f
            binding.nPlayer.scaleY = 1f
            binding.nPlayer.translationX = 0f
            binding.nPlayer.translationY = 0f
            // Rebinding attaches gestures to the player that is currently shown: ijkPlayer when
            // playMode is 2, nPlayer otherwise. Both players were reset above so the hidden one
            // keeps no leftover zoom or pan.
            act.gestureBinder = GestureViewBinder.bind(
                    act.applicationContext,
                    binding.layoutTwo,
                    if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer
            )
            act.gestureBinder?.setScale(1f)
            act.gestureBinder?.setOnScrollListener(act.scrollListener)
            act.scaleListener?.let { act.gestureBinder?.setOnScaleListener(it) }
            // Ratios are container size over player size, read from the measured widths at call
            // time. For example, a 1080 px container over a 2160 px player gives 0.5.
            binding.linkageImage.setLinkageSize(
                    binding.layoutTwo.width * 1f / (if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer).width,
                    binding.layoutTwo.height * 1f / (if (act.playMode == 2) binding.ijkPlayer else binding.nPlayer).height,
                    binding.layoutTwo.width,
                    binding.layoutTwo.height
            )
            act.gestureBinder?.setGestureEnabled(true)
            // 恢复当前播放器之前保存的缩放比例
            if (act.isActive) {
                if (act.playMode != 2 && act.gestureBinder!!.getScale() != act.nPlayerInitScale) {
                    act.gestureBinder!!.setScale(act.nPlayerInitScale)
                    act.updateTrackIcons()
                    act.bindCurrentPlayer()
                    return
                } else if (act.playMode == 2 && act.gestureBinder!!.getScale() != act.ijkInitScale) {
                    // For ijkPlayer the scale is posted to the view's queue, so updateTrackIcons
                    // and bindCurrentPlayer below run before the saved scale takes effect.
                    binding.ijkPlayer.post {
                        act.gestureBinder!!.setScale(act.ijkInitScale)
                    }
                }
            }
            act.updateTrackIcons()
            act.bindCurrentPlayer()
        }

        private fun onEquipmentResult(act: SplicingAct, code: Int, message: String) {
            // A null binding means the views are gone, so the result is dropped. Any non-zero code
            // shows one generic error, and message is not used.
            if (act.binding == null) return
            if (code != 0) {
                UtilToast.show(act.getString(R.string.equipment_other_err))
            }
        }

        @JvmStatic
        fun getCloudStatus2(act: SplicingAct): Int = act.cloudStatus2

        @JvmStatic
        fun setTransitioning(act: SplicingAct, value: Boolean) {
            act.isSnapshotTaken = value
        }

        private fun restartNPlayer(act: SplicingAct) {
            val binding = act.binding ?: return
            binding.nPlayer.retryLive()
        }

        @JvmStatic
        fun getTrackList(act: SplicingAct): ArrayList<*> = act.getSdDates()

        @JvmStatic
        fun refreshStreams(act: SplicingAct) {
            act.setLinkeageBitmap()
        }

        private fun openFileOnClick(act: SplicingAct, file: String, code: Int, message: String) {
            act.playFile(file)
        }

        @JvmStatic
        fun getPlaybackMode(act: SplicingAct): Int = act.channelIndex

        @JvmStatic
        fun setLastLabel(act: SplicingAct, s: String) {
            act.cloudDate2 = s
        }

        private fun onDateSelected(act: SplicingAct, view: View) {
            try {
                val selectedDate = (act.dateDialog!!.getSelectedDate())
                act.binding.appTextViewOne.text = (selectedDate)
                // getDayRange supplies the start and end of the picked day, at indexes 0 and 1.
                val timeArray = UtilTime.getDayRange(selectedDate)
                // dateRetryCount picks the target: 0 fills the cloud range, 1 fills the SD range.
                // Any other value only updates the label text.
                when (act.dateRetryCount) {
                    0 -> {
                        act.cloudDate = selectedDate
                        act.baseTime = timeArray[0]
                        act.cloudEndTime = timeArray[1]
                        act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)
                    }
                    1 -> {
                        act.deviceTid = (selectedDate)
                        act.sdStartTime = timeArray[0]
                        act.sdEndTime = timeArray[1]
                        act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            act.dateDialog?.dismiss()
        }

        @JvmStatic
        fun isAutoPlay(act: SplicingAct): Boolean = act.isAutoPlay

        @JvmStatic
        fun setZoomIndex(act: SplicingAct, value: Int) {
            act.zoomIndex = value
        }

        private fun onPushTypeSelected(act: SplicingAct, view: View) {
            // This is outside any try, so a null eventDialog throws here.
            val selected = act.eventDialog!!.getSelectedType()
            when (act.dateRetryCount) {
                0 -> {
                    // The cloud filter knows indexes 0 to 2, and an empty key means all types. For
                    // any other index the key and label stay unchanged, but firstPushType still
                    // takes the index.
                    when (selected) {
                        0 -> {
                            act.firstPushKey = ""
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all)
                        }
                        1 -> {
                            act.firstPushKey = "pir"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_mobile_sensor)
                        }
                        2 -> {
                            act.firstPushKey = "key"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_button_detect)
                        }
                    }
                    act.firstPushType = selected
                    act.finishRefreshing(act.backAdapter?.cloudFragment?.refreshLayout)
                }
                1 -> {
                    // The SD filter knows indexes 0 to 4. For any other index lastUrl and the
                    // label stay unchanged, but selectedSdIndex still takes the index.
                    when (selected) {
                        0 -> {
                            act.lastUrl = ""
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all)
                        }
                        1 -> {
                            act.lastUrl = "pir"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_mobile_sensor)
                        }
                        2 -> {
                            act.lastUrl = "key"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_button_detect)
                        }
                        3 -> {
                            act.lastUrl = "live"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_equipment_up)
                        }
                        4 -> {
                            act.lastUrl = "alltime"
                            act.binding.appTextViewTwo.text = act.getString(R.string.push_type_all_time)
                        }
                    }
                    act.selectedSdIndex = selected
                    act.finishRefreshing(act.backAdapter?.sdFragment?.refreshLayout)
                }
            }
            act.eventDialog?.dismiss()
        }

        @JvmStatic
        fun getSecondaryList(act: SplicingAct): ArrayList<*> = act.getRecordSaveList()

        @JvmStatic
        fun setSecondDate(act: SplicingAct, s: String) {
            act.deviceTid = s
        }
    }


}
