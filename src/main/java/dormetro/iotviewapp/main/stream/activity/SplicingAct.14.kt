package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.view.View
import java.io.File
import kotlin.math.abs
import libp.camera.data.data.UserDevice
import libp.camera.player.data.PropertyData
import libp.camera.tool.UtilFile
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.DialogLoading
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.data.DataModuleSetting
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting

import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var isFullScreen = false
    private var gestureBinder : GestureViewBinder?=null
    private var animator : ValueAnimator?=null
    private var animator2 : ValueAnimator?=null
    private var positionAnimator : ValueAnimator?=null
    private var isControlsHidden=false
    private var allSettingDialog : DialogAllSetting?=null
    private var quickSettingDialog : DialogQuickSetting?=null
    private var desDialog : DialogDes_1?=null
    private var loadingDialog : DialogLoading?=null
    private var buy4gDialog : DialogDes_1?=null
    private var confirmDialog : DialogConfirm?=null
    private var hasEvent=false
    private var controlsVisible = false
    lateinit var userDevice : UserDevice
    private var audioOff=false
    private var cloudStatus=0
    private var channelId=0L
    private var dateRetryCount = 0
    private var playPosition = 0
    private var muteIconState = 0
    private var zoomLevel = 0
    private var cloudStatus2 = 0
    private var selectedIndex2 =-1
    private val sdRecordSaveList by lazy { ArrayList<String>() }
    private val sdEvents by lazy { ArrayList<Any>() }
    private val sdDates by lazy { ArrayList<Any>() }
    private val defaultZoomLevel: Int = 0
    private fun updateLiveControls(isLive: Boolean) {
        binding.imageOne.visibility = View.GONE

        // Hide nineteen layout
        if (binding.layoutNineteen.visibility == View.VISIBLE) {
            binding.layoutNineteen.visibility = View.GONE
        }

        // Hide five text
        if (binding.textViewFive.visibility == View.VISIBLE) {
            binding.textViewFive.visibility = View.GONE
        }

        // Handle control layout visibility
        if (isLive) {
            binding.textViewSeven.visibility = View.GONE
            binding.layoutTwentyOne.visibility = View.GONE
            binding.layoutEleven.visibility = View.VISIBLE
        } else {
            if (isControlsHidden) {
                binding.layoutEleven.visibility = View.GONE
            }
            binding.firstRocker.visibility = View.GONE
            binding.imageTwenty.visibility = View.GONE
            binding.imageSixteen.visibility = View.GONE
            binding.layoutTwenty.visibility = View.GONE
            binding.appImageSixteen.visibility = View.GONE
        }

        if (onEvent) {
            // Show only if selectedIndex2 != -1 and it's host
            if (selectedIndex2 != -1 && userDevice.isHost) {
                binding.appImageSixteen.visibility =  if (isLive) View.VISIBLE else View.GONE
            }

            // Image, icon, text controls
            binding.appImageThirteen.visibility = if (isLive) View.VISIBLE else View.GONE
            binding.appImageFive.visibility = if (isLive) View.VISIBLE else View.GONE
            binding.textViewThirteen.visibility = if (isLive) View.VISIBLE else View.GONE

            // With audio off, this view is left as it was instead of following the live state.
            if (!audioOff) {
                binding.textViewNine.visibility = if (isLive) View.VISIBLE else View.GONE
            }

            // layoutSixteen logic

            val authConfig = userDevice.authConfig
            // Guests whose authConfig has ptz == 0 never see this layout. Hosts, and devices
            // without authConfig, follow the live state.
            if (userDevice.isHost || authConfig == null || authConfig.ptz != 0) {
                binding.layoutSixteen.visibility = if (isLive) View.VISIBLE else View.GONE
            } else {
                binding.layoutSixteen.visibility = View.GONE
            }
        }
    }
    // region 4G cloud purchase dialog & Remote settings sync

    private fun showBuy4gCloudDialog(){
        val superDevice=userDevice.device
        // Only 4G devices with canBuyCloud == 1 see the prompt first. Every other device goes
        // straight to the purchase page.
        if(superDevice.is4G()&&superDevice.canBuyCloud==1){
            buy4gDialog?:run {
                buy4gDialog =DialogDes_1(getString(R.string.prompt), getString(R.string.buy_4g_cloud), true).apply {
                    setCountdownLabel(getString(R.string.ok))
                }
            }
            buy4gDialog?.setCountdownEnabled(true)
            buy4gDialog?.setButtonListeners(null, View.OnClickListener {_t->
                openPurchaseWeb(false)
                buy4gDialog?.dismiss()
            })
            // Shows the dialog only when it is not already added, because adding the same fragment
            // twice fails. The dialog instance is reused across calls.
            buy4gDialog?.let {
                if (!it.isAdded) it else null
            }?.show(supportFragmentManager, SplicingAct::class.java.name)
        }else{
            openPurchaseWeb(false)
        }
    }
    private fun updateTrackIcons() {
        binding.imageFifteen.setImageResource(
            if (isFullScreen) R.mipmap.mip_userdata_track_press
            else R.mipmap.mip_userdata_track
        )

        binding.imageSixteen.setImageResource(
            if (isFullScreen) R.mipmap.mip_userdata_track_small_press
            else R.mipmap.mip_userdata_track_small
        )

        // Person tracking on the linkage view is on only in full screen while onEvent holds.
        binding.linkageImage.setUserDataPresonTrack(isFullScreen && onEvent)
    }
    private fun scrollPagersTo(mPos: Int) {
        var curPos: Int
        binding.secondZoomRuler.notChangPos=false
        binding.firstZoomRuler.notChangPos=false
        // If both rulers differ from mPos, the first ruler's position wins as curPos. If both
        // already match, curPos stays 0, so the difference equals mPos.
        if (binding.secondZoomRuler.curPos != mPos) {
            curPos = binding.secondZoomRuler.curPos
            binding.secondZoomRuler.scrollToPosition(mPos,false)
        } else {
            curPos = 0
        }
        if (binding.firstZoomRuler.curPos != mPos) {
            curPos = binding.firstZoomRuler.curPos
            binding.firstZoomRuler.scrollToPosition(mPos,false)
        }
        val db = abs(
            ((mPos - curPos).toDouble())
        ).toInt()
        // Only a one-step move applies the scale at once. Larger jumps change the rulers without
        // touching the zoom here.
        if (db != 0 &&
            db <= 1
            ){
            positionAnimator?.let{
                ss -> 
                if(ss.isStarted||ss.isRunning){
                    ss
                }else {
                    null
                }
            }?.cancel()
            animator?.let{
                    ss ->
                if(ss.isStarted||ss.isRunning){
                    ss
                }else {
                    null
                }
            }?.cancel()
            binding.secondZoomRuler.prePos=curPos
            binding.firstZoomRuler.prePos=curPos
            binding.secondZoomRuler.getNumber().let{

                // Maps the ruler number and position to a zoom scale. With number 3 and position
                // 20, (30-20-10)/10 = 0, so the scale is 1.0. Each 10 positions lower adds 2/3, so
                // position 0 gives 1 + 2*2/3 ≈ 2.33.
                val yLv1=((it * 10)-mPos-10) / 10F*2F/3F+1F

                if(yLv1!=gestureBinder!!.getScale()){
                    gestureBinder!!.setScale(yLv1)

                }
            }
        }
    }
    private fun smoothScrollTo(pos: Int) {

        // Nothing to do when both rulers already sit at pos.
        if(binding.secondZoomRuler.curPos==binding.firstZoomRuler.curPos){
            if (binding.secondZoomRuler.curPos == pos) {
                return
            }
        }
        var curPos: Int
        binding.secondZoomRuler.notChangPos=false
        binding.firstZoomRuler.notChangPos=false
        // The start value is 0 when the second ruler had to move. Otherwise it is the previous
        // position of whichever ruler was already at pos, with the first ruler taking precedence.
        if (binding.secondZoomRuler.curPos != pos) {
            binding.secondZoomRuler.scrollToPosition(pos,false)
            curPos = 0
        } else {
            curPos = binding.secondZoomRuler.prePos
        }
        if (binding.firstZoomRuler.curPos != pos) {
            binding.firstZoomRuler.scrollToPosition(pos,false)
        } else {
            curPos = binding.firstZoomRuler.prePos
        }
        if (pos == curPos) {
            return
        }
        val distance = abs((pos - curPos).toDouble()).toInt()
        // Running animations are cancelled first so an older position animation cannot keep
        // applying a stale scale over the new one.
        positionAnimator?.let{
                ss ->
            if(ss.isStarted||ss.isRunning){
                ss
            }else {
                null
            }
        }?.cancel()
        animator?.let{
                ss ->
            if(ss.isStarted||ss.isRunning){
                ss
            }else {
                null
            }
        }?.cancel()
        // 100 ms for up to 10 steps, then 20 ms per extra step. For example, a distance of 25
        // gives 100 + 15*20 = 400 ms.
        val duration = when {
            distance <= 10 -> 100L
            else -> 100L + (distance - 10) * 20L  // Adjusted for distance > 10
        }
        // The animator and its update listener are created only once. Later calls only reset the
        // start and end values, so the listener is never attached twice.
        if(positionAnimator==null){
            positionAnimator = ValueAnimator.ofInt(curPos,pos).apply {
                addUpdateListener{animation: ValueAnimator ->
                    if (binding == null) {
                        return@addUpdateListener
                    }
                    val pps=animation.animatedValue as Int
                    binding.secondZoomRuler.notChangPos=true
                    binding.firstZoomRuler.notChangPos=true
                    binding.secondZoomRuler.getNumber().let{
                        // Same scale formula as in scrollPagersTo, applied to each animated
                        // position so the zoom follows the animation step by step.
                        val yLv1=((it * 10)-pps-10) / 10F*2F/3F+1F

                        if(yLv1!=gestureBinder!!.getScale()){
                            gestureBinder!!.setScale(yLv1)

                        }
                    }
                }
            }

        }else{
            positionAnimator!!.apply{
                setIntValues(curPos,pos)
            }
        }

        positionAnimator!!.apply{

            this.duration=duration
            start()
        }

    }
    private fun startRecording(): Boolean {
        val path = UtilFile.getSavePath()
        // File name pattern is channelId_deviceId_millis.record.mp4. The timestamp keeps repeated
        // recordings from sharing a name.
        val sb = StringBuilder().apply {
            append(channelId)
            append("_")
            append(userDevice.device.id)
            append("_")
            append(System.currentTimeMillis())
            append(".record.mp4")
        }
        // The full path is remembered before the recorder starts, so the list holds it whatever
        // startRecord returns.
        sdRecordSaveList.add(String.format("%s%s%s",path,File.separator,sb))
        return binding.player.startRecord(path!!,sb.toString(),createRecordListener(path,sb.toString()))
    }
    fun getStartTime(): Long = channelId

    fun applyPropertyData(propertyData: PropertyData){
        if(quickSettingDatas.size==0){
            return
        }
        // Each return below leaves applyPropertyData itself, not just this item, because forEach
        // is inlined. The first item that matches any non-null property ends the whole sync, so
        // later items and later properties in this pass stay unchanged.
        quickSettingDatas.forEach { item ->
            item as DataModuleSetting
            if(propertyData.ledIndicator!=null){
                if(item.mode==getString(R.string.setting_led)){
                    item.param_1=propertyData.ledIndicator!!
                    return
                }
            }
            if(propertyData.videoFlip!=null) {
                if (item.mode == getString(R.string.setting_video_flip)||
                        item.mode == getString(R.string.setting_hang_upsise_down)) {
                    item.param_1 = propertyData.videoFlip!!
                    return;
                }
            }
            if(propertyData.allDayRecord!=null){
                if(item.mode==getString(R.string.setting_all_time)){
                    item.param_1=propertyData.allDayRecord!!
                    return
                }
            }
            if(propertyData.antiFlicker!=null){
                if(item.mode==getString(R.string.setting_anti_flicker)){
                    item.param_1=propertyData.antiFlicker!!
                    return
                }
            }
            if(propertyData.pirPostCfg!=null||propertyData.keyPostCfg!=null){
                if(item.mode==getString(R.string.setting_push)){
                    propertyData.pirPostCfg?.let {
                        item.param_1=it
                    }
                    propertyData.keyPostCfg?.let {
                        item.param_2=it
                    }
                    return
                }
            }
            if(propertyData.talkVolume!=null){
                if(item.mode==getString(R.string.setting_volume)){
                    item.param_1=propertyData.talkVolume!!
                    return
                }
            }
            if(propertyData.pirSensit!=null){
                if(item.mode==getString(R.string.setting_pir)||item.mode==getString(R.string.setting_pir_human)){
                    item.param_1=propertyData.pirSensit!!
                    return
                }
            }
            if(propertyData.lowpowerPostCfg!=null){
                if(item.mode==getString(R.string.setting_push_low_power)){
                    item.param_1=propertyData.lowpowerPostCfg!!
                    return
                }
            }

            if(propertyData.smdActive!=null){
                if(item.mode==getString(R.string.setting_person_track)){
                    item.param_1=propertyData.smdActive!!
                    return
                }
            }
            if(propertyData.humanIndicator!=null){
                if(item.mode==getString(R.string.setting_human_indicator)){
                    item.param_1=propertyData.humanIndicator!!
                    return
                }
            }
        }
    }
    // endregion Remote settings sync
}
