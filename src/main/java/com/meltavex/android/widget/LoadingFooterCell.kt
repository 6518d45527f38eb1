/*
 * A footer row fixed at 64dp tall that inflates the loading layout into itself, shows its progress
 * bar and hides the retry control when built.
 */
package com.meltavex.android.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.view.isVisible

import com.meltavex.android.databinding.FooterLoadingBinding
import com.meltavex.android.util.system.getDpToPx

class LoadingFooterCell(context: Context) : FrameLayout(context) {

    val binding = FooterLoadingBinding.inflate(LayoutInflater.from(context), this)

    val progressBar: ProgressBar
    get() = binding.progressBar

    init {
        progressBar.isVisible = true
        binding.loadStateRetry.isVisible = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged, and the height is forced to exactly 64dp
        // whatever the parent asks.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(64.getDpToPx(), MeasureSpec.EXACTLY))
    }

}
