/*
 * Lays out one to five image tiles from a list of ImageData as a collage inside a FrameLayout,
 * loads each tile through Glide, and reports taps with the tile's index. The constructor's init
 * block builds the tiles, gives each one corner rounding for its slot, and starts their image
 * loads. onMeasure sizes the container and every tile. onLayout then places the tiles from those
 * measured sizes with 4dp gaps. While onLayout runs, inLayout is set, and requestLayout calls made
 * in that time are dropped.
 */
package com.meltavex.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.ui.post.feed.FitMatrixTransformation
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

import kotlin.math.min

/**
 * 相册图部分
 *
 */
class AlbumImage(context: Context,
                 val images: List<ImageData>,
                 val onImageClick: (ShapeableImageView, position: Int) -> Unit)
  : FrameLayout(context) {

  /**
   * Tiles in the same order as images, so a tile's index here is both its images index and the
   * position passed to onImageClick; with more than five images only the first five get a tile.
   */
  val imageViews: MutableList<ShapeableImageView> = ArrayList()

  /**
   * Draws the "+N" count on the last tile: 22dp text in the white colour resource.
   */
  private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    textSize = 22.dpToPx.toFloat()
    color = context.getCompatColor(R.color.md_white_1000)
  }

  /**
   * The number of tiles created is min(images.size, 5); an empty list creates none. Each branch
   * rounds only the corners that lie on the outside of the collage, using 32 px radii.
   */
  init {
    if (images.size == 1) {
      val imageView = ShapeableImageView(context)

      // A single tile uses MATRIX scaling, paired with the thumbnail request below that applies
      // FitMatrixTransformation instead of centerCrop.
      imageView.scaleType = ImageView.ScaleType.MATRIX

      imageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
        .setAllCornerSizes(32f)
        .build()

      addView(imageView)
      imageViews.add(imageView)
    }
    else if (images.size == 2) {
      for (index in 0 until 2) {
        val imageView = ShapeableImageView(context)

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // Left tile rounds its left corners, right tile its right corners; the else branch is
        // needed only because when is used as an expression.
        imageView.shapeAppearanceModel = when (index) {
          0 -> ShapeAppearanceModel.Builder()
            .setTopLeftCornerSize(32f)
            .setBottomLeftCornerSize(32f)
            .build()

          1 -> ShapeAppearanceModel.Builder()
            .setTopRightCornerSize(32f)
            .setBottomRightCornerSize(32f)
            .build()

          else -> ShapeAppearanceModel.Builder()
            .build()
        }

        addView(imageView)
        imageViews.add(imageView)
      }
    }
    else if (images.size == 3) {
      for (index in 0 until 3) {
        val imageView = ShapeableImageView(context)

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // Slot 0 is the full-height left column, slot 1 the top right and slot 2 the bottom right,
        // matching onLayout.
        imageView.shapeAppearanceModel = when (index) {
          0 -> ShapeAppearanceModel.Builder()
            .setTopLeftCornerSize(32f)
            .setBottomLeftCornerSize(32f)
            .build()

          1 -> ShapeAppearanceModel.Builder()
            .setTopRightCornerSize(32f)
            .build()

          2 -> ShapeAppearanceModel.Builder()
            .setBottomRightCornerSize(32f)
            .build()

          else -> ShapeAppearanceModel.Builder()
            .build()
        }

        addView(imageView)
        imageViews.add(imageView)
      }
    }
    else if (images.size == 4) {
      for (index in 0 until 4) {
        val imageView = ShapeableImageView(context)

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // A 2x2 grid in row order: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
        imageView.shapeAppearanceModel = when (index) {
          0 -> ShapeAppearanceModel.Builder()
            .setTopLeftCornerSize(32f)
            .build()

          1 -> ShapeAppearanceModel.Builder()
            .setTopRightCornerSize(32f)
            .build()

          2 -> ShapeAppearanceModel.Builder()
            .setBottomLeftCornerSize(32f)
            .build()

          3 -> ShapeAppearanceModel.Builder()
            .setBottomRightCornerSize(32f)
            .build()

          else -> ShapeAppearanceModel.Builder()
            .build()
        }

        addView(imageView)
        imageViews.add(imageView)
      }
    }
    else if (images.size >= 5) {
      // Slots 0 and 1 stack in the wide left column and slots 2 to 4 in the narrow right column.
      for (index in 0 until 5) {
        // the last tile shows a "+N" overlay for the images that are not displayed
        val imageView = if (index == 4) {
          // The last tile draws a dark fill and the hidden-image count over its bitmap, but only
          // when there are more than five images.
          object : ShapeableImageView(context) {

            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
              style = Paint.Style.FILL
              color = context.getCompatColor(R.color.md_black_1000_38)
            }

            private val path = Path()

            init {
              setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            override fun onDraw(canvas: Canvas) {
              super.onDraw(canvas)
              if (images.size > 5) {
                val radius = 12f.dp.toFloat()
                // The fill rounds only its bottom-right corner, so it matches the tile's own
                // bottom-right rounding. path is reset and reused on every draw.
                canvas.drawPath(roundedRect(path, 0f, 0f,
                  measuredWidth.toFloat(), measuredHeight.toFloat(),
                  radius, radius, topLeft = false, topRight = false,
                  bottomRight = true, bottomLeft = false), paint)

                // With eight images this gives "+", a hair space, then "3".
                val text = "+\u200a${images.size - 5}"
                val text_width = textPaint.measureText(text)
                // Centering example: if ascent is -40, descent is 10 and the tile is 300 px tall,
                // the text height is 50 and the baseline is 40 + 125 = 165, so the text spans 125
                // to 175, centred on 150.
                val text_height = textPaint.descent() - textPaint.ascent()
                canvas.drawText(text, (measuredWidth - text_width) / 2f,
                  -textPaint.ascent() + (measuredHeight - text_height) / 2f, textPaint)
              }
            }

          }
        }
        else {
          ShapeableImageView(context)
        }


        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // Index 3 matches no case and keeps the default shape model; no else is needed because
        // this when is a statement.
        when (index) {
          0 -> imageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setTopLeftCornerSize(32f)
            .build()

          1 -> imageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setBottomLeftCornerSize(32f)
            .build()

          2 -> imageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setTopRightCornerSize(32f)
            .build()

          4 -> imageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setBottomRightCornerSize(32f)
            .build()
        }

        addView(imageView)
        imageViews.add(imageView)
      }
    }

    // Shared setup for every tile regardless of count. View.setForeground exists only from API 23,
    // so the ripple foreground is skipped below that.
    imageViews.forEachIndexed { index, imageView ->
      if (Build.VERSION.SDK_INT >= 23) {
        imageView.foreground =
          context.getDrawableFromAttr(R.attr.selectableItemBackgroundBorderless)
      }
      imageView.background =
        ColorDrawable(context.getColorFromAttr(android.R.attr.windowBackground))
      imageView.setOnClickListener {
        onImageClick.invoke(imageView, index)
      }
      // A long press reports the same callback as a tap and returns true, so the long click is
      // consumed.
      imageView.setOnLongClickListener {
        onImageClick.invoke(imageView, index)
        return@setOnLongClickListener true
      }

      // images[index] is always in range here, because no more tiles than images were created.
      val url = images[index].image_url

      // Cancels any earlier request bound to this view before starting a new one.
      GlideApp.with(this).clear(imageView)
      val glide_image = GlideApp.with(this).load(url)

      // The thumbnail request skips both disk and memory caches. Only its transform differs:
      // centerCrop for multi-tile collages, FitMatrixTransformation for a single image.
      if (images.size > 1) {
        glide_image.thumbnail(GlideApp.with(this).load(images[index].image_thumbnail_url)
          .centerCrop()
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true))
      }
      else {
        glide_image.thumbnail(GlideApp.with(this).load(images[index].image_thumbnail_url)
          .transform(FitMatrixTransformation())
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .skipMemoryCache(true))
      }

      // The full image caches its source data on disk, unlike the thumbnail.
      glide_image.diskCacheStrategy(DiskCacheStrategy.DATA)

      glide_image.into(imageView)
    }
  }

  /**
   * Builds a closed rectangle in the given path, starting on the right edge and going through the
   * top, left and bottom edges. Each flagged corner becomes a quadratic curve with its control
   * point at the corner; an unflagged corner becomes two straight segments through the corner.
   */
  private fun roundedRect(path: Path,
      left: Float, top: Float, right: Float, bottom: Float,
      rx: Float, ry: Float, topLeft: Boolean, topRight: Boolean,
      bottomRight: Boolean, bottomLeft: Boolean): Path {

    var r_x = rx
    var r_y = ry

    path.reset()

    // Radii are clamped to the range 0 to half the side. Example: width 100 with rx 60 gives r_x
    // 50 and widthMinusCorners 0, so the straight top edge shrinks to nothing.
    if (r_x < 0) r_x = 0f
    if (r_y < 0) r_y = 0f
    val width = right - left
    val height = bottom - top
    if (r_x > width / 2) r_x = width / 2
    if (r_y > height / 2) r_y = height / 2
    val widthMinusCorners = width - 2 * r_x
    val heightMinusCorners = height - 2 * r_y

    path.moveTo(right, top + r_y)
    if (topRight)
      path.rQuadTo(0f, -r_y, -r_x, -r_y)
    else {
      path.rLineTo(0f, -r_y)
      path.rLineTo(-r_x, 0f)
    }
    path.rLineTo(-widthMinusCorners, 0f)
    if (topLeft)
      path.rQuadTo(-r_x, 0f, -r_x, r_y)
    else {
      path.rLineTo(-r_x, 0f)
      path.rLineTo(0f, r_y)
    }
    path.rLineTo(0f, heightMinusCorners)

    if (bottomLeft)
      path.rQuadTo(0f, r_y, r_x, r_y)
    else {
      path.rLineTo(0f, r_y)
      path.rLineTo(r_x, 0f)
    }
    path.rLineTo(widthMinusCorners, 0f)
    if (bottomRight)
      path.rQuadTo(r_x, 0f, r_x, -r_y)
    else {
      path.rLineTo(r_x, 0f)
      path.rLineTo(0f, -r_y)
    }

    path.rLineTo(0f, -heightMinusCorners)

    path.close()

    return path
  }

  /**
   * True only while onLayout is running; requestLayout checks it.
   */
  private var inLayout: Boolean = false

  /**
   * Depends on onMeasure having measured every tile first. Child coordinates are relative to this
   * view, so the collage starts at 0,0. Two-tile example: if width is 1080 and 4.dpToPx is 12,
   * each tile is 534 wide and the second spans 546 to 1080.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    inLayout = true
    if (images.size == 1) {
      val imageView = imageViews[0]
      imageView.layout(0, 0, imageView.measuredWidth, imageView.measuredHeight)
    }
    else if (images.size == 2) {
      val imageView1 = imageViews[0]
      val imageView2 = imageViews[1]
      imageView1.layout(0, 0, imageView1.measuredWidth, imageView1.measuredHeight)
      imageView2.layout(imageView1.measuredWidth + 4.dpToPx, 0,
        imageView1.measuredWidth + 4.dpToPx + imageView2.measuredWidth,
        imageView2.measuredHeight)

    }
    else if (images.size == 3) {
      val imageView1 = imageViews[0]
      val imageView2 = imageViews[1]
      val imageView3 = imageViews[2]
      imageView1.layout(0, 0, imageView1.measuredWidth, imageView1.measuredHeight)
      imageView2.layout(imageView1.measuredWidth + 4.dpToPx, 0,
        imageView1.measuredWidth + 4.dpToPx + imageView2.measuredWidth,
        imageView2.measuredHeight)
      // The third tile sits in the right column, directly below the second.
      imageView3.layout(imageView1.measuredWidth + 4.dpToPx,
        imageView2.measuredHeight + 4.dpToPx,
        imageView1.measuredWidth + 4.dpToPx + imageView3.measuredWidth,
        imageView2.measuredHeight + 4.dpToPx + imageView3.measuredHeight)

    }
    else if (images.size == 4) {
      val imageView1 = imageViews[0]
      val imageView2 = imageViews[1]
      val imageView3 = imageViews[2]
      val imageView4 = imageViews[3]
      imageView1.layout(0, 0, 0 + imageView1.measuredWidth, 0 + imageView1.measuredHeight)
      imageView2.layout(imageView1.measuredWidth + 4.dpToPx, 0,
        imageView1.measuredWidth + 4.dpToPx + imageView2.measuredWidth,
        0 + imageView2.measuredHeight)
      imageView3.layout(0, imageView2.measuredHeight + 4.dpToPx,
        0 + imageView3.measuredWidth, imageView2.measuredHeight + 4.dpToPx
          + imageView3.measuredHeight)
      imageView4.layout(imageView3.measuredWidth + 4.dpToPx,
        imageView2.measuredHeight + 4.dpToPx,
        imageView3.measuredWidth + 4.dpToPx + imageView4.measuredWidth,
        imageView2.measuredHeight + 4.dpToPx + imageView4.measuredHeight)

    }
    else if (images.size >= 5) {
      val imageView1 = imageViews[0]
      val imageView2 = imageViews[1]
      val imageView3 = imageViews[2]
      val imageView4 = imageViews[3]
      val imageView5 = imageViews[4]

      imageView1.layout(0, 0, 0 + imageView1.measuredWidth, 0 + imageView1.measuredHeight)

      imageView2.layout(0, imageView1.measuredHeight + 4.dpToPx,
        0 + imageView2.measuredWidth, imageView1.measuredHeight + 4.dpToPx
          + imageView2.measuredHeight)

      imageView3.layout(imageView1.measuredWidth + 4.dpToPx, 0,
        imageView1.measuredWidth + 4.dpToPx + imageView3.measuredWidth,
        0 + imageView3.measuredHeight)

      // The right-column tops accumulate tile height plus gap, so slots 2, 3 and 4 stack down the
      // column.
      var variableTop = imageView3.measuredHeight + 4.dpToPx

      imageView4.layout(imageView1.measuredWidth + 4.dpToPx, variableTop,
        imageView1.measuredWidth + 4.dpToPx + imageView4.measuredWidth,
        variableTop + imageView4.measuredHeight)

      variableTop += imageView4.measuredHeight + 4.dpToPx

      imageView5.layout(imageView1.measuredWidth + 4.dpToPx, variableTop,
        imageView1.measuredWidth + 4.dpToPx + imageView5.measuredWidth,
        variableTop + imageView5.measuredHeight)

    }
    inLayout = false
  }

  /**
   * The width comes from the spec's size whatever its mode. Every count except one uses a fixed
   * 300dp height.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    var height = 300.dpToPx

    if (images.size == 1) {

      val imageView = imageViews[0]

      // For one image, the height keeps the image's aspect ratio and is capped at 502dp. Example:
      // a 1000x1500 image at width 1080 gives 1620 px, which is then limited to the cap.
      height = min(
        (images.first().image_height.toFloat() /
          images.first().image_width * width).toInt(),
        502.dpToPx)

      imageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
    else {
      if (images.size == 2) {
        val widthSpec = (width - 4.dpToPx) / 2

        imageViews.forEach { imageView ->
          imageView.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }

      }
      else if (images.size == 3) {
        // The first tile takes the full height and the other two split it around one gap.
        val widthSpec1 = (width - 4.dpToPx) / 2
        val heightSpec = (height - 4.dpToPx) / 2

        val imageView1 = imageViews[0]
        val imageView2 = imageViews[1]
        val imageView3 = imageViews[2]

        imageView1.measure(MeasureSpec.makeMeasureSpec(widthSpec1, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        imageView2.measure(MeasureSpec.makeMeasureSpec(widthSpec1, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY))

        imageView3.measure(MeasureSpec.makeMeasureSpec(widthSpec1, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY))

      }
      else if (images.size == 4) {
        val widthSpec = (width - 4.dpToPx) / 2
        val heightSpec = (height - 4.dpToPx) / 2

        imageViews.forEach { imageView ->
          imageView.measure(MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY))
        }

      }
      else if (images.size >= 5) {
        // The left column gets 60.6% of the width after the gap and the right column gets 39.4%.
        // Example: width 1080 and gap 12 give 647 and 420, because of truncation, so one pixel can
        // stay unused.
        val widthSpec1 = ((width - 4.dpToPx) * 0.606).toInt()
        val heightSpec1 = (height - 4.dpToPx) / 2

        val imageView1 = imageViews[0]
        val imageView2 = imageViews[1]

        imageView1.measure(MeasureSpec.makeMeasureSpec(widthSpec1, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightSpec1, MeasureSpec.EXACTLY))

        imageView2.measure(MeasureSpec.makeMeasureSpec(widthSpec1, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(heightSpec1, MeasureSpec.EXACTLY))

        val widthSpec2 = ((width - 4.dpToPx) * 0.394).toInt()
        // The right column's three tiles share the height minus two gaps. With height 900 and a 12
        // px gap, each tile is 292 tall, against 444 for each left tile.
        val heightSpec2 = (height - 8.dpToPx) / 3

        // imageViews has exactly five entries here, so this measures slots 2, 3 and 4.
        for (i in 2 until imageViews.size) {
          imageViews[i].measure(MeasureSpec.makeMeasureSpec(widthSpec2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSpec2, MeasureSpec.EXACTLY))
        }

      }
    }
    setMeasuredDimension(width, height)
  }

  /**
   * Requests made while onLayout is placing the tiles are ignored; all other requests pass
   * through.
   */
  override fun requestLayout() {
    if (!inLayout) {
      super.requestLayout()
    }
  }

}
