/*
 * Builds a header for a single voice actor: a rounded cover image centered at the top, a bold name
 * and a language line stacked under it, and a thin divider at the bottom. All views are created,
 * styled and placed once in init at fixed offsets. setData only fills them from an Actor, so the
 * same cell can be bound again to another actor.
 */
package com.meltavex.android.ui.actor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Actor
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getCompatColor
import io.wax911.support.getColorFromAttr

class VoiceActorHeaderCell(context: Context) : FrameLayout(context) {

    val cover = ShapeableImageView(context)
    val name = TextView(context)
    val nationality = TextView(context)
    val divider = View(context)

    init {
        // ---------- CARD --------------

        cover.background = ColorDrawable(context.getCompatColor(R.color.colorPoloBlue))
        // All four corners get the same radius, 25 converted through dpToPx, then the built model
        // replaces the image's shape.
        cover.shapeAppearanceModel = ShapeAppearanceModel.Builder().run {
            setAllCornerSizes(25.dpToPx.toFloat());build()
        }

        addView(cover, LayoutHelper.createFrame(145, 185, Gravity.CENTER_HORIZONTAL, 0f, 16f, 0f, 0f))

        // ---------- NAME --------------

        name.textSize = 20f
        name.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        name.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        // This runs after the font is loaded so the bold style is added to roboto_medium; swapping
        // the two lines would let getFont replace the bold typeface.
        name.setTypeface(name.typeface, Typeface.BOLD)
        name.letterSpacing = 0.0125f

        // The top offset is written as 225 minus 16, so the name is placed 209 down from the
        // cell's top.
        addView(name, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 27, Gravity.CENTER_HORIZONTAL, 0f, 225f - 16f, 0f, 0f))

        // ---------- NATIONALITY --------------

        addView(nationality, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 20, Gravity.CENTER_HORIZONTAL, 0f, 236f, 0f, 0f))

        // ---------- DIVIDER --------------

        divider.background = ColorDrawable(context.getColorFromAttr(R.attr.abstractColorDivider))
        addView(divider, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 1, 0f, 266f, 0f, 12f))

    }

    fun setData(actor: Actor) {
        // DiskCacheStrategy.RESOURCE caches the center-cropped result rather than the downloaded
        // original, and loading into cover cancels any earlier request on that image when the cell
        // is bound again.
        GlideApp.with(this).load(actor.actor_image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(cover)
        name.text = actor.actor_name
        nationality.text = actor.language
    }
}
