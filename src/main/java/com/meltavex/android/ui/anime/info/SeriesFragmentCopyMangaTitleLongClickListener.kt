/*
 * On long press, copies the series title currently shown in the overview to the clipboard; nothing
 * is copied while the fragment has no activity.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.databinding.SectionOverviewBinding
import com.meltavex.android.util.system.copyToClipboard

class SeriesFragmentCopyMangaTitleLongClickListener(private val fragment: SeriesFragment, private val binding: SectionOverviewBinding) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
      fragment.activity?.copyToClipboard(binding.seriesTitle.text.toString(), binding.seriesTitle.text.toString())
      // True marks the long press as handled.
      return true
    }
}
