/*
 * Shows a stickers screen with a toolbar that goes back, and tabs over a two-page pager.
 * onViewCreated builds the adapter, attaches it to the pager and links the tabs, which take their
 * labels from the adapter's page titles. onDestroyView drops the adapter reference.
 */
package com.meltavex.android.ui.stickers

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.meltavex.android.R
import com.meltavex.android.databinding.StickersFragmentBinding
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

class StickersFragment : Fragment(R.layout.stickers_fragment) {
    val binding by viewBinding(StickersFragmentBinding::bind)
    /**
     * Set only while the view exists and cleared in onDestroyView.
     */
    var adapter: ViewPagerAdapter? = null

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        // Going back pops the top entry from the parent manager's back stack.
        binding.toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
        binding.toolbar.title = "\u0627\u0644\u0645\u0644\u0635\u0642\u0627\u062a"

        adapter = ViewPagerAdapter(this)
        binding.pager.adapter = adapter
        // Runs after the pager has its adapter, since the tab labels come from getPageTitle.
        binding.tabs.setupWithViewPager(binding.pager)
    }

    /**
     * Uses the child fragment manager, so the pages belong to this fragment.
     */
    class ViewPagerAdapter(
        fragment: Fragment
    ) : FragmentStatePagerAdapter(
        fragment.childFragmentManager, 1
    ) {
        /**
         * Titles are resolved once when the adapter is built, and their count sets getCount to
         * two.
         */
        private val tabTitles = listOf(
            R.string.all_stickers,
            R.string.my_sticker
        ).map {
            fragment.resources.getString(it)
        } as ArrayList

        override fun getCount(): Int = tabTitles.size
        /**
         * Position 0 gives AllStickersFragment and any other position gives MyStickersFragment.
         * Each call creates a new instance.
         */
        override fun getItem(position: Int): Fragment {
            if (position==0) return AllStickersFragment() else
                return MyStickersFragment()
        }



        override fun getPageTitle(position: Int): String = tabTitles[position]
    }


}
