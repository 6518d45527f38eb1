/*
 * Builds, in code, a screen that shows one recommendation header followed by a paged list of
 * recommendation comments, all read from RecommendationDetailsViewModel. onCreateView assembles
 * the view tree by hand, and onViewCreated observes the view model's data and likeAction streams
 * to switch between the progress bar, the error view and the list. ListAdapter reads
 * viewModel.header and viewModel.searchResult directly and recomputes its row layout (header,
 * comment range, optional loading footer) inside every notify call, so row indexes match the view
 * model's list at the moment RecyclerView is told about a change. Scrolling near the end requests
 * the next offset, while pull to refresh, the try-again button and the snackbar retry reset or
 * resume loading. The two private cell classes bind one Recommendation each and report taps back
 * through delegate interfaces.
 */
package com.meltavex.android.ui.recommend.details

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.AdapterRecommendBodyBinding
import com.meltavex.android.databinding.AdapterRecommendHeaderBinding
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.setRoundCorner
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SlayerImage

import io.wax911.support.isConnectedToNetwork

import kotlin.math.abs

import uy.kohesive.injekt.injectLazy

class RecommendationDetailsFragment : Fragment() {

    /**
     * viewModels scopes the view model to this fragment, so its list and flags outlive the view
     * across onDestroyView and onCreateView; the factory receives the fragment itself.
     */
    val viewModel : RecommendationDetailsViewModel by viewModels {
        RecommendationDetailsViewModel.ViewModelFactory(this)
    }

    /**
     * Assigned in onCreateView; onSaveInstanceState checks isInitialized because state can be
     * saved before any view was created.
     */
    lateinit var layoutManager: LinearLayoutManager

    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once on first access and then cached for the fragment's lifetime; its
     * user_id is compared with a recommendation's userId to decide like and avatar behaviour.
     */
    val profileUser: ProfileData by lazy {
        prefs.profileUser().get()
    }

    /**
     * View references, created in onCreateView and released in onDestroyView.
     * */
    var _root: ViewGroup? = null
    /**
     * Each non-null getter throws if used before onCreateView or after onDestroyView, so callers
     * must stay inside the view's lifetime.
     */
    val root get() = _root!!
    var _swipeRefresh: SwipeRefreshLayout? = null
    val swipeRefresh get() = _swipeRefresh!!
    var _recycler: RecyclerView? = null
    val recycler get() = _recycler!!
    var _progress: ProgressBar? = null
    val progress get() = _progress!!
    var _errorView: ErrorView? = null
    val errorView get() = _errorView!!

    /**
     * Nullable because it is dropped in onDestroyView; the observers use !! on it, relying on
     * LiveData observers tied to viewLifecycleOwner only firing while the view exists.
     */
    var listAdapter: ListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later children of this FrameLayout draw above earlier ones, so the progress bar and
        // error view sit on top of the list.
        val rootView = FrameLayout(requireContext()).also {
            _root = it
        }

