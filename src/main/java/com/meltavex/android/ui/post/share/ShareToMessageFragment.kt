/*
 * Builds, entirely in code, a screen that lists conversations from ShareToMessageViewModel and
 * lets the user tick up to a limit of them, then send a message to every ticked one. The fragment
 * stacks a toolbar, a RecyclerListView fed by the inner ListAdapter, and a bottom send cell inside
 * one FrameLayout. Scrolling near the end asks the view model for the next page, and the data
 * observer inserts the new rows. Selection lives in the view model as a map keyed by the hash of a
 * user id, plus a list that keeps the order of ticks, and the two must be changed together.
 * ShareCell rows report check taps through a delegate, the send cell is enabled only while the map
 * is non-empty, and a send shows a loading dialog, then a toast on error or finishes the activity
 * on success.
 */
package com.meltavex.android.ui.post.share

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.model.ConversationData
import com.meltavex.android.ui.profile.people.ReportAlert.Companion.BottomSheetCell
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.CheckBox
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SimpleTextView

import io.wax911.support.getColorFromAttr

class ShareToMessageFragment : Fragment() {
    /**
     * These view references are set in onCreateView and cleared in onDestroyView; the non-null
     * getters root, sendButton and recycler throw if they are read outside that span.
     */
    var _root: ViewGroup? = null
    var _recycler: RecyclerListView? = null
    var _sendButton: BottomSheetCell? = null
    /**
     * The same manager instance is used by the scroll listener, by state saving and by state
     * restoring, so it is kept here as well as on the list.
     */
    lateinit var layoutManager: LinearLayoutManager
    var listAdapter: ListAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * The view model is scoped to the fragment, not its view, so loaded rows and the current
     * selection outlive a view rebuild.
     */
    val viewModel by viewModels<ShareToMessageViewModel> {
        ShareToMessageViewModel.ViewModelFactory(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // Children are placed by margins in this frame: the toolbar takes the top 56, the list
        // sits 56 from the top and 50 from the bottom, and the send cell fills the bottom 50.
        val contentView = FrameLayout(requireContext()).also { _root = it }

        val actionBar = AppBarLayout(context).apply {
            contentView.addView(
                this,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    56
                )
            )
        }

        MaterialToolbar(context).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            @Suppress("DEPRECATION")
            setNavigationOnClickListener { activity?.onBackPressed() }
            title = context.getString(R.string.post_share)
            actionBar.addView(
                this,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            )
        }

        RecyclerListView(requireContext(), null).also { _recycler = it }.apply {
            setPadding(0, 0, 0, 0)

            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null

            // Predictive item animations are turned off here, and itemAnimator is set to null
            // above.
            layoutManager = object : LinearLayoutManager(context) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }.let { manager ->
                this@ShareToMessageFragment.layoutManager = manager
                manager
            }

            adapter = ListAdapter(requireContext()).let { adapter ->
                listAdapter = adapter
                adapter
            }

