/*
 * Shows a paged list of follow entries for the user id given in the fragment arguments, with
 * loading, error and empty states and follow and unfollow buttons on each row. The arguments feed
 * a factory that builds FollowViewModel with a FollowEndPoint service. Its paging flow is
 * collected into FollowAdapter while the view exists, and the adapter's load states drive the
 * progress bar, list, swipe refresh and error view. Row clicks open a profile sheet, and action
 * clicks go to the view model, whose follow and unfollow events update the matching visible row.
 */
package com.meltavex.android.ui.follow

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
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
import com.meltavex.android.databinding.FollowFragmentBinding
import com.meltavex.android.model.follow.FollowItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.paging.LoadingAdapter
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.system.toast
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy
import androidx.fragment.app.Fragment

class FollowFragment : Fragment(R.layout.follow_fragment) {

    private val binding by viewBinding(FollowFragmentBinding::bind)
    private val preference by injectLazy<PreferenceHelper>()
    /**
     * Read once, on first use, per fragment instance, so a later change to the stored profile is
     * not seen here.
     */
    private val loggedUser: ProfileData by lazy { preference.profileUser().get() }
    /**
     * Nullable because it belongs to the current view: it is rebuilt in onViewCreated and cleared
     * in onDestroyView, so the safe calls below do nothing in between.
     */
    private var adapter: FollowAdapter? = null

    /**
     * The factory is used only when no FollowViewModel is stored yet, so an existing one keeps its
     * data across configuration changes. A missing "follow_state" reads as false and a missing
     * "user_id" as 0.
     */
    private val viewModel: FollowViewModel by viewModels {
        val followingRequestType = requireArguments()
            .getBoolean("follow_state")
        val userId = requireArguments()
            .getLong("user_id")
        val point = RetroFactory.getInstance(requireActivity())
            .createService(FollowEndPoint::class.java)

        object : ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                FollowViewModel(point, followingRequestType, userId) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createVerifiedDrawable(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Holding back scroll restoration until items exist means a restored position is not lost
        // to the empty list shown before the first page loads.
        adapter = FollowAdapter(::onItemClick, ::onActionClick, true).apply {
            stateRestorationPolicy = RecyclerView.Adapter
                .StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        binding.recycler.layoutManager = LinearLayoutManager(view.context)
        binding.recycler.setHasFixedSize(true)
        binding.recycler.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        // The RecyclerView gets a concatenated adapter with a loading footer, while the field
        // keeps the paging adapter so refresh and retry reach it directly.
        binding.recycler.adapter = adapter
            ?.withLoadStateFooter(LoadingAdapter { adapter?.retry() })

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when a newer PagingData arrives, and
            // the view's scope stops collection when the view is destroyed.
            viewModel.paging.collectLatest { adapter?.submitData(it) }
        }
        binding.swipeRefresh.setOnRefreshListener { adapter?.refresh() }
        initPageAdapterListener(binding)

        viewModel.followAction.observe(viewLifecycleOwner, EventObserver { (model, position) ->
            val holder = binding.recycler.findViewHolderForAdapterPosition(position) as? FollowHolder
            holder?.setFollowingState(model)
        })

        viewModel.unFollowAction.observe(viewLifecycleOwner, EventObserver { (model, position) ->
            val holder = binding.recycler.findViewHolderForAdapterPosition(position) as? FollowHolder
            holder?.setFollowingState(model)
        })
    }

    private fun initPageAdapterListener(binding: FollowFragmentBinding) {
        adapter?.addLoadStateListener { state ->
            binding.progress.isVisible = state.refresh is LoadState.Loading
            binding.recycler.isVisible = state.refresh is LoadState.NotLoading
            // Any load-state change ends the pull-to-refresh spinner, whether the refresh
            // succeeded or failed.
            binding.swipeRefresh.isRefreshing = false
            binding.errorView.isVisible = state.refresh is LoadState.Error
            binding.errorView.binding.btnTryAgain.setOnClickListener { adapter?.retry() }

            if (state.refresh is LoadState.Error) {
                val activity = activity
                // With no activity attached, the error is shown as unknown rather than as a
                // network error.
                if (activity != null && !activity.isConnectedToNetwork())
                    binding.errorView.showNetworkError()
                else binding.errorView.showUnknownError()
            }

            // A successful refresh that yields zero rows reuses the error view as an empty state,
            // overriding the hidden state set above.
            if (state.refresh is LoadState.NotLoading && adapter?.itemCount == 0) {
                binding.errorView.isVisible = true
                binding.errorView.showEmpty("لا يوجد بيانات")
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before the view goes away so that the adapter, and the listeners holding the old
        // binding, are not kept past the view.
        adapter = null
        super.onDestroyView()
    }

    fun onItemClick(model: FollowItem) {
        // The user's own entry opens the sheet as the owner profile; every other entry opens it
        // with the clicked user's id.
        if (model.user_id == loggedUser.user_id) {
            activity?.let {
                AndroidUtilities.openProfileSheet(
                    it,
                    loggedUser.user_id,
                    isOwnerProfile = true,
                    lifecycleOwner = viewLifecycleOwner
                )
            }
        } else {
            activity?.let {
                AndroidUtilities.openProfileSheet(
                    it,
                    model.user_id,
                    isOwnerProfile = false,
                    lifecycleOwner = viewLifecycleOwner
                )
            }
        }
    }

    fun onActionClick(view: View, model: FollowItem, position: Int) {
        // Logged-out users only get a toast, and the view model is not called.
        if (!preference.authenticated().get()) {
            activity?.toast(R.string.text_login_required)
            return
        }

        // The id of the tapped button picks the call; clicks from any other view id are ignored.
        when (view.id) {
            R.id.follow -> viewModel.follow(model, position)
            R.id.following -> viewModel.unFollow(model, position)
        }
    }
}
