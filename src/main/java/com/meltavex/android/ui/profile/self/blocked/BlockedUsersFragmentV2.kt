/*
 * Builds a blocked-users screen entirely in code: an app bar, a swipe-to-refresh list, and a
 * centred progress bar and error view stacked in one FrameLayout. The inner adapter holds no data
 * of its own. It reads the view model's searchResult and imageSearchEndReached and recomputes its
 * row ranges before every notify call. Scrolling near the end requests the next page, and the data
 * observer turns each page result into insert or remove notifications plus a switch between list,
 * progress, empty and error states. A second observer on unblockAction shows a modal loading
 * dialog and removes the unblocked row. View fields are set in onCreateView and nulled in
 * onDestroyView, so the !! accesses hold only between those two calls.
 */
package com.meltavex.android.ui.profile.self.blocked

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.model.user.BlockedUser
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy
import kotlin.math.abs

class BlockedUsersFragmentV2 : Fragment() {
  private val gson: Gson by injectLazy()
  /**
   * Scoped to this fragment through a factory that receives the fragment itself.
   */
  private val viewModel: BlockedUsersViewModelV2 by viewModels { BlockedUsersViewModelV2.ViewModelFactory(this) }
  private var loadingDialog: LoadingDialog? = null
  private var snack: Snackbar? = null
  /**
   * These view references are nullable so that onDestroyView can drop them and they do not outlive
   * the view hierarchy.
   */
  var root: FrameLayout? = null
  var progress: ProgressBar? = null
  var swipeRefresh: SwipeRefreshLayout? = null
  var recycler: RecyclerView? = null
  var errorView: ErrorView? = null

  /**
   * Shown through errorView.showEmpty whenever the list has no rows and no load is running, both
   * here and in the data observer.
   */
  val emptyString: String
    get() {
      return "لا يوجد بيانات"
    }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    this.root = FrameLayout(requireContext())
    run {
      val container2 = AppBarLayout(requireContext(), null)
      // The same 56 reappears as an offset for the refresh layout and the list below, matching
      // this app bar height.
      root!!.addView(container2, LayoutHelper.createFrame(-1, 56))
      val toolbar = MaterialToolbar(requireContext(), null)
      toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
      toolbar.title = this.arguments?.getString("arg_title")
      toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
      container2.addView(toolbar, LayoutHelper.createFrame(-1, -1))
    }

    if (true) {
      val container2 = SwipeRefreshLayout(requireContext(), null)
      root!!.addView(
              container2,
              LayoutHelper.createFrame(-1, -1, 0f, 56f, 0f, 0f)
      )
      this.swipeRefresh = container2

      if (true) {
        val viewContext = ContextThemeWrapper(requireContext(), R.style.VerticalScrollbarRecyclerView)
        val listView = RecyclerView(viewContext, null)
        // The 40 dp top padding is converted with the screen density, so a density of 2.0 gives 80
        // px; clipToPadding false lets rows scroll through that padding.
        listView.setPadding(0, (40 * listView.resources.displayMetrics.density).toInt(), 0, 0)
        listView.setClipToPadding(false)
        listView.setHorizontalScrollBarEnabled(false)
        // With no item animator, the insert and remove notifications issued by the observers take
        // effect without animation.
        listView.setItemAnimator(null)
        listView.setLayoutAnimation(null)
        container2.addView(
                listView,
                LayoutHelper.createFrame(-1, -1, 0f, 56f, 0f, 0f)
        )
        this.recycler = listView
      }
    }