            contentView.addView(
                this,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0f, 56f, 0f, 50f
                )
            )

            setOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // The keyboard is hidden as soon as the user starts dragging the list.
                        activity?.currentFocus?.let { it.hideKeyboard() }
                    }
                }

                // When the first visible position is NO_POSITION, lastVisibleItem is 0 and nothing
                // loads. Otherwise a page is asked for once lastVisibleItem + 5 > total - 2; with
                // 20 rows that means position 14 or later. The searching and end flags gate the
                // call, because onScrolled fires many times per scroll.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = this@ShareToMessageFragment.layoutManager
                    val lastVisibleItem =
                        if (manager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0
                        else Math.abs(manager.findLastVisibleItemPosition())
                    if (lastVisibleItem > 0) {
                        val total = manager.itemCount
                        // load the next page shortly before the end of the list is reached
                        if (lastVisibleItem + 5 > total - 2 &&
                            !viewModel.searching && !viewModel.imageSearchEndReached
                        ) {
                            viewModel.getConversation(viewModel.nextImagesSearchOffset)
                        }
                    }
                }
            })

            // Row taps do nothing; a selection changes only through the check frame inside
            // ShareCell.
            setOnItemClickListener(object : RecyclerListView.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                }
            })
        }

        // The send cell starts disabled at half alpha, and enableAddItemIfNeeded switches it on
        // and off as the selection changes.
        BottomSheetCell(context).also { _sendButton = it }.apply {
            setBackground(null)
            setText(context.getString(R.string.send))
            setEnabled(false)
            setAlpha(0.5f)
            // The click is taken on backgroundView, not on the cell itself.
            backgroundView.setOnClickListener {
                sendToSelectedUsers()
            }

            contentView.addView(
                this,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    50, Gravity.BOTTOM
                )
            )
        }


        return contentView
    }

    /**
     * All view references are dropped so that the fragment does not hold the old view. An
     * exception from dismissing the dialog is ignored, so teardown still reaches super.
     */
    override fun onDestroyView() {
        _root = null
        _recycler = null
        _sendButton = null
        listAdapter = null
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving can happen before onCreateView has run, when the lateinit manager is still unset,
        // so it is checked first.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A success carries a pair: first is the number of new rows, second is their start
        // position. For example (20, 40) inserts rows 40 to 59, and a count of 0 sends no
        // notification. The observer is bound to viewLifecycleOwner, so it fires only while
        // listAdapter is set.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    if (result.data.first != 0)
                        listAdapter!!.notifyItemRangeInserted(
                            result.data.second,
                            result.data.first
                        )
                }
                is Result.Error -> {}
                is Result.Loading -> {}
            }
        }

        viewModel.sendMessages.observe(viewLifecycleOwner, EventObserver { result ->
            when (result) {
                is Result.Loading -> {
                    // Any dialog that is already showing is dismissed first, so repeated loading
                    // events never leave two dialogs on screen.
                    if (loadingDialog != null) {
                        try {
                            loadingDialog!!.dismiss()
                        } catch (e: Exception) {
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
                        } catch (e: Exception) {
                        }
                        loadingDialog = null
                    }
                    // On error the dialog is closed and the screen stays open, so the selection is
                    // kept for another try.
                    activity?.toast(R.string.text_request_error)
                }
                is Result.Success -> {
                    if (loadingDialog != null) {
                        try {
                            loadingDialog!!.dismiss()
                        } catch (e: Exception) {
                        }
                        loadingDialog = null
                    }
                    // On success the host activity is finished, which closes the share screen.
                    activity?.finish()
                }
            }
        })


        // The scroll position is restored here, after onCreateView has attached the adapter and
        // the manager to the list.
        savedInstanceState?.let {
            @Suppress("DEPRECATION")
            layoutManager.onRestoreInstanceState(it.getParcelable<Parcelable>("layout-manager-state"))
        }
    }


    /**
     * Sends the message to the selected conversations in the order they were selected.
     */
    private fun sendToSelectedUsers() {

        // Walks selectedPhotosOrder for as many entries as selectedPhotos holds, so the two must
        // stay the same size. If A is ticked, then B, the order list is [hash(A), hash(B)] and the
        // send list is [A, B]. Entries that are not ConversationData are skipped.
        val ids = mutableListOf<ConversationData>().apply {
            for (index in 0 until viewModel.selectedPhotos.size) {
                val key = viewModel.selectedPhotosOrder[index]
                val photoEntry = viewModel.selectedPhotos[key]
                if (photoEntry is ConversationData)
                    add(photoEntry)
            }
        }
        viewModel.sendMessageToMultipleUsers(ids)
    }

    /**
     * With a maxSelectedPhotos of zero or less, the selection limit is off.
     */
    inner class ListAdapter(
        val context: Context,
        val maxSelectedPhotos: Int = 10
    ) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun getItemCount(): Int {
            // Rows come straight from the view model's searchResult, so its size must already
            // include any range reported in the data observer.
            return viewModel.searchResult.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as ShareCell

            // The row's position is stored as its tag, and the check delegate reads it back to
            // find the row's data.
            cell.setTag(position)

            // The tick is worked out from the selection map on every bind, so a recycled cell
            // never keeps the previous row's state.
            val user = viewModel.searchResult[position] as ConversationData

            cell.setConversationData(
                conversationData = user,
                checked = viewModel.selectedPhotos.containsKey(user.user_id.hashCode())
            )
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = ShareCell(context, 14).apply {
                delegate = object : ShareCell.ShareCellDelegate {
                    override fun onCheckClick(v: ShareCell) {
                        // The tag holds the position from the last bind, and it indexes
                        // searchResult directly.
                        val index = (v.tag as Int)

                        val data = viewModel.searchResult[index] as ConversationData
                        val allSelectedPhotos = viewModel.selectedPhotos

                        // added is true when this tap is a new tick. If 10 rows are already
                        // selected under the default limit, an eleventh tick returns before
                        // setChecked, so its checkbox stays clear.
                        val added = !allSelectedPhotos.containsKey(data.user_id.hashCode())
                        if (added) {
                            if (maxSelectedPhotos > 0 && viewModel.selectedPhotos.size >= maxSelectedPhotos){
                                return
                            }
                        }
                        v.setChecked(added)
                        // A removal clears the entry from both the map and the order list; the
                        // indexOf result of -1 is guarded, so a missing order entry is skipped.
                        if (viewModel.selectedPhotos.containsKey(data.user_id.hashCode())) {
                            viewModel.selectedPhotos.remove(data.user_id.hashCode())
                            val i = viewModel.selectedPhotosOrder.indexOf(data.user_id.hashCode())
                            if (i >= 0) {
                                viewModel.selectedPhotosOrder.removeAt(i)
                            }
                            enableAddItemIfNeeded()
                        } else {
                            data.let {
                                // The map entry and the order entry are added together, which
                                // keeps the size match that sendToSelectedUsers relies on.
                                viewModel.selectedPhotos[it.user_id.hashCode()] = it
                                viewModel.selectedPhotosOrder.add(it.user_id.hashCode())
                                enableAddItemIfNeeded()
                            }
                        }
                    }
                }
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            return RecyclerListView.Holder(cell)
        }
    }

    /**
     * The send cell is enabled and fully opaque exactly when at least one conversation is
     * selected; otherwise it is disabled at half alpha.
     */
    private fun enableAddItemIfNeeded() {
        if (viewModel.selectedPhotos.isNotEmpty()) {
            sendButton.setEnabled(true)
            sendButton.setAlpha(1f)
        } else {
            sendButton.setEnabled(false)
            sendButton.setAlpha(0.5f)
        }
    }


    /**
     * These getters throw a NullPointerException when the view does not exist, before onCreateView
     * or after onDestroyView.
     */
    val root: ViewGroup
        get() = _root!!

    val sendButton: BottomSheetCell
        get() = _sendButton!!

    val recycler: RecyclerListView
        get() = _recycler!!

    /**
     * A row of fixed height with a 46 avatar on the left and the name and handle stacked to its
     * right, all moved right by padding. The admin text is hidden on bind. A checkbox sits on the
     * right, and taps are caught by a 42 by 42 clickable frame laid over it.
     */
    class ShareCell(
        context: Context,
        val padding: Int
    ) : FrameLayout(context) {

        val avatarImageView: ShapeableImageView
        val nameTextView: SimpleTextView
        val statusTextView: SimpleTextView
        val adminTextView: TextView
        private val checkBox: CheckBox
        private val checkFrame: FrameLayout
        var delegate: ShareCellDelegate? = null

        init {
            avatarImageView = ShapeableImageView(context).apply {
                shapeAppearanceModel =
                    ShapeAppearanceModel.Builder().setAllCornerSizes(24.dpToPx.toFloat())
                        .build()
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(context.getColorFromAttr(android.R.attr.windowBackground))
            }

            addView(
                avatarImageView,
                LayoutHelper.createFrame(
                    46,
                    46f,
                    Gravity.TOP or Gravity.LEFT,
                    (7 + padding).toFloat(),
                    6f,
                    0f,
                    0f
                )
            )

            nameTextView = SimpleTextView(context, null).apply {
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium))
                setTextSize(16)
                setGravity(Gravity.TOP or Gravity.LEFT)
            }

            addView(
                nameTextView, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, 20,
                    Gravity.TOP or Gravity.LEFT, (64 + padding).toFloat(), 10f, 28f, 0f
                )
            )

            statusTextView = SimpleTextView(context, null).apply {
                setTextSize(15)
                setGravity(Gravity.TOP or Gravity.LEFT)
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }

            addView(
                statusTextView, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, 20,
                    Gravity.TOP or Gravity.LEFT, (64 + padding).toFloat(), 32f, 28f, 0f
                )
            )

            adminTextView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                setTextColor(context.getColorFromAttr(R.attr.iconColor))
            }.also {
                addView(
                    it, LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.RIGHT or Gravity.TOP, 0F, 10F, 23F, 0F
                    )
                )
            }

            checkBox = CheckBox(context, 24)
            checkBox.setBackgroundType(7)
            checkBox.setColor(-0xc64d09, 0xc000000, -0x1)
            addView(
                checkBox, LayoutHelper.createFrame(
                    26, 26f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f
                )
            )
            checkBox.visibility = VISIBLE
            isFocusable = true
            // The frame is added after the checkbox, so it lies on top and receives the taps
            // around it.
            checkFrame = FrameLayout(context).apply {
                this@ShareCell.addView(
                    this, LayoutHelper.createFrame(
                        42, 42f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 10f, 0f
                    )
                )
                isClickable = true
                setOnClickListener { onCheckFrameClicked() }
            }
            isFocusable = false
        }

        /**
         * The frame plays the click sound and sends the accessibility click event itself, then
         * hands the row to the delegate, which decides whether the tick changes.
         */
        private fun onCheckFrameClicked() {
            playSoundEffect(SoundEffectConstants.CLICK)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
            delegate?.onCheckClick(this)
            invalidate()
        }

        /**
         * Calls the same delegate as a frame tap, but without the sound or the accessibility
         * event.
         */
        fun callDelegate() {
            delegate?.onCheckClick(this)
        }

        /**
         * The width is taken exactly from the parent, while the height is forced to 58dp whatever
         * the content needs.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(
                        widthMeasureSpec
                    ), MeasureSpec.EXACTLY
                ), MeasureSpec.makeMeasureSpec(58.dpToPx, MeasureSpec.EXACTLY)
            )
        }

        /**
         * Used by the adapter after a tap, and passes true as its third argument, whereas binding
         * passes false.
         */
        fun setChecked(value: Boolean) {
            checkBox.setChecked(
                -1,
                value,
                true
            )
        }

        /**
         * Loads the avatar from the user's image URL; if the URL is null, or loading fails, the
         * user drawable is shown instead.
         */
        fun setConversationData(conversationData: ConversationData, checked: Boolean) {
            adminTextView.visibility = View.GONE
            // Clearing first cancels any load still pending for a recycled row, so the previous
            // user's image can't land on this one.
            Glide.with(this).clear(avatarImageView)
            if (conversationData.user?.user_image_url != null) {
                Glide.with(this)
                    .load(conversationData.user?.user_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .circleCrop()
                    .error(R.drawable.user)
                    .into(avatarImageView)
            } else {
                avatarImageView.setImageResource(R.drawable.user)
            }
            // The name and handle are read through a nullable user, so a conversation without a
            // user sets null text on both views.
            nameTextView.setText(conversationData.user?.user_full_name)
            statusTextView.setText(conversationData.user?.user_handle)
            checkBox.setChecked(-1, checked, false)
        }

        interface ShareCellDelegate {
            fun onCheckClick(v: ShareCell)
        }
    }
}
