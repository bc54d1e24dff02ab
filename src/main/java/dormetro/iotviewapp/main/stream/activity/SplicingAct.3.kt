package dormetro.iotviewapp.main.stream.activity

import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.window.layout.WindowMetricsCalculator
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import libp.camera.player.NIot
import libp.camera.tool.UtilTime
import libp.camera.tool.desture.GestureViewBinder
import libp.camera.ui.wheel.data.DataWheelDate
import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActSplicingBinding
import dormetro.iotviewapp.main.stream.adapter.BackAdapter
import dormetro.iotviewapp.main.stream.adapter.BackCloudAdapter
import dormetro.iotviewapp.main.stream.adapter.BackSDAdapter
import dormetro.iotviewapp.main.stream.fragment.BackFragment
import dormetro.iotviewapp.main.ui.dialog.DialogAllSetting
import dormetro.iotviewapp.main.ui.dialog.DialogQuickSetting

import talteto.iotview.com.ComBindAct
import talteto.iotview.com.ui.DialogConfirm
import talteto.iotview.com.ui.DialogDes

class SplicingAct : ComBindAct<MasterActSplicingBinding>() {

    private var backAdapter: BackAdapter? = null
    private var sdAdapter: BackSDAdapter? = null
    private var isSwitched = false
    private var gestureBinder: GestureViewBinder? = null
    private var animator: ValueAnimator? = null
    private var animator2: ValueAnimator? = null
    private var animator3: ValueAnimator? = null
    private var isControlsHidden = false
    private var cloudDate: String? = null
    private var baseTime: Long = 0
    private var dragOffset = 0f
    private var cloudEndTime: Long = 0
    private var cloudAdapter: BackCloudAdapter? = null

    // Fixed height of the portrait control column; 0 anchors it by constraints instead
    private var portraitControlHeight = 0
    private var sdDate: String? = null
    private var selectedSdIndex = 0
    private var sdStartTime: Long = 0
    private var sdEndTime: Long = 0
    private var allSettingDialog: DialogAllSetting? = null
    private var quickSettingDialog: DialogQuickSetting? = null
    private var desDialog: DialogDes? = null
    private var confirmDialog: DialogConfirm? = null
    private var isPending = false

    // When set, cloud playback is offered only for devices that can buy cloud storage
    private var isCloudLimited = false
    private var disposable: Disposable? = null
    private var currentSegmentIndex = 0
    private var playMode = 0
    private var playPosition = 0
    private var isActive = false
    private val configValue: Int
    private val configValue2: Int

    private fun setupDatesAndPager() {
        val context = this
        // Only an Arabic UI formats the date with the default locale
        val date =
            if (context.getString(R.string.save) == "حفظ") {
                SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(System.currentTimeMillis())
            } else {
                SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH).format(System.currentTimeMillis())
            }

        (context.binding as MasterActSplicingBinding).appTextViewOne.text = date
        // Elements 0 and 1 of the returned array are read as the start and end times of this day,
        // and each is cast to Long.
        val times = UtilTime.getDayRange(date)
        // The date is always "yyyy.MM.dd", so the first four characters are the year.
        val currentYear = date.substring(0, 4).toInt()
        // A host device, or a non-host device with no authConfig, always gets SD playback. A
        // non-host device with an authConfig gets it only when sd_play == 1.
        val hasSdCard =
            if (!context.getUserDevice().isHost() && (context.getUserDevice().isHost() || context.getUserDevice().authConfig != null)) {
                if (!context.getUserDevice().isHost()) {
                    val authConfig = context.getUserDevice().authConfig
                    authConfig != null && authConfig.sd_play == 1
                } else false
            } else true

        // With isCloudLimited set and canBuyCloud != 1, cloud playback is off. Otherwise the rule
        // is the same as for SD, but it reads cloud_play.
        val hasCloudService =
            if (!context.isCloudLimited || context.getUserDevice().device.canBuyCloud == 1) {
                if (!context.getUserDevice().isHost() && (context.getUserDevice().isHost() || context.getUserDevice().authConfig != null)) {
                    if (context.getUserDevice().isHost()) false
                    else {
                        val authConfig = context.getUserDevice().authConfig
                        authConfig != null && authConfig.cloud_play == 1
                    }
                } else true
            } else false

