/*
 * Builds the favourites screen entirely in code: a vertical LinearLayout holding an app bar (a
 * toolbar plus an anime/manga toggle) above a two-page ViewPager2. Page 0 shows the anime
 * favourites and page 1 the manga favourites; both are AnimeListFragment instances told apart by a
 * "mode" argument. currentSelection follows the visible page and is kept in step with the toggle.
 * It is saved together with pagerId, so a recreated view reopens on the same tab with the same
 * pager id. The toolbar's sort action writes the chosen order to PreferenceHelper and then
 * reattaches the adapter so the pages rebuild.
 */
package com.meltavex.android.ui.favorite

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

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.R
import com.meltavex.android.annoations.OrderType
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.ui.anime_list.AnimeListFragment
import com.meltavex.android.ui.misc.MiscFragment
import com.meltavex.android.util.view.LayoutHelper

import uy.kohesive.injekt.injectLazy

class MyFavoriteFragment : Fragment() {

    /**
     * These backing fields are cleared in onDestroyView; the non-null getters throw if they are
     * used before onCreateView or after onDestroyView.
     */
    var _root: ViewGroup? = null
    val root: ViewGroup get() = _root!!

    var _pager: ViewPager2? = null
    val pager: ViewPager2 get() = _pager!!

    var adapter: ListAdapter? = null

    /**
     * 0 means the anime page and 1 the manga page; this value also decides which sort dialog the
     * toolbar opens.
     */
    var currentSelection: Int = 0
    private var pagerId = 0

    private val preference: PreferenceHelper by injectLazy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // On recreation, both the tab and the earlier view id come back from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            val ints = savedInstanceState.getInt("currentSelection")
            currentSelection = ints
            pagerId = savedInstanceState.getInt("pagerId")
        }

        val context = requireContext()
        _root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        AppBarLayout(context).also { ctl ->
            root.addView(ctl, LayoutHelper.createLinear(-1, -2))
            ctl.addView(MaterialToolbar(context).also {
                it.inflateMenu(R.menu.user_list)
                it.setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.action_sort_toggle) {
                        val activity = activity
                        if (activity != null)
                            // Page 0 sorts the user list through userListSortBy; any other page
                            // sorts the manga list through mangaPersonalListSortOrder.
                            if (currentSelection == 0) {
                                val currentOrder =
                                    preference.userListSortBy ?: "latest_first"
                                val currentOrderIndex = OrderType.USER_LIST.indexOf(currentOrder)
                                val d = MaterialDialog(activity).apply {
                                    title(R.string.action_sort)
                                    positiveButton(R.string.text_ok)
                                    listItemsSingleChoice(
                                        R.array.user_sort,
                                        initialSelection = currentOrderIndex
                                    ) { _, index, _ ->
                                        val newSortOrder = OrderType.USER_LIST[index]
                                        preference.userListSortBy = newSortOrder
                                        // Reassigning the same adapter makes the pager drop its
                                        // pages and create new fragments that read the new order,
                                        // and the next line returns the view to the page that was
                                        // sorted.
                                        pager.adapter = adapter
                                        pager.setCurrentItem(0, false)
                                    }
                                }
                                d.show()
                            } else {
                                val k = preference.mangaPersonalListSortOrder().get()
                                val currentOrderIndex2 = OrderType.mangaAll.indexOf(k)
                                val d = MaterialDialog(activity).apply {
                                    title(R.string.action_sort)
                                    positiveButton(R.string.text_ok)
                                    listItemsSingleChoice(
                                        R.array.manga_sort,
                                        initialSelection = currentOrderIndex2
                                    ) { _, index, _ ->
                                        val newSortOrder = OrderType.mangaAll[index]
                                        preference.mangaPersonalListSortOrder().set(newSortOrder)
                                        pager.adapter = adapter
                                        // Reassigning the same adapter here likewise rebuilds the
                                        // pages, and the view then returns to the manga page,
                                        // index 1.
                                        pager.setCurrentItem(1, false)
                                    }
                                }
                                d.show()
                            }
                    }
                    // This returns true for every menu item, so each click counts as handled, not
                    // just the sort action.
                    true
                }
                it.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                it.setNavigationOnClickListener {
                    // The back arrow swaps this fragment for MiscFragment in main_container with a
                    // fade; no back-stack entry is added.
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.anim_fade_in, R.anim.anim_fade_out).apply {
                            replace(R.id.main_container, MiscFragment())
                        }.commit()
                }
                it.title = "المفضلة"
            }, LayoutHelper.createFrame(-1, -1))
            ctl.addView(
                LayoutInflater.from(context).inflate(R.layout.anime_manga_bt, null),
                LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL)
            )
            // Index 1 is the toggle only because the toolbar was added first at index 0, so the
            // order of the addView calls matters.
            val animeMangaBt = AnimeMangaBtBinding.bind(ctl.getChildAt(1))
            _pager = ViewPager2(context).apply {
                // The id is generated only once; a restored pagerId is reused, so the recreated
                // pager gets the same id as before.
                if (pagerId == 0) pagerId = ViewCompat.generateViewId()
                id = pagerId
            }.also { vp ->
                root.addView(vp, LayoutHelper.createLinear(-1, -1))
            }

            // The toggle is set here to match the restored tab, because the page callback is
            // registered only later.
            if (currentSelection == 0) animeMangaBt.root.check(animeMangaBt.anime.id)
            else animeMangaBt.root.check(animeMangaBt.manga.id)


            animeMangaBt.anime.setOnClickListener {
                pager.setCurrentItem(0, false)
            }
            animeMangaBt.manga.setOnClickListener {
                pager.setCurrentItem(1, false)
            }

            adapter = ListAdapter(this)

            pager.adapter = adapter
            // A limit of 2 keeps both pages created and attached, so switching tabs does not
            // rebuild either list.
            pager.offscreenPageLimit = 2
            pager.isUserInputEnabled = true
            // false jumps straight to the restored page with no scroll animation.
            pager.setCurrentItem(currentSelection, false)

            // Swipes and the toggle clicks' setCurrentItem calls both end up here, so
            // currentSelection and the checked button always follow the shown page.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentSelection = position
                    if (position == 0) animeMangaBt.root.check(animeMangaBt.anime.id)
                    else animeMangaBt.root.check(animeMangaBt.manga.id)
                }

            })

        }


        return root
    }

    /**
     * Views and the adapter are released here, while the fragment itself may live on, for example
     * on the back stack.
     */
    override fun onDestroyView() {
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


    inner class ListAdapter(fragment: MyFavoriteFragment) : FragmentStateAdapter(fragment) {
        /**
         * The count is fixed at two pages, matching the two buttons of the toggle.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            // The only difference between the two pages is the "mode" argument each
            // AnimeListFragment receives.
            if (position == 0) return AnimeListFragment().apply {
                arguments = bundleOf(
                    Pair(
                        "mode",
                        "ANIME_MY_FAV"
                    )
                )
            }
            else return AnimeListFragment().apply {
                arguments =
                    bundleOf(Pair("mode", "MANGA_MY_FAV"))
            }
        }
    }

}
