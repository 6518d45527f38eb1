/*
 * Shows paged hashtag search results in a list and opens a hashtag's screen when a row is tapped.
 * The query comes from the activity-scoped SearchSharedViewModel when fromSearchActivity is set,
 * or otherwise from the local query field. onResume starts collecting the view model's paging flow
 * on the first request, or refreshes the adapter when the query has changed. A load-state listener
 * switches between the progress, list and error views. The restartPager overloads let the host
 * re-run the search with a new query.
 */
package com.meltavex.android.ui.search.hashtag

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.databinding.SearchAccountFragmentBinding
import com.meltavex.android.model.post.HashTag
import com.meltavex.android.ui.paging.LoadingAdapter
import com.meltavex.android.ui.post.hashtag.HashtagActivity
import com.meltavex.android.ui.search.SearchMainTabFragment
import com.meltavex.android.ui.search.SearchSharedViewModel
import com.meltavex.android.ui.search.SearchTabFragment
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class HashtagSearchFragment : Fragment(R.layout.search_account_fragment),
	SearchTabFragment, SearchMainTabFragment {

	private val binding: SearchAccountFragmentBinding by viewBinding(SearchAccountFragmentBinding::bind)

	/**
	 * Nulled in onDestroyView, so every callback reaches it through a safe call and does nothing
	 * once the view is gone.
	 */
	private var adapter: HashtagSearchAdapter? = null

	override fun onDestroyView() {
		adapter = null
		super.onDestroyView()
	}

	/**
	 * Read from the fragment arguments in onViewCreated, defaulting to false; onResume uses it to
	 * pick the query source.
	 */
	var fromSearchActivity: Boolean = false

	/**
	 * The factory builds HashtagViewModel around a PostEndPoint service, and the view model is
	 * created on first access.
	 */
	private val viewModel by viewModels<HashtagViewModel> {
		val activity = requireActivity()
		val point = RetroFactory.getInstance(activity).createService(PostEndPoint::class.java)
		object : ViewModelProvider.Factory {
			@Suppress("UNCHECKED_CAST")
			override fun <T : ViewModel> create(modelClass: Class<T>): T = HashtagViewModel(point) as T
		}
	}

	private val sharedViewModel by activityViewModels<SearchSharedViewModel>()

	/**
	 * Local query, kept across recreation through onSaveInstanceState under the key "query".
	 */
	private var query: String = ""


	fun onItemClick(model: HashTag) {
		val activity = activity ?: return
		startActivity(HashtagActivity.newIntent(
			activity,
			model.hashtag_topic,
			model.hashtag_id
		))
	}

	override fun onResume() {
		super.onResume()

		val query = if (fromSearchActivity) sharedViewModel.query else this.query

		// If the first request has not run, it starts collection. If it has run and the query
		// differs, it refreshes. With the same query it does nothing.
		when {
			viewModel.requestHasBeenSend.not() -> {
				viewModel.query = query
				requestNetwork()
			}
			viewModel.query != query -> {
				viewModel.query = query

				binding.recycler.adapter =
					adapter?.withLoadStateFooter(footer = LoadingAdapter { adapter?.retry() })

				adapter?.refresh()
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putString("query",query)
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		fromSearchActivity = arguments?.getBoolean("fromSearchActivity")?:false

		if (savedInstanceState != null) {
			// If the bundle has no "query" entry, the view model's current query is used instead.
			query = savedInstanceState.getString("query", viewModel.query)
		}

		adapter = HashtagSearchAdapter(
			onItemClick = ::onItemClick
		).also {
			// The RecyclerView holds back scroll-state restoration until the adapter has items.
			it.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
		}

		binding.recycler.layoutManager = LinearLayoutManager(view.context)
		binding.recycler.setHasFixedSize(true)
		binding.recycler.adapter =
			adapter?.withLoadStateFooter(footer = LoadingAdapter { adapter?.retry() })

		binding.swipeRefresh.setOnRefreshListener {
			adapter?.refresh()
		}

		// The listener fires on every load-state change, so the swipe indicator is cleared after
		// any update, including appends.
		adapter?.addLoadStateListener { loadState ->
			binding.progress.isVisible = loadState.refresh is LoadState.Loading

			binding.recycler.isVisible = loadState.refresh is LoadState.NotLoading
			binding.swipeRefresh.isRefreshing = false

			binding.errorView.isVisible = loadState.refresh is LoadState.Error

			binding.errorView.binding.btnTryAgain.setOnClickListener { adapter?.retry() }

			if (loadState.refresh is LoadState.Error) {
				when {
					activity?.isConnectedToNetwork() == false -> binding.errorView.showNetworkError()
					else -> binding.errorView.showUnknownError()
				}
			}

			// An empty result counts only after a request was made and the refresh finished with
			// zero items. In that case the error view, hidden above for NotLoading, is shown again
			// as an empty state.
			if (viewModel.requestHasBeenSend) {
				if (loadState.refresh is LoadState.NotLoading) {
					if (adapter == null || adapter!!.itemCount == 0) {
						binding.errorView.isVisible = true
						binding.errorView.showEmpty(emptyString = "لا يوجد بيانات")
					}
				}
			}
		}

		// Re-attach to the paging flow when the view is recreated after a request was made
		if (viewModel.requestHasBeenSend)
			requestNetwork()

	}

	fun requestNetwork() {
		// Collection is tied to the view lifecycle, so it is cancelled when the view is destroyed.
		// collectLatest drops an earlier submitData when a newer PagingData arrives.
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.requestHasBeenSend = true

			viewModel.paging.collectLatest {
				adapter?.submitData(it)
			}
		}
	}

	/**
	 * Re-runs the search with the shared query without changing the local query field.
	 */
	override fun restartPager() {
		viewModel.query = sharedViewModel.query
		binding.recycler.adapter = adapter?.withLoadStateFooter(footer = LoadingAdapter { adapter?.retry() })
		adapter?.refresh()
	}

	/**
	 * Also stores the query locally, so onResume sees no change and onSaveInstanceState keeps it.
	 */
	override fun restartPager(query: String) {
		this.query = query
		viewModel.query = query
		binding.recycler.adapter = adapter?.withLoadStateFooter(footer = LoadingAdapter { adapter?.retry() })
		adapter?.refresh()
	}
}
