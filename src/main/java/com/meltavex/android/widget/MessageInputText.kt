/*
 * A chat message composer view that inflates its own layout and reports typing, send and
 * media-picker events to a host through MessageInputDelegate. A single TextWatcher drives three
 * things on each edit: debounced typing and stop-typing callbacks, swapping the picker buttons for
 * the slide button, and an animated remaining-character counter measured in code points. Pressing
 * send checks login, content and the limit, then shows progress until the host calls onComplete or
 * onError. enterReplyMode shows a quote bar and changes what send passes on. The saved state
 * carries only the mode.
 */
package com.meltavex.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText

import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.MessageInputBinding
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.shakeView
import com.meltavex.android.util.view.showKeyboard

import io.wax911.support.getColorFromAttr

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class MessageInputText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * and need no addView.
     */
    private val binding = MessageInputBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Resolved lazily, so preferences are first read when send is pressed, not when the view is
     * built.
     */
    private val prefs: PreferenceHelper by injectLazy()

    /**
     * Implemented by the host; every callback goes through the nullable delegate, so with none
     * set, taps and typing do nothing outward.
     */
    interface MessageInputDelegate {
        fun needSendStopTyping()
        fun needSendTyping()
        // Receives the replied message id in reply mode with a model set, otherwise null.
        fun onSendButtonPressed(quoteMessageId: Long?)

        // media
        fun didPressPickPhoto()
        fun didPressPickGif()
        fun didPressPickStickers()
    }

    /**
     * The limit is in code points. The counter appears once 150 or fewer remain, so from 250 code
     * points on with this value.
     */
    private var currentLimit = 400

    // message data
    var selectedPhoto: MediaController.PhotoEntry? = null
    /**
     * Public slots for chosen media; this class never reads them and only clears them in
     * onComplete.
     */
    var selectedGif: GifItem? = null
    var selectedSticker: StickerEntity? = null

    /**
     * Set when needSendTyping fires and cleared by stopTypingRunnable, so typing is sent once per
     * burst of edits rather than once per keystroke.
     */
    var isTypingEventSent: Boolean = false

    // codepointCount
    private var codePointCount = 0

    // internal
    private var replyModeSkipOnTextChanged: Boolean = false
    /**
     * Raised only while onComplete clears the box, so that programmatic clear sends no typing
     * event.
     */
    private var skipTypingOnTextChanged: Boolean = false

    // Data
    private var model: MessageData? = null
    /**
     * Holds the pending delayed keyboard open, so a second enterReplyMode can cancel the first
     * before it runs.
     */
    private var openKeyboardRunnable: Runnable? = null

    private var inputMode = NORMAL_MODE
    /**
     * Lets hideTopViewReply return early when the reply bar was never shown, so margins and layout
     * params are left alone.
     */
    private var topViewReplyShowed: Boolean = false

    // callbacks
    private var delegate: MessageInputDelegate? = null

    fun setDelegate(delegate: MessageInputDelegate?) {
        this.delegate = delegate
    }

    /**
     * Trimmed of leading and trailing whitespace. The send check below uses the raw editable
     * instead.
     */
    val text: String
        get() = binding.commentBox.text?.trim().toString()

    val inputEditText: AppCompatEditText
        get() = binding.commentBox

    val pickPhoto: FrameLayout
        get() = binding.pickPhoto

    val sendButton: ImageButton
        get() = binding.messageSendBtn

    val pickGif: FrameLayout
        get() = binding.pickGif

    val pickStickers: FrameLayout
        get() = binding.pickStickers

    val slide: FrameLayout
        get() = binding.slide

    init {

        pickPhoto.setOnClickListener {
            delegate?.didPressPickPhoto()
        }

        pickGif.setOnClickListener {
            delegate?.didPressPickGif()
        }

        pickStickers.setOnClickListener {
            delegate?.didPressPickStickers()
        }

        // Expands the collapsed pickers again; afterTextChanged collapses them back on the next
        // non-empty edit.
        slide.setOnClickListener {
            pickPhoto.visibility = View.VISIBLE
            pickGif.visibility = View.VISIBLE
            pickStickers.visibility = View.VISIBLE
            slide.visibility = View.GONE
        }

        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Skips both the typing callback and the stop-typing reschedule for the clear made
                // in onComplete.
                if (skipTypingOnTextChanged) {
                    return
                }
                if (!isTypingEventSent) {
                    delegate?.needSendTyping()
                    isTypingEventSent = true
                }
                // Debounce: each edit pushes the stop back to 2000 ms after itself. With edits at
                // 0 and 1500 ms, stop-typing fires at 3500 ms.
                AndroidUtilities.cancelRunOnUIThread(stopTypingRunnable)
                AndroidUtilities.runOnUIThread(stopTypingRunnable, 2000)
            }

            override fun afterTextChanged(s: Editable?) {
                if (s == null)
                    return

                val length = s.length
                if (length > 0) {
                    // In reply mode the pickers stay hidden whatever the text length, matching
                    // what enterReplyMode set.
                    if (!replyModeSkipOnTextChanged) {
                        pickPhoto.visibility = View.GONE
                        pickGif.visibility = View.GONE
                        pickStickers.visibility = View.GONE
                        slide.visibility = View.VISIBLE
                    }
                } else if (s.isEmpty()) {
                    if (!replyModeSkipOnTextChanged) {
                        pickPhoto.visibility = View.VISIBLE
                        pickGif.visibility = View.VISIBLE
                        pickStickers.visibility = View.VISIBLE
                        slide.visibility = View.GONE
                    }
                }

                // Counting code points makes a surrogate-pair emoji count as one. With 300 code
                // points, count is 400 - 300 = 100, so the counter is shown.
                codePointCount = Character.codePointCount(s, 0, s.length)
                var count = currentLimit - codePointCount

                val remainingText = binding.remainingText

                // the remaining counter only shows up once the text gets close to the limit
                if (currentLimit > 0 && count <= 150) {
                    // Caps the negative value, so 1500 code points give -1100 and display as -999.
                    if (count < -999) {
                        count = -999
                    }
                    // The number change is animated only when the counter is already on screen; a
                    // first appearance shows the value directly.
                    val animated = remainingText.visibility == View.VISIBLE
                    remainingText.setNumber(count, animated)

                    // A newly shown counter starts transparent at half scale, so the animation
                    // below grows it in.
                    if (remainingText.visibility == View.GONE) {
                        remainingText.visibility = VISIBLE
                        remainingText.alpha = 0f
                        remainingText.scaleX = 0.5f
                        remainingText.scaleY = 0.5f
                    }

                    // Drops any listener left by an earlier fade-out. Otherwise its onAnimationEnd
                    // could set GONE right after this show.
                    remainingText.animate().setListener(null).cancel()

                    remainingText.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(100).start()

                    // Over the limit the counter uses the error color, otherwise the secondary
                    // text color.
                    if (count < 0) {
                        remainingText.setTextColor(context.getColorFromAttr(R.attr.colorError))
                    } else {
                        remainingText.setTextColor(context.getColorFromAttr(R.attr.yt_text_secondary))
                    }

                } else {
                    // Fades and shrinks the counter and sets it GONE only once the animation ends.
                    // This also runs on every edit while under the threshold.
                    remainingText.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f)
                            .setDuration(100)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    remainingText.visibility = View.GONE
                                }
                            })

                }
            }
        })

        binding.messageSendBtn.setOnClickListener {
            // Logged-out users only get a toast, and nothing reaches the delegate.
            if (!prefs.authenticated().get()){
                context.toast(R.string.text_login_required)
            } else {
                val text = binding.commentBox.text
                // Whitespace-only text counts as blank and takes the empty branch.
                if (text?.isNotBlank() == true) {
                    // Uses the count stored by the last afterTextChanged. Over the limit it shakes
                    // the counter and vibrates for 200 ms instead of sending.
                    if (currentLimit - codePointCount < 0) {
                        binding.remainingText.shakeView(2f, 0)
                        val v = context.getSystemService(Context.VIBRATOR_SERVICE)
                        if (v is Vibrator) {
                            v.vibrate(200)
                        }
                    } else {
                        // Hiding and disabling the button blocks a second send until onComplete or
                        // onError restores it.
                        binding.messageSendBtn.visibility = View.INVISIBLE
                        binding.messageSendBtn.isEnabled = false
                        binding.progress.visibility = View.VISIBLE
                        if (inputMode == REPLY_MODE) {
                            delegate?.onSendButtonPressed(model?.message_id)
                        } else {
                            delegate?.onSendButtonPressed(null)
                        }
                    }
                } else {
                    // Re-shows the button and clears progress, then asks for text with a toast.
                    binding.messageSendBtn.visibility = View.VISIBLE
                    binding.messageSendBtn.isEnabled = true
                    binding.progress.visibility = View.GONE
                    context.toast("يرجى كتابة الرسالة")
                }
            }
        }

        // Closing the reply restores the pickers and leaves normal mode. The text is cleared only
        // if the mode was REPLY_MODE.
        binding.replyClose.setOnClickListener {
            model = null

            pickPhoto.visibility = View.VISIBLE
            pickGif.visibility = View.VISIBLE
            pickStickers.visibility = View.VISIBLE

            if (inputMode == REPLY_MODE)
                binding.commentBox.setText("")

            inputMode = NORMAL_MODE
            hideTopViewReply()
        }
    }

    /**
     * Must stay one instance, because cancelRunOnUIThread removes it by identity. It is declared
     * after init but is only read from callbacks that run after construction.
     */
    val stopTypingRunnable = object : Runnable {
        override fun run() {
            delegate?.needSendStopTyping()
            isTypingEventSent = false
        }
    }

    private fun hideTopViewReply(){
        if (!topViewReplyShowed) {
            return
        }

        replyModeSkipOnTextChanged = false

        val paramInputBox = binding.inputBoxContainer.layoutParams as LinearLayout.LayoutParams
        // Resets the left margin to 0, undoing the 12dp set by enterReplyMode.
        paramInputBox.setMargins(0, paramInputBox.topMargin, paramInputBox.rightMargin, paramInputBox.bottomMargin)
        binding.inputBoxContainer.layoutParams = paramInputBox
        topViewReplyShowed = false
        binding.replyLayout.visibility = View.GONE

        // Parks the hidden bar offset by its layout height; enterReplyMode sets translationY back
        // to 0.
        binding.replyLayout.translationY = binding.replyLayout.layoutParams.height.toFloat()
    }

    fun enterReplyMode(message: MessageData, authorName: String) {
        // Set first so the text watcher stops toggling picker visibility while replying.
        replyModeSkipOnTextChanged = true

        val paramInputBox = binding.inputBoxContainer.layoutParams as LinearLayout.LayoutParams
        paramInputBox.setMargins(12.dpToPx, paramInputBox.topMargin, paramInputBox.rightMargin, paramInputBox.bottomMargin)
        binding.inputBoxContainer.layoutParams = paramInputBox

        this@MessageInputText.model = message

        inputMode = REPLY_MODE

        pickPhoto.visibility = View.GONE
        pickGif.visibility = View.GONE
        pickStickers.visibility = View.GONE

        binding.replyIcon.setImageResource(R.drawable.share)
        binding.replyName.text = authorName

        // The preview has tags removed, is cut to 150 characters and has newlines turned into
        // spaces, so a 200-character message shows its first 150 on one line.
        if (message.message_text.isNotEmpty()) {
            var replyObjectText = AndroidUtilities.removeTags(message.message_text)
            if (replyObjectText.length > 150) {
                replyObjectText = replyObjectText.substring(0, 150)
            }
            replyObjectText = replyObjectText.replace("\n", " ")

            binding.replyObject.text = replyObjectText
        } else if (message.message_text.isEmpty()){
            if (message.gif != null) {
                binding.replyObject.text = "صورة متحركة"
            } else if (message.image != null) {
                binding.replyObject.text = "صورة"
            } else if (message.sticker != null) {
                binding.replyObject.text = "ملصق"
            }
        }

        binding.commentBox.requestFocus()

        topViewReplyShowed = true

        binding.replyLayout.visibility = View.VISIBLE
        binding.replyLayout.translationY = 0f
        // Cancels a still-pending open from an earlier call, so only the latest one runs.
        if (openKeyboardRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(openKeyboardRunnable!!)
        }

        // After 200 ms it tries to show the keyboard. If that reports failure, focus is cleared
        // and requested again.
        openKeyboardRunnable = Runnable {
            if (!binding.commentBox.showKeyboard()) {
                binding.commentBox.clearFocus()
                binding.commentBox.requestFocus()
            }
            openKeyboardRunnable = null
        }

        AndroidUtilities.runOnUIThread(openKeyboardRunnable!!, 200)
    }

    /**
     * For the host to call after a successful send: restores the button, clears the text and media
     * slots, and leaves reply mode.
     */
    fun onComplete() {
        try {
            binding.progress.visibility = View.GONE
            binding.messageSendBtn.visibility = View.VISIBLE
            binding.messageSendBtn.isEnabled = true

            // The finally block lowers the flag even if clear throws, so later edits still report
            // typing.
            skipTypingOnTextChanged = true
            try {
                binding.commentBox.text?.clear()
            } finally {
                skipTypingOnTextChanged = false
            }
            inputMode = NORMAL_MODE

            model = null

            // reset
            selectedPhoto = null
            selectedGif = null
            selectedSticker = null

            hideTopViewReply()

            pickPhoto.visibility = View.VISIBLE
            pickGif.visibility = View.VISIBLE
            pickStickers.visibility = View.VISIBLE
            slide.visibility = View.GONE
        } catch (exception: Exception) {
            logcat(LogPriority.ERROR) { exception.asLog() }
        }
    }

    /**
     * Restores only the button and progress, so the text and any reply stay for a retry.
     */
    fun onError() {
        try {
            binding.progress.visibility = View.GONE
            binding.messageSendBtn.visibility = View.VISIBLE
            binding.messageSendBtn.isEnabled = true
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }

    /**
     * Only inputMode is restored; the model and the reply bar are not rebuilt from the saved
     * state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        state as SavedState
        super.onRestoreInstanceState(state.superState)
        inputMode = state.inputMode
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return SavedState(superState).apply {
            inputMode = this@MessageInputText.inputMode
        }
    }

    /**
     * Carries the mode across recreation on top of the FrameLayout's own saved state.
     */
    class SavedState : BaseSavedState {

        var inputMode = 0

        constructor(superState: Parcelable?) : super(superState)

        constructor(source: Parcel) : super(source) {
            // Reads the boxed Int written by writeValue in writeToParcel, so both must stay in the
            // same order after the super state.
            inputMode = source.readValue(null) as Int
        }

        override fun toString(): String {
            return ("SocialInputText.SavedState{"
                    + System.identityHashCode(this).toString(16)
                    + " inputMode=" + inputMode + "}")
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(inputMode)
        }

        companion object {
            /**
             * The static CREATOR field is what Parcel looks up to rebuild SavedState.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {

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
     * Integer mode values that are stored in inputMode and written to the saved state.
     */
    companion object {

        @Deprecated("Use enum")
        const val NORMAL_MODE = 1
        @Deprecated("Use enum")
        const val REPLY_MODE = 2
    }
}
