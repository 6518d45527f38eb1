/*
 * On long press, copies the overview's displayed series title to the clipboard through the
 * fragment's activity, skipping the copy when the fragment has no activity.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.databinding.SectionOverviewBinding
import com.meltavex.android.util.system.copyToClipboard

class SeriesFragmentCopyAnimeTitleLongClickListener(private val fragment: SeriesFragment, private val binding: SectionOverviewBinding) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
      fragment.activity?.copyToClipboard(binding.seriesTitle.text.toString(), binding.seriesTitle.text.toString())
      // Returning true marks the long press as handled.
      return true
    }
}
