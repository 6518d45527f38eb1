/*
 * Shared UI helpers for the app. They cover typeface caching, posting work to the app handler,
 * turning mention tags into clickable text, animated visibility toggles, window inset sizes, color
 * blending, and reading one photo row from a content URI. They share state held on this object:
 * the synchronized typeface cache, the compiled mention, link and hashtag patterns, two date
 * formats and a scratch RectF. Many helpers read `App.appContext` or `App.applicationHandler` and
 * quietly return, return null or log when these are null.
 */
package com.meltavex.android.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.getSystemService
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.post.create.CreatePostEntity
import com.meltavex.android.ui.profile.ProfileHeader
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.HideViewAfterAnimation
import com.meltavex.android.widget.RecyclerListView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Hashtable
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlin.math.ceil
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

object AndroidUtilities {

    /**
     * Asset path for `getTypeface`; because it contains "medium", that method asks for weight 700
     * on API 26 and later.
     */
    const val TYPEFACE_ROBOTO_MEDIUM = "fonts/rmedium.ttf"

    /**
     * Keyed by asset path and guarded by its own monitor in `getTypeface`; failed loads are never
     * stored, so a failing path is retried on every call.
     */
    private val typefaceCache = Hashtable<String, Typeface>()
    /**
     * Matches `{{type.id.name}}`: group 1 is the type, group 2 the id, group 3 the name. Because
     * group 3 is lazy, spaces before the closing braces are left out of it.
     */
    @JvmField
    var mentionRegex = Pattern.compile("\\{\\{\\s*(\\w+)\\.(\\w+)\\.(.*?)\\s*\\}\\}")
    /**
     * Same tag shape as `mentionRegex`, but only matches the `users` type.
     */
    @JvmField
    var userMentionRegex = Pattern.compile("\\{\\{\\s*(users)\\.(\\w+)\\.(.*?)\\s*\\}\\}")
    /**
     * The scheme is matched case-insensitively; group 1 captures the section and id, such as
     * `post/42`.
     */
    @JvmField
    var meltavexLinksRegex =
        Pattern.compile("(?i:http|https)://app.example/(?i:((?:anime|manga|character|news|profile|post)/\\w+))")

    /**
     * A `#` followed by letters, digits or underscores in any script, so `#café_2` matches whole.
     */
    @JvmField
    val hashtagPattern =
        Pattern.compile("#[\\p{L}\\p{N}_]+")

    /**
     * Shared mutable scratch rectangle; whoever uses it next overwrites its contents.
     */
    @JvmField
    val rectTmp = RectF()

    /**
     * Reads the system display metrics, not a Context's resources, so it ignores per-context
     * configuration.
     */
    fun getDensity() = Resources.getSystem().displayMetrics.density

    /**
     * Looks up the instance from the Injekt registry on each call.
     */
    @JvmStatic
    fun getPreferenceHelper(): PreferenceHelper = Injekt.get()

    @JvmStatic
    fun dp(value: Float): Int = value.dp

    /**
     * Unlike the `dp` overloads, this keeps the fractional result with no rounding, e.g. 1.5f at
     * density 2 gives 3.0f.
     */
    @JvmStatic
    fun dpf2(value: Float): Float = value * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dp(value: Int): Int = value.dpToPx

