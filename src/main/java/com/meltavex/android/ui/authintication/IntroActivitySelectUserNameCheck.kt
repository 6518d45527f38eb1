/*
 * Asks the service whether a username is free and shows the outcome in checkTextView. The tag
 * records which color resource or attribute was applied. A call that returns normally means the
 * name is available. An IOException shows a connection message, and any other exception shows the
 * name as taken. A result is dropped when lastCheckName is null or differs from nameFinal.
 */
package com.meltavex.android.ui.authintication

import com.meltavex.android.R
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import java.io.IOException
import kotlin.coroutines.coroutineContext

internal suspend fun IntroActivity.SelectUserName.checkUserNameRequest(nameFinal: String) {
    // Stops before the network call if the coroutine is already cancelled.
    coroutineContext.ensureActive()
    try {
        service.checkUsername(nameFinal)

        // Ignore results for a name that is no longer the one being checked
        if (lastCheckName == null || lastCheckName != nameFinal) return
        checkTextView.text = context.getString(R.string.username_available, nameFinal)
        checkTextView.tag = R.color.yt_material_green_500
        checkTextView.setTextColor(context.getCompatColor(R.color.yt_material_green_500))
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so the general Exception handler below does not report it as a
        // taken name.
        throw exception
    } catch (exception: IOException) {
        if (lastCheckName == null || lastCheckName != nameFinal) return
        checkTextView.text = "تعذر التحقق من الاسم، تحقق من اتصالك بالإنترنت."
        checkTextView.tag = R.attr.blockColor
        checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
    } catch (exception: Exception) {
        if (lastCheckName == null || lastCheckName != nameFinal) return
        checkTextView.text = "عذرًا، هذا الاسم محجوز."
        checkTextView.tag = R.attr.blockColor
        checkTextView.setTextColor(context.getColorFromAttr(R.attr.blockColor))
    }
}
