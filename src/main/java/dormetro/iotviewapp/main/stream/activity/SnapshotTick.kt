package dormetro.iotviewapp.main.stream.activity

import android.view.TextureView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 快照：在后台取 TextureView 当前帧，再回到主线程显示为预览图。
 */
internal class SnapshotTick(
    private val textureView: TextureView?,
    private val act: StreamAct
) : (Long?) -> Unit {
    override fun invoke(l: Long?) {
        // The frame is read on a background dispatcher; the view is updated only on Main.
        CoroutineScope(Dispatchers.Default).launch {
            val bitmap = textureView?.bitmap
            withContext(Dispatchers.Main) {
                // A null frame or a missing binding is dropped without notice.
                if(bitmap != null) act.getBinding()?.snapshotPreview?.setImageBitmap(bitmap)
            }
        }
    }
}
