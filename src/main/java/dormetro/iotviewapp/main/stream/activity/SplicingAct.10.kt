package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import android.widget.SeekBar
import com.blankj.utilcode.util.GsonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import libp.camera.player.NIot
import libp.camera.player.data.PlayBackData
import libp.camera.player.data.PropertyData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilMp4Merger
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var cloudSignal = 0
    private var sdAdapter : BackSDAdapter? = null//SD List Adapter
    private var isFullScreen = false
    private var gestureBinder : GestureViewBinder? = null
    private var animator : ValueAnimator? = null
    private var animator2 : ValueAnimator? = null
    private var popupWindow : PopupWindow? = null

    private var cloudTabIndex = 0
    private var scrollRatio = 0f
    private var scrollListener : ScrollGestureListener.ScrollEventListener?=null

    private var playGroupId = 0

    private var touchStartX = 0f

    private var touchStartY = 0f

    private var lastSaveVideo = 0
    private var lastSaveDuration = 0

    private var mergePlaybackEnable = false

    private var currentSegmentIndex = 0
    private var deviceTid : String? = null

    private var sdStartTime = 0L

    private var allSettingDialog : DialogAllSetting?=null
    private var quickSettingDialog : DialogQuickSetting?=null
    private var desDialog : DialogDes_1? = null
    private var loadingDialog : DialogLoading?=null

    private var isAudioShut = false

    @JvmField
    val launchIntent = Intent()
    private var innerLoadingSecs = 0
    private var accessId = 0L

    private var playbackError = false

    private var talkDisposable: Disposable? = null
    private var scheduleDisposable: Disposable? = null

    private var playId = 1L

    private var cloudState = ""
    private var cloudState2 = ""

    private var canClickItem = false
    private val handler : Handler = Handler()

    private val recordNoticeDelay : Int = 0
    private val touchSlop : Int = 0

    private fun stopTimeRulerMoving() {
        if (binding == null) {
            return
        }
        binding.timeRuler.setMoving(false)
    }

    private fun loadLowBatteryProtect() {
        // Devices with tVersion 1 answer through queryProperty with a nested JSON "data" object.
        // Others use getProperty, which is only requested when the value isn't already held by the
        // player.
        if (userDevice.device.tVersion == 1) {
            NIot.sendCommand(
                userDevice.device.tid, "lowBatteryProtectval",
                object : OnResult1Listener<SendResponseData> {
                    override fun onStart() { }
                    // Failures are ignored, so nothing is stored.
                    override fun onError(code: Int, message: String) {  }

                    override fun onSuccess(data: SendResponseData) {
                        try {
                            val muteJson = JSONObject(data.data!!)
                            val muteObject = muteJson.getJSONObject("data")
                            setPlayIndex(muteObject.getInt("getBatteryProtectPercent"))

                            UtilSharedPre.putInt(
                                "SHARE_GETBATTERYPROTECTPERCENT_",
                                pageIndex
                            )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
        } else {
            if(binding.player.curPropertyData.lowBatteryProtectval == null){
                NIot.readProperty(
                    userDevice.device.tid, "lowBatteryProtectval",
                    object : OnResult1Listener<PropertyData> {
                        override fun onStart() { }
                        override fun onError(code: Int, message: String) {  }
                        override fun onSuccess(data: PropertyData){
                            data.lowBatteryProtectval?.let { setPlayIndex(it)
                                UtilSharedPre.putInt(
                                    "SHARE_GETBATTERYPROTECTPERCENT_",
                                    pageIndex
                                )
                            }
                        }
                    },2)
            }
        }
    }



    private fun mergePlaybackRecord(path: String) {
        CoroutineScope(Dispatchers.IO).launch {

            if(binding == null){
                return@launch
            }

            UtilLog.debug(javaClass.name,
                " mergePlaybackRecord sdRecordSaveList : " + secondaryList.size + " , list : " + GsonUtils.toJson(secondaryList))
            // Only valid paths are merged, but every path in secondaryList is deleted afterwards
            // whether or not the merge succeeds.
            val validRecordList = UtilMp4Merger.filterValidPaths(secondaryList)

            UtilLog.debug(javaClass.name,
                " mergePlaybackRecord validRecordList :  " + secondaryList.size + " , list : " + GsonUtils.toJson(secondaryList))

            var isMerge = false
            if (validRecordList.isNotEmpty()) {
                // The current millis in the name keeps repeated merges of the same start time from
                // overwriting each other.
                val fileName = startTime.toString() + "_" + userDevice.device.id + "_" + System.currentTimeMillis() + ".record.mp4"
                val file = File(String.format("%s%s%s", UtilFile.getSavePath(), File.separator, fileName))
                for (filePath in secondaryList) {
                    UtilLog.debug(javaClass.name, filePath + " mergePlaybackRecord exists : " + File(filePath).exists())
                }
                UtilLog.debug(javaClass.name,
                    " mergePlaybackRecord mergePath : " + file.absolutePath)

                isMerge = UtilMp4Merger.mergeMp4Files(validRecordList, file.absolutePath)

                UtilLog.debug(javaClass.name," mergePlaybackRecord isMerge : $isMerge")
                for (filePath in secondaryList) {
                    File(filePath).delete()
                }
                // This removes a partial output file so a failed merge leaves nothing in the
                // record dir.
                if (!isMerge) {
                    file.delete()
                }
            }

            // The result is delivered on the main thread even when the list was empty, with
            // isMerge still false.
            withContext(Dispatchers.Main, mergeResultBlock(isMerge, path, this@SplicingAct))
        }
    }

    private fun seekTimeline(offset: Long) {
        // Offset and sdStartTime are in seconds and segment times are in milliseconds. For
        // example, sdStartTime 1000 and offset 30 give 1,030,000 ms.
        val seekTime = (sdStartTime + offset) * 1000
        var index = -1
        for (i in 0 until dataBackSdList.size) {
            val data: PlayBackData = dataBackSdList[i]
            if (data.startTime <= seekTime && data.endTime >= seekTime) {
                startPlayback(i, seekTime)
                index = i
                break
            }
        }
        // No segment covers the seek time, so look for the nearest later one instead of starting
        // playback.
        if (index == -1) {
            // No segment at this time: move to one that starts within the next hour
            for (i in dataBackSdList.size - 1 downTo 0) {
                val data: PlayBackData = dataBackSdList[i]
                // This only accepts a segment that starts 1 ms to just under one hour after
                // seekTime. Because the scan runs from the end of the list, the match taken is the
                // last such entry in list order.
                if (data.startTime - seekTime in 1L until 3600000L) {
                    // This converts back to seconds relative to sdStartTime and adds 1 so the bar
                    // lands inside the segment. A startTime of 1,100,000 ms with sdStartTime 1000
                    // gives 101.
                    binding.timeBar.setTimeIndex((data.startTime / 1000 - sdStartTime + 1).toInt())
                    index = i
                    break
                }
            }
            // Nothing is within the hour, so playback is paused and the end tip is shown.
            if (index == -1) {
                if (binding.player.isPlaying() == true) {
                    binding.player.pause()
                    binding.playImage.setImageResource(R.drawable.vector_ijk_play)
                }
                binding.endTipView.visibility = View.VISIBLE
                binding.endTipText.visibility = View.VISIBLE
            }
        }
    }


    private var fakeLoadingSubscription : Disposable?= null
    private fun startFakeLoading(){
        // Any earlier timer is disposed first so two runs never append lines to the same text.
        fakeLoadingSubscription?.takeIf { !it.isDisposed }?.dispose()
        binding.textViewTwo.visibility = View.VISIBLE
        binding.textViewTwo.setText(R.string.fake_loading_1)
        // interval emits 0, 1, 2… starting one second after subscribing, so value n arrives at
        // about n+1 seconds. It never stops by itself and ends only when disposed.
        val subscription = Observable
            .interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                if(binding == null){
                    return@subscribe
                }
                when (it) {
                    1L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_2))
                    }
                    4L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_3))
                    }
                    6L -> {
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_4))
                    }
                    9L ->{
                        binding.textViewTwo.append("\n" + getString(R.string.fake_loading_5))
                        // After the last message the talk subscription is cancelled.
                        talkDisposable?.takeIf { d -> !d.isDisposed }?.dispose()
                    }
                }
            }
        fakeLoadingSubscription = subscription
        // The subscription is also held by disposables so it is cleared together with the
        // others.
        disposables.add(subscription)
    }

    private fun hideControls() {
        // The view is disabled as well as hidden so it can't receive taps while invisible.
        this.binding.imageTen.visibility = View.INVISIBLE
        this.binding.imageTen.isClickable = false
        this.binding.imageTen.isEnabled = false
        this.binding.appImageTwelve.visibility = View.GONE
    }

    private fun initBackSdAdapter() {
        sdAdapter = BackSDAdapter(dataBackSdList, accessId, userDevice.device.id)
        sdAdapter?.setOnItemClickListener { _, _, i ->
            if(canClickItem){
                startPlayback(i, -1L)
            }
            // Every click, accepted or not, blocks further item clicks for 500 ms.
            canClickItem = false
            handler.postDelayed({ canClickItem = true}, 500L)
        }
    }

    private fun onLowPowerResult(code: Int, result: String?) {
        if (code == 0) {
            try {
                // A result of -100 means the device refused because of low power. Non-zero codes
                // are ignored.
                if (JSONObject(result!!).getInt("result") == -100) {
                    UtilToast.show(getString(R.string.ver_up_lowpower))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun postResetMoving(){
        // resetMoving runs on a later pass of the handler's looper rather than inside the caller.
        handler.post { resetMoving() }
    }

    /**
     * definition[0] holds 2 for HD and 1 for SD. It is changed in place so the caller's array
     * keeps the new choice.
     */
    private fun onDefinitionClick(definition: IntArray, view: View) {
        resetRecordUi()
        when (view.id) {
            R.id.tv_popup_hd -> {
                // If the choice already matches, the popup just closes and no command is sent.
                if (definition[0] == 2) {
                    popupWindow?.dismiss()
                    return
                }
                definition[0] = 2
            }
            R.id.tv_popup_sd -> {
                if (definition[0] == 1) {
                    popupWindow?.dismiss()
                    return
                }
                definition[0] = 1
            }
        }
        val command = if (definition[0] == 2) "{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}}"
        else "{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}}"
        showLoading()
        binding.player.sendUserData(command) { code, result -> onEquipmentResult(code, result) }
    }

    private fun initSeekBar(){
        binding.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                i: Int,
                b: Boolean
            ) {
                binding.secondTextView.text = UtilTime.formatDuration(seekBar.progress.toLong(),true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) { //Start moving
                isReady = false
                // This stops pending initialWidth messages while the user drags, so progress
                // updates do not fight the thumb.
                getMainHandler().removeMessages(initialWidth)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) { //Stop moving
                if(binding.videoView.visibility == View.VISIBLE){
                    binding.videoView.seekTo(seekBar.progress)
                    // Periodic updates resume one second after the seek.
                    getMainHandler().sendEmptyMessageDelayed(
                        initialWidth,
                        1000
                    )
                }else{
                    if (currentPlayIndex != -1) {
                        if (getCloudList().size != 0) {
                            val item: PlayBackData = getCloudList()[currentPlayIndex]
                            // Seekbar progress is an offset from the segment's startTime.
                            val fileTime: Long = item.startTime + seekBar.progress
                            binding.player.seekPlayBack(fileTime, item)
                            binding.progressBar.visibility = View.VISIBLE
                            // isReady is restored after 800 ms to give the seek time to take
                            // effect.
                            getMainHandler().postDelayed({ isReady = true }, 800)
                        }
                    }
                }
            }
        })
    }

}
