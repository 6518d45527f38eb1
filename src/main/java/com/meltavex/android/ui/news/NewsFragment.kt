/*
 * Shows a paged news list in a RecyclerView and opens a details screen when a row is tapped. The
 * view model, built by a custom factory around the RetroFactory HTTP client, supplies a paging
 * flow that the adapter consumes for as long as the view lives. A load-state listener on the
 * adapter drives the progress bar, the list, the swipe-refresh spinner and the error view from the
 * refresh state. The adapter is created in onViewCreated and dropped in onDestroyView, so every
 * use of it goes through a null-safe call.
 */
package com.meltavex.android.ui.news

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.databinding.NewsFragmentBinding
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.paging.LoadingAdapter
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class NewsFragment : Fragment(R.layout.news_fragment) {

  val binding by viewBinding(NewsFragmentBinding::bind)

  /**
   * A custom factory is needed because NewsViewModel takes the HTTP client as a constructor
   * argument; requireContext runs only when the model is first requested, after attachment.
   */
  private val viewModel : NewsViewModel by viewModels {
    object :  ViewModelProvider.NewInstanceFactory() {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val instance = RetroFactory.getInstance(requireContext())
        return NewsViewModel(instance.httpClient) as T
      }
    }
  }

  var adapter: NewsAdapter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // Hides the display-mode action, which must come from a menu inflated elsewhere, since nothing
    // is inflated here.
    menu.findItem(R.id.action_display_mode)?.isVisible = false
  }

  override fun onDestroyView() {
    // Dropping the reference lets the old view's adapter be freed while the fragment itself
    // survives.
    adapter = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    adapter = NewsAdapter { newsModel ->
      startActivity(NewsDetailsActivity.newIntent(view.context, newsModel))
    }

    binding.recycler.layoutManager = LinearLayoutManager(view.context)
    binding.recycler.setHasFixedSize(true)
    // The footer shows the append load state, and its retry goes back to the same adapter.
    binding.recycler.adapter = adapter?.withLoadStateFooter(LoadingAdapter { adapter?.retry() })

    viewLifecycleOwner.lifecycleScope.launch {
      // collectLatest cancels submitting an older PagingData once a newer one arrives, and the
      // scope ends with the view.
      viewModel.getNewsList().collectLatest { adapter?.submitData(it) }
    }

    binding.swipeRefresh.setOnRefreshListener {
      adapter?.refresh()
    }

    adapter?.addLoadStateListener { loadState ->
      binding.progress.isVisible = loadState.refresh is LoadState.Loading
      binding.recycler.isVisible = loadState.refresh is LoadState.NotLoading
      // Every load-state change stops the swipe spinner, including changes not started by a pull.
      binding.swipeRefresh.isRefreshing = false
      binding.errorView.isVisible = loadState.refresh is LoadState.Error

      binding.errorView.binding.btnTryAgain.setOnClickListener {
        adapter?.retry()
      }

      if (loadState.refresh is LoadState.Error) {
        // A failure with no connection shows the network message; any other failure, or a detached
        // fragment, shows the generic error.
        if (activity != null && !activity!!.isConnectedToNetwork)
          binding.errorView.showNetworkError()
        else
          binding.errorView.showUnknownError()
      }

      // A finished refresh with zero items reuses the error view as an empty state, overriding the
      // hidden state set just above.
      if (loadState.refresh is LoadState.NotLoading && adapter?.itemCount == 0) {
        binding.errorView.isVisible = true
        binding.errorView.showEmpty("لا يوجد بيانات")
      }
    }
  }

}
