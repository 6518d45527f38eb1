/*
 * Shows a paged list of reviews in a RecyclerView, with the review rows read from
 * ReviewViewModel.searchResult. onResume starts the first fetch once per view model. Scrolling
 * near the end asks for the next page at nextImagesSearchOffset. The data observer turns each
 * Result into visibility changes plus targeted adapter notifications. The inner ListAdapter works
 * out its row positions (optional sort row, review rows, optional loading footer) from view model
 * state every time it is notified, so view model fields must be updated before any notify call.
 * Like, delete and report outcomes arrive as one-shot events and update a cell, a dialog or a
 * toast.
 */
package com.meltavex.android.ui.anime.review

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ReviewFragmentNewBinding
import com.meltavex.android.model.review.Review
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.review.create.CreateReviewActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy

class ReviewFragment : Fragment(R.layout.review_fragment_new) {

  val binding by viewBinding(ReviewFragmentNewBinding::bind)

  /**
   * The factory receives the fragment, and viewModels scopes the model to it, so searchResult,
   * flags and the paging flags outlive a recreated view.
   */
  val viewModel by viewModels<ReviewViewModel> {
    ReviewViewModel.ViewModelFactory(fragment = this)
  }

  /**
   * Nulled in onDestroyView and rebuilt in onViewCreated; observers dereference it with !! and so
   * assume a live view.
   */
  var listAdapter: ListAdapter? = null
  lateinit var layoutManager: LinearLayoutManager

  /**
   * Two separate dialogs: sortLoading follows Loading emissions of the data stream, while
   * loadingDialog covers delete and report actions.
   */
  private var sortLoading: LoadingDialog? = null
  private var loadingDialog: LoadingDialog? = null
  /**
   * Held so a later success or sort error can dismiss the current snackbar, and so it is released
   * with the view.
   */
  var snack: Snackbar? = null

