package dormetro.iotviewapp.main.stream.activity

import android.graphics.Bitmap
import android.view.View

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import libp.camera.tool.UtilFile
import libp.camera.tool.UtilToast
import libp.camera.tool.glide.GlideApp

import dormetro.iotviewapp.main.R

/**
 * Runs after a snapshot attempt, where a null bitmap means it failed. isTransitioning is cleared
 * on both paths, but not when binding is already gone.
 */
fun showSnapShot(
    act: SplicingAct,
    bitmap: Bitmap?,
    filePath: String,
) {
    val binding = act.binding ?: return

    if (bitmap != null) {
        UtilFile.onFileSaved(filePath)
        // Show the hidden layout again and restart the delayed message.
        if (binding.secondLinearLayout.visibility == View.GONE) {
            binding.secondLinearLayout.visibility = View.VISIBLE
            // The old message is removed first so only one hide message is pending and the
            // one-second delay starts again.
            act.mainHandler.removeMessages(act.hideControlsWhat)
            act.mainHandler.sendEmptyMessageDelayed(
                act.hideControlsWhat,
                1000L,
            )
        }

        GlideApp
            .with(act.applicationContext)
            .load(bitmap)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
            .into(binding.appImageFifteen)
    } else {
        UtilToast.show(act.getString(R.string.equipment_other_err))
    }

    act.isTransitioning = false
}
