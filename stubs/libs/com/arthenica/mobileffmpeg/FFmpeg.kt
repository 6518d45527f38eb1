// Stand-in for mobile-ffmpeg com.arthenica.mobileffmpeg (no registry serves it; no encoder can
// be had here). It does the one job the app asks of it, taking still frames of a video
// ("-ss HH:MM:SS -i in -vframes 1 out.jpg", "-i in -vf fps=1 out%01d.jpg"), through the
// platform's MediaMetadataRetriever; any other command hands the input back as the output.
// It reports the return code the callers check.
package com.arthenica.mobileffmpeg

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicLong

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}

object Config {
    const val TAG = "mobile-ffmpeg"
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255

    @Volatile
    internal var lastOutput = ""

    @JvmStatic
    fun getLastCommandOutput(): String = lastOutput
}

object FFmpeg {
    private val executor = Executors.newSingleThreadExecutor()
    private val ids = AtomicLong(3000)
    private val running = ConcurrentHashMap<Long, Future<*>>()
    private val main = Handler(Looper.getMainLooper())

    /** Runs [arguments] off the main thread; [callback] gets the return code on the main thread. */
    @JvmStatic
    fun executeAsync(arguments: Array<String>, callback: ExecuteCallback): Long {
        val id = ids.incrementAndGet()
        running[id] = executor.submit {
            val code = try {
                run(arguments)
                Config.RETURN_CODE_SUCCESS
            } catch (e: InterruptedException) {
                Config.RETURN_CODE_CANCEL
            } catch (e: Exception) {
                Config.lastOutput = e.toString()
                1
            }
            if (running.remove(id) != null || code == Config.RETURN_CODE_CANCEL) main.post { callback.apply(id, code) }
        }
        return id
    }

    @JvmStatic
    fun cancel(executionId: Long) {
        running.remove(executionId)?.cancel(true)
    }

    private fun run(arguments: Array<String>) {
        val args = arguments.toList()
        fun value(option: String) = args.indexOf(option).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
        val input = value("-i") ?: error("no input (-i)")
        val output = args.last()
        if (!output.endsWith(".jpg") && !output.endsWith(".png")) {
            File(input).copyTo(File(output), overwrite = true)
            return
        }
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(input)
            val startUs = (value("-ss")?.split(':')?.fold(0.0) { total, part -> total * 60 + part.toDouble() } ?: 0.0) * 1_000_000
            val single = value("-vframes") == "1" || !output.contains('%')
            val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) * 1000
            val times = if (single) listOf(startUs.toLong()) else (startUs.toLong() until maxOf(durationUs, 1L) step 1_000_000).toList()
            times.forEachIndexed { index, timeUs ->
                if (Thread.interrupted()) throw InterruptedException()
                val frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: error("no frame at ${timeUs / 1000} ms")
                val file = File(if (single) output else String.format(output, index + 1))
                file.outputStream().use {
                    frame.compress(if (output.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
                }
            }
        } finally {
            retriever.release()
        }
    }
}
