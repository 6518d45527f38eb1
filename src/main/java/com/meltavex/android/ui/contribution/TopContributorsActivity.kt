/*
 * Shows a tabbed screen of top-contributor rankings, one tab per period, with an info action that
 * opens a dialog containing a fixed message. The view pager is given a ViewPagerAdapter, which
 * creates a TopContributorsFragment for each tab. The adapter passes each fragment its period as
 * the enum name under the "mode" argument key, and the fragment's ViewModel factory reads that key
 * back.
 */
package com.meltavex.android.ui.contribution

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.databinding.TopContributorsActivityV2Binding
import com.meltavex.android.ui.base.activity.BaseActivity

class TopContributorsActivity :
    BaseActivity<TopContributorsActivityV2Binding>() {

    var adapter: ViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TopContributorsActivityV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(binding.toolbar)
        setTitle(R.string.top_contributors_title)
        binding.pager.visibility = View.VISIBLE

        adapter = ViewPagerAdapter(this)
        binding.pager.adapter = adapter
        binding.pager.currentItem = 0
        // There are four tabs, so a limit of 3 keeps every other page within range of any selected
        // tab, and all pages stay alive while the user switches tabs.
        binding.pager.offscreenPageLimit = 3
        binding.tabs.setupWithViewPager(binding.pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.contributors, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_info) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setMessage("بإمكان الجميع المساهمة و الحصول على نقاط من خلال تعديل بيانات الانمي و المانجا.")
            builder.show()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
     * resumed state; the other pages stop at started.
     */
    class ViewPagerAdapter(activity: TopContributorsActivity): FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Titles are resolved once, and their order must match the positions in getItem. getCount
         * is taken from this list, so an added title with no matching branch would get the ALL
         * fragment.
         */
        private val tabTitles = listOf(R.string.top_contributors_week,R.string.top_contributors_month,R.string.top_contributors_year,R.string.top_contributors_all).map { activity.resources.getString(it) }

        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            return when (position) {
                // The "mode" key and the enum name must match what ViewModelFactory reads back
                // with valueOf, or the factory throws.
                0 -> TopContributorsFragment().apply { arguments = bundleOf("mode" to TopContributorMode.WEEK.name) }
                1 -> TopContributorsFragment().apply { arguments = bundleOf("mode" to TopContributorMode.MONTH.name) }
                2 -> TopContributorsFragment().apply { arguments = bundleOf("mode" to TopContributorMode.YEAR.name) }
                else -> TopContributorsFragment().apply { arguments = bundleOf("mode" to TopContributorMode.ALL.name) }
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }
}
