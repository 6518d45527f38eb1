/*
 * Shows a notification settings screen as a RecyclerView with a news toggle, one toggle per
 * server-provided notification setting, and, on API 26 and up, a shadow divider plus a row that
 * opens the system notification settings. updateRowIds turns the view model's setting list into
 * row indices, and the adapter and click handler map positions back through those indices.
 * updateListAnimated snapshots the old indices and list into a DiffCallback before recomputing
 * them, so DiffUtil can animate the change. Taps call view model update methods; their results,
 * observed as one-shot events, drive a shared loading dialog, error toasts and list refreshes.
 */
package com.meltavex.android.ui.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.data.firebase.FireBaseUtil
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SettingsFragmentBinding
import com.meltavex.android.model.NotificationSettingItem
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ShadowSectionCell
import com.meltavex.android.widget.TextCheckCell
import com.meltavex.android.widget.TextSettingsCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr

import uy.kohesive.injekt.injectLazy

import java.util.ArrayList

class NotificationSettingsFragment : Fragment(R.layout.settings_fragment) {

    companion object {

        /**
         * View type codes returned by getItemViewType; onCreateViewHolder builds a cell only for
         * these three and throws for any other value.
         */
        const val VIEW_TYPE_NOTIFICATIONS_CHECK = 3

        const val VIEW_TYPE_SHADOW = 5

        const val VIEW_TYPE_DETAILS = 7

    }

    val binding by viewBinding(SettingsFragmentBinding::bind)

