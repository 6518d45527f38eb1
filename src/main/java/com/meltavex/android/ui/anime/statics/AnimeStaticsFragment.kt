/*
 * Shows a title's statistics once its view exists, unless the "not_yet_released" argument marks it
 * unreleased, in which case only the empty message is shown and nothing is requested. Otherwise
 * two view-model streams are observed, one for anime stats and one for manga stats; every result
 * from either goes through show() to pick between progress, content and error, and a success fills
 * the charts. The first request is sent once per view model through requestHasBeenSend, so a
 * recreated view reuses the kept result instead of fetching again.
 */
package com.meltavex.android.ui.anime.statics

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import by.kirich1409.viewbindingdelegate.viewBinding
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.meltavex.android.R
import com.meltavex.android.databinding.AnimeStaticsFragmentBinding
import com.meltavex.android.util.BarChartUtil
import com.meltavex.android.util.result.Result
import io.wax911.support.isConnectedToNetwork

/**
 * The statistics tab of a title page: the rating histogram (anime only) and how many users hold
 * the title in each list, as a pie.
 */
class AnimeStaticsFragment : Fragment(R.layout.anime_statics_fragment) {

    private val binding by viewBinding(AnimeStaticsFragmentBinding::bind)

    private val viewModel: AnimeStaticsViewModel by viewModels { AnimeStaticsViewModel.ViewModelFactory(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show(null) hides progress and content and shows the error view, whose empty text then
        // fills it; no observers are attached on this path.
        if (requireArguments().getBoolean("not_yet_released")) {
            show(null)
            binding.errorView.showEmpty(R.string.seriesStatsEmpty)
            return
        }
        // A retry asks for the stats again; the answer arrives through the same observers below.
        binding.errorView.binding.btnTryAgain.setOnClickListener { viewModel.getStats() }
        viewModel.state.observe(viewLifecycleOwner) { result ->
            show(result)
            if (result is Result.Success) {
                // An anime success fills the rating histogram from the ratings and the pie from
                // the list-status counts.
                binding.ratingChart.data = BarChartUtil.createBarEntries(result.data.ratings)
                showPie(BarChartUtil.createModel(requireContext(), result.data.status))
            }
        }
        viewModel.mangaState.observe(viewLifecycleOwner) { result ->
            show(result)
            // Manga have no rating histogram, so its card is hidden on every manga result, whether
            // loading, failed or successful.
            binding.ratingCard.isVisible = false
            if (result is Result.Success) showPie(BarChartUtil.createPieEntrylist(requireContext(), result.data))
        }
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getStats()
        }
    }

    /**
     * Loading shows only the progress, Success only the content, and null or Error only the error
     * view; an Error also shows the network message when the device is offline and the
     * unknown-error message otherwise.
     */
    private fun show(result: Result<*>?) {
        binding.progress.isVisible = result is Result.Loading
        binding.contentGroup.isVisible = result is Result.Success
        binding.errorView.isVisible = result == null || result is Result.Error
        if (result is Result.Error) {
            if (requireContext().isConnectedToNetwork()) binding.errorView.showUnknownError()
            else binding.errorView.showNetworkError()
        }
    }

    private fun showPie(entries: List<PieEntry>) {
        binding.userStatsBarChart.data = PieData(PieDataSet(entries).apply {
            // The colours are given to the slices in order.
            colors = listOf("#c26fc1ea", "#c248c76d", "#c2f7464a", "#c29256f3", "#c2fba640").map(Color::parseColor)
        })
    }
}
