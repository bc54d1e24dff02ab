/*
 * Routes a push broadcast by its EXTRA_TYPE_PUSH value to the purchase page, the player or the
 * local messages page. A null or unrecognised type does nothing. Each branch first looks up the
 * running ComMainAct through UtilActivity. If ComMainAct is absent, the branch sends the push data
 * to SplashActivity through UtilARouter instead of opening the target screen directly. The
 * password dialog is kept in a field, so EVENT pushes handled by the same receiver instance reuse
 * one dialog.
 */
package dormetro.iotviewapp.main.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.Window

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.Utils

import java.io.File

import libp.camera.data.data.Device
import libp.camera.data.data.UserDevice
import libp.camera.tool.UtilARouter
import libp.camera.tool.UtilActivity
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilToast
import libp.camera.ui.verify.ViewVerifyCode

import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.my.activity.webview.WebShareEventsAct
import dormetro.iotviewapp.main.pay.activity.WebPurchAct
import dormetro.iotviewapp.main.stream.activity.SplicingAct
import dormetro.iotviewapp.main.stream.activity.StreamAct
import dormetro.iotviewapp.main.ui.dialog.DialogDevicePass

/**
 * 推送broadcast
 */
class PushBroadcast : BroadcastReceiver() {
    //设备播放密码弹窗
    private var passDialog: DialogDevicePass? = null

    /**
     * 启动购买界面购买4G流量和云服务
     */
    private fun launchPurchase(context: Context, is4G: Boolean, act: ComMainAct, device: UserDevice) {
        // Builds the WebPurchAct intent. is4G picks the title, the local H5 page and the
        // EXTRA_DEVICE_IS_4G value: 1 for 4G, 0 for cloud.
        val user = act.getUser()
        //进入购买界面
        val intent = Intent(act, WebPurchAct::class.java)
        intent.putExtra("EXTRA_USER_DEVICE", device)
        intent.putExtra("EXTRA_USER_ID", user.id)
        intent.putExtra("EXTRA_ACCESSID", user.tAccessId)
        intent.putExtra("EXTRA_ATC_WEB_TITLE", context.getString(if (is4G) R.string.my_4g else R.string.cloud_buy_title))
        val urlBilling: String
        if (is4G) urlBilling = String.format("file://%s%ssouce/buy4gflow.html", UtilConst.H5_PATH, File.separator)
        else urlBilling = String.format("file://%s%ssouce/buycloud.html", UtilConst.H5_PATH, File.separator)
        intent.putExtra("EXTRA_ATC_WEB_URL", urlBilling)
        intent.putExtra("EXTRA_DEVICE_IS_4G", if (is4G) 1 else 0)
        // Only host devices are kept. isDevice4G comes from the pushed device, while canBuyCloud
        // is read from each listed device. For a cloud purchase on a non-4G pushed device, every
        // host device is kept. For a cloud purchase on a 4G pushed device, only hosts with
        // canBuyCloud == 1 are kept. A 4G purchase keeps every host if the pushed device is 4G,
        // and none otherwise.
        val deviceList: ArrayList<UserDevice> = ArrayList()
        (act.getDeviceList() as ArrayList<UserDevice>).forEach {
            if (it.isHost) {
                val isDevice4G = device.device.is4G
                //云服务购买, 推送设备非4G 或者 设备:可购买云服务
                if (!is4G && (!isDevice4G || it.device.canBuyCloud == 1)) deviceList.add(it)
                //4G购买, 推送设备:4G
                else if (is4G && isDevice4G) deviceList.add(it)
            }
        }
        intent.putExtra("EXTRA_DEVICE_LIST", deviceList)
        // NEW_TASK lets an activity start from the receiver's context. REORDER_TO_FRONT brings an
        // existing WebPurchAct forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        context.startActivity(intent)
    }

