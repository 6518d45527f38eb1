/*
 * A text view whose visibility changes are copied to the star container, the star image and the
 * dot, so all four show or hide together.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.textview.MaterialTextView

class PostDetailsCellLabel5(context: Context,
                            private val starContainer: FrameLayout,
                            private val star: ImageView,
                            private val dot: MaterialTextView
) : MaterialTextView(context, null){
    override fun setVisibility(visibility: Int) {
        // The linked views get the exact same value, so GONE and INVISIBLE carry over unchanged.
        super.setVisibility(visibility)
        starContainer.visibility = visibility
        star.visibility = visibility
        dot.visibility = visibility
    }
}
