/*
 * Shows a paged list of characters, or of groups in SEE_MORE_GROUP_CHARACTERS mode, as a grid or,
 * in the popular mode, as a vertical list, with every view built in code. onCreateView reads a
 * Modes value from the arguments and builds the toolbar, the search field, the swipe-to-refresh
 * container and a measuring FrameLayout that works out card width and grid span count.
 * onViewCreated then attaches the layout manager, ListAdapter, paging scroll listener and LiveData
 * observers. The view model owns searchResult, groupSearchResult and the paging flags, and the
 * adapter's notify overrides rebuild their row ranges from those lists, so a list must change
 * before the matching notify call. CharacterCell draws one card, and the two top-level functions
 * handle the filter menu choice and a long press on a card.
 */
package com.meltavex.android.ui.character

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Group
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper.createFrame
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.isConnectedToNetwork

import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import reactivecircus.flowbinding.appcompat.QueryTextEvent
import reactivecircus.flowbinding.appcompat.queryTextEvents

import uy.kohesive.injekt.injectLazy

import kotlin.math.abs

class CharacterListFragment : Fragment() {

	/**
	 * Internal so that handleMenuItemClick can read the filter preference and start a reload; the
	 * factory receives this fragment.
	 */
	internal val viewModel by viewModels<CharacterListViewModel> { CharacterListViewModel.ViewModelFactory(this) }
	private val gson: Gson by injectLazy()

	/**
	 * Both values are recomputed from the container width in the list container's onMeasure and
	 * read by the span lookup and onBindViewHolder, so these starting values only hold until the
	 * first measure pass.
	 */
	private var itemsPerRow = 3
	private var itemSize = 100

	/**
	 * View references are set in onCreateView and onViewCreated and cleared in onDestroyView, so
	 * the many !! uses below are only valid between those callbacks.
	 */
	var root: FrameLayout? = null
	var swipeRefresh: SwipeRefreshLayout? = null
	var recycler: RecyclerView? = null
	var progress: ProgressBar? = null
	var errorView: ErrorView? = null
	var searchView: SearchView? = null
	var resultActivityKey: String? = null
	@JvmField
	var listAdapter: ListAdapter? = null
	private var snack: Snackbar? = null
	private var loadingDialog: LoadingDialog? = null
	/**
	 * Only one of the two managers is created, chosen by mode, and the scroll code picks whichever
	 * exists with `gridLayoutManager ?: linearLayoutManager!!`.
	 */
	var gridLayoutManager: GridLayoutManager? = null
	var linearLayoutManager: LinearLayoutManager? = null

	/**
	 * Clears the loaded rows and shows the spinner before asking for the first page again. Setting
	 * imageSearchEndReached makes updateRowsInternal leave out the loading footer, and it stops
	 * the scroll listener from requesting further pages while the first one is in flight.
	 */
	private fun restartPager() {
		viewModel.searchResult.clear()
		viewModel.imageSearchEndReached = true

		errorView!!.isVisible = false
		recycler!!.isVisible = false
		progress!!.isVisible = true

		// The notify recomputes the row ranges from the now-empty list, so rowCount drops to 0
		// before the new request starts.
		listAdapter?.notifyDataSetChanged()
		viewModel.getCharacters()
	}

	/**
	 * Picks which of spinner, list and error view is visible. With nothing loaded it shows the
	 * spinner while a request runs and the empty message otherwise; with characters and no groups
	 * it shows the list. When groupSearchResult has items no branch matches and visibility stays
	 * as it was.
	 */
	private fun updateSearchInterface() {
		when {
			viewModel.searching
					&& viewModel.searchResult.isEmpty()
					&& viewModel.groupSearchResult.isEmpty() -> {
				progress!!.isVisible = true
				recycler!!.isVisible = false
				errorView!!.isVisible = false
			}

			viewModel.searchResult.isEmpty()
					&& viewModel.groupSearchResult.isEmpty() -> {
				progress!!.isVisible = false
				recycler!!.isVisible = false
				errorView!!.isVisible = true
				errorView!!.showEmpty(getEmptyString())
			}

			viewModel.searchResult.isNotEmpty()
					&& viewModel.groupSearchResult.isEmpty() -> {
				progress!!.isVisible = false
				errorView!!.isVisible = false
				recycler!!.isVisible = true
			}

		}

		// Runs in every case so the row ranges match the current lists.
		listAdapter?.notifyDataSetChanged()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val frameLayout = FrameLayout(requireContext()).also {
			root = it
		}

		// The mode is required: a missing argument throws through error(), and a name that is not
		// a Modes constant throws from valueOf.
		val mode = requireArguments().getString(KEY_MODE)?.let { Modes.valueOf(it) }
			?: error("mode required")

		// Every mode except USER_FAV_CHARACTER gets a 56dp app bar with a back button. A null
		// toolbar tells the swipe-refresh setup below to drop its top offset.
		val toolbar = when (mode) {
			Modes.USER_FAV_CHARACTER -> null
			else -> {
				val appBarLayout = AppBarLayout(requireContext()).also { frameLayout.addView(it, createFrame(-1, 56)) }
				MaterialToolbar(requireContext()).apply {
					setNavigationIcon(R.drawable.ic_arrow_back_24dp)
					setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

					// Only the popular list gets the filter item, and its id 0 is the value
					// handleMenuItemClick checks for.
					if (mode == Modes.MOST_POPLAR_CHARACTERS) {
						val item = menu.add(Menu.NONE, 0, 0, "فلتر") as MenuItemImpl
						item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
						item.setIcon(R.drawable.ic_bxl_filter)
						item.iconTintList = ColorStateList.valueOf(
							requireContext().getColorFromAttr(R.attr.toolbarIconColor)
						)

						setOnMenuItemClickListener(CharacterListMenuClickListener(this@CharacterListFragment))
					}
				}.also { appBarLayout.addView(it, createFrame(MATCH_PARENT, MATCH_PARENT)) }
			}
		}

		// In every branch that uses toolbar!! the toolbar exists, because only USER_FAV_CHARACTER
		// has none and it falls to else.
		when (mode) {
			Modes.POST_POLL_CHARACTER_SEARCH_SELECTION -> {
				searchView = SearchView(requireContext()).apply {
					imeOptions = EditorInfo.IME_ACTION_SEARCH
					queryHint = "أدخل اسم الشخصية..."
					// Keeps the field expanded, hides the magnifier icon and replaces the search
					// plate background with a transparent one.
					setIconifiedByDefault(false)
					findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon).apply {
						isVisible = false
						setImageDrawable(null)
					}
					findViewById<View>(androidx.appcompat.R.id.search_plate)
						.background = ColorDrawable(requireContext().getCompatColor(android.R.color.transparent))
				}

				toolbar!!.addView(searchView!!, createFrame(-1, 48))
			}

			Modes.MANGA_SEE_MORE_MAIN_SUPPORT_CHARACTERS,
			Modes.SEE_MORE_MAIN_SUPPORT_CHARACTERS,
			Modes.SEE_MORE_GROUP_CHARACTERS -> {
				toolbar!!.title = arguments?.getString(KEY_TITLE)
			}

			Modes.MY_FAV_CHARACTERS -> toolbar!!.setTitle(R.string.nav_fav_characters_title)

			Modes.MOST_POPLAR_CHARACTERS -> toolbar!!.setTitle(R.string.nav_top_characters_title)

			// This mode reads the literal "title" key rather than KEY_TITLE, and requireArguments
			// throws when there are no arguments.
			Modes.HOME_MORE_CHARACTERS -> toolbar!!.title = requireArguments().getString("title")

			else -> Unit
		}

