/*
 * Checks whether the overview title's last laid-out line ends in an ellipsis and, if so, attaches
 * MangaTitleToastClickListener to it.
 */
package com.meltavex.android.ui.anime.info

import com.meltavex.android.databinding.SectionOverviewBinding
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.ui.more.MangaTitleToastClickListener

class SeriesFragmentMangaTitleEllipsisCheck(private val binding: SectionOverviewBinding, private val details: MangaDetailsResult) : Runnable {
    override fun run() {
      // TextView layout is null before measurement, so running this too early skips the check.
      val layout = binding.seriesTitle.layout
      // Zero lines, as with a missing layout, also skips the ellipsis test.
      val lines = layout?.lineCount ?: 0
      // Only make the title clickable when it is ellipsized
      if (layout != null && lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
        binding.seriesTitle.setOnClickListener(MangaTitleToastClickListener(details, 1))
      }
    }
}
