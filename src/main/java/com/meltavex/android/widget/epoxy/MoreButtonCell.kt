/*
 * Inflates the more-button layout into this frame and calls the given onClick whenever its more
 * view is tapped.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.meltavex.android.databinding.CellMoreBinding

class MoreButtonCell(context: Context, onClick: () -> Unit) : FrameLayout(context) {
    val binding = CellMoreBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.more.setOnClickListener { onClick() }
    }
}
