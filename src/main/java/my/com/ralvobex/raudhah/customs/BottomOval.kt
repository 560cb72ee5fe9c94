/*
 * Gives a RelativeLayout a curved bottom edge by painting its bottom corners white outside a wide
 * downward arc. The path is rebuilt on each size change and drawn in onDraw, beneath the children.
 */
package my.com.ralvobex.raudhah.customs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

class BottomOval @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var paint: Paint
    private lateinit var path: Path

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val color = ContextCompat.getColor(context, android.R.color.white)

        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            this.color = color
        }

        path = Path().apply {
            // For w=100 and h=50, the oval spans x from -90 to 190 and y from -45 to 50, so only
            // its lowest point, at the centre, reaches the bottom edge.
            val oval = RectF(-w * 0.9f, -h * 0.9f, w + w * 0.9f, h.toFloat())

            lineTo(oval.left, oval.top)
            arcTo(oval, 0f, 180f, false)
            // Inverse fill paints everything outside the closed shape, which inside the view is
            // just the corners below the arc.
            fillType = Path.FillType.INVERSE_EVEN_ODD
        }

        // ViewGroups skip onDraw by default; without this call the oval is never painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.drawPath(path, paint)

        super.onDraw(canvas)
    }
}
