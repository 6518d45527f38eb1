/*
 * Shows archived years as a list and opens AnimeListActivity in season mode for whichever season
 * and year the user taps. The adapter is built in onViewCreated with the next-season name from the
 * arguments. It is attached and filled with the stored years on the first onResume that finds the
 * stub hidden. The adapter reports clicks through four season callbacks, and onDestroyView drops
 * both references.
 */
package com.meltavex.android.ui.season

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SeasonArchiveFragmentBinding
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import uy.kohesive.injekt.injectLazy

/**
 * A [RecyclerView] Archive fragment which
 * would display the archive anime season.
 *
 */
class SeasonArchiveFragment : Fragment(R.layout.season_archive_fragment), ArchiveAdapter.Listener {

    private val binding by viewBinding(SeasonArchiveFragmentBinding::bind)

    private var recycler: RecyclerView? = null
    private var adapter: ArchiveAdapter? = null

    /**
     * Clearing these view-bound references lets the old view and adapter be released;
     * onViewCreated builds a fresh adapter for the next view.
     */
    override fun onDestroyView() {
        recycler = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * The four season callbacks differ only in season name; year "2019" here yields mode
     * ANIME_SEASON, season Fall, year 2019.
     */
    override fun onFallClickListener(year: String) {
        Intent(requireContext(), AnimeListActivity::class.java).apply {
            putExtra("mode", "ANIME_SEASON")
            putExtra("season_name", "Fall")
            putExtra("year_of_season", year)
        }.also(::startActivity)
    }

    override fun onResume() {
        super.onResume()
        // Stub visibility acts as a once-only flag, so later resumes skip setup and do not rebind
        // or resubmit the list.
        if (binding.stubRecycler.isVisible)
            return

        binding.stubRecycler.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE

        // Looked up through the root rather than the binding, and only after the stub is made
        // visible.
        recycler = binding.root.findViewById(R.id.recycler)

        // apply returns the recycler, so the adapter is assigned only when the lookup found a
        // view.
        recycler?.apply {
            layoutManager = LinearLayoutManager(binding.root.context)
            setHasFixedSize(true)
        }?.adapter = adapter

        // Only each year's name reaches the adapter.
        adapter?.submitList(preference.appYears().get().map { it.name })
    }

    override fun onSpringClickListener(year: String) {
        Intent(requireContext(), AnimeListActivity::class.java).apply {
            putExtra("mode", "ANIME_SEASON")
            putExtra("season_name", "Spring")
            putExtra("year_of_season", year)
        }.also(::startActivity)
    }

    override fun onSummerClickListener(year: String) {
        Intent(requireContext(), AnimeListActivity::class.java).apply {
            putExtra("mode", "ANIME_SEASON")
            putExtra("season_name", "Summer")
            putExtra("year_of_season", year)
        }.also(::startActivity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments bundle; the value itself may be null.
        val nextSeasonName = requireArguments().getString("next_season_name")
        adapter = ArchiveAdapter(this, nextSeasonName).apply {
            // Scroll restoration waits until the list has items, which arrive only in onResume.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }
    }

    override fun onWinterClickListener(year: String) {
        Intent(requireContext(), AnimeListActivity::class.java).apply {
            putExtra("mode", "ANIME_SEASON")
            putExtra("season_name", "Winter")
            putExtra("year_of_season", year)
        }.also(::startActivity)
    }

    /**
     * Resolved lazily, on first use in onResume.
     */
    private val preference: PreferenceHelper by injectLazy()
}