    /**
     * Loads an asset typeface once and serves later calls from `typefaceCache`. The whole
     * check-load-store sequence runs under the cache lock, so two threads cannot load the same
     * path twice. On any exception, including a null `App.appContext`, it logs and returns null.
     */
    @JvmStatic
    fun getTypeface(assetPath: String): Typeface? {
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(assetPath)) {
                try {
                    val t: Typeface
                    if (Build.VERSION.SDK_INT >= 26) {
                        val builder = Typeface.Builder(App.appContext!!.assets, assetPath)
                        // Only the builder path can set weight, so on older APIs a "medium" file
                        // gets whatever weight `createFromAsset` derives.
                        if (assetPath.contains("medium")) {
                            builder.setWeight(
                                700,
                            )
                        }
                        t = builder.build()
                    } else {
                        t = Typeface.createFromAsset(App.appContext!!.assets, assetPath)
                    }
                    typefaceCache[assetPath] = t
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) {
                        "Could not get typeface '$assetPath' because ${e.message}"
                    }
                    return null
                }
            }
            // Read back from the map instead of returning `t`, so cached and freshly loaded paths
            // share one exit.
            return typefaceCache[assetPath]
        }
    }

    @JvmStatic
    fun runOnUIThread(runnable: Runnable) {
        runOnUIThread(runnable, 0)
    }

    /**
     * A delay of 0 uses `post`, anything else `postDelayed`; both queue on
     * `App.applicationHandler`.
     */
    @JvmStatic
    fun runOnUIThread(
        runnable: Runnable,
        delay: Long,
    ) {
        // With no handler, the runnable is dropped silently and never runs.
        val applicationHandler = App.applicationHandler ?: return
        if (delay == 0L) {
            applicationHandler.post(runnable)
        } else {
            applicationHandler.postDelayed(runnable, delay)
        }
    }

    /**
     * Removes pending posts of this exact runnable instance, so callers must keep the reference
     * they posted.
     */
    @JvmStatic
    fun cancelRunOnUIThread(runnable: Runnable) {
        val applicationHandler = App.applicationHandler ?: return
        applicationHandler.removeCallbacks(runnable)
    }

    /**
     * Replaces every mention tag with its name only, e.g. "hi {{users.5.Bob}}" becomes "hi Bob".
     */
    @JvmStatic
    fun removeTags(text: String): String =
        text.replace(mentionRegex.toRegex()) {
            it.groupValues[3].trimStart(*charArrayOf())
        }

    /**
     * Copies the text as a plain-text clip and shows the toast. A null context returns without a
     * toast, and any thrown exception is logged at debug level instead of reaching the caller.
     */
    @JvmStatic
    fun addToClipboard(
        str: CharSequence,
        @StringRes toastMsg: Int,
    ) {
        try {
            val context = App.appContext ?: return
            val clipboard = context.getSystemService<ClipboardManager>()!!
            val clip = ClipData.newPlainText("label", str)
            clipboard.setPrimaryClip(clip)
            context.toast(toastMsg)
        } catch (e: Exception) {
            logcat(LogPriority.DEBUG) { e.asLog() }
        }
    }

    @JvmStatic
    fun formatDuration(
        duration: Int,
        isLong: Boolean,
    ): String {
        // Splits total seconds into parts, e.g. 3725 gives hours 1, minutes 2, seconds 5; minutes
        // and seconds are kept below 60 by the modulo.
        val hours = duration / 3600
        val minutes = (duration / 60) % 60
        val seconds = duration % 60
        // Zero hours picks a two-argument format chosen by `isLong`; otherwise all three parts are
        // passed.
        return if (hours == 0) {
            if (isLong) {
                String.format(Locale.US, "", minutes, seconds)
            } else {
                String.format(Locale.US, "", minutes, seconds)
            }
        } else {
            String.format(Locale.US, "", hours, minutes, seconds)
        }
    }

    @JvmStatic
    fun formatShortDuration(duration: Int): String = formatDuration(duration, false)

    /**
     * A scale factor of 1.0 means the view only fades, with no size change.
     */
    @JvmStatic
    fun updateViewVisibilityAnimated(
        view: View,
        show: Boolean,
    ) {
        updateViewVisibilityAnimated(view, show, 1.0f, true)
    }

    /**
     * Uses `view.tag` as the visibility state: 1 means shown or showing, null means hidden or
     * hiding. Repeated calls with the same `show` value therefore do nothing, and the view's tag
     * cannot hold other data.
     */
    @JvmStatic
    fun updateViewVisibilityAnimated(
        view: View,
        show: Boolean,
        scaleFactor: Float,
        animated: Boolean,
    ) {
        val parent = view.parent
        // A detached view or a non-animated request jumps straight to the final state and resets
        // alpha and scale, so a later animated call starts from known values.
        if (parent == null || !animated) {
            view.animate().setListener(null).cancel()
            view.visibility = if (show) View.VISIBLE else View.GONE
            view.tag = if (show) 1 else null
            view.alpha = 1.0f
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        } else if (show) {
            if (view.tag == null) {
                view.animate().setListener(null).cancel()
                // Only a view that was not visible starts from transparent and scaled; a view
                // caught mid-hide resumes from its current alpha and scale.
                if (view.visibility != View.VISIBLE) {
                    view.visibility = View.VISIBLE
                    view.alpha = 0.0f
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor
                }
                view.animate().alpha(1.0f).scaleY(1.0f).scaleX(1.0f).setDuration(150).start()
                view.tag = 1
            }
        } else {
            // The listener from any earlier animation is cleared first, so only the new
            // `HideViewAfterAnimation` reacts to this fade-out's end.
            if (view.tag != null) {
                view.animate().setListener(null).cancel()
                view.animate().alpha(0.0f).scaleY(scaleFactor).scaleX(scaleFactor)
                    .setListener(HideViewAfterAnimation(view)).setDuration(150).start()
                view.tag = null
            }
        }
    }

    /**
     * Builders are edited in place and the same instance comes back, so callers see their own
     * object changed; any other CharSequence comes back as a new String.
     */
    @JvmStatic
    fun replaceNewLines(original: CharSequence): CharSequence =
        when (original) {
            is StringBuilder -> {
                for (i in 0 until original.length) {
                    if (original[i] == '\n') {
                        original.setCharAt(i, ' ')
                    }
                }
                original
            }

            is SpannableStringBuilder -> {
                // Swapping one char for one char keeps the length fixed, so the index loop stays
                // valid while editing.
                for (i in 0 until original.length) {
                    if (original[i] == '\n') {
                        original.replace(i, i + 1, " ")
                    }
                }
                original
            }

            else -> original.toString().replace('\n', ' ')
        }

    /**
     * Rebinds each attached child by calling `onBindViewHolder` directly, without adapter
     * notifications or change animations. Children whose adapter position is negative, as during
     * removal, are skipped.
     */
    @JvmStatic
    fun updateVisibleRows(listView: RecyclerListView?) {
        if (listView == null) {
            return
        }
        val adapter = listView.adapter ?: return
        val count = listView.childCount
        for (a in 0 until count) {
            val child: View = listView.getChildAt(a)
            val position = listView.getChildAdapterPosition(child)
            if (position >= 0) {
                val holder = listView.getChildViewHolder(child)
                if (holder != null) {
                    adapter.onBindViewHolder(holder, position)
                }
            }
        }
    }

    /**
     * Same loop as the `RecyclerListView` overload, for a plain RecyclerView.
     */
    @JvmStatic
    fun updateVisibleRows(listView: RecyclerView?) {
        if (listView == null) {
            return
        }
        val adapter = listView.adapter ?: return
        val count = listView.childCount
        for (a in 0 until count) {
            val child: View = listView.getChildAt(a)
            val position = listView.getChildAdapterPosition(child)
            if (position >= 0) {
                val holder = listView.getChildViewHolder(child)
                if (holder != null) {
                    adapter.onBindViewHolder(holder, position)
                }
            }
        }
    }

    /**
     * Resolves `actionBarSize` from the context's theme; if the theme lacks it the result is 0,
     * and the dimension is truncated to whole pixels.
     */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        var actionBarHeight = 0
        val actionBarSizeTypedArray =
            context.theme.obtainStyledAttributes(
                intArrayOf(android.R.attr.actionBarSize),
            )
        actionBarHeight = actionBarSizeTypedArray.getDimension(0, 0f).toInt()
        // TypedArrays are pooled, so it must be recycled after reading.
        actionBarSizeTypedArray.recycle()

        return actionBarHeight
    }

    /**
     * Looks up the framework dimension by name; `getIdentifier` returns 0 when it is missing,
     * which leaves the result 0.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId: Int =
            context.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android",
            )
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Same lookup as `getStatusBarHeight`, for the navigation bar, with 0 when the dimension is
     * not defined.
     */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val resourceId: Int =
            context.resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android",
            )
        if (resourceId > 0) {
            return context.resources.getDimensionPixelSize(resourceId)
        }
        return 0
    }

    /**
     * Fixed to one time zone, so parsed and formatted times do not shift with the device zone;
     * `eventFormat` below uses the device default zone.
     */
    @JvmField
    val messageFormat =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Karachi")
        }

    @JvmField
    val eventFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)

    /**
     * Blends linearly from `color1` at offset 0 to `color2` at offset 1, then scales only the
     * alpha channel by `alpha`. Nothing is clamped, so both factors are expected in 0..1.
     */
    @JvmStatic
    fun getOffsetColor(
        color1: Int,
        color2: Int,
        offset: Float,
        alpha: Float,
    ): Int {
        val r = Color.red(color2)
        val g = Color.green(color2)
        val b = Color.blue(color2)
        val a = Color.alpha(color2)
        val rD = Color.red(color1)
        val gD = Color.green(color1)
        val bD = Color.blue(color1)
        val aD = Color.alpha(color1)

        // E.g. opaque black to opaque red 200 at offset 0.5 with alpha 0.5 gives red 100 and alpha
        // 127, truncated by `toInt`.
        return Color.argb(
            ((aD + (a - aD) * offset) * alpha).toInt(),
            (rD + (r - rD) * offset).toInt(),
            (gD + (g - gD) * offset).toInt(),
            (bD + (b - bD) * offset).toInt(),
        )
    }

    /**
     * Only the first two elements are read, e.g. [10, 20] with f 0.25 gives 12.5.
     */
    @JvmStatic
    fun lerp(
        ab: FloatArray,
        f: Float,
    ): Float = ab[0] + f * (ab[1] - ab[0])

    /**
     * Turns mention tags into their names and puts a clickable span on each name of the four
     * listed types. It records each mention's start in the source text, then converts that start
     * to its position in the sanitized text before replacing the span range.
     */
    @JvmStatic
    fun getAnimeAndCharacterUsersStyledMention(text: String): CharSequence {
        val matcher = mentionRegex.matcher(text)

        val tempIds = ArrayList<CreatePostEntity>()
        // Length stripped from the mentions of other types, which the loop below does not count
        var otherTypesLength = 0
        // Positions come from the raw text, so every tag before a mention shifts where that
        // mention lands after sanitizing.
        while (matcher.find()) {
            val mentionModuleStartIndex = matcher.start()
            val originalText = matcher.group(0)
            val mentionModuleName = matcher.group(1)
            val mentionModuleID = matcher.group(2)
            val mentionModuleFullName = matcher.group(3)?.trimStart(*charArrayOf())
            when (mentionModuleName) {
                "animes", "manga", "users", "characters" -> {
                    val finalLength = mentionModuleFullName!!.length
                    tempIds.add(
                        CreatePostEntity(
                            mentionModuleID!!,
                            mentionModuleFullName,
                            mentionModuleName,
                            mentionModuleStartIndex - otherTypesLength,
                            finalLength,
                            originalText,
                        ),
                    )
                }
                else -> otherTypesLength += originalText!!.length - mentionModuleFullName!!.length
            }
        }

        // Every match is collapsed to its name, including unlisted types; that is why their
        // removed length is counted separately above.
        val sanitizedString = text.replace(mentionRegex.toRegex(), "$3")

        // Shift each mention's start by the length removed from the mentions before it
        for (i in 1 until tempIds.size) {
            var subListLength = 0
            tempIds.subList(0, i).forEach {
                val originalLength = it.original.length
                val finalLength = it.name.length
                val diffLength = originalLength - finalLength
                subListLength += diffLength
            }
            val offset = subListLength
            // E.g. "hi {{users.5.Bob}} and {{animes.9.Naruto}}": Naruto starts at 23 and Bob's tag
            // shrinks by 15-3=12, so it moves to 11, its index in "hi Bob and Naruto".
            tempIds[i].start = tempIds[i].start - offset
        }

        // Each replacement swaps a name for a spanned copy of the same length, so later starts
        // stay valid without further shifting.
        val builder = SpannableStringBuilder(sanitizedString)

        tempIds.forEach { createPostEntity ->
            val clickableName = SpannableString(createPostEntity.name)
            clickableName.setSpan(
                URLSpanUserMention("{{${createPostEntity.type}.${createPostEntity.id}.${createPostEntity.name}}}"),
                0,
                clickableName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // The span carries the tag rebuilt from type, id and name, not the original text, so
            // spacing inside the tag is not kept.
            builder.replace(
                createPostEntity.start,
                createPostEntity.start + createPostEntity.length,
                clickableName,
            )
        }

        return builder
    }

    /**
     * Returns the first row with a non-empty data path whose lowercased path does not end in
     * "gif". It returns null if there is no context, the query yields no cursor, or no row
     * qualifies; `use` closes the cursor on every return.
     */
    @JvmStatic
    fun getPhotoEntryFromContentUri(uri: Uri): MediaController.PhotoEntry? {
        val context = App.appContext ?: return null

        val cursor = context.contentResolver.query(uri, projectionPhotos, null, null, null)
            ?: return null

        cursor.use {
            val imageIdColumn = cursor.getColumnIndex("")
            val bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
            val dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            // The date column is picked by API level and must match the one in `projectionPhotos`;
            // its value is passed on as the date taken either way.
            val dateColumn =
                cursor.getColumnIndex(
                    if (Build.VERSION.SDK_INT > 28) {
                        MediaStore.Images.Media.DATE_MODIFIED
                    } else {
                        MediaStore.Images.Media.DATE_TAKEN
                    },
                )
            val orientationColumn =
                cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
            val widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
            val heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
            val sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)

            while (cursor.moveToNext()) {
                val path = cursor.getString(dataColumn)
                if (TextUtils.isEmpty(path)) {
                    continue
                }

                // The check is on the bare suffix, so any path ending in those three letters is
                // skipped, not only ".gif" files.
                if (path.lowercase(Locale.getDefault()).endsWith("gif")) continue

                val imageId = cursor.getInt(imageIdColumn)
                val bucketId = cursor.getInt(bucketIdColumn)
                val dateTaken = cursor.getLong(dateColumn)
                val orientation = cursor.getInt(orientationColumn)
                val width = cursor.getInt(widthColumn)
                val height = cursor.getInt(heightColumn)
                val size = cursor.getLong(sizeColumn)

                return MediaController.PhotoEntry(
                    bucketId,
                    imageId,
                    dateTaken,
                    path,
                    orientation,
                    false,
                    false,
                    width,
                    height,
                    size,
                )
            }

            return null
        }
    }

    /**
     * An object property, so it is initialized when the object loads, before any call to
     * `getPhotoEntryFromContentUri` can read it.
     */
    private val projectionPhotos =
        arrayOf(
            "",
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            if (Build.VERSION.SDK_INT > 28) {
                MediaStore.Images.Media.DATE_MODIFIED
            } else {
                MediaStore.Images.Media.DATE_TAKEN
            },
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.SIZE,
        )

    fun addMediaToGallery(file: File) {
        val contentUri: Uri = Uri.fromFile(file)

        try {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.setData(contentUri)
            val context = App.appContext!!
            context.sendBroadcast(mediaScanIntent)
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
        }
    }

    /**
     * Shows a bottom sheet with a `ProfileHeader` for another user. The close callback only
     * dismisses the sheet; the open callback dismisses it, runs `onPreOpen`, then starts a profile
     * activity.
     */
    fun openProfileSheet(
        context: Context,
        userId: Long,
        isOwnerProfile: Boolean,
        lifecycleOwner: LifecycleOwner,
        onPreOpen: (() -> Unit)? = null
    ) {
        // The owner's own profile gets no sheet at all.
        if (isOwnerProfile) return

        val activity = context
        val bottomSheetDialog = BottomSheetDialog(context)
        val view = ProfileHeader(context, userId)

        view.setDelegate(object : ProfileHeader.ProfileHeaderDelegate {
            override fun didPressClose() {
                bottomSheetDialog.dismiss()
            }

            override fun openProfile() {
                bottomSheetDialog.dismiss()
                onPreOpen?.invoke()
                if (isOwnerProfile) {
                    activity.startActivity(ProfileActivity.newIntent(activity))
                } else {
                    activity.startActivity(PeopleProfileActivity.newIntent(activity, userId))
                }
            }
        })

        // The lifecycle owner is stored under this tag on the header before the view is placed in
        // the dialog and shown.
        view.setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }
}
