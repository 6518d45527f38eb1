/*
 * Runs a tabbed search screen in which one query box drives whichever tab is on screen. onCreate
 * reads two intent flags that shrink the pager to a single anime or manga list. It wires the
 * toolbar's sort and filter items to the current list fragment. It also debounces typed text
 * before saving it in the shared view model and restarting the current tab. PagingAdapter builds
 * the tab fragments and records the primary one in currentFragment, which both the menu handler
 * and searchWithQuery read.
 */
package com.meltavex.android.ui.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.meltavex.android.R
import com.meltavex.android.databinding.SearchActivityBinding
import com.meltavex.android.ui.anime_list.AnimeListFragment
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.search.account.AccountSearchFragment
import com.meltavex.android.ui.search.character.CharacterSearchFragment
import com.meltavex.android.ui.search.hashtag.HashtagSearchFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.appcompat.queryTextChanges

class SearchActivity : BaseActivity<SearchActivityBinding>() {
    /**
     * Activity-scoped, so the stored query outlives a configuration change and is written back
     * into the search box on recreation.
     */
    val viewModel: SearchSharedViewModel by viewModels()

    /**
     * Assigned in onCreate before any listener that reads it can fire.
     */
    lateinit var adapter: PagingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra or key reads as false, which gives all five tabs; when both flags are
        // true, the adapter and the page listener treat the screen as anime-only.
        val onlyAnimeTab = intent.extras?.getBoolean("only_anime_tab") ?: false
        val onlyMangaTab = intent.extras?.getBoolean("only_manga_tab") ?: false

