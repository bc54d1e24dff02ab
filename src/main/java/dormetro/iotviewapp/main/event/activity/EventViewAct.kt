/*
 * Shows a swipeable, one-page-at-a-time list of device events (snapshots or recorded videos) with
 * a "current / total" label, and lets the user share, download or delete the event on screen.
 * Share and download first look for a saved file under UtilFile.getSavePath(), named from the
 * event's uid, did and createDate. A missing snapshot is fetched as a bitmap by Glide and written
 * as PNG on a pool thread; a missing video is fetched by VideoDownUtil from its m3u8 URL. Both
 * results return to the main thread through a ReplaySubject whose subscription is kept in
 * disposables. currentPosition, kept up to date by the scroll listener, is read by the label, back
 * navigation, shared-element mapping, orientation handling and the download callbacks. Successful
 * deletions are collected in deletedJson, which finish() returns as result code 2.
 */
package dormetro.iotviewapp.main.event.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.app.SharedElementCallback
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject
import java.io.File
import java.util.HashMap
import java.util.Locale
import libp.camera.data.data.DeviceEvent
import libp.camera.data.data.UserDevice
import libp.camera.http.HttpBody
import libp.camera.http.HttpObserver
import libp.camera.http.UtilHttp
import libp.camera.player.NCloud
import libp.camera.player.data.CloudData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.player.utils.VideoDownUtil
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilFile
import libp.camera.tool.UtilGson
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilSSLValue
import libp.camera.tool.UtilThreadPool
import libp.camera.tool.UtilToast
import libp.camera.tool.UtilToolBar
import libp.camera.ui.DialogLoading
import me.jessyan.autosize.AutoSize
import org.json.JSONArray
import org.json.JSONObject
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActEventViewBinding
import dormetro.iotviewapp.main.event.adapter.EventViewAdapter
import dormetro.iotviewapp.main.event.fragment.EventTypeFragment
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.util.UtilFileShare

class EventViewAct : ComBindAct<MasterActEventViewBinding>() {

    /**
     * Event list read from saved state or the intent in onCreate and passed to the adapter when it
     * is built. The delete path removes entries from this list and then notifies the adapter; the
     * label total is its size.
     */
    private var albumData: ArrayList<DeviceEvent>? = null
    private var userDevices: ArrayList<UserDevice>? = null
    /**
     * Index of the page on screen. It is restored in onCreate, saved in onSaveInstanceState and
     * overwritten by the scroll listener with the first visible item, which can be -1 when no item
     * is laid out.
     */
    private var currentPosition = 0
    private var loadingDialog: DialogLoading? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Starts true and changes only in onConfigurationChanged. It decides whether download
     * callbacks may show row controls and whether the back button leaves or just rotates.
     */
    private var isPortrait = true
    /**
     * Save paths of snapshot downloads that have started but have not finished. downloadSnapshot
     * adds the path, and either Glide outcome removes it. onConfigurationChanged reads it to bring
     * the spinner back after rotating to portrait. Videos are tracked by their temp file instead.
     */
    private val snapshotsInProgress = HashSet<String>()

    // 用于收集本次会话中删除的数据，关闭页面时回传
    val deletedJson = JSONArray()

    // 懒加载
    private val videoAdapter by lazy {
        // Built on first access. In onCreate that happens in initRecyclerView, after albumData and
        // userDevices have been read, so the adapter receives the loaded lists rather than nulls.
        EventViewAdapter(
            R.layout.master_recycle_event_view, albumData, userDevices
        )
    }

    // 懒加载
    private val pagerSnapHelper by lazy {
        // Makes the horizontal list settle on exactly one item per swipe, so the first visible
        // item is the page being viewed once scrolling stops.
        PagerSnapHelper()
    }


    /**
     * Runs on every exit path, including the delete path when the list becomes empty. It closes
     * the dialog, detaches the activity from the adapter and releases the adapter before
     * returning. The result code is 2 whether or not anything was deleted; EXTRA_DELETE_JSON holds
     * "[]" when nothing was removed.
     */
    override fun finish() {
        hideLoading()
        videoAdapter.setActClickListener(null)
        videoAdapter.destroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val result = Intent()
        result.putExtra("EXTRA_DELETE_JSON", deletedJson.toString())
        setResult(2, result)
        super.finish()
    }

