/*
 * Chooses the screen from the "mode" extra. The anime public-list and anime own-list modes get
 * PagerFragment, and every other mode gets a single RecommendationListFragment. Both receive the
 * intent's extras as arguments. PagerFragment builds its view in code: an app bar holding a
 * toolbar and an anime/manga toggle, above a two-page ViewPager2. The toggle and the pager move
 * each other. The toolbar's add item opens the composer for the kind on screen, and a successful
 * result reloads the page on screen.
 */
package com.meltavex.android.ui.recommend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.R
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar
import com.meltavex.android.ui.recommend.create.CreateRecommendationActivity
import com.meltavex.android.util.view.LayoutHelper

/**
 * Recommendations of one title (its own toolbar), or the public or own lists, whose fragments have
 * no toolbar and sit under one with an anime/manga toggle.
 */
class RecommendationListActivity : NavigationActivityWithoutToolbar<Fragment>() {

    override fun body(): Fragment {
        // A missing extra fails here with "mode are required". A name that is not in the enum
        // makes valueOf throw.
        val mode = RecommendationListsScreenMode.valueOf(intent.getStringExtra("mode") ?: error("mode are required"))
        // Only these two modes get the anime/manga pages. MANGA_LIST and MANGA_MY opened directly,
        // as well as the detail and user modes, show one list.
        return when (mode) {
            RecommendationListsScreenMode.ANIME_LIST_RECOMMENDATION,
            RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION -> PagerFragment().apply { arguments = intent.extras }
            else -> RecommendationListFragment().apply { arguments = intent.extras }
        }
    }

    /**
     * Anime at page 0 and the matching manga mode at page 1.
     */
    class PagerFragment : Fragment() {
        /**
         * Set in onCreateView. The result callback and the menu item read it, and both only run
         * once the view exists.
         */
        private lateinit var pager: ViewPager2
        /**
         * 0 means no id is assigned yet.
         */
        private var pagerId = 0

        // The composer answers RESULT_OK once it stored the recommendation: the shown list reloads.
        private val create = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) (childFragmentManager
                .findFragmentByTag("f${pager.currentItem}") as? RecommendationListFragment)?.restartPager()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val context = requireContext()
            // The "mode" argument is required here; without it, !! throws.
            val animeMode = RecommendationListsScreenMode.valueOf(requireArguments().getString("mode")!!)
            val mine = animeMode == RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION
            // The manga page mirrors the anime one. For example, ANIME_MY_RECOMMENDATION pairs
            // with MANGA_MY_RECOMMENDATION, and ANIME_LIST_RECOMMENDATION pairs with
            // MANGA_LIST_RECOMMENDATION.
            val mangaMode = if (mine) RecommendationListsScreenMode.MANGA_MY_RECOMMENDATION
            else RecommendationListsScreenMode.MANGA_LIST_RECOMMENDATION
            val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val appBar = AppBarLayout(context)
            root.addView(appBar, LayoutHelper.createLinear(-1, -2))
            val toolbar = MaterialToolbar(context).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setNavigationOnClickListener { requireActivity().finish() }
                setTitle(if (mine) R.string.my_recommendation else R.string.nav_recommendations)
            }
            appBar.addView(toolbar, LayoutHelper.createFrame(-1, 56))
            val toggle = AnimeMangaBtBinding.bind(inflater.inflate(R.layout.anime_manga_bt, null))
            appBar.addView(toggle.root, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL))
            // Kept across recreation, so the pager's saved pages are matched again.
            savedInstanceState?.let { pagerId = it.getInt("pagerId") }
            // generateViewId does not return 0, so 0 can stand for unset.
            if (pagerId == 0) pagerId = ViewCompat.generateViewId()
            // The pager needs a stable id so that its saved page state is restored to it.
            pager = ViewPager2(context).apply { id = pagerId }
            root.addView(pager, LayoutHelper.createLinear(-1, -1))
            // The adapter is bound to this fragment, so its pages are child fragments, which is
            // why the result callback searches childFragmentManager.
            pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = 2
                override fun createFragment(position: Int) = RecommendationListFragment().apply {
                    // Page 0 gets the anime mode and page 1 the manga mode, each passed by name as
                    // "mode".
                    arguments = bundleOf("mode" to (if (position == 0) animeMode else mangaMode).name)
                }
            }
            // Keeps both pages created, so switching between them does not rebuild either list.
            pager.offscreenPageLimit = 2
            toggle.root.check(toggle.anime.id)
            toggle.anime.setOnClickListener { pager.setCurrentItem(0, true) }
            toggle.manga.setOnClickListener { pager.setCurrentItem(1, true) }
            // A new recommendation of the kind the toggle shows.
            toolbar.menu.add(R.string.menu_create).setIcon(R.drawable.ic_baseline_add_24).setOnMenuItemClickListener {
                // The composer kind follows the page on screen, not the toggle state.
                create.launch(if (pager.currentItem == 0) CreateRecommendationActivity.animeIntent(context)
                    else CreateRecommendationActivity.mangaIntent(context))
                true
            }.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            // Swiping changes the page without touching the toggle, so this keeps the toggle in
            // step.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    toggle.root.check(if (position == 0) toggle.anime.id else toggle.manga.id)
                }
            })
            return root
        }

        override fun onSaveInstanceState(outState: Bundle) {
            // Pairs with the restore in onCreateView.
            outState.putInt("pagerId", pagerId)
            super.onSaveInstanceState(outState)
        }
    }

    companion object {
        /** The recommendations made for one anime. */
        fun animeIntent(context: Context, malId: Long): Intent =
            newIntent(context, RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION).putExtra("anime_id", malId)

        /** The recommendations made for one manga; the id travels as anime_id, as the list reads it. */
        fun mangaIntent(context: Context, mangaId: Long): Intent =
            newIntent(context, RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION).putExtra("anime_id", mangaId)

        /** ANIME_LIST_RECOMMENDATION or ANIME_MY_RECOMMENDATION open the anime/manga pages of that list. */
        fun newIntent(context: Context, mode: RecommendationListsScreenMode): Intent =
            Intent(context, RecommendationListActivity::class.java).putExtra("mode", mode.name)
    }
}
