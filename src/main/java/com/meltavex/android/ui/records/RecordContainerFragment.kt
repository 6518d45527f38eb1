/*
 * Builds its layout in code: an app bar whose toolbar holds a two-button anime/manga toggle, above
 * a two-page ViewPager2. Toggle clicks move the pager, and page-change callbacks re-check the
 * toggle and update currentSelection, so both stay in step whichever one the user touches.
 * currentSelection and pagerId are written to the saved-state bundle and read back at the start of
 * onCreateView, so a recreated view shows the same page under the same view id. View references
 * are cleared in onDestroyView, and root and pager throw if read outside the view's lifetime.
 */
package com.meltavex.android.ui.records

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.databinding.AnimeMangaBtBinding
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

class RecordContainerFragment : Fragment() {

    var _root: ViewGroup? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    val root: ViewGroup get() = checkNotNull(_root)

    var _pager: ViewPager2? = null
    val pager: ViewPager2 get() = checkNotNull(_pager)

    var adapter: ListAdapter? = null

    var currentSelection = 0
    private var pagerId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt("currentSelection")
            // Reusing the saved id matters because Android saves and restores view state by id, so
            // a fresh id would leave the pager's saved state unmatched.
            pagerId = savedInstanceState.getInt("pagerId")
        }
        val context = requireContext()
        _root = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
        }

        AppBarLayout(context, null).apply {
            root.addView(this, LayoutHelper.createFrame(-1, -2))
        }.also { bar ->
            val toolbar = MaterialToolbar(context, null).apply {
                bar.addView(this, LayoutHelper.createFrame(-1, -1))
            }
            val animeMangaBtBinding = AnimeMangaBtBinding.inflate(
                LayoutInflater.from(context), null, false
            )
            toolbar.addView(
                animeMangaBtBinding.root,
                Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    this.gravity = Gravity.CENTER_HORIZONTAL
                    this.setMargins(0, 0, 30.dpToPx, 0)
                }
            )
            _pager = ViewPager2(context).apply {
                // Zero means no id has been assigned yet; generateViewId returns non-zero values,
                // so an id is generated only on first creation and kept afterwards.
                if (pagerId == 0) pagerId = ViewCompat.generateViewId()
                id = pagerId
                root.addView(this, LayoutHelper.createFrame(-1, -1))
            }
            // Restores the toggle to the saved page: 0 checks anime, and any other value checks
            // manga.
            if (currentSelection == 0) {
                animeMangaBtBinding.root.check(animeMangaBtBinding.anime.id)
            } else {
                animeMangaBtBinding.root.check(animeMangaBtBinding.manga.id)
            }
            animeMangaBtBinding.anime.setOnClickListener {
                // The early return skips a redundant page change; false jumps to the page without
                // a smooth-scroll animation.
                if (currentSelection == 0) return@setOnClickListener
                currentSelection = 0
                pager.setCurrentItem(0, false)
            }
            animeMangaBtBinding.manga.setOnClickListener {
                if (currentSelection == 1) return@setOnClickListener
                currentSelection = 1
                pager.setCurrentItem(1, false)
            }
            // Keeps the toggle on the visible page when the user swipes.
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        animeMangaBtBinding.root.check(animeMangaBtBinding.anime.id)
                    } else {
                        animeMangaBtBinding.root.check(animeMangaBtBinding.manga.id)
                    }
                }
            })
        }

        pager.adapter = ListAdapter(this)
        // With only two pages, a limit of 1 keeps the page that is not shown created as well.
        pager.offscreenPageLimit = 1
        pager.isUserInputEnabled = true
        // Applying the restored page here also fires the toggle callback registered above, so the
        // toggle matches the page.
        pager.setCurrentItem(currentSelection, false)
        // Tracks swipes as well as clicks, so the value saved in onSaveInstanceState is always the
        // page on screen.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentSelection = position
            }
        })
        return root
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so these references are cleared to avoid holding
        // destroyed views.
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

    class ListAdapter(fragment: RecordContainerFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2
        override fun createFragment(position: Int): Fragment {
            // Position 0 maps to the anime toggle's index and every other position to the manga
            // one, matching the 0/1 values used for currentSelection.
            return if (position == 0) {
                RecordFragment()
            } else {
                MangaRecordFragment()
            }
        }
    }
}
