/*
 * Shows the episode list for one anime, whose id comes from the "anime_id" fragment argument and
 * is handed to EpisodeViewModelV2 through a custom factory. On the first resume the fragment asks
 * the view model to load episodes, and the state observer later submits them to EpisodeAdapterV2.
 * Adapter clicks go back to the view model to change watch history, and the action observers then
 * redraw only the row holders that are bound at that moment. The options menu reads the view
 * model's filter flags, and every filter change calls invalidateOptionsMenu so that
 * onPrepareOptionsMenu sets the checks and the enabled states again. The adapter field exists only
 * between onViewCreated and onDestroyView.
 */
package com.meltavex.android.ui.anime.episodes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.meltavex.android.R
import com.meltavex.android.databinding.EpisodeFragmentBinding
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getCompatColor
import io.wax911.support.isConnectedToNetwork

/**
 * Implements the adapter's click callbacks, so the adapter is built with this fragment as its
 * listener and each row tap lands in one of the three on...Click methods below.
 */
class EpisodeFragmentV2 : Fragment(R.layout.episode_fragment), EpisodeAdapterV2.OnEpisodeClickListener {

    private val binding by viewBinding(EpisodeFragmentBinding::bind)

    /**
     * The default factory cannot pass the anime id, so this lazy factory reads it on first access
     * of viewModel; a missing key gives 0L, while a missing arguments bundle or a detached
     * activity makes requireArguments or requireActivity throw.
     */
    private val viewModel by viewModels<EpisodeViewModelV2> {
        val animeId = requireArguments().getLong("anime_id", 0L)
        val application = requireActivity().application
        object : ViewModelProvider.AndroidViewModelFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored and an EpisodeViewModelV2 is always returned, which is
                // only correct because this delegate requests only that class.
                return EpisodeViewModelV2(application, animeId) as T
            }
        }
    }

    /**
     * Nullable so it can be dropped together with the view; every use goes through ?. so callbacks
     * that arrive without a view do nothing.
     */
    private var adapter: EpisodeAdapterV2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment would receive no onCreateOptionsMenu or
        // onPrepareOptionsMenu calls.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(
        menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.episode_menu, menu)
        val buttonMarkAllAsWatched = menu.findItem(R.id.action_mark_all_episode_as_watched)
        val buttonMarkAllAsUnwatched = menu.findItem(R.id.action_mark_all_episode_as_unwatched)

        // The mark-all items are hidden on this screen, so their branches in onOptionsItemSelected
        // cannot be reached from this menu.
        buttonMarkAllAsWatched?.isVisible = false
        buttonMarkAllAsUnwatched?.isVisible = false
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // If any one of the five filter items is missing, the method returns at once and leaves
        // every check, tint and enabled state as it was.
        val watchedFilter = menu.findItem(R.id.action_filter_watched) ?: return
        val unwatchedFilter = menu.findItem(R.id.action_filter_unwatched) ?: return
        val fillerFilter = menu.findItem(R.id.action_filter_filler) ?: return
        val unfillerFilter = menu.findItem(R.id.action_filter_unfiller) ?: return
        val emptyFilter = menu.findItem(R.id.action_filter_empty) ?: return

        watchedFilter.isChecked = viewModel.onlyWatched()
        unwatchedFilter.isChecked = viewModel.onlyUnwatched()

        fillerFilter.isChecked = viewModel.onlyFiller()
        unfillerFilter.isChecked = viewModel.onlyUnfiller()

        // Example: with only the watched filter on, this is true, so the filter icon turns orange,
        // the clear-filters item is shown and the unwatched item is disabled.
        val hasFiltersApplied = viewModel.onlyWatched()
                || viewModel.onlyUnwatched()
                || viewModel.onlyFiller()
                || viewModel.onlyUnfiller()

        if (hasFiltersApplied) {
            // mutate() gives the item its own drawable, so the tint does not reach other users of
            // the same icon resource.
            val orangeColor = requireActivity().getCompatColor(R.color.colorStateOrange)
            menu.findItem(R.id.action_filter)?.also { item ->
                item.icon = item.icon?.mutate()?.also { icon -> DrawableCompat.setTint(icon, orangeColor) }
            }
        }

        emptyFilter.isVisible = hasFiltersApplied
        // Watched and unwatched exclude each other, and filler and unfiller do the same, so
        // turning one on disables its opposite.
        if(viewModel.onlyWatched())
            unwatchedFilter.isEnabled = false
        if(viewModel.onlyUnwatched())
            watchedFilter.isEnabled = false

        if(viewModel.onlyFiller())
            unfillerFilter.isEnabled = false
        if(viewModel.onlyUnfiller())
            fillerFilter.isEnabled = false
    }

    override fun onDestroyView() {
        // Dropped here so the adapter does not outlive the RecyclerView it was attached to.
        adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is kept in the view model, so the load starts once per view model and not on
        // every resume or after a rotation; the retry button calls getEpisodes directly and skips
        // this check.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getEpisodes()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // PREVENT_WHEN_EMPTY holds back the restore of the scroll position until the adapter has
        // items, so a list that loads later can still return to where it was.
        adapter = EpisodeAdapterV2(this).also { adapter ->
            adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        binding.recycler.apply {
            // The span count comes from the single_list_size integer resource, so each
            // configuration can set its own number of columns.
            layoutManager = StaggeredGridLayoutManager(view.resources.getInteger(R.integer.single_list_size), StaggeredGridLayoutManager.VERTICAL)
            setHasFixedSize(true)
        }

        binding.recycler.adapter = adapter

        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.getEpisodes()
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and start again
        // with the new view.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is Result.Loading -> {
                    binding.progress.visibility = View.VISIBLE
                    binding.errorView.visibility = View.GONE
                }
                is Result.Success -> {
                    val data = state.data
                    val context = activity

                    binding.progress.visibility = View.GONE

                    // The whole success path, including submitList and the empty text, runs only
                    // when viewModel.data is non-null; otherwise the progress bar is hidden and
                    // the list stays as it was.
                    viewModel.data?.also { item ->
                        item.episodes_watched_all?.also { episodesAll ->
                            // Get all episode ids which are marked as
                            // watched and it's history.
                            val eid = episodesAll.eps_ids
                                    .split(",")
                                    .mapNotNull { number -> number.toLongOrNull() }
                            // Change all episodes which have the
                            // given episode id's to 'Yes'
                            data
                                    .filter { episodes ->
                                        eid.contains(episodes.episode_id)
                                    }
                                    .forEach { validEpisode ->
                                        validEpisode.episode_watched_history = "Yes"
                                    }
                        }
                        binding.emptyText.isVisible = data.isEmpty()

                        // The episode data has changed, so the menu is rebuilt and the filter
                        // checks and tint are computed again.
                        context?.invalidateOptionsMenu()

                        adapter?.submitList(data)
                    }
                }
                is Result.Error -> {
                    val context = activity
                    context?.invalidateOptionsMenu()
                    binding.progress.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE

                    // The error message depends on connectivity: with a network an unknown error
                    // is shown, without one a network error.
                    if (context.isConnectedToNetwork())
                        binding.errorView.showUnknownError()
                    else
                        binding.errorView.showNetworkError()
                }
            }
        }

        // On success only the holder now bound to that episode id is redrawn, and the list is not
        // submitted again; an off-screen row gets a null holder, so nothing is redrawn for it
        // here.
        viewModel.watchEpisodeAction.observe(viewLifecycleOwner, EventObserver { state ->
            when (state) {
                is Result.Loading -> {
                }
                is Result.Success -> {
                    // Get the view holder this item is bound to
                    var holder = binding.recycler
                            .findViewHolderForItemId(state.data.episode_id)

                    // Cast it to the expected holder
                    holder = holder as? EpisodeHolder
                    // Update the watch history indicator
                    holder?.setEpisodeHistoryIndicator(state.data)

                    val context = activity
                    context?.invalidateOptionsMenu()
                }
                is Result.Error ->
                    view.context.toast(R.string.text_request_error)
            }
        })

        // Mirrors the watch observer: a successful removal redraws only the visible row for that
        // episode, and a failure shows a toast.
        viewModel.unwatchEpisodeAction.observe(viewLifecycleOwner, EventObserver { state ->
            when (state) {
                is Result.Loading -> {
                }
                is Result.Success -> {
                    // Get the view holder this item is bound to
                    var holder = binding.recycler
                            .findViewHolderForItemId(state.data.episode_id)

                    // Cast it to the expected holder
                    holder = holder as? EpisodeHolder

                    // Update the watch history indicator
                    holder?.setEpisodeHistoryIndicator(state.data)

                    val context = activity
                    context?.invalidateOptionsMenu()
                }
                is Result.Error ->
                    view.context.toast(R.string.text_request_error)
            }
        })

        // The event's own payload is not used; every episode in viewModel.data.data is walked, and
        // each holder that is currently bound is redrawn from its item.
        viewModel.watchSelectedEpisodesAction.observe(viewLifecycleOwner, EventObserver { state ->
            when (state) {
                is Result.Loading -> {

                }
                is Result.Success -> {
                    viewModel.data?.data?.let { episodes ->
                        episodes.forEach { item ->
                            val holder = binding.recycler
                                .findViewHolderForItemId(item.episode_id) as? EpisodeHolder

                            holder?.setEpisodeHistoryIndicator(item)
                        }
                        val context = activity
                        context?.invalidateOptionsMenu()
                    }
                }
                is Result.Error ->
                    view.context.toast(R.string.text_request_error)
            }
        })

        // Same as the selected-episodes handler: every bound holder is redrawn from
        // viewModel.data.data.
        viewModel.watchAllEpisodesAction.observe(viewLifecycleOwner, EventObserver { state ->
            when (state) {
                is Result.Loading -> {

                }
                is Result.Success -> {
                    viewModel.data?.data?.let { episodes ->
                        episodes.forEach { item ->
                            val holder = binding.recycler
                                .findViewHolderForItemId(item.episode_id) as? EpisodeHolder

                            holder?.setEpisodeHistoryIndicator(item)
                        }
                        val context = activity
                        context?.invalidateOptionsMenu()
                    }
                }
                is Result.Error ->
                    view.context.toast(R.string.text_request_error)
            }
        })

        // Same walk as the watch-all handler, for the unwatch-all result.
        viewModel.unwatchAllEpisodesAction.observe(viewLifecycleOwner, EventObserver { state ->
            when (state) {
                is Result.Loading -> {

                }
                is Result.Success -> {
                    viewModel.data?.data?.let { episodes ->
                        episodes.forEach { item ->
                            val holder = binding.recycler
                                .findViewHolderForItemId(item.episode_id) as? EpisodeHolder

                            holder?.setEpisodeHistoryIndicator(item)
                        }
                        val context = activity
                        context?.invalidateOptionsMenu()
                    }
                }
                is Result.Error ->
                    view.context.toast(R.string.text_request_error)
            }
        })
    }

    override fun onWatchedIndicatorItemClick(episode: EpisodeListItem) {
        // Only the exact string "Yes" counts as watched; any other value, null included, leads to
        // an add.
        if (episode.episode_watched_history == "Yes") {
            viewModel.removeEpisodeFromWatchHistory(episode)
        } else {
            viewModel.addEpisodeToWatchHistory(episode)
        }
    }

    override fun onItemClick(episode: EpisodeListItem) {
        val context = requireContext()
        // Passes the ids, the name and the comment flag of the tapped episode to the details
        // screen.
        startActivity(EpisodeDetailsActivity.newIntent(
                context,
                episode.anime_id,
                episode.episode_id,
                episode.episode_name,
                episode.allow_comment))
    }

    override fun onFilerItemClick(episode: EpisodeListItem) {
        // The dialog shows a fixed explanation of filler episodes; nothing is shown if the
        // fragment is no longer attached.
        val context = activity ?: return
        MaterialDialog(context).show {
            title(res = R.string.what_is_filler)
            message(res = R.string.filler_is)
            positiveButton(res = R.string.Ok)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The sheet receives the unwatched episodes together with the view model, so the
            // episodes picked in it are handled by the view model and not by this fragment.
            R.id.action_mark_selected_episodes_as_watched -> {
                val context = requireContext()
                val episodes = viewModel.getUnwatchedEpisodes()
                val sheet = EpisodeSelectionSheet(context, viewModel, episodes)
                sheet.show()
            }
            R.id.action_mark_all_episode_as_unwatched -> viewModel.markAllEpisodeAsUnwatched()
            R.id.action_mark_all_episode_as_watched -> viewModel.markAllEpisodeAsWatched()
            R.id.action_sort_toggle -> {
                // Clear our list before we submit it again
                adapter?.submitList(null)
                // The list is cleared first, and then the view model reverses the sort order.
                viewModel.revertSortOrder()
            }
            R.id.action_filter_unwatched -> {
                // Each filter item follows the same order: flip the check, hand the new value to
                // the view model, then invalidate the menu so onPrepareOptionsMenu can disable the
                // opposite filter and update the tint.
                item.isChecked = !item.isChecked
                viewModel.setUnwatchedFilter(item.isChecked)
                activity?.invalidateOptionsMenu()
            }
            R.id.action_filter_watched -> {
                item.isChecked = !item.isChecked
                viewModel.setWatchedFilter(item.isChecked)
                activity?.invalidateOptionsMenu()
            }

            R.id.action_filter_unfiller -> {
                item.isChecked = !item.isChecked
                viewModel.setUnfillerFilter(item.isChecked)
                activity?.invalidateOptionsMenu()
            }
            R.id.action_filter_filler -> {
                item.isChecked = !item.isChecked
                viewModel.setFillerFilter(item.isChecked)
                activity?.invalidateOptionsMenu()
            }

            R.id.action_filter_empty -> {
                // After this call every flag reads false, so the next onPrepareOptionsMenu hides
                // this clear item and enables no opposite item in its place.
                viewModel.removeFilters()
                activity?.invalidateOptionsMenu()
            }
        }
        // Every case, handled or not, falls through to super, so the return value always comes
        // from the base class.
        return super.onOptionsItemSelected(item)
    }
}
