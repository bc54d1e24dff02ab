package dormetro.iotviewapp.main.stream.activity

import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.view.TextureView
import android.view.View
import com.blankj.utilcode.util.FileUtils
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Locale
import libp.camera.data.data.UserDevice
import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilConst
import libp.camera.tool.UtilLog
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.ScaleGestureListener
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogEvent
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting
import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes_1

class StreamAct : ComBindAct<MasterActStreamBinding>() {

    private var cachedCloudCount = 0

    private var scaleEventListener: ScaleGestureListener.ScaleEventListener? = null

    private var allSettingDialog: DialogAllSetting? = null //设置弹窗

    private var quickSettingDialog: DialogQuickSetting? = null //设置弹窗

    private var desDialog: DialogDes_1? = null


    private var buyCloudDialog: DialogDes_1? = null


    private var confirmDialog: DialogConfirm? = null //确认弹窗


    private var zoomScale = 0F


    private var isPaused3 = false


    private lateinit var userDevice: UserDevice //设备

    private var subscription: Disposable? = null

    //自定义事件提示弹窗
    private var eventDialog: DialogEvent? = null


    private var lastSeekTime = 0L


    private val dataBackSdList: Lazy<ArrayList<DataWheelDate>> = lazy {
        ArrayList()
    }

    @JvmField
    val launchIntent = Intent()

