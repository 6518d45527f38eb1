/*
 * Inflates one error layout into itself and switches it between two looks. showEmpty sets a
 * message and hides the icon and the try-again button. The two error calls set a fixed message and
 * the error icon, and show the button. The subtext is hidden in every state, and the Lottie view
 * is hidden once at creation.
 */
package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.meltavex.android.R
import com.meltavex.android.databinding.CommonViewErrorBinding

/**
 * The message a list screen shows in place of its content: a network error, any other failed
 * request (both with the try-again button, whose click the screen sets), or an empty result.
 */
class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val binding: CommonViewErrorBinding =
        CommonViewErrorBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        (binding.root.layoutParams as LayoutParams).gravity = Gravity.CENTER
        binding.lottie.isVisible = false
    }

    /**
     * Both error calls go through showError and differ only in the message resource.
     */
    fun showNetworkError() = showError(R.string.error_connection_error)

    fun showUnknownError() = showError(R.string.text_request_error)

    fun showEmpty(@StringRes text: Int) = showEmpty(text = context.getString(text))

    fun showEmpty(emptyString: String) = showEmpty(text = emptyString as CharSequence)

    fun showEmpty(text: CharSequence) {
        binding.errorText.text = text
        binding.errorSubText.isVisible = false
        binding.errorMessageIcon.isVisible = false
        binding.btnTryAgain.isVisible = false
    }

    private fun showError(@StringRes text: Int) {
        binding.errorText.setText(text)
        binding.errorSubText.isVisible = false
        binding.errorMessageIcon.setImageResource(R.drawable.ic_baseline_error_outline_24)
        binding.errorMessageIcon.isVisible = true
        binding.btnTryAgain.isVisible = true
    }
}