  private val prefs: PreferenceHelper by injectLazy()
  private val gson: Gson by injectLazy()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    Theme.createVerifiedDrawable(requireContext())
  }

  override fun onDestroyView() {
    // The adapter is an inner class that reads binding and the view model, so it is dropped with
    // the view.
    listAdapter = null

    // Clean up dialog
    dismissLoadingDialog()
    dismissSortLoading()

    snack?.dismiss()
    snack = null
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // requestHasBeenSend lives in the view model, so the initial load runs once per view model
    // instead of on every resume.
    if (!viewModel.requestHasBeenSend) {

      viewModel.requestHasBeenSend = true

      viewModel.searchResult.clear()
      // Marking the end as reached keeps the footer row out and blocks scroll-triggered loads
      // until the first page arrives.
      viewModel.imageSearchEndReached = true
      binding.errorView.isVisible = false
      binding.recycler.isVisible = false
      binding.progress.isVisible = true
      // With the recycler hidden and the list cleared, the row recalculation yields no sort row
      // and rowCount 0.
      listAdapter?.notifyDataSetChanged()
      viewModel.getReviewFlags()
      viewModel.getReviews()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // layoutManager is only assigned in onViewCreated, so state saved before a view exists skips
    // this instead of throwing.
    if (::layoutManager.isInitialized) {
      outState.putParcelable(
        "layout-manager-state",
        layoutManager.onSaveInstanceState()
      )
    }
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    binding.recycler.apply {
      setPadding(
        /* left = */ 6.dpToPx,
        /* top = */ 80,
        /* right */ 8.dpToPx,
        /* bottom */ 6.dpToPx
      )
      isHorizontalScrollBarEnabled = false
      isVerticalScrollBarEnabled = false
      clipToPadding = false
      // With no item animator, the range inserts and removals below take effect at once.
      itemAnimator = null
      layoutAnimation = null

      // Inside apply, the receiver is the RecyclerView, so the qualified this is needed to set the
      // fragment's field rather than the view's.
      this@ReviewFragment.layoutManager = LinearLayoutManager(requireContext())
      setLayoutManager(this@ReviewFragment.layoutManager)

      listAdapter = ListAdapter(
        context = requireContext(),
        delegate = object : ReviewCell.ReviewCellDelegate {

          override fun onUserImageClick(review: Review) {
            // Profile links work only when the list belongs to one anime. A user id that does not
            // parse is ignored. The own-profile screen is used only when the id matches the stored
            // profile and the user is authenticated.
            if (viewModel.fromAnime) {
              val userId = review.user_id.toLongOrNull() ?: return
              if (userId == prefs.profileUser().get().user_id && prefs.authenticated().get()) {
                startActivity(ProfileActivity.newIntent(activity!!))
              } else
                startActivity(PeopleProfileActivity.newIntent(activity!!, userId))
            }
          }

          override fun onDeleteClick(review: Review) {
            val dialog = MaterialAlertDialogBuilder(requireContext())
            dialog.setMessage(R.string.are_you_sure_delete_review)
              .setPositiveButton(R.string.text_ok) { _, _ ->
                viewModel.deleteReview(review)
              }.setNegativeButton(R.string.Cancel, null)
              .show()
          }

          override fun onReportClick(review: Review) {
            // If no flags are loaded and no request is running, the tap only starts a flag fetch,
            // and the user has to tap report again once the flags arrive.
            if (viewModel.flags.isEmpty() && !viewModel.searching) {
              viewModel.getReviewFlags()
              return
            }

            val bottomSheet = BottomSheet.Builder(activity!!)
            bottomSheet.setTitle(getString(R.string.report), true)
            bottomSheet
              .setItems(viewModel.flags.map { it.flag_reason }) { _, which ->
                viewModel.reportReview(review, viewModel.flags[which].review_flag_reason_id)
              }
            bottomSheet.show()
          }

          override fun didLikePress(review: Review) {
            viewModel.likeReview(review)
          }

          override fun onAnimeNameClick(review: Review) {
            // Anime links work only in lists that are not tied to a single anime.
            if (!viewModel.fromAnime && review.anime_name != null && review.anime_id != null) {
              startActivity(
                SeriesActivity.animeIntent(
                  context = requireContext(),
                  animeId = review.anime_id?.toLong() ?: return,
                  title = review.anime_name
                )
              )
            }
          }
        }
      ).also {
        adapter = it
      }

      setOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
          // The last visible position drives paging. Zero is used when nothing is visible, and the
          // position > 0 check then skips loading.
          val position = if (this@ReviewFragment.layoutManager.findFirstVisibleItemPosition() == -1) {
            0
          } else {
            Math.abs(this@ReviewFragment.layoutManager.findLastVisibleItemPosition())
          }
          if (position > 0) {
            // Example: a sort row, 20 reviews and a footer give itemCount 22, so loading starts
            // once the last visible position exceeds 15. The searching and end-reached checks
            // allow one request at a time.
            if (position + 5 > this@ReviewFragment.layoutManager.itemCount - 2) {

              if (!viewModel.searching && !viewModel.imageSearchEndReached) {
                viewModel.getReviews(offset = viewModel.nextImagesSearchOffset)
              }
            }
          }
        }

        override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
          // Starting a drag hides any open keyboard.
          if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
            activity?.currentFocus?.hideKeyboard()
          }
        }
      })
    }

    binding.errorView.binding.btnTryAgain.setOnClickListener {
      restartPager()
    }

    binding.swipeRefresh.setOnRefreshListener {
      restartPager()
    }

    binding.rootFab.apply {
      // The create button appears only for a single anime's list and opens creation for
      // viewModel.animeId.
      isVisible = viewModel.fromAnime
      setOnClickListener {
        startActivity(
          CreateReviewActivity.newIntent(
            context = view.context,
            animeId = viewModel.animeId
          )
        )
      }
    }

    viewModel.data.observe(viewLifecycleOwner) { result ->

      // Return early when result is loading... show sort loading
      // dialog instead
      if (result == Result.Loading) {
        showSortLoading()
        return@observe
      }

      // Data returned successfully
      if (result is Result.Success) {

        // Dismiss snacker if there is any
        snack?.dismiss()

        binding.apply {
          swipeRefresh.isRefreshing = false
          progress.isVisible = false
          errorView.isVisible = false
        }

        // Each success carries how many rows arrived, the page offset, and whether the whole list
        // is being replaced.
        val (animes, offset, forceReplace) = result.data

        // Update data pager...
        if (forceReplace) {
          // The recycler is made visible first so the row recalculation includes the sort row.
          binding.recycler.isVisible = true
          getSortCell()?.syncSortOrder()
          dismissSortLoading()
          listAdapter!!.apply {
            // The arguments are evaluated before the overridden notify recalculates rows, so they
            // describe the old layout. Example: old rows 1..20 give start 1 and end 21, which
            // removes 20 rows at position 1. The new rows are then inserted right after the sort
            // row.
            notifyItemRangeRemoved(commentsStartRow, commentsEndRow - commentsStartRow)
            notifyItemRangeInserted(1, animes)
          }

        } else if (animes != 0) {
          // Update UI interface
          binding.recycler.isVisible = true
          // Offset 0 is the first page and goes right after the sort row, or at the top when
          // there is none. Later pages go at the old end of the review rows.
          listAdapter!!.notifyItemRangeInserted(
            if (offset == 0) (if (viewModel.fromAnime) 1 else 0)
            else listAdapter!!.commentsEndRow,
            animes
          )

        } else if (viewModel.imageSearchEndReached) {

          // Update UI interface
          // end reached remove loading item from the list
          binding.recycler.isVisible = true
          // loadingDownRow is read before notifyItemRemoved recalculates, so it is the old footer
          // position. After the recalculation it becomes -5 because the end is reached.
          listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
        }

        // After any success, an empty list shows the spinner while a request is still running, and
        // otherwise the empty state.
        if (viewModel.searching && viewModel.searchResult.isEmpty()) {

          binding.apply {
            recycler.isVisible = false
            errorView.isVisible = false
            progress.isVisible = true
          }

        } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
          with(binding) {
            recycler.isVisible = false
            errorView.isVisible = true
            errorView.showEmpty("لا توجد مراجعات")
          }
        }
      } else if (result is Result.Error) {
        // Pull-to-refresh stops on any error, whether or not rows are shown.
        binding.swipeRefresh.isRefreshing = false

        // Nothing loaded yet, show the error view
        if (viewModel.searchResult.isEmpty()) {
          binding.apply {
            recycler.isVisible = false
            progress.isVisible = false
            errorView.isVisible = true

            // Offline devices get the network error view; otherwise the generic error view is
            // shown.
            if (requireActivity().isConnectedToNetwork())
              errorView.showUnknownError()
            else
              errorView.showNetworkError()
          }

        } else {

          // Disable load more
          viewModel.imageSearchEndReached = true
          // With rows already shown, an error stops paging and drops the footer from its old
          // position instead of hiding the list.
          listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

          // Update error message
          val errorMessage = getErrorMessage(
            throwable = result.exception
          )
          // The indefinite snackbar stays until retry, until the next success dismisses it, or
          // until the view is destroyed.
          snack = Snackbar.make(
            binding.rootCoordinator,
            errorMessage,
            Snackbar.LENGTH_INDEFINITE
          ).apply {
            view.findViewById<TextView>(com.meltavex.android.R.id.snackbar_text)
              .gravity = Gravity.LEFT

            setAction(R.string.action_retry) {
              viewModel.imageSearchEndReached = false
              // An explicit recalculation is needed because the argument to notifyItemInserted is
              // read before the override recalculates; without it loadingDownRow would still be
              // -5.
              listAdapter!!.updateRowsInternal()
              listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
              // Scrolling to the restored footer makes the retry visible.
              layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)

              // The retry asks again for the same next offset that failed.
              viewModel.getReviews(
                offset = viewModel.nextImagesSearchOffset
              )
            }
          }

          snack!!.show()
        }
      }
    }

    // Sort failures come on their own event stream. Because no replacing result will follow, the
    // sort dialog is closed here.
    viewModel.errorSortComments.observe(
      viewLifecycleOwner,
      EventObserver { throwable ->

        // Dismiss any sort dialog
        dismissSortLoading()
        snack?.dismiss()

        // Generate error
        // message
        val errorMessage = getErrorMessage(throwable)
        snack = Snackbar.make(
          binding.rootCoordinator,
          errorMessage,
          Snackbar.LENGTH_SHORT
        ).apply {
          view.findViewById<TextView>(com.meltavex.android.R.id.snackbar_text)
            .gravity = Gravity.LEFT
        }

        snack!!.show()
      }
    )

    viewModel.likeAction.observe(
      viewLifecycleOwner,
      EventObserver { result ->
        when (result) {
          is ReviewLikeAction.Success -> {
            // Cells are found by stable id, which equals review_id. If the cell is off screen,
            // nothing is updated here, and a later bind reads searchResult.
            val viewHolder = binding.recycler
              .findViewHolderForItemId(result.review.review_id.toLong())
            (viewHolder?.itemView as? ReviewCell)?.enableLike()
          }
          is ReviewLikeAction.Error -> {
            val viewHolder = binding.recycler
              .findViewHolderForItemId(result.review.review_id.toLong())

            // On error, the cell's like state is redrawn from the review in the result before the
            // button is enabled again.
            val cell = viewHolder?.itemView as? ReviewCell
            cell?.apply {
              updateLikeStatus(result.review)
              enableLike()
            }

            // The message is pulled from the backend error body with gson when one is available.
            val message = getBackendErrorMessageIfAvailable(
              throwable = result.exception,
              gson = gson
            )
            activity?.toast(message)
          }
          ReviewLikeAction.Loading -> Unit
        }
      }
    )

    viewModel.deleteAction.observe(
      viewLifecycleOwner,
      EventObserver { result ->
        when (result) {
          is Result.Error -> {
            dismissLoadingDialog()
            val message = getBackendErrorMessageIfAvailable(
              throwable = result.exception,
              gson = gson
            )

            activity?.toast(message)
          }
          // Delete shows a blocking dialog until its Success or Error event arrives.
          Result.Loading -> {
            showLoadingDialog()
          }
          is Result.Success<*> -> {
            dismissLoadingDialog()

            // When the last review is removed, a full refresh switches to the empty state and
            // drops the sort row.
            if (viewModel.searchResult.isEmpty()) {
              updateSearchInterface()
            } else {

              // The success data is the removed review's index in searchResult. Example: with the
              // sort row at 0, commentsStartRow is 1, so index 3 maps to position 4. The index is
              // read before the removal recalculates rows.
              val position = listAdapter!!.commentsStartRow + (result.data as Int)
              listAdapter?.notifyItemRemoved(position)
            }
          }
        }
      }
    )

    viewModel.reportAction.observe(
      viewLifecycleOwner,
      EventObserver { result ->
        when (result) {
          is Result.Error -> {
            dismissLoadingDialog()
            val message = getBackendErrorMessageIfAvailable(
              throwable = result.exception,
              gson = gson
            )

            activity?.toast(message)
          }
          Result.Loading -> {
            showLoadingDialog()
          }
          is Result.Success<*> -> {
            dismissLoadingDialog()
            // Report mirrors delete, but success only confirms with a toast because no row
            // changes.
            activity?.toast(R.string.report_sent)
          }
        }
      }
    )

    if (savedInstanceState != null) {
      // A saved state restores the scroll position. Otherwise visibility is set from the current
      // view model state, which may already hold results when only the view was recreated.
      layoutManager.onRestoreInstanceState(
        savedInstanceState.getParcelable(
          "layout-manager-state"
        )
      )
    } else {
      updateSearchInterface()
    }
  }

  /**
   * Exceptions from dismiss are swallowed, so the field is still cleared and onDestroyView carries
   * on.
   */
  private fun dismissLoadingDialog() {
    loadingDialog?.run {
      try {
        dismiss()
      } catch (e: Exception) {

      }
      loadingDialog = null
    }
  }

  private fun dismissSortLoading() {
    sortLoading?.run {
      try {
        dismiss()
      } catch (e: Exception) {

      }
      sortLoading = null
    }
  }

  private fun showLoadingDialog() {
    // Any earlier dialog is dismissed first, so the field only ever refers to the dialog on
    // screen.
    dismissLoadingDialog()

    loadingDialog = LoadingDialog(
      context = requireActivity(),
      showDismissDialog = false,
      dim = .6f
    )

    loadingDialog!!.show()
  }

  private fun showSortLoading() {
    dismissSortLoading()

    sortLoading = LoadingDialog(
      context = requireActivity(),
      showDismissDialog = false
    )

    sortLoading!!.show()
  }

  /**
   * The message depends on connectivity alone: connection-error text when offline, generic
   * request-error text otherwise.
   */
  private fun getErrorMessage(throwable: Throwable): String {
    return if (!requireActivity().isConnectedToNetwork())
      binding.root.context.getString(R.string.error_connection_error)
    else
      binding.root.context.getString(R.string.text_request_error)
  }

  /**
   * Returns null when the sort row is absent (-5) or not laid out; the as? cast also yields null
   * for any other cell type.
   */
  private fun getSortCell(): ReviewSortCell? {
    val viewHolder = binding.recycler
      .findViewHolderForPosition(listAdapter!!.commentSortRow)

    return viewHolder?.itemView as? ReviewSortCell
  }

  /**
   * Same reset as the first load in onResume, but flags are not refetched and requestHasBeenSend
   * is left unchanged.
   */
  private fun restartPager() {
    viewModel.searchResult.clear()
    viewModel.imageSearchEndReached = true
    binding.errorView.isVisible = false
    binding.recycler.isVisible = false
    binding.progress.isVisible = true
    listAdapter?.notifyDataSetChanged()
    viewModel.getReviews()
  }

  /**
   * Visibility is set before notifyDataSetChanged on purpose: the row recalculation includes the
   * sort row only while the recycler is visible.
   */
  fun updateSearchInterface() {
    when {
      viewModel.searching && viewModel.searchResult.isEmpty() -> binding.apply {
        progress.isVisible = true
        recycler.isVisible = false
        errorView.isVisible = false
      }
      viewModel.searchResult.isEmpty() -> binding.apply {
        progress.isVisible = false
        recycler.isVisible = false
        errorView.isVisible = true
        errorView.showEmpty("لا توجد مراجعات")
      }
      viewModel.searchResult.isNotEmpty() -> binding.apply {
        progress.isVisible = false
        errorView.isVisible = false
        recycler.isVisible = true
      }
    }

    listAdapter?.notifyDataSetChanged()
  }

  /**
   * Row positions come from updateRowsInternal, and every notify override recalculates first, so
   * positions match view model state at notify time. Arguments passed to those notify calls are
   * still computed from the previous layout.
   */
  inner class ListAdapter(
    val context: Context,
    val delegate: ReviewCell.ReviewCellDelegate
  ) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    var rowCount = 0

    /**
     * -5 marks an absent row; no real position equals it.
     */
    var commentSortRow = -5
    var commentsStartRow = -5
    var commentsEndRow = -5
    var loadingDownRow = -5

    init {
      // Stable ids let the like observer find a review's cell through findViewHolderForItemId.
      this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {
      return rowCount
    }

    /**
     * Review rows use review_id, the sort row uses 1, and any other row uses 2.
     */
    override fun getItemId(position: Int): Long {
      return if (position >= commentsStartRow && position < commentsEndRow) {
        viewModel.searchResult[position - commentsStartRow].review_id.toLong()
      } else if (position == commentSortRow) {
        1
      } else {
        2
      }
    }

    /**
     * Type 0 is a review, 1 the sort row, and 2 any other row, which is the loading footer;
     * onCreateViewHolder builds cells for these three codes.
     */
    override fun getItemViewType(position: Int): Int {
      if (position >= commentsStartRow && position < commentsEndRow) {
        return 0
      } else if (position == commentSortRow) {
        return 1
      }

      return 2
    }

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

    override fun onBindViewHolder(
      holder: RecyclerView.ViewHolder,
      position: Int
    ) {
      // Positions inside [commentsStartRow, commentsEndRow) map directly to searchResult indices.
      if (position >= commentsStartRow && position < commentsEndRow) {
        (holder.itemView as ReviewCell).apply {
          tag = position
          bind(viewModel.searchResult[position - commentsStartRow])
        }
      } else if (position == loadingDownRow) {
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams != null) {
          // -1 is MATCH_PARENT, so the footer spans the full width.
          layoutParams.width = -1
          holder.itemView.layoutParams = layoutParams
        }
      } else if (position == commentSortRow) {
        (holder.itemView as ReviewSortCell).syncSortOrder()
      }
    }

    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): RecyclerView.ViewHolder {
      lateinit var view: FrameLayout
      when (viewType) {
        0 -> view = ReviewCell(
          context = context,
          fromAnime = viewModel.fromAnime
        ).also {
          it.delegate = delegate
          // Layout params -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
          it.layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(-1, -2)
        }
        1 -> {
          // The sort cell reads and writes the stored review sort order; applying a choice
          // triggers applyCommentsSort.
          view = ReviewSortCell(
            context = context,
            sortPref = prefs.reviewSortOrder(),
            onApply = {
              applyCommentsSort(it)
            }
          ).apply {
            layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(
              /* width */ -1,
              /* height */ -2
            )
          }
        }
        2 -> {
          view = LoadingFooterCell(context).apply {
            layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(
              /* width */ -1,
              /* height */ -2
            )
          }
        }
        else -> throw IllegalStateException("not supported viewType")
      }

      return RecyclerListView.Holder(view)
    }

    /**
     * Example: for an anime list that is visible, with 20 reviews and more to load, the sort row
     * is 0, reviews span 1..20 (end 21), the footer is 21 and rowCount is 22. Once the end is
     * reached, the footer becomes -5 and rowCount 21.
     */
    fun updateRowsInternal() {
      rowCount = 0

      val comments = viewModel.searchResult
      // Hiding the recycler and then notifying therefore removes the sort row, so callers must set
      // visibility before they notify.
      if (binding.recycler.isVisible && viewModel.fromAnime) {
        commentSortRow = rowCount++
      } else {
        commentSortRow = -5
      }

      // An empty list never gets a footer, even when more pages could be loaded.
      if (comments.isNotEmpty()) {
        commentsStartRow = rowCount
        rowCount += comments.size
        commentsEndRow = rowCount
        if (!viewModel.imageSearchEndReached) {
          loadingDownRow = rowCount++
        } else {
          loadingDownRow = -5
        }
      } else {
        loadingDownRow = -5
        commentsStartRow = -5
        commentsEndRow = -5
      }
    }
  }

  fun applyCommentsSort(orderType: CharSequence) {
    // Called from the sort cell's onApply; the chosen order is passed as a String with isSort set
    // and offset 1.
    viewModel.getReviews(
      offset = 1,
      isSort = true,
      orderType = orderType.toString()
    )
  }
}
