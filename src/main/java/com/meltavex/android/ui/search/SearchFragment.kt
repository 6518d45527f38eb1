/*
 * Hosts a four-tab search screen: a ViewPager of account, character, manga and anime search pages
 * under a toolbar and a SearchView. Each typed query is debounced, stored in the activity-scoped
 * SearchSharedViewModel, then passed to the page that PagingAdapter last reported as shown,
 * through SearchMainTabFragment or SearchTabFragment. Switching pages changes the query hint, and
 * the toolbar menu is shown only on the manga and anime tabs.
 */
package com.meltavex.android.ui.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.meltavex.android.R
import com.meltavex.android.databinding.SearchFragmentV2Binding
import com.meltavex.android.ui.anime_list.AnimeListFragment
import com.meltavex.android.ui.search.account.AccountSearchFragment
import com.meltavex.android.ui.search.character.CharacterSearchFragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.appcompat.queryTextChanges

class SearchFragment : Fragment(R.layout.search_fragment_v2) {

    val viewModel by activityViewModels<SearchSharedViewModel>()
    /**
     * Recreated in every onViewCreated and cleared in onDestroyView, so it is null whenever no
     * view exists.
     */
    var adapter: PagingAdapter? = null
    val binding by viewBinding(SearchFragmentV2Binding::bind)

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchToolbar.inflateMenu(R.menu.search)
        // Menu clicks are consumed without any action
        binding.searchToolbar.setOnMenuItemClickListener { item ->
            item.itemId
            true
        }
        // Tab titles in page order; the index of each title must match the fragment that getItem
        // builds for that position.
        val adapterList = listOf(
            "الحسابات",
            "الشخصيات",
            "المانجا",
            "الانمي"
        )

        adapter = PagingAdapter(adapterList)
        binding.pager.adapter = adapter
        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not rebuild
        // them.
        binding.pager.offscreenPageLimit = 4
        binding.tabs.setupWithViewPager(binding.pager)
        // Opens on the anime tab; the listener is attached afterwards, so this selection does not
        // run onPageSelected.
        binding.pager.currentItem = 3
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) = Unit

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        hideMenu()
                        binding.searchQuery.setQueryHint("أدخل اسم الحساب..")
                    }
                    1 -> {
                        hideMenu()
                        binding.searchQuery.setQueryHint("أدخل اسم الشخصية..")
                    }
                    2 -> {
                        showMenu()
                        binding.searchQuery.setQueryHint("أدخل اسم المانجا..")
                    }
                    3 -> {
                        showMenu()
                        binding.searchQuery.setQueryHint("أدخل اسم الانمي..")
                    }
                }
            }
        })
        // Restores the last query without submitting it; skipInitialValue below ignores the text
        // already in the view, so restoring it does not start a search.
        binding.searchQuery.setQuery(viewModel.query, false)
        val closeButtonImage = binding.searchQuery.findViewById<ImageView>(R.id.search_close_btn)
        binding.searchQuery.queryTextChanges()
            .skipInitialValue()
            .debounce {
                closeButtonImage.isVisible = false
                binding.progressQuery.isVisible = true
                500
            }
            .onEach { query ->
                closeButtonImage.isVisible = query.isNotEmpty()
                // This stage sits before distinctUntilChanged, so the spinner is cleared even when
                // the settled text equals the previous search.
                binding.progressQuery.isVisible = false
            }
            .distinctUntilChanged()
            .catch { exception -> exception.printStackTrace() }
            .onEach { query ->
                searchWithQuery(query)
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun hideMenu() {
        binding.searchToolbar.menu.children.forEach {
            it.isVisible = false
        }
    }

    private fun showMenu() {
        binding.searchToolbar.menu.children.forEach {
            it.isVisible = true
        }
    }

    /**
     * Saves the query first, then restarts the current page. SearchMainTabFragment pages receive
     * the text, SearchTabFragment pages are restarted without it, and a page implementing neither
     * is left alone.
     */
    private fun searchWithQuery(query: CharSequence) {
        viewModel.query = query.toString()
        (adapter?.currentFragment as? SearchMainTabFragment)?.restartPager(query.toString())
            ?: (adapter?.currentFragment as? SearchTabFragment)?.restartPager()
    }

    inner class PagingAdapter(val items: List<String>) :
        FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        var currentFragment: Fragment? = null

        /**
         * Records the fragment the pager reports as shown, which searchWithQuery targets.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            if (currentFragment != obj) {
                currentFragment = obj as Fragment
            }
            super.setPrimaryItem(container, position, obj)
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Positions 2 and 3 both use AnimeListFragment, told apart by the "mode" argument; any
         * other position throws IllegalStateException.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> AccountSearchFragment()
                1 -> CharacterSearchFragment()
                2 -> AnimeListFragment().apply { arguments = bundleOf("mode" to "MANGA_SEARCH") }
                3 -> AnimeListFragment().apply { arguments = bundleOf("mode" to "ANIME_SEARCH") }
                else -> error("not supported search")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return items[position]
        }
    }
}
