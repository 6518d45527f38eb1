/*
 * A click handler that passes its fragment and filter dialog binding to
 * AnimeListFragment.applyFilters, which does the actual work.
 */
package com.meltavex.android.ui.anime_list

import android.view.View
import com.meltavex.android.databinding.DialogFilterBinding

class ApplyFilterClickListener(
    private val fragment: AnimeListFragment,
    private val binding: DialogFilterBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        AnimeListFragment.applyFilters(fragment, binding)
    }
}
