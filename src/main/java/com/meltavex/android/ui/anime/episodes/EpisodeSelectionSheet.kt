/*
 * Shows the unwatched episodes in a full-height bottom sheet where the user ticks up to 100 of
 * them and hands the picks to the view model to be marked watched. ListAdapter binds one
 * EpisodeSelectionCell per episode, and each cell's delegate toggles the episode in
 * selectedEpisodes through addToSelectedEpisodes, which also refreshes the counter and the next
 * button. A long press arms the range selector, which then toggles each cell it drags over through
 * the same delegate. The alertOnlyOnce flag is shared between the range selector callbacks and the
 * limit alert, so a drag shows that alert at most once.
 */
package com.meltavex.android.ui.anime.episodes

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.databinding.EpisodeSelectionSheetBinding
import com.meltavex.android.model.EpisodeListItem
import com.meltavex.android.model.episodeName
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CheckBox
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.RecyclerViewItemRangeSelector
import io.wax911.support.getColorFromAttr

class EpisodeSelectionSheet(
	activityContext: Context,
	val viewModel: EpisodeViewModelV2,
	val unwatchedEpisodes: List<EpisodeListItem>
) : BottomSheetDialog(activityContext) {

	// 0 = idle, 1 = range selection in progress, 2 = limit alert already shown during this selection
	private var alertOnlyOnce = 0
	/**
	 * Target state picked at long press: true when the pressed cell was unchecked. During a drag
	 * only cells whose requested state equals this value are toggled.
	 */
	private var shouldSelect = false
	lateinit var recycler: RecyclerListView
	lateinit var listAdapter: ListAdapter
	private lateinit var layoutManager: LinearLayoutManager
	lateinit var itemRangeSelector: RecyclerViewItemRangeSelector
	lateinit var sizeNotifierFrameLayout: FrameLayout

	/**
	 * Inflated when the sheet is constructed, but only attached as content in onCreate.
	 */
	val binding = EpisodeSelectionSheetBinding.inflate(layoutInflater)
	private val selectedEpisodes = ArrayList<EpisodeListItem>()
	/**
	 * Enforced in the cell delegate. The `> 0` guard there means a value of zero would remove the
	 * cap.
	 */
	private val maxSelectedEpisodes = 100

	/**
	 * Returns the backing ArrayList typed as a read-only List, so later toggles show through it.
	 */
	fun getSelectedEpisodes(): List<EpisodeListItem> = selectedEpisodes

	/**
	 * Does nothing while nothing is selected, which matches the next button being disabled then.
	 */
	private fun markSelectedAsWatchedAndDismiss() {
		if (selectedEpisodes.isNotEmpty()) {
			viewModel.markSelectedEpisodeAsWatched(selectedEpisodes)
			super.dismiss()
		}
	}

	private fun dismissSheet() {
		super.dismiss()
	}

	@SuppressLint("SetTextI18n")
	private fun enableAddItemIfNeeded() {
		// The counter reads selected/total, for example "3/12" after three picks out of twelve
		// episodes.
		binding.imageSelection.text = "${selectedEpisodes.size}/${unwatchedEpisodes.size}"
		if (selectedEpisodes.isNotEmpty()) {
			binding.next.isEnabled = true
			binding.next.alpha = 1.0f
		} else {
			binding.next.isEnabled = false
			binding.next.alpha = 0.5f
		}
	}

	/**
	 * Toggles the episode by episode_id. It returns the position it was removed from in
	 * selectedEpisodes, or -1 when it was added. For example, with [A, B, C] selected, toggling B
	 * removes index 1 and returns 1.
	 */
	fun addToSelectedEpisodes(episode: EpisodeListItem, index: Int): Int {
		var num = -1

		// Matching is by episode_id, not by reference, so another instance with the same id counts
		// as already selected.
		if (selectedEpisodes.any { it.episode_id == episode.episode_id }) {
			var index = 0
			for (item in selectedEpisodes) {
				if (item.episode_id == episode.episode_id) {
					num = index
					break
				}
				index++
			}
			selectedEpisodes.removeAt(num)
			enableAddItemIfNeeded()
			return num
		}

		selectedEpisodes.add(episode)
		enableAddItemIfNeeded()
		return num
	}

	override fun dismiss() {
		super.dismiss()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)

		binding.toolbar.setNavigationOnClickListener { dismissSheet() }
		binding.next.setOnClickListener { markSelectedAsWatchedAndDismiss() }

		val context = context
		val sizeNotifierFrameLayout = FrameLayout(context)
		binding.mainContent.addView(
			sizeNotifierFrameLayout,
			LayoutHelper.createFrame(-1, -1)
		)

		recycler = RecyclerListView(context, null)
		// With clipToPadding off, the 50dp bottom padding lets the last rows scroll up past the
		// sheet's bottom edge.
		recycler.setPadding(0, 8.dpToPx, 0, 50.dpToPx)
		recycler.setClipToPadding(false)
		recycler.setHorizontalScrollBarEnabled(false)
		recycler.setVerticalScrollBarEnabled(false)

		layoutManager = LinearLayoutManager(context)
		recycler.setLayoutManager(layoutManager)
		sizeNotifierFrameLayout.addView(
			recycler, LayoutHelper.createFrame(-1, -1, Gravity.TOP or Gravity.LEFT)
		)
		listAdapter = ListAdapter(context)
		recycler.setAdapter(listAdapter)
		recycler.setGlowColor(
			context.getColorFromAttr(
				R.attr.colorSurface
			)
		)
		recycler.setOnItemClickListener { _, _ ->
		}
		// The lambda reads itemRangeSelector only when a long press fires, and by then the
		// property has been assigned below. Returning false leaves the event unconsumed.
		recycler.setOnItemLongClickListener(RecyclerListView.OnItemLongClickListener { view, position ->
			if (view is EpisodeSelectionCell) {
				shouldSelect = !view.isChecked()
				itemRangeSelector.setIsActive(view, true, position, shouldSelect)

			}
			false
		})
		itemRangeSelector = RecyclerViewItemRangeSelector(object :
			RecyclerViewItemRangeSelector.RecyclerViewItemRangeSelectorDelegate {
			override fun getItemCount(): Int {
				return listAdapter.itemCount
			}

			override fun isIndexSelectable(index: Int): Boolean {
				// ListAdapter.isEnabled always returns true, so every index is selectable.
				return listAdapter.isEnabled(recycler.findViewHolderForAdapterPosition(index))
			}

			override fun isSelected(index: Int): Boolean {
				// Adapter positions index straight into unwatchedEpisodes, because the item count
				// is that list's size.
				val episodeId = unwatchedEpisodes[index].episode_id
				return selectedEpisodes.any {
					it.episode_id == episodeId
				}
			}

			// A drag sets alertOnlyOnce to 1 and ending it sets the flag back to 0. Disallowing
			// intercept stops parent views, such as the sheet's drag handling, from taking over
			// the gesture.
			override fun onStartStopSelection(start: Boolean) {
				if (start) {
					alertOnlyOnce = 1
					binding.root.requestDisallowInterceptTouchEvent(true)
				} else {
					alertOnlyOnce = 0
				}
				recycler.hideSelector(true)
			}

			// callDelegate runs the same toggle as a tap, limit check included.
			override fun setSelected(view: View, index: Int, selected: Boolean) {
				if (selected == shouldSelect) {
					if (view is EpisodeSelectionCell) {
						(view as EpisodeSelectionCell).callDelegate()
					}
				}
			}
		})
		recycler.addOnItemTouchListener(itemRangeSelector)

		// Starts the counter at "0/N" with the next button disabled.
		enableAddItemIfNeeded()
	}


	/**
	 * The sheet container only exists after super.show(). If it is not found, the sheet keeps its
	 * default size. Otherwise it is sized to the full display height, given a transparent
	 * background and opened straight to expanded, with the collapsed state skipped.
	 */
	override fun show() {
		super.show()
		val bottomSheet = findViewById<FrameLayout>(com.meltavex.android.R.id.design_bottom_sheet) ?: run {
			return
		}
		val behaviour = BottomSheetBehavior.from(bottomSheet)
		behaviour.setDraggable(true)
		if (bottomSheet.layoutParams != null) {
			val layoutParams = bottomSheet.layoutParams
			layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
			bottomSheet.layoutParams = layoutParams
		}
		bottomSheet.setBackgroundResource(
			android.R.color.transparent
		)
		behaviour.setSkipCollapsed(true)
		behaviour.state = BottomSheetBehavior.STATE_EXPANDED
	}

	/**
	 * A row with a 26dp checkbox at the left, a 42dp clickable frame over it, and the episode
	 * title offset 62dp from the left edge.
	 */
	class EpisodeSelectionCell(context: Context) : FrameLayout(context) {
		private val textView: AppCompatTextView
		private val checkBox = CheckBox(context, 24)
		private val checkFrame: FrameLayout
		var delegate: EpisodeSelectionCellDelegate? = null

		init {

			checkBox.setBackgroundType(7)
			checkBox.setColor(-12995849, 201326592, Color.WHITE)
			addView(
				checkBox,
				LayoutHelper.createFrame(26, 26, Gravity.LEFT or Gravity.CENTER_VERTICAL, 16f, 0f, 0f, 0f)
			)
			checkBox.visibility = VISIBLE
			isFocusable = true

			// The frame is added after the checkbox, so it sits on top of it and receives taps in
			// that area.
			checkFrame = FrameLayout(context)
			addView(
				checkFrame,
				LayoutHelper.createFrame(42, 42, Gravity.LEFT or Gravity.CENTER_VERTICAL, 8f, 0f, 0f, 0f)
			)
			checkFrame.isClickable = true
			checkFrame.setOnClickListener {
				onCheckFrameClick()
			}
			textView = AppCompatTextView(context)
			textView.gravity = Gravity.CENTER_VERTICAL
			textView.setTextColor(
				context.getColorFromAttr(
					android.R.attr.textColorPrimary
				)
			)
			textView.textSize = 16f
			addView(
				textView,
				LayoutHelper.createFrame(-2, -2, Gravity.LEFT or Gravity.CENTER_VERTICAL, 62f, 0f, 0f, 0f)
			)
		}

		companion object {
			/** A tap on the cell's check frame, as the cell itself handles it. */
			@JvmStatic
			fun onSelectionCellClick(cell: EpisodeSelectionCell) = cell.onCheckFrameClick()
		}

		/**
		 * Expects delegate to be set already; ListAdapter assigns it in onCreateViewHolder before
		 * the cell is shown.
		 */
		private fun onCheckFrameClick() {
			playSoundEffect(SoundEffectConstants.CLICK)
			sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
			delegate!!.onCheckClick(this)
			invalidate()
		}

		/**
		 * A null-safe path used by range selection. It skips the sound and accessibility event
		 * that a tap produces.
		 */
		fun callDelegate() {
			delegate?.onCheckClick(this)
		}

		fun isChecked(): Boolean {
			return checkBox.isChecked
		}

		/**
		 * Keeps the parent's width spec and forces the height to exactly 48dp.
		 */
		override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
			super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(
					48.dpToPx,
					MeasureSpec.EXACTLY
				)
			)
		}

		fun setChecked(checked: Boolean) {
			checkBox.let {
				it.setChecked(-1, checked, true)
			}
		}

		fun setData(episode: EpisodeListItem, checked: Boolean) {
			textView.text = episode.episodeName()
			setChecked(checked)
		}

		interface EpisodeSelectionCellDelegate {
			fun onCheckClick(cell: EpisodeSelectionCell)
		}
	}

	/**
	 * Declared inner so it can read the sheet's episode lists, limit and alert flag.
	 */
	inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {

		override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
			return true
		}

		override fun getItemCount(): Int {
			return unwatchedEpisodes.size
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val itemView: EpisodeSelectionCell = holder.itemView as EpisodeSelectionCell
			// The position is stored as the tag because the delegate reads it to find the episode.
			// Rebinding refreshes it when the cell is recycled.
			itemView.tag = position
			val episode = unwatchedEpisodes[position]
			val isSelected = selectedEpisodes.any { it.episode_id == episode.episode_id }
			itemView.setData(episode, isSelected)
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val cell = EpisodeSelectionCell(context)
			cell.delegate = object :
				EpisodeSelectionCell.EpisodeSelectionCellDelegate {
				override fun onCheckClick(cell: EpisodeSelectionCell) {
					val tag = cell.tag as Int
					val episode = unwatchedEpisodes[tag]
					val isSelected =
						selectedEpisodes.any { it.episode_id == episode.episode_id }
					val willSelect = !isSelected
					// Only adding is capped, so removal always works. With 100 selected, tapping
					// an unselected row shows the alert and returns, while tapping a selected row
					// drops the count to 99.
					if (willSelect && maxSelectedEpisodes > 0 && selectedEpisodes.size >= maxSelectedEpisodes) {
						// Outside a drag the flag is 0, so the alert shows on every blocked tap.
						// During a drag the first alert moves the flag from 1 to 2, which silences
						// further alerts until the drag ends.
						if (alertOnlyOnce != 2) {
							val builder = MaterialAlertDialogBuilder(this@ListAdapter.context)
							builder.setMessage("\u0644\u0627 \u064a\u0645\u0643\u0646\u0643 \u062a\u062d\u062f\u064a\u062f \u0627\u0644\u0645\u0632\u064a\u062f \u0645\u0646 \u0627\u0644\u062d\u0644\u0642\u0627\u062a")
							builder.setPositiveButton(R.string.Ok, null)
							builder.show()
							if (alertOnlyOnce == 1) {
								alertOnlyOnce = 2
							}
						}
						return
					}
					// The checkbox and the list are both updated from willSelect, so the row and
					// selectedEpisodes stay in step.
					cell.setChecked(willSelect)
					addToSelectedEpisodes(episode, tag)
				}
			}
			cell.layoutParams = RecyclerView.LayoutParams(
				RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT
			)
			return RecyclerListView.Holder(cell)
		}
	}

}
