package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.io.File
import java.util.Locale
import libp.camera.data.data.UserDevice
import libp.camera.http.UtilHttp
import libp.camera.player.NIot
import libp.camera.player.data.PlayBackData
import libp.camera.player.data.PresetData
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnModelListener
import libp.camera.player.listener.OnRecordListener
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilGson
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.adapter.PresetAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var zoomScale = 0f

    private var screenWidth = 0

    private var screenHeight = 0

    private var backSdAdapter: BackSDAdapter? = null

    private var isSpeaking = false

    private var isTalking = false

    private var fullScreen = false

    private var state: String? = null

    /**
     * 布防状态
     */
    private var guardState = 0

    private var startTime = 0L

    private var sendUserDataListener: OnSendUserDataListener? = null

    private var isSpeaker = false

    private var touchDownX = 0f

    private var playType = 0

    private var allSettingDialog: DialogAllSetting? = null

    private var quickSettingDialog: DialogQuickSetting? = null

    private var signalLevel = 0

    private var desDialog: DialogDes_1? = null

    private var loadingDialog: DialogLoading? = null

    private var tipDialog: DialogDes_1? = null

    private var lastX = 0f

    private var confirmDialog: DialogConfirm? = null

    private var lastY = 0f

    /**
     * 设备
     */
    private var userDevice: UserDevice? = null

    private var disposable: Disposable? = null

    private var eventDialog: DialogEvent? = null

    private var videoType = 0

    private var endTime = 0L

    private var sdDate = 0L

    private var channel = -1

    private var showTools = true

    private val dataBackSdList: ArrayList<PlayBackData> by lazy { ArrayList<PlayBackData>() }

    private var cloudIndex = -1

    private val cloudDatas: ArrayList<PlayBackData> by lazy { ArrayList<PlayBackData>() }

    private var sdIndex = -1

    private val sdDates: ArrayList<String> by lazy { ArrayList<String>() }

    private val modelListenerLazy: Lazy<OnModelListener>

    private var sdClickEnabled = false

    private val presetListLazy: Lazy<ArrayList<PresetData>>

    private val presetAdapterLazy: Lazy<PresetAdapter>

    private var openLinks = false

    private var pageIndex = 0

    private val handler: Handler

    private val firstLazy: Lazy<*>

    private val secondLazy: Lazy<*>

    private val thirdLazy: Lazy<*>

    private val firstMsgWhat: Int

    private val secondMsgWhat: Int

    private val thirdMsgWhat: Int

    private val fourthMsgWhat: Int

    private val netStatListener: OnNetStatListener

    private val modelListener: OnModelListener
        get() = modelListenerLazy.value

    private val presetList: ArrayList<PresetData>
        get() = presetListLazy.value

    private val presetAdapter: PresetAdapter
        get() = presetAdapterLazy.value

    private fun onCommandResult(type: Int, error: String?) {
        // Callbacks can arrive after the binding is released, so each one returns early when b is
        // null.
        if (b == null) return
        // A non-zero type means the command failed. On success, clearing sendUserDataListener
        // leaves no follow-up action pending.
        if (type != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            showLoadingDialog()
            sendUserDataListener = null
        }
    }

    /**
     * 设置预置位属性（新增、重命名或删除）
     */
    private fun setPresetProperty(pos: Int, name: String, isAdd: Boolean, isDelete: Boolean, index: Int) {
        val tid = getUserDevice().device.tid
        // The property key carries the preset slot, e.g. pos 2 is written as "PresetPos2".
        NIot.writeProperty(tid, "PresetPos$pos", name, b.player.curPropertyData,
            object : OnResult1Listener<PropertyData> {
                override fun onSuccess(data: PropertyData) {
                    if (b == null) return
                    if (isDelete) {
                        val player = b.player
                        // Locale.ENGLISH keeps the pos digits ASCII in this message. Action 3 in
                        // it goes with the delete branch.
                        val content = String.format(Locale.ENGLISH,
                            "{\"data\":{\"mt_data\":{\"msg_type\":\"1\",\"action\":\"3\",\"data\":[%d]}}}",
                            pos)
                        player.sendUserData(content, null)
                        presetList.removeAt(index)
                        presetAdapter.notifyItemRemoved(index)
                        if (presetList.size == 0) {
                            presetAdapter.showEmptyView(getString(R.string.no_data),
                                R.drawable.vector_no_data_box)
                        }
                        // This observer ignores every result, so whether the server deletes the
                        // name does not change the local list, which is already updated.
                        val observer = object : DisposableObserver<Any>() {
                            override fun onNext(t: Any) {}

                            override fun onError(e: Throwable) {}

                            override fun onComplete() {}
                        }
                        // It is kept in disposables so it can be disposed with the other
                        // subscriptions.
                        disposables.add(observer)
                        val map: MutableMap<String, String> = HashMap()
                        map["pos"] = pos.toString()
                        map["tid"] = getUserDevice().device.tid
                        val body = UtilAes.encrypt(UtilGson.toJson(map))
                        UtilHttp.getInstance().subscribeWithRetry(
                            UtilHttp.getInstance().getApi().deletePresetName(UtilHttp.getInstance().wrapData(body)),
                            observer, 0)
                        dismissLoadingDialog()
                    } else {
                        if (isAdd) {
                            val presetData = PresetData()
                            presetData.pos = pos
                            presetData.name = name
                            // A new entry whose pos is below the last entry's pos goes in at index
                            // pos - 1, so pos is taken as a 1-based slot (pos 3 lands at index 2);
                            // otherwise it is appended. The add fails if pos - 1 is past the list
                            // size.
                            if (presetList.size > 0 && presetList[presetList.size - 1].pos > pos) {
                                presetList.add(pos - 1, presetData)
                            } else {
                                presetList.add(presetData)
                            }
                        } else {
                            presetList[index].name = name
                        }
                        // The refresh waits 800 ms, and b is checked again because the screen may
                        // be gone by then.
                        b.btnPreset.postDelayed({
                            if (b == null) return@postDelayed
                            // The whole range is refreshed because an insert at pos - 1 shifts the
                            // rows after it.
                            presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
                            UtilToast.show(getString(R.string.setting_success))
                            dismissLoadingDialog()
                            b.btnPreset.isClickable = true
                            b.btnPreset.isEnabled = true
                        }, 800L)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    if (b == null) return
                    dismissLoadingDialog()
                    UtilToast.show(getString(if (isDelete) R.string.equipment_other_err else R.string.setting_failed))
                    UtilLog.debug(javaClass.name,
                        "inputPresetName pos : $pos , posName : $name , error : $code , content : $msg")
                    b.btnPreset.isClickable = true
                    b.btnPreset.isEnabled = true
                }

                override fun onStart() {}
            }, getUserDevice().device.tVersion)
    }

    private fun notifyPresetChanged() {
        presetAdapter.notifyItemRangeChanged(0, presetAdapter.data.size)
    }

    private fun initSdAdapter() {
        val adapter = BackSDAdapter(dataBackSdList, sdDate, getUserDevice().device.id)
        backSdAdapter = adapter
        // Every tap clears sdClickEnabled and re-enables it after 499 ms, so taps arriving inside
        // that window are ignored.
        adapter.setOnItemClickListener { _, _, position ->
            if (sdClickEnabled) {
                startPlayback(position, -1L)
            }
            // 防止连续点击
            sdClickEnabled = false
            handler.postDelayed({ sdClickEnabled = true }, 499L)
        }
    }

    private fun onGuardCommandResult(code: Int, msg: String?) {
        if (b == null) return
        if (code != 0) {
            UtilToast.show(getString(R.string.equipment_other_err))
        } else {
            showLoadingDialog()
            // On success, toggleGuard is kept as the follow-up action in sendUserDataListener.
            sendUserDataListener = OnSendUserDataListener { toggleGuard() }
        }
    }

    /**
     * 录像回调：录像时长、结束录像、开始录像
     */
    private fun createRecordListener(dir: String, fileName: String): OnRecordListener {
        return object : OnRecordListener {
            override fun onRecordTime(duration: Long) {
                if (b == null) return
                b.tvRecordTime.text = UtilTime.formatDuration(duration)
            }

            override fun onStopRecord(code: Int) {
                if (b == null) return
                // Trimming drops spaces and control characters, so blank text counts as empty and
                // is reported as an error.
                val time = b.tvRecordTime.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(time)) {
                    UtilToast.show(getString(R.string.equipment_other_err))
                    return
                }
                val path = String.format("%s%s%s", dir, File.separator, fileName)
                // The record time text must hold three colon-separated fields, hour, minute and
                // second; fewer fields make the field reads below throw. For example, "00:00:02"
                // splits into 0, 0 and 2.
                val times = Regex(":").split(time, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                val hour = times[0].toInt()
                val minute = times[1].toInt()
                val second = times[2].toInt()
                // Recordings under 3 seconds are deleted rather than kept: one file for recordType
                // 0, every entry of recordPaths for recordType 1.
                if (hour == 0 && minute == 0 && second < 3) {
                    // 录像时间太短，删除文件
                    UtilToast.show(getString(R.string.equipment_orecord_too_short))
                    if (recordType == 0) {
                        File(path).delete()
                    } else if (recordType == 1) {
                        for (recordPath in recordPaths) {
                            File(recordPath).delete()
                        }
                    }
                } else if (code == 0) {
                    if (recordType == 0) {
                        UtilFile.onFileSaved(path)
                        UtilToast.show(getString(R.string.equipment_record_saved))
                    } else if (recordType == 1) {
                        handleMultiRecord(path)
                    }
                } else if (recordType == 1) {
                    handleMultiRecord(path)
                } else {
                    UtilToast.show(getString(R.string.equipment_other_err))
                }
                // The record indicators are hidden after every stop, whatever the outcome.
                if (b.tvRecordTime.visibility == View.VISIBLE) {
                    b.tvRecordTime.visibility = View.GONE
                    b.ivRecordState.visibility = View.GONE
                }
            }

            override fun onStartRecord() {
                if (b == null) return
                b.ivRecordState.visibility = View.VISIBLE
                b.tvRecordTime.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 切换布防状态
     */
    private fun toggleGuard() {
        // The local state is flipped before the request, so the value sent is the new state (0
        // becomes 1, 1 becomes 0).
        guardState = if (guardState == 0) 1 else 0
        val tid = getUserDevice().device.tid
        NIot.writeProperty(tid, "guard", guardState, b.player.curPropertyData,
            object : OnResult1Listener<PropertyData> {
                override fun onSuccess(data: PropertyData) {
                    if (b == null) return
                    dismissLoadingDialog()
                }

                override fun onError(code: Int, msg: String) {
                    if (b == null) return
                    dismissLoadingDialog()
                    UtilToast.show(getString(R.string.setting_failed))
                }

                override fun onStart() {}
            }, getUserDevice().device.tVersion)
    }

    private fun onShakeAnimUpdate(size: Int, v: View, animation: ValueAnimator) {
        if (b == null) return
        val layoutParams = b.viewShake.layoutParams
        // The cast needs an animator built with integer values. The view's width and height both
        // follow that value, so it stays square.
        val value = animation.animatedValue as Int
        layoutParams.width = value
        layoutParams.height = value
        b.viewShake.layoutParams = layoutParams
        // At the target size the tip is shown for viewShake itself; for any other view the shake
        // starts again.
        if (size == value) {
            if (v === b.viewShake) {
                b.shakeTip.visibility = View.VISIBLE
            } else {
                showShake(size)
            }
        }
    }

    private fun initSeekBarListener() {
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                b.tvPlayTime.text = UtilTime.formatDuration(seekBar.progress, true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Automatic progress updates stop while the thumb is dragged, so they cannot move
                // it under the user's finger.
                canUpdateProgress = false
                handler.removeMessages(msgUpdateProgress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (b.videoView.visibility == View.VISIBLE) {
                    // 跳转到progress位置
                    b.videoView.seekTo(seekBar.progress)
                    // Progress updates for the local video resume one second after its seek.
                    handler.sendEmptyMessageDelayed(msgUpdateProgress, 1000L)
                } else if (backPlayIndex != -1 && backPlayList.size != 0) {
                    val data: PlayBackData = backPlayList[backPlayIndex]
                    // On device playback the seek bar progress is an offset from the clip's
                    // startTime. For example, startTime 1000 with progress 250 seeks to 1250.
                    val time = data.startTime + seekBar.progress
                    b.player.seekPlayBack(time, data)
                    b.loadingView.visibility = View.VISIBLE
                    // Progress updates resume 800 ms after the playback seek, which gives the
                    // player time to jump before the bar is redrawn.
                    handler.postDelayed({ canUpdateProgress = true }, 800L)
                }
            }
        }
        b.seekBar.setOnSeekBarChangeListener(listener)
    }

    private fun onPresetCommandResult(index: Int, code: Int, msg: String) {
        if (b == null) return
        if (code != 0) {
            dismissLoadingDialog()
            UtilToast.show(getString(R.string.equipment_other_err))
            b.btnPreset.isClickable = true
            b.btnPreset.isEnabled = true
        } else {
            // On success, opening the editor for this index is kept as the follow-up action. On
            // failure the preset button is enabled again at once.
            sendUserDataListener = OnSendUserDataListener { openPresetEditor(index) }
        }
    }
}
