/*
 * Shows manga reading records as a RecyclerView of header and manga rows, backed by the
 * activity-scoped MangaRecordViewModel. The inner ListAdapter reads that view model's uiSections
 * list directly. Loading starts once per view model from onResume through restartPager, and the
 * data observer switches between the progress, list and error views. Tapping a row's eye icon
 * opens a bottom sheet, and choosing chapters plays an overlay animation on the cell before asking
 * the view model to record the read. The resulting watchEpisodeAction result carries old and new
 * lists, which DiffCallback compares so that only changed rows rebind, with the scroll position
 * saved before and reapplied after.
 */
package com.meltavex.android.ui.records

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.forEach
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.meltavex.android.R
import com.meltavex.android.databinding.RecordFragmentBinding
import com.meltavex.android.model.ReadingModeView
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.info.MangaBottomSheet
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork
import logcat.LogPriority
import logcat.logcat

@SuppressLint("SetTextI18n")
class MangaRecordFragment : Fragment(R.layout.record_fragment) {

	/**
	 * The binding is tied to the view lifecycle, so it is only usable between onViewCreated and
	 * onDestroyView.
	 */
	private val binding by viewBinding(RecordFragmentBinding::bind)
	/**
	 * Scoped to the activity, so its state, including requestHasBeenSend, outlives this fragment's
	 * view.
	 */
	private val viewModel by activityViewModels<MangaRecordViewModel> {
		MangaRecordViewModel.ViewModelFactory(this)
	}
	/**
	 * Cleared in onDestroyView; most calls go through ?. so they do nothing while no view exists.
	 */
	private var listAdapter: ListAdapter? = null
	/**
	 * -1 means no position has been saved yet; saveScrollPosition fills this and
	 * savedScrollOffset.
	 */
	var savedScrollPosition = -1
	var savedScrollOffset = 0
	/**
	 * Assigned in onViewCreated; onSaveInstanceState checks isInitialized because state can be
	 * saved before any view exists.
	 */
	lateinit var layoutManager: LinearLayoutManager


