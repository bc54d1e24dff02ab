package dormetro.iotviewapp.main.stream.activity

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The frame of the spliced picture. It pans its content (moveXY scrolls it, moveX and moveY read
 * the pan back) and reports what lies left and right of the visible part: getLEFT() ends where the
 * visible part starts, getRIGHT() starts where it ends, both over the visible height.
 */
class SplicingView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val moveX: Float
        get() = scrollX.toFloat()

    val moveY: Float
        get() = scrollY.toFloat()

    fun moveXY(x: Float, y: Float, animate: Boolean) {
        scrollTo(x.toInt(), y.toInt())
        if (animate) invalidate()
    }

    fun getLEFT() = Rect(0, scrollY, scrollX, scrollY + height)

    fun getRIGHT() = Rect(scrollX + width, scrollY, scrollX + 2 * width, scrollY + height)
}
