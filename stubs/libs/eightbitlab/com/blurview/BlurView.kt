// Stand-in for the BlurView library eightbitlab.com.blurview (no registry serves it): a
// FrameLayout that draws the view it is set up with, scaled down and up again (a cheap blur),
// under its overlay colour and its own children.
package eightbitlab.com.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import kotlin.math.max

open class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var root: ViewGroup? = null
    private var radius = 16f
    private var overlayColor = 0
    private var blurEnabled = true
    private var drawingRoot = false
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val autoUpdate = ViewTreeObserver.OnPreDrawListener { invalidate(); true }

    init {
        setWillNotDraw(false)
    }

    /** Blurs what [root] shows behind this view; the returned settings apply to this view. */
    fun setupWith(root: ViewGroup): BlurView {
        this.root = root
        invalidate()
        return this
    }

    fun setBlurRadius(radius: Float): BlurView = apply { this.radius = radius; invalidate() }

    /** Redraws the blur before each frame, so changes in the sampled view show through. */
    fun setBlurAutoUpdate(enabled: Boolean): BlurView = apply {
        viewTreeObserver.removeOnPreDrawListener(autoUpdate)
        if (enabled) viewTreeObserver.addOnPreDrawListener(autoUpdate)
    }

    fun setOverlayColor(color: Int): BlurView = apply { overlayColor = color; invalidate() }

    fun setBlurEnabled(enabled: Boolean): BlurView = apply { blurEnabled = enabled; invalidate() }

    override fun draw(canvas: Canvas) {
        // The sampled view may hold this one: while it draws for the blur, this view stays out.
        if (drawingRoot) return
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        val root = root
        if (blurEnabled && root != null && width > 0 && height > 0) {
            val scale = max(2f, radius / 2.5f)
            val bitmap = Bitmap.createBitmap(max(1, (width / scale).toInt()), max(1, (height / scale).toInt()), Bitmap.Config.ARGB_8888)
            val mine = IntArray(2).also(::getLocationInWindow)
            val theirs = IntArray(2).also(root::getLocationInWindow)
            Canvas(bitmap).apply {
                scale(1 / scale, 1 / scale)
                translate((theirs[0] - mine[0]).toFloat(), (theirs[1] - mine[1]).toFloat())
                drawingRoot = true
                try { root.draw(this) } finally { drawingRoot = false }
            }
            canvas.drawBitmap(bitmap, null, Rect(0, 0, width, height), paint)
            bitmap.recycle()
        }
        if (overlayColor != 0) canvas.drawColor(overlayColor)
        super.onDraw(canvas)
    }
}
