/*
 * Implements a comment composer view made of a text box, attachment pickers, a character counter
 * and two top bars: one for reply or edit, one for a selected attachment. One integer, inputMode,
 * drives its behavior. The enter*Mode methods set it together with the selected item and the
 * picker visibility; the text watcher and the send button read it; onComplete, the reply close
 * button and the dismiss button set it back to NORMAL_MODE. The host gets clicks through a
 * SocialInputDelegate. After onSendButtonPressed the host must call onComplete or onError, because
 * sending disables the send button until one of them turns it back on. SavedState keeps inputMode
 * alongside the superclass state.
 */
package com.meltavex.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.Vibrator
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.net.toFile
import androidx.core.view.isVisible

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SocialInputBinding
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifMedia
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.shakeView
import com.meltavex.android.util.view.showKeyboard
import com.meltavex.android.util.view.showKeyboardForced

import io.wax911.support.getColorFromAttr

import java.io.File

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

/**
 * Wraps the inflated SocialInputBinding layout and keeps the current selection in the public model
 * and selected* properties, which the delegate reads when a send is pressed.
 */
class SocialInputText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Callbacks for the host. Most are plain click forwards; onSendButtonPressed follows the
     * checks in the send listener, and onCloseTopView and onDismissSelectedImage follow a local
     * reset of state.
     */
    interface SocialInputDelegate {
        fun onSendButtonPressed()
        fun onCloseTopView()
        fun onDismissSelectedImage()
        fun didPressPickPhoto()
        fun didPressPickGif()
        fun didPressPickStickers()

        /**
         * Default no-op bodies mean a host only has to override these when it calls
         * enableSendStars or enableEpsPick.
         */
        fun didPressSendStars() {}
        fun didPressPickEpsThumbnail() {}
    }

    /**
     * Attaches the inflated layout directly to this FrameLayout, so every child view reached
     * through binding lives inside this widget.
     */
    private val binding = SocialInputBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read on each send press to reject sending when the user is not logged in.
     */
    private val prefs: PreferenceHelper by injectLazy()

    /**
     * Holds one of the companion constants. It decides which branch the text watcher, send button
     * and reply close button take, and it is the only field written to SavedState.
     */
    private var inputMode: Int = NORMAL_MODE

    /**
     * These flags become true only when a top bar actually shows, not while a delayed show is
     * waiting. The hide methods use them to skip hiding a bar that is not shown.
     */
    private var topViewReplyShowed = false
    private var topViewSelectedPhotoShowed = false

    /**
     * Set true only while enterReplyMode rewrites the text box, so the watcher leaves the pickers
     * visible when the inserted mention makes the text non-empty.
     */
    private var replyModeSkipOnTextChanged = false
    /**
     * Set by enableSendStars or enableEpsPick. Every place that shows or hides the pickers checks
     * these flags before touching sendStars or pickEpsThumbnail.
     */
    private var fromPostDetails = false
    private var fromEpisodeDetails = false

    /**
     * Updated by the text watcher on each edit and read by the send button. Counting code points
     * makes a surrogate-pair emoji count as 1, not 2.
     */
    private var codePointCount = 0
    /**
     * Maximum code points per comment. The counter appears once 150 or fewer remain, that is from
     * 350 code points on.
     */
    private var currentLimit = 500

    var model: PostCommentModel? = null
    var selectedPhoto: MediaController.PhotoEntry? = null
    var selectedGif: GifItem? = null
    var selectedSticker: StickerEntity? = null
    var selectedImageUri: Uri? = null

    /**
     * Delayed show tasks posted by the showTopView* methods. They are kept so a later show or hide
     * can cancel a pending one.
     */
    private var showTopViewReplyRunnable: Runnable? = null
    private var showTopViewSelectedPhotoRunnable: Runnable? = null
    var delegate: SocialInputDelegate? = null

    init {

        binding.run {

            pickPhoto.setOnClickListener {
                delegate?.didPressPickPhoto()
            }

            pickGif.setOnClickListener {
                delegate?.didPressPickGif()
            }

            pickStickers.setOnClickListener {
                delegate?.didPressPickStickers()
            }

            pickEpsThumbnail.setOnClickListener {
                delegate?.didPressPickEpsThumbnail()
            }

            sendStars.setOnClickListener {
                delegate?.didPressSendStars()
            }

            // Runs during construction, so it reads whatever model holds at that moment. The
            // listener below then writes the "Yes" or "No" flag into the current model when the
            // toggle changes.
            spoiler.isChecked = model?.comment?.comment_is_spoiler == "Yes"
            spoiler.setOnChangeListener { isChecked ->
                model?.comment?.comment_is_spoiler = if (isChecked) {
                    "Yes"
                } else {
                    "No"
                }
            }

            // The slide button expands the collapsed picker row back to full and then hides
            // itself.
            slide.setOnClickListener {
                pickPhoto.visibility = VISIBLE
                pickGif.visibility = VISIBLE
                pickStickers.visibility = VISIBLE
                if (fromEpisodeDetails) {
                    pickEpsThumbnail.visibility = VISIBLE
                }
                if (fromPostDetails) {
                    sendStars.visibility = VISIBLE
                }
                slide.visibility = GONE
            }

            commentBox.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // Swaps between the full picker row and the slide button as the text becomes
                // non-empty or empty, then updates the remaining-characters counter.
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return

                    if (s.isNotEmpty()) {
                        // The skip flag guards only the non-empty branch. An empty text in NORMAL
                        // or REPLY mode still restores the pickers.
                        if (!replyModeSkipOnTextChanged) {
                            pickPhoto.visibility = GONE
                            pickGif.visibility = GONE
                            pickStickers.visibility = GONE
                            if (fromEpisodeDetails) {
                                pickEpsThumbnail.visibility = GONE
                            }
                            if (fromPostDetails) {
                                sendStars.visibility = GONE
                            }

                            // Edit mode keeps the slide button hidden because enterEditMode hides
                            // the pickers, and attachments are not offered while editing.
                            if (inputMode == EDIT_MODE) {
                                slide.visibility = GONE
                            } else {
                                slide.visibility = VISIBLE
                            }
                        }
                    } else if (s.isEmpty()) {
                        // Emptying the box in a media or edit mode leaves the picker row as that
                        // mode set it.
                        if (inputMode == NORMAL_MODE || inputMode == REPLY_MODE) {
                            pickPhoto.visibility = VISIBLE
                            pickGif.visibility = VISIBLE
                            pickStickers.visibility = VISIBLE
                            if (fromEpisodeDetails) {
                                pickEpsThumbnail.visibility = VISIBLE
                            }
                            if (fromPostDetails) {
                                sendStars.visibility = VISIBLE
                            }
                            slide.visibility = GONE
                        }
                    }

                    codePointCount = Character.codePointCount(s, 0, s.length)
                    val charactersLeft = currentLimit - codePointCount

                    // With a limit of 500: 360 code points leave 140 and the counter shows 140;
                    // 520 leave -20 and it shows -20 in the error color; 1600 leave -1100, which
                    // is shown as -999. A limit of 0 or below never shows the counter.
                    if (currentLimit > 0 && charactersLeft <= 150) {
                        val text = if (charactersLeft < -999) {
                            -999
                        } else {
                            charactersLeft
                        }
                        remainingText.setNumber(text, remainingText.isVisible)

                        // When the counter first appears it starts transparent at half scale, so
                        // the animation below grows it into view.
                        if (remainingText.visibility == GONE) {
                            remainingText.visibility = VISIBLE
                            remainingText.alpha = 0f
                            remainingText.scaleX = 0.5f
                            remainingText.scaleY = 0.5f
                        }

                        // Clearing the listener before cancelling stops the fade-out listener from
                        // the else branch from firing onAnimationEnd and setting the counter back
                        // to GONE right after it was shown.
                        remainingText.animate()
                            .setListener(null)
                            .cancel()

                        remainingText.animate()
                            .alpha(1f)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100)
                            .start()

                        if (charactersLeft < 0) {
                            remainingText.setTextColor(context.getColorFromAttr(R.attr.colorError))
                        } else {
                            remainingText.setTextColor(context.getColorFromAttr(R.attr.yt_text_secondary))
                        }
                    } else {
                        // Fades and shrinks the counter, then marks it GONE only when the
                        // animation ends. ViewPropertyAnimator starts this on its own, without
                        // start().
                        remainingText.animate()
                            .alpha(0f)
                            .scaleX(0.5f)
                            .scaleY(0.5f)
                            .setDuration(100)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    remainingText.visibility = GONE
                                }
                            })
                    }
                }
            })

            // Shows the progress spinner and disables the button before any check. Each early exit
            // that rejects the send turns them back, and an accepted send leaves them to
            // onComplete or onError.
            messageSendBtn.setOnClickListener {
                if (!prefs.authenticated().get()) {
                    context.toast(R.string.text_login_required)
                } else {
                    messageSendBtn.visibility = INVISIBLE
                    messageSendBtn.isEnabled = false

                    progress.visibility = VISIBLE
                    dismiss.visibility = GONE

                    // image, sticker, gif and episode image comments
                    if (isImageMode || isGifMode || isStickerMode || isEoisodeImageMode) {
                        // Attachment comments skip the text checks, so they can be sent with empty
                        // text or text over the limit.
                        delegate?.onSendButtonPressed()
                        return@setOnClickListener
                    }

                    if (commentBox.text.isNullOrBlank()) {
                        messageSendBtn.visibility = VISIBLE
                        messageSendBtn.isEnabled = true

                        progress.visibility = GONE
                        dismiss.visibility = VISIBLE
                        context.toast("يرجى كتابة التعليق")
                        return@setOnClickListener
                    } else {
                        // Uses the code point count from the last watcher run. For example, 505
                        // code points against 500 gives -5, so the send is refused with a shake
                        // and a 200 ms vibration.
                        val limit = currentLimit - codePointCount
                        if (limit < 0) {
                            messageSendBtn.visibility = VISIBLE
                            messageSendBtn.isEnabled = true

                            progress.visibility = GONE
                            dismiss.visibility = VISIBLE
                            remainingText.shakeView(2f, 0)
                            (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(200)
                            return@setOnClickListener
                        }
                    }
                    if (progress.isVisible)
                        delegate?.onSendButtonPressed()
                    else {
                        context.toast(R.string.text_please_wait, Toast.LENGTH_LONG)
                    }
                }
            }
            // Drops the edited or replied comment, clears the text and, in edit mode, restores the
            // spoiler toggle and pickers that enterEditMode hid, then returns to NORMAL_MODE
            // before notifying the delegate and hiding the reply bar.
            replyClose.setOnClickListener {
                model = null
                when (inputMode) {
                    EDIT_MODE -> {
                        commentBox.setText("")
                        spoiler.isChecked = false
                        spoiler.visibility = VISIBLE
                        pickPhoto.visibility = VISIBLE
                        pickGif.visibility = VISIBLE
                        pickStickers.visibility = VISIBLE
                        if (fromEpisodeDetails) {
                            pickEpsThumbnail.visibility = VISIBLE
                        }
                        if (fromPostDetails) {
                            sendStars.visibility = VISIBLE
                        }
                        slide.visibility = GONE
                    }
                    REPLY_MODE -> {
                        commentBox.setText("")
                    }
                }
                inputMode = NORMAL_MODE

                delegate?.onCloseTopView()
                hideTopViewReply()
            }

            // Clears every selected attachment and any Glide request on the preview, restores the
            // picker row and returns to NORMAL_MODE. inputMode is reset even when a reply or edit
            // was active.
            dismiss.setOnClickListener {
                selectedPhoto = null
                selectedGif = null
                this@SocialInputText.selectedSticker = null
                selectedImageUri = null
                GlideApp.with(selectedImage).clear(selectedImage)

                pickPhoto.visibility = VISIBLE
                pickGif.visibility = VISIBLE
                pickStickers.visibility = VISIBLE
                if (fromEpisodeDetails) {
                    pickEpsThumbnail.visibility = VISIBLE
                }
                if (fromPostDetails) {
                    sendStars.visibility = VISIBLE
                }
                selectedSticker.visibility = GONE
                selectedImage.visibility = GONE
                slide.visibility = GONE
                inputMode = NORMAL_MODE
                delegate?.onDismissSelectedImage()
                hideTopViewSelectedPhoto()
            }

            // Makes the mention spans that enterReplyMode and enterEditMode insert clickable
            // inside the text box.
            commentBox.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Cancels any pending delayed show, then does nothing more unless the view is marked shown.
     * The flag becomes true only when the show actually runs, not while a delayed show is waiting.
     */
    private fun hideTopViewReply() {
        if (showTopViewReplyRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(showTopViewReplyRunnable!!)
            showTopViewReplyRunnable = null
        }

        if (!topViewReplyShowed) {
            return
        }

        topViewReplyShowed = false

        binding.replyLayout.run {
            visibility = GONE
            translationY = layoutParams.height.toFloat()
        }
    }

    /**
     * Does the same as hideTopViewReply for the attachment preview bar and its own flag and
     * pending task.
     */
    private fun hideTopViewSelectedPhoto() {
        if (showTopViewSelectedPhotoRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(showTopViewSelectedPhotoRunnable!!)
            showTopViewSelectedPhotoRunnable = null
        }

        if (!topViewSelectedPhotoShowed) {
            return
        }

        topViewSelectedPhotoShowed = false

        binding.selectedPhotoLayout.run {
            visibility = GONE
            translationY = layoutParams.height.toFloat()
        }
    }

    /**
     * When showKeyboard reports false, clearing and then requesting focus makes the text box gain
     * focus again.
     */
    private fun openKeyboard() {
        if (!binding.commentBox.showKeyboard()) {
            binding.commentBox.run {
                clearFocus()
                requestFocus()
            }
        }
    }

    /**
     * If the keyboard should open with animation, this opens it first and posts itself 200 ms
     * later with skipAwait true and openKeyboard false. The later run then shows the bar without
     * opening the keyboard again. A second call before that time replaces the pending task.
     */
    private fun showTopViewReply(animated: Boolean, openKeyboard: Boolean, skipAwait: Boolean) {
        if (topViewReplyShowed) {
            if (openKeyboard) {
                this.openKeyboard()
            }
            return
        }
        // Wait for the keyboard before showing the top view
        if (!skipAwait && animated && openKeyboard) {
            this.openKeyboard()
            if (showTopViewReplyRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(showTopViewReplyRunnable!!)
            }
            showTopViewReplyRunnable = Runnable {
                showTopViewReply(true, false, true)
                showTopViewReplyRunnable = null
            }
            AndroidUtilities.runOnUIThread(showTopViewReplyRunnable!!, 200)
            return
        }

        // Reached directly when not animated, when no keyboard is wanted, or from the delayed
        // task.
        topViewReplyShowed = true
        binding.replyLayout.run {
            visibility = VISIBLE
            translationY = 0f
        }

        if (openKeyboard) {
            binding.commentBox.requestFocus()
            this.openKeyboard()
        }
    }

    /**
     * Follows the same delayed-show rules as showTopViewReply, using the attachment preview bar
     * and its own flag and task.
     */
    private fun showTopViewSelectedPhoto(animated: Boolean, openKeyboard: Boolean, skipAwait: Boolean) {
        if (topViewSelectedPhotoShowed) {
            if (openKeyboard) {
                this.openKeyboard()
            }
            return
        }

        // Wait for the keyboard before showing the top view
        if (!skipAwait && animated && openKeyboard) {
            this.openKeyboard()
            if (showTopViewSelectedPhotoRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(showTopViewSelectedPhotoRunnable!!)
            }
            showTopViewSelectedPhotoRunnable = Runnable {
                showTopViewSelectedPhoto(true, false, true)
                showTopViewSelectedPhotoRunnable = null
            }
            AndroidUtilities.runOnUIThread(showTopViewSelectedPhotoRunnable!!, 200)
            return
        }

        topViewSelectedPhotoShowed = true
        binding.selectedPhotoLayout.run {
            visibility = VISIBLE
            translationY = 0f
        }

        if (openKeyboard) {
            binding.commentBox.requestFocus()
            this.openKeyboard()
        }
    }

    /**
     * Used by every media enter method, so picking an attachment always moves focus to the text
     * box and opens the keyboard before the preview bar slides in.
     */
    private fun showTopViewSelectedPhotoWithFocus() {
        binding.commentBox.requestFocus()
        showTopViewSelectedPhoto(true, true, false)
    }

    fun setHint(text: String) {
        binding.commentBox.hint = text
    }

    /**
     * Only inputMode is added to the superclass state, so the selected items and model are not
     * kept across recreation.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return SavedState(superState).also { state ->
            state.inputMode = inputMode
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val customState = state as SavedState
        super.onRestoreInstanceState(customState.superState)

        this.inputMode = customState.inputMode
        requestLayout()
    }

    class SavedState : BaseSavedState {
        var inputMode = 0

        constructor(superState: Parcelable?) : super(superState)
        constructor(source: Parcel) : super(source) {
            // Must read in the same order writeToParcel writes. The value is written as a boxed
            // Int, so it is read back and cast to Int.
            inputMode = source.readValue(null) as Int
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(inputMode)
        }

        override fun toString(): String {
            return "SocialInputText.SavedState{${System.identityHashCode(this).toString(16)} inputMode=${inputMode}}"
        }

        companion object {
            /**
             * The static CREATOR field is what Parcelable unmarshalling looks up to rebuild
             * SavedState from a Parcel.
             */
            @JvmField val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Inserts the text at the current cursor position and keeps the existing content. The tag and
     * user_id arguments are not read.
     */
    fun appendText(text: String, tag: Boolean, user_id: String) {
        val start: Int = binding.commentBox.selectionStart
        binding.commentBox.editableText.insert(start, text)
    }

    val box: ImeEditText get() {
        return binding.commentBox
    }

    /**
     * Returns the box content with leading and trailing whitespace trimmed. The send length check
     * counts the untrimmed content.
     */
    val text: String get() {
        return binding.commentBox.text?.trim().toString()
    }

    /**
     * An empty box gets the value as its whole content, plus focus and a forced keyboard.
     * Otherwise the value is inserted at the cursor.
     */
    fun setText(textValue: String) {
        if (binding.commentBox.text.isNullOrEmpty()) {
            binding.commentBox.run {
                setText(textValue)
                requestFocus()
                showKeyboardForced()
            }
        } else {
            appendText(textValue, false, "")
        }
    }

    val pickGif: FrameLayout get() {
        return binding.pickGif
    }

    val pickStickers: FrameLayout get() {
        return binding.pickStickers
    }

    val pickPhoto: FrameLayout get() {
        return binding.pickPhoto
    }

    val sendStars: FrameLayout get() {
        return binding.sendStars
    }

    val pickEpsThumbnail: FrameLayout get() {
        return binding.pickEpsThumbnail
    }

    val slide: FrameLayout get() {
        return binding.slide
    }

    val spoiler: SpoilerView get() {
        return binding.spoiler
    }

    val isSpoiler: Boolean get() {
        return binding.spoiler.isChecked
    }

    val isImageMode: Boolean get() {
        return inputMode == IMAGE_MODE
    }

    val isEoisodeImageMode: Boolean get() {
        return inputMode == EPISODE_IMAGE_MODE
    }

    val isGifMode: Boolean get() {
        return inputMode == GIF_MODE
    }

    val isStickerMode: Boolean get() {
        return inputMode == STICKER_MODE
    }

    val isEditMode: Boolean get() {
        return inputMode == EDIT_MODE
    }

    fun requestInputFocus() {
        binding.commentBox.requestFocus()
    }

    /**
     * These toggles also set the flags that later picker show and hide steps check, so the extra
     * buttons follow the rest of the row from then on.
     */
    fun enableSendStars() {
        binding.sendStars.visibility = VISIBLE
        fromPostDetails = true
    }

    fun disableSendStars() {
        binding.sendStars.visibility = GONE
        fromPostDetails = false
    }

    fun enableEpsPick() {
        binding.pickEpsThumbnail.visibility = VISIBLE
        fromEpisodeDetails = true
    }

    fun disableEpsPick() {
        binding.pickEpsThumbnail.visibility = GONE
        fromEpisodeDetails = false
    }

    /**
     * Turns the send button and dismiss button back on but keeps the text, mode and selection, so
     * the user can retry the same comment.
     */
    fun onError() {
        try {
            binding.run {
                progress.visibility = GONE
                messageSendBtn.visibility = VISIBLE
                messageSendBtn.isEnabled = true

                dismiss.visibility = VISIBLE
            }
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }

    /**
     * Resets the composer after a successful send: clears text, mode, model and every selection,
     * hides both top bars and restores the full picker row.
     */
    fun onComplete() {
        try {
            binding.run {
                progress.visibility = GONE
                messageSendBtn.visibility = VISIBLE
                messageSendBtn.isEnabled = true

                // Clearing the text runs the watcher while inputMode still holds the old mode, so
                // an earlier mode can leave the pickers as they were. The explicit visibility
                // settings below restore them afterwards.
                commentBox.text?.clear()
                inputMode = NORMAL_MODE
                model = null
                selectedPhoto = null
                selectedGif = null
                this@SocialInputText.selectedSticker = null
                selectedImageUri = null
                spoiler.isChecked = false
                spoiler.visibility = VISIBLE
                hideTopViewReply()
                hideTopViewSelectedPhoto()

                pickPhoto.visibility = VISIBLE
                pickGif.visibility = VISIBLE
                pickStickers.visibility = VISIBLE
                if (fromEpisodeDetails) {
                    pickEpsThumbnail.visibility = VISIBLE
                }
                if (fromPostDetails) {
                    sendStars.visibility = VISIBLE
                }
                dismiss.visibility = VISIBLE
                selectedSticker.visibility = GONE
                selectedImage.visibility = GONE
                slide.visibility = GONE
            }
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }


    /**
     * Hides the pickers, shows the image preview and loads the first media entry's tinygif URL
     * into it. Caching is skipped in memory and on disk, and the earlier request is cleared first
     * so a previous preview does not show.
     */
    fun enterGifMode(gifItem: GifItem) {
        selectedGif = gifItem
        inputMode = GIF_MODE
        binding.pickPhoto.visibility = GONE
        binding.pickGif.visibility = GONE
        binding.pickStickers.visibility = GONE
        if (fromEpisodeDetails) {
            binding.pickEpsThumbnail.visibility = GONE
        }
        if (fromPostDetails) {
            binding.sendStars.visibility = GONE
        }
        binding.selectedSticker.visibility = GONE
        binding.selectedImage.visibility = VISIBLE
        binding.slide.visibility = VISIBLE
        showTopViewSelectedPhotoWithFocus()

        GlideApp.with(binding.selectedImage).clear(binding.selectedImage)
        GlideApp.with(binding.selectedImage)
            .load((gifItem.media[0] as GifMedia).tinygif.url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(binding.selectedImage)
    }

    /**
     * Clears the box, records the comment and sets REPLY_MODE. It shows a short preview of the
     * replied comment and inserts a mention span for its author. The skip flag stays true the
     * whole time, so the inserted mention does not collapse the pickers.
     */
    fun enterReplyMode(comment: PostCommentModel) {
        replyModeSkipOnTextChanged = true
        binding.commentBox.setText("")
        model = comment
        inputMode = REPLY_MODE
        binding.replyIcon.setImageResource(R.drawable.share)
        binding.replyName.text = comment.owner.user_full_name
        // Text comments show up to 150 characters after tag removal, with newlines turned into
        // spaces. Otherwise a fixed label is chosen by checking image, then gif, then sticker. If
        // none of them is set, the previous preview text stays.
        if (comment.comment.comment_text.isNotEmpty()) {
            var test = AndroidUtilities.removeTags(comment.comment.comment_text)
            if (test.length > 150) {
                test = test.substring(0, 150)
            }
            binding.replyObject.text = test.replace("\n", " ")
        } else if (comment.comment.comment_text.isEmpty()) {
            when {
                comment.comment.imageItem != null -> {
                    binding.replyObject.text = "صورة"
                }
                comment.comment.gifItem != null -> {
                    binding.replyObject.text = "GIF صورة"
                }
                comment.comment.stickerItem != null -> {
                    binding.replyObject.text = "ملصق"
                }
            }
        }

        val builder = SpannableStringBuilder(binding.commentBox.text)
        val userSlug = comment.owner.user_handle
        val userId = comment.owner.user_id
        // For handle "sam" and id 42 this appends " @sam " to the box, with "@sam" carrying a
        // URLSpanUserMention whose URL is "{{users.42.@sam}}".
        val userSpannable = SpannableString("@${comment.owner.user_handle}")
        userSpannable.setSpan(URLSpanUserMention("{{users.${userId}.@$userSlug}}"), 0, userSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.append(" ")
        builder.append(userSpannable)
        builder.append(" ")
        binding.commentBox.setText(builder)
        // Moves the cursor after the inserted mention so typing continues after it.
        binding.commentBox.setSelection(binding.commentBox.length())
        binding.commentBox.requestFocus()
        showTopViewReply(true, true, false)
        replyModeSkipOnTextChanged = false
    }

    /**
     * Works like enterGifMode but shows the sticker view, not the image view, and loads the
     * sticker image URL into it.
     */
    fun enterStickerMode(sticker: StickerEntity) {
        selectedSticker = sticker
        inputMode = STICKER_MODE
        binding.pickPhoto.visibility = GONE
        binding.pickGif.visibility = GONE
        binding.pickStickers.visibility = GONE
        if (fromEpisodeDetails) {
            binding.pickEpsThumbnail.visibility = GONE
        }
        if (fromPostDetails) {
            binding.sendStars.visibility = GONE
        }
        binding.selectedSticker.visibility = VISIBLE
        binding.selectedImage.visibility = GONE
        binding.slide.visibility = VISIBLE
        showTopViewSelectedPhotoWithFocus()

        GlideApp.with(binding.selectedImage).clear(binding.selectedImage)
        GlideApp.with(binding.selectedSticker)
            .load(sticker.sticker_image_url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(binding.selectedSticker)
    }

    /**
     * Loads the picked photo from its file path into the preview without caching.
     */
    fun enterImageMode(entry: MediaController.PhotoEntry) {
        selectedPhoto = entry
        inputMode = IMAGE_MODE
        binding.pickPhoto.visibility = GONE
        binding.pickGif.visibility = GONE
        binding.pickStickers.visibility = GONE
        if (fromEpisodeDetails) {
            binding.pickEpsThumbnail.visibility = GONE
        }
        if (fromPostDetails) {
            binding.sendStars.visibility = GONE
        }
        binding.selectedSticker.visibility = GONE
        binding.selectedImage.visibility = VISIBLE
        binding.slide.visibility = VISIBLE
        showTopViewSelectedPhotoWithFocus()

        GlideApp.with(binding.selectedImage).clear(binding.selectedImage)
        GlideApp.with(binding.selectedImage)
            .load(File(entry.path))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(binding.selectedImage)
    }

    /**
     * Converts the Uri with toFile, which requires a file scheme Uri.
     */
    fun enterEpisodeImageMode(imageUri: Uri) {
        selectedImageUri = imageUri
        inputMode = EPISODE_IMAGE_MODE
        binding.pickPhoto.visibility = GONE
        binding.pickGif.visibility = GONE
        binding.pickStickers.visibility = GONE
        if (fromEpisodeDetails) {
            binding.pickEpsThumbnail.visibility = GONE
        }
        if (fromPostDetails) {
            binding.sendStars.visibility = GONE
        }
        binding.selectedSticker.visibility = GONE
        binding.selectedImage.visibility = VISIBLE
        binding.slide.visibility = VISIBLE
        showTopViewSelectedPhotoWithFocus()

        GlideApp.with(binding.selectedImage).clear(binding.selectedImage)
        GlideApp.with(binding.selectedImage)
            .load(imageUri.toFile())
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .centerCrop()
            .into(binding.selectedImage)
    }

    /**
     * Sets EDIT_MODE before filling the box, so the text watcher sees edit mode and keeps the
     * slide button hidden. Pickers and the spoiler toggle are hidden until replyClose or
     * onComplete restores them.
     */
    fun enterEditMode(comment: PostCommentModel) {
        model = comment
        inputMode = EDIT_MODE
        binding.pickPhoto.visibility = GONE
        binding.pickGif.visibility = GONE
        binding.pickStickers.visibility = GONE
        binding.spoiler.visibility = GONE
        if (fromEpisodeDetails) {
            binding.pickEpsThumbnail.visibility = GONE
        }
        if (fromPostDetails) {
            binding.sendStars.visibility = GONE
        }
        binding.slide.visibility = GONE
        binding.replyIcon.setImageResource(R.drawable.ic_baseline_edit_24)
        binding.replyName.text = "تعديل التعليق"
        val itemText = AndroidUtilities.getAnimeAndCharacterUsersStyledMention(comment.comment.comment_text)
        // The preview is built from the text with newlines replaced and is cut to its first 150
        // characters. The box gets the full styled text.
        val textBoxText = AndroidUtilities.getAnimeAndCharacterUsersStyledMention(comment.comment.comment_text.replace("\n", " ")).take(150)
        binding.replyObject.setText(textBoxText)

        binding.commentBox.setText(itemText)
        binding.commentBox.setSelection(binding.commentBox.length())
        binding.commentBox.requestFocus()
        showTopViewReply(true, true, false)
    }

    /**
     * These values are stored in SavedState as plain integers, so changing them changes how an
     * already saved state is read back.
     */
    companion object {
        const val NORMAL_MODE = 0
        const val EDIT_MODE = 1
        const val REPLY_MODE = 2
        const val IMAGE_MODE = 3
        const val GIF_MODE = 4
        const val STICKER_MODE = 5
        const val EPISODE_IMAGE_MODE = 6
    }
}
