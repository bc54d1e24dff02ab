package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilToast
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.ui.ruler.DataTimeLight
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.network.OnNetStatListener
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    /**
     * A no-argument Handler binds to the looper of the creating thread, which is the main thread
     * for this field initialiser.
     */
    private val mMainHandler = Handler()
    private var audioOff = false
    private var playMode = 0
    private var isCloudMode = false
    private var isActive = false
    private var zoomLevel = 0
    private val defaultZoomLevel = 0
    private var backAdapter: BackAdapter? = null
    @JvmField
    val launchIntent: Intent = Intent()

    private var cloudStatus = 0
    private val maxRetries = 3
    private var baseTime: Long = 0L
    private var firstPushKey = ""
    private var firstPushType = 0
    private var selectedIndex = -1
    private var channelIndex = 0
    private var netStatListener: OnNetStatListener? = null
    private var zoomScale = 0f


    private var cloudDate: String = ""
    private val dataBackSdList: ArrayList<DataSdBackStore.DataBackSd> by lazy {
        DataSdBackStore.getInstance().eventList
    }
    private val cloudDates: ArrayList<String>  by lazy {
        ArrayList<String>()
    }
    private val cloudEvents: ArrayList<java.util.Date>  by lazy {
        ArrayList<java.util.Date>()
    }
    private var zoomChangeListener: ScaleGestureListener.ScaleEventListener? = null

    private var gestureBinder: GestureViewBinder? = null


    private var linkageAnimator: ValueAnimator? = null
    private var linkageAnimator2: ValueAnimator? = null


    private var lastTimestamp: Long = 0L
    private var cloudEndTime: Long = 0

    private var lastCommand: String?=null
    private var disposable: Disposable? = null

    private var pendingCount = 0

    private var cloudAdapter: BackCloudAdapter? = null

    private var sdAdapter: BackSDAdapter? = null


    private var currentSecond = 0

    private var timeDisposable: Disposable? = null


    private var selectedSdIndex: Int = 0

    private var seekTime: Long = 0L


    private var dialogQuickSetting: DialogQuickSetting? = null
    private var dialogDes: DialogDes_1? = null
    private var isShowDialogLoading = false
    private var confirmDialog: DialogConfirm? = null

    private var isFullScreen = false
    private var isPlaying = false
    private var retryCount = 0
    private var lastIndex = 0


    private fun setLinkeageBitmap() {


        if (binding == null) return

        (binding as MasterActSplicingBinding).deviceImageOne.setLinkLineDraw(true)

        // Ratio of the linkage area to the active render view. Play mode 2 measures videoView,
        // otherwise player. For example, layoutTwo 540 px wide over a 1080 px player gives 0.5.
        // The float numerator makes a zero-width view yield Infinity or NaN instead of throwing.
        val scaleX = ((binding as MasterActSplicingBinding).layoutTwo.width * 1f) / (if (playMode == 2) (binding as MasterActSplicingBinding).videoView.width else (binding as MasterActSplicingBinding).player.width)
        val scaleY = ((binding as MasterActSplicingBinding).layoutTwo.height * 1f) / (if (playMode == 2) (binding as MasterActSplicingBinding).videoView.height else (binding as MasterActSplicingBinding).player.height)

        (binding as MasterActSplicingBinding).deviceImageOne.setLinkageSize(scaleX, scaleY,
                (binding as MasterActSplicingBinding).layoutTwo.width,
                (binding as MasterActSplicingBinding).layoutTwo.height)

        val xView: TextureView?
        xView = if (playMode == 2) {

            val holder = (binding as MasterActSplicingBinding).videoView.getiRenderView()
            // In play mode 2 the render view must be a TextureView, or this cast throws. A missing
            // holder leaves xView null, and the image is then cleared.
            if (holder != null) holder.renderView as TextureView else null

        } else {
            (binding as MasterActSplicingBinding).player.renderView
        }
        // TextureView.getBitmap returns null while its surface texture is unavailable, so the
        // image may be blanked until a later tick.
        val bitmap = xView?.bitmap

        (binding as MasterActSplicingBinding).deviceImageOne.setImageBitmap(bitmap)


        // Dispose the previous timer first, so repeated calls keep a single 200 ms refresh loop
        // instead of stacking them.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
        }

        // Keep refreshing the linkage image from the current render view
        disposable = Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    if (binding == null) return@subscribe
                    (binding as MasterActSplicingBinding).deviceImageOne.setImageBitmap(if (xView != null) xView!!.bitmap else null)

                }

    }

    /**
     * Reads the field of the activity passed in, not of this instance. The same holds for the
     * other act-taking accessors.
     */
    fun getLinkAnimator(act: SplicingAct): ValueAnimator? {
        return act.linkageAnimator
    }

    fun setStartTime(act: SplicingAct, time: Long) {
        act.baseTime = time
    }


    /**
     * i == 0 is an initial load and i == 1 loads more. Only i == 1 shows the "more loaded" toast,
     * and only i == 0 is affected by errors.
     */
    private fun loadCloudDatas(i: Int) {
        val cloudFragment = backAdapter?.cloudFragment ?: return

        // The purchase gate applies only to host devices. Sub-devices and unlimited builds always
        // go straight to the request.
        if (UtilConst.DEBUG == false) {
            //只对主设备限制，意味着子设备一律不限制
            if (userDevice.isHost) {
                if (i == 0) {
                    if (binding == null) return
                    // Offer the free tier when freeCloud is 1 and either no cloud end time exists
                    // or one exists while textViewEight is visible. Otherwise offer purchase when
                    // no end time exists. A null label means the device may fetch.
                    val s2: String? = if (userDevice.device.freeCloud == 1 && (userDevice.device.getLastCloudEndTime() == 0L ||
                                    userDevice.device.getLastCloudEndTime() != 0L && (binding as MasterActSplicingBinding).textViewEight.visibility == View.VISIBLE)) {
                        String.format(Locale.ENGLISH, "%s >", this@SplicingAct.getString(R.string.pay_free))
                    } else if (userDevice.device.getLastCloudEndTime() == 0L) {
                        String.format(Locale.ENGLISH, "%s >", this@SplicingAct.getString(R.string.cloud_buy_title))
                    } else {
                        null
                    }
                    if (s2 != null) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.r()
                        }
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.G(true)
                        }
                        cloudDatas.clear()
                        if (cloudAdapter != null) {
                            cloudAdapter!!.notifyDataSetChanged()
                        }
                        //显示开通云录，云录页面显示空
                        cloudFragment.showEmptyView(s2, View.OnClickListener { view ->
                            showBuy4gCloudDialog()
                        })
                        (binding as MasterActSplicingBinding).firstRuler.timePartList.clear()
                        (binding as MasterActSplicingBinding).firstRuler.postInvalidate()
                        // Skip the request entirely. The list, adapter and ruler have just been
                        // emptied, so no stale events remain behind the prompt.
                        return
                    }
                }
            }
        }
        val ps = userDevice.device
        // Requests at most 50 events starting from firstPushKey, limited to cloudDate and the
        // baseTime..cloudEndTime window.
        NCloud.getEventList(ps.tid, baseTime, cloudEndTime,
                firstPushKey, 50, cloudDate, object : OnResult1Listener<List<CloudData>> {
            override fun onSuccess(cloudDatasMore: List<CloudData>) {
                if (binding == null) {
                    return
                }
                if (!cloudDatasMore.isEmpty()) {
                    // An empty last command marks a first page, so earlier items and ruler parts
                    // are dropped before appending. Otherwise results accumulate.
                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        getTimeItems(this@SplicingAct).clear()

                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.D()
                        }
                        (binding as MasterActSplicingBinding).firstRuler.getTimePartList().clear()
                    }
                }
                // An empty first page clears everything. An empty follow-up page only ends paging
                // and hides the load-more title.
                if (cloudDatasMore.isEmpty() && TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                    clearCloudData()
                } else if (cloudDatasMore.isEmpty()) {
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.q()
                    }
                    (binding as MasterActSplicingBinding).titleTextView.visibility = View.GONE
                    (binding as MasterActSplicingBinding).titleTextView.text = ""
                } else {
                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.r()
                        }
                    } else {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.m()
                        }
                    }
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.E(true)
                    }
                    cloudFragment.setEditLayout(false)
                    val type = (binding as MasterActSplicingBinding).appTextViewTwo.text.toString()
                    val flag = cloudFragment.isAllChecked
                    for (data in cloudDatasMore) {
                        data.isChecked = flag
                        // Ruler colour by alarm type bits
                        var color: String? = null
                        // Bit 0x20000 is tested first, so it decides the colour when both bits are
                        // set. Events with neither bit get a null colour.
                        if ((0x20000L and data.alarmType) != 0L) {
                            color = if (type == this@SplicingAct.getString(R.string.push_type_mobile_sensor)) "#DDF5B355" else "#DD46E3BA"
                        } else if ((data.alarmType and 1L) != 0L) {
                            color = "#DDF5B353"
                        }
                        (binding as MasterActSplicingBinding).firstRuler.getTimePartList().add(DataTimeLight((data.startTime - getLastTimestamp(this@SplicingAct)).toInt(), (data.endTime - getLastTimestamp(this@SplicingAct)).toInt(), color))
                    }

                    getTimeItems(this@SplicingAct).addAll(cloudDatasMore)
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)?.setPushType(type)
                    }
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)!!.notifyDataSetChanged()
                    }
                    // The ruler list is non-empty here because the loop above adds one part per
                    // returned event.
                    val index = (getBinding(this@SplicingAct)?.firstRuler?.timePartList?.get((getBinding(this@SplicingAct)!!.firstRuler.timePartList!!.size) - 1) as DataTimeLight).start
                    // Jump the ruler to the newest part only on a first page with a positive
                    // offset. Follow-up pages just redraw, so the user's position is kept.
                    if (index > 0 && TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        getBinding(this@SplicingAct)?.firstRuler?.setMoving(false)
                        getBinding(this@SplicingAct)?.firstRuler?.setTimeIndex(index)
                    } else {
                        getBinding(this@SplicingAct)?.firstRuler?.postInvalidate()
                    }
                    // Stores the context of the last accumulated item, which is the newest page's
                    // tail.
                    setLastLabel(this@SplicingAct, getTimeItems(this@SplicingAct)[getTimeItems(this@SplicingAct).size - 1].context)
                    getBinding(this@SplicingAct)?.titleTextView?.setText(R.string.ui_load_more)

                    getBinding(this@SplicingAct)?.titleTextView?.setVisibility(View.VISIBLE)
                    if (i == 1) {
                        UtilToast.show(this@SplicingAct.getString(R.string.ui_more_loaded))
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                if (binding == null) return
                // A failed load-more leaves the existing list and ruler untouched.
                if (i == 1) {
                    return
                }
                (binding as MasterActSplicingBinding).titleTextView.visibility = View.GONE
                (binding as MasterActSplicingBinding).titleTextView.setText(R.string.ui_load_more)
                // Errors whose message carries either of these codes are handled like an empty
                // result. All other errors show the generic error view.
                if (msg.contains(":10010,") || msg.contains(":14003,")) {
                    clearCloudData()
                } else {
                    getTimeItems(this@SplicingAct).clear()
                    if (getCloudAdapter(this@SplicingAct) != null) {
                        getCloudAdapter(this@SplicingAct)!!.notifyDataSetChanged()
                    }

                    cloudFragment.showCloudError(this@SplicingAct.getString(R.string.http_code_other_2), R.drawable.vector_no_data_ufo)

                    if (TextUtils.isEmpty(getLastCommand(this@SplicingAct))) {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.r()
                        }
                    } else {
                        if (cloudFragment.refreshLayout != null) {
                            cloudFragment.refreshLayout.m()
                        }
                    }

                    (binding as MasterActSplicingBinding).firstRuler.getTimePartList().clear()
                    (binding as MasterActSplicingBinding).firstRuler.postInvalidate()
                    if (cloudFragment.refreshLayout != null) {
                        cloudFragment.refreshLayout.G(true)
                    }
                }
                UtilLog.debug(this.javaClass.name, "loadCloudDatas : $code - $msg")
            }

            override fun onStart() {
                (binding as MasterActSplicingBinding).titleTextView.setText(R.string.loading)
            }
        }, ps.tVersion)
    }

    fun getMainHandler(act: SplicingAct): Handler {
        return act.mMainHandler
    }

    private fun createNLivePlayer() {
        (binding as MasterActSplicingBinding).appImageSixteen.setVisibility(View.GONE)
        (binding as MasterActSplicingBinding).appImageSeven.setVisibility(View.GONE)
        (binding as MasterActSplicingBinding).player.setStreamType(2)
        setupPlayerView()
        (binding as MasterActSplicingBinding).player.setOnLiveStatusListener(CreateNLivePlayerListener(this))

        // With audioOff set, no speed timer is started and both speed labels are hidden.
        if (!audioOff) {
            // Show the network speed every 2 seconds
            subscriptions.add(Observable.interval(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { tick ->
                        if (binding == null) return@subscribe
                        // Divides netSpeed by 1024, so 2048 shows as "2.00 KB/s". Locale.ENGLISH
                        // keeps the decimal point fixed whatever the device locale.
                        val kbps = (binding as MasterActSplicingBinding).player.netSpeed * 1f / 1024
                        val text = String.format(Locale.ENGLISH, "%.2f KB/s", kbps)
                        (binding as MasterActSplicingBinding).textViewNine.text = text
                        (binding as MasterActSplicingBinding).textViewTen.text = text
                    })
        } else {
            (binding as MasterActSplicingBinding).textViewNine.visibility = View.GONE
            (binding as MasterActSplicingBinding).textViewTen.visibility = View.GONE
        }
        (binding as MasterActSplicingBinding).player.startLive()
        startFakeLoading()
        // The MCC check runs only for devices flagged as using a foreign SIM.
        if (userDevice.device.isForeignSim) {
            checkMcc()
        }
    }


    fun getGestureBinder(act: SplicingAct): GestureViewBinder? {
        return act.gestureBinder
    }

    fun setConfirmDialog(act: SplicingAct, dialog: DialogConfirm) {
        act.confirmDialog = dialog
    }



    private fun playCloudData(cloudData: CloudData) {
        val uri = Uri.parse(cloudData.m3u8Url)
        // switchUri is used only once a URI and media player already exist. The first playback
        // goes through setVideoURI.
        if ((binding as MasterActSplicingBinding).videoView.uri != null && (binding as MasterActSplicingBinding).videoView.mediaPlayer != null) {
            (binding as MasterActSplicingBinding).videoView.switchUri(uri)
        } else {
            (binding as MasterActSplicingBinding).videoView.setVideoURI(uri)
        }
        (binding as MasterActSplicingBinding).videoView.start()
    }

    fun setSeekTime(act: SplicingAct, time: Long) {
        act.seekTime = time
    }


}
