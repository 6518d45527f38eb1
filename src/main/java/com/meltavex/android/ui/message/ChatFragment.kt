/*
 * Shows a one-to-one chat with one recipient: a reversed RecyclerView over viewModel.searchResult,
 * a toolbar with avatar, title and a typing subtitle, and an input bar that sends text, photos,
 * GIFs and stickers. MessageViewModel loads pages and emits Result events. The fragment observes
 * them and notifies adapter ranges, inserting new items at position 0, which the reversed layout
 * shows at the bottom. Socket events (typing, stop_typing, message_update) and NotificationCenter
 * broadcasts feed the same list on the UI thread. highlightMessageId is shared by scrollToMessage,
 * the adapter and the recycler's dispatchDraw, and a one-second timer clears it. onViewCreated
 * must build layoutManager, recycler and chatScrollHelper before any scroll or observer runs, and
 * onDestroyView removes the listeners again.
 */
package com.meltavex.android.ui.message

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.MessagesFragmentBinding
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.user.MessageAuthor
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.model.user.isDeleted
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.details.PickImage
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.create.PickGifActivity
import com.meltavex.android.ui.post.create.edit.EditImageActivity
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.ui.stickers.StickerBottomSheet
import com.meltavex.android.ui.stickers.StickerCollectionViewerBottomSheet
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.BottomSheetCell
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.MessageInputText
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SimpleTextView
import com.meltavex.android.widget.read_more.StaticLayoutCompat
import com.skydoves.powermenu.OnMenuItemClickListener
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.socket.emitter.Emitter
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.json.JSONObject
import uy.kohesive.injekt.injectLazy
import java.io.File
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Implements NotificationCenterDelegate so that didReceivedNotification receives
 * chatReceiveNewMessage broadcasts, but only while registered, from onViewCreated until
 * onDestroyView.
 */
class ChatFragment : Fragment(R.layout.messages_fragment), NotificationCenter.NotificationCenterDelegate {

    /**
     * Bound through the view-binding delegate to the fragment's view, so it is usable only while
     * that view exists.
     */
    val binding by viewBinding(MessagesFragmentBinding::bind)
    /**
     * The factory receives the fragment itself when it builds MessageViewModel.
     */
    val viewModel by viewModels<MessageViewModel> {
        MessageViewModel.ViewModelFactory(this)
    }
    val gson: Gson by injectLazy()
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on first access; later changes to the stored profile are not
     * picked up by this lazy value.
     */
    val profileUser: ProfileData by lazy { prefs.profileUser().get() }

    private var printString: String? = null

    internal val photoSelectionViewModel by viewModels<PhotoSelectionViewModel>()

    var _toolbarTitle: AppCompatTextView? = null
    /**
     * Throws a NullPointerException if read before onViewCreated creates the title view or after
     * onDestroyView clears it.
     */
    val toolbarTitle: AppCompatTextView get() = _toolbarTitle!!

    var adapter: ListAdapter? = null
    /**
     * True only between a user drag starting and the scroll going idle; onScrolled uses it to drop
     * a highlight as soon as the user drags.
     */
    private var scrollingFloatingDate = false
    lateinit var layoutManager: LinearLayoutManager
    lateinit var chatScrollHelper: RecyclerAnimationScrollHelper
    private var title: String? = null
    private var wasManualScroll = false
    /**
     * Created lazily in scrollToMessage at 17sp and reused to estimate the height of text messages
     * that have not been laid out yet.
     */
    private var messageTextPaint: TextPaint? = null
    private var loadingDialog: LoadingDialog? = null

    lateinit var verifyDrawable: CombinedDrawable

    /**
     * Built in onViewCreated and invalidated whenever drawOnline changes.
     */
    internal var avatar: ShapeableImageView? = null

    /**
     * Starts from the "online" argument, is updated by onlineStatus and onUserDisconnected, and is
     * returned to the caller as the "online" result extra when leaving through the back button.
     */
    internal var drawOnline = false

    var _recycler: RecyclerListView? = null
    /**
     * Same contract as toolbarTitle: non-null only between onViewCreated and onDestroyView.
     */
    val recycler: RecyclerListView get() = _recycler!!

    /**
     * One-slot array. Slot 0 is filled with a TypingDotsDrawable only when the recipient has a
     * handle, which is also the only case in which subtitleTextView exists, so setTypingAnimation
     * returns early before touching an empty slot.
     */
    private val statusDrawables = arrayOfNulls<StatusDrawable>(1)
    private var subtitleTextView: SimpleTextView? = null
    lateinit var userHandle: String

    /**
     * Int.MAX_VALUE is the "nothing highlighted" sentinel. Any other value is compared against
     * message_id after conversion to Long.
     */
    private var highlightMessageId = Int.MAX_VALUE

    /**
     * Holds the single pending clear-highlight task so that it can be cancelled before a new one
     * is posted.
     */
    private var unselectRunnable: Runnable? = null

    /**
     * Shared with chatScrollHelper. scrollToMessage fills its fields before starting the animated
     * scroll, and onEndAnimation reads them afterwards.
     */
    private val chatScrollHelperCallback = ChatScrollCallback()

    /**
     * Each run clears printString, which resets the subtitle to the handle, and then reposts
     * itself 5900 ms later, so once posted it keeps repeating until cancelled.
     */
    val updateTypingRunnable: Runnable = object : Runnable {
        override fun run() {
            printString = null
            updateSubtitle()
            AndroidUtilities.runOnUIThread(this, 5900)
        }
    }