        // The order of these events matters because selectedSdIndex indexes into this list, and
        // index 0 is "all".
        if (hasSdCard) {
            context.getSdEvents().add(context.getString(R.string.push_type_all))
            context.getSdEvents().add(context.getString(R.string.push_type_mobile_sensor))
            context.getSdEvents().add(context.getString(R.string.push_type_button_detect))
            context.getSdEvents().add(context.getString(R.string.push_type_equipment_up))
            context.getSdEvents().add(context.getString(R.string.push_type_all_time))
            context.sdStartTime = times[0] as Long
            context.sdEndTime = times[1] as Long
            context.sdDate = date
            context.getSdDates().add(DataWheelDate(currentYear))
            context.initBackSdAdapter()
            (context.binding as MasterActSplicingBinding).layoutFour.visibility = View.VISIBLE
        }

        if (hasCloudService) {
            context.getCloudEvents().add(context.getString(R.string.push_type_all))
            context.getCloudEvents().add(context.getString(R.string.push_type_mobile_sensor))
            context.getCloudEvents().add(context.getString(R.string.push_type_button_detect))
            context.baseTime = times[0] as Long
            context.cloudEndTime = times[1] as Long
            context.cloudDate = date
            context.getCloudDates().add(DataWheelDate(currentYear))
            context.initPlayer()
            (context.binding as MasterActSplicingBinding).titleTextView.setOnClickListener(context)
            (context.binding as MasterActSplicingBinding).layoutThree.visibility = View.VISIBLE
        }

