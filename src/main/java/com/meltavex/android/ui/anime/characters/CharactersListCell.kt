/*
 * Builds a vertical cell with a header (a title and a "see more" control) above a horizontal
 * RecyclerView of fixed-size image cards for either characters or groups. The `type` passed at
 * construction decides which of the two stored models the adapter reads and which delegate
 * callback a card tap fires. Each `bind` stores a model and calls `notifyDataSetChanged`; the
 * adapter then reads that stored model whenever it counts or binds items. Card taps go from each
 * card's own delegate through the adapter to the cell's `delegate`. Images are loaded with Glide,
 * and the old request is cleared before each new load.
 */
package com.meltavex.android.ui.anime.characters

import android.annotation.SuppressLint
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Group
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

/**
 * Displays the characters or groups of a particular
 * show in a horizontal list of [CharacterView][CharactersListCell.CharacterView]s
 *
 * @see CharactersListCell.CharacterView
 */
class CharactersListCell(context: Context, val type: Int = CHARACTER_TYPE) : LinearLayout(context) {

    /**
     * Created once in init and attached to `list`; the `bind` methods refresh the list through
     * this reference.
     */
    var adapter: ListAdapter? = null

    val list: RecyclerView
    val headerView: CharacterHeaderView

    /**
     * Only the model that matches `type` is read by the adapter and the header click. Binding the
     * other kind stores it and refreshes the list, but none of its items are shown.
     */
    var groupModel: CharacterStaffModel.Group? = null
    var characterModel: CharacterStaffModel.Character? = null

    /**
     * Receives header and item taps. While it is null, every tap is ignored.
     */
    var delegate: CharactersListCellDelegate? = null

    init {
        this.orientation = VERTICAL

        headerView = CharacterHeaderView(context)
        // The bottom padding is zero because the list below adds its own 4dp top padding plus a
        // 4dp top margin.
        headerView.setPadding(16.dpToPx, 16.dpToPx, 16.dpToPx, 0)
        addView(headerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        list = RecyclerView(context)
        // With clipping off, cards scroll through the 16dp side padding instead of being cut off
        // at its edge.
        list.clipToPadding = false
        list.setPadding(
            16.dpToPx,
            4.dpToPx,
            16.dpToPx,
            8.dpToPx
        )
        adapter = ListAdapter(context)
        // The third argument reverses the layout, so position 0 sits at the end side and later
        // positions run toward the start.
        list.layoutManager = LinearLayoutManager(context, RecyclerListView.HORIZONTAL, true)
        list.adapter = adapter

        addView(
            list,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0f,
                4f,
                0f,
                0f
            )
        )

        // For characters, the reported type comes from the bound model rather than from the cell.
        // Nothing is reported until a character model is bound. The early return stops the cell's
        // own `type` from being reported as well.
        headerView.seeMore.setOnClickListener {
            if (type == CHARACTER_TYPE) {
                characterModel?.let { model ->
                    delegate?.didPressHeaderMore(model.type)
                }
                return@setOnClickListener
            }
            delegate?.didPressHeaderMore(type)
        }
    }

    fun bind(model: CharacterStaffModel.Character) {
        characterModel = model
        headerView.header.text = model.title
        // The link shows only when there are exactly 10 items: 10 shows it, while 9 or 11 hide it.
        headerView.seeMore.visibility = if (model.data.count() == 10) View.VISIBLE else View.GONE
        adapter?.notifyDataSetChanged()
    }

