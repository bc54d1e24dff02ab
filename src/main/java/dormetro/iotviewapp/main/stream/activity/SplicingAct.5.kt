package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.util.Locale
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.NIot
import libp.camera.player.data.SendResponseData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.tool.desture.ScrollGestureListener
import libp.camera.ui.DialogLoading
import org.json.JSONException
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {
    private var backAdapter: BackAdapter? = null
    private var isLocked = false
    private var animator: ValueAnimator? = null
    private var popupWindow: PopupWindow? = null
    private var selectedName: String? = null

    private var scrollListener: ScrollGestureListener.ScrollEventListener? = null
    private var scaleListener: ScaleGestureListener.ScaleEventListener? = null
    private var scale = 0f

    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes_1? = null
    private var loadingDialog: DialogLoading? = null
    private var confirmDialog: DialogConfirm? = null
    private var hasPendingUpdate: Boolean = false
    private var isFullscreen2: Boolean = false
    private var controlsVisible = false
    private var device: UserDevice? = null
    private var disposable: Disposable? = null
    private var pendingCount = 0
    private var cloudStatus = 0
    private var countdownSeconds = 0
    private var seekTime = 0L
    private var timerDisposable: Disposable? = null
    private var selectedIndex2 : Int  = -1
    private var isAutoScroll : Boolean = true
    private var isFirstLoad = true
    private var selectedTime = -1L
    private var cloudDate = ""
    private val dataBackSdList by lazy { ArrayList<Any>() }
    private var cloudDate2 = ""
    private var currentIndex = -1
    private var currentPosition = -1

    private fun updateRegionViews() {
        val secDomain = UtilHttp.getInstance().secondDomain
        // Labels show only when the secondary domain is non-empty, contains "cloud-cn", and
        // R.string.save resolves to the Chinese literal, so other language resources hide them.
        controlsVisible = !TextUtils.isEmpty(secDomain)
                && secDomain.contains("cloud-cn")
                && getString(R.string.save) == "保存"
        binding.textViewSix.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFourteen.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewThree.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFour.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        binding.textViewFifteen.visibility = if (controlsVisible) View.VISIBLE else View.GONE
        // Visible labels get 2dp top and bottom padding and hidden ones 5dp. Start and end padding
        // are kept as they are.
        val paddingSmall = SizeUtils.a(2f)
        val paddingLarge = SizeUtils.a(5f)
        binding.layoutFive.setPadding(
            binding.layoutFive.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFive.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutFifteen.setPadding(
            binding.layoutFifteen.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFifteen.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutThree.setPadding(
            binding.layoutThree.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutThree.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutFour.setPadding(
            binding.layoutFour.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutFour.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
        binding.layoutSixteen.setPadding(
            binding.layoutSixteen.paddingStart,
            if (controlsVisible) paddingSmall else paddingLarge,
            binding.layoutSixteen.paddingEnd,
            if (controlsVisible) paddingSmall else paddingLarge
        )
    }
    private fun setupToolbarLayout() {
        // 66dp in pixels, used as the bottom content height and later subtracted from the measured
        // container height.
        pendingCount = SizeUtils.a(66f)

        binding.layoutFive.visibility = View.VISIBLE
        binding.imageFour.visibility = View.VISIBLE
        binding.toolbar.setPadding(0, SizeUtils.a(20f), 0, 0)
        binding.toolbar.setNavigationIcon(R.drawable.vector_arrow_left_white)
        binding.toolbar.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.transparent,
                null
            )
        )

        binding.textViewOne.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))

        val t100 = ConstraintSet().apply {
            clone(binding.layoutEleven)
            setMargin(R.id.cl_splicing_live_bottom_content, ConstraintSet.BOTTOM, 0)
        }
        // Width 0 is match-constraint, so the bottom content spans its horizontal constraints.
        t100.constrainHeight(R.id.cl_splicing_live_bottom_content, pendingCount)
        t100.constrainWidth(R.id.cl_splicing_live_bottom_content, 0)
        t100.applyTo(binding.layoutEleven)

        ConstraintSet().apply {
            clone(binding.layoutTen)
            connect(
                R.id.cl_play_root,
                ConstraintSet.TOP,
                R.id.toolbar,
                ConstraintSet.TOP
            )
            connect(
                R.id.cl_play_root,
                ConstraintSet.BOTTOM,
                R.id.cl_splicing_live_bottom_btn,
                ConstraintSet.TOP
            )
            // The ratio is cleared so the player stretches between the toolbar top and the bottom
            // button row.
            setDimensionRatio(R.id.cl_play_root, null)
            applyTo(binding.layoutTen)

            // 获取Cl总高度
            binding.layoutTen.post {
                // The activity may be gone by the time the runnable runs.
                if (binding == null) return@post
                cloudStatus = binding.layoutTen.height
                UtilLog.debug(
                    SplicingAct::class.java.getName(),
                    " clSplicingLayoutHeight : $cloudStatus"
                )
                val layoutParams = binding.layoutSix.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    rightToRight = ConstraintLayout.LayoutParams.UNSET
                    // The layoutSix height is the container minus the bottom content. For example,
                    // with a 2000px container at density 3, 2000 - 198 = 1802px.
                    height = cloudStatus - pendingCount
                    topToTop = R.id.toolbar
                }
                binding.layoutSix.layoutParams = layoutParams

                // The top margin is the toolbar bottom minus 5dp, but never below 62dp. For
                // example, at density 3 with the toolbar at y 0 and 200px high, 200 - 15 = 185 is
                // under 186, so 186 is used.
                countdownSeconds = Math.max(
                    (binding.toolbar.getY() + binding.toolbar.getHeight() - SizeUtils.a(5f)).toInt()
                        .toDouble(), SizeUtils.a(62f).toDouble()
                ).toInt()
                val layoutParams1 =
                    binding.textViewThirteen.getLayoutParams() as ConstraintLayout.LayoutParams
                layoutParams1.topMargin = countdownSeconds
                binding.textViewThirteen.setLayoutParams(layoutParams1)

                val layoutParams2 = binding.textViewSeven.layoutParams as ConstraintLayout.LayoutParams
                layoutParams2.topMargin = countdownSeconds
                binding.textViewSeven.layoutParams = layoutParams2

                binding.imageOne.postDelayed({
                    if (binding == null) return@postDelayed
                    hideFingerTrackHint()
                }, 1000)

                // Called only after the heights and margins above are set.
                setupRockers()
            }
        }
        val t = ConstraintSet().apply {
            clone(binding.layoutSix)
            setMargin(R.id.tv_splicing_lives, ConstraintSet.TOP, SizeUtils.a(62f))
            setMargin(R.id.tv_splicing_2_live, ConstraintSet.TOP, SizeUtils.a(62f))
            val windowMetrics =
                WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this@SplicingAct)
            val currentBounds = windowMetrics.getBounds()
            val width = currentBounds.width()
            val height = currentBounds.height()
            val p = height * 1f / width
            // 屏幕高宽比小于1.5时，重新约束缩放标尺的位置
            if (p < 1.5) {
                clear(R.id.cl_zoom_ruler, ConstraintSet.BOTTOM)
                connect(
                    R.id.cl_zoom_ruler,
                    ConstraintSet.TOP,
                    R.id.tv_splicing_lives,
                    ConstraintSet.TOP
                )
                connect(
                    R.id.cl_zoom_ruler,
                    ConstraintSet.BOTTOM,
                    R.id.iv_zoom_anim,
                    ConstraintSet.TOP
                )
            }
        }
        t100.constrainWidth(R.id.cl_zoom_ruler, SizeUtils.a(40f))
        t.applyTo(binding.layoutSix)
        ConstraintSet().apply {
            clone(binding.layoutTwelve)
            // LEFT is cleared before START is connected so the speak button has a single
            // horizontal anchor on that side.
            clear(R.id.iv_splicing_live_speak, ConstraintSet.LEFT)
            // Speak is pinned 20dp from the parent start and the detail button 22dp from the
            // parent end. Speak, snap, record and detail are linked to each other between those
            // two ends.
            connect(
                R.id.iv_splicing_live_speak,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                R.id.iv_splicing_live_speak,
                ConstraintSet.RIGHT,
                R.id.iv_splicing_live_snap,
                ConstraintSet.LEFT
            )
            setMargin(R.id.iv_splicing_live_speak, ConstraintSet.START, SizeUtils.a(20f))
            connect(
                R.id.iv_splicing_live_snap,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_speak,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_splicing_live_snap,
                ConstraintSet.RIGHT,
                R.id.iv_splicing_live_record,
                ConstraintSet.LEFT
            )
            connect(
                R.id.iv_splicing_live_record,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_snap,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_play_detailed_open,
                ConstraintSet.LEFT,
                R.id.iv_splicing_live_record,
                ConstraintSet.RIGHT
            )
            connect(
                R.id.iv_play_detailed_open,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            setMargin(R.id.iv_play_detailed_open, ConstraintSet.END, SizeUtils.a(22f))
            setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.TOP, 0)
            setMargin(R.id.v_splicing_live_bottom_bg, ConstraintSet.BOTTOM, 0)
            applyTo(binding.layoutTwelve)
        }

        // 设置第二层View样式
        val drawable1 = GradientDrawable().apply {
            setColor(ResourcesCompat.getColor(resources, R.color.white, null))
            cornerRadius = 0f
        }
        binding.secondView.background = drawable1
    }

    private fun bindRefreshListeners() {
        // Does nothing when there is no adapter or cloud fragment yet.
        val cloudFragment = backAdapter?.cloudFragment ?: return
        cloudFragment.refreshLayout?.run {
            // This handler clears cloudDate2 before reloading from 0. The H handler reloads from 0
            // and keeps cloudDate2.
            I {
                cloudDate2 = ""
                loadCloudDatas(0)
            }
            H { loadCloudDatas(0) }
        }
    }
    private fun checkEquipmentUp() {
        // The host state query is sent only for tVersion 1.
        if (userDevice.device.tVersion == 1) {
            NIot.sendCommand(
                userDevice.device.tid,
                "hostState",
                object : OnResult1Listener<SendResponseData> {
                    override fun onStart() {}
                    override fun onSuccess(objects: SendResponseData) {
                        try {
                            val response = JSONObject(objects.data!!)
                            val executeGetFile =
                                response.getJSONObject("data").getInt("get_host_state")
                            // Host state 30 or 100 shows the upgrading toast and closes the
                            // screen. Any other value leaves playback alone.
                            if (executeGetFile == 30 || executeGetFile == 100) {
                                UtilToast.show(getString(R.string.ver_uping))
                                finish()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    override fun onError(errorCode: Int, s: String) {
                        UtilLog.error(
                            javaClass.getName(),
                            " checkEquipmentUp onError : $errorCode , s : $s"
                        )
                    }
                })
        }
    }
    private fun checkMcc() {
        // Once the mismatch dialog is up, playback is stopped again and the region query is not
        // repeated.
        if (confirmDialog != null && confirmDialog!!.isAdded) {
            binding?.player?.stopPlay(true)
            return
        }
        val observer: HttpObserver = object : HttpObserver(this, false) {
            // Request errors are silent on this screen.
            override fun shouldShowErrorToast(): Boolean {
                return false
            }
            override fun onNext(httpBody: HttpBody) {
                super.onNext(httpBody)
                // A -401 response is ignored here.
                if (httpBody.code == -401) return
                if (httpBody.code == 0 && !TextUtils.isEmpty(httpBody.data)) {
                    try {
                        val response = JSONObject(httpBody.data)
                        val simMccRegion = response.getString("simMccRegion")
                        val packageMccRegion = response.getString("packageMccRegion")
                        val deviceMccRegion = response.getString("deviceMccRegion")
                        // 设备区域未知，或与套餐、SIM卡区域不一致时，停止播放并提示
                        if (deviceMccRegion.contains("NF-") || deviceMccRegion != packageMccRegion || (!TextUtils.isEmpty(simMccRegion) && deviceMccRegion != simMccRegion)) {
                            setSeekIndex(100)
                            binding.player.stopPlay(true)
                            // The stop is repeated at 5s and 10s, so playback that restarts within
                            // that window is stopped as well.
                            mainHandler.postDelayed({
                                                        binding?.player?.stopPlay(true)
                            }, 5000)
                            mainHandler.postDelayed({
                                                        binding?.player?.stopPlay(true)
                            }, 10000)
                            // The dialog is built once and reused on later mismatches.
                            if (confirmDialog == null) {
                                // The message is shown as "text(device,sim,package)", so a device
                                // "A" with SIM "B" and package "C" reads "text(A,B,C)".
                                confirmDialog = DialogConfirm(
                                    getString(R.string.prompt),
                                    String.format(
                                        Locale.ENGLISH,
                                        "%s(%s,%s,%s)",
                                        getString(R.string.mcc_error_2),
                                        deviceMccRegion,
                                        simMccRegion,
                                        packageMccRegion
                                    ),
                                    false
                                )
                            }
                            // Confirming is the only way out, and it closes the screen.
                            confirmDialog!!.setViewClick { view ->
                                confirmDialog!!.dismiss()
                                finish()
                            }
                            // Skips show when the dialog is already added, so a second response
                            // cannot add it twice.
                            if (!confirmDialog!!.isAdded) confirmDialog!!.show(
                                supportFragmentManager,
                                javaClass.getName()
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // The observer is tracked in disposables together with this screen's other subscriptions.
        disposables.add(observer)
        UtilHttp.getInstance().subscribeWithRetry(
            UtilHttp.getInstance().api.getMccRegion(
                UtilAes.encrypt(
                    userDevice.device.iccid
                )
            ),  observer,1
        )
    }

}
