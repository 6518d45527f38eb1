/*
 * Shows a full-height bottom sheet where the user picks photos or a single video from the device's
 * media albums. Once album loading is announced through NotificationCenter, the sheet fills the
 * album dropdown and a grid adapter. The adapter draws one PhotoCell per entry of the selected
 * album, and taps on a cell change the selection maps held by the view model. A video tap instead
 * opens the trimming screen, with output sizes computed from the closest standard aspect ratio.
 * The toolbar's confirm item hands the choice to the delegate. onCreate registers the album
 * observer, and the real dismiss unregisters it.
 */
package com.meltavex.android.ui.post.create

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuItemImpl
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gowtham.library.utils.CompressOption
import com.gowtham.library.utils.TrimType
import com.gowtham.library.utils.TrimVideo
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.MediaController.AlbumEntry
import com.meltavex.android.data.MediaController.PhotoEntry
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.glide.GlideRequests
import com.meltavex.android.databinding.PhotoLayoutBinding
import com.meltavex.android.model.post.PostInfoResult
import com.meltavex.android.ui.post.details.PickImage
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.system.getSpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.PhotoCell
import com.meltavex.android.widget.RadialProgressView
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.RecyclerViewItemRangeSelector
import com.skydoves.powermenu.PowerMenu
import com.skydoves.powermenu.PowerMenuItem
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import java.io.File
import kotlin.math.abs
import logcat.logcat

/**
 * Bottom-sheet picker whose behaviour depends on mode: the number of photos allowed, whether
 * albums mix photos and videos, and what confirming does. Selection state lives in viewModel so it
 * outlives the dialog. startForResult is required only when a video can be tapped, and
 * postInfoResult only in create-post mode.
 */
