/*
 * Lets the user pick up to three episode screen captures, reorder them, and export them as one
 * vertically stacked JPEG stamped with a small text tag. A ViewPager2 holds the selector list on
 * page 0 and the preview list on page 1. Both pages read and write the same
 * viewModel.selectedPhotos map and the viewModel.selectedPhotosOrder key list, which must always
 * be changed together. The next button and the toolbar navigation move the mode field between
 * selecting (0) and previewing (1). Exporting decodes each frame's imagePath in the order of the
 * key list, scales and stacks the frames, writes the file, and passes its Uri to onResult before
 * onDismiss runs.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.setDelayAnimations
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.glide.GlideRequests
import com.meltavex.android.databinding.ScreenCapsBinding
import com.meltavex.android.ui.anime.episodes.details.ScreenCapItem
import com.meltavex.android.ui.authintication.IntroActivity
import com.meltavex.android.ui.post.create.EmptyTargetView
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.ItemSpacingDecoratorV2
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CheckBox
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import kotlin.coroutines.resume

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Root view of the picker. onResult receives the exported file's Uri. onDismiss runs after a
 * successful export, or when the user closes the picker while in selection mode.
 */
class ScreenCapsView(
    context: Context,
    val onResult: (Uri) -> Unit,
    val viewModel: ScreenCapsViewModel,
    val onDismiss: () -> Unit,
) : FrameLayout(context) {

    /**
     * Holds at most one dialog: showLoadingDialog replaces it and dismissLoadingDialog sets it
     * back to null.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * 0 while picking frames on page 0 and 1 while previewing on page 1; the next button and the
     * toolbar navigation both branch on it.
     */
    internal var mode: Int = 0

    internal val binding =
        ScreenCapsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Cap passed down to EpsSelector, which refuses new selections once selectedPhotos reaches
     * this size.
     */
    private val maxSelectedPhotos = 3
    /**
     * Item count of pagerAdapter. It starts at 1, so only the selector page exists;
     * sendSelectedImages raises it to 2 before scrolling to the preview page.
     */
    internal var pagerSize = 1
    /**
     * Main-dispatcher scope for the save, thumbnail-loading and export jobs, so their work runs on
     * the main thread except inside explicit withContext blocks.
     */
    private val scope = MainScope()
    /**
     * Receives taps on preview rows together with the tapped item's key in selectedPhotos.
     */
    var delegate: ScreenCapsSheetDelegate? = null

    internal val pager = ViewPager2(context)
    internal val pagerAdapter = PagerAdapter(context)

    init {
        binding.mainContent.addView(
            pager,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        pagerAdapter.also {
            pager.adapter = it
        }
        // offscreenPageLimit reads pagerSize once, here, while it is still 1.
        pager.offscreenPageLimit = pagerSize
        // With swiping off, pages change only through the setCurrentItem calls in
        // sendSelectedImages and the toolbar handler.
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                with(binding) {
                    // The save button shows only on the preview page (position 1) while something
                    // is selected; on page 0 it is always hidden.
                    saveImage.visibility =
                        if (position != 1 || viewModel.selectedPhotos.isEmpty())
                            View.GONE
                        else
                            View.VISIBLE
                }
            }
        })


        binding.saveImage.setOnClickListener {
            scope.launch {
                with(SaveImageCoroutine(this@ScreenCapsView, context)) { invoke() }
            }
        }
        // The button starts disabled at half alpha; enableAddItemIfNeeded toggles it as the
        // selection changes.
        binding.next.isEnabled = false
        binding.next.alpha = 0.5f
        binding.next.setOnClickListener {
            // In preview mode a tap exports. In selection mode it starts LoadThumbnailsCoroutine,
            // and only when at least one frame is selected.
            if (mode == 1) {
                scope.launch {
                    sendFinalImage(context)
                }
            } else if (viewModel.selectedPhotos.isNotEmpty()) {
                scope.launch {
                    with(LoadThumbnailsCoroutine(this@ScreenCapsView, context)) { invoke() }
                }
            }
        }
        binding.toolbar.setNavigationOnClickListener {
            // In selection mode this acts as close: both selection collections are cleared and
            // onDismiss runs. In preview mode it returns to page 0 and restores the label and
            // close icon, keeping the selection.
            if (mode == 0) {
                viewModel.selectedPhotos.clear()
                viewModel.selectedPhotosOrder.clear()
                onDismiss()
            } else {
                mode = 0
                pager.setCurrentItem(0, true)
                binding.next.text = "التالي"
                binding.toolbar.setNavigationIcon(R.drawable.ic_close_24dp)
            }
        }
    }

    /**
     * Shows the loading dialog, builds the combined image and passes its file Uri to onResult. Any
     * exception is logged and yields false, including processFinalImage finding no decodable
     * frame. The finally block dismisses the dialog on both paths.
     */
    private suspend fun exportFinalImage(context: Context): Boolean {
        showLoadingDialog()
        return try {
            val file = processFinalImage(context)
            onResult(Uri.fromFile(file))
            true
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            false
        } finally {
            dismissLoadingDialog()
        }
    }

    /**
     * Closes the picker only after a successful export, so a failure leaves the preview open for
     * another try.
     */
    private suspend fun sendFinalImage(context: Context) {
        if (exportFinalImage(context)) {
            onDismiss()
        }
    }

    /**
     * Switches to preview by setting mode 1 and adding the second pager page, then scrolls to it
     * and sets the preview label and back icon. notifyDataSetChanged must come first, or
     * setCurrentItem(1) has no page 1 to reach.
     */
    private fun sendSelectedImages() {
        mode = 1
        pagerSize = 2
        pagerAdapter.notifyDataSetChanged()
        pager.setCurrentItem(1, true)
        binding.next.text = "إستيراد"
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
    }

    /**
     * Any error from dismiss is swallowed and the field is always cleared, so the next
     * showLoadingDialog starts fresh.
     */
    internal fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Suspends until Glide reports back: it resumes with the bitmap on success or with null on
     * failure. Both the memory cache and the disk cache are skipped. Each listener returns false,
     * so Glide continues its normal handling after the coroutine is resumed.
     */
    internal suspend fun downloadImageUrl(url: String): Bitmap? =
        suspendCancellableCoroutine { cont ->
            Glide.with(context)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .load(url)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        cont.resume(null)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        cont.resume(resource)
                        return false
                    }
                })
                .submit()
        }

    /**
     * Mirrors the selection on the next button: enabled at full alpha when at least one frame is
     * selected, otherwise disabled at half alpha.
     */
    internal fun enableAddItemIfNeeded() {
        if (viewModel.selectedPhotos.isNotEmpty()) {
            binding.next.isEnabled = true
            binding.next.alpha = 1f
        } else {
            binding.next.isEnabled = false
            binding.next.alpha = 0.5f
        }
    }

    /**
     * Stacks the selected frames top to bottom in selectedPhotosOrder order and saves the result
     * as a JPEG. A frame is skipped when its item is not a ScreenCapItem, has no imagePath, or
     * fails to decode, so the result can hold fewer frames than were selected.
     */
    internal suspend fun processFinalImage(
        context: Context
    ): File {
        // Each pair keeps its order index so that a resized bitmap can be written back into the
        // same slot.
        var results: ArrayList<Pair<Int, Bitmap>> = ArrayList<Pair<Int, Bitmap>>()
        val size = viewModel.selectedPhotos.size
        for (i in 0 until size) {
            // i walks the order list, which drag-to-reorder in the preview rearranges, so the
            // stacking order follows what the user arranged.
            val item = viewModel.selectedPhotos[viewModel.selectedPhotosOrder[i]]
            if (item is ScreenCapItem && item.imagePath != null) {
                try {
                    var bitmap = withContext(Dispatchers.Default) {
                        BitmapFactory.decodeFile(item.imagePath)
                    }
                    bitmap?.let { results.add(Pair(i, it)) }
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                }
            }
        }


        // The reference size is the widest frame's width and height. If no frame decoded, maxBy
        // throws, and exportFinalImage catches it.
        val largest = results.maxBy { it.second.width }
        val width = largest.second.width
        val height = largest.second.height

        // Scale every frame to the size of the widest one so they stack evenly
        results.filter { it.second.width != width || it.second.height != height }
            .forEach {
                // Each differing frame is stretched to exactly width by height, not just matched
                // in width. A 640x360 frame against a 1280x720 reference gets scaleX = scaleY = 2
                // and becomes 1280x720. A 1280x800 frame keeps scaleX 1 but is squeezed to 720
                // rows.
                val scaleX = width.toFloat() / it.second.width
                val scaleY = height.toFloat() / it.second.height
                val matrix = Matrix().apply {
                    postScale(scaleX, scaleY)
                }
                val resizedBitmap = withContext(Dispatchers.Default) {
                    Bitmap.createBitmap(it.second, 0, 0, it.second.width, it.second.height, matrix, true)
                }

                // The slot is found by the stored order index, because filter returned a separate
                // list.
                val index = results.indexOfFirst { results -> results.first == it.first }
                results.set(index, Pair(it.first, resizedBitmap))
            }

        // Total canvas height; for example, three frames of 720 rows give 2160.
        val finalHeight = results.sumOf {
            it.second.height
        }

        val finalImage = withContext(Dispatchers.Default) {
            Bitmap.createBitmap(width, finalHeight, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(finalImage)
        var top = 0

        // top advances by each frame's height, so the frames sit edge to edge with no gap.
        results.forEach {
            canvas.drawBitmap(it.second, 0f, top.toFloat(), null)
            top += it.second.height
        }

        // The tag text is drawn into its own small bitmap first, then that bitmap is drawn onto
        // the stacked image.
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.textSize = 12.dpToPx.toFloat()
        val textWidth = textPaint.measureText("app.example")
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.color = 0x66000000
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL

        // The width is the measured text plus 10dp, which leaves 5dp on each side because the text
        // starts at x = 5dp. The height is a fixed 17dp.
        val bitmapTag = Bitmap.createBitmap(
            (textWidth.toInt() + AndroidUtilities.dp(10F)),
            AndroidUtilities.dp(17F),
            Bitmap.Config.ARGB_8888
        )
        val canvas1 = Canvas(bitmapTag)
        val rect = RectF(0F, 0F, bitmapTag.width.toFloat(), bitmapTag.height.toFloat())
        canvas1.drawRoundRect(
            rect,
            AndroidUtilities.dp(4F).toFloat(),
            AndroidUtilities.dp(4F).toFloat(),
            backgroundPaint
        )
        // ascent is negative, so (height - descent - ascent) / 2 places the baseline where the
        // glyphs end up vertically centred in the tag.
        canvas1.drawText(
            "app.example", AndroidUtilities.dp(5F).toFloat(),
            (bitmapTag.height.toFloat() - textPaint.descent() - textPaint.ascent()) / 2F, textPaint
        )
        // Places the tag 8dp from the left edge and 6dp above the bottom of the stacked image.
        val bitmapTagX = 8.dpToPx.toFloat()
        val bitmapTagY =
            (finalHeight - bitmapTag.height).toFloat() - 6.dpToPx
        canvas.save()
        canvas.translate(bitmapTagX, bitmapTagY)
        canvas.drawBitmap(bitmapTag, 0F, 0F, null)
        canvas.restore()

        // mkdir creates only this single level, which is enough because filesDir is the parent.
        val folder = File(context.filesDir, "eps_thumbnail")
        if (!folder.exists()) {
            folder.mkdir()
        }
        // The file name is fixed, so each export overwrites the previous combined image.
        val file = File(folder, "thumbnail_combine.jpg")
        // use closes the stream even if compress throws; 99 is the quality on the 0 to 100 scale.
        file.outputStream().use { fos ->
            finalImage.compress(Bitmap.CompressFormat.JPEG, 99, fos)
        }
        return file
    }

    /**
     * Any existing dialog is dismissed before a new one is created, so only one dialog is ever
     * referenced. The new dialog is shown immediately.
     */
    internal fun showLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        loadingDialog = LoadingDialog(getContext(), false, 0.6f).also {
            it.show()
        }
    }

    /**
     * Shows the selection count as "N/3". The denominator is a literal that matches
     * maxSelectedPhotos.
     */
    internal fun updateCheckedPhotoIndices() {
        binding.imageSelection.text = String.format(
            Locale.US,
            "%d/3",
            viewModel.selectedPhotos.size
        )
    }

    /**
     * pager[0] is cast to the pager's RecyclerView, and [1] is that RecyclerView's second attached
     * child. Only when that child is the preview page is its list refreshed; otherwise just the
     * debug log runs.
     */
    fun notifyDataChangedForEpsSelectorPreview() {
        val recyclerListView = pager[0] as RecyclerView
        val view = recyclerListView[1]
        if (view is EpsSelectorPreview) {
            view.listAdapter.notifyDataSetChanged()
        }
        logcat(LogPriority.DEBUG) { "notifyDataChanged" }
    }

    /**
     * Implemented by the host to react to a tap in the preview list; position is the frame's key
     * in selectedPhotos.
     */
    interface ScreenCapsSheetDelegate {
        fun didPressImage(capItem: ScreenCapItem, position: Int)
    }

    /**
     * Supplies the pager pages. The view type equals the position, so position 0 always builds the
     * selector and every other position builds the preview.
     */
    inner class PagerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            setHasStableIds(true);
        }

        /**
         * pagerSize is read live, so raising it to 2 and notifying adds the preview page.
         */
        override fun getItemCount() = pagerSize

        override fun getItemId(position: Int) = position.toLong()

        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each page builds its content from viewModel itself, which is why onBindViewHolder
            // has nothing to do.
            val view: ViewGroup = if (viewType == 0) {
                EpsSelectorContainer(
                    context,
                    viewModel,
                    maxSelectedPhotos,
                    { updateCheckedPhotoIndices() },
                    {
                        // Selection changes on page 0 refresh the count text and the next button
                        // through these two callbacks.
                        enableAddItemIfNeeded()
                    }
                )
            } else {
                EpsSelectorPreview(context, viewModel).apply {
                    delegate = object : EpsSelectorPreview.EpsSelectorPreviewDelegate {
                        override fun didPressItem(position: Int) {
                            // The row position maps to a key through selectedPhotosOrder, and that
                            // key maps to the item through selectedPhotos.
                            val value =
                                viewModel.selectedPhotos[viewModel.selectedPhotosOrder[position]]
                            if (value is ScreenCapItem) {
                                this@ScreenCapsView.delegate?.didPressImage(
                                    value,
                                    viewModel.selectedPhotosOrder[position] as Int
                                )
                            }
                        }
                    }
                }
            }
            view.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )

            return IntroActivity.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    }

    /**
     * One thumbnail row with a timestamp badge in the bottom-left corner. With enableCheck it adds
     * a checkbox and a tap area for selecting; without it, it shows a reorder handle on the right
     * for the preview list.
     */
    class PickThumbnailCell constructor(
        context: Context, enableCheck: Boolean = true
    ) :
        FrameLayout(context) {

        interface PickThumbnailCellDelegate {
            fun onCheckClick(v: PickThumbnailCell)
        }

        /**
         * Receives check taps from checkFrame and from callDelegate.
         */
        var delegate: PickThumbnailCellDelegate? = null
        val imageView: ImageView
        val videoTextView: TextView
        private var checkBox: CheckBox? = null
        private var checkFrame: FrameLayout? = null
        val container = FrameLayout(context)
        /**
         * Built on first use from the theme's background colour; serves as both placeholder and
         * error image.
         */
        val emptyResourceDrawable: Drawable by lazy {
            ColorDrawable(context.getColorFromAttr(android.R.attr.colorBackground))
        }

        init {
            addView(
                container,
                LayoutHelper.createFrame(
                    LayoutParams.MATCH_PARENT,
                    180
                )
            )
            imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            container.addView(
                imageView,
                LayoutHelper.createFrame(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
            // Rounded translucent badge behind the timestamp
            val videoInfoContainer = object : FrameLayout(context) {
                private val rect = RectF()
                private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66000000 }

                override fun onDraw(canvas: Canvas) {
                    rect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    canvas.drawRoundRect(
                        rect,
                        AndroidUtilities.dp(4f).toFloat(),
                        AndroidUtilities.dp(4f).toFloat(),
                        paint
                    )
                }
            }
            // FrameLayout skips onDraw by default, so without this call the rounded badge would
            // not be painted.
            videoInfoContainer.setWillNotDraw(false)
            videoInfoContainer.setPadding(AndroidUtilities.dp(5f), 0, AndroidUtilities.dp(5f), 0)
            container.addView(
                videoInfoContainer,
                LayoutHelper.createFrame(
                    LayoutParams.WRAP_CONTENT, 17,
                    Gravity.LEFT or Gravity.BOTTOM, 4f, 0f, 0f, 4f
                )
            )
            videoTextView = TextView(context)
            videoTextView.setTextColor(-0x1)
            videoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            // Hidden from accessibility services, so the timestamp is not read out as a separate
            // element.
            videoTextView.importantForAccessibility =
                IMPORTANT_FOR_ACCESSIBILITY_NO
            videoInfoContainer.addView(
                videoTextView, LayoutHelper.createFrame(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT or Gravity.CENTER_VERTICAL, 0f, -0.7f, 0f, 0f
                )
            )
            // Selection variant: the checkbox sits in the bottom-right corner, and the row becomes
            // focusable.
            if (enableCheck) {
                checkBox = CheckBox(context, 24)
                checkBox!!.setBackgroundType(7)
                checkBox!!.setColor(-0xc64d09, 0xc000000, -0x1)
                addView(
                    checkBox,
                    LayoutHelper.createFrame(
                        26,
                        26,
                        Gravity.RIGHT or Gravity.BOTTOM,
                        0f,
                        0f,
                        4f,
                        4f
                    )
                )

                checkBox!!.visibility = View.VISIBLE
                this.isFocusable = true

                // A transparent 42-unit tap target sits 38 units from the right edge, beside the
                // 26-unit checkbox, and routes its clicks to the delegate.
                checkFrame = FrameLayout(context)
                addView(
                    checkFrame,
                    LayoutHelper.createFrame(
                        42,
                        42,
                        Gravity.RIGHT or Gravity.BOTTOM,
                        0f,
                        0f,
                        38f,
                        4f
                    )
                )
                checkFrame!!.isClickable = true
                checkFrame!!.setOnClickListener {
                    // The click sound and accessibility event are raised on the cell itself,
                    // because the selection logic runs in the delegate.
                    this.playSoundEffect(SoundEffectConstants.CLICK)
                    this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
                    delegate?.onCheckClick(this)
                }
            } else {
                // Preview variant: a white-tinted reorder icon drawn over a round translucent
                // backdrop, both centred vertically at the right edge.
                val imageReorder = ImageView(context)
                imageReorder.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN))
                imageReorder.setImageResource(R.drawable.list_reorder)
                // Round translucent backdrop behind the reorder handle
                val cont = object : View(context) {
                    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66000000 }

                    override fun onDraw(canvas: Canvas) {
                        canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint)
                    }
                }
                // Same reason as for the badge: onDraw would otherwise be skipped and the circle
                // not drawn.
                cont.setWillNotDraw(false)
                addView(
                    cont,
                    LayoutHelper.createFrame(
                        26,
                        26,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                        0f,
                        0f,
                        4f,
                        0f
                    )
                )
                addView(
                    imageReorder,
                    LayoutHelper.createFrame(
                        26,
                        26,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                        0f,
                        0f,
                        4f,
                        0f
                    )
                )
            }
        }

        /**
         * Lets a tap anywhere on the cell follow the same path as a tap on checkFrame.
         */
        fun callDelegate() {
            delegate?.onCheckClick(this)
        }

        // File names carry a five-digit frame number of a 24 fps video
        fun getTimestampFromFileName(fileName: String): String? {
            // Takes the first run of five digits, so a longer run yields only its first five. For
            // example, frame_01234.jpg gives 1234 / 24 = 51.416 s, so 51416 ms, formatted "00:51".
            // The mm:ss pattern has no hour field, so times wrap every hour: frame 86400 gives
            // "00:00". With no such run the method returns null and the badge is empty.
            val pattern = Pattern.compile("(\\d{5})")
            val matcher = pattern.matcher(fileName)
            if (matcher.find()) {
                val timestampString = fileName.substring(matcher.start(), matcher.end())
                val frameNumber = timestampString.toInt()
                val frameRate = 24.0
                val time = (frameNumber / frameRate) * 1000
                val date = Date(time.toLong())
                val formatter = SimpleDateFormat("mm:ss", Locale.US)
                // GMT keeps the millisecond value formatted as an elapsed time instead of being
                // shifted by the device's zone.
                formatter.timeZone = TimeZone.getTimeZone("GMT+0")

                return formatter.format(date)
            }

            return null
        }

        fun setChecked(checked: Boolean) {
            checkBox?.setChecked(-1, checked, true)
        }

        /**
         * Clears any earlier request on the recycled imageView first, so an old image cannot show
         * in the new row. The image is then loaded with both caches off and centre-cropped into
         * the cell.
         */
        fun setData(url: String, fileName: String, glideRequests: GlideRequests) {
            videoTextView.text =
                getTimestampFromFileName(fileName)
            glideRequests
                .clear(imageView)
            glideRequests
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(emptyResourceDrawable)
                .error(emptyResourceDrawable)
                .into(EmptyTargetView(imageView))
        }

        /**
         * Same as setData, but loads from a local file; the preview list uses it because its items
         * carry imagePath.
         */
        fun setDataUsingImagePath(
            imagePath: String,
            fileName: String,
            glideRequests: GlideRequests
        ) {
            videoTextView.text =
                getTimestampFromFileName(fileName)
            glideRequests
                .clear(imageView)
            glideRequests
                .load(File(imagePath))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(emptyResourceDrawable)
                .error(emptyResourceDrawable)
                .into(EmptyTargetView(imageView))
        }

    }

    /**
     * Places the selectable list with a fast-scroll bar pinned along the right edge.
     */
    class EpsSelectorContainer(
        context: Context,
        val viewModel: ScreenCapsViewModel,
        val maxSelectedPhotos: Int,
        val updateCheckedPhotoIndices: () -> Unit,
        val enableAddItemIfNeeded: () -> Unit,
    ) : RelativeLayout(context) {

        val epsSelector: EpsSelector = EpsSelector(
            context,
            viewModel,
            maxSelectedPhotos,
            updateCheckedPhotoIndices,
            enableAddItemIfNeeded
        )
        val fastScroller: com.pluscubed.recyclerfastscroll.RecyclerFastScroller

        init {

            addView(
                epsSelector, LayoutHelper.createRelative(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            fastScroller = com.pluscubed.recyclerfastscroll.RecyclerFastScroller(context)
            addView(
                fastScroller, LayoutHelper.createRelative(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT
                )
            )

            // Links the bar to the list so that it tracks and drives scrolling.
            fastScroller.attachRecyclerView(epsSelector)
        }

    }

    /**
     * Scrolling list of every item in viewModel.screenCaps. A tap toggles an item's selection, up
     * to maxSelectedPhotos, keyed by the hash of imageUrl.
     */
    class EpsSelector(
        context: Context,
        val viewModel: ScreenCapsViewModel,
        val maxSelectedPhotos: Int,
        val updateCheckedPhotoIndices: () -> Unit,
        val enableAddItemIfNeeded: () -> Unit,
    ) : androidx.recyclerview.widget.RecyclerView(context) {

        val listAdapter =
            ListAdapter(context, GlideApp.with(context))

        class Holder(itemView: View) : ViewHolder(itemView)

        inner class ListAdapter(val context: Context, val glideRequests: GlideRequests) :
            androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {

            override fun getItemCount() =
                viewModel.screenCaps.size

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val cell = holder.itemView as PickThumbnailCell
                // The tag stores the adapter position so onCheckClick can look the item up again.
                cell.setTag(position)
                val item = viewModel.screenCaps[position] as ScreenCapItem
                cell.setData(item.imageUrl, item.imageName, glideRequests)
                // The checked state is rebuilt from selectedPhotos on each bind, so recycled cells
                // show the right state.
                cell.setChecked(viewModel.selectedPhotos.containsKey(item.imageUrl.hashCode()))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val cell = PickThumbnailCell(context).apply {
                    background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
                    setOnClickListener { callDelegate() }
                    delegate = object : PickThumbnailCell.PickThumbnailCellDelegate {
                        // Adding is refused once the cap is reached, but removing is always
                        // allowed. With 3 selected, a tap on a fourth frame changes nothing, while
                        // a tap on a selected frame unselects it.
                        override fun onCheckClick(v: PickThumbnailCell) {
                            val position = v.tag as Int
                            val item = viewModel.screenCaps[position] as ScreenCapItem
                            val selected = viewModel.selectedPhotos.containsKey(item.imageUrl.hashCode())
                            if (!selected && viewModel.selectedPhotos.size >= maxSelectedPhotos) {
                                return
                            }
                            addToSelectedPhotos(item, position)
                            // Flips the checkbox directly instead of rebinding the row.
                            v.setChecked(!selected)
                        }
                    }
                }
                cell.layoutParams =
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(
                        androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT,
                        androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                return Holder(cell)
            }
        }

        init {
            // The 50dp bottom padding, with clipToPadding off, lets the last rows scroll up past
            // the bottom edge.
            setPadding(0, 0, 0, 50.dpToPx)
            clipToPadding = false
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)

            itemAnimator = null

            layoutAnimation = null

            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ItemSpacingDecoratorV2(8.dpToPx), -1)

            adapter = listAdapter
        }

        /**
         * Toggles an item in both selection collections at once, keeping them aligned. Removal
         * drops the key from the map and the order list; adding puts the key in the map and
         * appends it to the end of the order. Returns the removed key's former index in the order,
         * or -1 when the item was added. When the item is not a ScreenCapItem, nothing changes,
         * the callbacks do not run, and -1 is returned.
         */
        internal fun addToSelectedPhotos(
            item: Any,
            index: Int
        ): Int {
            val key = if (item is ScreenCapItem) item.imageUrl.hashCode() else null
            var indexOf = -1
            if (key != null) {
                if (viewModel.selectedPhotos.containsKey(key)) {
                    viewModel.selectedPhotos.remove(key)
                    indexOf = viewModel.selectedPhotosOrder.indexOf(key)
                    if (indexOf >= 0) {
                        viewModel.selectedPhotosOrder.removeAt(indexOf)
                    }
                } else {
                    viewModel.selectedPhotos.put(key, item)
                    viewModel.selectedPhotosOrder.add(key)
                }
                updateCheckedPhotoIndices()
                enableAddItemIfNeeded()
            }

            return indexOf
        }

    }

    /**
     * Preview list of the selected frames in selectedPhotosOrder order, plus a trailing hint row.
     * A long-press drag reorders the keys, which changes the stacking order used by
     * processFinalImage.
     */
    class EpsSelectorPreview(context: Context, val viewModel: ScreenCapsViewModel) : RecyclerListView(context) {
        val listAdapter: ListAdapter

        interface EpsSelectorPreviewDelegate {
            fun didPressItem(position: Int)
        }

        var delegate: EpsSelectorPreviewDelegate? = null

        init {

            setPadding(0, 0, 0, 50.dpToPx)
            clipToPadding = false
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)

            val helper = ItemTouchHelper(TouchHelperCallback())
            helper.attachToRecyclerView(this)

            // Predictive item animations are turned off for this list.
            layoutManager = object : androidx.recyclerview.widget.LinearLayoutManager(context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }

            addItemDecoration(ItemSpacingDecorator(8.dpToPx), -1)

            listAdapter =
                ListAdapter(context, GlideApp.with(context))
            setAdapter(listAdapter)

            // No animation delays and no change animations, so row moves caused by dragging show
            // at once.
            val defaultItemAnimator = DefaultItemAnimator()
            defaultItemAnimator.setDelayAnimations(false)
            defaultItemAnimator.setSupportsChangeAnimations(false);
            itemAnimator = defaultItemAnimator

            // Only frame rows forward the tap; the hint row is ignored.
            setOnItemClickListener { view, position ->
                if (view is PickThumbnailCell) {
                    delegate?.didPressItem(position)
                }
            }
        }

        inner class ListAdapter(val context: Context, val glideRequests: GlideRequests) :
            RecyclerListView.SelectionAdapter() {

            /**
             * Only frame rows (type 0) count as selectable; the hint row does not.
             */
            override fun isEnabled(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Boolean {
                return holder.itemViewType == 0
            }

            /**
             * One extra row holds the hint. With 2 selected, rows 0 and 1 are frames and row 2 is
             * the hint.
             */
            override fun getItemCount() =
                viewModel.selectedPhotos.size + 1

            // The last row is the hint text below the selected images
            override fun getItemViewType(position: Int): Int {
                return if (position == viewModel.selectedPhotos.size) 1 else 0
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
                val type = holder.itemViewType;
                // The hint row's text is set once when it is created, so there is nothing to bind.
                if (type == 1) {
                    return
                }
                val cell = holder.itemView as PickThumbnailCell
                cell.setTag(position)
                // The position maps through the order list to a key, then through the map to the
                // item. Only a ScreenCapItem with an imagePath gets loaded.
                val item = viewModel.selectedPhotos[viewModel.selectedPhotosOrder[position]]
                if (item is ScreenCapItem) {
                    item.imagePath?.also {
                        cell.setDataUsingImagePath(it, item.imageName, glideRequests)
                    }
                }
            }

            /**
             * Frame rows reuse PickThumbnailCell without a checkbox, which shows the reorder
             * handle. Any other type becomes a centred, single-line hint text.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
                var view: View? = null
                if (viewType == 0) {
                    view = PickThumbnailCell(context, false)
                } else {
                    view = TextView(context)
                    view.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                    view.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                    view.setSingleLine(true)
                    view.setMaxLines(1)
                    view.setLines(1)
                    view.ellipsize = TextUtils.TruncateAt.END
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                    view.gravity = Gravity.CENTER
                    view.text = "للتعديل اضغط على الصورة"
                    view.setPadding(view.paddingLeft, 8.dpToPx, view.paddingRight, view.paddingBottom)
                }
                view!!.layoutParams =
                    androidx.recyclerview.widget.RecyclerView.LayoutParams(
                        androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT,
                        androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                return RecyclerListView.Holder(
                    view
                )
            }

            /**
             * Indices outside the frame rows are ignored, including the hint row at index size.
             * Each call swaps two keys in the order list and tells the list about the move.
             */
            fun swapElements(fromIndex: Int, toIndex: Int) {
                if (fromIndex >= 0 && toIndex >= 0 &&
                    fromIndex < viewModel.selectedPhotos.size &&
                    toIndex < viewModel.selectedPhotos.size
                ) {
                    val fromElement = viewModel.selectedPhotosOrder[fromIndex]
                    viewModel.selectedPhotosOrder[fromIndex] = viewModel.selectedPhotosOrder[toIndex]
                    viewModel.selectedPhotosOrder[toIndex] = fromElement
                    notifyItemMoved(fromIndex, toIndex)
                }
            }

        }

        /**
         * Lets frame rows be reordered by long-press vertical dragging.
         */
        inner class TouchHelperCallback : ItemTouchHelper.Callback() {
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }

            override fun getMovementFlags(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder): Int {
                // The hint row gets no movement flags, and no row gets swipe flags, so nothing can
                // be swiped away.
                return if (viewHolder.itemViewType == 1) {
                    ItemTouchHelper.Callback.makeMovementFlags(0, 0)
                } else ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
                )
            }

            override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, direction: Int) {

            }

            override fun onMove(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                source: androidx.recyclerview.widget.RecyclerView.ViewHolder,
                target: androidx.recyclerview.widget.RecyclerView.ViewHolder
            ): Boolean {
                // Moves onto the hint row are refused, so frames cannot be dragged past it.
                if (source.itemViewType != target.itemViewType) {
                    return false
                }
                // swapElements updates the order list and notifies the list of the move.
                listAdapter.swapElements(source.adapterPosition, target.adapterPosition)
                return true
            }

            override fun clearView(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder
            ) {
                // Clears the pressed state that was set when the drag started.
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.isPressed = false
            }

            override fun onSelectedChanged(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder?, actionState: Int) {
                // When a drag begins, the list selector is hidden and the dragged row is shown as
                // pressed.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    hideSelector(true)
                    viewHolder!!.itemView.isPressed = true
                }
            }
        }
    }
}
