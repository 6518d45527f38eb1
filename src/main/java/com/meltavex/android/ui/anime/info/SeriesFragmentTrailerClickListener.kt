/*
 * Plays a trailer in the app's fullscreen video screen, animating from the clicked view. If
 * starting that screen throws, it falls back to any app that can view a YouTube watch URL built
 * from videoId. If that also fails, the error is dropped silently.
 */
package com.meltavex.android.ui.anime.info

import android.content.Intent
import android.net.Uri
import android.view.View
import com.meltavex.android.util.system.startActivityWithAnimation

class SeriesFragmentTrailerClickListener(
    private val anchorView: View,
    private val videoId: String?,
    private val thumbnailUrl: String,
    private val fragment: SeriesFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            anchorView.context.startActivityWithAnimation(
                FullscreenVideoActivity.newIntent(
                    context = anchorView.context,
                    videoId = videoId,
                    thumbnailUrl = thumbnailUrl
                ),
                v
            )
        } catch (e: Exception) {
            // The stack trace is printed only for this first failure.
            e.printStackTrace()
            try {
                val intent1 = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + videoId)
                )
                fragment.startActivity(intent1)
            } catch (ignored: Exception) {
            }
        }
    }
}