    override fun getPageName(): String {
        return "EventViewAct"
    }

    override fun getLayoutId(): Int {
        return R.layout.master_act_event_view
    }

    /**
     * In landscape the first back press only requests portrait and stays on the page. In portrait
     * the current event's image URL is stored in EventTypeFragment.backImgUrl before leaving.
     */
    override fun onBackPressed() {
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return
        }
        EventTypeFragment.backImgUrl = albumData?.get(currentPosition)?.imgUrl
        super.onBackPressed()
    }

    /**
     * The full-screen control toggles between portrait and landscape. isPortrait itself is updated
     * only in onConfigurationChanged, not here.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.play_control_full) {
            setRequestedOrientation(
                if (!isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        videoAdapter.setActionsEnabled(isPortrait)
        // Guards against -1 from the scroll listener and against an index past the end after
        // deletions.
        if (currentPosition >= 0 && currentPosition < videoAdapter.data.size) {
            // Landscape hides every action control. Portrait rebuilds the download icon from the
            // files on disk and from the snapshot downloads still running.
            if (!isPortrait) {
                // 横屏时隐藏操作按钮
                val shareView = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_share)
                val downloadView = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_download)
                val deleteView = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_delete)
                val loadingView = videoAdapter.getViewByPosition(currentPosition, R.id.pb_rv_event_download_loading)
                shareView?.visibility = View.GONE
                downloadView?.visibility = View.GONE
                deleteView?.visibility = View.GONE
                loadingView?.visibility = View.GONE
            } else {
                val shareView = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_share)
                val downloadImg = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_download) as ImageView?
                val deleteView = videoAdapter.getViewByPosition(currentPosition, R.id.iv_rv_event_delete)
                val loadingView = videoAdapter.getViewByPosition(currentPosition, R.id.pb_rv_event_download_loading)
                shareView?.visibility = View.VISIBLE
                deleteView?.visibility = View.VISIBLE
                val deviceEvent = videoAdapter.data[currentPosition]
                // Same video test used by sharing, downloading and shared-element mapping. Events
                // failing it are handled as snapshots.
                val isVideo = deviceEvent.recordType != 0 && deviceEvent.recordLength != 0 && deviceEvent.messType != 105
                // For uid 12, did 34 and createDate 1700 this gives
                // "<save>/12_34_1700_event.snap.png" for a snapshot and "<save>/12_34_1700.ts.mp4"
                // for a video, matching the names the click handlers check.
                val fileName = if (!isVideo) String.format(
                    Locale.ENGLISH, "%s%s%d_%d_%d_event%s",
                    UtilFile.getSavePath(),
                    File.separator,
                    deviceEvent.uid,
                    deviceEvent.did,
                    deviceEvent.createDate,
                    ".snap.png"
                ) else String.format(
                    Locale.ENGLISH, "%s%s%d_%d_%d%s",
                    UtilFile.getSavePath(),
                    File.separator,
                    deviceEvent.uid,
                    deviceEvent.did,
                    deviceEvent.createDate,
                    ".ts.mp4"
                )
                if (File(fileName).exists()) {
                    loadingView?.visibility = View.GONE
                    downloadImg?.visibility = View.VISIBLE
                    downloadImg?.let {
                        Glide.with(Utils.getApp().applicationContext)
                            .load(R.mipmap.mip_event_download_success)
                            .into(it)
                    }
                } else {
                    // For the same event this is "<save>/m3u8_temp/12_34_1700_0". The download
                    // click handler treats the presence of this path as a video download still
                    // running.
                    val tempPath = String.format(
                        Locale.ENGLISH,
                        "%s%sm3u8_temp%s%d_%d_%d_%d",
                        UtilFile.getSavePath(),
                        File.separator,
                        File.separator,
                        deviceEvent.uid,
                        deviceEvent.did,
                        deviceEvent.createDate,
                        0
                    )
                    // Videos show the spinner while their temp file exists; snapshots show it
                    // while their path is in snapshotsInProgress.
                    if (if (isVideo) File(tempPath).exists() else snapshotsInProgress.contains(fileName)) {
                        // 下载进行中
                        loadingView?.visibility = View.VISIBLE
                        downloadImg?.visibility = View.INVISIBLE
                    } else {
                        loadingView?.visibility = View.GONE
                        downloadImg?.visibility = View.VISIBLE
                        downloadImg?.let {
                            Glide.with(Utils.getApp().applicationContext)
                                .load(R.mipmap.mip_event_download)
                                .into(it)
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the intent, so a recreated activity reopens on the page it was
        // showing rather than the one it was launched with.
        if (savedInstanceState != null) {
            albumData = savedInstanceState.getSerializable("EXTRA_ALBUM_DATA") as ArrayList<DeviceEvent>?
            userDevices = savedInstanceState.getSerializable("EXTRA_USER_DEVICE") as ArrayList<UserDevice>?
            currentPosition = savedInstanceState.getInt("EXTRA_ALBUM_POS")
        } else {
            albumData = intent.getSerializableExtra("EXTRA_ALBUM_DATA") as ArrayList<DeviceEvent>?
            userDevices = intent.getSerializableExtra("EXTRA_USER_DEVICE") as ArrayList<UserDevice>?
            currentPosition = intent.getIntExtra("EXTRA_ALBUM_POS", 0)
        }
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        window.navigationBarColor = ResourcesCompat.getColor(resources, R.color.black, null)
        // Leave the toolbar initialised with the back action (the second argument) before the
        // label below is written.
        initToolbar(R.id.toolbar, true)
        val saveText = Utils.getApp().getString(R.string.save)
        // Arabic UI keeps the default locale digits
        if (saveText == "\u062d\u0641\u0638") {
            // With currentPosition 0 and 5 events the label reads "1 / 5". The branch only chooses
            // which locale formats the numbers.
            binding!!.labelText.text =
                String.format(Locale.getDefault(), "%s / %s", currentPosition + 1, albumData?.size)
        } else {
            binding!!.labelText.text =
                String.format(Locale.ENGLISH, "%s / %s", currentPosition + 1, albumData?.size)
        }
        // The enter transition waits until initRecyclerView has scrolled to currentPosition and
        // calls supportStartPostponedEnterTransition. The shared-element callback is registered in
        // between, so it can find the target row.
        supportPostponeEnterTransition()
        setupSharedElementCallback()
        initRecyclerView()
        // Keeps the screen awake while events are viewed; finish() clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            // Picks the AutoSize design size from the window's aspect ratio. A 1080x1920 window
            // has ratio 1.78, so it scales on a 414 width. A 1080x1600 window has ratio 1.48, so
            // it scales on 736 with the width flag false. Landscape always uses 736 with the width
            // flag true.
            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            val width = metrics.bounds.width()
            if (metrics.bounds.height() * 1.0f / width < 1.5) {
                AutoSize.autoConvertDensity(this, 736.0f, false)
            } else {
                AutoSize.autoConvertDensity(this, 414.0f, true)
            }
        } else {
            AutoSize.autoConvertDensity(this, 736.0f, true)
        }
        UtilToolBar.refresh(this)
        // Reapply density before the adapter resumes playback, so the views it touches use the
        // converted sizes.
        videoAdapter.onActResume()
    }

    /**
     * Stores the same three keys onCreate reads from savedInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("EXTRA_ALBUM_DATA", albumData)
        outState.putSerializable("EXTRA_USER_DEVICE", userDevices)
        outState.putInt("EXTRA_ALBUM_POS", currentPosition)
    }

    /**
     * The persistable overload writes the same values, so either save path restores the same list
     * and page.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putSerializable("EXTRA_ALBUM_DATA", albumData)
        outState.putSerializable("EXTRA_USER_DEVICE", userDevices)
        outState.putInt("EXTRA_ALBUM_POS", currentPosition)
    }

    override fun onStop() {
        super.onStop()
        // Pauses playback whenever the page is no longer visible; onResume hands control back
        // through onActResume.
        videoAdapter.pauseVideo()
    }

    /**
     * Does nothing if the dialog was never built or is not showing, so it can be called from any
     * callback.
     */
    private fun hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /*
     * cn: 下载图片并在主线程更新 UI
     * param: deviceEvent 设备事件对象
     * param: downloadImg 下载状态图标
     * param: progressBar 加载进度条
     * param: itemPosition 列表位置(用于更新Adapter和校验)
     * param: isShare 是否为分享操作
     * param: fileSavePath 图片保存路径
     * */
    private fun downloadSnapshot(
        deviceEvent: DeviceEvent,
        downloadImg: ImageView?,
        progressBar: ProgressBar?,
        itemPosition: Int,
        isShare: Boolean,
        fileSavePath: String) {

        // 1. 启动 UI 反馈
        snapshotsInProgress.add(fileSavePath)
        // Sharing blocks with the modal dialog. Downloading swaps the icon for the row spinner,
        // but only in portrait, because landscape hides those controls.
        if (isShare) {
            showLoading()
        } else if (isPortrait) {
            downloadImg?.visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
        }

        // 2. Glide 异步加载并处理 Bitmap
        Glide.with(applicationContext)
            .asBitmap()
            .load(GlideUrl(deviceEvent.imgUrl))
            .signature(ObjectKey(UtilSSLValue.getCachedAesKey()))
            .into(object : CustomTarget<Bitmap>() {

                // Nothing to release: the bitmap is handed off in onResourceReady and not kept by
                // this target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // Glide delivers the bitmap on the main thread, so the PNG write is moved to the
                // pool executor. The ReplaySubject keeps the single result, so the subscription
                // registered after it still receives the path.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val subject = ReplaySubject.create<String>()
                    Observable.create<String> { emitter ->
                        // 在 IO 线程执行文件系统写入
                        val saveSuccess = ImageUtils.save(
                            resource,
                            fileSavePath,
                            Bitmap.CompressFormat.PNG,
                            100,
                            true
                        )
                        // Only a file that was written is reported to UtilFile.onFileSaved.
                        if (saveSuccess) {
                            UtilFile.onFileSaved(fileSavePath)
                        }
                        // An empty string marks a failed write; the subscriber tests it with
                        // TextUtils.isEmpty.
                        emitter.onNext(if (saveSuccess) fileSavePath else "")
                        emitter.onComplete()
                    }
                        .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subject)

                    // The path leaves snapshotsInProgress before the destroyed-activity check, so
                    // the set is cleared even when the UI is gone.
                    disposables.add(subject.subscribe { t ->
                        // 主线程回调：更新 UI

                        snapshotsInProgress.remove(fileSavePath)
                        // 检查 Activity 是否已销毁
                        if (binding == null) return@subscribe

                        // 更新 Adapter 状态
                        if (itemPosition >= 0 && itemPosition < videoAdapter.data.size) {
                            // Asks the adapter to rebind the row at its original position, even
                            // when the user has swiped away, so that row's state is refreshed.
                            videoAdapter.notifyItemChanged(itemPosition)
                        }

                        hideLoading()

                        // 校验 UI 是否还在当前页
                        if (itemPosition == currentPosition) {
                            // The icon and spinner passed in belong to the row that was clicked,
                            // so they are touched only while that row is still the current page.
                            if (!TextUtils.isEmpty(t)) {
                                if (isShare) {
                                    UtilFileShare.shareFile(File(t), "", "image/*")
                                } else {
                                    UtilToast.show(getString(R.string.photo_saved))
                                    progressBar?.visibility = View.GONE
                                }

                                downloadImg?.let {
                                    Glide.with(Utils.getApp().applicationContext)
                                        .load(R.mipmap.mip_event_download_success)
                                        .into(it)
                                }
                                // The icon stays hidden in landscape, matching
                                // onConfigurationChanged, which rebuilds it on return to portrait.
                                if (isPortrait) downloadImg?.visibility = View.VISIBLE
                            } else {
                                // An empty path means the save failed; the shared helper chooses
                                // the toast and restores the plain download icon.
                                handleFailure(isShare, downloadImg)
                            }
                        }
                    })

                }

                // Clears the in-progress mark so a later tap can try again. The spinner and icon
                // are reset here because no subscriber exists on this path.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    snapshotsInProgress.remove(fileSavePath)
                    progressBar?.visibility = View.GONE
                    if (isPortrait) downloadImg?.visibility = View.VISIBLE
                    if (isShare) {
                        hideLoading()
                        UtilToast.show(getString(R.string.share_faled))
                    } else {
                        UtilToast.show(getString(R.string.download_faled))
                        downloadImg?.let {
                            Glide.with(Utils.getApp().applicationContext)
                                .load(R.mipmap.mip_event_download)
                                .into(it)
                        }
                    }
                }
            })
    }

    /**
     * cn: 下载 M3U8 视频并在主线程更新 UI
     * param: url M3U8 视频地址
     * param: deviceEvent 设备事件对象
     * param: downloadImg 下载状态图标
     * param: progressBar 加载进度条
     * param: itemPosition 列表位置
     * param: isShare 是否为分享操作
     */
    private fun downloadM3u8Video(
        url: String,
        deviceEvent: DeviceEvent,
        downloadImg: ImageView?,
        progressBar: ProgressBar?,
        itemPosition: Int,
        isShare: Boolean
    ) {
        // Same replay pattern as the snapshot path, but with no in-progress set; the video's temp
        // file serves that role.
        val subject = ReplaySubject.create<String>()
        // fetchVideoFile blocks on the pool thread until the download returns a local path.
        Observable.create<String> { emitter ->
            fetchVideoFile(url, deviceEvent, emitter)
        }
            .doOnSubscribe {
                // doOnSubscribe sits above subscribeOn, so it runs on the pool thread;
                // runOnUiThread moves the view changes to the main thread.
                ThreadUtils.runOnUiThread {
                    if (isShare) {
                        showLoading()
                    } else if (isPortrait) {
                        downloadImg?.visibility = View.INVISIBLE
                        progressBar?.visibility = View.VISIBLE
                    }
                }
            }
            .subscribeOn(Schedulers.from(UtilThreadPool.getExecutor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subject)

        disposables.add(subject.subscribe {
            // 主线程更新 UI
            if (binding == null) return@subscribe

            // 刷新特定 Item 角标状态
            if (itemPosition in 0 until videoAdapter.data.size) {
                // Rebinds the clicked row by its original index, whichever page is now shown.
                videoAdapter.notifyItemChanged(itemPosition)
            }

            hideLoading()

            // 校验当前页是否还是下载发起前的条目
            if (itemPosition == currentPosition) {
                // A null or empty path is treated as a failed download and goes to handleFailure.
                if (!TextUtils.isEmpty(it)) {
                    if (isShare) {
                        UtilFileShare.shareFile(File(it), "", "video/*")
                    } else {
                        UtilToast.show(getString(R.string.download_save))
                        progressBar?.visibility = View.GONE
                    }

                    downloadImg?.let { img ->
                        Glide.with(Utils.getApp().applicationContext)
                            .load(R.mipmap.mip_event_download_success)
                            .into(img)
                    }
                    if (isPortrait) downloadImg?.visibility = View.VISIBLE
                } else {
                    handleFailure(isShare, downloadImg)
                }
            }
        })
    }

    /**
     * cn: 内部辅助方法 - 处理下载或分享失败后的 UI 还原
     */
    private fun handleFailure(isShare: Boolean, downloadImg: ImageView?) {
        // A failed share only shows a toast. A failed download also puts back the plain download
        // icon in place of the success icon.
        if (isShare) {
            UtilToast.show(getString(R.string.share_faled))
        } else {
            UtilToast.show(getString(R.string.download_faled))
            downloadImg?.let {
                Glide.with(Utils.getApp().applicationContext)
                    .load(R.mipmap.mip_event_download)
                    .into(it)
            }
        }
    }

    /**
     * cn: 视频下载线程逻辑
     * param: url m3u8 地址
     * param: emitter 回调
     */
    private fun fetchVideoFile(
        url: String,
        deviceEvent: DeviceEvent,
        emitter: ObservableEmitter<String>
    ) {
        // Runs on the executor thread from downloadM3u8Video. Whatever path VideoDownUtil returns
        // is emitted once, and the stream then completes.
        val localPath = VideoDownUtil.getInstance().downloadM3u8Video(
            url,
            deviceEvent.uid,
            deviceEvent.did,
            deviceEvent.createDate
        )
        emitter.onNext(localPath)
        emitter.onComplete()
    }

    /**
     * On the enter transition, maps the first shared-element name to the current row's video view,
     * or to its image view for snapshot events. If the row's holder is not found, no view is
     * mapped.
     */
    private fun setupSharedElementCallback() {
        val callback: SharedElementCallback = object : SharedElementCallback() {
            override fun onMapSharedElements(
                names: List<String?>,
                sharedElements: MutableMap<String?, View?>
            ) {
                val holder = binding!!.recycler.findViewHolderForItemId(
                    videoAdapter.getItemId(currentPosition)
                )
                val event = albumData?.get(currentPosition)
                if (holder?.itemView != null) {
                    // A missing event is mapped to the video view, as are events passing the video
                    // test.
                    if (event == null || (event.recordType != 0 && event.recordLength != 0 && event.messType != 105)) {
                        sharedElements[names[0]] =
                            holder.itemView.findViewById<View>(R.id.vui_rv_event_view)!!
                    } else {
                        sharedElements[names[0]] =
                            holder.itemView.findViewById<View>(R.id.iv_rv_event_view)!!
                    }
                }
            }
        }
        setEnterSharedElementCallback(callback)
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The activity receives the adapter's own clicks (such as the full-screen control) through
        // onClick. The child ids below are routed to the item-child listener instead.
        videoAdapter.setActClickListener(this)
        videoAdapter.addChildClickViewIds(
            R.id.iv_rv_event_share,
            R.id.iv_rv_event_download,
            R.id.iv_rv_event_delete
        )
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
        val deviceEvent = albumData!![position]
        // Each branch rebuilds the save path from uid, did and createDate, as
        // onConfigurationChanged does, so both agree on whether a file exists.
        when (view.id) {
            R.id.iv_rv_event_share -> {
                val downloadImg = adapter.getViewByPosition(
                    position,
                    R.id.iv_rv_event_download
                ) as ImageView?
                if (deviceEvent.recordType != 0 && deviceEvent.recordLength != 0 && deviceEvent.messType != 105) {
                    // An existing video file is shared at once. Otherwise it is downloaded first
                    // and shared from the callback, with no spinner passed because the share path
                    // uses the modal dialog.
                    val path = UtilFile.getSavePath()
                    val fileName = String.format(
                        Locale.ENGLISH, "%s%s%d_%d_%d%s",
                        path,
                        File.separator,
                        deviceEvent.uid,
                        deviceEvent.did,
                        deviceEvent.createDate,
                        ".ts.mp4"
                    )
                    val file = File(fileName)
                    if (file.exists()) {
                        UtilFileShare.shareFile(file, "", "video/*")
                    } else {

                        downloadM3u8Video(deviceEvent.m3u8Url,deviceEvent,downloadImg,null,position,true)

                    }
                } else {
                    // snapshot shared
                    val downloadLoading = adapter.getViewByPosition(
                        position,
                        R.id.pb_rv_event_download_loading
                    ) as ProgressBar?
                    if (downloadLoading != null) {
                        // A visible spinner means a snapshot download for this row is running, so
                        // a second tap starts nothing.
                        if (downloadLoading.visibility == View.VISIBLE) {
                            return@setOnItemChildClickListener
                        }
                    }
                    val path = UtilFile.getSavePath()
                    val fileName = String.format(
                        Locale.ENGLISH, "%s%s%d_%d_%d_event%s",
                        path,
                        File.separator,
                        deviceEvent.uid,
                        deviceEvent.did,
                        deviceEvent.createDate,
                        ".snap.png"
                    )
                    val file = File(fileName)
                    if (file.exists()) {
                        UtilFileShare.shareFile(file, "", "image/*")
                    } else {
                        // Shares from the callback once the PNG is written, and also marks the row
                        // downloaded.
                        downloadSnapshot(deviceEvent,downloadImg,downloadLoading,position,true,fileName)

                    }
                }
            }

            R.id.iv_rv_event_download -> {
                val downloadLoading = adapter.getViewByPosition(
                    position,
                    R.id.pb_rv_event_download_loading
                ) as ProgressBar?
                val downloadImg = view as ImageView
                if (deviceEvent.recordType != 0 && deviceEvent.recordLength != 0 && deviceEvent.messType != 105) {
                    // Without an m3u8 URL there is nothing to fetch, so the tap is ignored.
                    if (TextUtils.isEmpty(deviceEvent.m3u8Url)) {
                        return@setOnItemChildClickListener
                    }

                    val path = UtilFile.getSavePath()
                    val fileName: String = String.format(
                        Locale.ENGLISH,
                        "%s%s%d_%d_%d%s",
                        path,
                        File.separator,
                        deviceEvent.uid,
                        deviceEvent.did,
                        deviceEvent.createDate,
                        ".ts.mp4"
                    )
                    val file = File(fileName)
                    // Already saved: only confirms with a toast and starts no download.
                    if (file.exists()) {
                        UtilToast.show(getString(R.string.download_save))
                    } else {
                        // Same temp path as in onConfigurationChanged, e.g.
                        // "<save>/m3u8_temp/12_34_1700_0"; if it exists, the tap is ignored.
                        val tempPath: String = String.format(
                            Locale.ENGLISH,
                            "%s%sm3u8_temp%s%d_%d_%d_%d",
                            UtilFile.getSavePath(),
                            File.separator,
                            File.separator,
                            deviceEvent.uid,
                            deviceEvent.did,
                            deviceEvent.createDate,
                            0
                        )

                        // 临时文件存在说明正在下载
                        val file2=File(tempPath)
                        if(file2.exists()){
                           return@setOnItemChildClickListener
                        }

                        downloadM3u8Video(
                            deviceEvent.m3u8Url,
                            deviceEvent,
                            downloadImg,
                            downloadLoading,
                            position,
                            false
                        )

                    }
                } else {
                    // Same duplicate-tap guard as the snapshot share branch.
                    if (downloadLoading != null) {
                        if (downloadLoading.visibility == View.VISIBLE) {
                            return@setOnItemChildClickListener
                        }
                    }
                    val path = UtilFile.getSavePath()
                    val fileName = String.format(
                        Locale.ENGLISH, "%s%s%d_%d_%d_event%s",
                        path,
                        File.separator,
                        deviceEvent.uid,
                        deviceEvent.did,
                        deviceEvent.createDate,
                        ".snap.png"
                    )
                    val file = File(fileName)
                    if (file.exists()) {
                        // The PNG already exists, so only the saved toast is shown.
                        UtilToast.show(getString(R.string.photo_saved))
                    } else {

                        downloadSnapshot(deviceEvent,downloadImg,downloadLoading,position,false,fileName)

                    }
                }
            }

            R.id.iv_rv_event_delete -> {
                try {
                    // The request body is a one-entry array such as
                    // [{"uid":12,"did":34,"createDate":1700}]. It is put in a map under
                    // "deleteStr", turned into JSON by UtilGson, AES-encrypted and wrapped before
                    // sending.
                    val jsonArray = JSONArray()
                    val json = JSONObject()
                    json.put("uid", deviceEvent.uid)
                    json.put("did", deviceEvent.did)
                    json.put("createDate", deviceEvent.createDate)
                    jsonArray.put(json)
                    val deviceEventHttpObserver: HttpObserver = object : HttpObserver(this, true) {
                        // Shows the delete-failure toast itself and returns false.
                        override fun shouldShowErrorToast(): Boolean {
                            UtilToast.show(getString(R.string.delete_faled))
                            return false
                        }

                        override fun onNext(httpBody: HttpBody) {
                            super.onNext(httpBody)
                            // After the base observer has handled the body, code -401 ends here
                            // with no toast or list change.
                            if (httpBody.code == -401) return
                            UtilLog.debug(javaClass.name, " http deleteDevMesss : " + httpBody.code)
                            when (httpBody.code) {
                                0 -> {
                                    // For video events whose device is found in userDevices by did
                                    // and is the host, the matching cloud recording is also
                                    // deleted. That call only logs its outcome and does not affect
                                    // the UI.
                                    if (deviceEvent.recordType != 0 && deviceEvent.recordLength != 0 && deviceEvent.messType != 105) {
                                        val device =
                                            userDevices!!.firstOrNull { it.device.getId() == deviceEvent.did }
                                        if (device != null && device.isHost) {
                                            val deleteEvents =
                                                ArrayList<CloudData>()
                                            val deleteEvent = CloudData()
                                            deleteEvent.eventId = ""
                                            deleteEvent.startTime = deviceEvent.createDate
                                            // The cloud range runs from createDate for
                                            // recordLength, e.g. 1000 + 30 gives an end of 1030.
                                            deleteEvent.endTime = deleteEvent.startTime + deviceEvent.recordLength
                                            deleteEvents.add(deleteEvent)
                                            NCloud.deleteEvents(
                                                device.device.getTid(),
                                                deleteEvents,
                                                object : OnResult1Listener<Int> {
                                                    override fun onStart() {}
                                                    fun logDeleteResult(jsonObject: Int) {
                                                        UtilLog.debug(
                                                            javaClass.name,
                                                            " deleteEventsWithStartTime jsonObject : $jsonObject"
                                                        )
                                                    }

                                                    override fun onError(code: Int, msg: String) {
                                                        UtilLog.error(
                                                            javaClass.name,
                                                            " deleteEventsWithStartTime var1 : $code , var2 : $msg"
                                                        )
                                                    }

                                                    override fun onSuccess(o: Int) {
                                                        logDeleteResult(o)
                                                    }
                                                },
                                                device.device.getTVersion()
                                            )
                                        }
                                    }
                                    // The server delete has already succeeded; the list and label
                                    // are only touched while the view binding still exists.
                                    if (binding == null) {
                                        return
                                    }
                                    UtilToast.show(getString(R.string.delete_success))
                                    // The event is removed from albumData and recorded in
                                    // deletedJson before any UI update, so finish() reports it
                                    // even when the list becomes empty.
                                    albumData!!.remove(deviceEvent)
                                    // 记录删除的数据，用于回传
                                    deletedJson.put(jsonArray.getJSONObject(0))
                                    if (albumData!!.size == 0) {
                                        finish()
                                    } else {
                                        // Removes only that row from the list. The label is
                                        // rewritten only when an item now occupies the same index.
                                        videoAdapter.notifyItemRemoved(position)
                                        UtilToolBar.refresh(this@EventViewAct)
                                        if (position < albumData!!.size) {
                                            binding!!.labelText.text =
                                                String.format(
                                                    "%s / %s",
                                                    position + 1,
                                                    albumData!!.size
                                                )
                                        }
                                    }
                                }

                                -429 -> {
                                    UtilToast.show(getString(R.string.http_code_429))
                                }

                                else -> {
                                    UtilToast.show(getString(R.string.http_code_other_1))
                                }
                            }
                        }
                    }
                    // The observer is added to disposables before the request starts.
                    disposables.add(deviceEventHttpObserver)
                    val entityMap: MutableMap<String, String> =
                        HashMap()
                    val deleteMess = jsonArray.toString()
                    entityMap["deleteStr"] = deleteMess
                    val aesMess =
                        UtilAes.encrypt(UtilGson.toJson(entityMap))
                    // Sends the wrapped, encrypted payload through subscribeWithRetry, passing 1
                    // as its last argument.
                    UtilHttp.getInstance().subscribeWithRetry(
                        UtilHttp.getInstance().api.deleteDevMessages(
                            UtilHttp.getInstance().wrapData(aesMess)
                        ), deviceEventHttpObserver, 1
                    )
                } catch (jsonException: java.lang.Exception) {
                    // Any exception while building the request is only printed, and no toast is
                    // shown.
                    jsonException.printStackTrace()
                }
            }

            else -> {}
        }
    }
        // The adapter is attached only after its click setup above is complete.
        val recycler = binding!!.recycler
        recycler.layoutManager = layoutManager
        recycler.adapter = videoAdapter

        pagerSnapHelper.attachToRecyclerView(recycler)

        // Jumps straight to the opening page before the postponed transition starts, so the
        // shared-element callback can find that row's holder.
        layoutManager!!.scrollToPositionWithOffset(currentPosition, 0)

        supportStartPostponedEnterTransition()

        // Keeps currentPosition and the label in step with swipes. While moving from index 2 to 3,
        // the first visible item stays 2 until page 2 has fully left the screen, and then the
        // label shows "4 / n".
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItem = manager!!.findFirstVisibleItemPosition()
                currentPosition = firstVisibleItem
                binding!!.labelText.text =
                    String.format("%s / %s", currentPosition + 1, albumData?.size)
            }
        })
    }

    /**
     * Builds the dialog once and reuses it. It is shown only when not already visible, so
     * overlapping share requests share one dialog.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogLoading.Builder(this)
                .setMessage(getString(R.string.loading)).build()
        }
        if (!loadingDialog!!.isShowing) loadingDialog!!.show()
    }

}
