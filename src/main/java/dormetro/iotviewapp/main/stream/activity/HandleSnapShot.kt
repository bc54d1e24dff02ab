/*
 * Handles the result of a snapshot. When a bitmap arrives, it records the saved file, reveals the
 * preview strip and loads the image into the preview view with rounded corners of radius 6. When
 * the bitmap is null, it shows a generic error toast instead. In both cases it then clears the
 * activity's pending-request flag, so another snapshot can be requested.
 */
package dormetro.iotviewapp.main.stream.activity

import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import libp.camera.tool.UtilFile
import libp.camera.tool.UtilToast
import com.bumptech.glide.Glide

import dormetro.iotviewapp.main.R

internal suspend fun handleSnapShot(streamAct: StreamAct, bitmap: Bitmap?, file: String) {
    // Returning here leaves hasPendingRequest unchanged.
    if (streamAct.binding == null) return

    if (bitmap != null) {
        UtilFile.onFileSaved(file)

        // Only when the layout was hidden: show it and replace any pending message keyed by
        // maxWidth with one due in 1000 ms.
        if (streamAct.binding.llStreamSnapPreview.visibility == View.GONE) {
            streamAct.binding.llStreamSnapPreview.visibility = View.VISIBLE
            streamAct.handler.removeMessages(streamAct.maxWidth)
            streamAct.handler.sendEmptyMessageDelayed(
                streamAct.maxWidth,
                1000
            )
        }

        Glide.with(streamAct.applicationContext)
            .load(bitmap)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        6
                    )
                )
            )
            .into(streamAct.binding.ivStreamSnapPreview)
    } else {
        UtilToast.show(streamAct.getString(R.string.equipment_other_err))
    }
    streamAct.hasPendingRequest = false
}
