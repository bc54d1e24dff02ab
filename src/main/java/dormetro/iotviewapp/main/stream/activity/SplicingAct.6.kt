package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import com.blankj.utilcode.util.PermissionUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import io.reactivex.disposables.Disposable
import java.io.File
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilTime
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import libp.camera.ui.ViewRocker
import org.json.JSONException
import org.json.JSONObject
import tv.danmaku.ijk.media.player.IMediaPlayer
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.pay.activity.WebPurchAct
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private val initialWidth: Int
    private val hideControlsMsg: Int
    private val maxRetries: Int

    private var zoomLevel: Int = 0
    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var durationSeconds: Int = 0
    private var selectedIndex2 = -1
    private var isAutoScroll = true
    private var selectedIndex = -1
    private var channelIndex: Int = 0
    private var lastUrl = ""
    private var playMode: Int = 0
    private var backAdapter: BackAdapter? = null
    private var lastSeekTime: Long = -1L
    private val sdRecordSaveList by lazy { ArrayList<Any>() }
    private var popupWindow: PopupWindow? = null
    private var cloudDate: String? = null
    private var currentSegmentIndex: Int = 0
    private var cloudAdapter: BackCloudAdapter? = null
    private val mainHandler: Handler
    private var sdState: Long = 1L
    private var cloudTabIndex: Int = 0
    private var disposable: Disposable? = null
    private var talkPending: Boolean = false
    private var isFullscreen2 = false
    private var channelId: Long = 0L
    private var isPendingSeek: Boolean = false
    private var timerDisposable: Disposable? = null
    private var downY: Float = 0f
    private var batteryProtectPercent: Int = 0
    private var dateRetryCount: Int = 0
    private var loadingDialog: DialogLoading? = null
    private var animator: ValueAnimator? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var allSettingDialog: DialogAllSetting? = null
    private var desDialog: DialogDes_1? = null
    private var cloudStatus: Int = 0
    private var controlsVisible = false
    private var confirmDialog: DialogConfirm? = null
    private var pendingCount: Int = 0
    private var bufferDisposable: Disposable? = null
    private var hasPendingUpdate: Boolean = false
    private var device: UserDevice? = null
    private var scrollDirection: Int = 0
    private var isFullscreen: Boolean = false
    private var isZoomedIn: Boolean = false

    // Guests without talk permission get the controls hidden
    private fun checkTalkAuth() {
        // A host is never restricted; a guest without authConfig keeps the controls too.
        if (getUserDevice().isHost()) return
        val authConfig = getUserDevice().authConfig
        if (authConfig != null && authConfig.talk == 0) {
            hideControls()
        }
    }


    private fun openPurchaseWeb(is4G: Boolean) {
        // Without a running ComMainAct there is no user to send, so nothing opens.
        val act = UtilActivity.getInstance().findActivity("ComMainAct") as ComMainAct? ?: return
        val user = act.getUser()
        val intent = Intent(act, WebPurchAct::class.java)
        intent.putExtra("EXTRA_USER_DEVICE", getUserDevice())
        intent.putExtra("EXTRA_USER_ID", user.getId())
        intent.putExtra("EXTRA_ACCESSID", user.getTAccessId())
        intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(if (is4G) R.string.my_4g else R.string.cloud_buy_title))

        val url = if (is4G) {
            String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator)
        } else {
            String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator)
        }
        intent.putExtra("EXTRA_ATC_WEB_URL", url)
        intent.putExtra("EXTRA_DEVICE_IS_4G", if (is4G) 1 else 0)

        // Only host devices that fit the chosen purchase type are offered
        val list = ArrayList<UserDevice>()
        for (d in act.getDeviceList() as ArrayList<UserDevice>) {
            if (!d.isHost()) continue
            val deviceIs4G = getUserDevice().device.is4G()
            // Cloud lists every host when this screen's device is not 4G; otherwise only hosts
            // whose getCanBuyCloud() is 1.
            if (!is4G && (!deviceIs4G || d.device.getCanBuyCloud() == 1)) {
                list.add(d)
            } else if (is4G && deviceIs4G) {
                list.add(d)
            }
        }
        intent.putExtra("EXTRA_DEVICE_LIST", list)

        isFullscreen2 = true
        startActivity(intent)
        act.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
    }

    private fun bindRefreshListeners2() {
        // If the adapter, SD fragment or its refresh layout is not there yet, no listeners are
        // bound.
        val adapter = backAdapter ?: return
        val frag = adapter.getSdFragment() ?: return
        val sd = frag.getRefreshLayout() ?: return
        sd.I { onRefreshReset(this, it) }
        sd.H { onLoadMore2(this, it) }
    }

    private fun checkSimPackage() {
        // While the expiry dialog is attached, playback is stopped again and the SIM query is not
        // repeated, so the dialog is never stacked.
        if (confirmDialog != null && confirmDialog!!.isAdded) {
            b?.player?.stopPlay(true)
            return
        }

        val observer = object : HttpObserver(this@SplicingAct, false) {
            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 reply has already gone through super.onNext; nothing else is done with it
                // here.
                if (httpBody.code == -401) return

                // Only a successful reply with a non-empty data string is parsed; malformed JSON
                // is printed and ignored.
                if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data as CharSequence?)) {
                    try {
                        val obj = JSONObject(httpBody.data as String)
                        val lastTime = obj.getInt("lastTime")

                        // No time left on the SIM data plan
                        if (lastTime == 0) {
                            val act = this@SplicingAct
                            setSeekIndex(act, 100)
                            act.b.player.stopPlay(true)

                            // Playback is stopped now and again at 5 and 10 seconds, so a stream
                            // that starts within that window is also stopped.
                            act.mainHandler.postDelayed({ act.b?.player?.stopPlay(true) }, 5000)
                            act.mainHandler.postDelayed({ act.b?.player?.stopPlay(true) }, 10000)

                            // The dialog is built once and reused; only a host sees the recharge
                            // wording on its button.
                            if (act.confirmDialog == null) {
                                act.confirmDialog = DialogConfirm(act.getString(R.string.prompt), act.getString(R.string.sim_expired), false)
                                if (act.getUserDevice().isHost()) {
                                    act.confirmDialog!!.setConfirmText(act.getString(R.string.sim_recharge))
                                }
                            }
                            // Confirming closes this screen for everyone; only a host is also
                            // passed to onNetworkChanged first.
                            act.confirmDialog!!.setViewClick {
                                act.confirmDialog!!.dismiss()
                                if (act.getUserDevice().isHost()) onNetworkChanged(act, true)
                                act.finish()
                            }

                            // The isAdded check keeps a second tap or a repeated response from
                            // showing the same fragment twice.
                            if (!act.confirmDialog!!.isAdded) {
                                act.confirmDialog!!.show(act.supportFragmentManager, this.javaClass.name)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun shouldShowErrorToast(): Boolean = false
        }

        disposables.add(observer)
        // The ICCID is encrypted with UtilAes before it is sent.
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().querySimPackage(UtilAes.encrypt(getUserDevice().device.getIccid())), observer, 1)
    }

    private fun resetRecordUi() {
        b.imageEight.setImageResource(R.mipmap.mip_stream_record_off)
        b.appImageNine.setImageResource(R.mipmap.mip_stream_full_record_off)
        b.textViewTwelve.visibility = View.GONE
        b.appImageFourteen.visibility = View.GONE
        // The recording icons are reset first, and stopRecord runs only while a recording is
        // active.
        if (b.player.isRecording()) {
            b.player.stopRecord(true)
        }
    }

    private fun toggleTalk() {
        // Talk can only be toggled on a connected player.
        if (b.player.isConnected() == false) return

        if (b.player.isTalking()) {
            stopTalkIfNeeded(false)
        } else {
            // Set before the permission prompt so the talk start is marked as in progress until
            // the result is handled.
            talkPending = true
            // Talking needs microphone access first
            PermissionUtils.y("MICROPHONE").n { z, list, list1, list2 ->
                onMicPermissionResult(this, z, list, list1, list2)
            }.A()
        }
    }

    private fun initPlayer() {
        // The adapter takes the cloud data as it stands at this call.
        cloudAdapter = BackCloudAdapter(getCloudDatas(), channelId, getUserDevice().device.getId(), getUserDevice().role)

        b.videoView.setOnPreparedListener { onPlayerPrepared(this, it) }
        b.videoView.setOnCompletionListener { onMediaCompletion(this, it) }
        b.videoView.setOnErrorListener { mp, what, extra -> onMediaError(this, mp, what, extra) }
    }

    companion object {

        fun applyTalkerNumber(act: SplicingAct, i1: Int, s: String) {
            act.applyTalkerNumber(i1, s)
        }

        fun getPlayState(act: SplicingAct): Int {
            return act.playMode
        }

        fun handlePropertyData(act: SplicingAct, data: PropertyData) {
            act.applyDeviceProperty(data)
        }

        private fun onRefreshReset(act: SplicingAct, it: RefreshLayout) {
            // A pull-to-refresh starts again from channelIndex 0, while loading more moves on by
            // one.
            act.channelIndex = 0
            act.loadSdDatasDelayed()
        }

        fun getSelectedIndex(act: SplicingAct): Int {
            return act.selectedIndex
        }

        fun applyRefreshLayout(act: SplicingAct, layout1: SmartRefreshLayout) {
            act.finishRefreshing(layout1)
        }

        private fun onLoadMore2(act: SplicingAct, it: RefreshLayout) {
            act.channelIndex++
            act.loadSdDatasDelayed()
        }

        fun getSelectedId(act: SplicingAct): Long {
            // Returns lastSeekTime, which is -1 until it is set.
            return act.lastSeekTime
        }

        fun reloadStream(act: SplicingAct) {
            act.showSdFormatDialog()
        }

        private fun onMicPermissionResult(
            act: SplicingAct,
            z: Boolean,
            list: List<*>,
            list1: List<*>,
            list2: List<*>
        ) {
            // The result can arrive after the binding is gone; then nothing is done.
            if (act.b == null) return

            // talkPending is cleared 500 ms after the result, whether access was granted or not.
            act.mainHandler.postDelayed({ clearTalkPending(act) }, 500)
            if (!z) {
                UtilToast.show(act.getString(R.string.speak_permission_denied))
            } else {
                act.b.player.getTalkerNumber { i1, s ->
                    onSpeakStartResult(act, i1, s)
                }
            }
        }

        fun getInterval(act: SplicingAct): Long {
            return act.sdState
        }

        fun handleRockerDirection(act: SplicingAct, direction: ViewRocker.Direction) {
            act.startRockerMovement(direction)
        }

        private fun enableTalk(act: SplicingAct) {
            act.isPendingSeek = true
        }

        private fun clearTalkPending(act: SplicingAct) {
            act.talkPending = false
        }

        private fun onPlayerPrepared(
            act: SplicingAct,
            player: IMediaPlayer
        ) {
            val b = act.b ?: return
            // Only playMode 2 shows the playback controls; in any other mode the prepared video is
            // paused and left hidden.
            if (act.playMode != 2) {
                b.videoView.pause()
                return
            }

            b.textViewSeven.visibility = View.VISIBLE
            if (act.b.videoView.isMuted()) {
                act.b.videoView.setMuted(act.applicationContext, true)
            }
            if (act.b.player.visibility == View.VISIBLE) {
                act.b.player.visibility = View.GONE
            }

            act.b.progressBar.visibility = View.GONE
            act.b.layoutTwentyOne.visibility = View.VISIBLE
            act.b.appImageTwentyOne.setImageResource(R.drawable.vector_ijk_pause)

            val duration = act.b.videoView.duration
            act.b.secondTextView.setText(UtilTime.formatDuration(0, true))
            act.b.firstTextView.setText(UtilTime.formatDuration(duration.toLong(), true))

            // The seek bar uses the raw duration value as its maximum, so progress and the end
            // label share one unit.
            act.b.seekBar.max = duration
            act.b.seekBar.progress = 0

            // hideControlsMsg fires 5 s after preparing and initialWidth after 1 s; both are
            // handled by mainHandler.
            act.mainHandler.sendEmptyMessageDelayed(act.hideControlsMsg, 5000)
            act.mainHandler.sendEmptyMessageDelayed(act.initialWidth, 1000)
        }

        fun getCloudList(act: SplicingAct): ArrayList<*> {
            return act.getDataBackSdList()
        }

        fun setPlayIndex(act: SplicingAct, i1: Int) {
            act.batteryProtectPercent = i1
        }
    }
}
