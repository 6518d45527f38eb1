/*
 * Shows search results for the custom list being edited and lets the user add or remove each title
 * from it. The view model's isAnime decides once whether the anime or the manga adapter and flow
 * are used. Submitting a query cancels the running collection and starts a new one, and an empty
 * query loads when the view is created. A row's add or remove tap goes to the shared view model
 * and switches that row's buttons at once. The view model's editAction result is shown later as a
 * toast.
 */
package com.meltavex.android.ui.customlist.details.add

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.databinding.AddAnimeFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.customlist.details.CustomListDetailsViewModel
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

/**
 * Searches the titles and adds them to the open custom list, or takes them out again.
 */
class AddAnimeFragment : Fragment(R.layout.add_anime_fragment), AddAnimeAdapter.Listener, MangaAddAnimeAdapter.Listener {

    /**
     * Scoped to the activity, so add and remove act on the same list state that the activity's
     * other screens use.
     */
    val viewModel: CustomListDetailsViewModel by activityViewModels { CustomListDetailsViewModel.ViewModelFactory(this) }
    private val gson: Gson by injectLazy()

    /**
     * Set only between onViewCreated and onDestroyView, so the row callbacks reach the recycler
     * through safe calls.
     */
    private var _binding: AddAnimeFragmentBinding? = null
    /**
     * Holds the collection for the current query, so at most one query feeds the adapter at a
     * time.
     */
    private var searchJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = AddAnimeFragmentBinding.bind(view)
        _binding = binding
        binding.toolbar.setTitle(R.string.add_to_customlist)
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        binding.toolbarTitle.text = requireArguments().getString("title")
        binding.recycler.layoutManager = LinearLayoutManager(view.context)
        // Chosen once per view, and search checks this adapter's type to pick the matching paging
        // flow.
        val adapter: PagingDataAdapter<*, *> =
            if (viewModel.isAnime) AddAnimeAdapter(this) else MangaAddAnimeAdapter(this)
        binding.recycler.adapter = adapter
        binding.progressQuery.isGone = true
        binding.errorView.isGone = true
        // Only the refresh state drives the spinner and the error view, so a failed page append
        // does not show the error view.
        adapter.addLoadStateListener {
            binding.progress.isGone = it.refresh !is LoadState.Loading
            binding.errorView.isGone = it.refresh !is LoadState.Error
            if (it.refresh is LoadState.Error) binding.errorView.showUnknownError()
        }
        // Retries the failed load for the query last submitted.
        binding.errorView.binding.btnTryAgain.setOnClickListener { adapter.retry() }
        binding.searchQuery.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is searched as an empty one.
                search(adapter, query ?: "")
                return true
            }

            // Returns false, so typing alone never searches and only a submit does.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })
        // Loads the first page with an empty query as soon as the view exists.
        search(adapter, "")

        // Success with true shows the added message and false shows the removed one, and any other
        // result is ignored.
        viewModel.editAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is Result.Success -> activity?.toast(getString(if (it.data) R.string.added_to_customlist else R.string.remove_from_customlist))
                is Result.Error -> activity?.toast(it.exception.getBackendErrorMessageIfAvailable(gson))
                else -> {}
            }
        })
    }

    private fun search(adapter: PagingDataAdapter<*, *>, query: String) {
        // Cancelling first stops the old query's pages from still reaching the adapter.
        searchJob?.cancel()
        // Runs in the view's lifecycle scope, so the collection stops when the view is destroyed.
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops the submit of older PagingData when newer data arrives.
            if (adapter is AddAnimeAdapter) viewModel.animeItems(query).collectLatest { adapter.submitData(it) }
            else if (adapter is MangaAddAnimeAdapter) viewModel.mangaItems(query).collectLatest { adapter.submitData(it) }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * The row is found only while it is laid out, and if it is not, only the view model call takes
     * effect. The row's buttons switch before the view model reports a result.
     */
    override fun add(anime: Series, position: Int) {
        viewModel.add(anime.anime_id)
        (_binding?.recycler?.findViewHolderForAdapterPosition(position) as? AddAnimeHolder)?.setAnimeStatus(true)
    }

    override fun remove(anime: Series, position: Int) {
        viewModel.remove(anime.anime_id)
        (_binding?.recycler?.findViewHolderForAdapterPosition(position) as? AddAnimeHolder)?.setAnimeStatus(false)
    }

    /**
     * Works like add, but uses the manga id and the manga holder.
     */
    override fun mangaAdd(manga: MangaPagingItem, position: Int) {
        viewModel.add(manga.manga_id)
        (_binding?.recycler?.findViewHolderForAdapterPosition(position) as? MangaAddAnimeHolder)?.setMangaStatus(true)
    }

    override fun mangaRemove(manga: MangaPagingItem, position: Int) {
        viewModel.remove(manga.manga_id)
        (_binding?.recycler?.findViewHolderForAdapterPosition(position) as? MangaAddAnimeHolder)?.setMangaStatus(false)
    }
}
