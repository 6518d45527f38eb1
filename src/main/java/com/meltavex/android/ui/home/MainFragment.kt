/*
 * Hosts the home screen as three swipeable tabs, wired up in onViewCreated, with a search button
 * that opens RecentSearchActivity. Each tab's page is created by the inner PagingAdapter, which
 * builds its fragments through childFragmentManager. On first resume, it may show a
 * NotificationPermissionDialog. If the user agrees, it makes the system permission request, and
 * onRequestPermissionsResult handles the answer.
 */
package com.meltavex.android.ui.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.MainFragmentBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.ui.search.RecentSearchActivity
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import uy.kohesive.injekt.injectLazy

class MainFragment : Fragment(R.layout.main_fragment) {
    val binding by viewBinding(MainFragmentBinding::bind)
    var adapter: PagingAdapter? = null
    val prefs: PreferenceHelper by injectLazy()
    val gson: Gson by injectLazy()

    /**
     * Parsed once, on first access. Any failure yields null, including a missing stored value,
     * which makes the !! throw.
     */
    val appConfig by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        }catch (e: Exception){
            null
        }
    }

    override fun onDestroyView() {
        // onViewCreated builds a fresh adapter for each new view, so this reference is cleared
        // when the view goes away.
        adapter =  null
        super.onDestroyView()
    }

    /**
     * Cleared only once an activity is attached, so the permission check runs at most once per
     * fragment instance.
     */
    private var checkPermission = true
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            permissions.forEachIndexed { index, permission ->
                if (grantResults.size > index) {
                    // A denial of the notification permission defers the prompt through askLater.
                    if (permission == Manifest.permission.POST_NOTIFICATIONS && grantResults[index] != PackageManager.PERMISSION_GRANTED)
                        NotificationPermissionDialog.askLater()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activity = activity ?: return
            checkPermission = false
            // POST_NOTIFICATIONS is only a runtime permission from API 33, so older versions skip
            // the dialog.
            if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (NotificationPermissionDialog.shouldAsk(activity))
                    NotificationPermissionDialog(
                        activity
                    ) {
                        // The request code 1 here is the one onRequestPermissionsResult checks.
                        if (it) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS),1)
                    }
                        .show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.search.setOnClickListener {
            val intent = Intent(requireActivity(), RecentSearchActivity::class.java)
            startActivity(intent)
        }

        // List order sets both the tab titles and the positions handled in getItem, so 0 is the
        // following feed and 2 is home.
        val itemsBinding =
            listOf(
                "المتابعة",
                "استكشف",
                "الرئيسية"
            )

        adapter = PagingAdapter(itemsBinding)
        // With three pages, a limit of 2 keeps every page alive from any position.
        binding.pager.offscreenPageLimit = 2
        binding.pager.adapter = adapter
        binding.tabs.setupWithViewPager(binding.pager)

        // Opens on the last tab, the HomeFragment.
        binding.pager.currentItem = 2
    }


    inner class PagingAdapter(val items: List<String>) :
        FragmentStatePagerAdapter(childFragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return items.size
        }

        /**
         * Positions 0 and 1 both show a feed, differing in user_feed and the from_explore flag.
         * The else branch cannot be reached while getCount returns 3.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                2 -> HomeFragment()
                1 -> FeedFragment().apply {
                    arguments = bundleOf(
                        "user_feed" to "No",
                        "user_id" to "",
                        "from_explore" to true
                    )
                }
                0 -> FeedFragment().apply {
                    arguments = bundleOf(
                        "user_feed" to "Yes",
                        "user_id" to "",
                    )
                }
                else -> throw IllegalStateException("not supported search")
            }
        }

        var currentFragment: Fragment? = null
        /**
         * Records the page the pager currently treats as primary.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            if (currentFragment != item) {
                currentFragment = item as Fragment
            }
            super.setPrimaryItem(container, position, item)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return items[position]
        }
    }
}