    run {
      val view = ProgressBar(requireContext())
      // Starts hidden; only updateSearchInterface and the observers make it visible.
      view.visibility = View.GONE
      root!!.addView(view, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
      this.progress = view
    }

    run {
      val view = ErrorView(requireContext())
      view.visibility = View.GONE
      root!!.addView(view, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
      this.errorView = view
    }

    return this.root
  }

  override fun onDestroyView() {
    this.root = null

    this.swipeRefresh = null
    this.recycler = null
    this.progress = null
    this.errorView = null
    // Once this is null, the listAdapter?. calls in updateSearchInterface and the unblock observer
    // do nothing.
    this.listAdapter = null

    // Dismiss is wrapped in try because it can throw once the window is gone; the field is cleared
    // either way.
    this.loadingDialog?.run {
      try {
        dismiss()
      } catch (_: Exception) {
      }

      loadingDialog = null
    }

    // The retry snackbar is indefinite, so it is dismissed here rather than left showing after the
    // view is gone.
    snack?.dismiss();
    snack = null;

    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // layoutManager is lateinit and only assigned in onViewCreated, so state may be saved before
    // it exists; the key matches the restore at the end of onViewCreated.
    if (::layoutManager.isInitialized) {
        outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
    }
    super.onSaveInstanceState(outState)
  }
  /**
   * Picks exactly one visible state: progress while a load runs with no rows, the empty message
   * when there are no rows and nothing is loading, and the list otherwise. It then rebinds, and
   * that rebind recomputes the rows.
   */
  private fun updateSearchInterface() {
    if (viewModel.searching && viewModel.searchResult.isEmpty()) {
      progress!!.visibility = View.VISIBLE
      recycler!!.visibility = View.GONE
      errorView!!.visibility = View.GONE
    } else if (viewModel.searchResult.isEmpty()) {
      progress!!.visibility = View.GONE
      recycler!!.visibility = View.GONE
      errorView!!.visibility = View.VISIBLE
      errorView!!.showEmpty(emptyString)
    } else if (viewModel.searchResult.isNotEmpty()) {
      progress!!.visibility = View.GONE
      errorView!!.visibility = View.GONE
      recycler!!.visibility = View.VISIBLE
    }

    listAdapter?.notifyDataSetChanged()
  }
  lateinit var layoutManager: LinearLayoutManager
  var listAdapter: ListAdapter? = null

  /**
   * Row layout: user rows occupy [usersStartRow, usersEndRow), optionally followed by one loading
   * footer at loadingDownRow; -5 marks a range or footer that is absent.
   */
  inner class ListAdapter (
          val context: Context
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var rowCount = 0
    var loadingDownRow = -5
    var usersStartRow = -5
    var usersEndRow = -5

    init {
      setHasStableIds(true)
    }

    override fun getItemCount(): Int {
      return rowCount
    }

    /**
     * User rows use user_id as the stable id; the footer, and any position outside the user range,
     * gets the constant 2.
     */
    override fun getItemId(position: Int): Long {
      if (position >= usersStartRow && position < usersEndRow) {
        return viewModel.searchResult[position -usersStartRow].user_id.toLong()
      }
      return 2 // loading
    }

    /**
     * Type 1 is a user cell and type 2 the loading footer; when the user range is -5 the until
     * range is empty, so every position maps to 2.
     */
    override fun getItemViewType(i: Int): Int {
      return when (i) {
        in usersStartRow until usersEndRow -> 1
        else -> 2
      }
    }

    /**
     * Every notify override recomputes the row fields first, so getItemCount already reflects the
     * view model when RecyclerView processes the change. Arguments such as positions are evaluated
     * by the caller before that recomputation.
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

    override fun onBindViewHolder (
            holder: RecyclerView.ViewHolder,
            position: Int
    ) {
      when {
        // The footer binds no data and only has its width forced to fill the row.
        position == loadingDownRow -> {
          val params = holder.itemView.layoutParams

          if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            holder.itemView.layoutParams = params
          }
        }
        position in usersStartRow until usersEndRow -> {
          val cell = holder.itemView as BlockUserCell

          cell.tag = position
          // Users are indexed relative to usersStartRow, so they line up with searchResult order.
          val user = viewModel.searchResult[position - usersStartRow]
          cell.setData(user)
        }
      }
    }

    /**
     * The avatar delegate opens the person's profile. The unblock delegate asks for confirmation
     * and then calls unBlockUser, whose progress arrives through the unblockAction observer.
     */
    override fun onCreateViewHolder (
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
      val view = when (viewType) {
          1 -> BlockUserCell(context).apply {
              setDelegate(object : BlockUserCell.BlockUserCellDelegate {
                  override fun didPressUserAvatar(model: BlockedUser) {
                      val intent = PeopleProfileActivity.newIntent(
                              this@ListAdapter.context,
                              model.user_id
                      )
                      startActivity(intent)
                  }
                  override fun didPressUnblock(model: BlockedUser) {
                      val full_name = model.user_full_name
                      val builder = MaterialAlertDialogBuilder(this@ListAdapter.context)
                      builder.setMessage("هل تريد الغاء الحظر عن $full_name ؟")
                      builder.setNegativeButton(android.R.string.cancel, null)
                      builder.setPositiveButton(R.string.Ok) { _: DialogInterface?, _: Int ->
                          viewModel.unBlockUser(model.user_id)
                      }.show()
                  }

              })
          }
        2 ->
          LoadingFooterCell(context).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -2)
          }
          else -> throw IllegalStateException("not supported viewType")

      }
      // Applied to both cell types, so it overrides the params just set on the footer.
      view.layoutParams = RecyclerView.LayoutParams(-1, -2)

      return RecyclerListView.Holder(view)
    }

