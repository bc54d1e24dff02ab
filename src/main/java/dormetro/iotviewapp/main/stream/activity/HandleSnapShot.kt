package dormetro.iotviewapp.main.stream.activity

import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import libp.camera.tool.UtilFile
import libp.camera.tool.UtilToast
import libp.camera.tool.glide.GlideApp

import dormetro.iotviewapp.main.R

internal suspend fun handleSnapShot(streamAct: StreamAct, bitmap: Bitmap?, file: String) {
    if (streamAct.getBinding() == null) return

    if (bitmap != null) {
        UtilFile.onFileSaved(file)

        // Only when the layout was hidden: show it and replace any pending message keyed by
        // getMaxWidth() with one due in 1000 ms.
        if (streamAct.getBinding()!!.snapshotLayout.visibility == View.GONE) {
            streamAct.getBinding()!!.snapshotLayout.visibility = View.VISIBLE
            streamAct.getHandler().removeMessages(streamAct.getMaxWidth())
            streamAct.getHandler().sendEmptyMessageDelayed(
                streamAct.getMaxWidth(),
                1000
            )
        }

        // RoundedCorners takes its radius in pixels, here 6.
        GlideApp.with(streamAct.applicationContext)
            .load(bitmap)
            .apply(
                RequestOptions.bitmapTransform(
                    RoundedCorners(
                        6
                    )
                )
            )
            .into(streamAct.getBinding()!!.snapshotThumb)
    } else {
        UtilToast.show(streamAct.getString(R.string.equipment_other_err))
    }
    // Reached on both bitmap paths, so the flag is reset after success or error.
    streamAct.setFileFinished(false)
}
