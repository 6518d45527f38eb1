/*
 * Shows a user's recommendations on two swipeable pages, anime at position 0 and manga at position
 * 1, below a two-button toggle. onCreateView builds the layout in code and keeps the toggle and
 * the pager in step in both directions. It gives the pager an inner adapter that makes one
 * RecommendationListFragment per page from the "user_id" argument. The selected page and the
 * pager's view id survive recreation through the saved state.
 */
package com.meltavex.android.ui.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.meltavex.android.R
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.util.view.LayoutHelper

class UserRecommendationFragment : Fragment() {
  var _root: ViewGroup? = null
  /**
   * Throws IllegalStateException outside the span from onCreateView to onDestroyView, because
   * _root is null there.
   */
  val root: ViewGroup get() = checkNotNull(_root)
  var _pager: ViewPager2? = null

  var adapter: ListAdapter? = null

  val pager: ViewPager2 get() = checkNotNull(_pager)

  var currentSelection: Int = 0
  /**
   * Saved across recreation so the new ViewPager2 gets the same id as before; 0 means no id has
   * been generated yet.
   */
  private var pagerId = 0

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    savedInstanceState?.let {
      currentSelection = it.getInt("currentSelection")
      pagerId = it.getInt("pagerId")
    }
    val context = requireContext()
    _root = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      val mangaAnimeToggle: View = LayoutInflater.from(context)
        .inflate(R.layout.anime_manga_bt, null)
      addView(
        mangaAnimeToggle,
        LayoutHelper.createLinear(-1, -2, 1, 0, 8, 0, 0)
      )
      val binding = AnimeMangaBtBinding.bind(mangaAnimeToggle)
      val pager = ViewPager2(context).apply {
        if (pagerId == 0) pagerId = ViewCompat.generateViewId()
        id = pagerId
      }
      addView(pager, LayoutHelper.createLinear(-1, -1))
      _pager = pager
      // The toggle is set before the pager has an adapter, and any selection other than 0 is
      // treated as manga.
      if (currentSelection == 0) {
        binding.root.check(binding.anime.id)
      } else {
        binding.root.check(binding.manga.id)
      }
      binding.anime.setOnClickListener { pager.setCurrentItem(0, true) }
      binding.manga.setOnClickListener { pager.setCurrentItem(1, true) }
      pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          binding.root.check(if (position == 0) binding.anime.id else binding.manga.id)
        }
      })
    }

    adapter = ListAdapter(this)
    pager.adapter = adapter
    pager.offscreenPageLimit = 2
    pager.isUserInputEnabled = true
    // Jumps to the restored page without animation. The tracking callback below is registered
    // after this jump and records every later page change.
    pager.setCurrentItem(currentSelection, false)
    pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        currentSelection = position
      }
    })

    return root
  }

  override fun onDestroyView() {
    // Clearing the view references here makes root and pager fail fast if they are used after the
    // view is gone, while the fragment itself may live on.
    _root = null
    _pager = null
    adapter = null
    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putInt("currentSelection", currentSelection)
    outState.putInt("pagerId", pagerId)
    super.onSaveInstanceState(outState)
  }

  inner class ListAdapter(
    fragment: UserRecommendationFragment
  ) : FragmentStateAdapter(fragment) {

    /**
     * Read once when the adapter is built. requireArguments throws if the fragment has no
     * arguments, and a missing key gives 0.
     */
    val userId: Long = fragment.requireArguments().getLong("user_id")

    override fun createFragment(position: Int): Fragment {
      if (position == 0) {
        return RecommendationListFragment().apply {
          arguments = bundleOf(
            ("mode" to "ANIME_USER_RECOMMENDATION"),
            ("user_id" to userId),
          )
        }
      } else {
        return RecommendationListFragment().apply {
          arguments = bundleOf(
            ("mode" to "MANGA_USER_RECOMMENDATION"),
            ("user_id" to userId),
          )
        }
      }
    }

    override fun getItemCount(): Int = 2

  }
}
