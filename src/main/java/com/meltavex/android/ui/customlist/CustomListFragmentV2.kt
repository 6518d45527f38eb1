/*
 * Shows custom lists from CustomListViewModelV2 in a screen built entirely in code, choosing its
 * layout and cell type from a Modes value passed as the "mode" argument. onCreateView builds a
 * FrameLayout that holds a SwipeRefreshLayout wrapping a RecyclerView, plus a centered ProgressBar
 * and ErrorView, and adds an app bar only in the two DETAILS_ADD modes. onViewCreated then
 * attaches the layout manager, the adapter, a paging scroll listener and the LiveData observers.
 * The view model's searchResult list is the one source of rows: the inner ListAdapter recomputes
 * its row ranges from it on every notify call, and the data observer switches progress, list and
 * error visibility on Result.Loading, Success and Error. The view references are cleared in
 * onDestroyView, so their non-null getters work only between onCreateView and onDestroyView.
 */
package com.meltavex.android.ui.customlist

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.CustomListItem
import com.meltavex.android.model.isChecked
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.customlist.create.CreateCustomListActivity
import com.meltavex.android.ui.more.MyCustomListFragment
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.ui.customlist.details.CustomListDetailsActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy

/**
 * Paging and visibility state lives in the view model: screenMode, searchResult, searching,
 * imageSearchEndReached, requestHasBeenSend and nextImagesSearchOffset. The fragment only reacts
 * to that state.
 */
class CustomListFragmentV2 : Fragment() {

    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on first use, and then reused for the life of the fragment. It
     * is passed to every cell and compared with item authors in didPressAuthor.
     */
    val loggedUser: ProfileData by lazy { prefs.profileUser().get() }

    /**
     * Built by the factory with this fragment as its argument. Being fragment-scoped, it keeps
     * searchResult and the paging flags when the view is destroyed and recreated.
     */
    val viewModel: CustomListViewModelV2 by viewModels {
        CustomListViewModelV2.ViewModelFactory(this)
    }

    /**
     * Holds the most recently shown Snackbar, so that Loading and Success results and
     * onDestroyView can dismiss a pending retry bar.
     */
    private var snack: Snackbar? = null
    val gson: Gson by injectLazy()

    /**
     * The "mode" argument is turned into one of these constants with valueOf, so the argument must
     * match a constant name exactly; any other name throws.
     */
    enum class Modes {
        ANIME_CUSTOM_LIST,
        MANGA_CUSTOM_LIST,
        MY_ANIME_CUSTOM_LIST,
        MY_MANGA_CUSTOM_LIST,
        USER_ANIME_CUSTOM_LIST,
        USER_MANGA_CUSTOM_LIST,
        ANIME_DETAILS_ADD,
        MANGA_DETAILS_ADD
    }

    /**
     * Each underscored field is set in onCreateView and nulled in onDestroyView. Its matching
     * getter uses !!, so touching it outside that window throws a NullPointerException.
     */
    var _root: FrameLayout? = null
    val root get() = _root!!
    /**
     * Width from the latest measure pass of the swipe layout. It stays 0 until the first measure
     * and is handed to UserStackCell.setSize when a row is bound.
     */
    var availableWidth = 0
    var _swipeRefresh: SwipeRefreshLayout?=null
    val swipeRefresh get() = _swipeRefresh!!
    var _recycler: RecyclerView?=null
    val recycler get() = _recycler!!
    var _progress: ProgressBar?=null
    val progress get() = _progress!!
    var _errorView: ErrorView? = null
    val errorView get() = _errorView!!
    var listAdapter: ListAdapter? = null
    /**
     * Only one of the two layout managers is created for each view, picked by isUserList in
     * onViewCreated. The paging listener and the save and restore code depend on that.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var gridLayoutManager: GridLayoutManager? = null

    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * activity result API requires. When the launched activity returns OK and reports an add,
     * delete or edit, the list is reloaded from the start.
     */
    val startForResult: ActivityResultLauncher<Intent> =   registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A result with no Intent data is ignored.
            val data = result.data ?: return@ActivityResultCallback

