// Stand-in for the PhotoView library (no registry serves it): an ImageView that shows the
// whole picture centred; the app only inflates and binds it.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatImageView(context, attrs, defStyle) {
    init {
        scaleType = ScaleType.FIT_CENTER
    }
}