    fun loadSdDates() {
        if (binding == null) return
        var locale = Locale.getDefault() //设置国际化
        // The device locale is kept only when the save label equals this literal; every other
        // language falls back to English for the date query.
        if (getString(R.string.save) == "حفظ") {
            locale = Locale.getDefault()
        } else {
            locale = Locale.ENGLISH
        }
        // Queries from epoch 0 to one day past now (1000*60*60*24 = 86,400,000 ms ahead), so dates
        // stamped on the current device day are still included.
        binding!!.player.querySdDates(
            0L,
            1000L * 60L * 60L * 24L + System.currentTimeMillis(),
            0,
            1000,
            locale,
            object : OnResult1Listener<ArrayList<String>> {
                override fun onStart() {}

                override fun onSuccess(list: ArrayList<String>) {
                    if (binding == null) return
                    UtilLog.info(javaClass.getName(), " getSDDate : $list")
                    // An empty result is retried every 300 ms until pageCount reaches 3. pageCount
                    // is never reset here, so later calls share the same budget.
                    if (list.size == 0) {
                        if (pageCount < 3) { //无数据继续请求
                            pageCount++
                            handler.postDelayed({
                                loadSdDates()
                            }, 300)
                        } else if (pageCount == 3) {
                            if (isPaused3 && getUserDevice().device.canBuyCloud == 0 && binding!!.layoutTip.getVisibility() != View.VISIBLE) {

                                val layout =
                                    adapter?.getSdFragment()?.getRefreshLayout()
                                applyRefreshLayout(layout)
                                adapter?.getSdFragment()?.setSelectable(true)
                            }
                        }
                    } else {

                        // Clear earlier selections so that only the dates in this result end up
                        // marked.
                        for (backWheelDate in dataBackCloudList) {
                            backWheelDate.reset()
                        }
                        for (str in list) { //格式转换
                            // Splits on '.' and drops trailing empty pieces, matching Java's split
                            // with limit 0. Each entry must give at least three numeric fields
                            // read as year, month and day, or parseInt or the index access throws.
                            // This is outside the try below.
                            var list = Regex("""\.""").split(str, 0).run {
                                if (size == 0) {
                                    this
                                } else {
                                    val iterator: ListIterator<String> = listIterator(size)
                                    while (iterator.hasPrevious()) {
                                        if (iterator.previous().length != 0) {
                                            return@run take(iterator.nextIndex() + 1)
                                        }
                                    }
                                    emptyList<String>()
                                }
                            }.toTypedArray()
                            val i = Integer.parseInt(list[0])
                            val i2 = Integer.parseInt(list[1])
                            val i3 = Integer.parseInt(list[2])
                            var dateCloud: DataWheelDate? = null
                            // Reuses an existing year entry so repeated years share one wheel
                            // item. A new year is appended only when none matches.
                            val iterator: Iterator<DataWheelDate> = dataBackCloudList.iterator()
                            while (true) {
                                if (!iterator.hasNext()) {
                                    break
                                }
                                val backWheelDate = iterator.next()
                                if (i == backWheelDate?.year) {
                                    dateCloud = backWheelDate
                                    break
                                }
                            }
                            if (dateCloud == null) {
                                dateCloud = DataWheelDate(i)
                                dataBackCloudList.add(dateCloud)
                            }

                            // Only months and days already present in the year entry can be
                            // marked. A day with no matching slot leaves only its month selected.
                            for (month in dateCloud.months) {
                                if (month.month == i2) {
                                    for (month1 in month.days) {
                                        if (month1.day == i3) {
                                            month1.hasData = true;
                                            break;
                                        }
                                    }
                                    month.hasData = true
                                    break
                                }
                            }
                        }
                        try {
                            // Here list is the callback's string list, not the split array above.
                            // The last entry becomes the initial header date.
                            headerText = list.get(list.size - 1) //设置初始化时间

                            if (isPaused3 && getUserDevice().device.canBuyCloud == 0) {
                                binding!!.tvDate.setText(headerText)
                            }

                            // Index 0 of the day range goes to startTime3 and index 1 to
                            // startTimeMillis. A parse failure is logged and the previous times
                            // are kept.
                            val timeFields = UtilTime.getDayRange(headerText)
                            startTime3 = (timeFields[0] as Number).toLong()
                            startTimeMillis = (timeFields[1] as Number).toLong()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        //刷选可选中状态
                        if (isPaused3 && getUserDevice().device.canBuyCloud == 0) {
                            val layout = adapter?.getSdFragment()?.getRefreshLayout()
                            applyRefreshLayout(layout)
                            adapter?.getSdFragment()?.setSelectable(true)
                        }

                        // Set only after at least one date arrived.
                        isAutoPlayPending = true
                    }
                }

                override fun onError(i: Int, str: String) { //错误回调
                    UtilLog.error(javaClass.getName(), "getSDDate error i : " + i + " , s : " + str)
                    // Selection is enabled only on the first failure, before any retry has
                    // advanced pageCount.
                    if (pageCount == 0 && isPaused3 && getUserDevice().device.canBuyCloud == 0 && binding!!.layoutTip.getVisibility() != View.VISIBLE) {
                        val layout = adapter?.getSdFragment()?.getRefreshLayout()
                        applyRefreshLayout(layout)
                        adapter?.getSdFragment()?.setSelectable(true)
                    }
                    // Errors retry every 500 ms on the same pageCount budget. Code 8000 stops
                    // retrying.
                    if (pageCount < 3 && i != 8000) { //无数据继续请求
                        pageCount++
                        handler.postDelayed({
                            loadSdDates()
                        }, 500)

                    }
                }
            })
    }


    /**
     * Merges the update into the player's current properties. Only non-null fields overwrite, so a
     * partial update keeps the other stored values.
     */
    fun applyPropertyData3(propertyData: PropertyData) {
        if (propertyData.csUpload != null) {
            binding!!.player.getCurPropertyData().csUpload = propertyData.csUpload
        }
        if (propertyData.videoFlip != null) {
            binding!!.player.getCurPropertyData().videoFlip = propertyData.videoFlip
        }
        if (propertyData.antiFlicker != null) {
            binding!!.player.getCurPropertyData().antiFlicker = propertyData.antiFlicker
        }
        if (propertyData.ledIndicator != null) {
            binding!!.player.getCurPropertyData().ledIndicator = propertyData.ledIndicator
        }
        if (propertyData.talkVolume != null) {
            binding!!.player.getCurPropertyData().talkVolume = propertyData.talkVolume
        }
        if (propertyData.allDayRecord != null) {
            binding!!.player.getCurPropertyData().allDayRecord = propertyData.allDayRecord
        }
        if (propertyData.pirPostCfg != null) {
            binding!!.player.getCurPropertyData().pirPostCfg = propertyData.pirPostCfg
        }
        if (propertyData.keyPostCfg != null) {
            binding!!.player.getCurPropertyData().keyPostCfg = propertyData.keyPostCfg
        }
        if (propertyData.lowpowerPostCfg != null) {
            binding!!.player.getCurPropertyData().lowpowerPostCfg = propertyData.lowpowerPostCfg
        }
        if (propertyData.smdActive != null) {
            var mode = propertyData.smdActive!!
            // Track mode is applied before the new value is stored.
            setTrackMode(mode)
            binding!!.player.getCurPropertyData().smdActive = propertyData.smdActive
        }
        if (propertyData.humanIndicator != null) {
            binding!!.player.getCurPropertyData().humanIndicator = propertyData.humanIndicator
        }
        if (propertyData.pirSensit != null) {
            binding!!.player.getCurPropertyData().pirSensit = propertyData.pirSensit
        }
        if (propertyData.lpProtect != null) {
            binding!!.player.getCurPropertyData().lpProtect = propertyData.lpProtect
        }
        if (propertyData.powerMode != null) {
            binding!!.player.getCurPropertyData().powerMode = propertyData.powerMode
        }
        if (propertyData.slMode != null) {
            binding!!.player.getCurPropertyData().slMode = propertyData.slMode
        }
        if (propertyData.timezone != null) {
            binding!!.player.getCurPropertyData().timezone = propertyData.timezone
        }
        if (propertyData.rssi4g != null) {
            binding!!.player.getCurPropertyData().rssi4g = propertyData.rssi4g
        }
        if (propertyData.rssiWifi != null) {
            binding!!.player.getCurPropertyData().rssiWifi = propertyData.rssiWifi
        }
        if (propertyData.sdState != null) {
            binding!!.player.getCurPropertyData().sdState = propertyData.sdState
        }
        if (propertyData.sdTotal != null) {
            binding!!.player.getCurPropertyData().sdTotal = propertyData.sdTotal
        }
        if (propertyData.sdRemain != null) {
            binding!!.player.getCurPropertyData().sdRemain = propertyData.sdRemain
        }
        if (propertyData.batteryStat != null) {
            binding!!.player.getCurPropertyData().batteryStat = propertyData.batteryStat
        }
        if (propertyData.batteryPercent != null) {
            binding!!.player.getCurPropertyData().batteryPercent = propertyData.batteryPercent
        }
    }



    private val sdEvents: Lazy<ArrayList<Any>> = lazy {
        ArrayList()
    }

    //全部设置 弹窗
    fun showAllSettingDialog() {
        // Built once and reused. Its height, the root minus the top bar, is fixed by the layout at
        // the first call.
        if (null == allSettingDialog) {
            allSettingDialog = DialogAllSetting(binding!!.layoutRoot.height - binding!!.layoutTop.height, getAllSettingMenus(), true)
        }
    }

    override fun onBackPressed() {
        // In landscape, back only returns to portrait and does not leave the screen.
        if(!isPortrait) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT //竖屏
            return
        }


        if(binding!!.player.isPlaying() == true) { //播放中才保存图片
            //获取截图
            var pic_path = UtilConst.SNAPSHOT_DIR //父级路径
            FileUtils.i(pic_path)
            // File name is lastSeekTime, id, tid and devType joined with no separators, e.g. 0,
            // 12, "ab", "x" gives "012abx.jpg". The ENGLISH locale keeps the digits ASCII.
            pic_path = String.format(
                Locale.ENGLISH,
                "%s%s%d%d%s%s.jpg", pic_path, File.separator, lastSeekTime, getUserDevice().device.id, getUserDevice().device.tid,
                getUserDevice().device.devType
            ) //增加图片

            var file = File(pic_path)
            // Removes any previous file at the same path so the new snapshot replaces it.
            if (file!!.exists()) {
                file!!.delete()
            }

            var bmp: Bitmap? = null
            val renderView: TextureView? = binding!!.player.getRenderView()
            // A bitmap from the TextureView is preferred. Without a render view, the player takes
            // the snapshot straight to the path instead.
            if (renderView != null) {
                bmp = renderView.getBitmap()
                if (bmp != null) {
                    binding!!.player.saveBitmap(bmp, file!!, null)
                }
            }else{
                if (subscription != null && !subscription!!.isDisposed())
                    subscription!!.dispose()
                binding!!.player.snapshot(pic_path) { _, _ -> }
            }



            // Result code 3 is set only when a snapshot was attempted. Otherwise the caller gets
            // the default result.
            setResult(3, launchIntent)
        }
        super.onBackPressed()
    }

}
