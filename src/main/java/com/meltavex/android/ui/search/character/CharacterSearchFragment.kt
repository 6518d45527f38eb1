/*
 * Shows paged character search results in a staggered grid and opens a character's details on tap,
 * recording it as a recent search. The search string comes either from the activity-scoped
 * SearchSharedViewModel or from the fragment's own query field, chosen by the fromSearchActivity
 * argument. onViewCreated builds the adapter, the layout and the load-state handling, and onResume
 * sends the first request or refreshes when the query differs from the one in
 * CharacterSearchViewModel. requestNetwork collects the view model's paging flow into the adapter,
 * while both restartPager overloads copy a new query into the view model and refresh the adapter.
 */
package com.meltavex.android.ui.search.character

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.meltavex.android.R
import com.meltavex.android.databinding.CharacterSearchFragmentBinding
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.paging.LoadingAdapter
import com.meltavex.android.ui.search.SearchMainTabFragment
import com.meltavex.android.ui.search.SearchSharedViewModel
import com.meltavex.android.ui.search.SearchTabFragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CharacterSearchFragment : Fragment(R.layout.character_search_fragment),
        SearchTabFragment, SearchMainTabFragment {

    private val viewModel: CharacterSearchViewModel by viewModels()
    private val binding by viewBinding(CharacterSearchFragmentBinding::bind)
    private val sharedViewModel: SearchSharedViewModel by activityViewModels()

    /**
     * Created in onViewCreated and cleared in onDestroyView, so every callback reaches it through
     * a safe call and does nothing once the view is gone.
     */
    protected var adapter: CharacterVerticalAdapter? = null

    /**
     * Specifies whether this fragment was host in a search activity or not.
     *
     * If [fromSearchActivity] is false then the search string is taken from [query]
     * instead of [SearchSharedViewModel].
     */
    var fromSearchActivity = false

    /**
     * Contains the search string used in [viewModel].
     */

    var query = ""

    override fun onDestroyView() {
        // Clear references to prevent leaks.
        adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This local value shadows the field. For example, with fromSearchActivity false, the
        // field query set to "cat", and a request already sent whose view model query is "dog",
        // the else branch below stores "cat" and refreshes.
        val query = if (fromSearchActivity) sharedViewModel.query else query
        if (!viewModel.requestHasBeenSend) {
            // No request has been sent yet, so send the first one.
            viewModel.query = query
            requestNetwork()
        } else if (viewModel.query != query) {
            // The query has changed, so reload the list with the new one.
            viewModel.query = query
            // Reattaches the adapter with a new footer before refreshing, the same way both
            // restartPager overloads do.
            binding.recycler.adapter = adapter?.withLoadStateFooter(
                    footer = LoadingAdapter { adapter?.retry() }
            )
            adapter?.refresh()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that a recreated fragment can restore the query in onViewCreated.
        outState.putString("query", query)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fromSearchActivity = arguments?.getBoolean("fromSearchActivity") ?: false
        if (savedInstanceState != null) {
            // Falls back to the view model's current query when no saved value exists under this
            // key.
            query = savedInstanceState.getString("query", viewModel.query)
        }

        adapter = CharacterVerticalAdapter(
                onItemClick = { item ->
                    // Add the character to recent searches
                    viewModel.addToRecent(item.character_id, item.character_name)
                    val context = activity ?: return@CharacterVerticalAdapter
                    startActivity(
                            CharacterDetailsActivity.newIntent(
                                    context,
                                    item.character_id,
                                    item.character_name
                            )
                    )
                },
                onLongItemClick = { _ ->
                    false
                }
        ).apply {
            // Keeps the RecyclerView from restoring its scroll position until the adapter has
            // items.
            stateRestorationPolicy =
                    RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }


        val spanCount = resources.getInteger(R.integer.grid_list_x3)
        binding.recycler.layoutManager = StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
        binding.recycler.setHasFixedSize(true)
        binding.recycler.adapter = adapter?.withLoadStateFooter(
                footer = LoadingAdapter { adapter?.retry() }
        )

         // Runs on each load state change. The visibility of the progress bar, list and error view
         // follows the refresh state, and the swipe indicator is always stopped.
         adapter?.addLoadStateListener { loadState ->
            binding.progress.isVisible = loadState.refresh is LoadState.Loading
            binding.recycler.isVisible = loadState.refresh is LoadState.NotLoading
            binding.swipeRefresh.isRefreshing = false
            binding.errorView.isVisible = loadState.refresh is LoadState.Error
            binding.errorView.binding.btnTryAgain.setOnClickListener { adapter?.retry() }

            if (loadState.refresh is LoadState.Error) {
                // A failed refresh shows a network error only when the activity reports no
                // connection. Otherwise, including when the fragment has no activity, it shows the
                // generic error.
                if (activity?.isConnectedToNetwork() == false) {
                    binding.errorView.showNetworkError()
                } else binding.errorView.showUnknownError()
            }

            // Only after a request has been sent, and a refresh has finished with zero items, does
            // the error view show the empty message, overriding the hidden state set above.
            if (viewModel.requestHasBeenSend && loadState.refresh is LoadState.NotLoading
                    && adapter?.itemCount == 0) {
                binding.errorView.isVisible = true
                binding.errorView.showEmpty("\u0644\u0627 \u062a\u0648\u062c\u062f \u0634\u062e\u0635\u064a\u0627\u062a")
            }
        }

        binding.swipeRefresh.setOnRefreshListener { adapter?.refresh() }

        // On the first view creation no request has been sent, so onResume starts it. When the
        // view is recreated while the view model survives, collection is restarted here for the
        // new view lifecycle.
        if (viewModel.requestHasBeenSend) {
            requestNetwork()
        }
    }

    fun requestNetwork() {
        // Collection is tied to the view lifecycle and ends when the view is destroyed.
        // collectLatest drops an unfinished submit when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.requestHasBeenSend = true
            viewModel.paging.collectLatest { adapter?.submitData(it) }
        }
    }

    /**
     * Set [viewModel]'s [query] from [SearchSharedViewModel] and start adapter refreshing.
     */
    override fun restartPager() {
        viewModel.query = sharedViewModel.query
        binding.recycler.adapter = adapter?.withLoadStateFooter(
                footer = LoadingAdapter { adapter?.retry() }
        )
        adapter?.refresh()
    }

    /**
     * Set given [query] into [viewModel]'s [query] and start adapter refreshing.
     */
    override fun restartPager(query: String) {
        // Stored on the fragment as well, so it is saved with the instance state and compared
        // against in onResume.
        this.query = query
        viewModel.query = query
        binding.recycler.adapter = adapter?.withLoadStateFooter(
                footer = LoadingAdapter { adapter?.retry() }
        )
        adapter?.refresh()
    }
}
