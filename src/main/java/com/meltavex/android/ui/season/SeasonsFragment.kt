/*
 * Shows a tabbed pager of anime season pages, but only when season info stored as JSON in
 * preferences can be parsed. The seasons value is read once through Gson. onViewCreated then
 * builds a ViewPagerAdapter on the child fragment manager, wires the tabs to the pager and opens
 * on position 1. Positions 0–2 become AnimeListFragment pages with a mode argument, and position 3
 * becomes a SeasonArchiveFragment.
 */
package com.meltavex.android.ui.season

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SeasonsFragmentBinding
import com.meltavex.android.model.filter.SeasonInfo
import com.meltavex.android.ui.anime_list.AnimeListFragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import uy.kohesive.injekt.injectLazy

/**
 *	The SeasonsFragment class
 *
 *	A simple [Fragment] subclass.
 */
class SeasonsFragment : Fragment(R.layout.seasons_fragment) {

	private val preference by injectLazy<PreferenceHelper>()

	private val gson by injectLazy<Gson>()

	/**
	 *	Season info stored in preferences, or null when missing or unparsable.
	 */
	private val seasons: SeasonInfo? by lazy {
		try {
			// The !! throws when nothing is stored, and the catch turns that into null, the same
			// as a JSON parse failure.
			gson.fromJson<SeasonInfo>(preference.appSeasons!!)
		} catch (e: Exception) {
			null
		}
	}

	private val binding by viewBinding(SeasonsFragmentBinding::bind)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setHasOptionsMenu(false)
	}

	override fun onDestroyView() {
		// Cleared before super, so this view's adapter isn't kept after the view is destroyed;
		// onViewCreated builds a new one.
		adapter = null
		super.onDestroyView()
	}

	private var adapter: ViewPagerAdapter? = null

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// When seasons is null, no adapter or tabs are set up at all.
		if (seasons != null) {
			binding.pager.isVisible = true
			adapter = ViewPagerAdapter(fragment = this, info = seasons!!)
			binding.pager.adapter = adapter
			// Position 1 is the page that gets the ANIME_SEASON_CURRENT mode.
			binding.pager.currentItem = 1
			// With four pages, a limit of 3 keeps every page alive whatever the current position.
			binding.pager.offscreenPageLimit = 3
			binding.tabs.setupWithViewPager(binding.pager)
		}
	}

	class ViewPagerAdapter(fragment: Fragment, val info: SeasonInfo) :
		FragmentStatePagerAdapter(fragment.childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

		/**
		 * The order must match the positions in getItem, and getCount comes from this list, giving
		 * 4 pages.
		 */
		private val tabTitles = listOf(R.string.season_prev, R.string.season_current, R.string.season_next, R.string.season_old).map {
			fragment.resources.getString(it)
		}

		override fun getCount(): Int = tabTitles.size

		override fun getItem(position: Int): Fragment {
			return when (position) {
				0 -> AnimeListFragment().apply { arguments = bundleOf("mode" to "ANIME_SEASON_PREVIOUS") }
				1 -> AnimeListFragment().apply { arguments = bundleOf("mode" to "ANIME_SEASON_CURRENT") }
				2 -> AnimeListFragment().apply { arguments = bundleOf("mode" to "ANIME_SEASON_NEXT") }

				else -> {
					// Reached only for position 3, since getCount caps the positions there.
					SeasonArchiveFragment().apply { arguments = bundleOf("next_season_name" to info.next.season) }
				}
			}
		}

		override fun getPageTitle(position: Int): String {
			return tabTitles[position]
		}
	}
}