    /**
     * Example with 3 users and more pages: usersStartRow 0, usersEndRow 3, loadingDownRow 3,
     * rowCount 4; once the end is reached, rowCount is 3 and the footer is -5. An empty result
     * gives 0 rows and no footer, even when more pages exist.
     */
    fun updateRowsInternal() {
      this.rowCount = 0

      if (viewModel.searchResult.isNotEmpty()) {
        usersStartRow = rowCount
        rowCount += viewModel.searchResult.size
        usersEndRow = rowCount

        if (!viewModel.imageSearchEndReached) {
          loadingDownRow = rowCount++
        } else {
          loadingDownRow = -5
        }
      } else {
        loadingDownRow = -5
        usersStartRow = -5
        usersEndRow = -5
      }
    }

  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState);

    // Must be assigned before the scroll listener and the state restore below use it.
    layoutManager = LinearLayoutManager(requireContext())
    recycler!!.layoutManager = layoutManager;

    this.listAdapter = ListAdapter(this.requireContext())
    recycler!!.adapter = listAdapter

    recycler!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val activity = activity
        // Hides the soft keyboard as soon as the user starts dragging the list.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && activity != null) {
          val current = activity.currentFocus
          if (current != null) {
            current.hideKeyboard()
          }
        }
      }

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The value used is the last visible position, not a count; it is 0 when nothing is laid
        // out, which skips loading.
        val visibleItemCount = if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0
        else abs(layoutManager.findLastVisibleItemPosition())
        if (visibleItemCount > 0) {
          val totalItemCount = layoutManager.itemCount;

          // Loads when the last visible position exceeds total minus 7; with 20 rows that is
          // position 14 or later. The searching and end flags keep a load from starting while one
          // is running or when none remain.
          if (visibleItemCount + 5 > totalItemCount - 2 && !viewModel.searching && !viewModel.imageSearchEndReached) {
            viewModel.getBlockedUsers(viewModel.nextImagesSearchOffset)
            }
        }
      }
    });

    // Clearing the list and setting the end flag makes the rebind compute zero rows with no footer
    // while the first page loads behind the progress bar.
    errorView!!.binding.btnTryAgain.setOnClickListener {
      viewModel.searchResult.clear()
      viewModel.imageSearchEndReached = true
      errorView!!.visibility = View.GONE
      recycler!!.visibility = View.GONE
      progress!!.visibility = View.VISIBLE
      listAdapter?.notifyDataSetChanged()
      viewModel.getBlockedUsers()
    }

    swipeRefresh!!.setOnRefreshListener {
      // Setting the end flag stops scroll paging until the refresh result arrives, and removes the
      // footer whenever the rows are next recomputed.
      viewModel.imageSearchEndReached = true
      viewModel.getBlockedUsers(refresh = true)
    }

    // Observe result
    viewModel.data.observe(viewLifecycleOwner, Observer {
      when (it) {
        is Result.Success -> {
          snack?.dismiss()
          swipeRefresh!!.isRefreshing = false
          progress!!.visibility = View.GONE
          errorView!!.visibility = View.GONE

          // The success payload carries the number of new rows, the offset they were loaded at,
          // and whether this was a refresh.
          val (changedRows, latestOffset, isRefresh) =it.data

          if (isRefresh) {
            listAdapter!!.notifyDataSetChanged();
          } else {
            if (changedRows != 0) {
              // usersEndRow and hadFooter are read before notifyItemRangeInserted recomputes, so
              // they still describe the old list. Example: 10 rows plus a footer, then 10 new
              // rows, gives startRow 10; afterwards usersEndRow is 20.
              val startRow = if (latestOffset == 0) 0 else listAdapter!!.usersEndRow
              val hadFooter = listAdapter!!.loadingDownRow != -5
              recycler!!.visibility = View.VISIBLE
              listAdapter!!.notifyItemRangeInserted(startRow, changedRows)
              // After the insert, the old footer sits at the new usersEndRow, so a footer that
              // disappeared is removed there; a footer that newly appeared is inserted at its
              // computed position.
              if (!hadFooter && listAdapter!!.loadingDownRow != -5) {
                listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
              } else if (hadFooter && listAdapter!!.loadingDownRow == -5) {
                listAdapter!!.notifyItemRemoved(listAdapter!!.usersEndRow)
              }
            } else if (viewModel.imageSearchEndReached){
              recycler!!.visibility = View.VISIBLE
              listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
            }
          }

          // Runs after the notifications and shows the progress bar or the empty message when no
          // rows exist.
          if (viewModel.searching && viewModel.searchResult.isEmpty()) {
            recycler!!.visibility = View.GONE
            errorView!!.visibility = View.GONE
            progress!!.visibility = View.VISIBLE
          } else if ( !viewModel.searching && viewModel.searchResult.isEmpty()) {
            recycler!!.visibility = View.GONE
            errorView!!.visibility = View.VISIBLE
            errorView!!.showEmpty(emptyString)
          }
        }
        is Result.Error -> {
          swipeRefresh!!.isRefreshing = false

          // With nothing listed, the full-screen error shows a network message when offline and a
          // generic one otherwise.
          if (viewModel.searchResult.isEmpty()) {
            recycler!!.visibility = View.GONE
            progress!!.visibility = View.GONE
            errorView!!.visibility = View.VISIBLE
            if (!isConnectedToNetwork(requireActivity())) {
              errorView!!.showNetworkError()
            } else {
              errorView!!.showUnknownError()
            }
          } else {
            // Stop paging until the user retries
            viewModel.imageSearchEndReached = true
            // The end flag was set first, but loadingDownRow still holds the old footer position
            // because recomputation happens only inside notifyItemRemoved.
            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

            val errorInfo = root!!.context.getString(if (!isConnectedToNetwork(requireActivity())) {
              R.string.error_connection_error
            } else {
              R.string.text_request_error
            })
            // Stays until the user taps retry, a later success dismisses it, or the view is
            // destroyed.
            val snackbar = Snackbar.make(root!!, errorInfo, Snackbar.LENGTH_INDEFINITE)
            val snackbarText = snackbar.view.findViewById<View>(com.meltavex.android.R.id.snackbar_text) as TextView
            snackbarText.gravity = Gravity.LEFT

            // Retry to fetch search result
            snackbar.setAction(R.string.action_retry) {
              // updateRowsInternal must run explicitly so that loadingDownRow holds the new footer
              // position before it is passed to notifyItemInserted and scrollToPosition; the next
              // page is then requested from the stored offset.
              viewModel.imageSearchEndReached = false
              listAdapter!!.updateRowsInternal()
              listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
              layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
              viewModel.getBlockedUsers(viewModel.nextImagesSearchOffset);
            }

            snackbar.show()
            this@BlockedUsersFragmentV2.snack = snackbar
          }
        }
        Result.Loading -> {}
      }
    })

    // Loading replaces any dialog already shown. Every branch dismisses inside try because dismiss
    // can throw once the window is gone.
    val observer: (Result<Int>) -> Unit = {
      when (it) {
        Result.Loading -> {
          if (loadingDialog != null) {
            try {
              loadingDialog!!.dismiss()
            } catch (_: Exception) {
            }
            loadingDialog = null
          }

          loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
          loadingDialog!!.show()
        }

        is Result.Error -> {
          if (loadingDialog != null) {
            try {
              loadingDialog!!.dismiss()
            } catch (_: Exception) {
            }
            loadingDialog = null
          }

          // The user sees the backend's message when the exception carries one, parsed with gson.
          val reason = getBackendErrorMessageIfAvailable(it.exception, gson)
          activity?.toast(reason)
        }
        is Result.Success -> {
          if (loadingDialog != null) {
            try {
              loadingDialog!!.dismiss()
            } catch (_: Exception) {
            }
            loadingDialog = null
          }

          // An empty list after the unblock switches to the empty state. Otherwise the result is
          // taken as an index into searchResult and its row removed at usersStartRow plus that
          // index; -1 skips the removal.
          if (viewModel.searchResult.isEmpty()) {
            updateSearchInterface()
          } else if (it.data != -1) {
            listAdapter?.notifyItemRemoved(listAdapter!!.usersStartRow.plus((it.data as Int)))
          }
        }
      }
    }

    viewModel.unblockAction.observe(viewLifecycleOwner, EventObserver(observer))

    // On recreation only the scroll position is restored from the saved key; on a fresh start
    // updateSearchInterface sets the initial visible state.
    if (savedInstanceState != null) {
      // Restore state here
      layoutManager.onRestoreInstanceState(
              savedInstanceState.getParcelable("layout-manager-state")
      );
    } else {
      updateSearchInterface()
    }
  }
}
