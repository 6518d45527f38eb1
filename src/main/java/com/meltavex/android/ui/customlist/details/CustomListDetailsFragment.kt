/*
 * Shows a custom list's titles in a three-column grid through a Paging adapter, anime or manga
 * according to the shared view model's isAnime. The adapter's load states decide whether the swipe
 * spinner, the progress bar or the error view is shown. The owner's fab replaces this fragment
 * with AddAnimeFragment on the back stack, and a back-stack listener refreshes the adapter on the
 * way back; onDestroyView removes that listener and drops the adapter.
 */
package com.meltavex.android.ui.customlist.details

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.CustomListDetailsFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.customlist.details.add.AddAnimeFragment
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

/**
 * The titles of one custom list in a grid. The list's owner gets the button that opens the
 * search for titles to add or remove.
 */
class CustomListDetailsFragment : Fragment(R.layout.custom_list_details_fragment),
    CustomListDetailsAdapter.OnItemClickListener, MangaCustomListDetailsAdapter.OnItemClickListener {

    /**
     * activityViewModels shares one instance with other fragments of the activity; the factory
     * reads the arguments of whichever fragment creates it first.
     */
    val viewModel: CustomListDetailsViewModel by activityViewModels { CustomListDetailsViewModel.ViewModelFactory(this) }
    private val prefs: PreferenceHelper by injectLazy()

    private var adapter: PagingDataAdapter<*, *>? = null
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = CustomListDetailsFragmentBinding.bind(view)
        val arguments = requireArguments()
        binding.toolbar.title = arguments.getString("title")
        binding.toolbar.subtitle = arguments.getString("description")
        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        val recycler = RecyclerView(view.context).apply {
            layoutManager = GridLayoutManager(context, 3)
            clipToPadding = false
        }
        binding.swipeRefresh.addView(recycler)
        val adapter: PagingDataAdapter<*, *> =
            if (viewModel.isAnime) CustomListDetailsAdapter(this) else MangaCustomListDetailsAdapter(this)
        this.adapter = adapter
        recycler.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { adapter.refresh() }
        binding.errorView.binding.btnTryAgain.setOnClickListener { adapter.retry() }

        // During a refresh with items already shown, only the swipe spinner runs; with none, the
        // progress bar shows instead, e.g. the first load is Loading with 0 items, so progress is
        // visible and the spinner is off.
        adapter.addLoadStateListener { states ->
            val refresh = states.refresh
            binding.swipeRefresh.isRefreshing = refresh is LoadState.Loading && adapter.itemCount > 0
            binding.progress.isGone = !(refresh is LoadState.Loading && adapter.itemCount == 0)
            val empty = refresh is LoadState.NotLoading && adapter.itemCount == 0
            // The error view covers both a failed refresh and a finished refresh with zero items;
            // the when below fills it, checking connectivity first so an offline failure shows the
            // network message.
            binding.errorView.isGone = !(refresh is LoadState.Error || empty)
            when {
                refresh is LoadState.Error && !requireActivity().isConnectedToNetwork() -> binding.errorView.showNetworkError()
                refresh is LoadState.Error -> binding.errorView.showUnknownError()
                empty -> binding.errorView.showEmpty(R.string.empty_list)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The is checks pick the flow whose item type matches the adapter; collectLatest drops
            // an unfinished submit when newer PagingData arrives, and collection stops with the
            // view lifecycle.
            if (adapter is CustomListDetailsAdapter) viewModel.animeItems().collectLatest { adapter.submitData(it) }
            else if (adapter is MangaCustomListDetailsAdapter) viewModel.mangaItems().collectLatest { adapter.submitData(it) }
        }

        // Only the list's owner may add titles to it.
        val isOwner = arguments.getLong("user_id", -1L) == prefs.profileUser().get().user_id
        // A missing user_id reads as -1, which hides the fab unless the profile's user_id is also
        // -1.
        binding.fab.isGone = !isOwner
        binding.fab.setOnClickListener {
            // id is the container this fragment sits in, so the add screen takes its place there,
            // and it gets the same arguments bundle with the same list id and is_anime.
            parentFragmentManager.beginTransaction()
                .replace(id, AddAnimeFragment().apply { this.arguments = arguments })
                .addToBackStack(null)
                .commit()
        }
        // Back from the add screen shows the list as it now is.
        val listener = FragmentManager.OnBackStackChangedListener {
            // this.adapter is read rather than the local one, so once onDestroyView has set it to
            // null a late back-stack change refreshes nothing.
            if (isResumed || parentFragmentManager.backStackEntryCount == 0) this.adapter?.refresh()
        }
        backStackListener = listener
        parentFragmentManager.addOnBackStackChangedListener(listener)
    }

    override fun onDestroyView() {
        // The listener is registered on parentFragmentManager, which outlives this view, so it is
        // removed here to stop it from refreshing a detached adapter.
        backStackListener?.let { parentFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        adapter = null
        super.onDestroyView()
    }

    override fun onItemClick(anime: Series, position: Int) {
        startActivity(SeriesActivity.animeIntent(requireContext(), anime.anime_id, anime.anime_name))
    }

    override fun onMangaItemClick(manga: MangaPagingItem, position: Int) {
        startActivity(SeriesActivity.mangaIntent(requireContext(), manga.manga_id, manga.manga_name))
    }
}