    fun bind(model: CharacterStaffModel.Group) {
        groupModel = model
        headerView.header.text = model.title
        headerView.seeMore.visibility = if (model.data.count() == 10) View.VISIBLE else View.GONE
        adapter?.notifyDataSetChanged()
    }

    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Returns 0 until a model of the matching kind has been bound.
         */
        override fun getItemCount(): Int {
            return if (type == CHARACTER_TYPE)
                characterModel?.data?.count() ?: 0
            else
                groupModel?.data?.count() ?: 0
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Passing `true` makes each card 120dp wide instead of 112dp, which leaves an 8dp gap
            // between neighbours.
            val view = CharacterView(context, true).also {
                it.delegate = object : CharacterView.CharacterViewDelegate {
                    // The route is chosen by the cell's `type`, not by the kind of item that was
                    // bound.
                    override fun didPressItem(id: Long, name: String) {
                        if (type == CHARACTER_TYPE)
                            delegate?.didPressCharacter(id, name)
                        else delegate?.didPressGroup(id, name)
                    }
                }
            }
            return RecyclerListView.Holder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (type == CHARACTER_TYPE)
                // The cast holds because `onCreateViewHolder` only ever creates `CharacterView`
                // items.
                characterModel?.data?.get(position)?.let { character ->
                    (holder.itemView as CharacterView).bind(character)
                }
            else groupModel?.data?.get(position)?.let { group ->
                (holder.itemView as CharacterView).bind(group)
            }
        }
    }

    /**
     * A card that is always 112 or 120dp wide, with a 112x140dp rounded image, a bottom gradient
     * and a name of up to two lines.
     */
    class CharacterView(
        context: Context, val spaceBetween: Boolean
    ) : FrameLayout(context) {

        val avatar: ShapeableImageView
        val card: FrameLayout
        val gradient: View
        val name: TextView

        var delegate: CharacterViewDelegate? = null

        /**
         * Holds the id and name reported on tap. It stays null until a Character or Group is
         * bound. `bind(title, imageUrl)` leaves it unchanged, so a tap then reports the earlier
         * item or nothing.
         */
        private var idName: Pair<Long, String>? = null

        interface CharacterViewDelegate {
            fun didPressItem(id: Long, name: String)
        }

        init {
            card = object : FrameLayout(context) {
                override fun onDraw(canvas: Canvas) {
                    // Fills the card with `colorSurface` at a 4dp radius, matching the avatar's
                    // corners. The paint and rect are shared objects, so the colour is set again
                    // on every draw.
                    val rad = 4.dpToPx.toFloat()

                    val rectTmp = AndroidUtilities.rectTmp
                    // The indexed set assigns left, top, right and bottom as 0, 0, measured width
                    // and measured height.
                    rectTmp[0.0f, 0.0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
                    FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
                    canvas.drawRoundRect(rectTmp, rad, rad, FeelingCell.fillPaint)
                }

                init {
                    // A ViewGroup skips `onDraw` by default; without this line the rounded fill
                    // would never be drawn.
                    setWillNotDraw(false)

                    val selectableItemBackground = context.getDrawableFromAttr(
                        R.attr.selectableItemBackground
                    )
                    // The selectable drawable sits as a foreground, so press feedback draws over
                    // the image and text.
                    foreground = selectableItemBackground
                }
            }.also {
                // When the outer view is 120dp wide, centring the 112dp card leaves 4dp on each
                // side.
                addView(
                    it,
                    LayoutHelper.createFrame(
                        112,
                        140,
                        Gravity.CENTER_HORIZONTAL
                    )
                )
            }

            avatar = ShapeableImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                // Rounds all four corners by 4dp, matching the card's fill.
                shapeAppearanceModel = ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 4.dpToPx.toFloat())
                    .build()
            }

            card.addView(avatar, LayoutHelper.createFrame(112, 140))

            gradient = View(context).apply {
                // Children draw in the order they are added: avatar, then this gradient, then the
                // name on top.
                background = Theme.createBottomTopGradient(4.dpToPx)
            }

            card.addView(
                gradient,
                LayoutHelper.createFrame(
                    112,
                    140,
                    Gravity.BOTTOM
                )
            )

            name = TextView(context).apply {
                textSize = 14f
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getCompatColor(R.color.md_white_1000))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setPadding(
                    8.dpToPx,
                    8.dpToPx,
                    8.dpToPx,
                    8.dpToPx
                )
                maxLines = 2
                // A line spacing of -4sp pulls the two name lines closer together.
                setLineSpacing(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        -4f,
                        this.resources.displayMetrics
                    ),
                    1f
                )
                setShadowLayer(
                    4f, 0f, 0f,
                    context.getCompatColor(R.color.textColorPrimaryLight)
                )
            }

            card.addView(
                name,
                LayoutHelper.createFrame(
                    112,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                )
            )

            // Does nothing until a Character or Group has been bound.
            card.setOnClickListener {
                idName?.let {
                    delegate?.didPressItem(it.first, it.second)
                }
            }
        }

        fun bind(character: Character) {
            idName = character.character_id to character.character_name
            name.text = character.character_name
            // Clearing first cancels any request still pending for this view, so a recycled card
            // does not show a late image from its earlier item.
            GlideApp.with(context).clear(avatar)
            GlideApp
                .with(context)
                .load(character.character_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        fun bind(group: Group) {
            idName = group.group_id to group.group_name
            name.text = group.group_name
            GlideApp.with(context).clear(avatar)
            GlideApp
                .with(context)
                .load(group.group_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        /**
         * Sets only the text and image; the tap target in `idName` is not changed.
         */
        @SuppressLint("SetTextI18n")
        fun bind(title: String, imageUrl: String) {
            name.text = title
            GlideApp.with(context).clear(avatar)
            GlideApp
                .with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Forces an exact width of 112dp, or 120dp with `spaceBetween`, whatever the parent
            // offers; only the height follows the parent's spec.
            val width = 112 + if (spaceBetween) 8 else 0
            super.onMeasure(MeasureSpec.makeMeasureSpec(width.dpToPx, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }

    companion object {
        /**
         * Values for the constructor's `type`. Any value other than `CHARACTER_TYPE` is treated as
         * groups.
         */
        const val CHARACTER_TYPE = 1
        const val GROUP_TYPE = 2
    }

    /**
     * Only `didPressHeaderMore` must be implemented; the two item callbacks default to doing
     * nothing.
     */
    interface CharactersListCellDelegate {
        fun didPressHeaderMore(type: Int)
        fun didPressCharacter(id: Long, name: String) {}

        fun didPressGroup(id: Long, name: String) {}
    }

}
