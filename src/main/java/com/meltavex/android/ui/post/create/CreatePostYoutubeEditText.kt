/*
 * Edit text for the YouTube link input; its height is always forced to exactly 64 dp converted to
 * pixels, while its width follows the parent's measure spec.
 */
package com.meltavex.android.ui.post.create

import androidx.appcompat.widget.AppCompatEditText
import com.meltavex.android.util.system.getDpToPx

class CreatePostYoutubeEditText(activity: CreatePostActivity) : androidx.appcompat.widget.AppCompatEditText(activity, null) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(64.getDpToPx(), MeasureSpec.EXACTLY)
        )
    }
}