        // The pager and both label views stay in their layout state unless at least one source is
        // available.
        if (hasSdCard || hasCloudService) {
            (context.binding as MasterActSplicingBinding).viewPager.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).appTextViewOne.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).appTextViewTwo.visibility = View.VISIBLE
        }

        // With both sources the pager has two pages: cloud at 0 and SD at 1. currentSegmentIndex
        // mirrors the selected page, and each ruler is shown only on its own page.
        if (hasCloudService && hasSdCard) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.GONE
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                BackFragment(context.cloudAdapter),
                BackFragment(context.sdAdapter)
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // The title shows only on the cloud page, and only when firstRuler has time parts
                // and the title text is not empty.
                override fun onPageSelected(position: Int) {
                    context.currentSegmentIndex = position
                    (context.binding as MasterActSplicingBinding).secondRuler.visibility = if (position == 1) View.VISIBLE else View.GONE
                    (context.binding as MasterActSplicingBinding).firstRuler.visibility = if (position == 0) View.VISIBLE else View.GONE
                    (context.binding as MasterActSplicingBinding).titleTextView.visibility =
                        if (position == 0 && (context.binding as MasterActSplicingBinding).firstRuler.timePartList != null && (context.binding as MasterActSplicingBinding).firstRuler.timePartList.size > 0 && !TextUtils.isEmpty((context.binding as MasterActSplicingBinding).titleTextView.text)) View.VISIBLE else View.GONE
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            (context.binding as MasterActSplicingBinding).viewPager.post { initAfterLayout(context) }
        } else if (hasSdCard) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.GONE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.VISIBLE
            // The SD-only adapter keeps SD in the second slot, so the index stays 1 to match the
            // two-source layout.
            context.currentSegmentIndex = 1
            (context.binding as MasterActSplicingBinding).appTextViewOne.text = context.sdDate
            (context.binding as MasterActSplicingBinding).appTextViewTwo.text = context.getSdEvents()[context.selectedSdIndex] as String
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                null,
                BackFragment(context.sdAdapter)
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.post { initAfterLayoutSd(context) }
        } else if (hasCloudService) {
            (context.binding as MasterActSplicingBinding).firstRuler.visibility = View.VISIBLE
            (context.binding as MasterActSplicingBinding).secondRuler.visibility = View.GONE
            // With cloud only, the cloud page sits at index 0, as it does in the two-source
            // layout.
            context.currentSegmentIndex = 0
            context.backAdapter = BackAdapter(
                context.getSupportFragmentManager(),
                BackFragment(context.cloudAdapter),
                null
            )
            (context.binding as MasterActSplicingBinding).viewPager.adapter = context.backAdapter
            (context.binding as MasterActSplicingBinding).viewPager.post { onViewReady(context) }
        }
    }

    private fun layoutPortraitControls() {
        // This relayout applies only in portrait with playMode 0. Other modes leave these params
        // untouched.
        if (isPortrait && playMode == 0) {
            if (isControlsHidden) {
                (binding as MasterActSplicingBinding).imageTwenty.visibility = View.GONE
                (binding as MasterActSplicingBinding).imageSixteen.visibility = View.GONE
                (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.GONE
            } else {
                (binding as MasterActSplicingBinding).imageTwenty.visibility = View.VISIBLE
                (binding as MasterActSplicingBinding).imageSixteen.visibility = View.VISIBLE
                // When inactive, layoutTwenty is not hidden here; it keeps whatever visibility it
                // already had.
                if (isActive) {
                    (binding as MasterActSplicingBinding).layoutTwenty.visibility = View.VISIBLE
                }
            }

            (binding as MasterActSplicingBinding).secondZoomRuler.setPortrait(true)
            val layoutParams = (binding as MasterActSplicingBinding).layoutTwenty.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = SizeUtils.dp2px(40f)
            // -1 clears a ConstraintLayout constraint (UNSET). The old anchors are dropped before
            // new ones are set.
            layoutParams.bottomToTop = -1
            layoutParams.bottomToBottom = -1
            layoutParams.leftToLeft = (binding as MasterActSplicingBinding).imageTwenty.id
            layoutParams.rightToRight = (binding as MasterActSplicingBinding).imageTwenty.id
            layoutParams.rightToLeft = -1
            layoutParams.rightMargin = 0

            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this)
            // This is the height-to-width ratio of the window. For example, 1440 / 1080 = 1.33 is
            // below 1.5, so on squatter windows the column is anchored between tv_splicing_lives
            // and iv_zoom_anim. Taller windows anchor it to layoutTwo and firstLinearLayout.
            val aspectRatio = metrics.bounds.height() * 1.0f / metrics.bounds.width()
            val height = portraitControlHeight
            if (height == 0) {
                layoutParams.topToTop = if (aspectRatio < 1.5) R.id.tv_splicing_lives else (binding as MasterActSplicingBinding).layoutTwo.id
            } else {
                layoutParams.height = height
                layoutParams.topToTop = -1
            }

            if (aspectRatio < 1.5) {
                layoutParams.bottomToTop = R.id.iv_zoom_anim
            } else {
                layoutParams.bottomToBottom = (binding as MasterActSplicingBinding).firstLinearLayout.id
            }

            (binding as MasterActSplicingBinding).layoutTwenty.layoutParams = layoutParams

            (binding as MasterActSplicingBinding).imageTwentyTwo.setPadding(
                0,
                (binding as MasterActSplicingBinding).imageTwentyTwo.paddingLeft,
                0,
                (binding as MasterActSplicingBinding).imageTwentyTwo.paddingRight
            )
            val layoutParams2 = (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams as ConstraintLayout.LayoutParams
            // 0 is the parent id, and a width of -1 is MATCH_PARENT.
            layoutParams2.rightToRight = 0
            layoutParams2.bottomToBottom = -1
            layoutParams2.height = SizeUtils.dp2px(32f)
            layoutParams2.width = -1
            (binding as MasterActSplicingBinding).imageTwentyTwo.layoutParams = layoutParams2

            (binding as MasterActSplicingBinding).imageTwentyOne.setPadding(
                SizeUtils.dp2px(4f),
                0,
                0,
                (binding as MasterActSplicingBinding).imageTwentyOne.paddingRight
            )
            val layoutParams3 = (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams as ConstraintLayout.LayoutParams
            layoutParams3.leftToLeft = 0
            layoutParams3.topToTop = -1
            layoutParams3.height = SizeUtils.dp2px(32f)
            layoutParams3.width = -1
            (binding as MasterActSplicingBinding).imageTwentyOne.layoutParams = layoutParams3

            // The zoom ruler is stretched between imageTwentyTwo above and imageTwentyOne below. A
            // height of 0 lets the constraints set its size.
            val layoutParams4 = (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams as ConstraintLayout.LayoutParams
            layoutParams4.leftToRight = -1
            layoutParams4.rightToLeft = -1
            layoutParams4.bottomToTop = (binding as MasterActSplicingBinding).imageTwentyOne.id
            layoutParams4.topToBottom = (binding as MasterActSplicingBinding).imageTwentyTwo.id
            layoutParams4.height = 0
            layoutParams4.width = -1
            (binding as MasterActSplicingBinding).secondZoomRuler.layoutParams = layoutParams4
        }
    }

    private fun showSdFormatDialog() {
        // The dialog is built once and reused, so its texts are set only on first creation.
        if (desDialog == null) {
            desDialog = DialogDes(
                getString(R.string.sd_format),
                getString(R.string.sd_format_err_2),
                true
            )
            desDialog!!.setCountdownLabel(getString(R.string.yes))
            desDialog!!.setPrimaryButtonText(getString(R.string.no))
        }
        // The listener is set again on every call. Confirming shows loading, closes the dialog,
        // and sends "tfFormat" with value 1. SdFormatCallback handles the reply.
        desDialog?.setButtonListeners(null) {
            this.showLoading()
            desDialog?.dismiss()
            NIot.writeProperty(
                getUserDevice().device.tid,
                "tfFormat",
                1,
                null,
                SdFormatCallback(this),
                getUserDevice().device.tVersion
            )
        }
        // Skipping the show when the dialog is already added stops a second show of the same
        // fragment.
        if (desDialog != null && !desDialog!!.isAdded) {
            desDialog?.show(supportFragmentManager, SplicingAct::class.java.name)
        }
    }

    private fun updateMuteButton() {
        if (isPortrait && playMode == 0) {
            // Comparing with true also treats a null result as "no PTZ", which hides the rocker.
            if ((binding as MasterActSplicingBinding).player.isPtzEnabled() == true) {
                val newWidth = SizeUtils.dp2px(98f)
                val mutePos = SizeUtils.dp2px(12f)
                // The rocker is a 98dp square, 12dp from the parent's left edge, with its bottom
                // aligned to the mute button. It is hidden while controls are hidden, or on a
                // non-host device whose authConfig has ptz == 0.
                val layoutParams = (binding as MasterActSplicingBinding).firstRocker.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = mutePos
                layoutParams.width = newWidth
                layoutParams.height = newWidth
                layoutParams.rightToRight = -1
                layoutParams.rightToLeft = -1
                layoutParams.topToTop = -1
                layoutParams.topToBottom = -1
                layoutParams.leftToLeft = 0
                layoutParams.bottomToBottom = R.id.iv_splicing_live_mute
                (binding as MasterActSplicingBinding).firstRocker.layoutParams = layoutParams
                (binding as MasterActSplicingBinding).firstRocker.visibility =
                    if (isControlsHidden || (!getUserDevice().isHost() && getUserDevice().authConfig != null && getUserDevice().authConfig!!.ptz == 0)) View.GONE else View.VISIBLE
            } else {
                (binding as MasterActSplicingBinding).firstRocker.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmStatic
        private fun initAfterLayout(act: SplicingAct) {
            // The posted call can run after the binding is gone, so it returns early instead of
            // touching views.
            if (act.binding == null) return
            // With both sources, the SD and cloud refresh listeners are bound before the cloud
            // date is requested. The SD-only path binds only the first of these.
            act.bindRefreshListeners2()
            act.bindRefreshListeners()
            act.requestCloudDate()
        }

        @JvmStatic
        private fun initAfterLayoutSd(act: SplicingAct) {
            if (act.binding == null) return
            act.bindRefreshListeners2()
        }
    }
}
