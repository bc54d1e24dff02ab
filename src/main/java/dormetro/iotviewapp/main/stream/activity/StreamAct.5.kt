package dormetro.iotviewapp.main.stream.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.PopupWindow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.player.listener.OnLiveStatusListener
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogDate
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var screenWidth = 0
    private var screenHeight = 0
    private var touchStartX = 0f
    private var recordIndex = 0
    private var recordCount = 0
    private var inputDialog: DialogInput? = null
    private var retryCount = 0
    private var sendUserDataListener: OnSendUserDataListener? = null
    private var lastClickTime = 0L
    private var gestureBinder: GestureViewBinder? = null
    private var isTalking = false
    private var popupWindow: PopupWindow? = null
    private var scrollEventListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null
    private var touchStartY = 0f
    private var seekProgress = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var pageIndex = 0
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var downloadProgress = 0
    private var recordStartTime = 0L
    private var tipDialog: DialogDes_1? = null
    private var confirmDialog: DialogConfirm? = null
    private var lastScale = 0f
    private var isRecording = false
    private var isMuted = false
    private var isFullScreen = false
    private var userDevice: UserDevice? = null
    private var audioOff = false
    private var isLandscape = false
    private var dateDialog: DialogDate? = null
    private var timerDisposable: Disposable? = null
    private var seekTime = 0L
    private var lastSeekTime = 0L
    private var countDownDisposable: Disposable? = null
    private var zoomPosition = 0
    private var selectedDayIndex = -1
    private var isFirstLoad = true
    private var isFirstResume = true
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private val sdRecordSaveList by lazy { ArrayList<Any>() }
    private val cloudEvents by lazy { ArrayList<Any>() }
    private var selectedEventIndex = -1
    private val cloudDatas by lazy { ArrayList<Any>() }
    private val sdEvents by lazy { ArrayList<Any>() }
    private val quickSettingDatas by lazy { ArrayList<Any>() }
    private val dialogLazy: Lazy<Any>
    @JvmField
    val resultIntent: Intent
    private var videoWidth = 0
    private var videoHeight = 0
    private val showAnimationLazy: Lazy<Any>
    private val hideAnimationLazy: Lazy<Any>
    private val msgLiveTime: Int
    private val msgHideControls: Int
    private val msgRecordTime: Int
    private val msgZoomHide: Int
    private val netStatListener: OnNetStatListener

    /**
     * Called once after a successful mt_data reply. The listener is cleared after every mt_data
     * reply.
     */
    interface OnSendUserDataListener {
        fun onSendUserData()
    }

    /**
     * Picks the initial definition, sets the mute default and attaches the status listener, then
     * starts the live stream.
     */
    private fun createNLivePlayer() {
        val cacheDefinition: Int
        // The definition stored for this device tid always wins. The fallback is 1 only when audio
        // is off and the device is not both ownership 0 and on a local SIM. Otherwise the fallback
        // is 2.
        if (audioOff&&getUserDevice().device.getOwnership()==0 && !getUserDevice().device.isForeignSim()){
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 2)
        } else if (audioOff) {
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 1)
        } else {
            cacheDefinition = UtilSharedPre.getInt("SHARE_DEFINITION_IOT" + getUserDevice().device.getTid(), 2)
        }

        var st= cacheDefinition
        // Landscape or long-short devices always use definition 2, and both definition buttons are
        // hidden.
        if (isLandscape||getUserDevice().device.isLongShort()) {
            binding.ivDefinition.setVisibility(View.GONE)
            binding.ivFullDefinition.setVisibility(View.GONE)
            st=2
        }
        // Value 2 shows uhd in full screen and hd otherwise. Any other value shows hd in full
        // screen and sd otherwise.
        if (isFullScreen) {
            binding.ivDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_uhd else R.mipmap.mip_stream_live_hd)
            binding.ivFullDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_uhd_full else R.mipmap.mip_stream_live_hd_full)
        } else {
            binding.ivDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_hd else R.mipmap.mip_stream_live_sd)
            binding.ivFullDefinition.setImageResource(if (st == 2) R.mipmap.mip_stream_live_hd_full else R.mipmap.mip_stream_live_sd_full)
        }
        binding.player.setDefinition( st)
        loadProperties()
        // These device types always start muted. The icons read the mute state back from the
        // player.
        if (getUserDevice().device.getDevType().contains("J1T1C0") || getUserDevice().device.getDevType().contains("J1T2C0")){
            binding.player.setLiveMute(true)
            binding.ivMute.setImageResource(if (binding.player.isLiveMute()) R.mipmap.mip_stream_mute_on else R.mipmap.mip_stream_mute_off)
            binding.ivFullMute.setImageResource(if (binding.player.isLiveMute()) R.mipmap.mip_stream_live_full_mute_off else R.mipmap.mip_stream_live_full_mute_on)
        }
        // The listener is attached before startLive at the end, so status callbacks from that
        // start reach it.
        binding.player.setOnLiveStatusListener(object : OnLiveStatusListener {
            override fun onLiveCount(number: Int) {
                if (binding == null) return
                // Locale.ENGLISH keeps the count in ASCII digits whatever the device locale.
                binding.tvLives.text = java.lang.String.format(
                    Locale.ENGLISH,
                    "%s: %d",
                    getString(R.string.lives),
                    number
                )
                binding.tvFullLives.text = java.lang.String.format(
                    Locale.ENGLISH,
                    "%s: %d",
                    getString(R.string.lives),
                    number
                )
            }

            override fun onUserData(data: String) {
                if (binding == null) return
                refreshControlsState()
                UtilLog.debug(this::class.java.getName(), " 1 setUserDataListener : " + data)

                // Every branch starts out as an error. Only a result code that a branch recognises
                // clears isErr. Anything left set shows the generic http_code_other_1 toast after
                // the chain.
                var isErr= true
                try {
                    val jsonObject= JSONObject(data);
                    // Replies are matched by substring on the re-serialised JSON, so the order of
                    // these branches matters. A reply that fits no pattern falls to the final else
                    // and clears isErr, so it shows no toast. The "set" pattern stops at "px": and
                    // so matches any px value.
                    if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"start\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            setToolbarVisible(true)
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"end\"}")) {
                        val result = jsonObject.getInt("result")
                        if(result == 0){
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibration_completed))
                            setToolbarVisible ( false)
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali\":\"set\",\"px\":")) {
                        val result = jsonObject.getInt("result")
                        if (result ==0) {
                            isErr=false
                            if (binding.player.ptzCalibrationLayout != null&&binding.player.ptzCalibrationLayout?.visibility==View.VISIBLE)
                                binding.player.ptzCalibrationLayout?.nextStep()
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"ptz_finger_track\":{\"px\":")) {
                        val result = jsonObject.getInt("result")
                        if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 1) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_fingertracking_Processing))
                        } else if (result == 0) {
                            isErr=false
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali_auto\":\"start\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            // Auto calibration uses a fixed 300 for the hint. The zoom calibration
                            // hint at the zoom 100 branch uses the time index that cali_timeout
                            // can set.
                            showTimedHint(getString(R.string.ptz_calibration_tips_1), 300)
                            if(!isCloudMode) binding.ivSwitchScreen.performClick()
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"ptz_cali_auto\":\"inquire\"}")) {
                        // An inquire reply never falls back to the generic toast. A non-zero
                        // result shows the calibration-failed message instead.
                        isErr=false
                        val result = jsonObject.getInt("result")
                        if (result == 0) {
                            UtilToast.show(getString(R.string.ptz_calibration_completed))
                        }else {
                            UtilToast.show(getString(R.string.ptz_calibration_failed))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":100}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        } else if (result == 0) {
                            isErr=false
                            showTimedHint(getString(R.string.zoom_calibration_tips_1), getTimeIndex())
                            if(!isCloudMode) binding.ivSwitchScreen.performClick()
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"zoom\":101}")) {
                        val result = jsonObject.getInt("result")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        }else if (result == 0) {
                            isErr=false
                            setPlayStartTime(System.currentTimeMillis())
                        } else if (result == 1) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_fingertracking_Processing))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":200}")) {
                        // A missing "version" counts as 0 and takes the else path. That path
                        // resets the stored zoom version to 0 only when it is not already 0.
                        var version = 0
                        if (jsonObject.has("version")) version = jsonObject.getInt("version")
                        if (jsonObject.has("more_info")) {
                            val more_info = jsonObject.getJSONObject("more_info")
                            if (more_info.has("cali_timeout")) {
                                try {
                                    val cali_timeout = more_info.getInt("cali_timeout")
                                    // Only a positive cali_timeout replaces the time index used by
                                    // the zoom calibration hint. A bad value is logged and ignored
                                    // so the rest of the reply is still handled.
                                    if (cali_timeout > 0) setTimeIndex(cali_timeout)
                                } catch (e: Exception) {
                                    UtilLog.error(this::class.java.getName(), "  cali_timeout : $e")
                                }
                            }
                        }
                        if (version > 0) {
                            // A changed version is persisted per device tid and the playback view
                            // is reset. An unchanged version only moves the ruler.
                            if (getLastTrack() != version) {
                                setCurrentPageIndex(version)
                                UtilSharedPre.putInt("SHARE_PRE_ZOOM_VERSION_" + getUserDevice().device.getTid(), getLastTrack())
                                resetPlayback()
                            }
                            var result = jsonObject.getDouble("result")
                            if (result >= 0) {
                                // Non-negative results below 1 are clamped to 1 so the position
                                // never goes past lastTrack * 10 - 10.
                                if (result < 1) result = 1.0
                                // The ruler position is (lastTrack - result) * 10, truncated to
                                // Int. For example, lastTrack 5 and result 2.5 give 25, and result
                                // 0.4 is clamped to 1 and gives 40.
                                val pos = (getLastTrack() * 10 - result * 10).toInt()
                                UtilLog.debug(this::class.java.getName(), "  zoom  200 pos : $pos")
                                binding.zoomRuler.scrollToPosition(pos, false)
                                binding.fullZoomRuler.scrollToPosition(pos, false)
                            } else if (result == -1.0) {
                                binding.zoomRuler.setIndicatorShow(false)
                                binding.fullZoomRuler.setIndicatorShow(false)
                            }
                        } else {
                            if (getLastTrack() != 0) {
                                setCurrentPageIndex(0)
                                UtilSharedPre.putInt("SHARE_PRE_ZOOM_VERSION_" + getUserDevice().device.getTid(), getLastTrack())
                                refreshPlayback()
                            }
                        }
                        // A zoom 200 reply never triggers the generic toast, whatever its result.
                        isErr=false
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom_go\":")) {
                        val result = jsonObject.getInt("result")
                        if (result == 0) isErr=false
                        // For any non-zero result, both rulers snap back to zoomRuler.prePos
                        // before a message is chosen.
                        if (isErr) {
                            val progress = binding.zoomRuler.prePos
                            binding.zoomRuler.scrollToPosition(progress, false)
                            binding.fullZoomRuler.scrollToPosition(progress, false)
                        }
                        // These three codes replace the generic toast with a specific one. Any
                        // other non-zero code gets the generic toast.
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show(getString(R.string.zoom_calibration_in_progress))
                        }
                    }else if (jsonObject.toString().contains("{\"data\":{\"zoom\":0}")) {
                        val result = jsonObject.getDouble("result")
                        // Any non-negative result counts as success. The ruler moves only when
                        // result is at least 1 and a zoom version is known.
                        if (!(result < 0)) {
                            isErr=false
                            if (result >= 1 && getLastTrack() > 0) {
                                val pos = (getLastTrack() * 10 - result * 10).toInt()
                                UtilLog.debug(this::class.java.getName(), "  zoom  0 pos : $pos")
                                binding.zoomRuler.scrollToPosition(pos, false)
                                binding.fullZoomRuler.scrollToPosition(pos, false)
                            }
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"get\"}")) {
                        isErr=false
                        val result = jsonObject.getString("result")
                        // "hd" maps to 2 and "sd" maps to 1. Any other string is accepted silently
                        // and changes nothing.
                        if (result == "hd" || result == "sd") {
                            setPlayingIndex(if (result == "hd") 2 else 1)
                            UtilSharedPre.putInt("SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(), getSelectedIndex())
                            // Index 2 shows the uhd icon on series 5 or 6 and the 4k icon on other
                            // series. Index 1 shows the hd icon.
                            binding.ivDefinition.setImageResource(if (getSelectedIndex() == 2)
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd
                                else R.mipmap.mip_stream_live_4k
                            else R.mipmap.mip_stream_live_hd
                            )
                            binding.ivFullDefinition.setImageResource(if (getSelectedIndex() == 2) if((getUserDevice().device.series==5||getUserDevice()
                                    .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                            else R.mipmap.mip_stream_live_4k_full
                            else R.mipmap.mip_stream_live_hd_full
                            )

                            // The definition button is shown only for the host, and only while a
                            // type-0 player is actually living. Live mode uses ivDefinition and
                            // the other mode uses ivFullDefinition.
                            if (getUserDevice().isHost) {
                                if (isLiveMode && getPlayerType()==0
                                    && binding.player.isLivePlaying()==true) binding.ivDefinition.visibility = View.VISIBLE
                                if (!isLiveMode && getPlayerType()==0
                                    && binding.player.isLivePlaying()==true) binding.ivFullDefinition.visibility = View.VISIBLE
                            }
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"hd\"}")) {
                        val result = jsonObject.getInt("result")
                        // The stored choice and the icons change only on result 0. Any other
                        // result gets the generic toast and leaves the popup open.
                        if (result == 0) {
                            isErr=false
                            setPlayingIndex(2)
                            UtilSharedPre.putInt(
                                "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                getSelectedIndex()
                            )
                            binding.ivFullDefinition.setImageResource(
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                                else R.mipmap.mip_stream_live_4k_full
                            )
                            binding.ivDefinition.setImageResource(
                                if((getUserDevice().device.series==5||getUserDevice()
                                        .device.series==6)) R.mipmap.mip_stream_live_uhd
                                else R.mipmap.mip_stream_live_4k
                            )
                            popupWindow?.takeIf { it.isShowing }?.dismiss()
                        }
                    } else if (jsonObject.toString().contains("{\"data\":{\"hd_sd\":\"set\",\"val\":\"sd\"}")) {
                        val result = jsonObject.getInt("result")
                        if (result == 0) {
                            isErr=false
                            setPlayingIndex(1)
                            UtilSharedPre.putInt(
                                "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                getSelectedIndex()
                            )
                            binding.ivFullDefinition.setImageResource(R.mipmap.mip_stream_live_hd_full)
                            binding.ivDefinition.setImageResource(R.mipmap.mip_stream_live_hd)
                            popupWindow?.takeIf { it.isShowing }?.dismiss()
                        }
                    } else if (jsonObject.toString().contains("mt_data")) {
                        // This branch matches "mt_data" anywhere in the reply, so it has to stay
                        // after the more specific patterns. The code is read from data.mt_data,
                        // not from "result".
                        val result =  jsonObject.getJSONObject("data").getInt("mt_data")
                        if (result == -103) {
                            isErr=false
                            UtilToast.show(getString(R.string.ptz_calibrationing))
                        } else if (result == -101) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == -2) {
                            isErr=false
                            UtilToast.show( getString(R.string.zoom_calibration_in_progress))
                        } else if (result == -200) {
                            isErr=false
                            UtilToast.show(getString(R.string.equipment_rocker_max_angle))
                        } else if (result == -202) {
                            isErr=false
                            UtilToast.show(getString(R.string.device_4g_resetting))
                        } else if (result == 0) {
                            isErr=false
                            // zoom_pos is read from the top level of the reply, next to "data". It
                            // is used only on success.
                            if (jsonObject.has("zoom_pos")) {
                                val zoom_pos = jsonObject.getDouble("zoom_pos")
                                if (zoom_pos >= 1 && getLastTrack() > 0) {
                                    val pos = (getLastTrack() * 10 - zoom_pos * 10).toInt()
                                    UtilLog.debug(this::class.java.getName(), "  zoom_pos zoomVersion : " + getLastTrack() + " , pos : " + pos)
                                    binding.zoomRuler.scrollToPosition(pos, false)
                                    binding.fullZoomRuler.scrollToPosition(pos, false)
                                }
                            }
                            // The one-shot listener is called only on success, and before it is
                            // cleared below.
                            val listener = sendUserDataListener
                            listener?.onSendUserData()
                        } else if (result != -201) {
                            // -201 is the only other code reported as a failure
                            isErr=false
                        }
                        // After any parsed mt_data reply, the listener is dropped and the PTZ
                        // layout is made clickable again, whatever the result.
                        setUserDataListener(null)
                        if (binding != null) {
                            binding.layoutPtz.isClickable = true
                            binding.layoutPtz.isEnabled = true
                        }
                    } else {
                        isErr=false
                    }
                    if (isErr) UtilToast.show(getString(R.string.http_code_other_1))
                } catch (e: JSONException) {
                    UtilToast.show(getString(R.string.http_code_other_1))
                    UtilLog.error(this::class.java.getName(), "setUserDataListener e : $e")
                }
            }

            override fun onError(errLiveRe: Int) {
                UtilLog.debug(this::class.java.getName(), "OnLiveStatusListener onError $errLiveRe , errLiveRe : $connectState")
                if (binding == null) return
                getDisposable()?.takeIf { !it.isDisposed }?.dispose()
                binding.layoutLinkage.setVisibility(View.GONE)
                // 20015 logs in again through ComMainAct when that activity is found. It does not
                // return, so the retry or error handling below still runs.
                if (errLiveRe == 20015) {
                    // log in to the IoT service again with the current user's credentials
                    val comMainAct = UtilActivity.getInstance().findActivity("ComMainAct")
                    if (comMainAct != null) {
                        comMainAct as ComMainAct
                        val user = comMainAct.getUser()
                        NIot.init(
                            "YOUR_APP_ID", (if (TextUtils.isEmpty(user.phone)) user.email else user.phone)!!,
                            comMainAct.getUser().tAccessId, comMainAct.getUser().tAccessToken, user.mqttConfig
                        )
                    }
                } else if (errLiveRe == 20151) {
                    UtilToast.show(getString(R.string.equipment_other_intercom))
                    binding.player.liveStopTalk(null)
                    binding.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                    binding.ivFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_off)
                    return
                }
                // Retries continue 500 ms apart while connectState is below 4. Each retry passes
                // connectState + 1 to setErrorCode, read at the time the retry runs.
                if (connectState < 4) {
                    binding.viewLoading.setVisibility(View.VISIBLE)
                    // retry the connection
                    getHandler().postDelayed({
                        if (binding == null) return@postDelayed
                        setErrorCode(connectState + 1)
                        binding.player.startLive()
                    }, 500)
                } else if (getPlayerType()==0) {
                    binding.layoutLiveInfo.setVisibility(View.GONE)
                    binding.layoutTopTools.setVisibility(View.GONE)
                    binding.layoutHostTools.setVisibility(View.GONE)
                    binding.tvSpeed.setVisibility(View.GONE)
                    binding.ivDefinition.setVisibility(View.GONE)
                    // The live controls stay visible only in playback mode that is not cloud mode.
                    if (!isPlaybackMode || isCloudMode) {
                        binding.layoutLiveControls.setVisibility(View.GONE)
                    }
                    binding.layoutError.setVisibility(View.VISIBLE)
                    // 8000 has its own message. Every other code is shown as a number after the
                    // generic text.
                    if (errLiveRe == 8000) {
                        binding.tvError.setText(getString(R.string.equipment_connect_err_8000))
                    } else {
                        binding.tvError.text = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.equipment_connect_err), errLiveRe)
                    }
                    binding.btnRetry.setVisibility(View.VISIBLE)
                    binding.btnRetry.setText(R.string.retry)
                    setDefinitionState(0)
                }
            }

            override fun onStatus(status: Int) {
                UtilLog.debug(this::class.java.getName(), "OnLiveStatusListener onStatus $status")
                if (binding == null) return
                // Status is handled only for player type 0. Among the statuses, only 2 (loading),
                // 5 (started) and 7 (stopped) do anything.
                if (getPlayerType()!=0) return
                when (status) {
                    2 -> binding.viewLoading.setVisibility(View.VISIBLE)
                    5 -> {
                        if (getUserDevice().isHost&&getPlaybackSpeed()==2L) invokeResetUi()

                        setErrorCode(3)
                        if (!isCloudPlaying) loadSdDates()
                        if (isPlaybackPaused && getUserDevice().device.getOwnership()==0) clearSelection()
                        if (getUserDevice().device.isForeignSim) onForeignSimConnected()
                        binding.layoutOffline.visibility = View.GONE
                        getLoadDisposable()?.takeIf { !it.isDisposed }?.dispose()
                        if (isPlaybackMode || getUserDevice().device.isLongShort()) {
                            if (isPreviewing || isDataLoading) {
                                if (getLastTrack() > 0) resetPlayback()
                                else if (getLastTrack() == 0) refreshPlayback()
                                // The zoom 200 query is retried once after 500 ms with no
                                // callback, so a second failure is not retried. The reply is
                                // handled by the zoom 200 branch in onUserData.
                                binding.player.sendUserData("{\"data\":{\"zoom\":200}}") { code, _ ->
                                    if (binding == null) return@sendUserData
                                    if (code != 0) {
                                        getHandler().postDelayed({
                                            binding.player.sendUserData("{\"data\":{\"zoom\":200}}", null)
                                        }, 500)
                                    }
                                }
                            }
                        }
                        if (isPlaybackMode) {
                            if (isCloudPlayingMode && isPlayingBack && getUserDevice().isHost) {
                                if (isLiveMode && !isCloudMode)
                                    binding.layoutHostTools.visibility = View.VISIBLE
                                if (isSdPlaying && !isCloudLoaded) {
                                    binding.ivPtzCalibration.visibility = View.VISIBLE
                                    binding.player.setOnPtzCalibrationListener(calibrationListener())
                                }
                            }
                            binding.ivLinkage.setLinkageSize(
                                binding.layoutLinkageFrame.width * 1.0f / binding.player.width, binding.layoutLinkageFrame
                                    .height * 1.0f / binding.player.height, binding.layoutLinkageFrame.width, binding.layoutLinkageFrame.height
                            )

                            if (!isLiveMode || (gestureBinder != null
                                        && gestureBinder!!.getScale() >= 1.5)
                            ) {
                                binding.layoutLinkage.visibility = View.VISIBLE
                                binding.ivLinkage.post({ binding.ivLinkage.setScale(gestureBinder!!.getScale()) })
                            }

                            val renderView: TextureView? = binding.player.renderView
                            // The linkage thumbnail is refreshed once a second from the render
                            // view's current frame. It skips a tick when the view or binding is
                            // missing.
                            setRefreshDisposable(
                                Observable.interval(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        if (binding == null || renderView == null) return@subscribe
                                        binding.ivLinkage.setImageBitmap(renderView.bitmap)
                                    })

                        }
                        refreshRecordList()
                        binding.viewLoading.setVisibility(View.GONE)
                        if (isLiveMode) {
                            binding.layoutLiveInfo.visibility = View.VISIBLE
                            if (!isPlaybackPaused) binding.tvSpeed.visibility = View.VISIBLE
                            if (!isPlaybackMode && !getUserDevice().device.isLongShort()) {
                                binding.ivDefinition.visibility = View.VISIBLE
                            } else {
                                // -1 means no choice has been stored for this device. The icons
                                // are updated only when a choice exists and the user is the host.
                                setPlayingIndex(UtilSharedPre.getInt(
                                    "SHARE_PRE_HD_SD_VERSION_" + getUserDevice().device.getTid(),
                                    -1
                                ))

                                UtilLog.debug(
                                    this::class.java.getName(),
                                    " isUserDataHDSD : " + getSelectedIndex()
                                )
                                if (getSelectedIndex() != -1 && getUserDevice().isHost) {
                                    binding.ivDefinition.setImageResource(if (getSelectedIndex() == 2) if((getUserDevice().device.series==5||getUserDevice()
                                            .device.series==6)) R.mipmap.mip_stream_live_uhd
                                    else R.mipmap.mip_stream_live_4k
                                    else R.mipmap.mip_stream_live_hd
                                    )
                                    binding.ivFullDefinition.setImageResource(if (getSelectedIndex() == 2) if((getUserDevice().device.series==5||getUserDevice()
                                            .device.series==6)) R.mipmap.mip_stream_live_uhd_full
                                    else R.mipmap.mip_stream_live_4k_full
                                    else R.mipmap.mip_stream_live_hd_full
                                    )
                                    if (isLiveMode) binding.ivDefinition.visibility = View.VISIBLE
                                    if (!isLiveMode) binding.ivFullDefinition.visibility = View.VISIBLE
                                }
                                // Same pattern as the zoom query: one retry after 600 ms, and the
                                // reply lands in the hd_sd get branch.
                                binding.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}") { code, msg ->
                                    if (binding == null) return@sendUserData
                                    UtilLog.debug(
                                        this::class.java.getName(),
                                        " isUserDataHDSD : " + getSelectedIndex() + " , get hs_sd ret code : " + code + ", msg : " + msg
                                    )
                                    if (code != 0) {
                                        getHandler().postDelayed({
                                            if (binding == null) return@postDelayed
                                            binding.player.sendUserData("{\"data\":{\"hd_sd\":\"get\"}}", null)
                                        }, 600)
                                    }
                                }
                            }
                            binding.layoutLiveControls.visibility = View.VISIBLE
                        }

                        if (binding.layoutError.visibility == View.VISIBLE) binding.layoutError.visibility = View.GONE
                        if (binding.layoutSleep.visibility == View.VISIBLE) {
                            binding.layoutSleep.visibility = View.GONE
                        }
                        binding.viewLoading.visibility = View.GONE
                        // The minZoom2 message is posted only while playback is paused. It is
                        // removed on status 7 under the same condition.
                        if (isPlaybackPaused) {
                            setStartTime(System.currentTimeMillis())
                            getHandler().sendEmptyMessage(minZoom2)
                        }
                        onLiveStarted()
                        // Orientation is unlocked to the sensor only after the stream has started,
                        // 100 ms later.
                        getHandler().postDelayed({ requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR }, 100)
                    }
                    7 -> {
                        if (isLiveMode){
                            binding.layoutTopTools.visibility = View.GONE
                            binding.layoutHostTools.visibility = View.GONE
                            binding.layoutSideTools.visibility = View.GONE
                            binding.layoutFullSideTools.visibility = View.GONE
                        }
                        binding.ivPtzCalibration.visibility = View.GONE
                        binding.layoutZoomTips.visibility = View.GONE
                        binding.layoutCalibrationTips.visibility = View.GONE
                        binding.player.setConnected(false)
                        // When no cloud data is loaded, stopping makes the current back fragment
                        // selectable again and reattaches its refresh layout.
                        if (!isCloudPlaying && cloudDatas.size ==0){
                            val fragment = getBackAdapter()?.getCurrentFragment()
                            if (fragment != null && !fragment.isSelectable()) {
                                if (getBackAdapter()?.getCurrentFragment()
                                        ?.refreshLayout != null
                                ) applyRefreshLayout(getBackAdapter()?.getCurrentFragment()?.refreshLayout)
                                getBackAdapter()?.getCurrentFragment()?.setSelectable(true)
                            }
                        }

                        // Stopping tears down the same state that onError clears: the linkage
                        // view, the popup and two-way talk.
                        getDisposable()?.takeIf { !it.isDisposed }?.dispose()
                        binding.layoutLinkage.setVisibility(View.GONE)
                        popupWindow?.takeIf { it.isShowing }?.dismiss()
                        if (isPlaybackPaused) getHandler().removeMessages(minZoom2)
                        binding.player.liveStopTalk(null)
                        binding.ivSpeak.setImageResource(R.mipmap.mip_stream_speak_off)
                        binding.ivFullSpeak.setImageResource(R.mipmap.mip_stream_full_speak_off)
                        onLiveStopped()
                        clearPlayingState()
                    }
                }
            }
        })

        // The speed label updates every 2 seconds as getNetSpeed() / 1024 with two decimals. For
        // example, 2560 shows "2.50 KB/s".
        if (!audioOff) {
            disposables.add(
                Observable.interval(2L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (binding == null) return@subscribe
                        val speed =
                            String.format(
                                Locale.ENGLISH,
                                "%.2f KB/s",
                                binding.player.getNetSpeed() * 1.0f / 1024
                            )
                        binding.tvSpeed.text = speed
                        binding.tvFullSpeed.text = speed
                    })
        } else {
            binding.tvSpeed.setVisibility(View.GONE)
            binding.tvFullSpeed.setVisibility(View.GONE)
        }
        binding.player.startLive()
        startFakeLoading()
        // The MCC check runs only for devices flagged as foreign SIM.
        if (getUserDevice().device.isForeignSim) checkMcc()
    }

}