class PhotoSelectionSheet(
    val mode: Modes,
    val activityContext: Context,
    val delegate: PickImage,
    val viewModel: PhotoSelectionViewModel,
    val startForResult: ActivityResultLauncher<Intent>? = null,
    val postInfoResult: PostInfoResult? = null,
) : BottomSheetDialog(activityContext), NotificationCenter.NotificationCenterDelegate {

    /**
     * Inflated when the sheet is constructed, so it already exists when onCreate calls
     * setContentView and when the posted toolbar task looks up the confirm view.
     */
    val binding: PhotoLayoutBinding =
        PhotoLayoutBinding.inflate(this@PhotoSelectionSheet.layoutInflater)

    /**
     * This field and the three below are assigned only in onCreate, so any code reading them must
     * run after the dialog has been created.
     */
    lateinit var sizeNotifierFrameLayout: FrameLayout
    lateinit var recycler: RecyclerListView
    lateinit var itemRangeSelector: RecyclerViewItemRangeSelector
    lateinit var listAdapter: ListAdapter
    /**
     * Kept nullable because it is created in onCreate but its span count is rewritten on every
     * measure pass of the container.
     */
    private var layoutManager: GridLayoutManager? = null
    /**
     * Holds the album dropdown currently or last shown, so that dismiss can close it before
     * closing the sheet.
     */
    private var powerMenu: PowerMenu? = null

    /**
     * Starting values only: onMeasure recomputes the column count and cell size in pixels from the
     * measured width.
     */
    private var itemsPerRow = 3
    private var itemSize = 100
    /**
     * Stays 0 until the first measure pass, and the dropdown refuses to open while it is 0 because
     * its width comes from this value.
     */
    private var screenTotalWidth = 0

    private var addItem: MenuItem? = null
    private var addItemTextView: TextView? = null
    /**
     * Passed to the delegate when the user confirms. It becomes true for a single-GIF post and for
     * every single-photo mode, and nothing here sets it back to false.
     */
    private var disablePhotoSelection = false
    /**
     * Target state for a drag-selection: true when the drag started on an unchecked cell, so the
     * drag only checks cells, and false when it only unchecks them.
     */
    private var shouldSelect = false
    /**
     * Three states that limit the "limit reached" alert during drag-selection: 0 when no drag is
     * running, 1 while a drag runs and no alert has shown yet, 2 once an alert has shown during
     * that drag.
     */
    private var alertOnlyOnce = 0

    /**
     * Used only to measure the longest album name when sizing the dropdown, so its text size and
     * font decide how wide that menu becomes.
     */
    val textPaint: TextPaint by lazy {
        val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        mTextPaint.textSize = getSpToPx(16).toFloat()
        mTextPaint.color = Color.WHITE
        mTextPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        mTextPaint
    }

    /**
     * Create-post mode takes the server-provided image limit, or 4 when postInfoResult or its
     * value is missing. Every other mode allows one photo, and profile mode never reaches the
     * limit check because it picks straight away.
     */
    private val maxSelectedPhotos = when (mode) {
        Modes.FROM_CREATE_POST -> postInfoResult?.max_images_num ?: 4
        Modes.FROM_COMMENTS,
        Modes.FROM_REPLIES,
        Modes.FROM_POST_DETAILS,
        Modes.FROM_EPISODE_DETAILS,
        Modes.FROM_PROFILE -> 1
    }

    /**
     * Chooses the compressed video size. It finds which of six fixed ratios is closest to the
     * source, caps the short side at 720, derives the other side from that ratio, and picks crop
     * or pad. Example 1000x700: the ratio 1.4286 is nearest 4:3 (1.3333), the height stays 700,
     * the width becomes 933.33, and since 1.4286 ≥ 1.3333 on a landscape source the result is
     * "crop".
     */
    private fun getDesiredWidthAndHeight(originalWidth: Int, originalHeight: Int): EncodeOption {
        val aspectRatios: Map<String, Array<Double>> = mapOf(
            "16:9" to arrayOf(16.0, 9.0), "1:1" to arrayOf(1.0, 1.0),
            "4:3" to arrayOf(4.0, 3.0), "9:16" to arrayOf(9.0, 16.0),
            "4:5" to arrayOf(4.0, 5.0), "2:3" to arrayOf(2.0, 3.0)
        )

        var targetAspectRatio: Pair<Int, Int>? = null
        var minDiff: Double? = null
        // abs guards against negative metadata. A zero height makes this Infinity (or NaN when
        // both sides are 0), every diff then fails the less-than test, and the first map entry,
        // 16:9, is kept.
        val actualAspectRatio = abs(originalWidth.toDouble()) / abs(originalHeight.toDouble())

        // mapOf keeps insertion order, so on equal differences the earlier ratio wins because the
        // test is strictly less-than.
        for ((_, value) in aspectRatios) {
            val ratio = value[0] / value[1]
            val diff = abs(actualAspectRatio - ratio)
            if (minDiff == null || diff < minDiff) {
                minDiff = diff
                targetAspectRatio = Pair(value[0].toInt(), value[1].toInt())
            }
        }

        // Cannot be null because the map is non-empty and the first pass always sets a value,
        // since minDiff starts null.
        val (targetAspectRatioWidth, targetAspectRatioHeight) = targetAspectRatio!!

        var desiredWidth = abs(originalWidth).toDouble()
        var desiredHeight = abs(originalHeight).toDouble()

        val maxDimension = 720
        // The orientation decides which side is capped. Portrait example 700x1000: the nearest
        // ratio is 2:3 (diff 0.033), the width stays 700, and the height becomes 700*3/2 = 1050.
        if (abs(originalHeight) > abs(originalWidth)) {
            // Portrait: cap the width and derive the height from the closest ratio
            desiredWidth = if (desiredWidth > maxDimension) maxDimension.toDouble() else desiredWidth
            desiredHeight = (desiredWidth * targetAspectRatioHeight / targetAspectRatioWidth)
        } else {
            // Landscape or square: cap the height and derive the width from the closest ratio
            desiredHeight =
                if (desiredHeight > maxDimension) maxDimension.toDouble() else desiredHeight
            desiredWidth = (desiredHeight * targetAspectRatioWidth / targetAspectRatioHeight)
        }

        // Determine if we need to crop or pad based on the difference between actual and target aspect ratios
        val aspectRatioDifference = desiredWidth / desiredHeight
        // Landscape sources wider than, or equal to, the chosen ratio are cropped. Everything else
        // starts as "pad", including squares, because the width is not strictly greater.
        var encodeType = if (actualAspectRatio >= aspectRatioDifference && abs(originalWidth) > abs(originalHeight)) {
            "crop"
        } else {
            "pad"
        }

        // Portrait sources narrower than the chosen ratio are switched to crop. In the 700x1000
        // example, 0.7 is not below 0.6667, so it stays "pad".
        encodeType = if (actualAspectRatio < aspectRatioDifference && abs(originalHeight) > abs(originalWidth)) {
            "crop"
        } else {
            encodeType
        }

        return EncodeOption(desiredWidth, desiredHeight, encodeType)
    }

    /**
     * Toggles an entry in viewModel.selectedPhotos and selectedPhotosOrder. index is the entry's
     * position in the selected album. It returns the removed entry's former position in the order
     * list, or -1 when the entry was added or is not a PhotoEntry. Callers set the cell's checked
     * state themselves before calling it.
     */
    private fun addToSelectedPhotos(entryAsarg: Any?, index: Int): Int {
        var entryPosition = -1
        if (entryAsarg is PhotoEntry) {
            val imageId = entryAsarg.imageId
            // Already selected means this tap deselects: the map entry and its slot in the order
            // list are both dropped, so later entries move up by one.
            if (viewModel.selectedPhotos.containsKey(imageId)) {
                viewModel.selectedPhotos.remove(imageId)
                entryPosition = viewModel.selectedPhotosOrder.indexOf(imageId)
                if (entryPosition >= 0) {
                    viewModel.selectedPhotosOrder.removeAt(entryPosition)
                }
                var cell: PhotoCell? = null
                var a = 0
                // Only create-post mode shows selection numbers. After a removal, every visible
                // cell is renumbered from the order list; for example, removing the first of three
                // makes the others show 0 and 1 instead of 1 and 2.
                if (mode == Modes.FROM_CREATE_POST) {
                    val n = recycler.childCount
                    while (a < n) {
                        val child = recycler.getChildAt(a)
                        if (child is PhotoCell) {
                            // The cell tag holds its adapter position, set in onBindViewHolder,
                            // and that position indexes the selected album's photos.
                            val photoEntry =
                                if (viewModel.selectedAlbum?.photos == null || viewModel.selectedAlbum == null) null
                                else viewModel.selectedAlbum?.photos!![child.tag as Int]
                            if (photoEntry != null) {
                                val num: Int = viewModel.selectedPhotosOrder.indexOf(photoEntry.imageId)
                                child.setNum(num)
                            }
                        }
                        a++
                    }
                }
                // Finds the visible cell for the removed entry so its thumbnail can be reloaded.
                // Cells whose tag falls outside the album's range are skipped.
                if (index >= 0) {
                    val count = recycler.childCount
                    var i = 0
                    while (i < count) {
                        val child: View = recycler.getChildAt(i)
                        if (child is PhotoCell) {
                            val num = child.tag as Int
                            if (viewModel.selectedAlbum != null && (num < 0 || num >= viewModel.selectedAlbum!!.photos.size)) {
                                i++
                                continue
                            }
                            if (num == index) {
                                cell = child
                                break
                            }
                        }
                        i++
                    }
                    if (cell != null && viewModel.selectedAlbum != null) {
                        val imageView = cell.imageView
                        val entry =
                            viewModel.selectedAlbum!!.photos[index]
                        // An earlier request on the same ImageView must be cleared before the new
                        // one. Otherwise a pending load could finish later and overwrite the
                        // reloaded image.
                        if (entry.path != null) { // must reset glide request first!
                            GlideApp.with(cell).clear(imageView)
                            val glideRequest = GlideApp.with(cell)
                            if (entry.isVideo) {
                                glideRequest
                                    .load(File(entry.path)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
                                    .placeholder(cell.getEmptyResourceDrawable())
                                    .error(cell.getEmptyResourceDrawable()).thumbnail(0.5f)
                                    .into(EmptyTargetView(imageView))
                            } else if (entry.isGif) {
                                // GIFs start centered while the half-size animated thumbnail
                                // loads. The target below switches to center-crop and starts
                                // playback once the frames arrive.
                                imageView.scaleType = ImageView.ScaleType.CENTER
                                val thumbRequest =
                                    glideRequest.asGif().sizeMultiplier(0.5f).load(File(entry.path))
                                        .diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop()
                                        .placeholder(cell.getEmptyResourceDrawable())
                                        .error(cell.getEmptyResourceDrawable())
                                thumbRequest.into(object : SimpleTarget<GifDrawable?>() {
                                    override fun onResourceReady(
                                        resource: GifDrawable,
                                        transition: Transition<in GifDrawable?>?,
                                    ) {
                                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                        imageView.setImageDrawable(resource)
                                        resource.start()
                                    }
                                })
                            } else {
                                glideRequest.load(File(entry.path)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .centerCrop().placeholder(cell.getEmptyResourceDrawable())
                                    .error(cell.getEmptyResourceDrawable())
                                    .into(EmptyTargetView(imageView))
                            }
                        } else {
                            imageView.setImageDrawable(cell.getEmptyResourceDrawable())
                        }
                    }
                }
                // Both branches re-evaluate the confirm item, so it is greyed out again when the
                // last selection is removed.
                enableAddItemIfNeeded()
            } else {
                // Adding keeps the map and the order list in step. The order list gives the
                // 0-based number shown on the cell.
                viewModel.selectedPhotos[imageId] = entryAsarg
                viewModel.selectedPhotosOrder.add(imageId)
                enableAddItemIfNeeded()
            }
        }
        return entryPosition
    }

    /**
     * Enables the confirm item and shows it at full opacity when anything is selected, otherwise
     * half opacity. Profile mode has no confirm item, so nothing is done there.
     */
    private fun enableAddItemIfNeeded() {
        if (mode != Modes.FROM_PROFILE) {
            if (viewModel.selectedPhotos.isNotEmpty()) {
                addItem?.isEnabled = true
                addItemTextView?.let {
                    it.alpha = 1f
                } ?: run {
                    // Fallback for the time before the posted toolbar task has captured the
                    // TextView: the same view is looked up by the menu item's id 0.
                    binding.toolbar.findViewById<View>(0).alpha = 1f
                }
            } else {
                addItem?.isEnabled = false
                addItemTextView?.let {
                    it.alpha = 0.5f
                } ?: run {
                    binding.toolbar.findViewById<View>(0).alpha = 0.5f
                }
            }
        }
    }

    /**
     * Runs when albums are announced as loaded. It rebuilds the dropdown list, picks the first
     * album, refreshes the dropdown label and arrow, and redraws the grid.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.albumsDidLoad) {
            if (mode == Modes.FROM_CREATE_POST) {
                // Create-post mode with a null postInfoResult returns before the grid refresh.
                // When both media types are disabled, neither inner branch runs and only the
                // refresh happens.
                postInfoResult?.let { postInfo ->
                    if (!postInfo.video_disabled && !postInfo.image_disabled) {
                        val albumsData = MediaController.allMediaAlbums
                        // Albums without a name are dropped so every dropdown entry has a title.
                        // The menu builder relies on this to keep menu positions equal to list
                        // indices.
                        var albums = albumsData.filter { it.bucketName != null }

                        viewModel.dropDownAlbums.clear()
                        viewModel.dropDownAlbums.addAll(albums)
                        // The album with bucketId 0 goes first and the rest keep their filtered
                        // order. For example, ids [7, 0, 3] become [0, 7, 3].
                        viewModel.dropDownAlbums.sortWith { o1: AlbumEntry, o2: AlbumEntry ->
                            if (o1.bucketId == 0 && o2.bucketId != 0) return@sortWith -1
                            if (o1.bucketId != 0 && o2.bucketId == 0) return@sortWith 1
                            val idx1 = albums.indexOf(o1)
                            val idx2 = albums.indexOf(o2)
                            if (idx1 > idx2) return@sortWith 1
                            if (idx1 < idx2) return@sortWith -1
                            0
                        }

                        // With no albums the arrow icon is removed, and the dropdown click handler
                        // also refuses to open.
                        if (viewModel.dropDownAlbums.isEmpty()) {
                            binding.dropdown.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                        } else {
                            // The first sorted album, the bucketId 0 one when present, becomes the
                            // grid's content.
                            viewModel.selectedAlbum = viewModel.dropDownAlbums[0]
                            val arrowDrawable = context.getCompatDrawable(R.drawable.ic_arrow_drop_down_24)
                            binding.dropdown.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null,
                                  null,
                                arrowDrawable,
                                null
                            )
                        }
                        binding.dropdown.text = viewModel.selectedAlbum?.bucketName ?: "كل الوسائط"
                    } else {
                        // When only one media type is allowed, the sheet is limited to the
                        // matching combined album and the dropdown list is left as it was. The
                        // label falls back to a fixed text when that album has no name.
                        if (!postInfo.video_disabled && postInfo.image_disabled) {
                            viewModel.selectedAlbum = MediaController.allVideosAlbumEntry
                            binding.dropdown.text =
                                viewModel.selectedAlbum?.bucketName ?: "جميع المقاطع المرئية"
                        } else if (postInfo.video_disabled && !postInfo.image_disabled) {
                            viewModel.selectedAlbum = MediaController.allPhotosAlbumEntry
                            binding.dropdown.text =
                                MediaController.allPhotosAlbumEntry?.bucketName ?: "كل الصور"
                        }
                    }
                } ?: return

            } else {
                // Every mode except create-post lists photo albums only, so videos cannot be
                // picked there.
                var albums = MediaController.allPhotoAlbums.filter { it.bucketName != null }

                viewModel.dropDownAlbums.clear()
                viewModel.dropDownAlbums.addAll(albums)
                viewModel.dropDownAlbums.sortWith { o1: AlbumEntry, o2: AlbumEntry ->
                    if (o1.bucketId == 0 && o2.bucketId != 0) return@sortWith -1
                    if (o1.bucketId != 0 && o2.bucketId == 0) return@sortWith 1
                    val idx1 = albums.indexOf(o1)
                    val idx2 = albums.indexOf(o2)
                    if (idx1 > idx2) return@sortWith 1
                    if (idx1 < idx2) return@sortWith -1
                    0
                }

                if (viewModel.dropDownAlbums.isEmpty()) {
                    binding.dropdown.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                } else {
                    viewModel.selectedAlbum = viewModel.dropDownAlbums[0]
                   val arrowDrawable = context.getCompatDrawable(R.drawable.ic_arrow_drop_down_24)

                    binding.dropdown.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        arrowDrawable,
                        null
                    )
                }

                binding.dropdown.text = viewModel.selectedAlbum?.bucketName ?: "كل الصور"
            }

            // The full refresh is needed because the item count comes directly from the newly
            // selected album.
            listAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A back press or outside tap closes an open album menu first and keeps the sheet. Only a
     * second dismiss closes the sheet and stops album notifications.
     */
    override fun dismiss() {
        if (powerMenu?.isShowing == true) {
            powerMenu?.dismiss()
        } else {
            super.dismiss()
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.albumsDidLoad)
        }
    }

    /**
     * After the sheet is shown, its container is stretched to the full screen height, made
     * transparent and expanded. skipCollapsed stops a drag-down from stopping at a half state.
     */
    override fun show() {
        super.show()

        val layout = findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(layout)
        behavior.isDraggable = true
        val layoutParams: ViewGroup.LayoutParams? = layout.layoutParams
        layoutParams?.let {
            // The device's full display height is used, not the window height, so the sheet covers
            // the screen.
            it.height = Resources.getSystem().displayMetrics.heightPixels
            layout.layoutParams = it
        }
        layout.setBackgroundResource(android.R.color.transparent)
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Sets up the sheet in order: observer, content view, toolbar, the measuring container, grid,
     * adapter and range selector. listAdapter and itemRangeSelector are assigned here, after the
     * listeners that read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the views exist and removed only in dismiss. A notification handled
        // before listAdapter is set would touch an uninitialized field.
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.albumsDidLoad)

        setContentView(binding.root)

        binding.dropdown.text = viewModel.selectedAlbum?.bucketName ?: "كل الصور"

        if (mode != Modes.FROM_PROFILE) {
            // The confirm item gets id 0, which the click listener, enableAddItemIfNeeded and
            // actionTask all look up. The value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item
            // is shown as a text button.
            val menu = binding.toolbar.menu as MenuBuilder?
            addItem = menu?.add(0, 0, 0, "أضافة")
            addItem?.let { (it as MenuItemImpl).setShowAsAction(2) }

            // Posted because the action view for the menu item exists only after the toolbar has
            // laid out.
            binding.toolbar.post(actionTask)
        }
        binding.toolbar.setOnMenuItemClickListener(onMenuItemClickListener)
        binding.toolbar.setNavigationOnClickListener {
            // Closing through navigation resets the album, so the next sheet shown with this view
            // model starts on the all-photos album.
            viewModel.selectedAlbum = MediaController.allPhotosAlbumEntry // reset to default album
            dismiss()
        }
        binding.dropdown.setOnClickListener(openDropDownMenu)

        // Container that sizes the grid. Each measure derives the column count and cell size from
        // the available width, and each layout places children by gravity like a plain
        // FrameLayout.
        sizeNotifierFrameLayout = object : FrameLayout(context) {

            // lastNotifyWidth and lastItemSize make sure the adapter is refreshed only when the
            // width or cell size really changes. ignoreLayout suppresses requestLayout calls made
            // while measuring.
            private var lastNotifyWidth = 0
            private var lastItemSize = 0
            private var ignoreLayout = false

            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
                val width = r - l
                // A new width means cells bound at the old size must be bound again with the new
                // itemSize.
                if (lastNotifyWidth != width) {
                    lastNotifyWidth = width
                    listAdapter.notifyDataSetChanged()
                }
                val count = childCount
                for (a in 0 until count) {
                    val child = getChildAt(a)
                    if (child.visibility == GONE) {
                        continue
                    }
                    val lp = child.layoutParams as FrameLayout.LayoutParams
                    val width = child.measuredWidth
                    val height = child.measuredHeight
                    var childLeft: Int
                    var childTop: Int
                    var gravity: Int = lp.gravity
                    // -1 means no gravity was set, which is treated as top-left.
                    if (gravity == -1) {
                        gravity = Gravity.TOP or Gravity.LEFT
                    }
                    val verticalGravity: Int = gravity and Gravity.VERTICAL_GRAVITY_MASK
                    val horizontalGravity: Int = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
                    // Start and end gravities are not mapped here, so anything other than
                    // center-horizontal or right is placed from the left.
                    when (horizontalGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                        Gravity.CENTER_HORIZONTAL -> {
                            childLeft = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin
                        }

                        Gravity.RIGHT -> {
                            childLeft = r - l - width - lp.rightMargin - paddingRight
                        }

                        else -> {
                            childLeft = lp.leftMargin + paddingLeft
                        }
                    }
                    childTop = when (verticalGravity) {
                        Gravity.TOP -> {
                            lp.topMargin + paddingTop
                        }

                        Gravity.CENTER_VERTICAL -> {
                            (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin
                        }

                        Gravity.BOTTOM -> {
                            b - paddingBottom - t - height - lp.bottomMargin
                        }

                        else -> {
                            lp.topMargin
                        }
                    }
                    child.layout(childLeft, childTop, childLeft + width, childTop + height)
                }
            }

            // The height is always taken as exact, whatever mode the parent gives. The width alone
            // decides the grid geometry, and screenTotalWidth is kept for sizing the dropdown.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                var widthSize = MeasureSpec.getSize(widthMeasureSpec)
                screenTotalWidth = widthSize
                // The integer resource decides the column count: 4 when it is above 3, otherwise
                // 3.
                itemsPerRow =
                    if (resources.getInteger(R.integer.grid_list_x3) > 3) 4 else 3
                ignoreLayout = true
                // The 12dp equals the recycler's left and right padding combined. The cell size is
                // the rest divided by the column count, and the remainder of the division is
                // dropped.
                val width = widthSize - getDpToPx(12) - getDpToPx(10)
                itemSize = width / itemsPerRow
                if (lastItemSize != itemSize) {
                    lastItemSize = itemSize
                    // Posted rather than called directly so the adapter is not refreshed in the
                    // middle of a measure pass.
                    AndroidUtilities.runOnUIThread {
                        listAdapter.notifyDataSetChanged()
                    }
                }
                // The span count is a pixel width, so span sizes can be pixels. Example: itemSize
                // 340, 3 columns and a 15px gap give 340*3 + 2*15 = 1050 spans. The first two
                // cells take 355 each and the last takes 340, exactly filling the row.
                layoutManager!!.spanCount = itemsPerRow * itemSize + (itemsPerRow - 1) * getDpToPx(5)
                ignoreLayout = false

                widthSize = MeasureSpec.getSize(widthMeasureSpec)
                // Children are measured against the full parent height, with no height used by
                // siblings.
                val newHeightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                setMeasuredDimension(widthSize, MeasureSpec.getSize(newHeightSize))

                val childCount = childCount
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    if (child != null && child.visibility != GONE) {
                        measureChildWithMargins(child, widthMeasureSpec,
                            0, newHeightSize, 0
                        )
                    }
                }
            }

            // Blocked only while onMeasure changes the span count, so that change cannot trigger a
            // second layout pass.
            override fun requestLayout() {
                if (ignoreLayout) {
                    return
                }
                super.requestLayout()
            }
        }
        binding.mainContent.addView(
            sizeNotifierFrameLayout, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // The 50dp bottom padding together with clipToPadding false lets the last row scroll clear
        // of the sheet's lower edge.
        recycler = RecyclerListView(context, null)
        recycler.setPadding(getDpToPx(6), getDpToPx(8), getDpToPx(6), getDpToPx(50))
        recycler.clipToPadding = false
        recycler.setHorizontalScrollBarEnabled(false)
        recycler.setVerticalScrollBarEnabled(false)
        // Animations are off, so the full refreshes done on album or size changes redraw in place.
        recycler.itemAnimator = null
        recycler.layoutAnimation = null

        // The span count of 4 is only a starting value. onMeasure replaces it with the row's pixel
        // width before any span sizes are read.
        layoutManager =
            object : GridLayoutManager(context, 4) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
        recycler.layoutManager = layoutManager
        // Each photo takes itemSize spans plus a 5dp gap, except the last in its row. Position %
        // itemsPerRow picks that last one, for example positions 2, 5 and 8 in a three-column
        // grid. Any other view type fills the whole row.
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (listAdapter.getItemViewType(position) != 1 && viewModel.selectedAlbum != null) {
                    itemSize + if (position % itemsPerRow != itemsPerRow - 1) getDpToPx(5) else 0
                } else {
                    layoutManager!!.spanCount
                }
            }
        }
        sizeNotifierFrameLayout.addView(
            recycler,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.TOP or Gravity.LEFT
            )
        )

        listAdapter = ListAdapter(context, GlideApp.with(context))
        recycler.setAdapter(listAdapter)
        recycler.setGlowColor(
            context.getColorFromAttr(R.attr.colorSurface)
        )

        // A tap is forwarded to the PhotoCell itself, and anything else is ignored.
        recycler.setOnItemClickListener { view, position ->
            (view as? PhotoCell)?.callDelegate() ?: Unit
        }
        // A long press starts range selection from this cell. Returning false leaves the long
        // press otherwise unhandled.
        recycler.setOnItemLongClickListener { view, position ->
            if (view is PhotoCell) {
                // The drag takes the opposite of the pressed cell's current state, so it either
                // only checks or only unchecks.
                shouldSelect = !view.isChecked
                itemRangeSelector.setIsActive(view, true, position, shouldSelect)
            }
            false
        }

        // Connects drag-selection to the selection maps. Each cell the drag passes over is toggled
        // through the same cell delegate a tap uses, so the limit, GIF and video rules all still
        // apply.
        itemRangeSelector = RecyclerViewItemRangeSelector(
            object : RecyclerViewItemRangeSelector.RecyclerViewItemRangeSelectorDelegate {

                // At the start, the parent is stopped from intercepting touches so the drag is not
                // taken as a sheet drag. The alert counter is set to 1 at the start and back to 0
                // at the end.
                override fun onStartStopSelection(start: Boolean) {
                    alertOnlyOnce = if (start) 1 else 0
                    if (start) {
                        binding.root.requestDisallowInterceptTouchEvent(true)
                    }
                    recycler.hideSelector(true)
                }

                override fun getItemCount(): Int {
                    return listAdapter.itemCount
                }

                // Called for cells the drag passes over.
                override fun setSelected(
                    view: View,
                    index: Int,
                    selected: Boolean,
                ) {
                    // Cells whose requested state differs from the drag's target are left alone.
                    // This keeps a selecting drag from unchecking cells and the reverse.
                    if (selected != shouldSelect) return
                   (view as? PhotoCell)?.callDelegate()
                }

                // Reports whether the album photo at index is in the selection map. With no album
                // selected it returns false.
                override fun isSelected(index: Int): Boolean {
                    val selectedAlbum = viewModel.selectedAlbum ?: return false
                    val photoEntry: PhotoEntry = selectedAlbum.photos[index]
                    val imageId: Int = photoEntry.imageId
                    return viewModel.selectedPhotos.containsKey(imageId)
                }

                // Only photo cells (view type 0) take part; a loading row never does.
                override fun isIndexSelectable(index: Int): Boolean {
                    return listAdapter.getItemViewType(index) == 0
                }
            }
        )
        recycler.addOnItemTouchListener(itemRangeSelector)


        // Called once the views exist, so the confirm item starts in the right state for any
        // selection kept in the view model.
        enableAddItemIfNeeded()
    }

    /**
     * Runs after the toolbar's layout, captures the confirm item's text view and colors it. Later
     * alpha changes then go to this captured view.
     */
    private val actionTask = Runnable {
        val view = binding.toolbar.findViewById<View>(0)
        if (view is TextView) {
            addItemTextView = view
            view.setTextColor(context.getCompatColor(R.color.blue_post))
        }
    }
    /**
     * Handles only the confirm item with id 0; other items return false. In each mode it informs
     * the delegate and then dismisses the sheet.
     */
    private val onMenuItemClickListener = Toolbar.OnMenuItemClickListener {
        if (it.getItemId() == 0) {
            when (mode) {
                Modes.FROM_CREATE_POST -> {
                    // Exactly one selected entry that is a GIF makes disablePhotoSelection true
                    // before the delegate is called.
                    if (viewModel.selectedPhotos.size == 1) {
                        val entry = viewModel.selectedPhotos[viewModel.selectedPhotosOrder[0]]
                        if (entry is PhotoEntry && entry.isGif) {
                            disablePhotoSelection = true
                        }
                    }
                    delegate.setImageFromPickerImage(disablePhotoSelection)
                }

                Modes.FROM_COMMENTS,
                Modes.FROM_REPLIES,
                Modes.FROM_POST_DETAILS,
                Modes.FROM_EPISODE_DETAILS,
                Modes.FROM_PROFILE -> {
                    // Single-photo modes always report true.
                    disablePhotoSelection = true
                    delegate.setImageFromPickerImage(disablePhotoSelection)
                }

            }
            // This is the full dismiss, including observer removal, unless an album menu is still
            // open.
            dismiss()
            return@OnMenuItemClickListener true
        }
        false
    }

    /**
     * Opens the album menu under the dropdown. It does nothing when both media types are disabled,
     * no albums are loaded, or the width has not been measured yet.
     */
    private val openDropDownMenu = View.OnClickListener {
        if (postInfoResult?.video_disabled == true && postInfoResult.image_disabled == true) return@OnClickListener
        if (viewModel.dropDownAlbums.isEmpty()) return@OnClickListener
        if (screenTotalWidth == 0) return@OnClickListener
        // Every listed album has a name because of the filter applied when albums load. That keeps
        // menu position n equal to dropDownAlbums[n] in the click handler.
        val menuItems = viewModel.dropDownAlbums.mapNotNull {
            it.bucketName?.let { title -> PowerMenuItem(title) }
        }
        val dropDown = viewModel.dropDownAlbums.mapNotNull { it.bucketName }
        // Cannot fail on an empty list here because the empty-albums guard above returns first.
        var longestString = dropDown.maxBy { it.length }
        var dropDownWidth = screenTotalWidth - getDpToPx(80)
        var newDropDownWidth = dropDown.let {

            // The width is the measured text plus 50dp, capped at the screen width minus 80dp. For
            // example, a 300px name with 50dp = 150px gives 450px when the cap is higher.
            val textRect = textPaint.measureText(longestString) + getDpToPx(50)
            if (textRect < dropDownWidth) {
                textRect.toInt()
            } else dropDownWidth
        }
        val powerMenu = PowerMenu.Builder(context)
            .setWidth(newDropDownWidth)
            .addItemList(menuItems)
            .setTextColor(
                context.getColorFromAttr(R.attr.colorOnSurface)
            )
            .setMenuColor(
                context.getColorFromAttr(R.attr.colorSurface)
            )
            .setTextGravity(Gravity.LEFT)
            .setTextSize(14)
            .setOnMenuItemClickListener { position, _ ->
                viewModel.selectedAlbum = viewModel.dropDownAlbums[position]
                // The label and grid switch to the chosen album. The selection maps are kept, so
                // photos picked in other albums stay selected.
                binding.dropdown.text = viewModel.selectedAlbum?.bucketName
                listAdapter.notifyDataSetChanged()
            }
            .setAutoDismiss(true)
            .build()
        powerMenu.showAsAnchorLeftTop(it)

        // Stored so that dismiss can close this menu before closing the sheet.
        this@PhotoSelectionSheet.powerMenu = powerMenu
    }

    /**
     * Grid adapter over the selected album's photos. Cells carry their position in the tag, and
     * their checked state comes from the view model's selection maps on every bind.
     */
    inner class ListAdapter(val context: Context, val glideRequests: GlideRequests) :
        RecyclerListView.SelectionAdapter() {

        /**
         * With no album selected the grid is empty.
         */
        override fun getItemCount(): Int {
            return viewModel.selectedAlbum?.photos?.size ?: 0
        }

        /**
         * View type 0 is a PhotoCell whose delegate applies all selection rules. Any other type is
         * a full-width loading row holding a progress view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> {
                    val cellPhotoAttachPhotoCell = PhotoCell(context, mode)
                    cellPhotoAttachPhotoCell.setDelegate(object : PhotoCell.PhotoAttachPhotoCellDelegate {
                        override fun onCheckClick(v: PhotoCell) {
                            // The tag is the bound position, so it indexes the selected album's
                            // photo list.
                            val index = (v.tag as Int)
                            val photoEntryObj = (viewModel.selectedAlbum ?: return).photos[index]

                            // A video is never added to the photo selection. It is stored alone
                            // and opened in the trimmer, and the cell is not checked.
                            if (photoEntryObj.isVideo) {
                                val (width, height, encodeType) = getDesiredWidthAndHeight(
                                    photoEntryObj.width,
                                    photoEntryObj.height
                                )

                                logcat {
                                    "width: $width, " +
                                            "height: $height, " +
                                            "encodeType: $encodeType"
                                }

                                // Mixing is refused: a video cannot be picked while any photo is
                                // selected.
                                if (viewModel.selectedPhotos.isNotEmpty()) {
                                    MaterialAlertDialogBuilder(context)
                                        .setMessage("لا يمكنك تحديد صور و فيديو معا")
                                        .setPositiveButton(R.string.Ok, null)
                                        .show()
                                    return
                                }
                                // Stored before the trimmer opens, so the entry is available when
                                // the launcher's result arrives.
                                viewModel.selectedVideoEntry = photoEntryObj

                                val cmprsOption = CompressOption()
                                cmprsOption.width = width
                                cmprsOption.height = height
                                cmprsOption.encodeType = encodeType

                                // Without a server value, the maximum length defaults to 60.
                                val maxTime = postInfoResult?.max_video_time ?: 60L

                                // The trimmer gets the computed size and encode type, a fixed
                                // minimum of 5 and the server maximum. Its result comes back
                                // through startForResult, which must be provided whenever videos
                                // can appear in the grid.
                                TrimVideo.activity(photoEntryObj.path)
                                    .setCompressOption(cmprsOption)
                                    .setTrimType(TrimType.MIN_MAX_DURATION).
                                    setMinToMax(5, maxTime)
                                    .setHideSeekBar(true)
                                    .start(activityContext, startForResult!!)
                                return
                            }
                            // Profile mode picks on the first tap: the entry is stored and the
                            // delegate is called at once, with no selection maps or limit.
                            if (mode == Modes.FROM_PROFILE) {
                                viewModel.selectedProfilePhotoEntry = photoEntryObj
                                delegate.setImageFromPickerImage(false)
                            } else {
                                // last is true when this tap adds the entry. Only adds are blocked
                                // by the limit; for example, with a limit of 4 and 4 selected, a
                                // fifth tap shows the alert and returns, while tapping a selected
                                // one still removes it.
                                val last = !viewModel.selectedPhotos.containsKey(photoEntryObj.imageId)
                                if (last && maxSelectedPhotos > 0 && viewModel.selectedPhotos.size >= maxSelectedPhotos) {
                                    // During a drag the alert shows at most once. Outside a drag
                                    // the counter is 0, so every blocked tap shows it.
                                    if (alertOnlyOnce != 2) {
                                        MaterialAlertDialogBuilder(this@ListAdapter.context)
                                            .setMessage("لا يمكنك تحديد المزيد من الصور")
                                            .setPositiveButton(R.string.Ok, null)
                                            .show()
                                        if (alertOnlyOnce == 1) {
                                            alertOnlyOnce = 2
                                        }
                                    }
                                    return
                                }

                                // num is the 0-based number the new entry will get in the order,
                                // or -1 when it is being removed.
                                var num = if (last) viewModel.selectedPhotosOrder.size else -1
                                // With exactly one entry selected, tapping that entry removes it
                                // as usual. Tapping a different one is ignored when either of the
                                // two is a GIF, so a GIF is always picked alone.
                                if (viewModel.selectedPhotos.size == 1) {
                                    val anyEntry = viewModel.selectedPhotos[viewModel.selectedPhotosOrder[0]]
                                    if (anyEntry is PhotoEntry) {
                                        if (photoEntryObj == anyEntry) {
                                            v.setChecked(num, last, true)
                                            addToSelectedPhotos(photoEntryObj, index)
                                            return
                                        } else if (anyEntry.isGif || photoEntryObj.isGif) {
                                            return
                                        }
                                    }
                                }
                                v.setChecked(num, last, true)
                                addToSelectedPhotos(photoEntryObj, index)
                            }

                        }
                    })
                    cellPhotoAttachPhotoCell
                }

                else -> {
                    // Loading row: a frame holding a progress view, whose height is set to
                    // itemSize when bound.
                    val frameLayout = FrameLayout(context)
                    frameLayout.layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val progressBar = RadialProgressView(context)
                    progressBar.setProgressColor(-0xad825d)
                    frameLayout.addView(
                        progressBar,
                        LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    )
                    frameLayout
                }
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * Binds a photo cell at the current size, records its position in the tag and restores its
         * checked state from the view model, so recycled cells never keep a stale check.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = holder.getItemViewType()
            if (viewType == 0) {
                val cell = holder.itemView as PhotoCell

                cell.setItemSize(itemSize)
                // onCheckClick and addToSelectedPhotos read this tag to find the album entry, so
                // it must be set before any click.
                cell.tag = position

                val photoEntry = (viewModel.selectedAlbum ?: return).photos[position]

                cell.setPhotoEntry(
                    glideRequests,
                    photoEntry,
                    position == itemCount - 1
                )
                // The order index is -1 for unselected entries, and that index is the number the
                // cell shows.
                cell.setChecked(
                    viewModel.selectedPhotosOrder.indexOf(photoEntry.imageId),
                    viewModel.selectedPhotos.containsKey(photoEntry.imageId),
                    false
                )
            } else if (viewType == 1) {
                // The loading row is made full width and one cell tall.
                val layoutParams: ViewGroup.LayoutParams? = holder.itemView.getLayoutParams()
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = itemSize
                    holder.itemView.setLayoutParams(layoutParams)
                }
            }
        }


        /**
         * Every position is a photo cell while an album is selected; type 1 applies only when none
         * is.
         */
        override fun getItemViewType(position: Int): Int {
            if (viewModel.selectedAlbum != null) return 0
            return 1
        }


        /**
         * The position is the id, so ids follow positions rather than entries.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = true
    }


    /**
     * The screen that opened the sheet. It sets the photo limit, which albums are listed, and what
     * happens on pick or confirm.
     */
    enum class Modes {
        FROM_CREATE_POST,
        FROM_COMMENTS,
        FROM_REPLIES,
        FROM_POST_DETAILS,
        FROM_EPISODE_DETAILS,
        FROM_PROFILE
    }

}