        binding.searchToolbar.apply {
            setNavigationIcon(R.drawable.ic_player_backarrow)
            setNavigationOnClickListener { onBackPressed() }

            inflateMenu(R.menu.search)
            // Every click is reported as handled; the safe casts do nothing on character, account
            // or hashtag tabs, or while currentFragment is still null.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_sort -> {
                        (adapter.currentFragment as? AnimeListFragment)?.showSortDialog()
                    }
                    R.id.action_filter -> {
                        (adapter.currentFragment as? AnimeListFragment)?.showFilterDialog()
                    }
                }
                true
            }
        }

        val items = listOf(
            "الانمي",
            "المانجا",
            "الشخصيات",
            "الحسابات",
            "الهاشتاغ"
        )

        adapter = PagingAdapter(items, onlyAnimeTab, onlyMangaTab)
        binding.pager.adapter = adapter
        // A limit of 5 keeps every neighbour of any page alive, so switching tabs never rebuilds a
        // search page; single mode has just one page.
        binding.pager.offscreenPageLimit = if (onlyAnimeTab || onlyMangaTab) 1 else 5

        binding.tabs.setupWithViewPager(binding.pager)
        // The page-change listener is added only after this, so the first page's hint is never set
        // by it.
        binding.pager.currentItem = 0

        if (onlyAnimeTab || onlyMangaTab) {
            binding.tabs.visibility = View.GONE
        }

        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            // In single mode the position is always 0, so only the flag picks the hint; otherwise
            // pages 0 and 1 are list tabs that support sort and filter, and pages 2 to 4 hide
            // those items.
            override fun onPageSelected(position: Int) {
                if (onlyAnimeTab || onlyMangaTab) {
                    showMenu()
                    if (onlyAnimeTab) {
                        binding.searchQuery.queryHint = "أدخل اسم الانمي.."
                    } else {
                        binding.searchQuery.queryHint = "أدخل اسم المانجا.."
                    }
                    return
                }
                when (position) {
                    0 -> {
                        showMenu()
                        binding.searchQuery.queryHint = "أدخل اسم الانمي.."
                    }
                    1 -> {
                        showMenu()
                        binding.searchQuery.queryHint = "أدخل اسم المانجا.."
                    }
                    2 -> {
                        hideMenu()
                        binding.searchQuery.queryHint = "أدخل اسم الشخصية.."
                    }
                    3 -> {
                        hideMenu()
                        binding.searchQuery.queryHint = "أدخل اسم الحساب.."
                    }
                    4 -> {
                        hideMenu()
                        binding.searchQuery.queryHint = "أدخل اسم الهاشتاغ.."
                    }
                }
            }
        })

        // Passing false avoids submitting. skipInitialValue then drops the restored text, so
        // recreation does not trigger a search.
        binding.searchQuery.setQuery(viewModel.query, false)

        val closeButtonImage =
            binding.searchQuery.findViewById<ImageView>(R.id.search_close_btn)

        // Each keystroke runs the debounce selector at once, hiding the close button and showing
        // the spinner. Text passes only after 500 ms without change, which clears the spinner.
        // Typing "ab", pausing, then adding and deleting "c" within 500 ms yields "ab" again,
        // which distinctUntilChanged drops. The spinner still stops, because the preceding onEach
        // has already run. Collection stops when the activity's lifecycle scope ends.
        binding.searchQuery.queryTextChanges()
            .skipInitialValue()
            .debounce {
                closeButtonImage.visibility = View.GONE
                binding.progressQuery.visibility = View.VISIBLE
                500L
            }
            .onEach { query ->
                closeButtonImage.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
                binding.progressQuery.visibility = View.GONE
            }
            .distinctUntilChanged()
            .catch { it.printStackTrace() }
            .onEach { query ->
                searchWithQuery(query)
            }
            .launchIn(lifecycleScope)

        // Sets the hint for the single page at creation, since the page listener is not called for
        // it.
        if (onlyMangaTab) {
            binding.searchQuery.queryHint = "أدخل اسم المانجا.."
        } else if (onlyAnimeTab) {
            binding.searchQuery.queryHint = "أدخل اسم الانمي.."
        }
    }

    /**
     * Hides every toolbar menu item, the sort and filter actions together.
     */
    private fun hideMenu() {
        for (item in binding.searchToolbar.menu.children) {
            item.isVisible = false
        }
    }

    private fun showMenu() {
        for (item in binding.searchToolbar.menu.children) {
            item.isVisible = true
        }
    }

    /**
     * Only the current tab is restarted here; with no current fragment, or one that is not a
     * SearchTabFragment, the query is just stored.
     */
    private fun searchWithQuery(query: CharSequence) {
        viewModel.query = query.toString()

        (adapter.currentFragment as? SearchTabFragment)?.restartPager()
    }

    /**
     * Declared inner so getItem can read the activity's intent and use its supportFragmentManager.
     * With this behaviour, only the primary page is resumed.
     */
    inner class PagingAdapter(
        val items: List<String>,
        val onlyAnimeTab: Boolean,
        val onlyMangaTab: Boolean
    ) :
        FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Null until the first setPrimaryItem call.
         */
        var currentFragment: Fragment? = null

        override fun getCount(): Int {
            // Returns 1 in single mode so getItem is asked only for position 0.
            return if (onlyAnimeTab || onlyMangaTab) 1 else items.size
        }

        override fun getItem(position: Int): Fragment {
            if (onlyAnimeTab || onlyMangaTab) {
                return if (onlyAnimeTab) {
                    when (position) {
                        0 -> {
                            AnimeListFragment().apply {
                                // The launching intent's extras are forwarded with mode added, so
                                // the fragment also sees flags such as only_anime_tab.
                                arguments = (intent.extras ?: Bundle()).apply {
                                    putString(
                                        "mode",
                                        "ANIME_SEARCH"
                                    )
                                }
                            }
                        }
                        else -> throw IllegalStateException("not supported search")
                    }
                } else {
                    when (position) {
                        0 -> {
                            AnimeListFragment().apply {
                                arguments = (intent.extras ?: Bundle()).apply {
                                    putString(
                                        "mode",
                                        "MANGA_SEARCH"
                                    )
                                }
                            }
                        }
                        else -> throw IllegalStateException("not supported search")
                    }
                }
            } else {
                // Positions 2 to 4 return early, flagged as opened from this screen. Positions 0
                // and 1 share the list fragment below and differ only in mode, without the intent
                // extras.
                val mode = when (position) {
                    0 -> "ANIME_SEARCH"
                    1 -> "MANGA_SEARCH"
                    2 -> return CharacterSearchFragment().apply {
                        arguments = bundleOf("fromSearchActivity" to true)
                    }
                    3 -> return AccountSearchFragment().apply {
                        arguments = bundleOf("fromSearchActivity" to true)
                    }
                    4 -> return HashtagSearchFragment().apply {
                        arguments = bundleOf("fromSearchActivity" to true)
                    }
                    else -> throw IllegalStateException("not supported search")
                }
                return AnimeListFragment().apply {
                    arguments = bundleOf("mode" to mode)
                }
            }
        }

        /**
         * Single mode needs its own title because items[0] is always the anime label.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return if (onlyAnimeTab || onlyMangaTab) {
                if (onlyAnimeTab) {
                    return "الانمي"
                } else {
                    return "المانجا"
                }
            } else {
                items[position]
            }
        }

        /**
         * The pager calls this for the page being shown, which keeps currentFragment in step with
         * the visible tab. The cast holds because getItem only returns fragments.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            if (currentFragment != obj) {
                currentFragment = obj as Fragment
            }
            super.setPrimaryItem(container, position, obj)
        }
    }

}