    /**
     * With start true, clears any text drawable, tints slot 0 with colorAccent, sets it as the
     * left drawable and starts it. With start false, removes the drawable and stops every slot.
     * Only the start branch catches exceptions, and it logs them.
     */
    private fun setTypingAnimation(start: Boolean) {
        val activity = activity ?: return
        val subtitleTextView = subtitleTextView ?: return
        if (start) {
            try {
                subtitleTextView.replaceTextWithDrawable(null, null)
                statusDrawables[0]!!.setColor(
                    activity.getColorFromAttr(R.attr.colorAccent)
                )
                subtitleTextView.setLeftDrawable(statusDrawables[0])
                // The array has a single slot, so only index 0 is visited and started; the stop
                // branch would apply to any further slots.
                for (a in statusDrawables.indices) {
                    if (a == 0) statusDrawables[a]!!.start()
                    else statusDrawables[a]!!.stop()
                }
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        } else {
            subtitleTextView.setLeftDrawable(null)
            subtitleTextView.replaceTextWithDrawable(null, null)
            for (statusDrawable in statusDrawables) statusDrawable!!.stop()
        }
    }

    private fun updateSubtitle() {
        val activity = activity ?: return
        if (printString.isNullOrEmpty()) {
            subtitleTextView?.setTextColor(
                activity.getColorFromAttr(android.R.attr.textColorSecondary)
            )
            subtitleTextView?.setText("@$userHandle")
            setTypingAnimation(false)
        } else {
            subtitleTextView?.setTextColor(
                activity.getColorFromAttr(R.attr.colorAccent)
            )
            subtitleTextView?.setText(printString)
            setTypingAnimation(true)
        }
    }

    /**
     * Walks only the children currently attached to the recycler. Each BaseChatCell is redrawn and
     * gets a highlight only if its message_id equals highlightMessageId; off-screen items receive
     * theirs when onBindViewHolder or onViewAttachedToWindow runs.
     */
    private fun updateVisibleRows() {
        val recyclerView = _recycler ?: return
        val count = recyclerView.childCount

        for (a in 0 until count) {
            val child = recyclerView.getChildAt(a)
            if (child is BaseChatCell) {
                val cell = child
                cell.invalidateIfAttachedToWindow()

                val isHighlighted =
                    highlightMessageId != Int.MAX_VALUE && cell.message != null && cell.message?.message_id == highlightMessageId.toLong()
                cell.setHighlightedE(isHighlighted)
                // While a highlight is set, every visible cell restarts the one-second timer.
                // Because startMessageUnselect cancels the previous task first, only one clear is
                // ever pending.
                if (highlightMessageId != Int.MAX_VALUE) {
                    startMessageUnselect()
                }
            }
        }
    }

    /**
     * After 1000 ms the posted task resets highlightMessageId to the sentinel and calls
     * updateVisibleRows. With the sentinel in place that call neither highlights anything nor
     * restarts the timer, so the cycle ends there.
     */
    private fun startMessageUnselect() {
        unselectRunnable?.let { AndroidUtilities.cancelRunOnUIThread(it) }
        val runnable = Runnable {
            highlightMessageId = Int.MAX_VALUE
            updateVisibleRows()
            unselectRunnable = null
        }
        unselectRunnable = runnable
        AndroidUtilities.runOnUIThread(runnable, 1000)
    }

    /**
     * Cancels the pending clear and resets the sentinel without redrawing; callers follow it with
     * updateVisibleRows or set a new id first.
     */
    private fun removeSelectedMessageHighlight() {
        unselectRunnable?.let {
            AndroidUtilities.cancelRunOnUIThread(it)
            unselectRunnable = null
        }
        highlightMessageId = Int.MAX_VALUE
    }

    /**
     * Any current dialog is dismissed first, so at most one LoadingDialog is referenced at a time.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        val dialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog = dialog
        dialog.show()
    }

    /**
     * Any exception from dismiss is ignored, and the reference is cleared either way.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * The adapter reads searchResult directly, so it must be notified right after the clear,
     * before getMessages refills the list; otherwise it would keep positions for items that no
     * longer exist.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        binding.errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
        viewModel.getMessages()
    }

    /**
     * Finds the section whose id equals id and takes its MessageData. If the cell is on screen, it
     * smooth-scrolls that cell toward the vertical centre. Otherwise it estimates the item height
     * from the message content and lets chatScrollHelper jump to the adapter position, with
     * ChatScrollCallback correcting the final offset. A select value of true also highlights the
     * message for about one second.
     */
    internal fun scrollToMessage(id: Long, fromMessageId: Long, select: Boolean, forceScroll: Boolean) {
        wasManualScroll = true
        val section = viewModel.searchResult.firstOrNull { it.id == id }
        val message: MessageData? = when (section) {
            is MessageUiSection.DateHeader -> null
            is InComingMediaMessage.Gif -> section.message
            is InComingMediaMessage.Image -> section.message
            is InComingMediaMessage.Sticker -> section.message
            is Incoming.Text -> section.message
            is OutgoingMediaMessage.Gif -> section.message
            is OutgoingMediaMessage.Image -> section.message
            is OutgoingMediaMessage.Sticker -> section.message
            is Outgoing.Text -> section.message
            else -> null
        }
        // -1: no direction, 0: down, 1: up
        val scrollDirection = if (fromMessageId != 0L) {
            // Example: fromMessageId 50 and id 80 give 0, since 50 < 80, while fromMessageId 90
            // gives 1. A fromMessageId of 0 means no origin and gives -1.
            if (fromMessageId < id) 0 else 1
        } else {
            -1
        }
        // Set before the null and position checks, so the helper receives the direction even when
        // the target is not found.
        chatScrollHelper.setScrollDirection(scrollDirection)
        if (message == null) return
        // Looks up the adapter position by message_id against section ids; if no section matches,
        // the method stops without scrolling.
        val position = viewModel.searchResult.indexOfFirst { it.id == message.message_id }
        if (position == -1) return

        // The old highlight and its timer are cleared before the new id is stored, so a stale
        // timer cannot wipe the new highlight early.
        removeSelectedMessageHighlight()
        if (select) {
            highlightMessageId = id.toInt()
        }
        updateVisibleRows()

        // Scans attached children for the target cell. Non-matching children are skipped, and the
        // first match computes the scroll and breaks out of the loop.
        var found = false
        val count = recycler.childCount
        for (a in 0 until count) {
            val child = recycler.getChildAt(a)
            if (child is BaseChatCell) {
                val childMessage = child.message
                if (childMessage != null && childMessage.message_id == message.message_id) {
                    child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    found = true
                }
            }
            if (!found) continue

            val height = child.height
            // Centres the cell: (recycler height − cell height) / 2, but never below −2dp.
            // Example: a 1000px recycler and a 200px cell give 400, so a cell whose top is at 100
            // yields scrollY = 100 − 400 = −300.
            val scrollOffset = max(-AndroidUtilities.dp(2), (recycler.measuredHeight - height) / 2)
            var scrollY = child.top - scrollOffset
            // Remaining scroll range is range − offset − extent, floored at 0. Example: 5000 −
            // 4500 − 1000 = −500 becomes 0, so any positive scrollY is clamped to 0 and no scroll
            // happens.
            var maxScrollOffset =
                recycler.computeVerticalScrollRange() - recycler.computeVerticalScrollOffset() - recycler.computeVerticalScrollExtent()
            if (maxScrollOffset < 0) {
                maxScrollOffset = 0
            }
            if (scrollY > maxScrollOffset) {
                scrollY = maxScrollOffset
            }
            if (scrollY != 0) {
                recycler.smoothScrollBy(0, scrollY)
                recycler.overScrollMode = View.OVER_SCROLL_NEVER
            }
            break
        }
        if (found) return

        // The cell is not laid out yet, so its height is estimated from the message content
        var top = 16.dpToPx
        val hasQuote: Boolean
        if (message.quoteMessage != null) {
            top += 35.dpToPx
            top += 8.dpToPx
            hasQuote = true
        } else {
            hasQuote = false
        }
        // The 17sp paint is built once and kept for later estimates.
        if (messageTextPaint == null) {
            messageTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    17f,
                    requireContext().resources.displayMetrics
                )
            }
        }
        val itemHeight: Int
        // Content is checked in this order: GIF, then sticker, then text (no image), then image. A
        // sticker is estimated as a fixed 150dp plus 19dp plus the top padding.
        if (message.gif == null) {
            if (message.sticker != null) {
                if (!hasQuote) {
                    top += 8.dpToPx
                }
                itemHeight = 19.dpToPx + 150.dpToPx + top
            } else if (message.image == null) {
                if (!hasQuote) {
                    top += 8.dpToPx
                }
                // Collects every match of meltavexLinksRegex as a url entity with its start offset
                // and length.
                val entities = ArrayList<PostEntity>()
                val builder = SpannableStringBuilder(message.message_text)
                val matcher = AndroidUtilities.meltavexLinksRegex.matcher(message.message_text)
                while (matcher.find()) {
                    val start = matcher.start()
                    val url = matcher.group(0)!!
                    entities.add(PostEntity("", url, "url", start, url.length))
                }
                // Replaces entities from last to first, so a replacement of a different length
                // cannot shift the start offsets of the ones not yet processed. Only
                // builder.toString() is measured, so the spans do not reach the layout.
                for (entity in entities.asReversed()) {
                    val span = SpannableString(entity.name)
                    span.setSpan(
                        URLSpanUserMention("${entity.type}.${entity.id}.${entity.name}"),
                        0,
                        span.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.replace(entity.start, entity.start + entity.length, span)
                }
                val text = builder.toString()
                // Usable text width is the screen width minus 56dp and 22dp.
                val width = requireContext().resources.displayMetrics.widthPixels - 56.dpToPx - 22.dpToPx
                // Measures the height with StaticLayoutCompat. If that throws, it falls back to
                // the single-line text width divided by the usable width, rounded up, times the
                // line height. Example: a 1500px text in 600px gives ceil(2.5) = 3 lines; with
                // bottom − top = 50, that is 150px.
                val textHeight = try {
                    StaticLayoutCompat.Builder(text, messageTextPaint!!, width)
                        .setLineSpacing(0f, 1f)
                        .setIncludePad(true)
                        .build()
                        .height
                } catch (e: Exception) {
                    val rect = Rect()
                    messageTextPaint!!.getTextBounds(text, 0, text.length, rect)
                    val lines = ceil(rect.width().toFloat() / width).toInt()
                    val fontMetrics = messageTextPaint!!.fontMetricsInt
                    lines * (fontMetrics.bottom - fontMetrics.top)
                }
                itemHeight = top + textHeight
            } else {
                // Since ratio = height / width, image_width × ratio equals the image height, so
                // the result is the smaller of the height and 200 × ratio, in dp. Example: a
                // 400×300 image gives a ratio of 0.75, min(300, 150) = 150dp, plus 19dp and the
                // top padding.
                val image = message.image!!
                val ratio = image.image_height.toFloat() / image.image_width
                itemHeight = 19.dpToPx + min((image.image_width * ratio).dp, (200 * ratio).dp) + top
            }
        } else {
            if (!hasQuote) {
                top += 8.dpToPx
            }
            val gif = message.gif!!
            // Reads results[0].media[0].tinygif, with dims[0] as the width and dims[1] as the
            // height, and applies the same min formula as images.
            val tinygif = gif.gif_object.results[0].media[0].tinygif
            val gifWidth = tinygif.dims[0].toFloat()
            val ratio = tinygif.dims[1].toFloat() / gifWidth
            itemHeight = min((gifWidth * ratio).dp, (200 * ratio).dp) + top + 19.dpToPx
        }
        // The same centring rule as the on-screen case, applied to the estimated height.
        val offset = max(-AndroidUtilities.dp(2), (recycler.measuredHeight - itemHeight) / 2)
        // The callback keeps the message rather than only the position, so onEndAnimation can find
        // its current index again if the list shifted during the animation.
        chatScrollHelperCallback.scrollTo = message
        chatScrollHelperCallback.lastBottom = false
        chatScrollHelperCallback.lastItemOffset = offset
        chatScrollHelperCallback.lastPadding = 0
        chatScrollHelper.setScrollDirection(scrollDirection)
        chatScrollHelperCallback.position = position
        chatScrollHelperCallback.offset = offset
        chatScrollHelperCallback.bottom = false
        chatScrollHelper.scrollToPosition(position, offset, false, true)
    }

    /**
     * Only chatReceiveNewMessage is handled, and only the first argument is passed on; other ids
     * are ignored.
     */
    override fun didReceivedNotification(
        id: Int,
        account: Int,
        vararg args: Any?
    ) {
        when (id) {
            NotificationCenter.chatReceiveNewMessage -> onChatReceiveNewMessage(args[0])
        }
    }