        // The app bar height of 56 matches the top margin given to the SwipeRefreshLayout below,
        // so the list starts under the toolbar instead of behind it.
        AppBarLayout(requireContext()).apply {
            rootView.addView(
                this,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    56
                )
            )
            val toolbar = MaterialToolbar(requireContext()).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setTitle(R.string.label_recommendation)
                setNavigationOnClickListener {
                    requireActivity().onBackPressed()
                }
            }
            addView(
                toolbar,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT
                )
            )
        }

        SwipeRefreshLayout(requireContext()).apply {
            // Pull to refresh and the error view's try-again button share the same reset path.
            setOnRefreshListener { restartPager() }
            _swipeRefresh = this
            rootView.addView(
                this,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT,
                    0f, 56f, 0f, 0f
                )
            )
        }

        RecyclerView(requireContext()).apply {
            // With clipToPadding off, rows scroll through the padding instead of being cut at it,
            // and the large bottom padding leaves room under the last row.
            setPadding(getDpToPx(4), getDpToPx(5), getDpToPx(4), getDpToPx(48))
            clipToPadding = false

            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With no item animator, no layout animation and predictive animations off in the
            // layout manager, the many notify calls below update rows immediately without
            // animating.
            itemAnimator = null
            layoutAnimation = null

            // The same layout manager is kept in the fragment field so the scroll listener and the
            // save and restore of state can reach it.
            this@RecommendationDetailsFragment.layoutManager =
                object : LinearLayoutManager(this@RecommendationDetailsFragment.context) {
                    override fun supportsPredictiveItemAnimations(): Boolean {
                        return false
                    }
                }
            this.layoutManager = this@RecommendationDetailsFragment.layoutManager
            listAdapter = ListAdapter(requireContext())
            adapter = listAdapter

            swipeRefresh.addView(
                this,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT
                )
            )

            // Paging trigger: the variable named firstVisItem ends up holding the last visible
            // position, or 0 when the first-visible lookup returns NO_POSITION, and loading starts
            // once that position is within about seven rows of the end.
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    var firstVisItem = this@RecommendationDetailsFragment.layoutManager.findFirstVisibleItemPosition()
                    firstVisItem = if (firstVisItem == RecyclerView.NO_POSITION) 0
                    else abs(this@RecommendationDetailsFragment.layoutManager.findLastVisibleItemPosition())
                    if (firstVisItem > 0) {
                        val listItemCount = this@RecommendationDetailsFragment.layoutManager.itemCount
                        // Example: with 20 rows, last visible 13 gives 18 > 18, false; last
                        // visible 14 gives 19 > 18, so the next page is requested at
                        // viewModel.nextImagesSearchOffset.
                        if (firstVisItem + 5 > listItemCount - 2) {
                            // Requests are skipped while viewModel.searching is set or
                            // imageSearchEndReached is true, which is how a burst of scroll events
                            // or a finished list avoids further calls.
                            if(!viewModel.searching && !viewModel.imageSearchEndReached)
                                viewModel.getRecommendations(offset = viewModel.nextImagesSearchOffset)
                        }
                    }
                }
            })
            _recycler = this
        }

        // Starts hidden; onViewCreated and the observers decide which of progress, error and list
        // is visible.
        ProgressBar(requireContext()).apply {
            visibility = View.GONE
            rootView.addView(
                this,
                LayoutHelper.createFrame(
                    LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            _progress = this
        }

        ErrorView(requireContext()).apply {
            visibility = View.GONE
            binding.btnTryAgain.setOnClickListener {
                restartPager()
            }
            rootView.addView(
                this,
                LayoutHelper.createFrame(
                    LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            _errorView = this
        }
        return rootView
    }

    /**
     * Clears searchResult before notifyDataSetChanged so updateRowsInternal computes zero rows,
     * and sets imageSearchEndReached so no footer row exists and the scroll listener requests
     * nothing while getRecommendations loads the first page with its default offset.
     */
    private fun restartPager() {
        // clearing any previous result
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getRecommendations()
    }

    private fun getErrorMessage(e: Throwable): String {
        // The text is chosen only from network connectivity at the time of the call: a connection
        // error when the activity reports no network, otherwise a generic request error.
        val m = if (!requireActivity().isConnectedToNetwork()) R.string.error_connection_error
        else R.string.text_request_error
        return root.context.getString(m)
    }

    /**
     * The fragment outlives its view, so every view reference and the adapter are released here;
     * the snackbar is dismissed because it is attached to the root being destroyed.
     */
    override fun onDestroyView() {
        _root = null
        _swipeRefresh = null
        _recycler = null
        _progress = null
        _errorView = null

        listAdapter = null
        snack?.dismiss()
        snack = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            // Saved under the same key that onViewCreated reads back to restore the scroll
            // position.
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the snackbar we instantiate when there is an error.
     * We make sure we get rid of the snackbar when view is destroyed
     * or when operation is successful...
     * */
    private var snack : Snackbar? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading changes nothing; Success and Error adjust the list and visibility based both on
        // the payload and on the view model's current flags and list.
        viewModel.data.observe(viewLifecycleOwner) {
            when(it) {
                is Result.Loading -> {
                    // no-op
                }
                is Result.Success -> {
                    snack?.dismiss()
                    swipeRefresh.isRefreshing = false

                    progress.visibility = View.GONE
                    errorView.visibility = View.GONE

                    // The payload's three components are, in order, the number of new items, the
                    // index they start at and whether the whole list must be redrawn.
                    val (count, startIndex, viewFirst) = it.data
                    // Only the first matching branch runs: a full redraw, an insertion of count
                    // rows, or, when nothing new arrived and the end was reached, removal of the
                    // loading footer.
                    when {
                        viewFirst -> {
                            recycler.visibility = View.VISIBLE
                            listAdapter!!.notifyDataSetChanged()
                        }
                        count != 0 -> {
                            recycler.visibility = View.VISIBLE

                            // commentsEndRow is read before notifyItemRangeInserted recomputes
                            // rows, so it is the old end; e.g. with 10 comments at rows 1..10, new
                            // rows go in at 11 and afterwards commentsEndRow becomes 21.
                            val positionStart = if (startIndex == 0) 0
                            else listAdapter!!.commentsEndRow
                            listAdapter!!.notifyItemRangeInserted(positionStart, count)
                        }
                        viewModel.imageSearchEndReached -> {
                            recycler.visibility = View.VISIBLE
                            // The argument is evaluated before notifyItemRemoved recomputes rows,
                            // so it is still the old footer position; after the recompute
                            // loadingDownRow becomes -5.
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        }
                    }
                    when {
                        // Applied after the row update so an empty result ends with either the
                        // progress bar (still searching) or the empty message (finished).
                        viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            // at the very beginning
                            // both progress view and error view is not visible
                            // we show the progress bar
                            recycler.visibility = View.GONE
                            errorView.visibility  = View.GONE
                            progress.visibility = View.VISIBLE
                        }
                        !viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            // hide progress view
                            recycler.visibility = View.GONE
                            // show error view
                            errorView.visibility = View.VISIBLE
                            errorView.showEmpty(emptyString)
                        }
                    }
                }
                is Result.Error -> {
                    // An error always stops the refresh spinner; what follows depends on whether
                    // any items are already shown.
                    swipeRefresh.isRefreshing = false

                    when {
                        // With nothing shown, the full-screen error view replaces the list,
                        // choosing the network or unknown variant by current connectivity.
                        viewModel.searchResult.isEmpty() -> {
                            recycler.visibility = View.GONE
                            progress.visibility = View.GONE

                            errorView.visibility = View.VISIBLE

                            if (!requireActivity().isConnectedToNetwork())
                                errorView.showNetworkError()
                            else
                                errorView.showUnknownError()
                        }
                        else -> {
                            // Loading the next page failed: stop paging
                            // and offer a retry in a snackbar instead.
                            viewModel.imageSearchEndReached = true
                            // As above, the footer position is read before the recompute, which
                            // then drops the footer because imageSearchEndReached is now true.
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

                            val error = getErrorMessage(it.exception)
                            snack = Snackbar.make(
                                root, error,
                                Snackbar.LENGTH_INDEFINITE
                            )
                            // The snackbar's own text view is looked up by its Material id so its
                            // text is left-aligned.
                            snack!!.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity =
                                Gravity.LEFT
                            // The flag is cleared and updateRowsInternal runs explicitly so
                            // loadingDownRow already points at the new footer row when it is
                            // passed to notifyItemInserted and scrollToPosition; the load then
                            // resumes at nextImagesSearchOffset.
                            snack!!.setAction(R.string.action_retry) {
                                viewModel.imageSearchEndReached = false
                                listAdapter!!.updateRowsInternal()
                                listAdapter!!.notifyItemInserted(
                                    listAdapter!!.loadingDownRow
                                )
                                layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                                viewModel.getRecommendations(offset = viewModel.nextImagesSearchOffset)
                            }
                            snack!!.show()
                        }
                    }
                }
            }
        }

        viewModel.likeAction.observe(viewLifecycleOwner, EventObserver {
            when(it) {
                is Result.Success -> {
                    // find the actual index
                    val result = it.data
                    // The liked item is matched by id, and its adapter position is
                    // commentsStartRow plus its index in searchResult.
                    val index = viewModel.searchResult.indexOfFirst { item ->
                        item.id == result.id
                    }
                    if (index > -1) {
                        val cell = recycler.findViewHolderForAdapterPosition(
                            listAdapter!!.commentsStartRow + index
                        )
                        // Only a row currently laid out is rebound; rows off screen pick up the
                        // data the next time they are bound.
                        if(cell != null)
                            // Binding directly reads viewModel.searchResult at that index, so the
                            // row shows whatever that list holds, without a notify call.
                            listAdapter?.onBindViewHolder(
                                cell, listAdapter!!.commentsStartRow + index
                            )
                    }
                }
                else -> {

                }
            }
        })

        // With saved state, the scroll position is restored first. In every case the visibility is
        // chosen from what the view model already holds, since it outlives the view.
        if (savedInstanceState != null) {
            val listState = savedInstanceState.getParcelable<Parcelable>(
                "layout-manager-state"
            )
            // The layout manager applies the restored state on its next layout, which the
            // notifyDataSetChanged below triggers.
            layoutManager.onRestoreInstanceState(listState)
        }
        // A new adapter starts with rowCount 0, so notifyDataSetChanged at the end rebuilds rows
        // from the view model's existing list after the visibility is chosen.
        run {
            when {
                viewModel.searching && viewModel.searchResult.isEmpty() -> {
                    // at the very beginning
                    // both progress view and error view is not visible
                    // we show the progress bar
                    progress.visibility = View.VISIBLE
                    recycler.visibility = View.GONE
                    errorView.visibility  = View.GONE
                }
                !viewModel.searching && viewModel.searchResult.isEmpty() -> {
                    // hide progress view
                    progress.visibility = View.GONE
                    recycler .visibility = View.GONE
                    // show error view
                    errorView.visibility = View.VISIBLE
                    errorView.showEmpty(text = emptyString)
                }
                !viewModel.searchResult.isEmpty() -> {
                    progress.visibility = View.GONE
                    errorView.visibility = View.GONE
                    // show the recycler view
                    recycler.visibility = View.VISIBLE
                }
            }
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Inner so it can read the fragment's viewModel and start activities; rows are the header,
     * then one row per searchResult item, then an optional loading footer.
     */
    inner class ListAdapter(private val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder> () {

        var rowCount = 0

        /**
         * -5 is a sentinel outside any adapter position; when commentsStartRow and commentsEndRow
         * are both -5 the comment range is empty.
         */
        var headerRow = -5

        var commentsStartRow = -5

        var commentsEndRow = -5

        var loadingDownRow = -5

        init {
            // Stable ids come from getItemId, which uses the header's and items' ids and 1 for any
            // other row.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = rowCount

        override fun getItemId(position: Int): Long =  when(position) {
            headerRow -> {
                viewModel.header!!.id.toLong()
            }
            in commentsStartRow until commentsEndRow -> {
                viewModel.searchResult[position - commentsStartRow].id.toLong()
            }
            else -> 1L
        }

        /**
         * Type 1 is the header, 2 a comment and 0 every other row, which is the loading footer;
         * onCreateViewHolder builds a view for each of these types.
         */
        override fun getItemViewType(position: Int) = when (position) {
            headerRow -> 1
            in commentsStartRow until commentsEndRow -> 2
            else -> 0
        }

        /**
         * Every notify override recomputes rows first so getItemCount and the row indexes match
         * the view model's list before RecyclerView reads them.
         */
        override fun notifyDataSetChanged() {
            updateRowsInternal()
            super.notifyDataSetChanged()
        }
        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }
        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = when(viewType) {
                // Tapping either cover opens the series screen, as anime or manga according to
                // isForAnime, for the base series or the recommended one.
                1 /** header */ -> RecommendationCell(context).also {
                    it.delegate = object : RecommendationCell.RecommendationCellDelegate {
                        override fun didPressAnime(model: Recommendation) {
                            startActivity(
                                if (model.isForAnime)
                                    SeriesActivity.animeIntent(
                                        context, model.seriesId, model.seriesName
                                    ) else
                                    SeriesActivity.mangaIntent(
                                        context, model.seriesId, model.seriesName
                                    )
                            )
                        }

                        override fun didPressRecommendedAnime(model: Recommendation) {
                            startActivity(
                                if (model.isForAnime)
                                    SeriesActivity.animeIntent(
                                        context, model.recommendedSeriesId, model.recommendedSeriesName
                                    ) else
                                    SeriesActivity.mangaIntent(
                                        context, model.recommendedSeriesId, model.recommendedSeriesName
                                    )
                            )
                        }
                    }
                }
                2 /** comment */ -> RecommendationComment(context).also {
                    it.delegate = object : RecommendationComment.RecommendationCommentDelegate {
                        override fun didPressLike(model: Recommendation) {
                            // Likes on the signed-in user's own recommendation are ignored.
                            if (profileUser.user_id != model.userId){
                                viewModel.like(model)
                            }
                        }

                        override fun didPressAvatar(model: Recommendation) {
                            // The user's own avatar opens ProfileActivity, any other opens
                            // PeopleProfileActivity for that userId; nothing starts when the
                            // fragment has no activity.
                            val isUserRecommendation = profileUser.user_id == model.userId
                            activity?.run {
                                this@RecommendationDetailsFragment.startActivity(
                                    if (isUserRecommendation)
                                        ProfileActivity.newIntent(this)
                                    else
                                        PeopleProfileActivity.newIntent(this, model.userId)
                                )
                            }
                        }
                    }
                }
                0 -> LoadingFooterCell(context)
                else -> throw IllegalStateException("unsupported viewType")
            }
            // Cells are created without a parent, so full-width, wrap-height RecyclerView params
            // are set here.
            cell.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return RecyclerListView.Holder(cell)
        }

        /**
         * The footer position matches neither branch, so LoadingFooterCell is left as created.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(position) {
                headerRow -> {
                    (holder.itemView as RecommendationCell).setData(
                        viewModel.header!!
                    )
                }
                in commentsStartRow until commentsEndRow -> {
                    (holder.itemView as RecommendationComment).setData(
                        viewModel.searchResult[position - commentsStartRow]
                    )
                }
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // A partial bind only happens for comment rows with a payload; any other case falls
            // back to a full bind.
            if (payloads.isEmpty() || position !in commentsStartRow until commentsEndRow) {
                onBindViewHolder(holder, position)
            } else {
                // Only the like icon is refreshed from the first payload, and only when it is a
                // Recommendation; otherwise the method returns without binding anything.
                val recommendationItem = payloads[0] as? Recommendation ?: return
                val binding = (holder.itemView as RecommendationComment).binding
                if (recommendationItem.userHasLiked == "Yes") {
                    binding.recommendationLikeButton.setImageResource(R.drawable.ic_heart_grey_600_24dp)
                } else {
                    binding.recommendationLikeButton.setImageResource(R.drawable.ic_heart_outline_grey_600_24dp)
                }
            }
        }

        /**
         *  We update the rows here calculate rows start and end index using
         *  [rowCount] as row iterator. based on [commentsStartRow] and [commentsEndRow]
         *  we have a way of telling if a certain index is within the recycler data items.
         * */
        fun updateRowsInternal() {
            // Example: 3 results with more to load give header 0, comments 1 until 4, footer 4 and
            // rowCount 5; once the end is reached the footer is -5 and rowCount 4.
            rowCount = 0
            val result = viewModel.searchResult
            if (result.isNotEmpty()) {
                headerRow = rowCount++
                commentsStartRow = rowCount
                rowCount += result.size
                commentsEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                headerRow = loadingDownRow
                commentsStartRow = loadingDownRow
                commentsEndRow = commentsStartRow
            }
        }
    }

    private class RecommendationCell(context: Context): FrameLayout(context) {

        var model: Recommendation? = null
        var delegate: RecommendationCellDelegate? = null

        val binding = AdapterRecommendHeaderBinding.inflate(
            LayoutInflater.from(context), this, true
        )

        init {
            binding.seriesImage.setOnClickListener {
                // model stays null until setData, so taps before the first bind do nothing.
                model?.also { model -> delegate?.didPressAnime(model) }
            }
            binding.seriesImageRecommended.setOnClickListener {
                model?.also { model -> delegate?.didPressRecommendedAnime(model) }
            }
        }

        interface RecommendationCellDelegate {

            fun didPressAnime(model: Recommendation)

            fun didPressRecommendedAnime(model: Recommendation)
        }

        /**
         * The target is cleared first so a recycled view does not keep the previous image while
         * the new one loads; RESOURCE keeps only the transformed result in the disk cache.
         */
        private fun loadImage(url: String, target: SlayerImage) {
            GlideApp.with(this)
                .clear(target)

            GlideApp.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(target)
        }

        /**
         * Stores the model for the click listeners, then rounds and loads both covers and sets
         * both titles.
         */
        fun setData(model: Recommendation) {

            this.model = model

            binding.seriesImage.setRoundCorner()
            binding.seriesImage.also { imageView ->
                loadImage(model.seriesCoverUrl, imageView)
            }
            binding.seriesTitle.text = model.seriesName

            binding.seriesImageRecommended.setRoundCorner()
            binding.seriesImageRecommended.also { imageView ->
                loadImage(model.recommendedSeriesCoverUrl, imageView)
            }
            binding.recommendSeriesTitle.text = model.recommendedSeriesName
        }
    }

    private class RecommendationComment(context: Context): FrameLayout(context) {

        var model: Recommendation? = null
        var delegate: RecommendationCommentDelegate? = null

        val binding = AdapterRecommendBodyBinding.inflate(
            LayoutInflater.from(context), this, true
        )

        init {
            binding.recommendationLikeButton.setOnClickListener {
                model?.also { delegate?.didPressLike(it) }
            }
            binding.recommendationAuthorAvatar.setOnClickListener {
                model?.also { delegate?.didPressAvatar(it) }
            }
        }

        interface RecommendationCommentDelegate {
            fun didPressLike(model: Recommendation)

            fun didPressAvatar(model: Recommendation)
        }

        fun setData(model: Recommendation) {
            this.model = model
            // The old avatar request is cleared before loading the new one, circle-cropped, with
            // R.drawable.user shown if the load fails.
            GlideApp.with(this)
                .clear(binding.recommendationAuthorAvatar)

            GlideApp.with(this)
                .load(model.userImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .placeholder(android.R.color.transparent)
                .error(R.drawable.user)
                .into(binding.recommendationAuthorAvatar)

            binding.fullName.text = model.userFullName
            binding.recommendationComment.text = model.comments

            binding.recommendationLikeCounts.text = model.likesCount.toString()
            // The same "Yes" test as the payload path chooses the filled or outline heart, so both
            // bind paths agree.
            if (model.userHasLiked == "Yes") {
                binding.recommendationLikeButton.setImageResource(R.drawable.ic_heart_grey_600_24dp)
            } else {
                binding.recommendationLikeButton.setImageResource(R.drawable.ic_heart_outline_grey_600_24dp)
            }
        }
    }

    /**
     * Fixed text passed to errorView.showEmpty when loading has finished and the list is empty.
     */
    val emptyString: String
        get() = "\u0644\u0627 \u064a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a"
}
