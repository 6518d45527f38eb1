/*
 * Hosts the user's own lists in a ViewPager2, placed under a toolbar, an anime/manga toggle and
 * scrollable tabs. show() is the single path for a switch. It detaches the old tab mediator,
 * records the selection, swaps in a new FragmentStateAdapter over the chosen five pages, and
 * attaches a new mediator that titles the tabs. The selection and the pager's view id are saved in
 * onSaveInstanceState. They are read back at the top of onCreateView, before either is used.
 */
package com.meltavex.android.ui.my_list

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.meltavex.android.R
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.ui.anime_list.AnimeListFragment
import com.meltavex.android.ui.anime_list.AnimeListScreenMode
import com.meltavex.android.ui.manga.MangaBrowseFragment
import com.meltavex.android.ui.manga.MangaBrowseScreenMode
import com.meltavex.android.util.view.LayoutHelper

/**
 * The signed-in user's anime lists, or manga lists after the toggle, one tab per status.
 */
class UserListPagerFragment : Fragment() {

    /** 0 shows the anime lists and 1 the manga lists; kept across recreation. */
    var currentSelection = 0
    /**
     * 0 means no id has been assigned yet. An id is set once in onCreateView and reused after
     * that.
     */
    private var pagerId = 0

    /**
     * Each pair holds a screen mode and a tab title. The mode's name becomes the page's "mode"
     * argument.
     */
    private val animePages = listOf(
        AnimeListScreenMode.ANIME_MY_WATCHING to R.string.nav_my_anime_watching,
        AnimeListScreenMode.ANIME_MY_COMPLETED to R.string.nav_my_anime_finished,
        AnimeListScreenMode.ANIME_MY_PLAN_TO_WATCH to R.string.nav_my_anime_planning,
        AnimeListScreenMode.ANIME_MY_ON_HOLD to R.string.on_hold,
        AnimeListScreenMode.ANIME_MY_DROPPED to R.string.nav_my_anime_dropped,
    )
    /** The manga lists are MangaBrowseFragment's grids, each with its manga-type chips. */
    private val mangaPages = listOf(
        MangaBrowseScreenMode.MY_READING_MANGA to R.string.nav_my_manga_watching,
        MangaBrowseScreenMode.MY_COMPLETED_MANGA to R.string.nav_my_manga_finished,
        MangaBrowseScreenMode.MY_PLAN_TO_READ_MANGA to R.string.nav_my_manga_planning,
        MangaBrowseScreenMode.MY_ON_HOLD_MANGA to R.string.nav_my_manga_onHold,
        MangaBrowseScreenMode.MY_DROPPED_MANGA to R.string.nav_my_manga_dropped,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // On first creation the bundle is null, so both fields keep their defaults: the anime
        // lists, and no pager id.
        savedInstanceState?.let { currentSelection = it.getInt("currentSelection"); pagerId = it.getInt("pagerId") }
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val appBar = AppBarLayout(context)
        root.addView(appBar, LayoutHelper.createLinear(-1, -2))
        appBar.addView(MaterialToolbar(context).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener { activity?.onBackPressed() }
            setTitle(R.string.label_my_list)
        }, LayoutHelper.createFrame(-1, 56))
        val toggle = AnimeMangaBtBinding.bind(inflater.inflate(R.layout.anime_manga_bt, null))
        appBar.addView(toggle.root, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL))
        val tabs = TabLayout(context).apply { tabMode = TabLayout.MODE_SCROLLABLE }
        appBar.addView(tabs, LayoutHelper.createFrame(-1, -2))
        // Kept across recreation, so the pager's saved pages are matched again.
        if (pagerId == 0) pagerId = ViewCompat.generateViewId()
        val pager = ViewPager2(context).apply { id = pagerId }
        root.addView(pager, LayoutHelper.createLinear(-1, -1))

        var mediator: TabLayoutMediator? = null
        fun show(selection: Int) {
            // The old mediator is detached first, so it stops driving the tabs before the adapter
            // is replaced.
            mediator?.detach()
            currentSelection = selection
            val pages = if (selection == 0) animePages else mangaPages
            pager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = pages.size
                // Ids never overlap between the two lists. With five pages, anime positions give
                // ids 0 to 4 and manga positions give 5 to 9; for example, manga position 2 gives
                // 1 * 5 + 2 = 7. So a page fragment kept for one list is never handed to the
                // other.
                override fun getItemId(position: Int) = (selection * pages.size + position).toLong()
                // Only ids from the current selection count as present. For example, 7 / 5 = 1,
                // which matches manga but not anime. The adapter therefore treats pages of the
                // other list as stale.
                override fun containsItem(itemId: Long) = itemId / pages.size == selection.toLong()
                // Anime tabs get AnimeListFragment and manga tabs get MangaBrowseFragment. Each
                // fragment learns its list from the mode name.
                override fun createFragment(position: Int) =
                    (if (selection == 0) AnimeListFragment() else MangaBrowseFragment()).apply {
                        arguments = bundleOf("mode" to pages[position].first.name)
                    }
            }
            mediator = TabLayoutMediator(tabs, pager) { tab, position -> tab.setText(pages[position].second) }.also { it.attach() }
        }
        // Checking the toggle here only marks the restored selection; it does not run the click
        // listeners. The pages are built by the show(currentSelection) call below.
        toggle.root.check(if (currentSelection == 0) toggle.anime.id else toggle.manga.id)
        // There is no guard, so tapping the list already shown still runs show and rebuilds its
        // adapter.
        toggle.anime.setOnClickListener { show(0) }
        toggle.manga.setOnClickListener { show(1) }
        show(currentSelection)
        return root
    }

    /**
     * Both values are written under the same keys that onCreateView reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentSelection", currentSelection)
        outState.putInt("pagerId", pagerId)
        super.onSaveInstanceState(outState)
    }
}
