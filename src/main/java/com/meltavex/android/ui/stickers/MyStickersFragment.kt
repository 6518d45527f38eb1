/*
 * Shows the locally stored stickers as one row per collection and lets the user remove a
 * collection or open it in a viewer sheet. The view model supplies a flat list of sticker
 * entities. onViewCreated groups them by collection id into StickersCollectionItem rows and
 * submits these to MyListAdapter, whose DiffCallback matches rows by collection id. Taps in a cell
 * call back into the view model, and its openStickerCollection events drive a loading dialog, then
 * either the viewer sheet or an error toast. The view fields are set in onCreateView and cleared
 * in onDestroyView, so the non-null getters are only valid between those calls.
 */
package com.meltavex.android.ui.stickers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import uy.kohesive.injekt.injectLazy

class MyStickersFragment : Fragment() {

    private val viewModel: MyStickersViewModel by viewModels()
    private val gson: Gson by injectLazy()

    /**
     * The root getter force-unwraps this field, so reading root before onCreateView or after
     * onDestroyView throws a NullPointerException; the same holds for recycler below.
     */
    var _root: FrameLayout? = null
    val root
        get() = _root!!

    var _recycler: RecyclerView? = null
    val recycler
        get() = _recycler!!

    var listAdapter: MyListAdapter? = null
    lateinit var layoutManager: LinearLayoutManager

    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _root = FrameLayout(requireContext())

        _recycler = RecyclerView(requireContext()).apply {
            // The 48dp bottom padding, with clipToPadding off, lets the last row scroll clear of
            // the bottom edge while rows still draw into the padding area.
            setPadding(0, 5.dpToPx, 0, 48.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false

            // With no item animator, and predictive animations turned off in the layout manager
            // below, list updates apply at once without animated transitions.
            itemAnimator = null
            layoutAnimation = null
            layoutManager = object : LinearLayoutManager(this@MyStickersFragment.context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }.also { this@MyStickersFragment.layoutManager = it }
            adapter = MyListAdapter(requireContext()).also { this@MyStickersFragment.listAdapter = it }
        }
        root.addView(recycler, LayoutHelper.createFrame(-1, -1))

        return root
    }

    /**
     * The fragment can outlive its view, so every view-bound reference is dropped here; any
     * exception from dismissing the dialog is ignored, and the reference is cleared either way.
     */
    override fun onDestroyView() {
        _root = null
        _recycler = null
        listAdapter = null
        loadingDialog?.let { dialog ->
            try {
                dialog.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.stickers.getStickersLiveData().observe(viewLifecycleOwner, Observer { collectionsList ->
            if (collectionsList == null) return@Observer
            val items = arrayListOf<StickersCollectionItem>()
            // mutableMapOf keeps insertion order, so rows follow the order in which each
            // collection first appears; entities in collections 7, 3, 7 give two rows, 7 with two
            // stickers and then 3.
            val collectionToEntityMap = mutableMapOf<Long, ArrayList<StickerEntity>>()
            for (item in collectionsList) {
                val collectionId = item.sticker_collection_id
                collectionToEntityMap.getOrPut(collectionId, { arrayListOf() }).add(item)
            }

            for ((collection_id, entities) in collectionToEntityMap) {
                // Each group gets its first entity at the moment it is created, so index 0 always
                // exists, and the name is read from that entity.
                val name = entities[0].sticker_collection_name
                // Only the sticker id, the collection id and the image URL are carried over; the
                // other StickerData fields are filled with empty strings or null.
                val stickers = entities.map { item ->
                    StickerData(
                        item.sticker_id,
                        "",
                        "",
                        collection_id,
                        "",
                        item.sticker_image_url,
                        null
                    )
                }

                val categoryItem = StickersCollectionItem(
                    collection_id = collection_id,
                    collection_name = name,
                    created_at = "",
                    stickers = stickers,
                    downloaded = null
                )

                items.add(categoryItem)
            }

            listAdapter?.submitList(items) {
                // The divider depends on which row is last, so the last two rows are rebound.
                listAdapter?.let { adapter ->
                    val count = adapter.itemCount
                    // Appending a row moves the divider off the old last row, so both rows need
                    // rebinding; with 5 rows positions 3 and 4 are rebound, and with 1 row only
                    // position 0.
                    if (count > 0) adapter.notifyItemRangeChanged(maxOf(0, count - 2), minOf(2, count))
                }
            }
        })

        // Every branch dismisses and clears any current dialog first, so at most one loading
        // dialog is referenced at a time.
        viewModel.openStickerCollection.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                loadingDialog?.let { dialog ->
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                    loadingDialog = null
                }
                loadingDialog = LoadingDialog(requireActivity(), showDismissDialog = false, dim = 0.6f).apply {
                    this.show()
                }
            } else if (it is Result.Success) {
                loadingDialog?.let { dialog ->
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                    loadingDialog = null
                }
                StickerCollectionViewerBottomSheet(context = requireContext(), title = it.data.title, stickersEntity = it.data.stickers).apply {
                    show()
                }
            } else if (it is Result.Error) {
                loadingDialog?.let { dialog ->
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {
                    }
                    loadingDialog = null
                }
                // The toast goes through the nullable activity, so nothing is shown if the
                // fragment is no longer attached.
                val errMessage = it.exception.getBackendErrorMessageIfAvailable(gson)
                activity?.toast(errMessage)
            }
        })
    }

    /**
     * Rows count as the same when their collection ids match, and their contents count as
     * unchanged when the items compare equal with ==.
     */
    class DiffCallback : DiffUtil.ItemCallback<StickersCollectionItem>() {
        override fun areItemsTheSame(oldItem: StickersCollectionItem, newItem: StickersCollectionItem): Boolean =
            oldItem.collection_id == newItem.collection_id

        override fun areContentsTheSame(oldItem: StickersCollectionItem, newItem: StickersCollectionItem): Boolean =
            oldItem == newItem
    }

    inner class MyListAdapter(val context: Context) : ListAdapter<StickersCollectionItem, RecyclerView.ViewHolder>(DiffCallback()) {
        /**
         * One pool is shared by every cell this adapter creates, so the inner sticker views can be
         * reused across rows.
         */
        private val imageViewPool = RecyclerView.RecycledViewPool()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = StickerCollectionCell(context, imageViewPool, fromDb = true).apply {
                delegate = (object : StickerCollectionCell.StickerCollectionCellDelegate {
                    // The remove action passes only the collection id, and the list is not changed
                    // locally here.
                    override fun didPressDownloadOrRemove(model: StickersCollectionItem) {
                        viewModel.removeStickerCollection(model.collection_id)
                    }

                    override fun didPressSticker(
                        model: StickerData,
                        collection: StickersCollectionItem,
                    ) {
                        // Tapping any sticker opens its whole collection; the tapped sticker
                        // itself is not passed on.
                        viewModel.openStickersCollection(collection)
                    }
                })

                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return RecyclerListView.Holder(cell)
        }

        /**
         * needDivider is false only for the last position; with 3 rows, positions 0 and 1 get a
         * divider and position 2 does not.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position) ?: return

            (holder.itemView as StickerCollectionCell)
                .setData(item, needDivider = position != itemCount - 1)
        }
    }
}
