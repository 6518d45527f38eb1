/*
 * Builds a voice actor's details screen entirely in code: a toolbar, a RecyclerView, a centered
 * ProgressBar and an ErrorView stacked in one FrameLayout. The view model's data LiveData drives
 * the screen. Each Success payload destructures into a count of new rows and a direction value,
 * which become RecyclerView insert notifications. Each Error either fills the screen with the
 * ErrorView or, when rows already exist, drops the loading footer and offers a retry Snackbar.
 * Scrolling near the end asks the view model for the page at nextImagesSearchOffset. The inner
 * ListAdapter recomputes its row layout from view model state inside every notify call, so the
 * view model's list must change before the adapter is notified.
 */
package com.meltavex.android.ui.actor

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.isConnectedToNetwork

import kotlin.math.abs

class VoiceActorDetailsFragment : Fragment() {

    /**
     * Scoped to this fragment and built through the view model's own factory, so results and
     * paging flags outlive view recreation.
     */
    val viewModel: VoiceActorDetailsViewModel by viewModels {
        VoiceActorDetailsViewModel.ViewModelFactory(this)
    }

    /**
     * Holds the indefinite retry Snackbar so a later success or onDestroyView can dismiss it.
     */
    private var snack: Snackbar? = null

    /**
     * Set in onCreateView and nulled in onDestroyView; the many !! reads below assume they run
     * only while the view exists.
     */
    var root: FrameLayout? = null
    var recycler: RecyclerView? = null
    var progress: ProgressBar? = null
    var errorView: ErrorView? = null
    var listAdapter: ListAdapter? = null
    /**
     * Created anew in onViewCreated; onSaveInstanceState checks isInitialized because a save can
     * happen before any view was made.
     */
    lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept as root because the Snackbar is anchored on it and getErrorMessage reads its
        // context.
        val mFrameLayout = FrameLayout(requireContext()).apply {
            root = this
        }

        val mToolbar = MaterialToolbar(requireContext()).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            // The title comes from the ARG_TITLE argument and stays null when that argument is
            // absent.
            title = arguments?.getString(ARG_TITLE)
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        // The app bar gets a height of 56, and the recycler below uses a matching 56 as its top
        // value in its frame parameters; change both together.
        mFrameLayout.addView(
            AppBarLayout(requireContext()).apply {
                addView(mToolbar, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
            },
            LayoutHelper.createFrame(MATCH_PARENT, 56)
        )

        mFrameLayout.addView(
            RecyclerView(ContextThemeWrapper(requireContext(), R.style.VerticalScrollbarRecyclerView)).apply {
                // 40dp of bottom space below the last row
                updatePadding(bottom = (40 * resources.displayMetrics.density).toInt())
                // With clipToPadding off, rows scroll through the bottom padding instead of being
                // cut at its edge.
                clipToPadding = false
                setHorizontalScrollBarEnabled(false)
                // No item animator, so the range inserts and removals below apply at once.
                itemAnimator = null
                layoutAnimation = null
            }.also {
                recycler = it
            },
            LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT, 0f, 56f, 0f, 0f)
        )

        mFrameLayout.addView(
            ProgressBar(requireContext()).apply {
                // Starts hidden; onViewCreated and the data observer decide which of the three
                // views shows.
                visibility = View.GONE
            }.also {
                progress = it
            },
            LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
        )

        mFrameLayout.addView(
            ErrorView(requireContext()).apply {
                visibility = View.GONE
            }.also {
                errorView = it
            },
            LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
        )