    /**
     * Drops messages not sent by the current recipient and marks the conversation read. It fills
     * in the quote author, using the logged user's full name or the chat title depending on who
     * sent the quoted message. Then it maps message_type 0–3 to a section, inserts it at the head
     * and scrolls there. Unknown types return after the read marking, so they are never shown.
     */
    private fun onChatReceiveNewMessage(args: Any?) {
        val incomingMessage = args as? MessageData ?: return
        if (incomingMessage.sender_id != viewModel.recipientId) return
        viewModel.setAllMessageAsRead()
        if (
            incomingMessage.quoteMessage != null &&
            incomingMessage.quoteMessage?.sender_id == viewModel.loggedUser.user_id
        ) {
            incomingMessage.quoteMessage?.author =
                MessageAuthor(
                    viewModel.loggedUser.user_id,
                    viewModel.loggedUser.user_full_name,
                    ""
                )
        } else if (
            incomingMessage.quoteMessage != null &&
            incomingMessage.quoteMessage?.sender_id == viewModel.recipientId
        ) {
            incomingMessage.quoteMessage?.author =
                MessageAuthor(
                    viewModel.recipientId,
                    title ?: "",
                    ""
                )
        }
        val type = when (incomingMessage.message_type) {
            2 -> InComingMediaMessage.Gif(incomingMessage)
            1 -> InComingMediaMessage.Image(incomingMessage)
            3 -> InComingMediaMessage.Sticker(incomingMessage)
            0 -> Incoming.Text(incomingMessage)
            else -> return
        }

        // The value returned by addNewMessaage is used as the number of items inserted from
        // position 0.
        val index = viewModel.addNewMessaage(type)
        adapter?.notifyItemRangeInserted(0, index)
        // Position 0 is the bottom of the reversed list, so this reveals the newest message.
        layoutManager.scrollToPosition(0)
    }

    private fun onTyping(userId: Long) {
        if (userId == viewModel.recipientId) {
            val activity = activity ?: return
            // The literal "..." is stripped from the typing string, and updateSubtitle starts the
            // animated dots beside it.
            printString = activity.getString(R.string.typing).replace("...", "")
            updateSubtitle()
        }
    }

    /**
     * Ignores other users; for the recipient, clears printString so that the subtitle returns to
     * the handle.
     */
    private fun onStopTyping(userId: Long) {
        if (userId == viewModel.recipientId) {
            printString = null
            updateSubtitle()
        }
    }

