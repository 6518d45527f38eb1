package com.meltavex.android.util.system

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.PowerManager
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.getSystemService
import androidx.core.net.toUri
import androidx.fragment.app.Fragment

fun Context.toast(@StringRes resource: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resource, duration).show()
}

fun Context.toast(text: String?, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text.orEmpty(), duration).show()
}

/**
 * Opens [url] in whatever app views web links; says so in a toast when there is none.
 */
fun Context.openInBrowser(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
    } catch (e: Exception) {
        toast(e.message)
    }
}

/**
 * The value of the manifest `<meta-data>` named like the resource [key] (R.string.googleWebClientId
 * reads `<meta-data android:name="googleWebClientId" .../>`).
 */
@Suppress("DEPRECATION")
fun Context.getMetaValue(@StringRes key: Int): String? =
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        .metaData?.get(resources.getResourceEntryName(key))?.toString()

fun Context.copyToClipboard(label: String, content: String) {
    val clipboard = getSystemService<ClipboardManager>() ?: return
    clipboard.setPrimaryClip(ClipData.newPlainText(label, content))
}

/**
 * A partial wake lock, already acquired, that keeps the CPU on while a service uploads. The
 * holder releases it.
 */
fun Context.acquireWakeLock(tag: String): PowerManager.WakeLock =
    getSystemService<PowerManager>()!!
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$tag:WakeLock")
        .apply { acquire() }

@Suppress("DEPRECATION")
fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
    val manager = getSystemService<ActivityManager>() ?: return false
    return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
}

/**
 * Starts [intent] with the new screen growing out of [view].
 */
fun Context.startActivityWithAnimation(intent: Intent, view: View) {
    startActivity(intent, scaleUpFrom(view))
}

fun Fragment.startActivityWithAnimation(intent: Intent, view: View) {
    startActivity(intent, scaleUpFrom(view))
}

private fun scaleUpFrom(view: View) =
    ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()