            val isAdded = data.getBooleanExtra("is_added", false)
            val isDeleted = data.getBooleanExtra("is_deleted", false)
            val isEdited = data.getBooleanExtra("is_edited", false)
            if (isAdded || isDeleted || isEdited) {
                // Marking the end as reached stops the scroll listener from requesting another
                // page during the refresh. It also keeps updateRowsInternal from adding a footer
                // row.
                viewModel.imageSearchEndReached = true
                swipeRefresh.isRefreshing= true
                viewModel.getCustomList(refresh = true)
            }
        }
    })

    fun ExtendedFloatingActionButton.shrinkOnScroll(recycler: RecyclerView) =
        object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(dy <=0)
                    extend()
                else {
                    shrink()
                }
            }
        }.also {
            recycler.addOnScrollListener(it)
        }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createVerifiedDrawable(requireContext())

    }
    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = FrameLayout(requireContext()).also {
            _root = it
        }
        // A missing argument fails here through error(). Later code reads viewModel.screenMode
        // instead of this local value.
        val mode = requireArguments().getString("mode")?.let {
            Modes.valueOf(it)
        } ?: error("mode are required")


        // Only the two DETAILS_ADD modes get an app bar 56 high with a back arrow. The swipe
        // layout's top margin below uses the same 56 so the list starts under it.
        if (mode == Modes.ANIME_DETAILS_ADD ||
            mode == Modes.MANGA_DETAILS_ADD
        ) {

            val appBarLayout = AppBarLayout(requireContext()).also {
                root.addView(it, LayoutHelper.createFrame(-1, 56))
            }

            MaterialToolbar(requireContext()).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setNavigationOnClickListener {
                    requireActivity().onBackPressed()
                }
                appBarLayout.addView(
                    this,
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                setTitle(R.string.add_to_customlist)
            }
        }
        // onMeasure is overridden only to record the width the list gets, so grid cells can size
        // themselves from it.
        _swipeRefresh = object : SwipeRefreshLayout(requireContext()) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            }
        }.also {
            root.addView(
                it,
                LayoutHelper.createFrame(
                    -1,
                    -1,
                    0f,
                    if(mode == Modes.ANIME_DETAILS_ADD ||
                        mode == Modes.MANGA_DETAILS_ADD)
                    56f else 0f,
                    0f,
                    0f
                )

            )
        }


        _recycler = RecyclerView(requireContext()).apply {
            // User-list modes get no top padding and the others get 5dp. The 48dp bottom padding
            // together with clipToPadding = false lets the last rows scroll up into the padded
            // area.
            val padding = if(mode.isUserList())
                0
            else
                5.dpToPx

            setPadding(0, padding, 0, 48.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // Without an item animator, the range inserts and footer removals that the data
            // observer triggers apply at once.
            itemAnimator = null
            layoutAnimation = null
            swipeRefresh.addView(this, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
        }

        _progress = ProgressBar(requireContext()).apply {
            visibility = View.GONE
        }.also {
            root.addView(it,FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
        }

        _errorView = ErrorView(requireContext()).apply {
            visibility = View.GONE
        }.also {
            root.addView(it,FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
        }
        return root
    }

    override fun onDestroyView() {
        // Releases every view the fragment created, and dismisses any snackbar still showing, so
        // nothing outlives the destroyed view.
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
    /**
     * In the MY_ modes the list reloads on every resume unless a request is already running. In
     * the USER_ modes it loads only once per view model, guarded by requestHasBeenSend. No other
     * mode loads anything here.
     */
    override fun onResume() {
        super.onResume()
        if( (viewModel.screenMode == Modes.MY_ANIME_CUSTOM_LIST ||
                    viewModel.screenMode == Modes.MY_MANGA_CUSTOM_LIST) && !viewModel.searching) {
            viewModel.imageSearchEndReached = true
            swipeRefresh.isRefreshing = true
            viewModel.getCustomList(refresh = true)
        }else {

            if ((viewModel.screenMode == Modes.USER_ANIME_CUSTOM_LIST ||
                        viewModel.screenMode == Modes.USER_MANGA_CUSTOM_LIST) &&
                !viewModel.requestHasBeenSend){
                viewModel.requestHasBeenSend = true
                restartPager()
            }

        }

    }


    /**
     * Saves the scroll state of whichever layout manager isUserList selected, under the key that
     * onViewCreated reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (viewModel.screenMode.isUserList()){
            outState.putParcelable(
                "layout-manager-state",
                gridLayoutManager!!.onSaveInstanceState()
            )
        }    else
        {
            outState.putParcelable(
                "layout-manager-state",
                linearLayoutManager!!.onSaveInstanceState()
            )
        }
        super.onSaveInstanceState(outState)
    }
    /**
     * Starts over from an empty list: it clears the results, shows the centered spinner and
     * requests the first page with the default arguments.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView.isGone = true
        recycler.isGone =true
        progress.isGone = false
        // Notifying while the list is empty sets rowCount to 0 before new data arrives, so the
        // adapter never reports rows that are gone.
        listAdapter?.notifyDataSetChanged()
        viewModel.getCustomList()
    }

    // The message only depends on the connection state, not on the error itself.
    private fun getErrorMessage(e: Throwable): String {
        val errorId =
            if (!requireActivity().isConnectedToNetwork()) {
                R.string.error_connection_error
            }
            else {
                R.string.text_request_error
            }
        // Uses root's context, so this works only while the view exists.
        return root.context.getString(errorId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (parentFragment as? MyCustomListFragment)?.fab?.apply {
            //If the RecyclerView is scrolled, shrink the FAB. If not, extend it.
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy <= 0) {
                        extend()
                    } else {
                        shrink()
                    }
                }
            })
            setOnClickListener {
                startForResult.launch(Intent(requireActivity(),CreateCustomListActivity::class.java).apply {
                    // A parent selection of 0 launches creation with is_anime true. Any other
                    // selection, or no parent at all, sends false.
                    val pos = (parentFragment as? MyCustomListFragment)?.currentSelection
                    if(pos == 0)
                        putExtra("is_anime", true)
                    else
                        putExtra("is_anime",false)

                })
            }
            visibility = View.INVISIBLE
        }

        // Every isUserList mode, including the DETAILS_ADD modes, gets a two-column grid. Only
        // ANIME_CUSTOM_LIST and MANGA_CUSTOM_LIST use a single column.
        if(viewModel.screenMode.isUserList()){
            gridLayoutManager = object : GridLayoutManager(view.context, 2){
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }

                recycler.layoutManager = gridLayoutManager
        }
        else {
            linearLayoutManager = object : LinearLayoutManager(view.context){
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            recycler.layoutManager =
                linearLayoutManager
        }

        listAdapter = ListAdapter(requireContext())
        recycler.adapter = listAdapter

        // setOnScrollListener replaces any listener set the same way. The FAB listener above was
        // added with addOnScrollListener, so both run.
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The keyboard is hidden as soon as the user starts dragging the list.
                    activity?.currentFocus?.hideKeyboard()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // GridLayoutManager extends LinearLayoutManager, so one variable covers whichever
                // manager this view created.
                val layoutManager: LinearLayoutManager = linearLayoutManager ?: gridLayoutManager!!
                // When no row is visible the position counts as 0, which skips the load check
                // below.
                val findLastVisibleItemPosition = if(layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION)
                    0 else
                    Math.abs(layoutManager.findLastVisibleItemPosition())

                if (findLastVisibleItemPosition > 0) {
                    val count = layoutManager.itemCount
                    // A load fires when the last visible row is within about seven rows of the
                    // end. For example, with 20 items plus a footer the count is 21, so a load
                    // starts once the last visible position is 15 or more. The searching and
                    // end-reached checks keep the request from being sent twice.
                    if ((findLastVisibleItemPosition + 5) > count - 2 && !viewModel.searching &&
                        !viewModel.imageSearchEndReached
                    ) {
                        viewModel.getCustomList(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })

        // The error view's retry button restarts paging from an empty list.
        errorView.binding.btnTryAgain.setOnClickListener{
            restartPager()
        }

        // The pull gesture has already started the spinner. Marking the end as reached hides the
        // footer and pauses paging until the refreshed data arrives.
        swipeRefresh.setOnRefreshListener{
            viewModel.imageSearchEndReached = true
            viewModel.getCustomList(refresh = true)
        }

        viewModel.data.observe(viewLifecycleOwner,  {
            // On Loading the list and the error view are hidden behind the centered spinner, and
            // any retry snackbar is dismissed.
            if(it is Result.Loading){
                snack?.dismiss()
                progress.isGone = false
                recycler.isGone = true
                errorView.isGone = true
            } else if (it is Result.Success) {
                snack?.dismiss()
                swipeRefresh.isRefreshing = false
                progress.isGone = true
                errorView.isGone = true
                // The first component is the number of items just added, the second is the offset
                // they were loaded from, and the third says whether this was a full refresh.
                val (chatCount, startOffset, isRefresh) = it.data
                if(viewModel.screenMode == Modes.MY_ANIME_CUSTOM_LIST || viewModel.screenMode == Modes.MY_MANGA_CUSTOM_LIST){
                    (parentFragment as? MyCustomListFragment)?.fab?.visibility = View.VISIBLE
                }
                when{
                    // A refresh rebinds everything, and a page of new items is inserted as a
                    // range. When nothing new arrived and the end is reached, only the footer row
                    // is removed.
                    isRefresh -> {
                        recycler.isGone = false
                        listAdapter!!.notifyDataSetChanged()

                    }
                    chatCount != 0 -> {
                        recycler.isGone = false
                        // customListEndRow still holds the old end, because it is read before the
                        // notify call recomputes the rows. For example, with 20 rows and 10 new
                        // items from offset 20, rows 20 to 29 are inserted and the end then
                        // becomes 30.
                        val startRow =
                            if (startOffset == 0)
                                0
                            else
                                listAdapter!!.customListEndRow
                        listAdapter!!.notifyItemRangeInserted(startRow, chatCount)
                    }
                    viewModel.imageSearchEndReached -> {
                        recycler.isGone = false
                        // The argument is the old footer index. It is read before
                        // notifyItemRemoved runs updateRowsInternal, which sets loadingDownRow to
                        // -5 once the end is reached.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                }
                // Even after a Success, an empty result shows the spinner while a search is still
                // running and the empty message once it is not.
                if(viewModel.searching && viewModel.searchResult.isEmpty()){
                    recycler.isGone = true
                    errorView.isGone = true
                    progress.isGone = false
                }
                else if(!viewModel.searching && viewModel.searchResult.isEmpty()){
                    recycler.isGone = true
                    errorView.isGone = false
                    errorView.showEmpty(getEmptyString())
                }

            } else if (it is Result.Error){
                val activity = requireActivity()
                swipeRefresh.isRefreshing = false
                // With no rows loaded, the full-screen error view shows a network error or an
                // unknown error depending on connectivity. With rows already loaded, the rows stay
                // and an indefinite snackbar offers a retry.
                if (viewModel.searchResult.isEmpty()) {
                    recycler.isGone = true
                    progress.isGone = true
                    errorView.isGone = false

                    if (!activity.isConnectedToNetwork())
                        errorView.showNetworkError()
                    else
                        errorView.showUnknownError()
                } else {
                    viewModel.imageSearchEndReached = true
                    // -5 is the value updateRowsInternal uses for "no footer row", so the removal
                    // happens only when a footer was showing.
                    if (listAdapter!!.loadingDownRow != -5)
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

                    val errorMessage = getErrorMessage(it.exception)
                    snack =
                        Snackbar.make(
                            root,
                            errorMessage,
                            Snackbar.LENGTH_INDEFINITE
                        ).apply {
                            this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                                gravity = Gravity.LEFT
                            }
                            // Retry undoes the error state in order. It clears the end flag,
                            // recomputes rows so the footer gets an index, inserts and scrolls to
                            // that footer, and then requests the next page from
                            // nextImagesSearchOffset.
                            setAction(R.string.action_retry) {
                                viewModel.imageSearchEndReached = false
                                listAdapter!!.updateRowsInternal()
                                listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                                if(viewModel.screenMode.isUserList()){
                                    gridLayoutManager?.scrollToPosition(listAdapter!!.loadingDownRow)

                                }
                                else {
                                    linearLayoutManager?.scrollToPosition(
                                        listAdapter!!.loadingDownRow
                                    )
                                }
                                viewModel.getCustomList(viewModel.nextImagesSearchOffset)
                            }
                            show()
                        }
                }
            }
        })
        // Only like failures are visible to the user, as a toast with the backend message parsed
        // with Gson. Loading and Success do nothing.
        viewModel.likeAction.observe(viewLifecycleOwner, EventObserver {
            if(it is Result.Loading){

            }
            else if (it is Result.Success){

            }
            else if (it is Result.Error){
                val message = it.exception.getBackendErrorMessageIfAvailable(gson)
                activity?.toast(message)
            }
        })
        // Adding an item shows a long snackbar on success. On failure the snackbar shows the
        // backend message for 10000 ms, a custom duration that Snackbar.make accepts.
        viewModel.addToListAction.observe(viewLifecycleOwner, EventObserver {
            if(it is Result.Loading){

            }
            else if (it is Result.Success){

                snack =
                    Snackbar.make(
                        root,
                        root.context.getString(com.meltavex.android.R.string.added_to_customlist),
                        Snackbar.LENGTH_LONG
                    ).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                            gravity = Gravity.LEFT
                        }
                       show()
                    }
            }
            else if (it is Result.Error){
                val message = it.exception.getBackendErrorMessageIfAvailable(gson)

                snack =
                    Snackbar.make(
                        root,
                        message,
                        10000
                    ).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                            gravity = Gravity.LEFT
                        }

                       show()
                    }
            }
        })
        // Mirrors the add handler for removals, with the remove message on success and the backend
        // message for 10000 ms on failure.
        viewModel.removeToListAction.observe(viewLifecycleOwner, EventObserver {
            if(it is Result.Loading){

            }
            else if (it is Result.Success){

                snack =
                    Snackbar.make(
                        root,
                        root.context.getString(com.meltavex.android.R.string.remove_from_customlist),
                        Snackbar.LENGTH_LONG
                    ).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                            gravity = Gravity.LEFT
                        }
                       show()
                    }
            }
            else if (it is Result.Error){
                val message = it.exception.getBackendErrorMessageIfAvailable(gson)

                snack =
                    Snackbar.make(
                        root,
                        message,
                        10000
                    ).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                            gravity = Gravity.LEFT
                        }

                       show()
                    }
            }
        })


        // With saved state only the scroll position is restored. Otherwise visibility is set from
        // what the view model already holds, so a recreated view over existing results shows them
        // at once.
        if (savedInstanceState != null) {

            if(viewModel.screenMode.isUserList()){
                gridLayoutManager?.onRestoreInstanceState(savedInstanceState.getParcelable("layout-manager-state"))
            }
            else {
                linearLayoutManager?.onRestoreInstanceState(savedInstanceState.getParcelable("layout-manager-state"))
            }
        } else {
            if (viewModel.searching && viewModel.searchResult.isEmpty()){
                progress.isGone = false
                recycler.isGone = true
                errorView.isGone = true
            }
            else if (viewModel.searchResult.isEmpty()){
                progress.isGone = true
                recycler.isGone = true
                errorView.isGone = false
                errorView.showEmpty(getEmptyString())
            }
            else if(viewModel.searchResult.isNotEmpty()){
                progress.isGone = true
                errorView.isGone = true
                recycler.isGone = false

            }
            // Builds the adapter's row ranges from the current results so existing items are bound
            // right away.
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fixed text passed to errorView.showEmpty whenever a finished load leaves the list empty.
     */
    fun getEmptyString(): String {

        return "\u0627\u0644\u0642\u0627\u0626\u0645\u0629 \u0641\u0627\u0631\u063a\u0629"
    }

    /**
     * True for six of the eight modes. Only ANIME_CUSTOM_LIST and MANGA_CUSTOM_LIST return false,
     * and only they get the linear layout, StackCell rows and the 5dp top padding.
     */
    fun Modes.isUserList(): Boolean{
        return this == Modes.MY_ANIME_CUSTOM_LIST ||
                this == Modes.MY_MANGA_CUSTOM_LIST ||
                this == Modes.USER_ANIME_CUSTOM_LIST ||
                this == Modes.USER_MANGA_CUSTOM_LIST ||
                this == Modes.ANIME_DETAILS_ADD ||
                this == Modes.MANGA_DETAILS_ADD
    }
    /**
     * Items fill the rows from customListStartRow up to, but not including, customListEndRow, and
     * an optional loading footer sits at loadingDownRow. The value -5 marks a range or footer that
     * is absent. Every notify override first calls updateRowsInternal, so rowCount matches
     * searchResult before RecyclerView reads it.
     */
    inner class ListAdapter(val context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0

        var customListStartRow = -5
        var customListEndRow = -5

        var loadingDownRow = -5

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = rowCount

        /**
         * Item rows use the item's id as their stable id. Any other row, which can only be the
         * footer, returns the constant 2.
         */
        override fun getItemId(position: Int): Long {
            return when {
                position in customListStartRow until customListEndRow -> {
                    viewModel.searchResult[position - customListStartRow].id.toLong()
                }
                else ->{
                    2L
                }
            }
        }

        /**
         * View types are 3 for UserStackCell, 0 for StackCell and 1 for the loading footer.
         * onCreateViewHolder must handle exactly these values.
         */
        override fun getItemViewType(position: Int): Int {
            return when{
                position in customListStartRow until customListEndRow -> {
                    if (viewModel.screenMode.isUserList())
                        3
                    else
                        0
                }
                else ->{
                    1
                }
            }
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

        /**
         * Only item rows are bound. The footer needs no data.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when {
                position in customListStartRow until customListEndRow -> {

                    if (viewModel.screenMode.isUserList()) {
                        val view = holder.itemView as UserStackCell
                        view.setTag(position)
                        // Grid cells size themselves from the measured list width, which is why
                        // onMeasure records availableWidth.
                        view.setSize(availableWidth)
                        view.setData(viewModel.searchResult[position - listAdapter!!.customListStartRow])
                    }
                    else {
                        val view = holder.itemView as StackCell
                        view.setTag(position)
                        view.setData(viewModel.searchResult[position - listAdapter!!.customListStartRow])
                    }
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> StackCell(context, loggedUser).apply {
                    delegate = (object :
                        StackCell.StackCellDelegate {
                        override fun didPressAuthor(model: CustomListItem) {
                            // Tapping the author opens the user's own profile only when the ids
                            // match and the user is authenticated. Otherwise it opens the author's
                            // public profile.
                            if((loggedUser.user_id == model.user_id) && prefs.authenticated().get())
                                startActivity(ProfileActivity.newIntent(requireActivity()))
                            else
                                startActivity(PeopleProfileActivity.newIntent(requireActivity(), model.user_id))
                        }

                        override fun didPressItem(model: CustomListItem) {
                            val activity = CustomListDetailsActivity.newIntent(this@ListAdapter.context, model)
                            startActivity(activity)
                        }

                        override fun didPressLike(model: CustomListItem) {
                            viewModel.like(model)
                        }
                    })
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                       )
                }
                3 -> UserStackCell(context, viewModel.screenMode, loggedUser).apply {
                    delegate = (object : UserStackCell.UserStackCellDelegate {
                        override fun didPressItem(model: CustomListItem) {
                            val activity = CustomListDetailsActivity.newIntent(this@ListAdapter.context, model)
                            startActivity(activity)
                        }

                        override fun didPressLike(model: CustomListItem) {
                            viewModel.like(model)
                        }

                        override fun onCheckClick(
                            view: UserStackCell,
                            model: CustomListItem
                        ) {
                            // The cell is updated before the request is sent: the checked state is
                            // flipped, anime_exist_in_list gets the string "True" or "false", and
                            // the cell is redrawn. The outcome then arrives through
                            // addToListAction or removeToListAction.
                            val checked = !model.isChecked
                            model.anime_exist_in_list = if (checked) "True" else "false"
                            view.setChecked(checked, true)
                            viewModel.addOrRemove(model)
                        }
                    })
                }
                1 ->{
                  LoadingFooterCell(context).apply {
                     layoutParams =
                        RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                   }
                 }

                else -> error("not supported viewType")
            }
            // Every view type is wrapped in the same holder class, since binding goes through the
            // view itself.
            return RecyclerListView.Holder(view)

        }
        /**
         * Example: 12 results with more pages to come give rows 0 to 11 for items, the footer at
         * 12, and rowCount 13. With the end reached, rowCount is 12 and the footer is -5. An empty
         * list sets every marker to -5 and rowCount to 0, so no footer shows even while more data
         * is expected.
         */
        fun updateRowsInternal() {
            rowCount = 0


            val hasResult =viewModel.searchResult.isNotEmpty()
            if (hasResult) {
                customListStartRow = rowCount
                rowCount += viewModel.searchResult.size
                customListEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount++
                }
                else
                    loadingDownRow = -5
            } else {
                loadingDownRow = -5
                customListStartRow = -5
                customListEndRow = -5
            }
        }

    }
}
