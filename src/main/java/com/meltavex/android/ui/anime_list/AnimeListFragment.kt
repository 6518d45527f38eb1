/*
 * Builds a grid in code inside the swipe-refresh layout, and its adapter reads the view model's
 * anime or manga list directly, adding one loading-footer row while more pages are expected.
 * Scrolling near the end asks the view model for the next page, and each result on its data stream
 * switches between progress, list and error and recounts the rows. The view objects (binding,
 * recycler, adapter, layout manager, snackbar, filter sheet) sit in nullable fields that are set
 * in onViewCreated and cleared in onDestroyView, while items, paging flags and selected anime ids
 * live in the view model. Companion functions build the filter sheet, and they and the sort dialog
 * restart paging from the first page after a change.
 */
package com.meltavex.android.ui.anime_list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.annoations.OrderType
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.AnimeSearchFragmentBinding
import com.meltavex.android.databinding.CellAnimeItemBinding
import com.meltavex.android.databinding.DialogFilterBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.filter.Filter
import com.meltavex.android.model.filter.FilterList
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.search.SearchActivity
import com.meltavex.android.ui.search.SearchSharedViewModel
import com.meltavex.android.ui.search.SearchTabFragment
import com.meltavex.android.util.StateUtil
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.MultipleSelectionChipListener
import com.meltavex.android.util.view.SingleSelectionChipListener
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy

/**
 * The grid of anime or manga of one [AnimeListScreenMode], read from the "mode" argument: search
 * tabs, seasons, the home "more" lists and the user's lists, where a long press removes items.
 */
class AnimeListFragment : Fragment(R.layout.anime_search_fragment), SearchTabFragment {

    /**
     * Also passed to the view model's factory; the sort dialog reads and writes the sort orders
     * kept here.
     */
    private val prefs: PreferenceHelper by injectLazy()
    val viewModel: AnimeListViewModel by viewModels { AnimeListViewModel.ViewModelFactory(this, prefs) }
    /**
     * Shared with the activity; only its query is read here, and only in the two search modes.
     */
    private val searchViewModel: SearchSharedViewModel by activityViewModels()

    /**
     * These view references are set in onViewCreated and nulled in onDestroyView, so code that can
     * run later must check them for null.
     */
    var binding: AnimeSearchFragmentBinding? = null
    var recycler: RecyclerView? = null
    var gridLayoutManager: GridLayoutManager? = null
    var listAdapter: ListAdapter? = null
    /**
     * The retry snackbar of a failed later page, kept so the next load or the view's destruction
     * can dismiss it.
     */
    private var snack: Snackbar? = null
    /**
     * The open filter sheet, if any; openFilters dismisses it before showing a new one, so at most
     * one is kept.
     */
    private var filterDialog: BottomSheetDialog? = null

    /**
     * Set by the screens that open the list to pick a title (a new recommendation, a new post),
     * which is then sent back under [resultActivityKey].
     */
    val fromRecommendationCreation: Boolean
        get() = arguments?.getBoolean("from_recommendation_creation") == true || resultActivityKey != null
    /**
     * Null without the argument; a non-null key alone makes fromRecommendationCreation true.
     */
    val resultActivityKey: String? get() = arguments?.getString(StateUtil.arg_model_key)

    private val isSearch get() = viewModel.screenMode == AnimeListScreenMode.ANIME_SEARCH ||
            viewModel.screenMode == AnimeListScreenMode.MANGA_SEARCH

    /**
     * Counts only the list that matches the mode; the other one is ignored.
     */
    private val itemCount get() = if (viewModel.screenMode.isMangaMode()) viewModel.mangas.size else viewModel.animes.size

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is kept in a local for the listeners below and in the field for the other
        // methods.
        val binding = AnimeSearchFragmentBinding.bind(view).also { binding = it }
        val ctx = view.context

