/*
 * Binds DeviceEvent rows for a list. Each row looks up its device in the main activity's device
 * list for a name, formats the event time, and picks icons and text by message type. It then loads
 * a rounded snapshot image with Glide. The time format is chosen once in init, and the views
 * touched in convert are set on each call so recycled rows carry nothing over from earlier items.
 */
package dormetro.iotviewapp.main.event.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import libp.camera.data.data.DeviceEvent
import libp.camera.data.data.UserDevice
import libp.camera.tool.UtilSSLValue
import dormetro.iotviewapp.main.ComMainAct
import dormetro.iotviewapp.main.R
import talteto.iotview.com.ComAdp

class EventAdapter(
        data: MutableList<DeviceEvent>?,
        comMasterAct: ComMainAct
) :
        ComAdp<DeviceEvent, BaseViewHolder>(R.layout.master_recycle_event, data) {

    private val mainActivity = comMasterAct
    /**
     * Fixed at construction, so a later language change is not picked up by this instance.
     */
    private var dateFormat: SimpleDateFormat

    init {
        // The check compares the app's localized save text, so it follows the app's resource
        // language rather than reading the device locale directly.
        val str = Utils.getApp().getString(R.string.save)

        // An Arabic UI keeps the default locale for the time format
        dateFormat = if (str == "حفظ") {
            SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        } else {
            SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        }
    }

    override fun convert(holder: BaseViewHolder, item: DeviceEvent?) {
        super.convert(holder, item)

        // The list must not be null here. A linear scan takes the first UserDevice whose device id
        // equals the event's did; with no match, the name is set from null.
        val list = mainActivity.getDeviceList()!!
        var tmpUser: UserDevice? = null

        for (u in list) {
            if (item != null && u is UserDevice && u.device.id == item.did) {
                tmpUser = u
                break
            }
        }

        holder.setText(R.id.tv_rv_event_equipment_name, tmpUser?.device?.devName)

        // createDate is in seconds: 90 becomes 90000 ms, shown as 00:01:30 in a UTC time zone. The
        // item must be non-null from here on.
        holder.setText(R.id.tv_rv_event_time, dateFormat.format(item!!.createDate * 1000L))

        // Reset to visible first because the 105 branch hides it and the holder may be reused for
        // another type.
        holder.setVisible(R.id.iv_rv_event_back_type, true)

        // Only codes 100, 104 and 105 set backgrounds here; other codes reset them.
        when (item.messType) {
            100 -> {
                holder.setBackgroundResource(R.id.cl_rv_event_type, R.drawable.shape_bg_event_pir)
                holder.setBackgroundResource(R.id.iv_rv_event_mess_type, R.drawable.vector_event_adp_pir)

                // A non-zero recordType and a non-zero recordLength together select the cloud
                // icon; if either is zero, the SD icon is used.
                if (item.recordType != 0 && item.recordLength != 0) {
                    holder.setBackgroundResource(R.id.iv_rv_event_back_type, R.drawable.vector_event_adp_cloud_pir)
                } else {
                    holder.setBackgroundResource(R.id.iv_rv_event_back_type, R.drawable.vector_event_adp_sd_pir)
                }
            }

            104 -> {
                holder.setBackgroundResource(R.id.cl_rv_event_type, R.drawable.shape_bg_event_call)
                holder.setBackgroundResource(R.id.iv_rv_event_mess_type, R.drawable.vector_event_adp_call)

                if (item.recordType != 0 && item.recordLength != 0) {
                    holder.setBackgroundResource(R.id.iv_rv_event_back_type, R.drawable.vector_event_adp_cloud_call)
                } else {
                    holder.setBackgroundResource(R.id.iv_rv_event_back_type, R.drawable.vector_event_adp_sd_call)
                }
            }

            105 -> {
                holder.setBackgroundResource(R.id.cl_rv_event_type, R.drawable.shape_bg_event_low_power)
                holder.setBackgroundResource(R.id.iv_rv_event_mess_type, R.drawable.vector_event_adp_low_power)
                holder.setVisible(R.id.iv_rv_event_back_type, false)
            }

            else -> {
                holder.setBackgroundColor(R.id.cl_rv_event_type, 0xFFEEEEEE.toInt())
                holder.setBackgroundResource(R.id.iv_rv_event_mess_type, 0)
                holder.setBackgroundResource(R.id.iv_rv_event_back_type, 0)
            }
        }

        // The play icon shows only when there is a recording and the type is not 105. For example,
        // type 104 with recordType 1 and recordLength 10 shows it, while recordLength 0 hides it.
        holder.setGone(R.id.iv_rv_event_play,
                if (item.recordType != 0 && item.recordLength != 0 && item.messType != 105) {
                    false
                } else {
                    true
                }
        )

                // Types 103 and 106 get text here although their backgrounds were reset above;
                // unknown types get an empty description.
                holder.setText(R.id.tv_rv_event_des,
                        when (item.messType) {
                            100 -> {
                                Utils.getApp().getString(R.string.push_type_mobile_sensor)
                            }

                            103 -> {
                                Utils.getApp().getString(R.string.push_type_sos_on)
                            }

                            104 -> {
                                Utils.getApp().getString(R.string.push_type_button_detect)
                            }

                            105 -> {
                                Utils.getApp().getString(R.string.push_type_lowpower_alarm)
                            }

                            106 -> {
                                Utils.getApp().getString(R.string.push_type_equipment_alarm)
                            }

                            else -> {
                                ""
                            }
                        }
        )

        val view = holder.getView<ImageView>(R.id.iv_rv_event_snap)

        if (TextUtils.isEmpty(item.imgUrl)) {
            // The application context ties the request to the app lifecycle rather than to the
            // hosting activity's.
            Glide.with(Utils.getApp().applicationContext)
                    .load(R.mipmap.mip_bg_normal)
                    .apply(
                            RequestOptions.bitmapTransform(RoundedCorners(30))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view)
        } else {
            // The signature becomes part of Glide's cache key, so a change in this value makes
            // earlier cached images for the same URL miss.
            Glide.with(Utils.getApp().applicationContext)
                    .load(
                            GlideUrl(item.imgUrl)
                    )
                    .placeholder(R.mipmap.mip_bg_normal)
                    .signature(ObjectKey(UtilSSLValue.getCachedAesKey()))
                    .apply(
                            RequestOptions.bitmapTransform(RoundedCorners(30))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view)
        }
    }

}
