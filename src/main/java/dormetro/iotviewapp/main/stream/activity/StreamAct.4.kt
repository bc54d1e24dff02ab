package dormetro.iotviewapp.main.stream.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import java.io.ByteArrayOutputStream
import java.io.File
import libp.camera.data.data.User
import libp.camera.data.data.UserDevice
import libp.camera.http.UtilHttp
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilAes
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.pay.activity.WebPurchAct
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1
import talteto.iotview.com.ui.DialogInput

class StreamAct : ComBindAct<MasterActStreamBinding>(){
    private var playMode=0
    private var cloudPageIndex=0
    private var cloudPageCount=0
    private var cloudState=0
    private var errorCode=0

    private var fullscreenMode=false
    private var isFullscreen=false
    private var isFullScreen=false

    private var isAudioMuted=false

    private var cloudDate : String?=null

    private var inputDialog: DialogInput?=null
    private var cloudEndMillis=0L

    private var backCloudAdapter: BackCloudAdapter?=null

    private var isFullScreen2=false

    private var clStreamLayoutHeight=0
    private var cloudPageIndex2=0

    private var desDialog:DialogDes_1?=null
    private var buyCloudDialog:DialogDes_1?=null

    private var isPaused2=false
    private var isPaused3=false

    private var audioOff=false

    private var isLandscape2=false

    private var subscription: Disposable?=null

    private var sdPageIndex=0
    private var sdPageCount=0

    private var controlsHidden=false
    private var cloudTime=0L
    private var lastSeekTime=0L

    private var channel=-1

    private val dataBackSdList by lazy { ArrayList<Any>() }

    private val sdRecordSaveList by lazy { ArrayList<Any>() }

    private var cloudPath=""
    private var deviceName=""

    private var frameTime=1L

    private var zoomState=0

    // assigned in the constructor
    private val handler: Handler
    private val lazyDelegate: Lazy<Any>
    private val hideControlsMessage: Int
    private val readPropertyRetryMessage: Int

