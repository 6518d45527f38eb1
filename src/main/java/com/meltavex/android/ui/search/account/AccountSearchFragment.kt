/*
 * Shows paged account search results in a RecyclerView, backed by a per-fragment view model built
 * around the follow endpoint. The query comes from the activity-scoped shared view model when the
 * fromSearchActivity argument is true, and otherwise from this fragment's own query field, which
 * restartPager(String) sets and saved state restores. onViewCreated builds the adapter and its
 * load-state handling. onResume or restartPager then copies the query into the view model and
 * either starts or refreshes paging. Tapping a row opens a profile sheet and records other users
 * as recent.
 */
package com.meltavex.android.ui.search.account

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.FollowEndPoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SearchAccountFragmentBinding
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.paging.LoadingAdapter
import com.meltavex.android.ui.search.SearchMainTabFragment
import com.meltavex.android.ui.search.SearchSharedViewModel
import com.meltavex.android.ui.search.SearchTabFragment
import com.meltavex.android.util.AndroidUtilities
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.isConnectedToNetwork

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import uy.kohesive.injekt.injectLazy

class AccountSearchFragment : Fragment(R.layout.search_account_fragment), SearchTabFragment,
    SearchMainTabFragment {

    /**
     * Nullable because onDestroyView clears it, and every use goes through ?. so callbacks that
     * arrive after the view is gone do nothing.
     */
    var adapter: AccountSearchAdapter? = null
    internal val binding by viewBinding(SearchAccountFragmentBinding::bind)
    /**
     * The factory hands AccountSearchViewModel a FollowEndPoint created through RetroFactory with
     * the activity, so the first access must happen while the fragment is attached.
     */
    internal val viewModel by viewModels<AccountSearchViewModel> {
        val endPoint = RetroFactory.getInstance(requireActivity())
            .createService(FollowEndPoint::class.java)
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AccountSearchViewModel(endPoint) as T
        }
    }
    private val sharedViewModel: SearchSharedViewModel by activityViewModels()
    private val preference: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on the first item click, and never reloaded afterward.
     */
    private val loggedUser: ProfileData by lazy {
        preference.profileUser().get()
    }
    private var query = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromSearchActivity = arguments?.getBoolean("fromSearchActivity") ?: false

        if (savedInstanceState != null) {
            // Falls back to viewModel.query when the bundle has no "query" entry.
            query = savedInstanceState.getString("query", viewModel.query)
        }
        // PREVENT_WHEN_EMPTY delays scroll restoration until items exist, so a restored position
        // is not applied to an empty list before the first page loads.
        adapter = AccountSearchAdapter(this::onItemClick, false).apply {
            stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        binding.recycler.layoutManager = LinearLayoutManager(view.context)
        binding.recycler.setHasFixedSize(true)

        val decoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        binding.recycler.addItemDecoration(decoration)

        binding.recycler.adapter = adapter?.withLoadStateFooter(
            LoadingAdapter {
                adapter?.retry()
            }
        )

        binding.swipeRefresh.setOnRefreshListener { adapter?.refresh() }

        // Maps the refresh state to the views: Loading shows the progress bar, NotLoading shows
        // the list, and Error shows the error view. The swipe indicator is cleared on every state
        // change.
        adapter?.addLoadStateListener { loadState ->
            binding.progress.isVisible = loadState.refresh is LoadState.Loading
            binding.recycler.isVisible = loadState.refresh is LoadState.NotLoading
            binding.swipeRefresh.isRefreshing = false
            binding.errorView.isVisible = loadState.refresh is LoadState.Error
            binding.errorView.binding.btnTryAgain.setOnClickListener {
                adapter?.retry()
            }
            if (loadState.refresh is LoadState.Error) {

                val safeActivity = activity
                // With no activity, the unknown error is shown instead of the network error.
                if (safeActivity != null && !safeActivity.isConnectedToNetwork()) {
                    binding.errorView.showNetworkError()
                } else {
                    binding.errorView.showUnknownError()
                }
            }

            // Shows the empty state only once a request has started. For example, a refresh in
            // NotLoading with itemCount 0 turns the error view into an empty message, while a
            // fragment that has not started paging shows nothing.
            if (viewModel.requestHasBeenSend) {
                if (loadState.refresh is LoadState.NotLoading && adapter?.itemCount == 0) {
                    binding.errorView.isVisible = true
                    binding.errorView.showEmpty("\u0644\u0627 \u064a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a")
                }
            }
        }
        // The earlier collector was tied to the old view lifecycle, so a recreated view with a
        // retained view model starts collecting again into the new adapter.
        if (viewModel.requestHasBeenSend) {
            requestNetwork()
        }
    }

    override fun onResume() {
        super.onResume()
        val query = if (fromSearchActivity) {
            sharedViewModel.query
        } else {
            this.query
        }
        // The first resume starts collection. Later resumes reload only if the query changed: a
        // shared query going from "a" to "ab" triggers a refresh, and "a" again does not.
        if (!viewModel.requestHasBeenSend) {
            viewModel.query = query
            requestNetwork()
        } else {
            if (viewModel.query != query) {
                viewModel.query = query
                // Rebuilds the adapter with a new footer, then reloads from the first page using
                // the updated viewModel.query.
                binding.recycler.adapter = adapter?.withLoadStateFooter(
                    LoadingAdapter {
                        adapter?.retry()
                    }
                )
                adapter?.refresh()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("query", query)
        super.onSaveInstanceState(outState)
    }

    fun onItemClick(model: SearchUserItem) {
        // isMe controls the sheet's mode, and the callback adds only other users to recents. The
        // method returns early when detached.
        val isMe = model.user_id == loggedUser.user_id
        val activity = activity ?: return
        AndroidUtilities.openProfileSheet(activity, model.user_id, isMe, viewLifecycleOwner) {
            if (!isMe) {
                viewModel.addToRecent(model.user_id, model.user_full_name)
            }
        }
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    var fromSearchActivity = false

    fun requestNetwork() {
        // The flag is set before collecting, so onResume and the load-state listener see it.
        // collectLatest drops work on older PagingData when a new one arrives, and the job ends
        // with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.requestHasBeenSend = true
            viewModel.paging.collectLatest { pagingData ->
                adapter?.submitData(pagingData)
            }
        }
    }

    /**
     * Takes the query from the shared view model but leaves this.query unchanged, so saved state
     * keeps the older local value.
     */
    override fun restartPager() {
        viewModel.query = sharedViewModel.query
        binding.recycler.adapter = adapter?.withLoadStateFooter(
            LoadingAdapter { adapter?.retry() }
        )
        adapter?.refresh()
    }

    /**
     * Also stores the query locally so onSaveInstanceState and later resumes use it.
     */
    override fun restartPager(query: String) {
        this.query = query
        viewModel.query = query
        binding.recycler.adapter = adapter?.withLoadStateFooter(
            LoadingAdapter { adapter?.retry() }
        )
        adapter?.refresh()
    }
}