		swipeRefresh = SwipeRefreshLayout(requireContext()).also {
			// The 56dp top offset matches the app bar height, so the list starts below the
			// toolbar.
			frameLayout.addView(it, createFrame(MATCH_PARENT, MATCH_PARENT, 0f, if (toolbar != null) 56f else 0f, 0f, 0f))
		}
		// A FrameLayout that derives grid geometry from its own width during measure and lays its
		// children out by gravity.
		val listContainer = object : FrameLayout(requireContext()) {
			private var ignoreLayout = false
			private var lastNotifyWidth = 0
			private var lastItemSize = 0

			override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
				val height = View.MeasureSpec.getSize(heightMeasureSpec)
				val width = View.MeasureSpec.getSize(widthMeasureSpec)
				// Four columns when the grid_list_x3 resource is above 3, otherwise three.
				itemsPerRow = if (resources.getInteger(R.integer.grid_list_x3) > 3) {
					4
				} else {
					3
				}

				// Setting the span count below makes the RecyclerView request a layout, which
				// travels up to this container; ignoreLayout makes requestLayout return early so
				// that request stops here during measure.
				ignoreLayout = true
				// Example at 3x density with a 1080px width and three columns: 12dp is 36px and
				// 10dp is 30px, so itemSize = (1080 - 66) / 3 = 338. The 12dp equals the
				// recycler's 6dp left and right padding.
				itemSize = (width - getDpToPx(12) - getDpToPx(10)) / itemsPerRow
				if (lastItemSize != itemSize) {
					lastItemSize = itemSize
					// Posted rather than run inline so the rebind happens after this measure pass.
					// Payload 1 makes the visible cells rebind and pick up the new itemSize. This
					// three-argument overload is not one of the adapter's overrides, so it does
					// not recompute the row ranges.
					AndroidUtilities.runOnUIThread {
						listAdapter?.notifyItemRangeChanged(0, listAdapter!!.itemCount, 1)
					}
				}
				// Span count is the row width in pixels. In the example, 338 * 3 + 15 * 2 = 1044,
				// and the span lookup gives each card itemSize plus the gap, except the last card
				// in a row, so each row adds up to exactly 1044.
				val totalSpace = itemSize * itemsPerRow + getDpToPx(ITEM_HORIZONTAL_SPACING) * (itemsPerRow - 1)
				// A width too small for the padding makes itemSize negative. For example, width 0
				// gives (0 - 66) / 3 = -22 and a total of -66 + 30 = -36, which is skipped so the
				// span count stays positive.
				if (totalSpace >= 1) {
					gridLayoutManager?.spanCount = totalSpace
				}

				ignoreLayout = false
				// Children are measured at the container's exact height and width, minus their
				// margins.
				val heightPadding = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
				setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightPadding))
				val count = childCount
				for (i in 0 until count) {
					val child = getChildAt(i)
					if (child != null && child.visibility != GONE) {
						measureChildWithMargins(child, widthMeasureSpec, 0, heightPadding, 0)
					}
				}
			}

			override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
				val width = right - left
				// A width change rebuilds all rows so the cards rebind with the new size.
				if (lastNotifyWidth != width) {
					lastNotifyWidth = width
					listAdapter?.notifyDataSetChanged()
				}

				val count = childCount
				for (i in 0 until count) {
					val child = getChildAt(i)
					if (child.visibility == GONE) {
						continue
					}

					val lp = child.layoutParams as LayoutParams
					val width = child.measuredWidth
					val height = child.measuredHeight
					var gravity = lp.gravity
					// -1 means no gravity was set on the child, and it is then placed at the top
					// left.
					if (gravity == -1) {
						gravity = Gravity.TOP or Gravity.LEFT
					}
					val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
					// Masking drops the relative bit, so START and END are placed as LEFT and
					// RIGHT whatever the layout direction is.
					val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
					val childLeft = when (horizontalGravity) {
						Gravity.CENTER_HORIZONTAL -> (right - left - width) / 2 + lp.leftMargin - lp.rightMargin
						Gravity.RIGHT -> right - left - width - lp.rightMargin - paddingRight
						else -> paddingLeft + lp.leftMargin
					}
					val childTop = when (verticalGravity) {
						Gravity.TOP -> paddingTop + lp.topMargin
						Gravity.CENTER_VERTICAL -> (bottom - paddingBottom - top - height) / 2 + lp.topMargin - lp.bottomMargin
						Gravity.BOTTOM -> bottom - paddingBottom - top - height - lp.bottomMargin
						else -> lp.topMargin
					}
					child.layout(childLeft, childTop, childLeft + width, childTop + height)
				}
			}

			// Swallows layout requests raised while onMeasure is changing the span count.
			override fun requestLayout() {
				if (ignoreLayout) {
					return
				}
				super.requestLayout()
			}
		}
		swipeRefresh!!.addView(
			listContainer,
			createFrame(MATCH_PARENT, MATCH_PARENT)
		)

		recycler = RecyclerView(requireContext(), null).also {
			// The popular list gets no side padding. The grid's 6dp on each side is the 12dp that
			// onMeasure subtracts from the width.
			if (viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS) {
				it.setPadding(0, getDpToPx(8), 0, getDpToPx(4))
			} else {
				it.setPadding(getDpToPx(6), getDpToPx(8), getDpToPx(6), getDpToPx(4))
			}
			it.clipToPadding = false
			it.isHorizontalScrollBarEnabled = false
			it.isVerticalScrollBarEnabled = false
			// With no item animator, inserts and removals apply at once without animation.
			it.itemAnimator = null
			it.layoutAnimation = null
		}.also {
			listContainer.addView(
				it,
				createFrame(MATCH_PARENT, MATCH_PARENT)
			)
		}

		// Spinner and error view sit centred on the root above the swipe-refresh container, and
		// both start hidden.
		progress = ProgressBar(requireContext()).also {
			it.isVisible = false
			frameLayout.addView(it, createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
		}.also {
			errorView = ErrorView(requireContext()).apply {
				isVisible = false
				frameLayout.addView(this, createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
			}
		}

		return frameLayout
	}

	/**
	 * Drops every view reference and closes the snackbar and loading dialog. The loaded results
	 * live in the view model and survive a rebuilt view.
	 */
	override fun onDestroyView() {
		root = null
		swipeRefresh = null
		recycler = null
		progress = null
		errorView = null
		listAdapter = null
		searchView = null
		gridLayoutManager = null
		linearLayoutManager = null

		snack?.dismiss()
		snack = null

		dismissLoadingDialog()

		super.onDestroyView()
	}

	override fun onResume() {
		super.onResume()

		// The flag lives in the view model, so the first page loads once per view model, and a
		// resume or recreated view does not reload it.
		if (viewModel.requestHasBeenSend.not()) {
			viewModel.requestHasBeenSend = true
			restartPager()
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Saves the scroll state of whichever manager exists, and onViewCreated restores it. If
		// neither exists, null is stored.
		val state = gridLayoutManager?.onSaveInstanceState()
			?: linearLayoutManager?.onSaveInstanceState()

		outState.putParcelable("layout-manager-state", state)
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		resultActivityKey = arguments?.getString(KEY_MODEL_KEY)
		// searchView exists only in POST_POLL_CHARACTER_SEARCH_SELECTION, so other modes skip this
		// chain. Only submitted queries pass, a repeat of the same text is ignored, and each query
		// loads from offset 1 with force. The flow is collected on the view lifecycle scope and
		// stops with the view.
		searchView
			?.queryTextEvents()
			?.filterIsInstance<QueryTextEvent.QuerySubmitted>()
			?.distinctUntilChangedBy { it.queryText }
			?.onEach {
				viewModel.getCharacters(offset = 1, searchText = it.queryText.toString(), force = true)
			}
			?.launchIn(viewLifecycleOwner.lifecycleScope)

		when (viewModel.screenMode) {
			Modes.MOST_POPLAR_CHARACTERS -> {
				linearLayoutManager = object : LinearLayoutManager(requireContext()) {}.also {
					recycler!!.layoutManager = it
					recycler!!.addItemDecoration(ItemSpacingDecorator(getDpToPx(SPACING)))
				}
			}

			else -> {
				// The starting span count of 100 is replaced by the pixel span count worked out in
				// the list container's onMeasure.
				gridLayoutManager = object : GridLayoutManager(requireContext(), 100) {}.also {
					recycler!!.layoutManager = it
				}.also {
					it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
						// The footer (view type 1) takes the full row. A card takes itemSize plus
						// the gap unless it is in the last column. Grid modes have
						// charactersStartRow 0, so position % itemsPerRow is the column: with
						// three columns, positions 0 and 1 get 353 and position 2 gets 338.
						override fun getSpanSize(position: Int): Int {
							return if (listAdapter != null && listAdapter!!.getItemViewType(position) == 1) {
								gridLayoutManager!!.spanCount
							} else {
								itemSize + if (position % itemsPerRow != itemsPerRow - 1) {
									getDpToPx(ITEM_HORIZONTAL_SPACING)
								} else {
									0
								}
							}
						}
					}
				}
			}
		}

		listAdapter = ListAdapter(requireContext())
		recycler!!.adapter = listAdapter
		recycler!!.setOnScrollListener(
			object : RecyclerView.OnScrollListener() {
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
					// The keyboard closes as soon as the user starts dragging the list.
					if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
						activity?.currentFocus?.hideKeyboard()
					}
				}

				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					// Despite its name, this holds the last visible adapter position, or 0 when
					// nothing is visible.
					val visibleItemCount = (gridLayoutManager ?: linearLayoutManager!!).run {
						if (findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
							0
						} else {
							abs((gridLayoutManager ?: linearLayoutManager!!).findLastVisibleItemPosition())
						}
					}
					if (visibleItemCount > 0) {
						val totalItemCount = (gridLayoutManager ?: linearLayoutManager!!).itemCount
						// Loads the next page when the last visible position is greater than total
						// - 7. With 40 rows it fires once position 33 is visible. It never fires
						// while a request runs or after the end is reached.
						if (visibleItemCount + 5 > totalItemCount - 2
							&& !viewModel.searching && viewModel.imageSearchEndReached.not()
						) {
							viewModel.getCharacters(offset = viewModel.nextImagesSearchOffset, searchText = viewModel.query)
						}
					}
				}
			}
		)

		// Retry rebuilds from the first page, the same as the first load.
		errorView!!.binding.btnTryAgain.setOnClickListener { restartPager() }
		swipeRefresh!!.setOnRefreshListener {
			// Marking the end reached hides the footer and blocks scroll paging while the refresh
			// request runs.
			viewModel.imageSearchEndReached = true
			viewModel.getCharacters(searchText = viewModel.query, refresh = true)
		}
		// Drives all visibility from the load result. Loading hides the list, Success inserts or
		// rebuilds rows, and Error shows either a full-screen error or, when rows are already
		// shown, a snackbar.
		viewModel.data.observe(viewLifecycleOwner) { result ->
			when (result) {
				is Result.Loading -> {
					snack?.dismiss()
					progress!!.isVisible = true
					recycler!!.isVisible = false
					errorView!!.isVisible = false
					listAdapter!!.notifyDataSetChanged()
				}

				is Result.Success -> {
					snack?.dismiss()
					swipeRefresh!!.isRefreshing = false
					progress!!.isVisible = false
					errorView!!.isVisible = false
					// count is the number of new rows, start is where the page began, and
					// isFullRefresh asks for a full rebuild.
					val (count, start, isFullRefresh) = result.data

					when {
						isFullRefresh -> {
							listAdapter!!.notifyDataSetChanged()
						}

						count != 0 -> {
							recycler!!.isVisible = true
							// The argument is read before the notify recomputes the rows, so it is
							// the old end row. For example, with 30 cards at rows 0 to 29, 20 new
							// cards are inserted at 30, and the recompute then moves
							// charactersEndRow to 50.
							val offset = if (start == 0) 0 else listAdapter!!.charactersEndRow
							listAdapter!!.notifyItemRangeInserted(offset, count)
						}

						// nothing new was loaded, so the loading footer goes
						viewModel.imageSearchEndReached -> {
							recycler!!.isVisible = true
							// loadingDownRow is read before the recompute, so this is the old
							// footer position, and with the end reached the recompute drops the
							// footer.
							listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
						}
					}

					when {
						// Once the rows are updated, empty lists show the spinner while a search
						// runs and the empty message otherwise.
						viewModel.searching
								&& viewModel.searchResult.isEmpty()
								&& viewModel.groupSearchResult.isEmpty() -> {
							recycler!!.isVisible = false
							errorView!!.isVisible = false
							progress!!.isVisible = true
						}

						viewModel.searching.not()
								&& viewModel.searchResult.isEmpty()
								&& viewModel.groupSearchResult.isEmpty() -> {
							recycler!!.isVisible = false
							errorView!!.isVisible = true
							errorView!!.showEmpty(getEmptyString())
						}
					}
				}

				is Result.Error -> {
					swipeRefresh!!.isRefreshing = false

					// With nothing loaded the error fills the screen, and connectivity decides
					// whether it shows the network or the unknown error.
					if (viewModel.searchResult.isEmpty() && viewModel.groupSearchResult.isEmpty()) {
						recycler!!.isVisible = false
						progress!!.isVisible = false
						errorView!!.isVisible = true

						if (requireActivity().isConnectedToNetwork().not()) {
							errorView!!.showNetworkError()
						} else {
							errorView!!.showUnknownError()
						}
					} else {
						// Setting the end flag before the notify removes the footer row at its old
						// position and stops paging until a retry.
						viewModel.imageSearchEndReached = true
						listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
						// An indefinite snackbar stays until the next Loading or Success dismisses
						// it, or the view is destroyed. Its retry calls getCharacters with default
						// arguments.
						snack = Snackbar.make(
							root!!,
							root!!.context.getString(
								if (requireActivity().isConnectedToNetwork().not()) {
									R.string.error_connection_error
								} else {
									R.string.text_request_error
								}
							),
							Snackbar.LENGTH_INDEFINITE
						).apply {
							this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
							setAction(R.string.action_retry) { viewModel.getCharacters() }
							show()
						}
					}
				}
			}
		}
		// Success carries the removed item's list index, and the adapter position is that index
		// plus charactersStartRow. When nothing remains, updateSearchInterface shows the empty
		// state instead. For RecyclerView to accept the removal, the recomputed row count must be
		// one less than before.
		viewModel.removeCharacterAction.observe(viewLifecycleOwner, EventObserver { result ->
			when (result) {
				is Result.Error -> {
					dismissLoadingDialog()

					val message = result.exception.getBackendErrorMessageIfAvailable(gson)
					activity?.toast(message)
				}

				Result.Loading -> {
					showLoadingDialog()
				}

				is Result.Success -> {
					dismissLoadingDialog()

					if (viewModel.searchResult.isEmpty()
						&& viewModel.groupSearchResult.isEmpty()
					) {
						updateSearchInterface()
					} else {
						val adapterPosition = result.data + listAdapter!!.charactersStartRow
						listAdapter?.notifyItemRemoved(adapterPosition)
					}
				}
			}
		})
		// Success carries one or two list indices whose order changed, and -1 as the second means
		// only one. Only the visible holders are rebound directly: with charactersStartRow 0,
		// indices 2 and 5 rebind positions 2 and 5 if they are on screen, and other rows bind
		// normally when scrolled into view.
		viewModel.changeCharacterOrderAction.observe(viewLifecycleOwner, EventObserver { result ->
			when (result) {
				Result.Loading -> {
					showLoadingDialog()
				}

				is Result.Error -> {
					dismissLoadingDialog()

					activity?.toast(R.string.text_request_error)
				}

				is Result.Success -> {
					dismissLoadingDialog()

					val (first, second) = result.data
					var characterIndex = first + listAdapter!!.charactersStartRow
					val holder = recycler!!.findViewHolderForAdapterPosition(characterIndex)
					if (holder != null) {
						listAdapter?.onBindViewHolder(holder, characterIndex)
					}
					if (second != -1) {
						characterIndex = second + listAdapter!!.charactersStartRow
						val holder2 = recycler!!.findViewHolderForAdapterPosition(characterIndex)
						if (holder2 != null) {
							listAdapter?.onBindViewHolder(holder2, characterIndex)
						}
					}
				}
			}
		})

		// Restored state goes to whichever manager exists. A fresh start sets visibility from the
		// current lists instead.
		if (savedInstanceState != null) {
			val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
			gridLayoutManager?.onRestoreInstanceState(state)
			linearLayoutManager?.onRestoreInstanceState(state)
		} else {
			updateSearchInterface()
		}
	}

	/**
	 * An exhaustive when over Modes with no else, so adding a mode will not compile until it gets
	 * an empty-state text here.
	 */
	fun getEmptyString() = when (viewModel.screenMode) {
		Modes.MANGA_SEE_MORE_MAIN_SUPPORT_CHARACTERS,
		Modes.SEE_MORE_MAIN_SUPPORT_CHARACTERS,
		Modes.SEE_MORE_GROUP_CHARACTERS,
		Modes.MY_FAV_CHARACTERS,
		Modes.MOST_POPLAR_CHARACTERS,
		Modes.USER_FAV_CHARACTER,
		Modes.HOME_MORE_CHARACTERS -> "القائمة فارغة"
		Modes.POST_POLL_CHARACTER_SEARCH_SELECTION -> "لا توجد نتائج"
	}

	/**
	 * Exceptions from dismiss are ignored, and the field is cleared whenever a dialog was held.
	 */
	private fun dismissLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog!!.dismiss()
			} catch (e: Exception) {
			}
			loadingDialog = null
		}
	}

	private fun showLoadingDialog() {
		// Closes any previous dialog first, so at most one dialog is tracked at a time.
		dismissLoadingDialog()

		loadingDialog = LoadingDialog(requireActivity(), false, 0.6f).also {
			it.show()
		}
	}

	/**
	 * Maps adapter positions onto the view model's lists, with -5 marking a section that is
	 * absent. Group mode has group rows and then a footer. The popular mode has a header row
	 * holding the first three characters, then one row per remaining character, then a footer.
	 * Other modes have character cards and then a footer.
	 */
	inner class ListAdapter(val context: Context) :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		var rowCount = 0
		var topCharacterHeaderStartRow = -5
		var topCharacterHeaderEndRow = -5
		var charactersStartRow = -5
		var charactersEndRow = -5
		var loadingDownRow = -5

		/**
		 * View types: 0 is a grid card, 1 the loading footer, 2 the popular header and 3 a popular
		 * row.
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val view: View
			when (viewType) {
				0 -> {
					view = viewModel.screenMode.let { mode ->
						CharacterCell(context, mode).also { characterCell ->
							characterCell.delegate = CharacterListItemDelegate(this@CharacterListFragment, this)
						}
					}
				}

				1 -> {
					view = LoadingFooterCell(context)
					view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
				}

				2 -> {
					view = TopCharacterHeaderCell(context).apply {
						delegate = TopCharacterHeaderDelegate(this@CharacterListFragment)
					}
				}

				3 -> {
					view = TopCharacterCell(context, 12).apply {
						delegate = OpenCharacterDelegate(this@CharacterListFragment)
					}

				}

				else -> error("not supported viewType")
			}
			// In the popular mode every row type is full width with wrap-content height.
			if (viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS) {
				val default = RecyclerView.LayoutParams.MATCH_PARENT
				val height = RecyclerView.LayoutParams.WRAP_CONTENT
				view.layoutParams = RecyclerView.LayoutParams(default, height)
			}
			return RecyclerListView.Holder(view)
		}

		/**
		 * Footer rows bind nothing. Popular rows skip the three characters shown in the header:
		 * with charactersStartRow 1, position 1 shows searchResult[3].
		 */
		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			when {
				holder.itemViewType == 2 -> {
					(holder.itemView as TopCharacterHeaderCell).setData(viewModel.searchResult.take(3))
				}

				holder.itemViewType == 3
						&& position >= charactersStartRow
						&& position < charactersEndRow -> {
					(holder.itemView as TopCharacterCell).setData(
						viewModel.searchResult[position - charactersStartRow + 3]
					)
				}

				position >= charactersStartRow
						&& position < charactersEndRow -> {
					(holder.itemView as CharacterCell).also {
						// The tag holds the adapter position, and setItemSize applies the width
						// last computed in onMeasure.
						it.tag = position
						it.setItemSize(itemSize)
						when (viewModel.screenMode) {
							Modes.SEE_MORE_GROUP_CHARACTERS -> {
								it.setData(viewModel.groupSearchResult[position - charactersStartRow])
							}

							else -> {
								it.setData(viewModel.searchResult[position - charactersStartRow])
							}
						}
					}
				}
			}
		}

		override fun getItemCount(): Int = rowCount

		/**
		 * A position outside the character range gets the footer type 1. In the popular mode,
		 * position 0 is the header.
		 */
		override fun getItemViewType(position: Int): Int {
			return when {
				viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS -> {
					when {
						position == 0 -> 2
						position >= charactersStartRow
								&& position < charactersEndRow -> 3
						else -> 1
					}
				}

				position in charactersStartRow until charactersEndRow -> 0
				else -> 1
			}
		}

		/**
		 * Stable ids: 3 for the popular header, 2 for the footer, and the group_id or character_id
		 * for a data row. The popular mode adds 3 to skip the header's characters.
		 */
		override fun getItemId(position: Int): Long {
			return when {
				viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS
						&& position == 0 -> {
					3
				}

				position in charactersStartRow until charactersEndRow -> {
					if (viewModel.screenMode == Modes.SEE_MORE_GROUP_CHARACTERS) {
						viewModel.groupSearchResult[position - charactersStartRow].group_id.toLong()
					} else {
						val listOffset = if (viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS) 3 else 0
						viewModel.searchResult[position - charactersStartRow + listOffset].character_id.toLong()
					}
				}

				else -> 2
			}
		}

		init {
			// Stable ids let RecyclerView match rows to items by id across a full rebuild.
			setHasStableIds(true)
		}

		/**
		 * Each notify override recomputes the row ranges before notifying, so getItemCount matches
		 * the lists the view model has just changed.
		 */
		@SuppressLint("NotifyDataSetChanged")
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
		 * Rebuilds rowCount and every row range from the current lists. Example for the popular
		 * mode with 10 characters and more to load: the header takes row 0, characters take rows 1
		 * to 7 (charactersEndRow 8), the footer is row 8, and rowCount is 9.
		 */
		fun updateRowsInternal() {
			rowCount = 0
			if (viewModel.screenMode == Modes.SEE_MORE_GROUP_CHARACTERS) {
				viewModel.groupSearchResult.also {
					if (it.isNotEmpty()) {
						topCharacterHeaderEndRow = -5
						topCharacterHeaderStartRow = topCharacterHeaderEndRow
						charactersEndRow = rowCount
						charactersStartRow = charactersEndRow
						charactersEndRow += it.size
						rowCount += it.size
						// The footer row is added only while more pages can load.
						if (viewModel.imageSearchEndReached.not()) {
							loadingDownRow = rowCount++
						} else {
							loadingDownRow = -5
						}
					} else {
						charactersEndRow = -5
						charactersStartRow = charactersEndRow
						loadingDownRow = -5
						topCharacterHeaderEndRow = -5
						topCharacterHeaderStartRow = topCharacterHeaderEndRow
					}
				}
			} else {
				viewModel.searchResult.also {
					if (it.isNotEmpty()) {

						var oldListPosition = 0
						// Only the popular mode reserves row 0 for the header.
						if (viewModel.screenMode == Modes.MOST_POPLAR_CHARACTERS) {
							rowCount++
							topCharacterHeaderEndRow = 3
							topCharacterHeaderStartRow = 0
							oldListPosition = 3 // the first 3 characters are shown in the header row
						} else {
							topCharacterHeaderEndRow = -5
							topCharacterHeaderStartRow = topCharacterHeaderEndRow
						}

						charactersStartRow = rowCount
						charactersEndRow = charactersStartRow
						charactersEndRow += it.size - oldListPosition
						rowCount += it.size - oldListPosition
						if (viewModel.imageSearchEndReached.not()) {
							loadingDownRow = rowCount++
						} else {
							loadingDownRow = -5
						}
					} else {
						charactersEndRow = -5
						charactersStartRow = charactersEndRow
						loadingDownRow = -5
						topCharacterHeaderEndRow = -5
						topCharacterHeaderStartRow = topCharacterHeaderEndRow
					}
				}
			}
		}
	}

	companion object {
		/**
		 * KEY_MODE is public so callers can set the mode argument. The others are read only here.
		 */
		const val KEY_MODE = "mode"

		private const val KEY_TITLE = "arg_title"
		private const val KEY_MODEL_KEY = "arg_model_key"

		/**
		 * The gap between grid cards, in dp, used by both onMeasure and the span lookup.
		 */
		private const val ITEM_HORIZONTAL_SPACING = 5
		/**
		 * The list-mode item spacing in dp, passed to ItemSpacingDecorator.
		 */
		private const val SPACING = 8
	}

	/**
	 * The mode travels as its name and is parsed with valueOf, so renaming a constant breaks
	 * arguments that already hold the old name.
	 */
	enum class Modes {
		SEE_MORE_MAIN_SUPPORT_CHARACTERS,
		MANGA_SEE_MORE_MAIN_SUPPORT_CHARACTERS,
		POST_POLL_CHARACTER_SEARCH_SELECTION,
		MY_FAV_CHARACTERS,
		MOST_POPLAR_CHARACTERS,
		USER_FAV_CHARACTER,
		SEE_MORE_GROUP_CHARACTERS,
		HOME_MORE_CHARACTERS
	}

	/**
	 * One card showing an avatar, a bottom gradient and the name. The favourite modes add an order
	 * tag, and the poll and popular modes add a top gradient with a heart count. A click reports
	 * the bound group or character, depending on the mode.
	 */
	class CharacterCell(context: Context, val screenMode: Modes) :
		FrameLayout(context) {

		var order: TextView? = null
		/**
		 * The default 80 by 103dp size stays until setItemSize is called.
		 */
		private var itemWidthSize = AndroidUtilities.dp(80f)
		private var itemHeightSize = AndroidUtilities.dp(103f)

		val card: FrameLayout
		private var itemSizeChanged: Boolean = false
		var delegate: CharacterCellDelegate? = null
		internal var currentCharacter: Character? = null
		private var currentGroup: Group? = null

		val gradient: View
		var gradient2: View? = null
		var heartImageView: AppCompatImageView? = null
		var heartCount: TextView? = null

		/**
		 * Keeps the 80:103 shape of the default card, since 80 * 1.2875 = 103. For example, a size
		 * of 338 gives a height of 435. It also switches onMeasure to the computed size.
		 */
		fun setItemSize(size: Int) {
			itemWidthSize = size
			itemHeightSize = ((size * 1.2875f).toInt())
			(card.layoutParams as LayoutParams).also {
				it.width = itemWidthSize
				it.height = itemHeightSize
			}
			itemSizeChanged = true
		}

		/**
		 * Two lines at most with -4sp of extra line spacing to tighten them. The shadow keeps the
		 * white text readable over the image.
		 */
		val name = TextView(context).also { t ->
			t.textSize = 14.0F
			t.ellipsize = TextUtils.TruncateAt.END
			t.setTextColor(context.getCompatColor(com.meltavex.android.R.color.md_white_1000))
			t.typeface = ResourcesCompat.getFont(context, com.meltavex.android.R.font.roboto_medium)
			t.setPadding(
				getDpToPx(8),
				getDpToPx(8),
				getDpToPx(8),
				getDpToPx(8)
			)
			t.maxLines = 2
			t.setLineSpacing(
				TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_SP,
					-4f,
					t.resources.displayMetrics
				),
				1f
			)
			t.setShadowLayer(
				4.0f, 0F, 0F, context.getCompatColor(com.meltavex.android.R.color.textColorPrimaryLight)
			)
		}

		val avatar = ShapeableImageView(context).also { v ->
			v.scaleType = ImageView.ScaleType.CENTER_CROP
			v.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
			v.shapeAppearanceModel = ShapeAppearanceModel.Builder()
				.setAllCornerSizes(getDpToPx(4)
					.toFloat()).build()
		}

		/**
		 * The order of the addView calls sets the drawing order: avatar, order tag, bottom
		 * gradient, top gradient and heart views, and the name on top.
		 */
		init {
			card =
				object : FrameLayout(
					context
				) {}
			addView(
				card,
				createFrame(
					80,
					103,
				)
			)

			card.addView(
				avatar,
				createFrame(MATCH_PARENT, MATCH_PARENT)
			)

			if (screenMode == Modes.MY_FAV_CHARACTERS
				|| screenMode == Modes.USER_FAV_CHARACTER
			) {
				val tagView = object : FrameLayout(context) {}.also { l ->
					l.setPadding(
						AndroidUtilities.dp(3f),
						0,
						AndroidUtilities.dp(3f),
						0
					)
				}
				card.addView(
					tagView,
					createFrame(
						WRAP_CONTENT,
						21,
						Gravity.TOP or Gravity.LEFT,
						4f,
						4f,
						0f,
						0f
					)
				)

				// the tag frame is shown and hidden together with its label
				order = object : TextView(context) {
					override fun setVisibility(visibility: Int) {
						super.setVisibility(visibility)
						tagView.visibility = visibility
					}
				}.also { v ->
					v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
					v.setTextColor(Color.WHITE)
					// Derives a bold version of the view's current typeface.
					v.typeface = v.typeface.run {
						Typeface.create(v.typeface, Typeface.BOLD)
					}
					v.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
					v.gravity = Gravity.CENTER_VERTICAL
				}

				tagView.addView(
					order,
					createFrame(
						WRAP_CONTENT,
						WRAP_CONTENT,
						Gravity.CENTER_VERTICAL,
						0f,
						-0.5f,
						0f,
						0f
					)
				)
			}

			gradient = View(context).also {
				it.background = Theme.createBottomTopGradient(getDpToPx(4))
				card.addView(
					it,
					createFrame(
						MATCH_PARENT,
						MATCH_PARENT,
						Gravity.BOTTOM
					)
				)
			}

			// Only these two modes show a heart count, and setData fills it only in the same
			// modes.
			if (screenMode == Modes.POST_POLL_CHARACTER_SEARCH_SELECTION
				|| screenMode == Modes.MOST_POPLAR_CHARACTERS
			) {
				gradient2 = View(context).also {
					it.background = Theme.createTopGradient(getDpToPx(4))
					card.addView(
						it,
						createFrame(
							MATCH_PARENT,
							66,
							Gravity.TOP
						)
					)
				}

				heartImageView = AppCompatImageView(context).also {
					it.setImageDrawable(it.context.getCompatDrawable(com.meltavex.android.R.drawable.ic_bx_heart, com.meltavex.android.R.color.md_white_1000))
				}

				card.addView(
					heartImageView,
					createFrame(
						15,
						15,
						Gravity.START or Gravity.TOP,
						4f,
						5f,
						0f,
						4f
					)
				)

				heartCount = TextView(context).also { t ->
					t.textSize = 12.0f
					t.setShadowLayer(4.0f, 0f, 0f, t.context.getCompatColor(com.meltavex.android.R.color.textColorPrimaryLight))
					t.setTextColor(t.context.getCompatColor(com.meltavex.android.R.color.md_white_1000))
				}

				card.addView(
					heartCount,
					createFrame(
						WRAP_CONTENT,
						16,
						Gravity.START or Gravity.TOP,
						20f,
						4f,
						0f,
						4f
					)
				)
			}

			card.addView(
				name,
				createFrame(
					MATCH_PARENT,
					WRAP_CONTENT,
					Gravity.BOTTOM
				)
			)

			// Group mode reports only groups and every other mode reports only characters, so an
			// unbound cell ignores clicks.
			card.setOnClickListener {
				val group = currentGroup
				if (screenMode == Modes.SEE_MORE_GROUP_CHARACTERS) {
					if (group != null) {
						delegate?.didPressGroup(group)
					}
				} else {
					val character = currentCharacter
					if (character != null) {
						delegate?.didPressCharacter(character)
					}
				}
			}

			// Long press is wired only in MY_FAV_CHARACTERS, even though USER_FAV_CHARACTER also
			// shows the order tag.
			if (screenMode == Modes.MY_FAV_CHARACTERS) {
				card.setOnLongClickListener(CharacterCellLongClickListener(this))
			}
		}

		override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
			// After setItemSize the cell measures at the card size plus 5dp of height. Before that
			// it uses a fixed 86 by 103dp.
			if (itemSizeChanged) {
				super.onMeasure(
					MeasureSpec.makeMeasureSpec(
						itemWidthSize,
						MeasureSpec.EXACTLY
					), MeasureSpec.makeMeasureSpec(
						itemHeightSize + getDpToPx(5),
						MeasureSpec.EXACTLY
					)
				)
			} else {
				super.onMeasure(
					MeasureSpec.makeMeasureSpec(getDpToPx(86), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getDpToPx(103), MeasureSpec.EXACTLY)
				)
			}
		}

		fun setData(character: Character) {
			currentCharacter = character
			name.text = character.character_name

			if (screenMode == Modes.POST_POLL_CHARACTER_SEARCH_SELECTION
				|| screenMode == Modes.MOST_POPLAR_CHARACTERS
			) {
				heartCount?.text = FormatUtil.formatShortNumber(character.love_count)
			}

			order?.also { order ->
				order.isGone = character.character_order == null || character.character_order == 0
			}
			order?.text = buildString {
				append('#')
				append(character.character_order)
			}
			// Clearing first cancels any image request left from this recycled cell's earlier item
			// before the new image loads.
			GlideApp.with(context).also { manager ->
				manager.clear(avatar)
				manager.load(character.character_image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.circleCrop()
					.centerCrop()
					.placeholder(android.R.color.transparent)
					.into(avatar)
			}
		}

		/**
		 * Group cards set only the name and the image, and they do not touch the order tag or the
		 * heart count.
		 */
		fun setData(group: Group) {
			currentGroup = group
			name.text = group.group_name

			GlideApp.with(context).also { manager ->
				manager.clear(avatar)
				manager.load(group.group_image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.circleCrop()
					.centerCrop()
					.placeholder(android.R.color.transparent)
					.into(avatar)
			}
		}

		/**
		 * Carries card clicks and long presses back to the fragment's delegate objects.
		 */
		interface CharacterCellDelegate {
			fun didPressCharacter(character: Character)
			fun didLongPressCharacter(character: Character)
			fun didPressGroup(group: Group)
		}
	}
}