    private fun toggleControls() {

        if(playMode==0){
            // While d is set, taps do nothing in playMode 0.
            if(d)return
            (b as MasterActStreamBinding).y.apply {
                // Hiding y hides every overlay unconditionally, while showing it restores each one
                // only when its own condition holds.
                val isShow=visibility==View.VISIBLE
                visibility=if(isShow)View.GONE else View.VISIBLE
                if (isShow) {
                    (b as MasterActStreamBinding).U.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).h1.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).O.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).sdSpeed.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).x1.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).recordPageIndexTv.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).W.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).X.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).x.setVisibility(View.GONE)
                    (b as MasterActStreamBinding).V.setVisibility(View.GONE)
                }else{
                    if (!isAudioMuted)(b as MasterActStreamBinding).U.setVisibility(View.VISIBLE)
                    if (!audioOff)(b as MasterActStreamBinding).h1.setVisibility(View.VISIBLE)
                    // O shows in portrait on devices that are not isLongShort(). In landscape or
                    // on isLongShort() devices it shows only when a channel is set and the user is
                    // host. The same rule is used in setLiveMode.
                    if (!isLandscape2&&!userDevice.device.isLongShort() ||(isLandscape2||userDevice.device.isLongShort()) && channel != -1 &&userDevice.isHost()){
                        (b as MasterActStreamBinding).O.setVisibility(View.VISIBLE)
                    }
                    if((b as MasterActStreamBinding).i.visibility==View.VISIBLE)(b as MasterActStreamBinding).sdSpeed.setVisibility(View.VISIBLE)
                    if(fullscreenMode){
                         (b as MasterActStreamBinding).x1.post {
                             updateLabelVisibility()
                         }
                        (b as MasterActStreamBinding).x1.setVisibility(if(controlsHidden)View.GONE else {
                            if(userDevice.isHost()) View.VISIBLE else {
                                val authConfig=userDevice.authConfig
                                // A null authConfig counts as ptz != 0, so x1 is shown.
                                if(authConfig?.ptz!=0) View.VISIBLE else View.GONE
                            }
                        })
                    }
                    if (isFullscreen||isFullScreen){
                        // zoomState 0 uses W and X, a positive value uses x and V, and a negative
                        // value shows neither pair.
                        if(zoomState==0){
                            (b as MasterActStreamBinding).W.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                            (b as MasterActStreamBinding).X.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                        }else if(zoomState>0) {
                            (b as MasterActStreamBinding).x.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                            (b as MasterActStreamBinding).V.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
                        }
                    }
                    scheduleHideControls((b as MasterActStreamBinding).x1.getWidth())
                }
            }
        }else{
            (b as MasterActStreamBinding).E0.apply {
                val isShow=visibility==View.VISIBLE
                visibility=if(isShow)View.GONE else View.VISIBLE
                if(!isShow){
                    // The pending hide is cleared first so that repeated taps restart the roughly
                    // five-second timer instead of stacking hides.
                    this@StreamAct.handler.removeMessages(hideControlsMessage)
                    this@StreamAct.handler.sendEmptyMessageDelayed(hideControlsMessage,4999L)
                }
            }
        }
    }

    private fun onPresetNameConfirm(uploadSnapshot: Boolean, dialog: DialogInput, presetIndex: Int, presetMode: Int, view: View?) {
        // It is dismissed only while attached, so a second confirm after it is gone does nothing.
        inputDialog?.takeIf { it.isAdded }?.dismiss()
        showLoadingDialog()
        b ?: return
        if (uploadSnapshot) {
            val observer = object : DisposableObserver<Any>() {
                override fun onNext(t: Any) {
                    // An empty input falls back to dialog.getHintText(). If both are null, name!!
                    // throws.
                    val name = if (TextUtils.isEmpty(dialog.getInput())) dialog.getHintText() else dialog.getInput()
                    savePreset(presetIndex, name!!, false, false, presetMode)
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            }
            a.add(observer)
            // part stays null when there is no render view or frame, and the request is still sent
            // without a file.
            var part: MultipartBody.Part? = null
            val renderView: TextureView? = (b as MasterActStreamBinding).C0.renderView
            if (renderView != null) {
                val bitmap = renderView.bitmap
                if (bitmap != null) {
                    // only the upper half of the frame is kept
                    val bitmap1 = if (isLandscape2) Bitmap.createBitmap(bitmap, 0, bitmap.height / 2, bitmap.width, bitmap.height / 2) else bitmap
                    val stream = ByteArrayOutputStream()
                    // JPEG at quality 50; the resulting byte count is logged below.
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    val bytes = stream.toByteArray()
                    UtilLog.debug(dialog.javaClass.name, " byteArray.size : " + bytes.size)
                    part = MultipartBody.Part.createFormData("file", "image.jpg",
                        bytes.toRequestBody("image/jpg".toMediaTypeOrNull(), 0, bytes.size))
                }
            }
            // The tid is passed through UtilAes.d and the preset index is sent as a string.
            UtilHttp.getInstance().uploadPart(2, observer, 2, part, UtilAes.encrypt(userDevice.device.getTid()), presetIndex.toString())
        } else {
            val name = if (TextUtils.isEmpty(dialog.getInput())) dialog.getHintText() else dialog.getInput()
            savePreset(presetIndex, name!!, false, false, presetMode)
        }
    }

    private fun readAllProperty() {
        b ?: return
        (b as MasterActStreamBinding).C0.readAllProperty(object : OnResult1Listener<PropertyData> {
            override fun onStart() {

            }

            override fun onSuccess(t: PropertyData) {
                applyPropertyData(t)
            }

            override fun onError(code: Int, msg: String) {
                // Error -4032 ends the screen. errorCode becomes 100, its live recording stops, and
                // confirming the dialog finishes the activity. It returns before
                // onPropertyLoadFailed, so no retry is queued.
                if (code==-4032){
                    errorCode=100
                    (b as MasterActStreamBinding).C0.stopLiveRecord(true)
                    // The dialog is created once and reused. The click handler is reset on every
                    // error, and the isAdded check keeps a second error from showing it twice.
                    if (confirmDialog==null){
                        confirmDialog=DialogConfirm(getString(R.string.prompt),getString(R.string.http_code_4032),false)
                    }
                    confirmDialog!!.setViewClick { view -> confirmDialog!!.dismiss();finish() }
                    if (!confirmDialog!!.isAdded) confirmDialog!!.show(supportFragmentManager,javaClass.name)
                    return
                }
                onPropertyLoadFailed(code,msg)
            }

        })
    }

    private fun setLiveMode(isLive: Boolean) {
        (b as MasterActStreamBinding).C.setVisibility(View.GONE)
        (b as MasterActStreamBinding).w0.setVisibility(View.GONE)
        if ((b as MasterActStreamBinding).w.visibility==View.VISIBLE)(b as MasterActStreamBinding).w.visibility=View.GONE
        if ((b as MasterActStreamBinding).X0.visibility==View.VISIBLE)(b as MasterActStreamBinding).X0.visibility=View.GONE
        if (isLive){
            (b as MasterActStreamBinding).c1.setVisibility(View.GONE)
            (b as MasterActStreamBinding).E0.setVisibility(View.GONE)
            (b as MasterActStreamBinding).m.setVisibility(View.VISIBLE)
        }else{
            // In landscape without isFullScreen2, m keeps its current visibility.
            if(!isLandscape2||isFullScreen2) (b as MasterActStreamBinding).m.setVisibility(View.GONE)
            (b as MasterActStreamBinding).x1.setVisibility(View.GONE)
            (b as MasterActStreamBinding).W.setVisibility(View.GONE)
            (b as MasterActStreamBinding).X.setVisibility(View.GONE)
            (b as MasterActStreamBinding).x0.setVisibility(View.GONE)
            (b as MasterActStreamBinding).r0.setVisibility(View.GONE)
            (b as MasterActStreamBinding).x.setVisibility(View.GONE)
            (b as MasterActStreamBinding).p0.setVisibility(View.GONE)
        }
        if(d){
            if (!isLandscape2&&!userDevice.device.isLongShort() ||(isLandscape2||userDevice.device.isLongShort()) && channel != -1 &&userDevice.isHost()){
                (b as MasterActStreamBinding).p0.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            }
            (b as MasterActStreamBinding).Y.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            (b as MasterActStreamBinding).M.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            (b as MasterActStreamBinding).n1.setVisibility(if(isLive)View.VISIBLE else View.GONE)
            if (!audioOff)(b as MasterActStreamBinding).f1.setVisibility(if(isLive)View.VISIBLE else View.GONE)

            if (fullscreenMode){
                (b as MasterActStreamBinding).t.setVisibility(if(((!userDevice.isHost() && userDevice.authConfig?.ptz==0) || !isLive))View.GONE else View.VISIBLE)
            }
            // The subscription is disposed only if it is still active.
            subscription?.takeIf { !it.isDisposed }?.dispose()
            (b as MasterActStreamBinding).A0.setVisibility(View.GONE)
        }
    }


    private fun applyNetworkType(network:Boolean){
        // If no ComMainAct is found, nothing is launched.
        val activity: AppCompatActivity? = UtilActivity.getInstance().findActivity("ComMainAct")
        if (activity!=null){
            val comMainAct = activity as ComMainAct
            val  user: User=comMainAct.user
            val intent= Intent(comMainAct,WebPurchAct::class.java)
            intent.putExtra("EXTRA_USER_DEVICE",userDevice)
            intent.putExtra("EXTRA_USER_ID",user.id)
            intent.putExtra("EXTRA_ACCESSID",user.getTAccessId())
            intent.putExtra("EXTRA_ATC_WEB_TITLE",if (network) getString(R.string.my_4g) else getString(R.string.cloud_buy_title))
            // The page path is built from UtilConst.H5_PATH and the platform file separator, so it is a
            // local file URL.
            val s=if (network)String.format("file://%s%ssouce/buy4gflow.html",UtilConst.H5_PATH, File.separator) else String.format("file://%s%ssouce/buycloud.html",UtilConst.H5_PATH, File.separator)
            intent.putExtra("EXTRA_ATC_WEB_URL",s)
            intent.putExtra("EXTRA_DEVICE_IS_4G",if (network) 1 else 0)
            val list= ArrayList<UserDevice>()
            for (userDevice1 in (comMainAct.deviceList as ArrayList<UserDevice>)){
                if (userDevice1.isHost()){
                    val is4G=userDevice1.device.is4G()
                    // For a cloud purchase the list holds host devices that are not 4G, or 4G
                    // devices with getCanBuyCloud() == 1. For a 4G purchase it holds host 4G
                    // devices only. Non-host devices are never listed.
                    if (!network && (!is4G ||(is4G&&userDevice1.device.getCanBuyCloud()==1)))list.add(userDevice1)
                    if (network && is4G )list.add(userDevice1)
                }
            }
            intent.putExtra("EXTRA_DEVICE_LIST",list)
            isPaused2=true
            startActivity(intent)
            comMainAct.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move)
        }
    }

    private fun onPropertyLoadFailed(code: Int, s: String) {
        // Each failure queues one more retry message 500 ms out, and nothing here caps how many
        // follow.
        handler.sendEmptyMessageDelayed(readPropertyRetryMessage,500)
        UtilLog.error(StreamAct::class.java.name, "readProperty all fail : $code , s : $s")
    }

    private fun setTrackMode(id:Int){
        // For id 1 both track icons use their pressed images, and any other id gives the plain
        // ones.
        cloudPageIndex2=id
        (b as MasterActStreamBinding).q0.setImageResource(if (id==1) R.mipmap.mip_userdata_track_press else R.mipmap.mip_userdata_track )
        (b as MasterActStreamBinding).r0.setImageResource(if (cloudPageIndex2==1) R.mipmap.mip_userdata_track_small_press else R.mipmap.mip_userdata_track_small)
    }

    private fun updateLabelVisibility(){
        b ?: return
        val width=(b as MasterActStreamBinding).x1.getWidth()
        // The width is compared in pixels against 36 dp. At or below that width the label is left
        // as it was, never hidden.
        if (width> SizeUtils.a(36F) )(b as MasterActStreamBinding).recordPageIndexTv.setVisibility(if(controlsHidden)View.GONE else View.VISIBLE)
    }
}
