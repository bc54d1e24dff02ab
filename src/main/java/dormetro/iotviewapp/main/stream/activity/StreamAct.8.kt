package dormetro.iotviewapp.main.stream.activity

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.VibrateUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.Lazy
import libp.camera.data.data.UserDevice
import libp.camera.player.NIot
import libp.camera.player.data.PropertyData
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSharedPre
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.DialogLoading
import libp.camera.ui.ViewRocker
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {
    private var zoomScale: Float = 0.toFloat()
    private var centerX: Float = 0.toFloat()
    private var cachedCloudCount = 0
    private var zoomRatio: Float = 0.toFloat()

    private lateinit var netStatListener: OnNetStatListener
    private var userDevice: UserDevice? = null

    private var isPaused3 = false

    private lateinit var handler: Handler
    private var controlsHidden: Boolean = false
    private var deviceName: String = ""

    private var desDialog: DialogDes_1? = null
    //Dialog
    private var confirmDialog: DialogConfirm? = null
    private var loadingDialog: DialogLoading? = null   // loading弹窗

    private var subscription: Disposable? = null
    private var timerDisposable: Disposable? = null   // 倒计时
    private var fakeLoadingDisposable: Disposable? = null // 一条假的耗时操作

    private var isDragging: Boolean = false
    private var gestureBinder: GestureViewBinder? = null

    private var cloudEventType: Int = 0

    private lateinit var adapterLazy: Lazy<BackCloudAdapter>
    private var backCloudAdapter: BackCloudAdapter? = null

    private var lastActionTime: Long = 0
    private var cloudPageIndex: Int = 0
    private var fullWidthPx: Int = 0
    private var cloudEndMillis: Long = 0
    private var cloudDate: String? = null
    private var cloudTime: Long = 0

    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null

    private val hideControlsWhat: Int
    private val autoHideMessage: Int
    private val refreshMessage: Int
    lateinit var launchIntent: Intent

    interface OnSendUserDataListener {
        fun onSendUserData()
    }

    private var sendUserDataListener: OnSendUserDataListener? = null

    private fun dismissLoadingDialog() {
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun startCountdown(str: String, time: Int) {
        // The blurred snapshot of p is taken only while T0 is empty, so a countdown that starts
        // while another one still shows keeps the first background.
        if (TextUtils.isEmpty(binding.T0.text.toString())) {
            val bitmap = ImageUtils.view2Bitmap(binding.p)
            binding.T0.background = ConvertUtils.bitmap2Drawable(ImageUtils.fastBlur(bitmap, 0.1f, 25f))
        }
        controlsHidden = true
        binding.T0.text = String.format(Locale.ENGLISH, "%s\n\n%d s", str, time)
        binding.T0.visibility = View.VISIBLE
        binding.j0.visibility = View.GONE
        binding.x1.visibility = View.GONE
        binding.R_2.visibility = View.GONE
        binding.x0.visibility = View.GONE
        binding.V.visibility = View.GONE
        binding.x.visibility = View.GONE
        // Ticks start at 0 after one second, so the last tick is time - 1. For time = 5 the text
        // shows 4, 3, 2, 1 s and the tick with it = 4 runs the completion branch.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Timer callbacks can arrive after the view binding is gone, so each tick checks
                // it first.
                if (binding == null) {
                } else if (it >= time - 1) {
                    if (time == retryCount) {
                        if (lastTrack != -1) {
                            // lastTrack -1 means no track to restore. Otherwise each track step is
                            // 10 zoom units, so lastTrack 3 sets both zoom views to 20 without
                            // animation.
                            val tmpScaleIndex = (lastTrack - 1) * 10
                            binding.A1.scrollToPosition(tmpScaleIndex, false)
                            binding.z1.scrollToPosition(tmpScaleIndex, false)
                        }
                        UtilToast.show(getString(R.string.zoom_calibration_complete))
                    } else if (time == 300) {
                        reloadSdData()
                        binding.C0.sendUserData("{\"data\":{\"ptz_cali_auto\":\"inquire\"}}") { code, _ ->
                            if (binding != null && code != 0) {
                                handler.postDelayed({
                                    binding.C0.sendUserData("{\"data\":{\"ptz_cali_auto\":\"inquire\"}}") { _, _ ->

                                    }
                                }, 500)
                            }
                        }
                    }
                    refreshStreamView()
                } else {
                    binding.T0.text = String.format(Locale.ENGLISH, "%s\n\n%d s", str, time - 1 - it)
                }
            }
        // Added to disposables so the countdown stops when that container is disposed.
        disposables.add(timerDisposable!!)

    }


    /**
     * 停止说话
     */
    private fun stopTalkIfNeeded(isConStop: Boolean) {
        if (binding.C0.isTalking() || isConStop) {
            // Talk is stopped only while a session is active, whatever isConStop is.
            if (binding.C0.isTalking()) {
                binding.C0.liveStopTalk { code, data ->
                    onLiveSpeakStopped(code, data)
                }
            }
        }
    }

    private fun scheduleHideControls(shakeSize: Int) {
        if (isStopped) {
            return
        }
        // Any pending hide is cancelled first, so only one hide message is queued at a time.
        handler.removeMessages(hideControlsWhat)
        if (binding.A1.visibility == View.GONE || binding.V.visibility == View.GONE) {
            handler.sendEmptyMessageDelayed(hideControlsWhat, 5000L)
        } else if (shakeSize <= SizeUtils.dp2px(36f)) {
            if (binding.A1.visibility == View.VISIBLE) {
                if (binding.x.alpha == 0.0f || binding.x.width == 0) {
                    handler.sendEmptyMessageDelayed(hideControlsWhat, 5000L)
                }
            } else {
                handler.sendEmptyMessageDelayed(hideControlsWhat, 5000L)
            }
        }
    }

    private fun showTapIndicator(f: Float, f2: Float, code: Int, data: String) {
        if (binding == null) {
            return
        }
        if (code != 0) {
            UtilLog.debug(
                StreamAct::class.java.name,
                " sendUserData zoom 101 error : $code , data : $data"
            )
        } else {
            VibrateUtils.vibrate(180)
            // Half of w0's size is computed once it is known. For a width of 80 px, a tap at x =
            // 200 places the indicator at 160, centred on the touch point.
            if (centerX == 0.0f) {
                centerX = binding.w0.width * 1.0f / 2
            }
            if (zoomScale == 0.0f) {
                zoomScale = binding.w0.height * 1.0f / 2
            }
            binding.w0.alpha = 1.0f
            binding.w0.x = f - centerX
            binding.w0.y = f2 - zoomScale
            binding.w0.visibility = View.VISIBLE
            getHideAnimator().start()
        }
    }

    private fun queryLowBatteryProtect() {
        // tVersion 1 devices answer with JSON holding data.getBatteryProtectPercent. Other
        // versions are asked only when the current value is null or 0.
        if (getUserDevice().device.tVersion == 1) {
            NIot.sendCommand(getUserDevice().device.tid, "lowBatteryProtectval", object : OnResult1Listener<SendResponseData> {
                override fun onStart() {

                }

                override fun onSuccess(data: SendResponseData) {
                    try {
                        val jSONObject = JSONObject(data.data!!)
                        val jSONObjectData = jSONObject.getJSONObject("data")
                        val lowBatterProtect =
                            jSONObjectData.getInt("getBatteryProtectPercent")
                        setStreamMode(
                            lowBatterProtect
                        )
                        UtilSharedPre.putInt(
                            "SHARE_GETBATTERYPROTECTPERCENT_" + getUserDevice().device.tid,
                            lowBatterProtect
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                override fun onError(code: Int, message: String) {

                }
            })
        } else {
            if (binding.C0.curPropertyData.lowBatteryProtectval == null ||
                binding.C0.curPropertyData.lowBatteryProtectval == 0
            ) {
                NIot.readProperty(getUserDevice().device.tid, "lowBatteryProtectval", object : OnResult1Listener<PropertyData> {
                    override fun onStart() {

                    }

                    override fun onSuccess(response: PropertyData) {
                        if (response.lowBatteryProtectval != null) {
                            setStreamMode(response.lowBatteryProtectval!!)
                            UtilSharedPre.putInt(
                                "SHARE_GETBATTERYPROTECTPERCENT_" + getUserDevice().device.tid,
                                selectedIndex
                            )
                        }
                    }

                    override fun onError(code: Int, message: String) {

                    }
                }, 2)
            }

        }

    }

    private fun toMoveRLSendData(rockerDirection: ViewRocker.Direction) {
        val data: String
        data = when (rockerDirection) {
            // The first array element is 1 for left and right and 2 for up and down. The second
            // element picks the side. Any other direction sends an empty string.
            ViewRocker.Direction.DIRECTION_LEFT -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[1, 2, 2]}}}"
            ViewRocker.Direction.DIRECTION_RIGHT -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[1, 1, 2]}}}"
            ViewRocker.Direction.DIRECTION_UP -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[2, 2, 2]}}}"
            ViewRocker.Direction.DIRECTION_DOWN -> "{\"data\":{\"mt_data\":{\"msg_type\":\"4\",\"action\":\"2\",\"data\":[2, 1, 2]}}}"
            else -> ""
        }
        binding.C0.sendUserData(data) { code, data ->
            showEquipmentError(code, data)
        }
    }


    /**
     * 假进度条
     */
    private fun startFakeLoading() {
        // A previous run is disposed first, so two timers never append to U0 at the same time.
        fakeLoadingDisposable?.apply {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
        binding.U0.visibility = View.VISIBLE
        binding.U0.setText(R.string.fake_loading_1)
        fakeLoadingDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (binding == null) {

                } else {
                    // Extra lines appear at 1, 4, 6 and 9 seconds. After the last one the timer
                    // disposes itself.
                    if (it == 1L) {
                        binding.U0.append("\n".plus(getString(R.string.fake_loading_2)))
                    } else if (it == 4L) {
                        binding.U0.append("\n".plus(getString(R.string.fake_loading_3)))
                    } else if (it == 6L) {
                        binding.U0.append("\n".plus(getString(R.string.fake_loading_4)))
                    } else if (it == 9L) {
                        binding.U0.append("\n".plus(getString(R.string.fake_loading_5)))
                        fakeLoadingDisposable?.apply {
                            if (!this.isDisposed) {
                                this.dispose()
                            }
                        }
                    }
                }
            }
        disposables.add(fakeLoadingDisposable!!)
    }





    private fun handleSpeakStart(code: Int, data: String?) {
        if (binding == null) {

        } else if (code == 0) {
            // data is read as an integer count. One or more means another client is already using
            // the intercom, so talking is not started. A non-numeric value makes toInt throw.
            if (data != null && data.toInt() >= 1) {
                UtilToast.show(getString(R.string.equipment_other_intercom))
            } else {
                binding.C0.liveStartTalk { _, _ ->
                }
            }
        } else {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun onLiveSpeakStopped(code: Int, data: String?) {
        if (binding == null) {

        } else if (code == 0) {
            // Both speak icons are reset only when the stop succeeds, so a failed stop leaves them
            // showing the talking state.
            binding.U.setImageResource(R.mipmap.mip_stream_full_speak_off)
            binding.i0.setImageResource(R.mipmap.mip_stream_speak_off)
        } else {
            UtilToast.show(getString(R.string.equipment_other_err))
        }
    }


    private fun onSdFormatClick(view: View) {
        showLoadingDialog()
        // The description dialog is closed and the loading dialog shown before the format request
        // is sent.
        desDialog?.dismiss()
        NIot.writeProperty(
            getUserDevice().device.tid,
            "tfFormat", 1, null, {

            }, getUserDevice().device.tVersion)
    }

}
