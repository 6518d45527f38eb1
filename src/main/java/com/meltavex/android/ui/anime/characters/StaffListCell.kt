/*
 * Shows a horizontally scrolling row of staff cards under a header, bound to one
 * `CharacterStaffModel.Staff` section. `bind` stores the model, sets the header text and shows the
 * see-more control only when the section holds exactly ten entries. It then refreshes the inner
 * `ListAdapter`, which reads the cell's current model on every count and bind call. Each
 * `StaffCell` is a fixed-width card with a rounded surface background, an image loaded through
 * Glide and two single-line labels for the name and positions. Taps on see-more are forwarded to
 * whatever delegate the host has set.
 */
package com.meltavex.android.ui.anime.characters

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Staff
import com.meltavex.android.util.Theme
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.ui.anime.episodes.details.FeelingCell

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

class StaffListCell(context: Context) : LinearLayout(context) {

    val headerView = CharacterHeaderView(context)
    val list = RecyclerView(context)

    /**
     * Read by `ListAdapter` on each count and bind; while it is null the row shows zero items.
     */
    var model : CharacterStaffModel.Staff? = null

    /**
     * Property initializers run before the init block, so this adapter already exists when it is
     * attached to `list` below.
     */
    var adapter : ListAdapter? = ListAdapter(context)

    interface StaffListCellDelegate {
        fun didPressHeaderMore()
    }

    var delegate : StaffListCellDelegate? = null

    init {
        orientation = VERTICAL
        headerView.setPadding(16.dpToPx, 16.dpToPx, 16.dpToPx, 0)
        addView(headerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        list.apply {
            clipToPadding = false
            setPadding(16.dpToPx, 4.dpToPx, 16.dpToPx, 8.dpToPx)
            this.adapter = this@StaffListCell.adapter
            // Horizontal with `reverseLayout` set to true, so in a left-to-right layout position 0
            // sits at the right edge and later items extend to the left.
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, true)
        }
        addView(list, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 4f, 0f, 0f))

        // The listener is set once and reads `delegate` at click time, so the delegate may be
        // assigned after construction.
        headerView.seeMore.setOnClickListener { delegate?.didPressHeaderMore() }
    }

    fun bind(model: CharacterStaffModel.Staff) {
        this.model = model
        headerView.header.text = model.title
        // An exact match: 10 entries show see-more, while 9 or 11 hide it.
        headerView.seeMore.visibility = if (model.data.size == 10) View.VISIBLE else View.GONE
        // Full refresh, because the whole model reference is replaced and no diffing is done.
        adapter?.notifyDataSetChanged()
    }

    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder = RecyclerListView.Holder(StaffCell(context))


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Reads the outer cell's model, so after a rebind and refresh every holder shows the
            // new section's entries.
            model?.data?.get(position)?.let { (holder.itemView as StaffCell).setData(it) }
        }

        override fun getItemCount(): Int = model?.data?.count() ?: 0

    }

    /**
     * The card frame is 112 by 140 inside a cell whose width `onMeasure` forces to 120dp; the
     * avatar, gradient and labels all live inside the card.
     */
    class StaffCell(context: Context) : FrameLayout(context) {

        /**
         * `setWillNotDraw(false)` is needed because FrameLayout otherwise skips `onDraw`, and the
         * rounded background would never be painted.
         */
        val card : FrameLayout = object : FrameLayout(context) {

            init {
                setWillNotDraw(false)
            }

            override fun onDraw(canvas: Canvas) {
                val r = 4.dpToPx.toFloat()
                // The scratch rect and fill paint are shared with other classes, so the paint
                // colour is set again on every draw before use, and drawing must stay on the UI
                // thread.
                AndroidUtilities.rectTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

                FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
                canvas.drawRoundRect(AndroidUtilities.rectTmp, r, r, FeelingCell.fillPaint)
            }

        }
            .apply {
                // The foreground is drawn over the children, so the pressed-state feedback shows
                // on top of the image.
                foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)
                this@StaffCell.addView(this, LayoutHelper.createFrame(112, 140, 1))
            }
        val avatar = ShapeableImageView(context)
            .apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                // The 4dp corner radius matches the 4dp radius of the card's drawn background.
                ShapeAppearanceModel.Builder().setShapeCorners(this, 4.dpToPx, 0)
                card.addView(this, LayoutHelper.createFrame(112, 140))
            }

        val gradient = View(context)
            .apply {
                // Added after the avatar, so it is drawn above the image and below the two labels,
                // which are added later.
                background = Theme.createBottomTopGradient(4.dpToPx)
                card.addView(this, LayoutHelper.createFrame(112, 140, Gravity.BOTTOM))
            }

        val name = TextView(context)
            .apply {
                textSize = 14f
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getCompatColor(R.color.md_white_1000))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setPadding(8.dpToPx, 0, 8.dpToPx, 0)
                maxLines = 1
                // Adds −4sp of extra line spacing, converted to pixels for the current display.
                setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -4f, resources.displayMetrics), 1f)
                setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
                // The 20dp name label sits 24dp above the card bottom, directly over the 16dp job
                // label that sits 8dp above it.
                card.addView(this, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 20, Gravity.BOTTOM, 0f, 0f, 0f, 24f))
            }

        val job = TextView(context)
            .apply {
                textSize = 12f
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getCompatColor(R.color.google_grey200))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setPadding(8.dpToPx, 0, 8.dpToPx, 0)
                maxLines = 1
                setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -4f, resources.displayMetrics), 1f)
                setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
                card.addView(this, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 16, Gravity.BOTTOM, 0f, 0f, 0f, 8f))
            }


        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The width is always exactly 120dp whatever the parent offers, while the height
            // follows the parent's spec.
            super.onMeasure(MeasureSpec.makeMeasureSpec(120.dpToPx, MeasureSpec.EXACTLY), heightMeasureSpec)
        }

        fun setData(staff: Staff) {
            name.text = staff.staff_name
            // Turns "Director,Script" into "Director, Script"; a null position gives a null text,
            // which leaves the label empty.
            job.text =  staff.staff_position?.split(",")?.joinToString(", ")


            // Clearing first cancels any load still running for this recycled view, so an image
            // from an earlier binding cannot land on the new one.
            GlideApp.with(context)
                .clear(avatar)
            GlideApp.with(context)
                .load(staff.staff_image_url)
                .requestOptions(DiskCacheStrategy.RESOURCE, android.R.color.transparent)
                .into(avatar)
        }

    }

}

/** Rounds every corner of [view] by [radius] px, in the given CornerFamily. */
private fun ShapeAppearanceModel.Builder.setShapeCorners(view: ShapeableImageView, radius: Int, family: Int) {
    // Replaces the view's whole shape model, with all four corners set to `radius` in the given
    // family.
    view.shapeAppearanceModel = setAllCorners(family, radius.toFloat()).build()
}

/** Disk cache strategy and a plain placeholder colour for an image request. */
private fun RequestBuilder<Drawable>.requestOptions(strategy: DiskCacheStrategy, placeholder: Int) =
    diskCacheStrategy(strategy).placeholder(placeholder)