	/**
	 * Walks only the children currently attached to the recycler and hides the overlay on each
	 * MangaRecordCell. A model in READING or READING_LOADING is reset to NONE so the cell's mode
	 * no longer marks it as in progress. With hideForce the content slides in from one parent
	 * width to the left while the overlay slides out to the right, 300 ms each; otherwise the
	 * overlay just disappears.
	 */
	internal fun hideShowWatchViewContainer(
		hideForce: Boolean = false,
	) {
		// Hides the watch overlay of a cell, sliding the content back in when forced
		fun mangaHideWatchViewIfVisible(cell: MangaRecordCell) {
			// Acts only on visible overlays, so calling this again does not restart the
			// animations.
			if (cell.showWatchViewContainer.visibility == View.VISIBLE) {
				cell.showWatchViewContainer.visibility = View.GONE
				if (hideForce) {
					val containerAnimation: Animation = TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1f,
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 0f
					)
					containerAnimation.duration = 300
					containerAnimation.interpolator = AccelerateInterpolator()
					cell.container.startAnimation(containerAnimation)

					val watchViewAnimation: Animation = TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 1f,
						Animation.RELATIVE_TO_PARENT, 0f,
						Animation.RELATIVE_TO_PARENT, 0f
					)
					watchViewAnimation.duration = 300
					watchViewAnimation.interpolator = AccelerateInterpolator()
					cell.showWatchViewContainer.startAnimation(watchViewAnimation)
				}
			}
		}

		binding.recycler.forEach { childView ->
			if (childView is MangaRecordCell) {
				val model = childView.model?.data
				if (model != null) {
					// Logs each cell's manga name and mode before any reset.
					logcat("hideShowWatchViewContainer") { "${model.manga_name}  ${model.readingModeView.name}" }
					if (
						model.readingModeView == ReadingModeView.READING ||
						model.readingModeView == ReadingModeView.READING_LOADING
					) {
						model.readingModeView = ReadingModeView.NONE
						mangaHideWatchViewIfVisible(childView)
					} else {
						mangaHideWatchViewIfVisible(childView)
					}
				} else {
					mangaHideWatchViewIfVisible(childView)
				}
			}
		}
	}

	/**
	 * The order matters: records are cleared and the adapter notified, so its item count matches
	 * the emptied list, before the new request starts.
	 */
	private fun restartPager() {
		viewModel.clearRecords()
		binding.errorView.isGone = true
		binding.recycler.isGone = true
		binding.progress.isVisible = true
		listAdapter?.notifyDataSetChanged()
		viewModel.getReadList()
	}

	/**
	 * Picks one of three states: searching with no items shows progress, no items shows the empty
	 * message, and anything else shows the list.
	 */
	internal fun updateSearchInterface() {
		if (viewModel.searching && viewModel.uiSections.isEmpty()) {
			binding.progress.isVisible = true
			binding.recycler.isGone = true
			binding.errorView.isGone = true
		} else if (viewModel.uiSections.isEmpty()) {
			binding.progress.isGone = true
			binding.recycler.isGone = true
			binding.errorView.isVisible = true
			binding.errorView.showEmpty("لا توجد بيانات")
		} else if (viewModel.uiSections.isNotEmpty()) {
			binding.progress.isGone = true
			binding.errorView.isGone = true
			binding.recycler.isVisible = true
		}
		listAdapter?.notifyDataSetChanged()
	}

	override fun onDestroyView() {
		listAdapter = null
		super.onDestroyView()
	}

	/**
	 * Logs a screen view on every resume. Because the request flag lives on the activity-scoped
	 * view model, the list loads only on the first resume, not each time the view is recreated.
	 */
	override fun onResume() {
		super.onResume()

		Bundle().apply {
			putString(FirebaseAnalytics.Param.SCREEN_NAME, "MangaRecordFragment")
			putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MangaRecordFragment")
			FirebaseAnalytics.getInstance(requireContext())
				.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, this)
		}

		if (!viewModel.requestHasBeenSend) {
			viewModel.requestHasBeenSend = true
			restartPager()
			updateSearchInterface()
		}
	}

	/**
	 * Saved under the key that the end of onViewCreated reads back.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		if (::layoutManager.isInitialized) {
			outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
		}
		super.onSaveInstanceState(outState)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.recycler.apply {
			// The 56 dp bottom padding with clipToPadding off lets rows scroll through the
			// padding, while the last row can still stop 56 dp above the bottom edge.
			setPadding(0, 0, 0, 56.dpToPx)
			clipToPadding = false
			isHorizontalScrollBarEnabled = false
			isVerticalScrollBarEnabled = false

			// The same manager is kept on the fragment so saveScrollPosition and
			// onSaveInstanceState can use it.
			this@MangaRecordFragment.layoutManager = LinearLayoutManager(requireContext())

			this.layoutManager = this@MangaRecordFragment.layoutManager
			listAdapter = ListAdapter(requireContext())
			adapter = listAdapter
		}

		// Overlays are hidden without animation before the reload clears the rows.
		binding.swipeRefresh.setOnRefreshListener {
			hideShowWatchViewContainer()
			restartPager()
		}

		binding.errorView.binding.btnTryAgain.setOnClickListener {
			restartPager()
		}

		// On success the list is shown first, then replaced by the empty message if uiSections has
		// no items.
		viewModel.data.observe(viewLifecycleOwner) {
			when (it) {
				is Result.Success -> {
					binding.swipeRefresh.isRefreshing = false
					binding.progress.isGone = true
					binding.errorView.isGone = true
					binding.recycler.isVisible = true

					listAdapter?.notifyDataSetChanged()

					if (viewModel.uiSections.isEmpty()) {
						binding.recycler.isGone = true
						binding.errorView.isVisible = true
						binding.errorView.showEmpty("لا توجد بيانات")
					}

				}
				is Result.Error -> {
					binding.swipeRefresh.isRefreshing = false
					binding.recycler.isGone = true
					binding.progress.isGone = true
					binding.errorView.isVisible = true
					// The connection check only chooses which error message appears.
					if (!requireActivity().isConnectedToNetwork()) {
						binding.errorView.showNetworkError()
					} else {
						binding.errorView.showUnknownError()
					}

				}
				else -> Unit
			}
		}

		viewModel.watchEpisodeAction.observe(viewLifecycleOwner, EventObserver {

			when (it) {
				is Result.Loading -> Unit

				is Result.Error -> {
					hideShowWatchViewContainer()
				}

				is Result.Success -> {

					// The forced hide slides the overlay away now that the read has been recorded.
					hideShowWatchViewContainer(true)

					// An empty new list skips diffing and goes straight to the empty state.
					if (it.data.newList.isEmpty()) {
						viewModel.clearRecords()
						listAdapter?.notifyDataSetChanged()
						updateSearchInterface()
					} else {
						// The scroll position is saved first because the inserts and removes
						// dispatched below can shift the layout.
						val callback = DiffCallback(it.data.oldList, it.data.newList)
						saveScrollPosition()
						try {
							val diffResult = DiffUtil.calculateDiff(callback)
							// Dispatching only schedules rebinds, and updateList swaps uiSections
							// right after, so the later binds read the new list. Changed rows are
							// bound with the payload from getChangePayload.
							diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(listAdapter!!))
							viewModel.updateList(it.data.newList)
						} catch (e: Exception) {
							viewModel.updateList(it.data.newList)
							listAdapter!!.notifyDataSetChanged()
						}

						// The offset is measured from the padding edge, so paddingTop is
						// subtracted. For example, a saved top of 120 px with no top padding gives
						// an offset of 120.
						if (savedScrollPosition >= 0) {
							layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset - binding.recycler.paddingTop)
						}

						AndroidUtilities.updateVisibleRows(binding.recycler)
					}
				}
			}

		})



		// Restored last, after the adapter is attached, so the saved position applies to the real
		// item list.
		if (savedInstanceState != null) {
			layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable("layout-manager-state"))
		}
	}

	/**
	 * Finds the attached child with the smallest top among those that have an adapter position,
	 * which is the topmost row. It records that row's position and top, then scrolls to the same
	 * spot to pin the layout. If the first row sits more than 88 dp down, the offset is capped at
	 * 88 dp. With no children, earlier values are kept.
	 */
	fun saveScrollPosition() {
		if (binding.recycler.childCount > 0) {
			var view: View? = null
			var position = -1
			var firstViewTop = Int.MAX_VALUE
			for (a in 0 until binding.recycler.childCount) {
				val child: View = binding.recycler.getChildAt(a)
				val adapterPosition: Int = binding.recycler.getChildAdapterPosition(child)
				val top: Int = binding.recycler.getChildAt(a).top
				if (adapterPosition != RecyclerView.NO_POSITION && top < firstViewTop) {
					firstViewTop = top
					position = adapterPosition
					view = child
				}
			}
			if (view != null) {
				savedScrollPosition = position
				savedScrollOffset = view.top
				if (savedScrollPosition == 0 && savedScrollOffset > AndroidUtilities.dp(88)) {
					savedScrollOffset = AndroidUtilities.dp(88)
				}
				layoutManager.scrollToPositionWithOffset(position, view.top - binding.recycler.paddingTop)
			}
		}
	}

	/**
	 * Only header (type 2) and manga (type 3) rows can be created; an AnimeItem gets type 1, which
	 * onCreateViewHolder rejects with an exception.
	 */
	inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

		override fun getItemCount(): Int {
			return viewModel.uiSections.size
		}

		override fun getItemViewType(position: Int): Int {
			return when (viewModel.uiSections[position]) {
				is RecordSectionUi.HeaderItem -> 2
				is RecordSectionUi.AnimeItem -> 1
				is RecordSectionUi.MangaItem -> 3
			}
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val sectionUi = viewModel.uiSections[position]
			when (sectionUi) {
				is RecordSectionUi.AnimeItem -> Unit
				is RecordSectionUi.HeaderItem -> {
					(holder.itemView as HeaderCell).setData(sectionUi)
				}

				is RecordSectionUi.MangaItem -> {
					(holder.itemView as MangaRecordCell).setData(sectionUi)

				}
			}
		}

		/**
		 * Each row fills the width (-1) and wraps its height (-2).
		 */
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val view: FrameLayout
			when (viewType) {
				2 -> {
					view = HeaderCell(context).apply {
						setPadding(12.dpToPx, 14.dpToPx, 12.dpToPx, 7.dpToPx)
					}
				}
				3 -> {
					view = MangaRecordCell(context).apply {
						// The delegate is set once per created cell and reads whichever model is
						// passed on each tap; plain item taps do nothing.
						delegate = (object : MangaRecordCell.RecordCellDelegate {
							override fun didPressItem(model: RecordSectionUi.MangaItem) {

							}

							override fun didPressCover(model: RecordSectionUi.MangaItem) {
								val intent = SeriesActivity.mangaIntent(context, model.data.manga_id, model.data.manga_name)
								startActivity(intent)
							}

							override fun didPressEye(model: RecordSectionUi.MangaItem) {

								val bottomSheet = MangaBottomSheet(this@MangaRecordFragment, mangaItem = model.data)
								bottomSheet.delegate = (object : MangaBottomSheet.MangaBottomSheetDelegate {
									// The overlay fades in over 250 ms with the icon showing.
									// About 250 ms after the fade ends, it switches to the spinner
									// and the remaining-chapter text, and about 350 ms after that,
									// readChapter is called. For example, with chapters "12" and 5
									// read, 7 remain; with 12 read, the finished text is shown.
									// When chapters is null the label keeps its earlier text.
									override fun mangaAddToList(listId: Int, chapters: Int, volume: Int) {

										showWatchViewContainer.visibility = View.VISIBLE
										showWatchViewContainer.alpha = 0f
										watchLoading.visibility = View.GONE
										labelWatchText.text = "تم قراءتها"
										icon.visibility = View.VISIBLE
										model.data.readingModeView = ReadingModeView.READING

										// Clearing the listener before cancel keeps an earlier
										// fade's onAnimationEnd from running its delayed steps
										// again.
										showWatchViewContainer.animate().setListener(null).cancel()
										showWatchViewContainer.animate()
											.alpha(1f)
											.setDuration(250)
											.setListener(object : AnimatorListenerAdapter() {
												override fun onAnimationEnd(animation: Animator) {
													AndroidUtilities.runOnUIThread({
														watchLoading.visibility = View.VISIBLE
														icon.visibility = View.GONE
														val chapterNum = (model.data.chapters?.toInt()
															?: 0) - chapters
														if (model.data.chapters != null) {
															labelWatchText.text = if (chapterNum > 0) {

																"$chapterNum فصل متبقي"
															} else {

																"تم الانتهاء"
															}
														}
														// Marks the read as pending so
														// hideShowWatchViewContainer resets it when the
														// result arrives.
														model.data.readingModeView = ReadingModeView.READING_LOADING
														AndroidUtilities.runOnUIThread({
															logcat("watchButton") { "didPressEye ${model.data.manga_name}" }
															viewModel.readChapter(model.data, chapters, volume)
														}, 350)
													}, 250)
												}
											})
											.start()
									}

									override fun mangaRemoveFromList() {
									}

								})
								bottomSheet.show()
							}
						})
					}

				}
				else -> throw IllegalStateException("viewType not supported")
			}
			view.layoutParams = RecyclerView.LayoutParams(-1, -2)
			return RecyclerListView.Holder(view)
		}

		/**
		 * A payload is the new RecordSectionUi from DiffCallback. Only manga rows use it,
		 * refreshing just the watching view, and a payload of another type skips binding. With no
		 * payload the row gets a full bind.
		 */
		override fun onBindViewHolder(
			holder: RecyclerView.ViewHolder,
			position: Int,
			payloads: MutableList<Any?>
		) {
			if (!payloads.isEmpty()) {
				// When several changes merge into one bind, only the first payload is used.
				val sectionUi = payloads[0] as? RecordSectionUi ?: return
				when (sectionUi) {
					is RecordSectionUi.AnimeItem -> Unit
					is RecordSectionUi.HeaderItem -> Unit

					is RecordSectionUi.MangaItem -> {
						(holder.itemView as MangaRecordCell).setWatchingView(sectionUi)
					}
				}
			} else {
				onBindViewHolder(holder, position)
			}
		}
	}


	/**
	 * A single centred title line in medium Roboto at 18 sp, using the theme's primary text
	 * colour.
	 */
	private class HeaderCell(context: Context) : FrameLayout(context) {

		val title = TextView(context).apply {
			letterSpacing = 0.0125F
			typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
			setTextSize(18f)
			gravity = Gravity.CENTER
			setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
		}

		init {
			addView(title, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
		}

		fun setData(model: RecordSectionUi.HeaderItem) {
			title.text = model.title
		}
	}


	/**
	 * Rows match when their ids are equal. Contents count as unchanged only when both rows are the
	 * same subtype with equal ids, and anime or manga rows also need the same mode. A header is
	 * never seen as changed once matched, and a manga change that leaves the mode equal does not
	 * rebind.
	 */
	internal class DiffCallback(
		oldList: List<RecordSectionUi>,
		newList: List<RecordSectionUi>,
	) : DiffUtil.Callback() {
		val oldList: List<RecordSectionUi>
		val newList: List<RecordSectionUi>

		override fun getOldListSize(): Int {
			return oldList.size
		}

		override fun getNewListSize(): Int {
			return newList.size
		}

		override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			val item1 = oldList[oldItemPosition]
			val item2 = newList[newItemPosition]
			return item1.id == item2.id
		}

		override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
			val item1 = oldList[oldItemPosition]
			val item2 = newList[newItemPosition]
			return (item1 is RecordSectionUi.AnimeItem && item2 is RecordSectionUi.AnimeItem && item1.data.watchingModeView == item2.data.watchingModeView
				|| item1 is RecordSectionUi.HeaderItem && item2 is RecordSectionUi.HeaderItem && item1.id == item2.id
				|| item1 is RecordSectionUi.MangaItem && item2 is RecordSectionUi.MangaItem && item1.data.readingModeView == item2.data.readingModeView)
				&& areItemsTheSame(oldItemPosition, newItemPosition)
		}

		/**
		 * The whole new item is the payload, read by the payload overload of onBindViewHolder.
		 */
		override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {

			logcat("getChangePayload") { "getChangePayload  oldItemPosition=$oldItemPosition  newItemPosition=$newItemPosition" }
			return newList[newItemPosition]
		}

		init {
			this.oldList = oldList
			this.newList = newList
		}
	}
}
