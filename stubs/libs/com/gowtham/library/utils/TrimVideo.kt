// Stand-in for the video-trimmer library com.gowtham.library.utils (no registry serves it).
// Video trimming and encoding cannot be done here: the trim screen hands the picked video back
// unchanged, as its result, to the launcher the caller gives.
package com.gowtham.library.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import java.util.Locale

enum class TrimType { DEFAULT, FIXED_DURATION, MIN_DURATION, MIN_MAX_DURATION }

/** The size and encoder the trimmed video is wanted in. */
class CompressOption {
    var width = 0.0
    var height = 0.0
    var encodeType = ""
}

object TrimVideo {
    const val TRIMMED_VIDEO_PATH = "trimmed_video_path"

    @JvmStatic
    fun activity(uri: String?) = ActivityBuilder(uri)

    class ActivityBuilder(private val videoPath: String?) {
        private var compressOption: CompressOption? = null
        private var trimType = TrimType.DEFAULT
        private var minToMax = LongArray(2)
        private var hideSeekBar = false

        fun setCompressOption(option: CompressOption) = apply { compressOption = option }

        fun setTrimType(type: TrimType) = apply { trimType = type }

        fun setMinToMax(min: Long, max: Long) = apply { minToMax = longArrayOf(min, max) }

        fun setHideSeekBar(hide: Boolean) = apply { hideSeekBar = hide }

        fun start(context: Context, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(Intent(context, ActVideoTrimmer::class.java).putExtra(TRIMMED_VIDEO_PATH, videoPath))
        }
    }
}

/** The trim screen: returns the video it was given, untrimmed, as the trimmed video. */
class ActVideoTrimmer : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val path = intent.getStringExtra(TrimVideo.TRIMMED_VIDEO_PATH)
        setResult(if (path == null) RESULT_CANCELED else RESULT_OK, Intent().putExtra(TrimVideo.TRIMMED_VIDEO_PATH, path))
        finish()
    }
}

object LogMessage {
    @JvmStatic
    fun v(message: String) {
        Log.v("VideoTrimmer", message)
    }
}

object TrimmerUtils {
    /** Seconds as HH:MM:SS, the time form ffmpeg's -ss reads. */
    @JvmStatic
    fun formatCSeconds(timeInSeconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", timeInSeconds / 3600, timeInSeconds % 3600 / 60, timeInSeconds % 60)
}