    /**
     * Expects args[0] to be a JSONObject whose message_id and is_deleted are strings. The first
     * message with that id is marked, its text replaced with a fixed placeholder and its type set
     * to 0 (text) before updateMessageItem rebuilds it. The first message quoting that id gets the
     * same treatment on its quote. Any cast or parse failure is logged and the rest of the update
     * is skipped.
     */
    private fun onMessageUpdate(args: Array<out Any?>) {
        try {
            val jsonObj = args[0] as JSONObject
            val messageId = (jsonObj.get("message_id") as String).toLong()
            val isDeleted = (jsonObj.get("is_deleted") as String).toInt()

            val index = viewModel.searchResult.indexOfFirst {
                it is MessageTypeUi && it.message.message_id == messageId
            }
            if (index != -1) {
                val ui = viewModel.searchResult[index] as MessageTypeUi
                ui.message.is_deleted = isDeleted
                ui.message.message_text = "رسالة محذوفة"
                ui.message.message_type = 0
                updateMessageItem(ui, index)
            }

            val quoteIndex = viewModel.searchResult.indexOfFirst {
                it is MessageTypeUi && it.message.quote_message_id == messageId
            }
            // Only the first item quoting the message is refreshed here.
            if (quoteIndex != -1) {
                val ui = viewModel.searchResult[quoteIndex] as MessageTypeUi
                val quoteMessage = ui.message.quoteMessage
                quoteMessage?.is_deleted = isDeleted
                quoteMessage?.message_text = "رسالة محذوفة"
                adapter?.notifyItemChanged(quoteIndex)
            }
            logcat { jsonObj.toString() }
            logcat { "messageId: $messageId" }
            logcat { "isDeleted: $isDeleted" }
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }

    // Media messages turn into text items; other items are rebound in place when visible
    private fun updateMessageItem(ui: MessageTypeUi, index: Int) {
        // After the type change, a media section becomes a Text section of the same direction. The
        // view type then changes, so a full data-set refresh is needed; the layout manager state
        // is saved and restored around it to keep the scroll position.
        if (ui is InComingMediaMessage) {
            viewModel.searchResult[index] = Incoming.Text(ui.message)
        } else if (ui is OutgoingMediaMessage) {
            viewModel.searchResult[index] = Outgoing.Text(ui.message)
        }
        // The checks use ui, the object from before replacement, so a converted media item still
        // takes the full-refresh branch.
        if (ui !is InComingMediaMessage && ui !is OutgoingMediaMessage) {
            // A visible text item is rebound in place. If it is off-screen, a full refresh with
            // saved scroll state is done instead.
            val holder = recycler.findViewHolderForAdapterPosition(index)
            if (holder != null) {
                adapter?.bindViewHolder(holder, index)
            } else {
                val state = recycler.layoutManager?.onSaveInstanceState()
                adapter?.notifyDataSetChanged()
                recycler.layoutManager?.onRestoreInstanceState(state)
            }
        } else {
            val state = recycler.layoutManager?.onSaveInstanceState()
            adapter?.notifyDataSetChanged()
            recycler.layoutManager?.onRestoreInstanceState(state)
        }
    }

    /**
     * Receives the end of chatScrollHelper's animation. With a scrollTo message, it re-finds the
     * message's current index and snaps to lastItemOffset + lastPadding; otherwise it snaps to the
     * stored position and offset. Either way it clears scrollTo and refreshes highlights.
     */
    inner class ChatScrollCallback : RecyclerAnimationScrollHelper.AnimationCallback() {
        var lastBottom = false
        var lastItemOffset = 0
        var lastPadding = 0
        var offset = 0
        var position = 0
        var scrollTo: MessageData? = null
        var bottom = true

        override fun onEndAnimation() {
            if (scrollTo != null) {
                val index = viewModel.searchResult.indexOfFirst {
                    val target = scrollTo
                    target != null && it.id == target.message_id
                }
                // If the message was removed meanwhile, the index is −1 and no final snap is made.
                if (index >= 0) {
                    layoutManager.scrollToPositionWithOffset(index, lastItemOffset + lastPadding)
                }
            } else {
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
            scrollTo = null
            updateVisibleRows()
        }
    }

    /**
     * Reads viewModel.searchResult directly, so every change to that list must be followed by a
     * matching notify call. Stable ids come from each section's id. isEnabled returns false, so
     * RecyclerListView never treats rows as clickable; taps are handled by each cell's delegate.
     */
    inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return viewModel.searchResult.size
        }

        override fun getItemId(position: Int): Long {
            return viewModel.searchResult[position].id
        }

        /**
         * Each view type gets its cell class with an outgoing flag of true for sent messages, plus
         * a delegate holding this fragment. Date headers are plain centred TextViews. An unknown
         * type throws.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerListView.Holder {
            val view: View
            when (viewType) {
                TEXT_INCOMING_VIEW_TYPE -> {
                    view = ChatTextCell(
                        context,
                        viewModel.loggedUser.user_handle
                    ).apply {
                        delegate = ChatFragmentIncomingTextDelegate(this@ChatFragment)
                    }
                }
                TEXT_OUTGOING_VIEW_TYPE -> {
                    view = ChatTextCell(
                        context,
                        viewModel.loggedUser.user_handle,
                        true
                    ).apply {
                        delegate = ChatFragmentOutgoingTextDelegate(this@ChatFragment)
                    }
                }
                IMAGE_INCOMING_VIEW_TYPE -> {
                    view = ChatImageCell(context).apply {
                        delegate = ChatFragmentImageDelegate(this@ChatFragment)
                    }
                }
                IMAGE_OUTGOING_VIEW_TYPE -> {
                    view = ChatImageCell(context, true).apply {
                        delegate = ChatFragmentOutgoingImageDelegate(this@ChatFragment)
                    }
                }
                STICKER_INCOMING_VIEW_TYPE -> {
                    view = ChatStickerCell(context).apply {
                        delegate = ChatFragmentStickerCellDelegate(this@ChatFragment)
                    }
                }
                STICKER_OUTGOING_VIEW_TYPE -> {
                    view = ChatStickerCell(context, true).apply {
                        delegate = ChatFragmentOutgoingStickerCellDelegate(this@ChatFragment)
                    }
                }
                GIF_INCOMING_VIEW_TYPE -> {
                    view = ChatGifCell(context).apply {
                        delegate = ChatFragmentGifCellDelegate(this@ChatFragment)
                    }
                }
                GIF_OUTGOING_VIEW_TYPE -> {
                    view = ChatGifCell(context, true).apply {
                        delegate = ChatFragmentOutgoingGifCellDelegate(this@ChatFragment)
                    }
                }
                DATE_VIEW_TYPE -> {
                    view = TextView(context).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        setTextColor(Color.parseColor("#9C9C9C"))
                        textSize = 16f
                        val padding = 16.dpToPx
                        setPadding(padding, padding, padding, padding)
                    }
                }
                else -> error("viewType not supported")
            }
            // Every row fills the list width and wraps its height.
            view.layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        /**
         * The casts rely on getItemViewType having created the matching cell class for this
         * position. Each view's tag is set to its position. Date headers return before the
         * highlight step.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val section = viewModel.searchResult[position]
            if (section is MessageUiSection.DateHeader) {
                (holder.itemView as TextView).also {
                    it.tag = position
                    it.text = TimeUtil.formatMessageDateHeader(section.date)
                }
                return
            }
            if (section is Incoming.Text) {
                (holder.itemView as ChatTextCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is Outgoing.Text) {
                (holder.itemView as ChatTextCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is InComingMediaMessage.Gif) {
                (holder.itemView as ChatGifCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is OutgoingMediaMessage.Gif) {
                (holder.itemView as ChatGifCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is InComingMediaMessage.Image) {
                (holder.itemView as ChatImageCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is OutgoingMediaMessage.Image) {
                (holder.itemView as ChatImageCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is InComingMediaMessage.Sticker) {
                (holder.itemView as ChatStickerCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            } else if (section is OutgoingMediaMessage.Sticker) {
                (holder.itemView as ChatStickerCell).also {
                    it.tag = position
                    it.setData(section.message)
                }
            }
            val view = holder.itemView
            // Highlight is true only when a highlight is set and the cell's message_id matches it.
            // A match, or any set highlight, restarts the one-second clear.
            if (view is BaseChatCell) {
                val cell = view
                (if (highlightMessageId != Int.MAX_VALUE)
                    cell.message != null && cell.message?.message_id == highlightMessageId.toLong()
                else false).also { cell.setHighlightedE(it) }
            }
            if (highlightMessageId != Int.MAX_VALUE) {
                startMessageUnselect()
            }
        }

        /**
         * Reapplies the highlight when a view re-enters the window, so views shown again without a
         * rebind match the current highlightMessageId.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            val view = holder.itemView
            if (view is BaseChatCell) {
                val cell = view
                cell.setHighlightedE(
                    if (highlightMessageId != Int.MAX_VALUE) cell.message != null && cell.message?.message_id == highlightMessageId.toLong() else false
                )
                if (highlightMessageId != Int.MAX_VALUE) {
                    startMessageUnselect()
                }
            }
        }

        /**
         * The when has no else branch, so it must cover every MessageUiSection subtype; adding a
         * subtype requires a view type here and a case in onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            val section = viewModel.searchResult[position]
            return when (section) {
                is MessageUiSection.DateHeader -> DATE_VIEW_TYPE
                is InComingMediaMessage.Gif -> GIF_INCOMING_VIEW_TYPE
                is OutgoingMediaMessage.Gif -> GIF_OUTGOING_VIEW_TYPE
                is InComingMediaMessage.Image -> IMAGE_INCOMING_VIEW_TYPE
                is OutgoingMediaMessage.Image -> IMAGE_OUTGOING_VIEW_TYPE
                is InComingMediaMessage.Sticker -> STICKER_INCOMING_VIEW_TYPE
                is OutgoingMediaMessage.Sticker -> STICKER_OUTGOING_VIEW_TYPE
                is Incoming.Text -> TEXT_INCOMING_VIEW_TYPE
                is Outgoing.Text -> TEXT_OUTGOING_VIEW_TYPE
            }
        }
    }

    /**
     * Acts only on RESULT_OK with data. The edit result replaces the edited photo in the selection
     * and sends the first selected photo. Request code 112233, the one used in didPressPickGif,
     * stores the chosen GIF and sends it.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val intent = data ?: return

        when (requestCode) {
            EDIT_IMAGE_REQUEST_CODE -> {
                val file = intent.getParcelableExtra<Uri>("file_uri") ?: return
                val originalPath = intent.getStringExtra("original_path") ?: return
                val imageId = intent.getIntExtra("image_id", -1)
                // Without a valid image_id, the edited photo cannot be matched to the selection,
                // so the result is dropped.
                if (imageId == -1) {
                    return
                }
                logcat { "imageEditing: originalPath: $originalPath" }
                logcat { "imageEditing: editedPath: ${file.path}" }

                // Closes the full-image preview before sending, using the same steps as
                // hideImagePreview.
                binding.demoFullImageToolbar.visibility = View.INVISIBLE
                binding.demoFullImage.visibility = View.INVISIBLE
                binding.demoFullBackground.visibility = View.INVISIBLE
                binding.editImage.visibility = View.GONE
                binding.demoFullImage.setImageDrawable(null)
                binding.appBar.visibility = View.VISIBLE
                val photoEntry = AndroidUtilities.getPhotoEntryFromContentUri(file) ?: return
                // The edited entry is stored under its new imageId, at the old id's place in
                // selectedPhotosOrder, so the selection order stays the same.
                if (photoSelectionViewModel.selectedPhotos.containsKey(imageId)) {
                    photoSelectionViewModel.selectedPhotos.remove(imageId)
                    val index = photoSelectionViewModel.selectedPhotosOrder.indexOf(imageId)
                    if (index >= 0) {
                        photoSelectionViewModel.selectedPhotosOrder.removeAt(index)
                    }

                    val newId = photoEntry.imageId
                    photoSelectionViewModel.selectedPhotos[newId] = photoEntry
                    photoSelectionViewModel.selectedPhotosOrder.add(index, newId)
                    // Only the first entry in selection order is sent.
                    val media = photoSelectionViewModel.selectedPhotos[
                        photoSelectionViewModel.selectedPhotosOrder[0]
                    ]
                    if (media is MediaController.PhotoEntry) {
                        viewModel.createImageMessage(media)
                    }
                }
            }
            112233 -> {
                val gifItem = intent.getParcelableExtra<GifItem>("data") ?: return
                photoSelectionViewModel.selectedGifItem = gifItem
                viewModel.createGifMessage(gifItem)
            }
        }
    }

    /**
     * Deleted messages return false and show no menu. Otherwise one of four sheets is chosen: own
     * or other's message, crossed with text (type 0) or media. Each which index maps to that
     * sheet's item order, so reordering a list means changing its when as well. Returns true so
     * that the long press counts as handled.
     */
    fun handleOnLongClick(messageData: MessageData): Boolean {
        // if delete message return
        if (messageData.isDeleted()) return false
        val context = requireContext()
        val builder = BottomSheet.Builder(context)
        if (messageData.sender_id == viewModel.loggedUser.user_id) {
            // Own media messages offer delete and reply; copying appears only for type 0 text.
            if (messageData.message_type != 0) {
                builder.setItems(
                    listOf(
                        R.string.delete_message,
                        R.string.reply_message
                    ).map { requireContext().getString(it) },
                    intArrayOf(R.drawable.delete_outline, R.drawable.reply)
                ) { _, which ->
                    when (which) {
                        0 -> viewModel.deleteMessage(messageData)
                        else -> binding.input.enterReplyMode(messageData, title ?: "")
                    }
                }
                builder.show()
            } else {
                builder.setItems(
                    listOf(
                        R.string.delete_message,
                        R.string.copy_message,
                        R.string.reply_message
                    ).map { requireContext().getString(it) },
                    intArrayOf(R.drawable.delete_outline, R.drawable.content_copy, R.drawable.reply)
                ) { _, which ->
                    when (which) {
                        0 -> viewModel.deleteMessage(messageData)
                        1 -> AndroidUtilities.addToClipboard(messageData.message_text, R.string.text_copied)
                        else -> binding.input.enterReplyMode(messageData, title ?: "")
                    }
                }
                builder.show()
            }
        } else {
            // Other users' messages offer report instead of delete; the text variant lists copy
            // first.
            if (messageData.message_type != 0) {
                builder.setItems(
                    listOf(
                        R.string.report_message,
                        R.string.reply_message
                    ).map { requireContext().getString(it) },
                    intArrayOf(R.drawable.flag_outline, R.drawable.reply)
                ) { _, which ->
                    when (which) {
                        0 -> viewModel.reportMessage(messageData.message_id)
                        else -> binding.input.enterReplyMode(messageData, title ?: "")
                    }
                }
                builder.show()
            } else {
                builder.setItems(
                    listOf(
                        R.string.copy_message,
                        R.string.report_message,
                        R.string.reply_message
                    ).map { requireContext().getString(it) },
                    intArrayOf(R.drawable.content_copy, R.drawable.flag_outline, R.drawable.reply)
                ) { _, which ->
                    when (which) {
                        0 -> AndroidUtilities.addToClipboard(messageData.message_text, R.string.text_copied)
                        1 -> viewModel.reportMessage(messageData.message_id)
                        else -> binding.input.enterReplyMode(messageData, title ?: "")
                    }
                }
                builder.show()
            }
        }

        return true
    }

    /**
     * A blocked chat hides the input and info button and shows the cannot-send notice. Otherwise
     * the info button appears only when the screen was opened from dialogs; input visibility is
     * left to the data observer. The verified badge changes only once recipientUser is loaded.
     */
    private fun updateInfoInput(fromDialogs: Boolean) {
        if (viewModel.blocked) {
            binding.input.visibility = View.GONE
            binding.cantSendMessage.visibility = View.VISIBLE
            binding.info.visibility = View.GONE
        } else {
            binding.info.visibility = if (fromDialogs) View.VISIBLE else View.GONE
        }
        if (viewModel.recipientUser != null) {
            if (viewModel.recipientUser?.verified == 1) {
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, verifyDrawable, null)
            } else {
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * Hides the preview overlay and restores the app bar, but leaves the photo selection intact;
     * callers clear it when needed.
     */
    private fun hideImagePreview() {
        binding.demoFullImageToolbar.visibility = View.INVISIBLE
        binding.demoFullImage.visibility = View.INVISIBLE
        binding.demoFullBackground.visibility = View.INVISIBLE
        binding.editImage.visibility = View.GONE
        binding.demoFullImage.setImageDrawable(null)
        binding.appBar.visibility = View.VISIBLE
    }

    /**
     * Builds a bottom sheet with a circular avatar, the title, the handle if there is one, and
     * block and delete-conversation rows. sheet is assigned from builder.show() at the end; the
     * row listeners read it when tapped to dismiss the sheet before calling the view model.
     */
    private fun showInfoSheet(img: String) {
        val context = requireContext()
        val builder = BottomSheet.Builder(context)
        builder.setApplyBottomPadding(false)
        var sheet: BottomSheet? = null
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        builder.setCustomView(linearLayout)

        val imageView = ShapeableImageView(context)
        imageView.shapeAppearanceModel =
            ShapeAppearanceModel.Builder().setAllCornerSizes(ShapeAppearanceModel.PILL).build()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        linearLayout.addView(imageView, LayoutHelper.createLinear(76, 76, Gravity.CENTER, 0, 13, 0, 0))
        GlideApp.with(requireContext())
            .load(img)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(imageView)

        val nameView = AppCompatTextView(context)
        nameView.text = title
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        nameView.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        nameView.gravity = Gravity.CENTER
        nameView.maxLines = 1
        nameView.setSingleLine(true)
        nameView.setLines(1)
        nameView.ellipsize = TextUtils.TruncateAt.END
        nameView.compoundDrawablePadding = 6.dpToPx
        // The badge is drawn at 12dp here, smaller than the toolbar's.
        if (viewModel.recipientUser?.verified == 1) {
            val drawable = CombinedDrawable(
                Theme.dialogs_verifiedDrawable,
                Theme.dialogs_verifiedCheckDrawable
            ).apply {
                setCustomSize(12f.dp, 12f.dp)
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        }
        linearLayout.addView(nameView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 16, 8, 16, 0))

        if (userHandle.isNotEmpty()) {
            val handleView = TextView(context)
            handleView.text = "@$userHandle"
            handleView.textSize = 14f
            handleView.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            handleView.gravity = Gravity.CENTER
            handleView.maxLines = 1
            handleView.setSingleLine(true)
            handleView.setLines(1)
            handleView.ellipsize = TextUtils.TruncateAt.END
            linearLayout.addView(handleView, LayoutHelper.createLinear(-1, -2, Gravity.CENTER, 16, 0, 16, 0))
        }

        val blockCell = BottomSheetCell(context)
        blockCell.setTextColor(context.getCompatColor(R.color.blue_post))
        // The label is a fixed prefix followed by the handle with "@" appended, or by the title
        // when there is no handle.
        val blockText = buildString {
            append("حظر")
            append(" ")
            if (userHandle.isNotEmpty()) {
                append(userHandle + "@")
            } else {
                append(title)
            }
        }
        blockCell.setTextAndIcon(blockText, 0)
        linearLayout.addView(blockCell, LayoutHelper.createLinear(-1, 48, Gravity.TOP or Gravity.RIGHT, 0, 16, 0, 0))
        blockCell.setOnClickListener {
            sheet?.dismiss()
            viewModel.blockAccount()
        }

        val deleteCell = BottomSheetCell(context)
        deleteCell.setTextColor(context.getCompatColor(R.color.medium_red))
        deleteCell.setTextAndIcon("مسح المحادثة", 0)
        linearLayout.addView(deleteCell, LayoutHelper.createLinear(-1, 48, Gravity.TOP or Gravity.RIGHT, 0, 0, 0, 16))
        deleteCell.setOnClickListener {
            sheet?.dismiss()
            viewModel.deleteConversation()
        }
        sheet = builder.show()
    }

    /**
     * The two items are matched by title in onBackgroundMenuItemClick, so these strings must stay
     * identical to the ones there.
     */
    private fun showBackgroundMenu() {
        val context = requireContext()
        PowerMenu.Builder(context)
            .addItem(PowerMenuItem("تغيير الخلفية"))
            .addItem(PowerMenuItem("مسح الخلفية"))
            .setOnMenuItemClickListener(OnMenuItemClickListener<PowerMenuItem> { _, item ->
                onBackgroundMenuItemClick(context, item)
            })
            .build()
            .showAsDropDown(binding.menu)
    }

    /**
     * Clearing deletes the stored file, removes the per-recipient preference, empties the image
     * and hides the overlay. A delete failure only shows a toast and the preference is still
     * removed. With no saved path, nothing happens.
     */
    private fun onBackgroundMenuItemClick(context: Context, item: PowerMenuItem) {
        when (item.title) {
            "تغيير الخلفية" -> openMessageBackgroundPicker(context)
            "مسح الخلفية" -> {
                val path = prefs.messageBackground(viewModel.recipientId).get()
                if (path != null) {
                    try {
                        File(path).delete()
                    } catch (e: Exception) {
                        context.toast(e.message)
                    }
                    prefs.messageBackground(viewModel.recipientId).delete()
                    binding.imageBackground.setImageBitmap(null)
                    binding.alphaImage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Preloads gallery albums and opens the picker in FROM_PROFILE mode. When a photo is chosen,
     * its path is saved per recipient and shown at once, with the overlay made visible.
     */
    private fun openMessageBackgroundPicker(context: Context) {
        var sheet: PhotoSelectionSheet? = null
        MediaController.loadGalleryPhotosAlbums(0, false)
        val pickImage = object : PickImage {
            override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
                val photo = photoSelectionViewModel.selectedProfilePhotoEntry ?: return
                prefs.messageBackground(viewModel.recipientId).set(photo.path)
                binding.imageBackground.setImageURI(photo.path.toUri())
                binding.alphaImage.visibility = View.VISIBLE
                sheet?.dismiss()
            }
        }
        val photoSelectionSheet = PhotoSelectionSheet(
            PhotoSelectionSheet.Modes.FROM_PROFILE,
            requireContext(),
            pickImage,
            photoSelectionViewModel
        )
        sheet = photoSelectionSheet
        photoSelectionSheet.show()
    }

    /**
     * Creates the verified-badge drawables in Theme before the view builds them into
     * CombinedDrawables. The back callback is tied to this fragment's lifecycle: it closes an open
     * full-image preview and clears the selection, and otherwise finishes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createVerifiedDrawable(requireContext())

        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (binding.demoFullBackground.visibility == View.VISIBLE) {
                binding.demoFullImageToolbar.visibility = View.INVISIBLE
                binding.demoFullImage.visibility = View.INVISIBLE
                binding.demoFullBackground.visibility = View.INVISIBLE
                binding.editImage.visibility = View.GONE
                binding.demoFullImage.setImageDrawable(null)
                photoSelectionViewModel.clearAllSelection()

                binding.appBar.visibility = View.VISIBLE
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * Clears view references, then detaches listeners. socket.io's off(event) with no listener
     * removes every listener for that event on the shared App.socket. The dialog is dismissed so
     * it does not outlive the view.
     */
    override fun onDestroyView() {
        _recycler = null
        _toolbarTitle = null
        subtitleTextView = null

        try {
            App.socket?.off("typing")
            App.socket?.off("stop_typing")
            App.socket?.off("message_update")
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
        NotificationCenter.getGlobalInstance().removeObserver(
            this,
            NotificationCenter.chatReceiveNewMessage
        )
        adapter = null

        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
        }
        loadingDialog = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // layoutManager is lateinit and set only in onViewCreated, so the state is saved only once
        // it exists.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Registers for new-message broadcasts, wires the header and preview buttons, reads the
     * arguments, and builds the toolbar, layout manager, recycler and scroll helper in that order.
     * It then attaches the observers, the input delegate and the socket listeners; each later step
     * depends on the views created before it.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        NotificationCenter.getGlobalInstance().addObserver(
            this,
            NotificationCenter.chatReceiveNewMessage
        )

        // The back button is wired only inside ChatActivity. Unless a preview is open, it returns
        // user_id and the current online flag as the result before going back.
        val back = binding.back
        (activity as? ChatActivity)?.let { messageActivity ->
            messageActivity.title = ""
            back.setOnClickListener {
                if (binding.demoFullBackground.visibility == View.VISIBLE) {
                    binding.demoFullImageToolbar.visibility = View.INVISIBLE
                    binding.demoFullImage.visibility = View.INVISIBLE
                    binding.demoFullBackground.visibility = View.INVISIBLE
                    binding.editImage.visibility = View.GONE
                    binding.demoFullImage.setImageDrawable(null)
                    photoSelectionViewModel.clearAllSelection()
                    binding.appBar.visibility = View.VISIBLE
                } else {
                    val intent = Intent()
                    intent.putExtra("user_id", viewModel.recipientId)
                    intent.putExtra("online", drawOnline)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    messageActivity.onBackPressed()
                }
            }
        }
        binding.imageBack.setOnClickListener {
            hideImagePreview()
            photoSelectionViewModel.clearAllSelection()
        }
        // Sends the first selected photo and closes the preview; with no selection the tap does
        // nothing.
        binding.imageAdd.setOnClickListener {
            if (photoSelectionViewModel.selectedPhotos.isNotEmpty()) {
                val media = photoSelectionViewModel.selectedPhotos[photoSelectionViewModel.selectedPhotosOrder[0]]
                if (media is MediaController.PhotoEntry) {
                    hideImagePreview()
                    viewModel.createImageMessage(media)
                }
            }
        }
        // Opens the editor for the first selected photo; its result comes back through
        // onActivityResult under EDIT_IMAGE_REQUEST_CODE.
        binding.editImage.setOnClickListener {
            if (photoSelectionViewModel.selectedPhotos.isNotEmpty()) {
                val media = photoSelectionViewModel.selectedPhotos[photoSelectionViewModel.selectedPhotosOrder[0]]
                if (media is MediaController.PhotoEntry) {
                    startActivityForResult(
                        EditImageActivity.newIntent(requireContext(), media.path, media.imageId),
                        EDIT_IMAGE_REQUEST_CODE
                    )
                }
            }
        }
        title = requireArguments().getString("arg_title")
        val verified = requireArguments().getBoolean("verified", false)
        // img is required and a missing value throws; an empty string is allowed and shows the
        // placeholder avatar.
        val arg_img = requireArguments().getString("img") ?: error("img are required")
        userHandle = requireArguments().getString("user_handle") ?: ""
        val from_dialogs = requireArguments().getBoolean("from_dialogs", false)
        // When not opened from dialogs, the title container's right margin is set to 16dp.
        if (!from_dialogs) {
            val param = binding.titleContainer.layoutParams as LinearLayout.LayoutParams
            param.setMargins(param.leftMargin, param.topMargin, 16.dpToPx, param.bottomMargin)
        }
        drawOnline = arguments?.getBoolean("online", false) ?: false

        // A 42dp pill-shaped avatar; tapping it forwards to the info button, which opens
        // showInfoSheet.
        avatar = ShapeableImageView(view.context).apply {
            this.shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(ShapeAppearanceModel.PILL).build()
            layoutParams =
                FrameLayout.LayoutParams(AndroidUtilities.dp(42), AndroidUtilities.dp(42)).apply {
                    setMargins(
                        AndroidUtilities.dp(10),
                        1,
                        AndroidUtilities.dp(12),
                        0
                    )
                    gravity = Gravity.CENTER_VERTICAL
                }
            setOnClickListener {
                binding.info.performClick()
            }
        }

        if (arg_img.isNotEmpty()) {
            GlideApp.with(requireContext())
                .load(arg_img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(avatar!!)
        } else {
            avatar!!.setImageResource(R.drawable.user)
        }
        binding.titleContainer.addView(avatar)
        // With a handle, the header has an 18sp title at the top and an "@handle" subtitle below
        // it, the typing drawable and a 14dp badge. Without one, it has a single vertically
        // centred 20sp title, a 16dp badge and no subtitle, so typing events change nothing
        // visible.
        if (userHandle.isNotEmpty()) {
            _toolbarTitle = AppCompatTextView(view.context).also {
                it.maxLines = 1
                it.setLines(1)
                it.setSingleLine(true)
                it.ellipsize = TextUtils.TruncateAt.END
                it.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_medium)
                it.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                it.includeFontPadding = false
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                it.setTextColor(view.context.getColorFromAttr(android.R.attr.textColorPrimary))
                it.compoundDrawablePadding = 6.dpToPx
                it.text = title
                binding.titleContainer.addView(
                    it,
                    LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        33,
                        64f,
                        2.3f,
                        0f,
                        0f
                    )
                )
            }
            subtitleTextView = SimpleTextView(view.context, null).also {
                it.setEllipsizeByGradient(true, null)
                it.setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
                it.setTextColor(view.context.getColorFromAttr(android.R.attr.textColorSecondary))
                it.setTextSize(14)
                it.setText("@$userHandle")
            }
            binding.titleContainer.addView(
                subtitleTextView,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    64f,
                    31f,
                    0f,
                    0f
                )
            )
            // The only place where the typing slot is filled.
            statusDrawables[0] = TypingDotsDrawable(true)

            verifyDrawable = CombinedDrawable(
                Theme.dialogs_verifiedDrawable,
                Theme.dialogs_verifiedCheckDrawable
            ).apply {
                setCustomSize(
                    14f.dp,
                    14f.dp
                )
            }
        } else {
            _toolbarTitle = AppCompatTextView(view.context).also {
                it.maxLines = 1
                it.setLines(1)
                it.setSingleLine(true)
                it.ellipsize = TextUtils.TruncateAt.END
                it.typeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_medium)
                it.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                it.setTextColor(view.context.getColorFromAttr(android.R.attr.textColorPrimary))
                it.compoundDrawablePadding = 6.dpToPx
                it.text = title
                binding.titleContainer.addView(
                    it,
                    LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL,
                        64f,
                        0f,
                        0f,
                        0f
                    )
                )
            }
            verifyDrawable = CombinedDrawable(
                Theme.dialogs_verifiedDrawable,
                Theme.dialogs_verifiedCheckDrawable
            ).apply {
                setCustomSize(16f.dp, 16f.dp)
            }
        }
        // Check if the recipient is verified
        if (verified) {
            // Initial badge state comes from the "verified" argument; updateInfoInput later
            // corrects it from recipientUser.
            _toolbarTitle!!.setCompoundDrawablesWithIntrinsicBounds(null, null, verifyDrawable, null)
        } else {
            _toolbarTitle!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // Load background
        val messageBackground = prefs.messageBackground(viewModel.recipientId).get()
        if (messageBackground != null) {
            binding.imageBackground.setImageURI(messageBackground.toUri())
            binding.alphaImage.visibility = View.VISIBLE
        }
        binding.info.setOnClickListener { showInfoSheet(arg_img) }
        binding.menu.setOnClickListener { showBackgroundMenu() }

        // The third argument, reverseLayout = true, puts position 0 at the bottom, which is why
        // new messages are inserted at index 0 and scrollToPosition(0) shows the latest one.
        layoutManager = object : LinearLayoutManager(requireContext(), VERTICAL, true) {
            override fun supportsPredictiveItemAnimations(): Boolean = true

            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                // Smooth scrolls requested through the layout manager use
                // LinearSmoothScrollerCustom instead of the default scroller.
                val linearSmoothScroller = LinearSmoothScrollerCustom(recyclerView.context, 0)
                linearSmoothScroller.targetPosition = position
                startSmoothScroll(linearSmoothScroller)
            }

            override fun scrollToPositionWithOffset(
                position: Int,
                offset: Int
            ) {
                // paddingTop is taken off the offset before it reaches LinearLayoutManager. The
                // offsets computed in scrollToMessage are then measured from the top padding
                // rather than the view edge.
                super.scrollToPositionWithOffset(position, offset - paddingTop)
            }

            // Exceptions during layout are caught, and a full adapter refresh is posted to rebuild
            // the views from searchResult.
            override fun onLayoutChildren(
                recycler: RecyclerView.Recycler,
                state: RecyclerView.State
            ) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    AndroidUtilities.runOnUIThread { this@ChatFragment.adapter?.notifyDataSetChanged() }
                }
            }
        }

        // requestLayout is swallowed while ignoreLayout is true. That flag is set only around
        // chatScrollHelper.cancel() when the measured height changes, so cancelling inside
        // onLayout does not request another layout pass.
        _recycler = object : RecyclerListView(context, null) {
            override fun requestLayout() {
                if (ignoreLayout) {
                    return
                }
                super.requestLayout()
            }

            private var ignoreLayout = false

            private var lastWidth = 0
            var lastH = 0

            override fun onMeasure(widthSpec: Int, heightSpec: Int) {
                super.onMeasure(widthSpec, heightSpec)
            }

            override fun onLayout(
                changed: Boolean,
                l: Int,
                t: Int,
                r: Int,
                b: Int
            ) {
                super.onLayout(changed, l, t, r, b)
                if (lastWidth != r - l) {
                    lastWidth = r - l
                }

                // Any change in list height cancels a running animated scroll, whose target
                // offsets were computed for the old height.
                if (lastH != measuredHeight) {
                    ignoreLayout = true
                    chatScrollHelper.cancel()
                    ignoreLayout = false
                    lastH = measuredHeight
                }
            }

            // Before drawing the children, paints a full-width rectangle behind each highlighted
            // cell. The canvas is shifted by the cell's translationY so the rectangle follows
            // animating cells. Alpha is paint alpha × highlightAlpha × child alpha; for example
            // 255 × 0.5 × 1 gives 127. The original alpha is restored afterwards because the Theme
            // paint is shared.
            override fun dispatchDraw(canvas: Canvas) {
                canvas.save()
                val count = childCount
                for (a in 0 until count) {
                    val child = getChildAt(a)
                    if (child is BaseChatCell) {
                        val cell = child
                        val isHighlighted =
                            cell.isHighlightedm || cell.isHighlightedAnimated
                        if (isHighlighted) {
                            var backgroundPaint = Theme.chat_messageBackgroundSelectedPaint
                            if (backgroundPaint == null) {
                                backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                                backgroundPaint.color = context.getColorFromAttr(R.attr.chatSelectedBackground)
                            } else {
                                backgroundPaint.color = context.getColorFromAttr(R.attr.chatSelectedBackground)
                            }
                            canvas.save()
                            canvas.translate(0f, child.translationY)
                            val oldAlpha = backgroundPaint.alpha
                            val alpha = cell.highlightAlpha * oldAlpha
                            backgroundPaint.alpha = (child.alpha * alpha).toInt()

                            canvas.drawRect(
                                0f,
                                child.top.toFloat(),
                                measuredWidth.toFloat(),
                                child.bottom.toFloat(),
                                backgroundPaint
                            )
                            backgroundPaint.alpha = oldAlpha
                            canvas.restore()
                        }
                    }
                }
                super.dispatchDraw(canvas)
                canvas.restore()
            }
        }
        binding.recyclerContainer.addView(_recycler, LayoutHelper.createFrame(-1, -1))
        // Created only after recycler and layoutManager exist, because scrollToMessage and
        // ChatScrollCallback need both.
        chatScrollHelper = RecyclerAnimationScrollHelper(recycler, layoutManager)
        chatScrollHelper.setAnimationCallback(chatScrollHelperCallback)

        val itemAnimator = DefaultItemAnimator()
        // Disabling change animations means notifyItemChanged and in-place rebinds update rows
        // without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        recycler.itemAnimator = itemAnimator
        recycler.layoutManager = layoutManager

        recycler.setAccessibilityEnabled(false)
        recycler.isNestedScrollingEnabled = false
        recycler.setInstantClick(true)
        recycler.setDisableHighlightState(true)
        recycler.tag = 1
        recycler.isVerticalScrollBarEnabled = true
        recycler.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        adapter = ListAdapter(requireContext())
        recycler.adapter = adapter

        // Pages older messages. Once the last visible position plus 5 exceeds the item count, the
        // next page is requested from nextImagesSearchOffset and loading stays true until the
        // count grows. Example: with 40 items and the last visible at 36, 41 > 40 triggers a load.
        // If the count shrinks to 0, loading resets and waits for the first growth.
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var previousTotalItemCount = 0
            private var loading = true

            // Idle refreshes highlights. Dragging marks a manual scroll and hides the keyboard.
            // Settling marks a manual scroll as well.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateVisibleRows()
                    scrollingFloatingDate = false
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    wasManualScroll = true
                    scrollingFloatingDate = true
                    activity?.currentFocus?.hideKeyboard()
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    wasManualScroll = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                if (totalItemCount < previousTotalItemCount) {
                    previousTotalItemCount = totalItemCount
                    if (totalItemCount == 0) {
                        loading = true
                    }
                }
                if (loading && totalItemCount > previousTotalItemCount) {
                    loading = false
                    previousTotalItemCount = totalItemCount
                }
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!wasManualScroll && dy != 0) {
                        wasManualScroll = true
                    }
                }

                // Any movement during a user drag removes an active highlight at once instead of
                // waiting for the timer.
                if (dy != 0 && scrollingFloatingDate && highlightMessageId != Int.MAX_VALUE) {
                    removeSelectedMessageHighlight()
                    updateVisibleRows()
                }
                if (!loading) {
                    if (lastVisibleItem + 5 > totalItemCount) {
                        if (!viewModel.searching) {
                            viewModel.getMessages(viewModel.nextImagesSearchOffset)
                        }
                        loading = true
                    }
                }
            }
        })

        binding.errorView.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }

        // Loading shows only the progress view. Success reveals the list and input (unless
        // blocked) and notifies the range the result covers. Error replaces the list with the
        // error view only when nothing is loaded yet; errors with items already shown are ignored.
        // The error view shows the network message when the device is offline and the generic one
        // otherwise.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result is Result.Loading) {
                binding.input.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                recycler.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            } else if (result is Result.Success) {
                binding.progress.visibility = View.GONE
                binding.errorView.visibility = View.GONE
                binding.input.visibility = if (!viewModel.blocked) View.VISIBLE else View.GONE
                // result.data is destructured as item count, then start position; the third
                // component is not used here.
                val (itemCount, startPosition, _) = result.data
                if (itemCount != 0) {
                    recycler.visibility = View.VISIBLE
                    adapter?.notifyItemRangeChanged(startPosition, itemCount)
                }
                if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.VISIBLE
                    binding.errorView.visibility = View.GONE
                }
            } else if (result is Result.Error && viewModel.searchResult.isEmpty()) {
                binding.input.visibility = View.GONE
                recycler.visibility = View.GONE
                binding.progress.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                if (!requireActivity().isConnectedToNetwork()) {
                    binding.errorView.showNetworkError()
                } else {
                    binding.errorView.showUnknownError()
                }
            }
        }
        // On success, resets the input, clears any media selection, inserts result.data items at
        // the head and scrolls to them. On error, the input gets its error state and a toast shows
        // the backend message when one is available.
        viewModel.createMessageAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Int>> { result ->
                when (result) {
                    Result.Loading -> Unit
                    is Result.Success -> {
                        binding.input.onComplete()
                        photoSelectionViewModel.clearAllSelection()
                        adapter?.notifyItemRangeInserted(0, result.data)
                        layoutManager.scrollToPosition(0)
                    }
                    is Result.Error -> {
                        binding.input.onError()
                        logcat(LogPriority.ERROR) { result.exception?.asLog().orEmpty() }
                        activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
                    }
                }
            }
        )
        // Media sends show a blocking loading dialog. On success, the first result.data items are
        // refreshed and the list scrolls to the newest.
        viewModel.createMediaMessageAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Int>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        logcat(LogPriority.ERROR) { result.exception?.asLog().orEmpty() }
                        activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        adapter?.notifyItemRangeChanged(0, result.data)
                        layoutManager.scrollToPosition(0)
                    }
                }
            }
        )
        // Shows the message from the event, or a generic request error when it is null, and
        // returns the input to its error state either way.
        viewModel.createMessageNotifyErrorAction.observe(
            viewLifecycleOwner,
            EventObserver { notify ->
                if (notify != null) {
                    activity?.toast(notify.message)
                } else {
                    activity?.toast(R.string.text_request_error)
                }
                binding.input.onError()
            }
        )
        viewModel.errorMsg.observe(
            viewLifecycleOwner,
            EventObserver { errorMsg ->
                MaterialAlertDialogBuilder(requireActivity()).apply {
                    setTitle("تنبيه")
                    setMessage(errorMsg)
                    setPositiveButton(R.string.text_ok, null)
                    show()
                }
            }
        )
        // result.data is the adapter position of the deleted message. Only a visible holder is
        // rebound here; an off-screen item shows its new state when it is next bound.
        viewModel.deleteMessageAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Int>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        val position = result.data
                        val holder = recycler.findViewHolderForAdapterPosition(position)
                        if (holder != null) {
                            adapter?.onBindViewHolder(holder, position)
                        }
                    }
                }
            }
        )
        // A deleted media message is refreshed with notifyItemChanged at the returned position.
        viewModel.deleteMediaMessageAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Int>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        adapter?.notifyItemChanged(result.data)
                    }
                }
            }
        )
        viewModel.openStickerCollectionAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Pair<String?, List<StickerEntity>>>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Success -> {
                        dismissLoadingDialog()
                        StickerCollectionViewerBottomSheet(
                            requireContext(),
                            result.data.first,
                            result.data.second
                        ).show()
                    }
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
                    }
                }
            }
        )
        // A successful conversation delete finishes the activity.
        viewModel.deleteConversationAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        activity?.finish()
                    }
                }
            }
        )
        // A successful block switches to the blocked layout directly, matching what
        // updateInfoInput shows for viewModel.blocked.
        viewModel.blockAccountAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.text_request_error)
                    }
                    is Result.Success -> {
                        dismissLoadingDialog()
                        binding.input.visibility = View.GONE
                        binding.cantSendMessage.visibility = View.VISIBLE
                        binding.info.visibility = View.GONE
                    }
                }
            }
        )
        // from_dialogs is captured here so that later updates keep the same info-button rule.
        viewModel.updateInfoInputVisibility.observe(
            viewLifecycleOwner,
            EventObserver<Unit> { updateInfoInput(from_dialogs) }
        )
        viewModel.reportAction.observe(
            viewLifecycleOwner,
            EventObserver<Result<Unit>> { result ->
                when (result) {
                    Result.Loading -> showLoadingDialog()
                    is Result.Success -> {
                        dismissLoadingDialog()
                        activity?.toast(R.string.report_sent)
                    }
                    is Result.Error -> {
                        dismissLoadingDialog()
                        activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
                    }
                }
            }
        )

        binding.input.setDelegate(object : MessageInputText.MessageInputDelegate {

            override fun didPressPickPhoto() {
                val context = activity ?: return
                // From API 23, it asks for permission when any needed one is missing. On API 23–32
                // that is READ_EXTERNAL_STORAGE. On API 33+ it is READ_MEDIA_IMAGES or
                // READ_MEDIA_VIDEO. Below API 23 it always opens the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.checkSelfPermission(
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) != PackageManager.PERMISSION_GRANTED)
                    )
                ) {
                    val permissions: ArrayList<String> = ArrayList()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
                    } else {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                    requestPermissions(permissions.toTypedArray(), 400)
                } else {
                    // The previous selection is cleared before the picker opens, so only photos
                    // chosen in this sheet are sent.
                    photoSelectionViewModel.selectedPhotos.clear()
                    photoSelectionViewModel.selectedPhotosOrder.clear()
                    MediaController.loadGalleryPhotosAlbums(0, false)
                    PhotoSelectionSheet(
                        PhotoSelectionSheet.Modes.FROM_COMMENTS,
                        requireContext(),
                        ChatFragmentPickImage(this@ChatFragment),
                        photoSelectionViewModel
                    ).show()
                }
            }

            override fun didPressPickGif() {
                val intent = Intent(requireActivity(), PickGifActivity::class.java)
                // Request code 112233 is the one matched in onActivityResult for the returned
                // GifItem.
                startActivityForResult(intent, 112233)
            }

            override fun didPressPickStickers() {
                val stickerBottomSheet = StickerBottomSheet()
                stickerBottomSheet.delegate = ChatFragmentPickSticker(this@ChatFragment)
                stickerBottomSheet.photoSelectionViewModel = photoSelectionViewModel
                stickerBottomSheet.show(childFragmentManager, "StickerBottomSheet")
            }

            // Both typing events carry only recipient_id and do nothing when App.socket is null.
            override fun needSendStopTyping() {
                val obj = JSONObject()
                obj.put("recipient_id", viewModel.recipientId)
                App.socket?.emit("stop_typing", obj)
            }

            override fun needSendTyping() {
                val obj = JSONObject()
                obj.put("recipient_id", viewModel.recipientId)
                App.socket?.emit("typing", obj)
            }

            override fun onSendButtonPressed(quoteMessageId: Long?) {
                val text = binding.input.text
                viewModel.createMessage(text, quoteMessageId)
            }
        })

        // After recreation, it restores the saved scroll state and reapplies the blocked and
        // verified state, as updateInfoInput does. On a fresh view, it shows progress while a
        // first load is running with an empty list, and otherwise the empty message until a
        // Success result hides the error view.
        if (savedInstanceState != null) {
            val listState = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(listState)
            if (viewModel.blocked) {
                binding.input.visibility = View.GONE
                binding.cantSendMessage.visibility = View.VISIBLE
                binding.info.visibility = View.GONE
            } else {
                binding.info.visibility = if (from_dialogs) View.VISIBLE else View.GONE
            }
            if (viewModel.recipientUser != null) {
                // Check if the recipient is verified
                if (viewModel.recipientUser?.verified == 1) {
                    toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, verifyDrawable, null)
                } else {
                    toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
        } else {
            adapter?.notifyDataSetChanged()
            if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                binding.progress.visibility = View.VISIBLE
                recycler.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            } else {
                binding.progress.visibility = View.GONE
                recycler.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                binding.errorView.showEmpty("ما من نتائج")
            }
        }

        // Socket listeners parse sender_id from the JSON payload as a string converted to Long,
        // then post the handling to the UI thread, because the views may only be touched there.
        App.socket?.on("typing", Emitter.Listener { args ->
            val userId = (args[0] as JSONObject).getString("sender_id").toLong()
            AndroidUtilities.runOnUIThread { onTyping(userId) }
        })
        App.socket?.on("stop_typing", Emitter.Listener { args ->
            val userId = (args[0] as JSONObject).getString("sender_id").toLong()
            AndroidUtilities.runOnUIThread { onStopTyping(userId) }
        })
        App.socket?.on("message_update", Emitter.Listener { args -> AndroidUtilities.runOnUIThread { onMessageUpdate(args) } })

        // Collects onlineStatus only while the fragment is at least STARTED, restarting the
        // collection when it returns there. The job is cancelled with the view's lifecycle. The
        // avatar is invalidated after drawOnline changes.
        viewLifecycleOwner.lifecycleScope.launch {
            this@ChatFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.onlineStatus.collect { online ->
                    drawOnline = online
                    avatar?.invalidate()
                }
            }
        }
    }

    fun openImageClick(item: ImageData, imageView: ImageView) {
        val activity = activity ?: return
        // A single-image viewer; the same ImageView is passed as both arguments of the listener.
        PhotoViewer(
            activity,
            listOf(item),
            SingleImagePhotoViewerListener(imageView, imageView)
        )
    }

    /**
     * Incoming messages from the in-app notification flow, shown like those posted through
     * NotificationCenter.
     */
    suspend fun observeChatMessages() {
        // Suspends while collecting, so it returns only when the flow completes or the calling
        // coroutine is cancelled.
        App.chatInternalNotificationFlow.collect { onChatReceiveNewMessage(it) }
    }

    /**
     * Only the current recipient's disconnect clears the online flag and redraws the avatar.
     */
    fun onUserDisconnected(userId: Long) {
        if (userId == viewModel.recipientId) {
            drawOnline = false
            avatar?.invalidate()
        }
    }

    companion object {
        /**
         * Static entry points that reach members of the fragment; each one forwards to the
         * corresponding button click or handler.
         */
        @JvmStatic
        fun onActivityClick(fragment: ChatFragment, activity: ChatActivity) {
            fragment.binding.back.performClick()
        }

        @JvmStatic
        fun onHeaderClick(fragment: ChatFragment) {
            fragment.binding.info.performClick()
        }

        @JvmStatic
        fun onLinkClick(fragment: ChatFragment, link: String) {
            fragment.requireContext().openInBrowser(link)
        }

        /**
         * Forwards a raw socket payload to onMessageUpdate, with the same JSON expectations.
         */
        @JvmStatic
        fun onSocketEvent(fragment: ChatFragment, args: Array<out Any?>) {
            fragment.onMessageUpdate(args)
        }

        @JvmStatic
        fun onUserTyping(userId: Long, fragment: ChatFragment) {
            fragment.onTyping(userId)
        }

        @JvmStatic
        fun onUserStopTyping(userId: Long, fragment: ChatFragment) {
            fragment.onStopTyping(userId)
        }

        /**
         * The other side's text message menu: copy, report, reply.
         */
        @JvmStatic
        fun onMessageOptionClick(which: Int, message: MessageData, fragment: ChatFragment) {
            // Indices follow the order of the text menu for other users in handleOnLongClick: 0
            // copy, 1 report, anything else reply.
            when (which) {
                0 -> AndroidUtilities.addToClipboard(message.message_text, R.string.text_copied)
                1 -> fragment.viewModel.reportMessage(message.message_id)
                else -> fragment.binding.input.enterReplyMode(message, fragment.title ?: "")
            }
        }

        /**
         * The other side's media message menu: report, reply.
         */
        @JvmStatic
        fun onMessageActionClick(which: Int, message: MessageData, fragment: ChatFragment) {
            // 0 reports, and any other index enters reply mode with the chat title as the quoted
            // author name.
            when (which) {
                0 -> fragment.viewModel.reportMessage(message.message_id)
                else -> fragment.binding.input.enterReplyMode(message, fragment.title ?: "")
            }
        }

        /**
         * Request code for EditImageActivity; it must differ from 112233, which onActivityResult
         * uses for GIF results.
         */
        const val EDIT_IMAGE_REQUEST_CODE = 812936

        /**
         * View type ids only need to be distinct; getItemViewType and onCreateViewHolder must use
         * the same constants.
         */
        const val TEXT_INCOMING_VIEW_TYPE = 1
        const val TEXT_OUTGOING_VIEW_TYPE = 2

        const val DATE_VIEW_TYPE = 3

        const val IMAGE_INCOMING_VIEW_TYPE = 4
        const val IMAGE_OUTGOING_VIEW_TYPE = 5

        const val STICKER_INCOMING_VIEW_TYPE = 6
        const val STICKER_OUTGOING_VIEW_TYPE = 7

        const val GIF_INCOMING_VIEW_TYPE = 8
        const val GIF_OUTGOING_VIEW_TYPE = 9
    }
}