        return mFrameLayout
    }

    /**
     * Drops the view references so the fragment keeps nothing from the destroyed hierarchy. The
     * Snackbar is dismissed because its retry listener dereferences listAdapter with !!, which is
     * null after this point.
     */
    override fun onDestroyView() {
        recycler = null
        root = null
        progress = null
        errorView = null
        listAdapter = null
        if (snack != null) {
            snack!!.dismiss()
        }
        snack = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            val mLinearLayoutManager = layoutManager
            // Saves the scroll position under the key that onViewCreated reads back.
            outState.putParcelable("layout-manager-state", mLinearLayoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(requireContext())

        recycler!!.layoutManager = layoutManager
        listAdapter = ListAdapter(requireContext())
        recycler!!.adapter = listAdapter

        // Hides the keyboard when a drag starts and triggers paging as the end of the list comes
        // into view.
        recycler!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    activity?.currentFocus?.hideKeyboard()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Uses the last visible position, or 0 when the layout has no visible rows.
                val pastVisibleItems = if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
                    0
                } else {
                    abs(layoutManager.findLastVisibleItemPosition())
                }

                // Nothing is visible or only row 0 is, so there is no reason to page.
                if (pastVisibleItems <= 0) {
                    return
                }

                val visibleItemCount = layoutManager.itemCount
                // Pages only when the last visible position is at least itemCount minus 6. With 30
                // rows, position 23 gives 28 <= 28 and returns, while 24 gives 29 and loads.
                // Paging is also skipped while a request runs, when loadMore is off, or once the
                // end is reached.
                if (pastVisibleItems.plus(5) <= visibleItemCount - 2 ||
                    viewModel.searching ||
                    !viewModel.loadMore ||
                    viewModel.imageSearchEndReached
                ) {
                    return
                }

                viewModel.getActorDetailsAndRoles(viewModel.nextImagesSearchOffset)
            }
        })

        // The full-screen error's retry button restarts paging from the first page.
        errorView!!.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }

        // Observed with viewLifecycleOwner so updates stop when the view is destroyed, before the
        // nulled references could be touched.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    // A success clears any pending retry Snackbar and the full-screen states.
                    snack?.dismiss()
                    progress!!.isVisible = false
                    errorView!!.isVisible = false

                    val changedItems = result.data
                    // The first value is the number of new role rows and the second picks whether
                    // they go before or after the existing ones.
                    val (commentsCount: Int, loadingUp: Int) = changedItems

                    if (commentsCount != 0) {
                        recycler!!.isVisible = true
                        // The row fields are read before notifyItemRangeInserted recomputes them,
                        // so they describe the old layout. A value of -5 means no role rows yet:
                        // the first page goes after the header (row 1) or at 0. Otherwise a zero
                        // direction inserts at the top of the roles and any other value appends.
                        // With a header and 20 roles (end 21), the next 20 are inserted from 21.
                        val rolesStart = if (listAdapter!!.commentsEndRow == -5) {
                            if (listAdapter!!.headerRow == -5) 0 else listAdapter!!.headerRow + 1
                        } else if (loadingUp == 0) {
                            listAdapter!!.commentsStartRow
                        } else {
                            listAdapter!!.commentsEndRow
                        }
                        listAdapter!!.notifyItemRangeInserted(
                            rolesStart,
                            commentsCount
                        )
                    } else if (viewModel.imageSearchEndReached) {
                        recycler!!.isVisible = true
                        // No new rows and the end is reached: the footer is removed at its old
                        // position, since the argument is read before the recompute drops it.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }

                    // After the notifications, visibility is reconciled: the spinner stays while
                    // the first request is still running, and a finished empty result shows the
                    // empty message.
                    if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                        progress!!.isVisible = true
                        recycler!!.isVisible = false
                        errorView!!.isVisible = false
                    } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                        recycler!!.isVisible = false
                        errorView!!.isVisible = true
                        errorView!!.showEmpty(emptyString)
                    }
                }

                // Loading changes nothing here; the spinner is driven by the searching flag
                // instead.
                Result.Loading -> Unit
                is Result.Error -> {
                    // With no rows to keep, the error takes the whole screen, choosing the network
                    // message by current connectivity.
                    if (viewModel.searchResult.isEmpty()) {
                        recycler!!.isVisible = false
                        progress!!.isVisible = false
                        errorView!!.isVisible = true
                        if (!requireActivity().isConnectedToNetwork)
                            errorView!!.showNetworkError()
                        else
                            errorView!!.showUnknownError()
                    } else {
                        // Marking the end first makes the recompute inside notifyItemRemoved drop
                        // the footer and stops the scroll listener from paging.
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        // Retry reverses that. The explicit updateRowsInternal runs before the
                        // argument is evaluated, so loadingDownRow is the footer's new position
                        // rather than -5. The list then scrolls to that footer and requests the
                        // same next offset.
                        val listener = View.OnClickListener {
                            viewModel.imageSearchEndReached = false
                            listAdapter!!.updateRowsInternal()
                            listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                            viewModel.getActorDetailsAndRoles(viewModel.nextImagesSearchOffset)
                        }

                        // The Snackbar is indefinite, so it stays until retry, the next success,
                        // or view destruction; its text is left-aligned.
                        snack = Snackbar.make(root!!, getErrorMessage(result.exception), Snackbar.LENGTH_INDEFINITE).apply {
                            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                            setAction(R.string.action_retry, listener)
                            show()
                        }
                    }
                }
            }
        }

        // On recreation only the scroll position is restored. A fresh view instead sets visibility
        // from the view model's current results and rebuilds the rows.
        if (savedInstanceState != null) {
            val mLayoutManager = layoutManager
            val mParcelable: Parcelable? = savedInstanceState.getParcelable("layout-manager-state")
            mLayoutManager.onRestoreInstanceState(mParcelable)
        } else {
            if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                progress!!.isVisible = true
                recycler!!.isVisible = false
                errorView!!.isVisible = false
            } else if (viewModel.searchResult.isEmpty()) {
                progress!!.isVisible = false
                recycler!!.isVisible = false
                errorView!!.isVisible = true
                errorView!!.showEmpty(emptyString)
            } else if (viewModel.searchResult.isNotEmpty()) {
                progress!!.isVisible = false
                errorView!!.isVisible = false
                recycler!!.isVisible = true
            }
            // Rebuilds the rows from whatever results the view model already holds, which is how a
            // retained list reappears.
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Picks the connection message when offline and the generic request message otherwise,
     * resolved through root's context.
     */
    private fun getErrorMessage(e: Throwable) = when {
        !requireActivity().isConnectedToNetwork -> R.string.error_connection_error
        else -> R.string.text_request_error
    }.let { root!!.context.getString(it) }

    /**
     * Text handed to ErrorView.showEmpty whenever the result list is empty.
     */
    val emptyString: String
        get() = "لا توجد نتائج"

    /**
     * Clears the results and sets the end flag so the rebuilt layout has no footer and scrolling
     * cannot page. It shows the spinner and fetches the first page with the call's default offset.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        errorView!!.isVisible = false
        recycler!!.isVisible = false
        progress!!.isVisible = true

        listAdapter?.notifyDataSetChanged()
        viewModel.getActorDetailsAndRoles()
    }

    /**
     * Rows are laid out by index fields that updateRowsInternal recomputes, with -5 marking a row
     * that is absent.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rowCount: Int = 0

        var headerRow = -5
        var loadingDownRow = -5

        var commentsStartRow = -5
        var commentsEndRow = -5

        var moreButtonRow = -5

        init {
            // Stable ids let RecyclerView match holders across the range notifications.
            setHasStableIds(true)
        }

        override fun getItemCount() = rowCount

        /**
         * A role row's id combines anime_id and character_id the way Long.hashCode values are
         * usually mixed with 31. For example, anime 7 and character 3 give 7 * 31 + 3 = 220. The
         * header, more button and footer use the fixed ids 1, 2 and 3.
         */
        override fun getItemId(position: Int): Long {
            if (position >= commentsStartRow
                && position < commentsEndRow
            ) {
                val animeCharacter = viewModel.searchResult[position - commentsStartRow]
                var result = (animeCharacter.anime_id xor (animeCharacter.anime_id ushr 32)).toInt()
                result = 31 * result + (animeCharacter.character_id xor (animeCharacter.character_id ushr 32)).toInt()
                return result.toLong()
            }
            if (position == headerRow) {
                return 1L
            }
            if (position == moreButtonRow) {
                return 2L
            }
            return 3L
        }

        /**
         * The view types 1 to 4 must match the branches in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            if (position in commentsStartRow until commentsEndRow) {
                return 1
            }
            if (position == headerRow) {
                return 2
            }
            if (position == moreButtonRow) {
                return 3
            }
            return 4
        }

        /**
         * Lays the rows out in order: header, role rows, then either the more button or the
         * loading footer. With an actor, 20 results, loadMore on and no end reached, this gives
         * header 0, roles 1 to 20 (end 21), footer 21 and a count of 22.
         */
        fun updateRowsInternal() {
            rowCount = 0
            val result = viewModel.searchResult
            headerRow = if (viewModel.actor != null) {
                rowCount++
            } else {
                -5
            }
            if (result.isNotEmpty()) {
                commentsStartRow = rowCount
                rowCount += result.size
                commentsEndRow = rowCount
                // The more button replaces the footer only when paging is off and at least 15
                // results exist; otherwise the footer shows unless the end is reached.
                if (!viewModel.loadMore && result.size >= 15) {
                    loadingDownRow = -5
                    moreButtonRow = rowCount++
                } else {
                    moreButtonRow = -5
                    loadingDownRow = if (viewModel.imageSearchEndReached) {
                        -5
                    } else {
                        rowCount++
                    }
                }
            } else {
                // With no results, only the header row can exist.
                loadingDownRow = -5
                commentsEndRow = -5
                commentsStartRow = commentsEndRow
                moreButtonRow = commentsStartRow
            }
        }

        /**
         * Every notify override recomputes the layout first, so getItemCount already reflects the
         * change being reported.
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

        /**
         * The header binds the actor, which must be set whenever a header row exists. Role cells
         * are tagged with their position and given their result.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == headerRow) {
                (holder.itemView as VoiceActorHeaderCell).setData(checkNotNull(viewModel.actor) { "actor should not be null in onBindViewHolder" })
            } else if (position == loadingDownRow) {
                // The footer's existing layout params are widened to MATCH_PARENT and reassigned
                // so the change takes effect.
                holder.itemView.layoutParams?.apply {
                    width = MATCH_PARENT
                }?.let { holder.itemView.layoutParams = it }
            } else if (position >= commentsStartRow && position < commentsEndRow) {
                (holder.itemView as VoiceActorRoleCell).apply {
                    tag = position
                }.setData(viewModel.searchResult[position - commentsStartRow])
            }
        }

        /**
         * Every created view gets full-width, wrap-height RecyclerView params before being wrapped
         * in a holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                1 -> VoiceActorRoleCell(context).apply {
                    delegate = (object : VoiceActorRoleCell.VoiceActorRoleCellDelegate {
                        override fun didPressAnimeItem(
                            id: Long,
                            title: String,
                            notYetAired: Boolean,
                            justInfo: Boolean
                        ) {
                            // Navigation is skipped when the fragment has no activity.
                            startActivity(
                                SeriesActivity.animeIntent(
                                    activity ?: return,
                                    id,
                                    title
                                )
                            )
                        }

                        override fun didPressCharacterItem(id: Long, title: String) {
                            startActivity(
                                CharacterDetailsActivity.newIntent(
                                    activity ?: return,
                                    id,
                                    title
                                )
                            )
                        }
                    })
                }

                2 -> {
                    VoiceActorHeaderCell(context)
                }

                3 -> {
                    // The inflated more button sits in a FrameLayout that gives it side margins of
                    // 16.
                    FrameLayout(context).apply {
                        addView(
                            (LayoutInflater.from(context).inflate(R.layout.cell_more, null) as MaterialButton).apply {
                                setOnClickListener {
                                }
                            },
                            LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, 16f, 0f, 16f, 0f)
                        )
                    }
                }

                4 -> {
                    LoadingFooterCell(context)
                }

                else -> throw IllegalStateException("not supported viewType")
            }

            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

            return RecyclerListView.Holder(view)
        }
    }

    companion object {
        /**
         * Argument key that the toolbar title is read from.
         */
        private const val ARG_TITLE = "arg_title"
    }
}