        // A screen of its own shows a toolbar with its title and a back arrow.
        if (activity is AnimeListActivity) {
            binding.catalogueView.addView(MaterialToolbar(ctx).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setNavigationOnClickListener { requireActivity().onBackPressed() }
                // The title falls back from the view model's title to "season year" from
                // seasonInfo, then to empty; season X of year Y reads "X Y".
                title = viewModel.title ?: viewModel.seasonInfo?.let { "${it.season} ${it.year}" } ?: ""
            }, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT))
        }

        // Setting the end flag first stops the scroll listener from asking for pages while the
        // refresh runs, until the view model changes the flag again.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.imageSearchEndReached = true
            viewModel.getAnimes(refresh = true)
        }
        // A retry clears the loaded items and starts over from the first page.
        binding.errorView.binding.btnTryAgain.setOnClickListener { restartPager() }

        val layoutManager = AnimeGridLayoutManager(ctx).also { gridLayoutManager = it }
        val adapter = ListAdapter(ctx).also { listAdapter = it }
        // The footer spans the whole row; every cell takes one span.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.getItemViewType(position) == 1) layoutManager.spanCount else 1
        }
        recycler = RecyclerView(ctx).apply {
            clipToPadding = false
            // With no animator, the full rebinds from notifyRows change the rows without
            // animation.
            itemAnimator = null
            this.layoutManager = layoutManager
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // NO_POSITION means nothing is visible yet. With 30 rows, last + 5 > 28 holds
                    // once the last visible position reaches 24.
                    val last = layoutManager.findLastVisibleItemPosition()
                    // The next page is asked for when the last rows come into view, one request at a time.
                    if (last != RecyclerView.NO_POSITION && last + 5 > layoutManager.itemCount - 2 &&
                        !viewModel.searching && !viewModel.imageSearchEndReached
                    ) viewModel.getAnimes(viewModel.nextImagesSearchOffset)
                }
            })
            binding.swipeRefresh.addView(this, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        }

        // Loading hides the list and error view and shows the progress, dismissing any retry
        // snackbar.
        viewModel.data.observe(viewLifecycleOwner, LiveDataObserver(0) { result ->
            when (result) {
                is Result.Loading -> {
                    snack?.dismiss()
                    showState(progress = true)
                }
                is Result.Success -> {
                    snack?.dismiss()
                    binding.swipeRefresh.isRefreshing = false
                    adapter.notifyRows()
                    // An empty success counts as an empty list only when no search is still
                    // running; the error view then shows its empty text.
                    if (itemCount == 0 && !viewModel.searching) {
                        showState(error = true)
                        binding.errorView.showEmpty("القائمة فارغة")
                    } else showState(list = true)
                }
                is Result.Error -> {
                    binding.swipeRefresh.isRefreshing = false
                    // With nothing loaded, a failure fills the screen, choosing the network
                    // message when the device is offline.
                    if (itemCount == 0) {
                        showState(error = true)
                        if (!requireActivity().isConnectedToNetwork()) binding.errorView.showNetworkError()
                        else binding.errorView.showUnknownError()
                    } else {
                        // Loaded items stay; the footer goes and a snackbar offers to retry the page.
                        viewModel.imageSearchEndReached = true
                        // Because the end flag was just set, the recount drops the footer row.
                        adapter.notifyRows()
                        // The snackbar stays until dismissed; its retry action is handed this
                        // fragment, and it is kept in snack so the next load can dismiss it.
                        snack = Snackbar.make(view, R.string.text_request_error, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_retry, LoadMoreClickListener(this))
                            .also { it.show() }
                    }
                }
                else -> {}
            }
        })

        // Removals from the user's anime list and from the manga list are handled alike.
        viewModel.deleteAnimeAction.observe(viewLifecycleOwner, EventObserver { onRemoved(it) })
        viewModel.deleteMangaAction.observe(viewLifecycleOwner, EventObserver { onRemoved(it) })
    }

    /**
     * A failed removal only shows a toast; a successful one recounts the rows and shows the empty
     * text once the last item has gone.
     */
    private fun onRemoved(result: Result<*>) {
        when (result) {
            is Result.Error -> activity?.toast(R.string.text_request_error)
            is Result.Success -> {
                listAdapter?.notifyRows()
                if (itemCount == 0) {
                    showState(error = true)
                    binding?.errorView?.showEmpty("القائمة فارغة")
                }
            }
            else -> {}
        }
    }

    /**
     * Every flag defaults to false, so naming one hides the other two; nothing happens once the
     * view is gone.
     */
    private fun showState(progress: Boolean = false, list: Boolean = false, error: Boolean = false) {
        val binding = binding ?: return
        binding.progress.isVisible = progress
        recycler?.isVisible = list
        binding.errorView.isVisible = error
    }

    override fun onResume() {
        super.onResume()
        // The first page is asked for once per view model, not on every resume.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            restartPager()
        }
    }

    /** Starts the list over from its first page, with the search tab's current query. */
    override fun restartPager() {
        // Only the search modes take the shared query; the other modes keep their own.
        if (isSearch) viewModel.query = searchViewModel.query
        // Both lists are cleared whatever the mode, so no stale items of either kind stay.
        viewModel.animes.clear()
        viewModel.mangas.clear()
        // The end flag keeps the footer out and the scroll listener quiet until the first page
        // answers.
        viewModel.imageSearchEndReached = true
        listAdapter?.notifyRows()
        showState(progress = true)
        viewModel.getAnimes()
    }

    /**
     * The snackbar, the sheet and the action mode are ended while their references still exist,
     * then every view reference is dropped; the items stay in the view model.
     */
    override fun onDestroyView() {
        snack?.dismiss()
        snack = null
        filterDialog?.dismiss()
        filterDialog = null
        listAdapter?.actionMode?.finish()
        listAdapter = null
        gridLayoutManager = null
        recycler = null
        binding = null
        super.onDestroyView()
    }

    /** The search sort order: anime by the user-list orders, manga by the manga orders. */
    fun showSortDialog() {
        // Without an activity or a filter helper, no dialog is shown.
        val activity = activity ?: return
        val util = viewModel.searchFilterUtil ?: return
        MaterialDialog(activity).show {
            title(R.string.action_sort)
            positiveButton(R.string.text_ok)
            if (util.forAnime) {
                // The entries of R.array.user_sort must line up by index with OrderType.USER_LIST,
                // since the chosen index is mapped back through that list; a choice saves the
                // order and reloads.
                listItemsSingleChoice(R.array.user_sort, initialSelection = OrderType.USER_LIST.indexOf(prefs.sortOrder)) { _, index, _ ->
                    prefs.sortOrder = OrderType.USER_LIST[index]
                    restartPager()
                }
            } else {
                // The same holds for R.array.manga_sort and OrderType.mangaAll, with the order
                // kept in the manga sort preference.
                listItemsSingleChoice(R.array.manga_sort, initialSelection = OrderType.mangaAll.indexOf(prefs.mangaSortOrder().get())) { _, index, _ ->
                    prefs.mangaSortOrder().set(OrderType.mangaAll[index])
                    restartPager()
                }
            }
        }
    }

    fun showFilterDialog() {
        // Does nothing without a filter helper.
        openFilters(viewModel.searchFilterUtil ?: return, this)
    }

    /**
     * The grid of the loaded items, then one footer row while more pages remain.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Non-null while at least one anime is selected.
         */
        var actionMode: ActionMode? = null
        var rowCount = 0
        /**
         * The first position that is not an item; -5 is never a valid position and marks "unset".
         */
        var itemsEndRow = -5
        /**
         * The footer's position, or -5 when there is no footer.
         */
        var loadingDownRow = -5

        init {
            // The rows are counted from the view model as soon as the adapter is built.
            updateRowsInternal()
        }

        fun updateRowsInternal() {
            rowCount = this@AnimeListFragment.itemCount
            itemsEndRow = rowCount
            // rowCount++ yields the old count, so with 20 items and more pages the footer sits at
            // 20 and rowCount becomes 21; with 0 items there is no footer even when more pages
            // remain.
            loadingDownRow = if (rowCount > 0 && !viewModel.imageSearchEndReached) rowCount++ else -5
        }

        @Suppress("NotifyDataSetChanged")
        fun notifyRows() {
            updateRowsInternal()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rowCount

        /**
         * Every position from itemsEndRow on is treated as the footer.
         */
        override fun getItemViewType(position: Int): Int = if (position < itemsEndRow) 0 else 1

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells of the user's own lists are built removable; each gets a delegate holding this
            // adapter and the fragment.
            val view = if (viewType == 0) {
                AnimeCell(context, viewModel.screenMode.isMangaMode(),
                    viewModel.screenMode.isFromMyAnimeList() || viewModel.screenMode.isFromMyMangaList()).also {
                    it.delegate = CellDelegate(this, it, this@AnimeListFragment)
                }
            } else LoadingFooterCell(context)
            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Footer rows have nothing to bind.
            val cell = holder.itemView as? AnimeCell ?: return
            // Only anime show a selection; it is read from selectedAnimeIds, so a recycled or
            // rebound cell shows the right state.
            if (viewModel.screenMode.isMangaMode()) cell.setData(viewModel.mangas[position])
            else {
                val anime = viewModel.animes[position]
                cell.setData(anime)
                cell.setChecked(anime.anime_id in viewModel.selectedAnimeIds)
            }
        }

        /** Selects or unselects an anime of the user's list; the action mode lives while any is selected. */
        fun addOrRemoveSelectedAnime(anime: Series, cell: AnimeCell) {
            // remove returns false when the id is absent, and then it is added, so each call flips
            // the selection.
            if (!viewModel.selectedAnimeIds.remove(anime.anime_id)) viewModel.selectedAnimeIds.add(anime.anime_id)
            cell.setChecked(anime.anime_id in viewModel.selectedAnimeIds)
            // Removing the last selection ends the action mode and returns before any title is
            // set.
            if (viewModel.selectedAnimeIds.isEmpty()) {
                hideActionMode()
                return
            }
            // The action mode is started only by the first selection; later ones only change its
            // title.
            if (actionMode == null) {
                actionMode = requireActivity().startActionMode(ListActionModeCallback(this@AnimeListFragment, this))
            }
            // The title shows how many anime are selected.
            actionMode?.title = viewModel.selectedAnimeIds.size.toString()
        }

        fun hideActionMode() {
            val mode = actionMode
            // The field is cleared before finish, so a call back into this method during finish
            // finds no mode to finish again.
            actionMode = null
            mode?.finish()
            viewModel.selectedAnimeIds.clear()
            val recycler = recycler ?: return
            // Only the attached cells are unchecked here; others pick up the cleared selection
            // when they are bound again.
            for (i in 0 until recycler.childCount) (recycler.getChildAt(i) as? AnimeCell)?.setChecked(false)
        }
    }

    /**
     * One anime or manga of the grid. [mangaMode] decides which item a tap reports; long presses
     * are only listened to where the items can be removed.
     */
    class AnimeCell(context: Context, mangaMode: Boolean, removable: Boolean) : FrameLayout(context) {
        var delegate: AnimeCellDelegate? = null
        /**
         * Only the field of the cell's mode is set by its setData; the other stays null.
         */
        var anime: Series? = null
        var manga: MangaPagingItem? = null
        val container = AnimeCellFrame(context)
        /**
         * The item layout is inflated straight into the frame, which is the view that takes
         * touches.
         */
        val binding = CellAnimeItemBinding.inflate(LayoutInflater.from(context), container)

        init {
            addView(container, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
            container.setOnClickListener(AnimeCellClickListener(mangaMode, this))
            // Only removable cells listen for long presses: manga cells through the details
            // listener, anime cells through the long-click listener.
            if (removable) {
                container.setOnLongClickListener(
                    if (mangaMode) AnimeCellDetailsLongClickListener(this) else AnimeCellLongClickListener(this)
                )
            }
        }

        fun setData(anime: Series) {
            this.anime = anime
            binding.seriesTitle.text = anime.anime_name
            binding.seriesType.text = anime.anime_type
            // The rating and star are hidden when there is no rating or the title has not aired;
            // the year is hidden when null or empty.
            val rated = anime.anime_rating != null && !anime.isNotAiredYet()
            binding.star.isVisible = rated
            binding.seriesRating.isVisible = rated
            binding.seriesRating.text = anime.anime_rating
            binding.seriesYear.text = anime.anime_release_year
            binding.seriesYear.isVisible = !anime.anime_release_year.isNullOrEmpty()
            loadCover(anime.anime_cover_image_url)
        }

        fun setData(manga: MangaPagingItem) {
            this.manga = manga
            binding.seriesTitle.text = manga.manga_name
            binding.seriesType.text = manga.getMangaTypeTran()
            // Manga follow the same rule: no rating or not yet published hides the rating, and an
            // empty year hides the year.
            val rated = manga.manga_rating != null && !manga.isNotYetPublished()
            binding.star.isVisible = rated
            binding.seriesRating.isVisible = rated
            binding.seriesRating.text = manga.mangaRating()
            binding.seriesYear.text = manga.manga_release_year
            binding.seriesYear.isVisible = !manga.manga_release_year.isNullOrEmpty()
            loadCover(manga.manga_cover_url)
        }

        private fun loadCover(url: String?) {
            // Clearing first stops a recycled cell from showing its previous cover while the new
            // one loads; a failed load leaves a transparent image.
            GlideApp.with(this).clear(binding.seriesImage)
            GlideApp.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(android.R.color.transparent).into(binding.seriesImage)
        }

        fun setChecked(checked: Boolean) {
            // Colour 0 is fully transparent, which removes the frame.
            if (checked) setBackgroundResource(R.drawable.selection_frame) else setBackgroundColor(0)
        }

        /**
         * The cell reports taps and long presses through this, carrying the item it last bound.
         */
        interface AnimeCellDelegate {
            fun didPressAnime(anime: Series)
            fun didPressManga(manga: MangaPagingItem)
            fun didLongPressAnime(anime: Series)
            fun didLongPressManga(manga: MangaPagingItem)
        }

        companion object {
            /** A tap: [selected] is the cell's manga mode, which tells the item reported. */
            fun toggleCheck(selected: Boolean, cell: AnimeCell) {
                // Nothing is reported when the cell has not bound an item of that kind.
                if (selected) cell.manga?.let { cell.delegate?.didPressManga(it) }
                else cell.anime?.let { cell.delegate?.didPressAnime(it) }
            }

            /**
             * Reports a long press on an anime cell; nothing happens when no anime is bound.
             */
            fun showActionMenu(cell: AnimeCell) {
                cell.anime?.let { cell.delegate?.didLongPressAnime(it) }
            }

            /**
             * Reports a long press on a manga cell; nothing happens when no manga is bound.
             */
            fun showDetails(cell: AnimeCell) {
                cell.manga?.let { cell.delegate?.didLongPressManga(it) }
            }
        }
    }

    companion object {
        /** Opens the search screen for the kind of titles [util] filters. */
        fun openSearch(util: SearchFilterUtil, fragment: AnimeListFragment) {
            val intent = Intent(fragment.requireContext(), SearchActivity::class.java)
            // The extra's name tells the search screen which single tab to show.
            intent.putExtra(if (util.forAnime) "only_anime_tab" else "only_manga_tab", true)
            fragment.startActivity(intent)
        }

        /** Shows the filter sheet with the chips of [util]'s filters. */
        fun openFilters(util: SearchFilterUtil, fragment: AnimeListFragment) {
            // A new sheet layout is inflated on each opening and filled from util.animeFilters,
            // which holds the manga filters in manga mode.
            val binding = DialogFilterBinding.inflate(LayoutInflater.from(fragment.requireContext()))
            fillFilters(util.animeFilters, binding)
            // The manga filters have no age rating, season or studios.
            listOf(binding.ageRatingHeader, binding.seasonHeader, binding.animeStudioToggle).forEach { it.isVisible = util.forAnime }
            // Each toggle shows or hides the chips below it.
            mapOf(binding.animeGenreToggle to binding.animeGenreTags, binding.animeStudioToggle to binding.animeStudioTags, binding.animeYearToggle to binding.animeYearTags)
                .forEach { (toggle, tags) -> toggle.setOnClickListener { tags.isVisible = !tags.isVisible } }
            binding.applyBtn.setOnClickListener(ApplyFilterClickListener(fragment, binding))
            // Anime reset through ResetFilterClickListener; manga through resetMangaFilters.
            binding.resetBtn.setOnClickListener(
                if (util.forAnime) ResetFilterClickListener(util, binding) else View.OnClickListener { resetMangaFilters(util, binding) }
            )
            fragment.filterDialog?.dismiss()
            fragment.filterDialog = BottomSheetDialog(fragment.requireContext()).apply {
                setContentView(binding.root)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED // Apply and Reset on the screen
                show()
            }
        }

        /** A manga sheet's Reset: the manga filters start over and their chips are drawn anew. */
        fun resetMangaFilters(util: SearchFilterUtil, binding: DialogFilterBinding) {
            // Only the chips are reset here; the list does not change until Apply.
            util.appliedFilters = FilterList()
            util.animeFilters = util.getMangaFilterList()
            fillFilters(util.animeFilters, binding)
        }

        /** The chosen filters become the applied ones and the list starts over with them. */
        fun applyFilters(fragment: AnimeListFragment, binding: DialogFilterBinding) {
            val util = fragment.viewModel.searchFilterUtil ?: return
            // The chips' current choices become the applied filters before the sheet is closed and
            // paging restarts.
            util.setFilter(util.animeFilters)
            cancelFilters(fragment, binding)
            fragment.restartPager()
        }

        /** Unselects every filter and applies that. */
        fun clearFilters(fragment: AnimeListFragment, binding: DialogFilterBinding) {
            val util = fragment.viewModel.searchFilterUtil ?: return
            // The reset is run by calling the reset listener directly, then the empty choice is
            // applied as Apply would do.
            if (util.forAnime) ResetFilterClickListener(util, binding).onClick(binding.resetBtn) else resetMangaFilters(util, binding)
            applyFilters(fragment, binding)
        }

        /**
         * The sheet is dismissed and forgotten; binding is not used.
         */
        fun cancelFilters(fragment: AnimeListFragment, binding: DialogFilterBinding) {
            fragment.filterDialog?.dismiss()
            fragment.filterDialog = null
        }

        private fun fillFilters(filters: List<Filter<*>>, binding: DialogFilterBinding) {
            // Status, type and genre filters of anime and manga share the same chip groups; the
            // year group gets single-choice chips for manga and tag chips for anime, and other
            // filters get no chips.
            filters.forEach { filter ->
                when (filter) {
                    is StatusFilter, is MangaStatusFilter -> selectChips(binding.animeStatusTags, filter as UriPartFilter)
                    is TypeFilter, is MangaTypeFilter -> selectChips(binding.animeTypeTags, filter as UriPartFilter)
                    is SeasonFilter -> selectChips(binding.animeSeasonTags, filter)
                    is MangaYearFilter -> selectChips(binding.animeYearTags, filter)
                    is AgeRatingFilter -> tagChips(binding.animeAgeRatingTags, filter.state)
                    is YearFilter -> tagChips(binding.animeYearTags, filter.state)
                    is StudioFilter -> tagChips(binding.animeStudioTags, filter.state)
                    is GenreFilter -> tagChips(binding.animeGenreTags, filter.state)
                    is MangaGenreFilter -> tagChips(binding.animeGenreTags, filter.state)
                    else -> {}
                }
            }
        }

        private fun selectChips(group: ChipGroup, filter: UriPartFilter) {
            // The group is emptied first, so refilling after a reset does not repeat chips; the
            // chip at the filter's state index starts checked.
            group.removeAllViews()
            filter.values.forEachIndexed { index, value ->
                group.addView(Chip(group.context, null, R.attr.chipChoiceStyle).apply {
                    text = value
                    isCheckable = true
                    isChecked = index == filter.state
                    scaleX = group.scaleX // as Reset draws them: mirrored back inside a mirrored group
                })
            }
            // The group listener writes the checked chip back to the filter.
            group.setOnCheckedChangeListener(SingleSelectionChipListener(filter, group))
        }

        private fun tagChips(group: ChipGroup, tags: List<Tag>) {
            group.removeAllViews()
            // Tag groups allow several checked chips; each chip writes its own state back to its
            // tag.
            group.isSingleSelection = false
            tags.forEach { tag ->
                group.addView(Chip(group.context, null, R.attr.chipChoiceStyle).apply {
                    text = tag.name
                    isCheckable = true
                    isChecked = tag.state
                    scaleX = group.scaleX
                    setOnCheckedChangeListener(MultipleSelectionChipListener(tag))
                })
            }
        }
    }
}
