// Stand-in for the android-reactions library (no registry serves it): a popup row of reaction
// icons, opened by a long press on the view it listens to, that reports the index picked
// (-1 when it closes without a pick) and its shown or hidden state.
package com.github.pgreze.reactions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

enum class ReactionGroupDirection { AUTO, ABOVE_VIEW, BELOW_VIEW }

class ReactionsConfig(
    val reactions: List<Int>,
    val texts: List<String>,
    val popupColor: Int,
    val popupAlpha: Int,
    val textBackground: Drawable?,
    val textSize: Float,
)

class ReactionsConfigBuilder(val context: Context) {
    private val reactions = ArrayList<Int>()
    private var texts: List<String> = emptyList()
    private var textBackground: Drawable? = null
    var popupColor = Color.WHITE
    var popupAlpha = 230
    var textSize = 12f

    fun withReactions(@DrawableRes reactions: IntArray) = apply {
        this.reactions.clear()
        this.reactions.addAll(reactions.toList())
    }

    /** Adds one reaction icon after those already given. */
    internal fun addReaction(@DrawableRes reaction: Int) = apply { reactions.add(reaction) }

    fun withReactionTexts(@ArrayRes texts: Int) = apply { this.texts = context.resources.getStringArray(texts).toList() }

    fun withTextBackground(background: Drawable) = apply { textBackground = background }

    fun build() = ReactionsConfig(reactions.toList(), texts, popupColor, popupAlpha, textBackground, textSize)
}

class ReactionPopup @JvmOverloads constructor(
    private val context: Context,
    private val config: ReactionsConfig,
    onReactionListener: ((Int) -> Boolean)? = null,
) : PopupWindow(context), View.OnTouchListener {

    constructor(
        context: Context,
        config: ReactionsConfig,
        onReactionListener: (Int) -> Boolean,
        onPopupVisibilityListener: (Boolean) -> Unit,
    ) : this(context, config, onReactionListener) {
        reactionPopupStateChangeListener = onPopupVisibilityListener
    }

    /** The same popup for callers that name the visibility listener onPopupToggle. */
    constructor(
        context: Context,
        onPopupToggle: (Boolean) -> Unit,
        config: ReactionsConfig,
        onReactionListener: (Int) -> Boolean,
    ) : this(context, config, onReactionListener, onPopupToggle)

    /** Gets the picked index, or -1 when the popup closed with none; true closes the popup. */
    var reactionSelectedListener: ((Int) -> Boolean)? = onReactionListener
    var reactionPopupStateChangeListener: ((Boolean) -> Unit)? = null
    private var direction = ReactionGroupDirection.AUTO
    private var anchor: View? = null
    private var picked = false
    private val showRunnable = Runnable { anchor?.let(::showFor) }

    init {
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val padding = (8 * density).toInt()
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(config.popupColor)
                alpha = config.popupAlpha
                cornerRadius = 28 * density
            }
        }
        config.reactions.forEachIndexed { index, res ->
            val cell = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setOnClickListener { pick(index) }
            }
            config.texts.getOrNull(index)?.let { text ->
                cell.addView(TextView(context).apply {
                    this.text = text
                    textSize = config.textSize * 0.7f
                    setTextColor(Color.WHITE)
                    background = config.textBackground?.constantState?.newDrawable()?.mutate() ?: config.textBackground
                    setPadding((6 * density).toInt(), 0, (6 * density).toInt(), 0)
                })
            }
            cell.addView(ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, res))
                contentDescription = config.texts.getOrNull(index)
            }, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
            row.addView(cell, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginStart = (4 * density).toInt(); marginEnd = (4 * density).toInt()
            })
        }
        contentView = row
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            if (!picked) reactionSelectedListener?.invoke(-1)
            reactionPopupStateChangeListener?.invoke(false)
        }
    }

    fun setDirection(direction: ReactionGroupDirection) {
        this.direction = direction
    }

    /** A long press on [v] opens the popup; touches are consumed only while it is showing. */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                anchor = v
                v.postDelayed(showRunnable, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.removeCallbacks(showRunnable)
        }
        return isShowing
    }

    private fun showFor(view: View) {
        if (isShowing || !view.isAttachedToWindow) return
        picked = false
        val content = contentView
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also(view::getLocationOnScreen)
        val above = when (direction) {
            ReactionGroupDirection.ABOVE_VIEW -> true
            ReactionGroupDirection.BELOW_VIEW -> false
            ReactionGroupDirection.AUTO -> location[1] > content.measuredHeight
        }
        val y = if (above) location[1] - content.measuredHeight else location[1] + view.height
        showAtLocation(view, Gravity.NO_GRAVITY, location[0], y.coerceAtLeast(0))
        reactionPopupStateChangeListener?.invoke(true)
    }

    private fun pick(index: Int) {
        picked = true
        if (reactionSelectedListener?.invoke(index) != false) dismiss() else picked = false
    }
}
