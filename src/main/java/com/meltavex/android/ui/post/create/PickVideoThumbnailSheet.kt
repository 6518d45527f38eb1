/*
 * Shows a full-height bottom sheet listing one candidate cover thumbnail per whole second of the
 * selected video, and records the user's pick in the view model. onCreate builds the toolbar and
 * list, reads the video length with MediaMetadataRetriever and stores it in totalVideoDuration,
 * which the adapter uses as its row count. Each row binds second position+1, formats it as a clock
 * time and loads a JPEG named after that second from the directory held in thumbnalsPath. A tap
 * writes the same second to selectedThumbnailFrame, refreshes the activity's attachment adapter
 * and closes the sheet.
 */
package com.meltavex.android.ui.post.create

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.PhotoCell
import com.meltavex.android.widget.RecyclerListView

import java.io.File
import java.util.Locale

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.injectLazy

class PickVideoThumbnailSheet(
    val activity: CreatePostActivity,
    val viewModel: CreatePostViewModel,
    val selectedVideoUri: Uri
) : BottomSheetDialog(activity) {

    /**
     * Set in onCreate before the duration is read, so the notifyDataSetChanged after reading it
     * reaches the list.
     */
    var listAdapter: ListAdapter? = null
    val gson: Gson by injectLazy()
    /**
     * Directory the cells read thumbnail files from; assigned in onCreate before any adapter
     * exists, since reading a lateinit earlier would throw.
     */
    lateinit var thumbnalsPath: String

    /**
     * Whole seconds of video, used directly as the row count; stays 0 if the duration can't be
     * read, leaving the list empty.
     */
    var totalVideoDuration : Int = 0

    /**
     * Create the content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context
        val containerView = FrameLayout(context)
        setContentView(containerView)

        // Create a cache for created thumbnails of the video
        val cacheDir = File(App.appContext!!.filesDir, "post_video_thumbnail")
        // mkdir creates only this one level under filesDir, and its result is not checked; the
        // code here only reads from the directory.
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        thumbnalsPath = cacheDir.path

        // Create the app bar
        val appBar = AppBarLayout(context)
        // The 56 height matches the 56 top margin given to the list below, so the list starts
        // right under the bar.
        containerView.addView(appBar, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 56))

        // Create the toolbar
        val toolbar = MaterialToolbar(context)
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
        toolbar.setNavigationOnClickListener { dismiss() }
        toolbar.title = "اختيار الصورة"
        appBar.addView(
            toolbar,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        /**
         * List view
         */
        val listView = RecyclerListView(context).apply {
            setPadding(0, 0, 0, 0)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null
            // Kept on the sheet so the duration code below can notify it once the row count is
            // known.
            this@PickVideoThumbnailSheet.listAdapter = ListAdapter(context)
            adapter = this@PickVideoThumbnailSheet.listAdapter
            layoutManager = LinearLayoutManager(context)
            val spacing = 8.dpToPx
            addItemDecoration(ItemSpacingDecorator(spacing), -1)

        }
        containerView.addView(
            listView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0F,
                56F,
                0F,
                0F
            )
        )

        // List actions
        listView.setOnItemClickListener { _, position ->
            viewModel.selectedThumbnailFrame = (position + 1).toLong()
            // Position 0 is second 1, matching the +1 in onBindViewHolder, so the stored frame
            // equals the time shown on the tapped row; the attachment list is refreshed so it can
            // show the new choice.
            activity.mediaAttachmentAdapter.notifyDataSetChanged()
            dismiss()
        }

        // Prepare the metadata retriever
        val rev = MediaMetadataRetriever()
        try {
            rev.setDataSource(context, selectedVideoUri)
            val duration = rev.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Example: a reported 12500 ms becomes 12.5 and then 12 after toInt, giving rows for
            // seconds 1 to 12; a trailing partial second gets no row, and a video under one second
            // gives none.
            if (duration != null) {
                // Duration is given in milliseconds; one thumbnail per second
                totalVideoDuration = (duration.toLong() / 1000F).toInt()
                listAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // A failure to open the video or to parse the duration is only logged, so the count
            // keeps its previous value.
            logcat(LogPriority.ERROR) { e.asLog() }
        }
        // Release the metadata retriever
        try {
            // Runs after both the success and failure paths; errors from release are swallowed.
            rev.release()
        } catch (e: Exception) {
            // Empty block
        }

    }

    override fun show() {
        super.show()
        // The lookup comes after super.show() so the dialog's views are in place; if
        // design_bottom_sheet is not found, the default sheet behavior is kept.
        val sheet = findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return

        val bsSheet: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(sheet)
        // With dragging off, the sheet is closed through the toolbar's close button or other
        // dialog dismissal, not by dragging.
        bsSheet.isDraggable = false
        if (sheet.layoutParams != null) {
            val layoutParams = sheet.layoutParams
            // Uses the full physical display height from system resources, not the window's, so
            // the sheet covers the screen.
            layoutParams.height = Resources.getSystem().getDisplayMetrics().heightPixels
            sheet.setLayoutParams(layoutParams)
        }

        sheet.setBackgroundResource(android.R.color.transparent)
        // Skipping the collapsed state and forcing expanded opens the sheet at full height at
        // once.
        bsSheet.skipCollapsed = true
        bsSheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Table row cell to display a thumbnail and the duration when is the thumbnail taken
     */
    class PickThumbnailCell(
        context: Context,
        val selectedVideoUri: Uri,
        val thumbnailsPath: String
    ): FrameLayout(context) {

        // Views
        val container: FrameLayout
        val imageView: ImageView
        val videoTextView: TextView

        // Drawables
        val emptyResourceDrawable by lazy {
            // Created once per cell on first use, tinted with PhotoCell.colorImageFilter, and
            // shared as both placeholder and error image.
            context.resources.getDrawable(R.drawable.nophotos3).apply {
                setColorFilter(PhotoCell.colorImageFilter)
            }
        }


        /**
         * Table row cell constructor.
         */
        init {


            // Create the container. It contains all views in the row
            container = FrameLayout(context)
            // The fixed 180 height gives every row the same size whatever the image.
            addView(container, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 180))

            // Create the thumbnail display
            imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            container.addView(imageView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

            /**
             * Video info container
             *
             * Contains a video icon and the current thumbnail time
             */
            val videoInfoContainer = object : FrameLayout(context) {
                private val rect = RectF()

                // Draws a rounded background with a 4dp corner radius, sized to whatever the icon
                // and time measure to.
                override fun onDraw(canvas: Canvas) {
                    rect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
                    canvas.drawRoundRect(rect, AndroidUtilities.dp(4F).toFloat(), AndroidUtilities.dp(4F).toFloat(), PhotoCell.timeBackgroundPaint)
                }
            }.apply {
                // FrameLayout skips onDraw by default, so without this the background above would
                // never be drawn.
                setWillNotDraw(false)
                setPadding(AndroidUtilities.dp(5F), 0, AndroidUtilities.dp(5F), 0)
            }
            container.addView(
                videoInfoContainer,
                LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 17, Gravity.BOTTOM or Gravity.LEFT, 4F, 0F, 0F, 4F)
            )

            // Add play icon
            val videoIcon = ImageView(context).apply {
                setImageResource(R.drawable.play_mini_video)
            }
            videoInfoContainer.addView(videoIcon, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT or Gravity.CENTER_VERTICAL))

            // Add duration
            videoTextView = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            // The 13 left margin offsets the time to the right of the play icon that shares this
            // container.
            videoInfoContainer.addView(videoTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT or Gravity.CENTER_VERTICAL, 13F, -0.7F, 0F, 0F))
        }

        /**
         * Example: duration 3725 gives hours 1, minutes 3725 % 3600 = 125, / 60 = 2, and seconds
         * 5, shown as 01:02:05; Locale.US keeps the digits ASCII whatever the device locale.
         */
        fun setData(duration: Int) {
            // Set the time; duration is in seconds
            val hours = duration / 3600
            val minutes = duration % 3600 / 60
            val seconds = duration % 60
            videoTextView.text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)

            // Clearing first cancels any load still pending from the row this recycled cell showed
            // before, so an old image cannot land on the new row.
            Glide.with(this@PickThumbnailCell) .clear(imageView)

            // The file name uses the same second as the text; both caches are bypassed so a file
            // rewritten under the same name is read fresh, and a missing file shows the empty
            // drawable.
            Glide.with(this@PickThumbnailCell)
                .load(File(thumbnailsPath + File.separator + "ffmpeg_thumbnail" + duration + ".jpg"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(emptyResourceDrawable)
                .error(emptyResourceDrawable)
                .into(EmptyTargetView(imageView))
        }


    }

    /**
     * List adapter for the thumbnails
     */
    inner class ListAdapter(val context: Context) :
        RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            // Every row is tappable.
            return true
        }

        override fun getItemCount(): Int {
            // One row per whole second read in onCreate.
            return totalVideoDuration
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Reads thumbnalsPath, which works because onCreate assigns it before the adapter is
            // attached.
            val view = PickThumbnailCell(context, selectedVideoUri, thumbnalsPath)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = (holder.itemView as PickThumbnailCell)
            // Rows are 1-based seconds: position 0 binds second 1, and the last position binds
            // totalVideoDuration.
            view.setData(position+1)
        }
    }
}
