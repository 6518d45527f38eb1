/*
 * Holds one shape together with the Paint that draws it.
 */
package ja.burhanrashid52.photoeditor.shape

import android.graphics.Paint

class ShapeAndPaint(
    val shape: AbstractShape,
    val paint: Paint
)