/** The popular list's filter menu: picks all, male or female and reloads. */
internal fun handleMenuItemClick(fragment: CharacterListFragment, item: MenuItem) {
    // Id 0 is the filter item added in onCreateView. The stored preference value is looked up in
    // filter, whose order matches the dialog labels, so the chosen index maps straight back to a
    // key. The choice is saved and then the list reloads.
    if (item.itemId == 0) {
    	val filter = listOf("all", "male", "female")
    	val selected = filter.indexOf(fragment.viewModel.prefs.topCharactersFilter().get())
    	MaterialDialog(fragment.requireContext()).show {
    		title(R.string.action_sort)
    		positiveButton(R.string.text_ok)
    		listItemsSingleChoice(
    			items = listOf(
    				"الكل",
    				"أفضل ذكر",
    				"أفضل أنثى",
    			),
    			initialSelection = selected,
    			selection = { _, index, _ ->
    				fragment.viewModel.prefs.topCharactersFilter().set(filter[index])
    				fragment.viewModel.getCharacters()
    			},
    		)
    	}
    }

}

/** A long press on a favourite character opens its options; without data it is not consumed. */
internal fun handleLongClick(cell: CharacterListFragment.CharacterCell): Boolean {
    // Returns false when no character is bound, so the long press is not consumed. Otherwise it
    // reports the character to the delegate and consumes the press.
    val character = cell.currentCharacter ?: return false
    cell.delegate?.didLongPressCharacter(character)
    return true
}