    /**
     * Closes any open StreamAct and SplicingAct before starting a new one, so only one player
     * screen is open. The device's isSplicing flag picks which of the two activities to launch.
     */
    private fun launchPlayer(context: Context, masterAct: ComMainAct, equipment: UserDevice) {
        //销毁播放界面和拼接界面
        val stream: StreamAct? = UtilActivity.getInstance().findActivity("StreamAct") as StreamAct?
        stream?.finishActivity()
        val splicing: SplicingAct? = UtilActivity.getInstance().findActivity("SplicingAct") as SplicingAct?
        splicing?.finishDirectly()
        //进入播放或拼接界面
        val intent: Intent = Intent(context, if (equipment.device.isSplicing) SplicingAct::class.java else StreamAct::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("EXTRA_USER_ID", masterAct.getUser().id)
        intent.putExtra("EXTRA_USER_DEVICE", equipment)
        context.startActivity(intent)
    }

    /**
     * The !! on extras throws if the broadcast carries no extras. The ComMainAct lookup is done
     * once and shared by all branches.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.extras!!
        val type = extra.getString("EXTRA_TYPE_PUSH")
        //主界面
        val act: ComMainAct? = UtilActivity.getInstance().findActivity("ComMainAct") as ComMainAct?
        when (type) {
            "REMINDER" -> {
                //设备
                val device: Device = extra.getSerializable("EXTRA_DEVICE_ID") as Device
                // Wraps the pushed Device in a UserDevice, copying role and authConfig from the
                // device, so the launch helpers get the type they expect.
                val userDevice = UserDevice()
                userDevice.device = device
                userDevice.role = device.role
                userDevice.authConfig = device.authConfig
                // This local shadows the push type. A value of 1 means a 4G purchase; any other
                // value means a cloud purchase.
                val type = extra.getInt("EXTRA_CLOUD_SERVICE_TYPE")
                if (act == null) {
                    // Without the main screen, the tid and service type go to SplashActivity, and
                    // the pay flag marks that a purchase was requested.
                    UtilARouter.build("/app/SplashActivity",
                        false, -1, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .withSerializable("EXTRA_START_ACT_PAY", true)
                        .withSerializable("EXTRA_TENCENT_ID", device.tid)
                        .withSerializable("EXTRA_CLOUD_SERVICE_TYPE", type).navigation()
                } else {
                    launchPurchase(context, type == 1, act, userDevice)
                }
            }
            "EVENT" -> {
                //启动播放界面
                //设备
                val device: Device = extra.getSerializable("EXTRA_DEVICE_ID") as Device
                val userDevice = UserDevice()
                userDevice.device = device
                userDevice.role = device.role
                userDevice.authConfig = device.authConfig
                if (act == null) {
                    // Without the main screen, the play flag and tid are handed to SplashActivity.
                    UtilARouter.build("/app/SplashActivity",
                        false, -1, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .withSerializable("EXTRA_START_ACT_PLAY", true)
                        .withSerializable("EXTRA_TENCENT_ID", device.tid).navigation()
                } else if (!TextUtils.isEmpty(userDevice.device.password)) { //设备有密码
                    // The dialog is created once. Its listener is replaced on every EVENT, so the
                    // code check always uses the latest pushed device.
                    if (passDialog == null) {
                        passDialog = DialogDevicePass(true)
                    }
                    passDialog!!.setOnCodeFinishListener(object : ViewVerifyCode.OnCodeFinishListener {
                        override fun onTextChange(view: View, content: String) {
                        }

                        override fun onComplete(view: View, content: String) {
                            // A matching code opens the player and closes the dialog. A wrong code
                            // clears the input and shows a toast, leaving the dialog open for
                            // another try.
                            if (content == device.password) {
                                launchPlayer(context, act, userDevice)
                                passDialog!!.dismiss()
                            } else {
                                passDialog!!.clearCode()
                                UtilToast.show(act.getString(R.string.device_play_pass_dialog_error))
                            }
                        }
                    })
                    // Captures the main screen's root view as a bitmap and blurs it with scale 0.1
                    // and radius 25. The result is used as the dialog's background.
                    val window: Window = act.getWindow()
                    val decorView: View = window.decorView
                    val dest: View = decorView.rootView
                    val rsBmp: Bitmap? = ImageUtils.fastBlur(ImageUtils.view2Bitmap(dest), 0.1f, 25f)
                    val dra: Drawable? = ConvertUtils.bitmap2Drawable(rsBmp)
                    passDialog!!.setBlurBackground(dra)
                    // The isAdded check keeps a second push from showing the same fragment again
                    // while it is still attached. The receiver's class name serves as the fragment
                    // tag.
                    if (!passDialog!!.isAdded) {
                        passDialog!!.show(act.supportFragmentManager, PushBroadcast::class.java.name)
                    }
                } else {
                    // A device with an empty password opens the player directly.
                    launchPlayer(context, act, userDevice)
                }
            }
            "SHARE" -> {
                //启动消息界面
                if (act == null) {
                    UtilARouter.build("/app/SplashActivity",
                        false, -1, -1).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .withSerializable("EXTRA_START_ACT_EVENT", true).navigation()
                } else {
                    // Opens the local message.html page for the current user. The title comes from
                    // the application context.
                    val shareIntent = Intent(context, WebShareEventsAct::class.java)
                    shareIntent.putExtra("EXTRA_ATC_WEB_TITLE", Utils.getApp().getString(R.string.messages))
                    val urlHTML = String.format("file://%s%ssouce/message.html", UtilConst.H5_PATH, File.separator)
                    shareIntent.putExtra("EXTRA_ATC_WEB_URL", urlHTML)
                    shareIntent.putExtra("EXTRA_USER_ID", act.getUser().id)
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    context.startActivity(shareIntent)
                }
            }
        }
    }
}
