/*
 * Shows a horizontally scrolling row of character cards, each with a cropped portrait, a bottom
 * gradient and a name of up to two lines. setData replaces the list and redraws every row, and the
 * inner adapter binds each entry to a CharacterView. A tap on a card goes from the card's click
 * listener to the CharacterView's delegate, and then to the delegate set through setDelegate. The
 * layout is reversed, so position 0 sits at the trailing end of the row.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.epoxy.CharacterV2
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

class CharacterHorizontalListCell(context: Context) : RecyclerView(context) {

    /**
     * The adapter reads this list directly, so a change only shows once notifyDataSetChanged runs,
     * which setData does.
     */
    var model: List<CharacterV2> = emptyList()
    private var delegate: CharacterHorizontalListCellDelegate? = null

    fun setDelegate(delegate: CharacterHorizontalListCellDelegate?) {
        this.delegate = delegate
    }

    /**
     * The third LinearLayoutManager argument is reverseLayout = true, so position 0 is laid out at
     * the right end (left-to-right) and later items extend leftwards.
     */
    init {

        val layoutManager = object : LinearLayoutManager(context, HORIZONTAL, true) {
            override fun supportsPredictiveItemAnimations() = false
        }.apply { initialPrefetchItemCount = 4 }

        // Item, layout and predictive animations are all switched off, so a data change rebinds
        // the rows without animation.
        itemAnimator = null
        layoutAnimation = null

        // With padding not clipping children, cards scroll through the 12dp side padding instead
        // of being cut at its edge.
        clipToPadding = false
        setPadding(12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx)

        val adapter = ListAdapter(context)
        this.layoutManager = layoutManager
        this.adapter = adapter
    }

    fun setData(model: List<CharacterV2>) {
        this.model = model
        adapter?.notifyDataSetChanged()
    }

    private inner class ListAdapter(val context: Context) : Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids come from character_id, so character_id values must be unique within
            // model for RecyclerView to match views to items.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int =
            model.size

        override fun getItemId(position: Int): Long =
            model[position].character_id.toLong()

        /**
         * The cast holds because onCreateViewHolder only creates CharacterView items. Only
         * position 0 is marked first, which narrows it in onMeasure.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as CharacterView).setData(model[position], position == 0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            RecyclerListView.Holder(
                CharacterView(context).apply {
                    // The outer delegate is read at tap time, not at creation, so a delegate set
                    // later still receives taps. If no delegate is set, the tap is dropped.
                    delegate = object : CharacterView.CharacterViewDelegate {
                        override fun didPressCharacter(character: CharacterV2) {
                            this@CharacterHorizontalListCell.delegate?.didPressCharacterItem(character)
                        }
                    }
                }
            )

    }

    private class CharacterView(context: Context) : FrameLayout(context) {

        val card: FrameLayout
        val avatar: ShapeableImageView
        val gradient: View
        val name: TextView

        var isFirst = false
        private var currentCharacter: CharacterV2? = null
        var delegate: CharacterViewDelegate? = null

        init {

            // setWillNotDraw(false) lets onDraw run for this FrameLayout, which paints the rounded
            // colorSurface background under the ripple foreground.
            card = object : FrameLayout(context) {

                init {
                    setWillNotDraw(false)
                    foreground = getDrawableFromAttr(context, R.attr.selectableItemBackground)
                }

                // The shared FeelingCell.fillPaint and AndroidUtilities.rectTmp are reused rather
                // than allocated. The paint's colour is overwritten on every draw.
                override fun onDraw(canvas: Canvas) {
                    val radius = 4.dpToPx.toFloat()
                    val bounds = AndroidUtilities.rectTmp.apply {
                        set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    }

                    FeelingCell.fillPaint.color = getColorFromAttr(context, R.attr.colorSurface)
                    canvas.drawRoundRect(bounds, radius, radius, FeelingCell.fillPaint)
                }

            }

            addView(
                card,
                LayoutHelper.createFrame(112, 140, Gravity.LEFT or Gravity.TOP)
            )


            avatar = ShapeableImageView(context).apply {

                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(getColorFromAttr(context, R.attr.colorSurface))
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(4.dpToPx.toFloat())
                    .build()

            }

            // Children stack in the order they are added: the avatar at the bottom, then the
            // gradient, then the name text on top.
            card.addView(avatar, LayoutHelper.createFrame(112, 140))

            gradient = View(context).apply {
                background = Theme.createBottomTopGradient(4.dpToPx)
            }

            card.addView(gradient, LayoutHelper.createFrame(112, 140, Gravity.BOTTOM))

            name = TextView(context).apply {

                textSize = 14f
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getCompatColor(R.color.md_white_1000))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
                maxLines = 2

                // The -4sp extra spacing with a multiplier of 1 pulls the two possible lines of
                // the name closer together.
                setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        -4f,
                        resources.displayMetrics
                    ), 1f
                )

                setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
            }
            card.addView(name, LayoutHelper.createFrame(112, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            card.setOnClickListener {
                currentCharacter?.let { data ->
                    delegate?.didPressCharacter(data)
                }
            }
        }

        /**
         * Only the width is forced, with EXACTLY mode, and the height spec passes through
         * unchanged. The card is anchored left at 112dp. Every item except the first gets 120dp,
         * which leaves an 8dp gap to its right. In the reversed layout, that gap faces the
         * next-lower position, so the rightmost item (position 0) gets no trailing gap beyond the
         * padding.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Subtract 8.dp if is first item
            val width = 112 + (if (isFirst) 0 else 8)
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width.dpToPx, View.MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
        }

        /**
         * The character is stored for the click listener. isFirst only changes the width after the
         * next measure pass. Clearing avatar first cancels any load still pending from the view's
         * earlier binding. The transparent placeholder then hides the old picture while the new
         * one loads.
         */
        fun setData(character: CharacterV2, isFirst: Boolean) {
            this.currentCharacter = character
            this.isFirst = isFirst
            name.text = character.character_name
            GlideApp.with(context).clear(avatar)
            GlideApp.with(context)
                .load(character.character_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        interface CharacterViewDelegate {
            fun didPressCharacter(character: CharacterV2)
        }
    }

    interface CharacterHorizontalListCellDelegate {
        fun didPressCharacterItem(character: CharacterV2)
    }
}
