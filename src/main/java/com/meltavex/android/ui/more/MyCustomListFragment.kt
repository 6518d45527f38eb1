/*
 * Builds its whole view in code: an app bar with a toolbar and the anime/manga toggle inflated
 * from anime_manga_bt, a floating button, and a two-page ViewPager2 whose pages are
 * CustomListFragmentV2 in anime or manga mode. Toggle clicks move the pager, and page changes
 * record currentSelection. That value and the pager id are saved and read back in onCreateView, so
 * after recreation the same toggle button is checked and the same page is shown. View references
 * live in nullable fields behind non-null getters, valid only between onCreateView and
 * onDestroyView.
 */
package com.meltavex.android.ui.more

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.meltavex.android.R
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.ui.customlist.CustomListFragmentV2
import com.meltavex.android.util.view.LayoutHelper

class MyCustomListFragment : Fragment() {

    /**
     * Created anew with each view and dropped in onDestroyView.
     */
    var adapter: ListAdapter? = null

    /**
     * 0 selects the anime page and toggle, any other value selects manga.
     */
    var currentSelection: Int = 0

    /**
     * Zero means no id has been generated yet.
     */
    private var pagerId: Int = 0

    var _root: ViewGroup? = null
    var _pager: ViewPager2? = null
    var _fab: ExtendedFloatingActionButton? = null

    /**
     * These getters throw if used before onCreateView builds the views or after onDestroyView
     * clears them.
     */
    val root get() = _root!!

    val pager get() = _pager!!

    val fab get() = _fab!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Restored before the views are built, so the pager gets its old id and the toggle and
        // page get their old selection.
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt("currentSelection")
            pagerId = savedInstanceState.getInt("pagerId", pagerId)
        }

        val ctx = requireContext()
        val binding: AnimeMangaBtBinding
        // The frame label lets the nested apply blocks add views to this FrameLayout instead of to
        // their own receiver.
        _root = FrameLayout(ctx).apply frame@{

            val appBar = AppBarLayout(ctx, null).also {
                addView(
                    it,
                    LayoutHelper.createLinear(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT
                    )
                )
            }

            MaterialToolbar(ctx, null).apply {

                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setNavigationOnClickListener {
                    requireActivity().finish()
                }

                setTitle(R.string.label_customlist)

                appBar.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                    )
                )
            }

            // Inflated without a parent so the layout params come from LayoutHelper when it is
            // added to the app bar.
            val b = LayoutInflater.from(ctx).inflate(R.layout.anime_manga_bt, null).also {
                appBar.addView(
                    it,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL,
                    )
                )
            }
            binding = AnimeMangaBtBinding.bind(b)

            _fab = ExtendedFloatingActionButton(
                ContextThemeWrapper(requireContext(), R.style.Theme_Widget_FAB),
                null
            ).apply {
                setIconResource(R.drawable.ic_add_grey_600_24dp)
                setText("انشاء قائمة جديدة")
                this@frame.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutHelper.WRAP_CONTENT,
                        LayoutHelper.WRAP_CONTENT,
                        Gravity.BOTTOM or Gravity.END,
                        16f, 16f, 16f, 16f,
                    )
                )
            }

            _pager = ViewPager2(ctx).apply {
                // ViewPager2 needs a view id to restore its FragmentStateAdapter pages. A
                // generated id cannot clash with other views, and it is kept across recreation.
                if (pagerId == 0) pagerId = ViewCompat.generateViewId()
                id = pagerId
                this@frame.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                        0f, 104f, 0f, 0f
                    )
                )
            }

        }

        // Only the checked state is set here, before the click listeners exist, so no page change
        // is triggered.
        if (currentSelection == 0) binding.root.check(binding.anime.id)
        else binding.root.check(binding.manga.id)

        // Passing false jumps straight to the page without a scroll animation.
        binding.anime.setOnClickListener { pager.setCurrentItem(0, false) }
        binding.manga.setOnClickListener { pager.setCurrentItem(1, false) }

        adapter = ListAdapter(this)

        pager.adapter = adapter
        // A limit of 2 covers both pages, so switching pages keeps the other list alive instead of
        // rebuilding it.
        pager.offscreenPageLimit = 2
        pager.isUserInputEnabled = true
        pager.setCurrentItem(currentSelection, false)

        // Only currentSelection is updated here, so swiping records the page for saving but leaves
        // the toggle's checked button as it was.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentSelection = position
            }
        })

        return root
    }

    /**
     * The fragment can outlive its view, so the references are dropped here to let the old view
     * hierarchy be released.
     */
    override fun onDestroyView() {
        _root = null
        _pager = null
        _fab = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * The keys must match the ones read in onCreateView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentSelection", currentSelection)
        outState.putInt("pagerId", pagerId)
        super.onSaveInstanceState(outState)
    }

    /**
     * FragmentStateAdapter creates pages in the fragment's child fragment manager and matches
     * restored pages by position, so a position must always map to the same mode.
     */
    inner class ListAdapter(
        fragment: MyCustomListFragment
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount() = 2

        /**
         * Position 0 gets the anime mode; every other position gets the manga mode.
         */
        override fun createFragment(position: Int): Fragment {

            return if (position == 0) {

                CustomListFragmentV2().apply {
                    arguments = bundleOf(
                        "mode" to "MY_ANIME_CUSTOM_LIST"
                    )
                }
            } else {
                CustomListFragmentV2().apply {
                    arguments = bundleOf(
                        "mode" to "MY_MANGA_CUSTOM_LIST"
                    )
                }
            }
        }
    }
}
