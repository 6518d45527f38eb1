/*
 * Shows the anime and manga custom lists as two pages of a ViewPager2, under a toolbar and a
 * two-button toggle, with the layout built in code. The toggle and the pager drive each other: a
 * button click moves the pager, and each page change records currentSelection and checks the
 * matching button. currentSelection and the pager's view id are saved with the instance state and
 * restored in onCreateView, so the same page and its saved page state come back after recreation.
 * The toolbar's sort action changes the ordering preference for the page being shown.
 */
package com.meltavex.android.ui.more

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.ui.customlist.CustomListFragmentV2
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getStringList
import uy.kohesive.injekt.injectLazy

class AnimeMangaCustomListFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView, so pager and root throw if they are read
     * outside that window, for example from a late dialog callback.
     */
    var _pager: ViewPager2? = null
    var _root: ViewGroup? = null
    /**
     * 0 means the anime page, and any other value means the manga page.
     */
    var currentSelection = 0
    private var pagerId = 0
    var adapter: ListAdapter? = null

    private val preference: PreferenceHelper by injectLazy()

    val pager get() = _pager!!
    val root get() = _root!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restored before any view is built, so the initial page, the toggle and the view id all
        // use the saved values.
        savedInstanceState?.let {
            currentSelection = it.getInt(CURRENT_SELECTION)
            pagerId = it.getInt("pagerId")
        }
        val context = requireContext()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        _root = layout
        val appBarLayout = AppBarLayout(context, null)
        layout.addView(appBarLayout, LayoutHelper.createLinear(-1, -2))
        MaterialToolbar(context, null).apply {
            inflateMenu(R.menu.user_list)
            setOnMenuItemClickListener {
                onSortMenuItemClick(this@AnimeMangaCustomListFragment, it)
                true
            }

            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener { requireActivity().finish() }
            setTitle(R.string.nav_custom_list)
        }.also {
            appBarLayout.addView(it, LayoutHelper.createFrame(-1, -1))
        }

        val bindingBt = AnimeMangaBtBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.anime_manga_bt, null)
        )
        appBarLayout.addView(
            bindingBt.root, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL)
        )
        val viewPager = ViewPager2(context).apply {
            // Kept across recreation, so the pager's saved pages are matched again.
            if (pagerId == 0) pagerId = ViewCompat.generateViewId()
            id = pagerId
            layout.addView(this, LayoutHelper.createLinear(-1, -1))
        }.also {
            _pager = it
        }

        if (currentSelection == 0) {
            bindingBt.root.check(bindingBt.anime.id)
        } else {
            bindingBt.root.check(bindingBt.manga.id)
        }

        // Button targets 0 and 1 must match the page order in ListAdapter.
        bindingBt.anime.setOnClickListener {
            viewPager.setCurrentItem(0, true)
        }
        bindingBt.manga.setOnClickListener {
            viewPager.setCurrentItem(1, true)
        }

        adapter = ListAdapter(this)
        pager.adapter = adapter
        // With only two pages, a limit of 2 keeps both list fragments alive while swiping.
        pager.offscreenPageLimit = 2
        pager.isUserInputEnabled = true
        // Jumps to the restored page without animation. The toggle was already checked to match
        // currentSelection above.
        pager.setCurrentItem(currentSelection, false)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentSelection = position
                if (position == 0) {
                    bindingBt.root.check(bindingBt.anime.id)
                } else {
                    bindingBt.root.check(bindingBt.manga.id)
                }
            }
        })
        return layout
    }

    /**
     * Drops the view references so the fragment does not keep the destroyed views, and the
     * adapter, alive.
     */
    override fun onDestroyView() {
        _root = null
        _pager = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * Page 0 is the anime list and page 1 the manga list. Each CustomListFragmentV2 learns its
     * kind only from the "mode" argument.
     */
    inner class ListAdapter(fg: AnimeMangaCustomListFragment) : FragmentStateAdapter(fg) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) CustomListFragmentV2().apply {
                arguments = bundleOf("mode" to "ANIME_CUSTOM_LIST")
            } else {
                CustomListFragmentV2().apply {
                    arguments = bundleOf("mode" to "MANGA_CUSTOM_LIST")
                }
            }
        }
    }

    /**
     * Saves exactly the two values that onCreateView restores. pagerId has to survive so the
     * recreated ViewPager2 gets the same id.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(CURRENT_SELECTION, currentSelection)
        outState.putInt("pagerId", pagerId)
        super.onSaveInstanceState(outState)
    }


    companion object {
        const val CURRENT_SELECTION = "currentSelection"
        /**
         * Handles only the sort toggle item. Which preference is edited depends on the visible
         * page: for example, with currentSelection 1 the manga order is changed.
         */
        private fun onSortMenuItemClick(fragment: AnimeMangaCustomListFragment, item: MenuItem) {

            if (item.itemId == R.id.action_sort_toggle) {
                val activity = fragment.activity ?: return
                val preference = if (fragment.currentSelection == 0) {
                    fragment.preference.animeCustomListOrder()
                } else {
                    fragment.preference.mangaCustomListOrder()
                }
                val ordering = activity.getStringList(R.array.custom_list)
                // Sort values stored in the preference, matching the order of R.array.custom_list
                val values = arrayOf("created_at_desc", "likes_count")

                // The initial selection comes from indexOf, which gives -1 when the stored value
                // matches neither entry, so no item starts selected. Picking an entry stores the
                // matching value, sets the adapter on the pager again and returns, without
                // animation, to the page that was showing.
                MaterialDialog(activity)
                    .title(R.string.action_sort)
                    .positiveButton(R.string.text_ok)
                    .listItemsSingleChoice(
                        items = ordering,
                        initialSelection = values.indexOf(preference.get()),
                        selection = { _, index, _ ->
                            preference.set(values[index])
                            fragment.pager.adapter = fragment.adapter
                            fragment.pager.setCurrentItem(fragment.currentSelection, false)
                        }
                    )
                    .show()
            }
        }
    }
}
