/*
 * Handles the result of a guard property change on the stream screen. Both outcomes first check
 * the binding and refresh the activity's controls. Success then shows an on or off toast and icon
 * chosen from getZoomLevel2, and failure shows a generic error toast.
 */
package dormetro.iotviewapp.main.stream.activity

import android.graphics.drawable.Drawable

import androidx.core.content.res.ResourcesCompat

import libp.camera.player.data.PropertyData
import libp.camera.player.listener.OnResult1Listener
import libp.camera.tool.UtilToast

import dormetro.iotviewapp.main.R
import dormetro.iotviewapp.main.databinding.MasterActStreamBinding

internal class GuardToggleListener(private val activity: StreamAct) :
    OnResult1Listener<PropertyData> {
    override fun onStart() {}
    override fun onSuccess(propertyData: PropertyData) {
        // With a null binding nothing is done, since the later !! on the binding would throw.
        if (StreamAct.Companion.getBinding(activity) == null) {
            return
        }
        StreamAct.Companion.refreshControlsState(activity)
        UtilToast.show(
            activity.getString(
                if (StreamAct.Companion.getZoomLevel2(activity) == 0) R.string.equipment_rocker_guard_off else R.string.equipment_rocker_guard_on
            )
        )
        val drawable: Drawable? = ResourcesCompat.getDrawable(
            activity.resources,
            if (StreamAct.Companion.getZoomLevel2(activity) == 0) R.mipmap.mip_guard_off else R.mipmap.mip_guard_on,
            null
        )
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; a null drawable empties the left slot.
        drawable?.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        (StreamAct.Companion.getBinding(activity) as MasterActStreamBinding?)!!.tvStreamLiveGuard.setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )
    }

    override fun onError(i: Int, s: String) {
        if (StreamAct.Companion.getBinding(activity) == null) {
            return
        }
        StreamAct.Companion.refreshControlsState(activity)
        UtilToast.show(activity.getString(R.string.equipment_other_err))
    }
}