    /**
     * At most one dialog is held here; each show first dismisses the previous one, so rapid
     * requests never stack dialogs.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Any dismiss exception is swallowed so a new dialog can still be shown; 0.6f and false are
     * passed through to LoadingDialog unchanged.
     */
    private fun showLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (_: Exception) {}
            loadingDialog = null
        }
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f).also { it.show() }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (_: Exception) {}
            loadingDialog = null
        }
    }

    val viewModel by viewModels<NotificationSettingsViewModel> {
        NotificationSettingsViewModel.ViewModelFactory(this)
    }

    lateinit var layoutManager: LinearLayoutManager

    var listAdapter: ListAdapter? = null

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Total rows the adapter reports, recomputed by updateRowIds; DiffCallback reads it as the new
     * list size.
     */
    var rowCount = 0

    /**
     * Copy of the setting list as last laid out, kept so the next diff can compare it with the
     * view model's current list.
     */
    private val shownNotificationSettings = ArrayList<NotificationSettingItem>()

    /**
     * Row indices stay at -1 when the row is not present; range checks use notificationStartRow
     * inclusive and notificationEndRow exclusive, so -1 until -1 is an empty range.
     */
    var newsNotificationRow = -1
    var settingsSectionRow = -1
    var notificationStartRow = -1
    var notificationEndRow = -1
    var mangaNotificationRow = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(context)
    }

    /**
     * The dialog is dismissed here so it does not outlive the fragment's view.
     */
    override fun onDestroyView() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (_: Exception) {}
            loadingDialog = null
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The scroll state is only saved once onViewCreated has set the lateinit layoutManager.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Sets up the list, wires taps to view model updates, observes results, and restores the saved
     * scroll state last, after rows exist.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // The manager is kept in a field so scroll state can be saved, restored and adjusted
            // by saveScrollPosition and updateListAnimated.
            this@NotificationSettingsFragment.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }

            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With animators off, DiffUtil updates apply at once and do not fight the manual
            // scroll restore.
            itemAnimator = null
            layoutAnimation = null
            layoutManager = this@NotificationSettingsFragment.layoutManager
            listAdapter = ListAdapter(view.context)
            adapter = listAdapter
            setOnItemClickListener(object : RecyclerListView.OnItemClickListenerExtended {
                override fun onItemClick(view: View?, position: Int, x: Float, y: Float) {
                    // Positions are compared against the row index fields, so the branches follow
                    // whatever layout updateRowIds last produced.
                    if (position == mangaNotificationRow) {
                        // The system notification settings action only exists from API 26,
                        // matching updateRowIds, which adds this row only on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            try {
                                val intent = Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, view!!.context.packageName)
                                startActivity(intent)
                            } catch (e: Exception) {}
                        }
                    } else if (position == newsNotificationRow) {
                        // Anything other than "Yes", including null, counts as off, so the request
                        // sends "Yes"; otherwise it sends "No".
                        viewModel.updateNewsNotification(
                            if (prefs.profileUser().get().user_news_notification != "Yes") "Yes" else "No"
                        )
                    } else if (position in notificationStartRow until notificationEndRow) {
                        val item = viewModel.notifcationSettings[position - notificationStartRow]
                        // A null value is shown as checked, so the toggle maps null to "No": null
                        // becomes "No", "Yes" becomes "No", "No" becomes "Yes".
                        val newValue = if (item.receive_notification_in_push != null && item.receive_notification_in_push != "Yes") "Yes" else "No"
                        viewModel.updateNotificationSetting(
                            item.copy(receive_notification_in_push = newValue)
                        )
                    }
                }

                override fun onDoubleTap(view: View?, position: Int, x: Float, y: Float) {}

                override fun hasDoubleTap(view: View?, position: Int): Boolean = false
            })
        }
        // Builds rows from whatever the view model already holds, before any observed result
        // arrives.
        updateListAnimated()
        // Only a successful load rebuilds the rows; loading and error states leave the list
        // unchanged.
        viewModel.data.observe(viewLifecycleOwner) {
            if (it == Result.Loading) {
            } else if (it is Result.Error) {
            } else if (it is Result.Success) {
                updateListAnimated()
            }
        }

        viewModel.updateNewsAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                activity?.toast(R.string.text_request_error)
            } else if (it is Result.Success) {
                // The returned user decides the topic subscription, not the value that was sent.
                if (it.data.user_news_notification == "Yes") {
                    FireBaseUtil.subscribeToNews()
                } else {
                    FireBaseUtil.unsubscribeToNews()
                }
                dismissLoadingDialog()
                prefs.profileUser().set(it.data)
                // Only the news row reads preferences at bind time, so a full rebind is enough;
                // the row layout itself is unchanged.
                listAdapter?.notifyDataSetChanged()
            }
        })

        viewModel.updateUserAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                activity?.toast(R.string.text_request_error)
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                prefs.profileUser().set(it.data)
                listAdapter?.notifyDataSetChanged()
            }
        })

        // Success here rediffs the rows rather than rebinding, since the setting list itself may
        // have changed.
        viewModel.updateNotificationSettingAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                activity?.toast(R.string.text_request_error)
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                updateListAnimated()
            }
        })

        // Restored after the adapter and rows are in place so the manager has positions to scroll
        // to.
        if (savedInstanceState != null) {
            val parcelable = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(parcelable)
        }
    }

    /**
     * Position -1 means no row was visible at the last save, and updateListAnimated then skips its
     * scroll restore.
     */
    var savedScrollPosition = -1
    var savedScrollOffset = 0
    /**
     * Records the adapter position and top offset of the highest visible child, then pins the list
     * to that position so updates keep the same row in view.
     */
    fun saveScrollPosition() {
        with(binding.recycler) {
            if (childCount > 0) {
                var view: View? = null
                var position = -1
                var firstViewTop = Int.MAX_VALUE
                // Find the visible child closest to the top
                for (i in 0 until childCount) {
                    val childPosition = getChildAdapterPosition(getChildAt(i))
                    val child = getChildAt(i)
                    // Children without an adapter position, such as ones being removed, are
                    // skipped.
                    if (childPosition != RecyclerView.NO_POSITION && child.top < firstViewTop) {
                        firstViewTop = child.top
                        position = childPosition
                        view = child
                    }
                }
                view?.let {
                    savedScrollPosition = position
                    savedScrollOffset = it.top
                    // When the first row is scrolled down by more than 88dp, the stored offset is
                    // capped at 88dp; for example, a top of 200dp is saved as 88dp.
                    if (savedScrollPosition == 0 && savedScrollOffset > AndroidUtilities.dp(88)) {
                        savedScrollOffset = AndroidUtilities.dp(88)
                    }
                    this@NotificationSettingsFragment.layoutManager.scrollToPositionWithOffset(position, it.top - paddingTop)
                }
            }
        }
    }

    /**
     * Diffs the rows before and after updateRowIds and dispatches the changes to the adapter,
     * keeping the scroll position.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateListAnimated() {
        // Before the adapter exists there is nothing to animate, so only the row indices are
        // computed.
        if (listAdapter == null) {
            updateRowIds()
            return
        }
        val diffCallback = DiffCallback()
        diffCallback.oldRowCount = rowCount
        // Must run before updateRowIds, because fillPositions reads the row index fields; here it
        // records the old static rows.
        diffCallback.fillPositions(diffCallback.oldPositionToItem)
        diffCallback.oldNotificationSettings.clear()
        diffCallback.oldNotificationSettings.addAll(shownNotificationSettings)
        diffCallback.oldNotificationStartRow = notificationStartRow
        diffCallback.oldNotificationEndRow = notificationEndRow

        saveScrollPosition()
        updateRowIds()
        // Run after updateRowIds so it records the new static rows; the two maps let DiffUtil pair
        // rows that moved.
        diffCallback.fillPositions(diffCallback.newPositionToItem)
        try {
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(listAdapter as ListAdapter)
        } catch (e: Exception) {
            // If the diff or dispatch throws, the adapter falls back to a full rebind.
            listAdapter?.notifyDataSetChanged()
        }
        // The scroll offset is taken relative to the top padding, which is why the padding is
        // subtracted here.
        if (savedScrollPosition >= 0) {
            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset - binding.recycler.paddingTop)
        }
        AndroidUtilities.updateVisibleRows(binding.recycler)
    }

    /**
     * Example: three settings on API 26+ give news=0, start=1, end=4, section=4, manga=5 and
     * rowCount=6; below API 26, rowCount is 4.
     */
    fun updateRowIds() {
        newsNotificationRow = -1
        settingsSectionRow = -1
        notificationStartRow = -1
        notificationEndRow = -1
        mangaNotificationRow = -1
        rowCount = 0
        shownNotificationSettings.clear()
        // The snapshot is taken together with the indices so later diffs compare lists matching
        // the laid-out rows.
        shownNotificationSettings.addAll(viewModel.notifcationSettings)
        newsNotificationRow = rowCount++
        if (viewModel.notifcationSettings.isNotEmpty()) {
            // With an empty setting list, start and end stay at -1 and no setting rows are added.
            notificationStartRow = rowCount
            rowCount += viewModel.notifcationSettings.size
            notificationEndRow = rowCount
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settingsSectionRow = rowCount++
            mangaNotificationRow = rowCount++
        }
    }

    /**
     * Binds rows by comparing positions with the fragment's row index fields, so it must only be
     * notified after updateRowIds.
     */
    inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            // The news, settings and manga rows take taps; the shadow section does not.
            return position == mangaNotificationRow || position == newsNotificationRow || position in notificationStartRow until notificationEndRow
        }

        /**
         * Toggle and details cells get a surface-colored background; the shadow cell keeps its own
         * drawable.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            view = when (viewType) {
                VIEW_TYPE_NOTIFICATIONS_CHECK -> {
                    TextCheckCell(context, true).also {
                        it.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                    }
                }

                VIEW_TYPE_SHADOW -> {
                    ShadowSectionCell(context)
                }

                VIEW_TYPE_DETAILS -> {
                    TextSettingsCell(context, true, false).also {
                        it.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                    }
                }

                else -> {
                    throw IllegalStateException("not supported view type")
                }
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * News state comes from stored preferences and setting state from the view model list,
         * both read at bind time.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                VIEW_TYPE_NOTIFICATIONS_CHECK -> {
                    val textCell = holder.itemView as TextCheckCell
                    if (position == newsNotificationRow) {
                        textCell.setTextAndCheck(
                            "التنبيه بنزول اخبار الانمي",
                            prefs.profileUser().get().user_news_notification == "Yes",
                            true
                        )
                    } else if (position in notificationStartRow until notificationEndRow) {
                        val item = viewModel.notifcationSettings[position - notificationStartRow]
                        // Null counts as checked, matching the click toggle, which turns null into
                        // "No".
                        val checked = item.receive_notification_in_push == null || item.receive_notification_in_push == "Yes"
                        // The last setting row omits its divider, so the divider flag passed is
                        // the inverse of this value.
                        val divider = position == notificationEndRow - 1
                        textCell.setTextAndCheck(item.notification_action_description, checked, !divider)
                    }
                }

                // The only shadow row is the section row, which gets the bottom-edge divider
                // drawable; the plain divider branch covers any other shadow position.
                VIEW_TYPE_SHADOW -> {
                    holder.itemView.tag = position
                    if (position == settingsSectionRow) {
                        holder.itemView.background = Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, context.getColorFromAttr(android.R.attr.windowBackground))
                    } else {
                        holder.itemView.background = Theme.getThemedDrawable(context, R.drawable.greydivider, context.getColorFromAttr(android.R.attr.windowBackground))
                    }
                }

                // Only the manga row is a details cell; it gets a fixed label with no value text.
                VIEW_TYPE_DETAILS -> {
                    val textCell = holder.itemView as TextSettingsCell
                    textCell.tag = position
                    textCell.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                    if (position == mangaNotificationRow) {
                        textCell.setText("إدارة التنبيهات", false)
                    }
                }

            }
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Order matters only in that every row index maps to one type; indices are distinct, so no
         * two branches can match the same position.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == mangaNotificationRow) {
                VIEW_TYPE_DETAILS
            } else if (position == newsNotificationRow || position in notificationStartRow until notificationEndRow) {
                VIEW_TYPE_NOTIFICATIONS_CHECK
            } else if (position == settingsSectionRow) {
                VIEW_TYPE_SHADOW
            } else {
                0
            }
        }

    }


    /**
     * Gives DiffUtil an identity for each row across a rebuild: setting rows by
     * notification_action_id, static rows by a fixed id.
     */
    private inner class DiffCallback : DiffUtil.Callback() {

        /**
         * Maps each static row's index to its id; positions not in the map read as -1.
         */
        var oldPositionToItem: SparseIntArray = SparseIntArray()
        var newPositionToItem: SparseIntArray = SparseIntArray()

        var oldRowCount = 0

        /**
         * Filled from shownNotificationSettings before updateRowIds, so it holds the list the old
         * indices were built from.
         */
        var oldNotificationSettings: ArrayList<NotificationSettingItem> = ArrayList()
        var oldNotificationStartRow = 0
        var oldNotificationEndRow = 0

        /**
         * Set from rowCount before updateRowIds, while getNewListSize reads the recomputed value.
         */
        override fun getOldListSize(): Int {
            return oldRowCount
        }

        override fun getNewListSize(): Int {
            return rowCount
        }

        /**
         * Example: going from 0 to 3 settings moves the manga row from 2 to 5; both map to id 3,
         * so it counts as a move while rows 1 to 3 are inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Both positions must be inside their setting ranges; a setting row paired with a
            // static row falls through and fails the lookup below.
            if (newItemPosition in notificationStartRow until notificationEndRow && oldItemPosition >= oldNotificationStartRow && oldItemPosition < oldNotificationEndRow) {
                val oldItem = oldNotificationSettings[oldItemPosition - oldNotificationStartRow]
                val newItem = viewModel.notifcationSettings[newItemPosition - notificationStartRow]
                if (oldItem.notification_action_id != newItem.notification_action_id) {
                    return false
                }
                return true
            }
            val oldPosition = oldPositionToItem.get(oldItemPosition, -1)
            val newPosition = newPositionToItem.get(newItemPosition, -1)

            // Positions without an id, such as a setting row paired with a static row, read -1 and
            // never match.
            if (oldPosition != newPosition || oldPosition < 0) {
                return false
            }
            return true
        }

        /**
         * Contents count as the same exactly when the items do, so a matched row is not reported
         * to DiffUtil as changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(oldItemPosition, newItemPosition)
        }

        // Fixed ids for the static rows so they can be matched across updates
        fun fillPositions(sparseIntArray: SparseIntArray) {
            // Cleared first because the same map object is refilled on each call.
            sparseIntArray.clear()
            if (newsNotificationRow >= 0) {
                sparseIntArray.put(newsNotificationRow, 1)
            }
            // Section and manga rows exist only on API 26 and up; below that their indices are -1,
            // and the non-negative checks skip them anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (settingsSectionRow >= 0) {
                    sparseIntArray.put(settingsSectionRow, 2)
                }
                if (mangaNotificationRow >= 0) {
                    sparseIntArray.put(mangaNotificationRow, 3)
                }
            }
        }
    }

}
