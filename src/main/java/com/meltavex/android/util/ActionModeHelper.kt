package com.meltavex.android.util

import android.graphics.Color
import android.view.ActionMode
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.base.ActionModeListener
import io.wax911.support.replaceWith

/**
 * A helper class used in the process of activating an
 * {@link ActionMode} toolbar for storing data of the current selected objects and assigning other
 * flags used to correspond with the {@link ActionModeListener}.
 */
class ActionModeHelper(
    private val actionModeListener: ActionModeListener?,
    private var isEnabled: Boolean = false
) {

    private var actionMode: ActionMode? = null
    private var recyclerAdapter: RecyclerView.Adapter<*>? = null
    private val selectedItems: MutableList<Series> = ArrayList()
    private val mangaSelectedItems: MutableList<MangaPagingItem> = ArrayList()

    /**
     * Drops one series from the selection. When it was the last one the action mode is finished;
     * otherwise the listener gets the new count.
     */
    private fun deselectItem(holder: RecyclerView.ViewHolder, item: Series) {
        selectedItems.remove(item)
        setBackgroundColor(holder, false)

        val isEmpty = selectedItems.isEmpty()
        when {
            isEmpty -> actionMode?.finish()
            !isEmpty -> actionModeListener?.onSelectionChanged(
                actionMode,
                selectedItems.size
            )
        }
    }

    /**
     * Same as deselectItem, but for the manga list.
     */
    private fun mangaDeselectItem(holder: RecyclerView.ViewHolder, item: MangaPagingItem) {
        mangaSelectedItems.remove(item)
        setBackgroundColor(holder, false)

        val isEmpty = mangaSelectedItems.isEmpty()
        when {
            isEmpty -> actionMode?.finish()
            !isEmpty -> actionModeListener?.onSelectionChanged(
                actionMode,
                mangaSelectedItems.size
            )
        }
    }
    /**
     * startActionMode has to run before the add. It only opens a mode while both lists are still
     * empty.
     */
    private fun mangaSelectItem(holder: RecyclerView.ViewHolder, item: MangaPagingItem) {
        startActionMode(holder)

        mangaSelectedItems.add(item)
        setBackgroundColor(holder, true)
        actionModeListener?.onSelectionChanged(
            actionMode,
            mangaSelectedItems.size
        )
    }

    /**
     * startActionMode has to run before the add. It only opens a mode while both lists are still
     * empty.
     */
    private fun selectItem(holder: RecyclerView.ViewHolder, item: Series) {
        startActionMode(holder)

        selectedItems.add(item)
        setBackgroundColor(holder, true)
        actionModeListener?.onSelectionChanged(
            actionMode,
            selectedItems.size
        )
    }

    private fun startActionMode(holder: RecyclerView.ViewHolder) {
        // One action mode is shared by the series and manga selections, so it opens only when
        // neither list holds anything yet.
        val onStarted = selectedItems.isEmpty() && mangaSelectedItems.isEmpty()
        when {
            onStarted -> actionMode = holder.itemView.startActionMode(actionModeListener)
        }
    }

    /**
     * Clear the set of selected items and finish the action mode belonging to
     * {@link #actionMode}.
     *
     * @see ActionMode#finish()
     */
    fun clearSelection() {
        // The adapter is refreshed because only the holders passed to select/deselect had their
        // background changed. Other visible rows would keep the selection frame.
        actionMode?.finish()
        selectedItems.clear()
        mangaSelectedItems.clear()
        recyclerAdapter?.notifyDataSetChanged()
    }

    /**
     * Get the selected manga items
     *
     * @return a {@link List} of selected items
     */
    fun getMangaSelectedItems(): List<MangaPagingItem> {
        // Returns the live backing list rather than a copy, so later selection changes show
        // through it.
        return mangaSelectedItems
    }

    /**
     * Get the adapter for the {@link RecyclerView}
     *
     * @return A {@link RecyclerView.Adapter} not constrained to the parameterized type
     */
    fun getRecyclerAdapter(): RecyclerView.Adapter<*>? {
        return recyclerAdapter
    }

    /**
     * Get the selected series items
     *
     * @return a {@link List} of selected items
     */
    fun getSelectedItems(): List<Series> {
        // Returns the live backing list rather than a copy, so later selection changes show
        // through it.
        return selectedItems
    }

    /**
     * Checks if the current variable {@link #isEnabled} is enabled in the {@link
     * ActionModeHelper} class.
     *
     * @return true if enabled; else, false
     */
    fun isEnabled(): Boolean =
        isEnabled

    /**
     * A long click toggles the item and can open the action mode. It always reports true, even
     * while disabled.
     */
    fun isLongSelectionClickable(viewHolder: RecyclerView.ViewHolder, objectItem: Series): Boolean {
        if (isEnabled) {
            when {
                selectedItems.contains(objectItem) -> deselectItem(
                    viewHolder,
                    objectItem
                )
                else -> selectItem(
                    viewHolder,
                    objectItem
                )
            }
        }
        return true
    }

    /**
     * A plain click toggles only once a selection already exists. It returns false when it handled
     * the click, and true to let the caller run its normal click.
     */
    fun isSelectionClickable(viewHolder: RecyclerView.ViewHolder, objectItem: Series): Boolean {
        if (isEnabled && selectedItems.isNotEmpty()) {
            when {
                selectedItems.contains(objectItem) -> deselectItem(
                    viewHolder,
                    objectItem
                )
                else -> selectItem(
                    viewHolder,
                    objectItem
                )
            }
            return false
        }
        return true
    }

    fun mangaIsLongSelectionClickable(viewHolder: RecyclerView.ViewHolder, objectItem: MangaPagingItem): Boolean {
        if (isEnabled) {
            when {
                mangaSelectedItems.contains(objectItem) -> mangaDeselectItem(
                    viewHolder,
                    objectItem
                )
                else -> mangaSelectItem(
                    viewHolder,
                    objectItem
                )
            }
        }
        return true
    }

    /**
     * Returns false when the click toggled a manga item, and true to let the caller handle it
     * normally.
     */
    fun mangaIsSelectionClickable(viewHolder: RecyclerView.ViewHolder, objectItem: MangaPagingItem): Boolean {
        if (isEnabled && mangaSelectedItems.isNotEmpty()) {
            when {
                mangaSelectedItems.contains(objectItem) -> mangaDeselectItem(
                    viewHolder,
                    objectItem
                )
                else -> mangaSelectItem(
                    viewHolder,
                    objectItem
                )
            }
            return false
        }
        return true
    }

    fun mangaSelectAllItems(selectableItems: List<MangaPagingItem>) {
        // No holders are given here, so the whole adapter is refreshed. The action mode is not
        // started, so the listener may receive a null mode.
        mangaSelectedItems.replaceWith(selectableItems)
        recyclerAdapter?.notifyDataSetChanged()
        actionModeListener?.onSelectionChanged(
            actionMode,
            mangaSelectedItems.size
        )
    }

    fun selectAllItems(selectableItems: List<Series>) {
        // No holders are given here, so the whole adapter is refreshed. The action mode is not
        // started, so the listener may receive a null mode.
        selectedItems.replaceWith(selectableItems)
        recyclerAdapter?.notifyDataSetChanged()
        actionModeListener?.onSelectionChanged(
            actionMode,
            selectedItems.size
        )
    }

    /**
     * Selected rows get the frame drawable and unselected rows are cleared to transparent. The two
     * must stay in step with the selected lists.
     */
    fun setBackgroundColor(viewHolder: RecyclerView.ViewHolder, isSelected: Boolean) {
        val context = viewHolder.itemView.context
        when (isSelected) {
            true -> viewHolder.itemView.setBackgroundResource(R.drawable.selection_frame)
            false -> viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Enables or Disables the current {@link ActionModeHelper}
     *
     * @param isEnabled true if enabled; else false
     */
    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    /**
     * Set the current adapter instance variable
     *
     * @param recyclerAdapter an adapter not constrained to a parameterized type
     */
    fun setRecyclerAdapter(recyclerAdapter: RecyclerView.Adapter<*>?) {
        this.recyclerAdapter = recyclerAdapter
    }
}
