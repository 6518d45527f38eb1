/*
 * Wraps the generated binding's bind call as a function that turns an already inflated view into
 * its FragmentSeriesDetailBinding.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.databinding.FragmentSeriesDetailBinding

internal object SeriesFragmentBinder : ((View) -> FragmentSeriesDetailBinding) {
    override fun invoke(p1: View): FragmentSeriesDetailBinding {
        return FragmentSeriesDetailBinding.bind(p1)
    }
}
