/*
 * Tests post creation from the composer to the server. CreatePostActivity is built with a
 * PostInfoResponse like the one MainActivity passes and is filled in through its views, pickers
 * and dialogs; its post button starts CreatePostService. send then runs that service by hand and
 * returns the newest posts row from Backend.forApp, against which the stored type, text and media
 * rows are checked. Gallery feeds the photo picker fixed rows through MediaStore. The last test
 * drives MainActivity's centre button against the server's post limits. Every test starts with
 * user 1's tokens stored and no draft held.
 */
package com.meltavex.android.ui.post.create

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.media.MediaMetadataRetriever
import com.gowtham.library.utils.ActVideoTrimmer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.provider.MediaStore
import com.meltavex.android.ui.post.create.edit.EditImageActivity
import com.meltavex.android.ui.post.create.edit.TextEditorDialogFragment
import com.burhanrashid52.photoediting.tools.ToolType
import com.meltavex.android.ui.withText
import com.meltavex.android.ui.allViews
import com.meltavex.android.ui.texts
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.widget.MediaAttachmentCell
import java.io.File
import android.widget.TextView
import com.meltavex.android.ui.main.MainActivity
import com.meltavex.android.ui.read
import com.meltavex.android.ui.waitUntil
import com.meltavex.android.ui.signIn as signInOnTheStandIn
import java.time.Duration
import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.meltavex.android.ui.message.tap
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.post.CreatePostService
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.PostData
import com.meltavex.android.model.post.PostInfoNotify
import com.meltavex.android.model.post.PostInfoResponse
import com.meltavex.android.model.post.PostInfoResult
import com.meltavex.android.model.post.UserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Tables are not restored between these tests, so each test looks up the newest or matching rows
 * rather than relying on fixed counts.
 */
@RunWith(RobolectricTestRunner::class)
class CreatePostActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend.forApp

    /**
     * Stores tokens for user 1 straight into the preferences, bypassing the sign-in screen. It
     * also clears tempPostCreateDataHolder so that no draft from an earlier test is still held.
     */
    @Before
    fun signIn() {
        Injekt.get<PreferenceHelper>().authWebTokken = backend.issueTokens(1).toString()
        tempPostCreateDataHolder = null
    }

    /** The composer as MainActivity opens it once posting is available. */
    private fun composer(): CreatePostActivity {
        // Of these values only 60 is checked anywhere, as the max_video_time that the last test
        // expects MainActivity to pass.
        val info = PostInfoResponse(PostInfoResult(false, false, 60, 3500, 4), PostInfoNotify("success", ""))
        return Robolectric.buildActivity(
            CreatePostActivity::class.java, Intent(app, CreatePostActivity::class.java).putExtra("info_post", info)
        ).setup().get()
    }

    /** A tap on the row at [position] of a list, as a finger gives it. */
    private fun tap(list: RecyclerView, position: Int) {
        // Waits until the row is bound; a position that never gets a holder times out here.
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // The row's centre in the list's own coordinates, since x and y are relative to the parent
        // list.
        val x = row.x + row.width / 2f
        val y = row.y + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down and up go to the list rather than the row, so a list that reads touches itself sees
        // a whole tap. The idle afterwards runs whatever the tap posted.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the service the post button started, until the stand-in holds the new post. */
    private fun send(): JsonObject {
        // Counted before the service runs, so that growth of the table can be detected.
        val before = backend.table("posts").size
        // The post button only starts the service, and Robolectric records the start without
        // running it, so the service is run by hand with create and startCommand.
        val intent = shadowOf(app).nextStartedService
        assertEquals(CreatePostService::class.java.name, intent.component!!.className)
        Robolectric.buildService(CreatePostService::class.java, intent).create().startCommand(0, 1)
        waitUntil("the new post") { backend.table("posts").size > before }
        // The newest row is taken as the post just made, which holds while rows are appended at
        // the end.
        return backend.table("posts").last()
    }

    @Test
    fun postsTextWithAMentionAndAHashtagPickedFromTheSuggestions() {
        val activity = composer()
        activity.binding.postText.setText("Hello @sa")
        // Position 9 is the end of Hello @sa, which has nine characters, so the appended k is
        // typed at the mention and makes the text Hello @sak.
        activity.binding.postText.setSelection(9)
        activity.binding.postText.append("k")
        waitUntil("the suggestions") { activity.searchSuggestionAdapter.users.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.binding.suggestContainer.visibility)
        // The suggestion list is the container's first child. Picking row 0 replaces the typed
        // mention with the user's name and a space.
        tap(activity.binding.suggestContainer.getChildAt(0) as RecyclerView, 0)
        assertEquals("Hello sakura ", activity.binding.postText.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the panel's slide away ends
        activity.binding.postText.append("#sky")
        waitUntil("the hashtags") { activity.searchSuggestionAdapter.hashtags.isNotEmpty() }
        // #sky is completed to #skypirates with a trailing space in the same way.
        tap(activity.binding.suggestContainer.getChildAt(0) as RecyclerView, 0)
        assertEquals("Hello sakura #skypirates ", activity.binding.postText.text.toString())

        activity.binding.post.performClick()
        // The composer closes at once, and the post itself is sent by the service.
        assertTrue(activity.isFinishing)
        val post = send()
        // The stored text encodes the mention with the user's id and name, as {{users.1.sakura}},
        // and the trailing space is dropped.
        assertEquals("Hello {{users.1.sakura}} #skypirates", post["post_text"].asString)
        assertEquals("simple", post["post_type"].asString)
        // The draft holder must be cleared once the post is sent.
        waitUntil("the draft to be dropped") { tempPostCreateDataHolder == null }
    }

    @Test
    fun anEmptyPostIsRefused() {
        val activity = composer()
        assertFalse(activity.binding.post.isEnabled)
        activity.binding.postText.setText("   ")
        assertFalse(activity.binding.post.isEnabled)
        // Called directly because the disabled button ignores clicks. The check inside must still
        // refuse blank text with a toast and start no service.
        CreatePostActivity.onCreatePostClick(activity)
        assertEquals(app.getString(com.meltavex.android.R.string.create_post_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedService)
    }

    /** An image post being edited may lose its text, as the edit's send allows. */
    @Test
    fun anEditedImagePostMayHaveNoText() {
        // A posts row of user 1 is turned in place into an image post with the text Look, so the
        // backend's edit lands on this very object.
        val row = backend.table("posts").first { it["user_id"].asLong == 1L }.apply { addProperty("post_type", "image"); addProperty("post_text", "Look") }
        val gson = Gson()
        // Built from that row, with empty user data and nulls in the other slots.
        val item = FeedModelItem(gson.fromJson(row, PostData::class.java), null, null, gson.fromJson("{}", UserData::class.java), null, null, false, null, null)
        val activity = Robolectric.buildActivity(CreatePostActivity::class.java, CreatePostActivity.editIntent(app, item)).setup().get()
        assertEquals("Look", activity.binding.postText.text.toString())
        activity.binding.postText.setText("")
        // For an image post, blank text leaves the button enabled, unlike the empty-text case
        // above.
        assertTrue(activity.binding.post.isEnabled)
        // is_edited is read first, and the wait below passes once the backend raises it.
        val edits = row["is_edited"].asInt
        activity.binding.post.performClick()
        // Run from the recorded service intent as in send, but checked on the edited row instead
        // of the posts count.
        Robolectric.buildService(CreatePostService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitUntil("the edit") { row["is_edited"].asInt > edits }
        assertEquals("", row["post_text"].asString)
    }

    @Test
    fun postsAPollAndSetsTheAlarmForItsEnd() {
        val activity = composer()
        // The pool button opens a chooser, and its item 0 adds the poll card with two empty
        // choices; the post stays disabled until both choices have text.
        activity.binding.pool.performClick()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        chooser.listView.performItemClick(chooser.listView, 0, 0)
        val choices = activity.binding.pollComposeCard.pollChoicesContainer
        assertEquals(2, choices.childCount)
        assertFalse(activity.binding.post.isEnabled)
        // Each choice row is a LinearLayout whose first child is the EditText.
        listOf("Luffy", "Zoro").forEachIndexed { i, name -> ((choices.getChildAt(i) as LinearLayout).getChildAt(0) as EditText).setText(name) }
        assertTrue(activity.binding.post.isEnabled)
        assertEquals("1 day", activity.binding.pollComposeCard.pollCardDurationText.text.toString())
        // The length row opens the length choice; a tap below the days wheel's value turns it on to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the shown card is laid out
        // tap computes its touch point from the view's left, top and size, hence the idle just
        // before it.
        activity.binding.pollComposeCard.pollCardDuration.tap()
        val lengths = ShadowDialog.getLatestDialog() as MaterialDialog
        val wheels = lengths.getCustomView().allViews().filterIsInstance<NumberPicker>()
        val days = wheels.first()
        // Days, hours and minutes stand side by side under their names, each a third of the row.
        val at = wheels.map { IntArray(2).apply(it::getLocationOnScreen) }
        // All three wheels share the days wheel's top. Each one is wider than a quarter of the
        // dialog's view, so they stand in one row at about a third each.
        assertEquals(listOf(at[0][1], at[0][1]), at.drop(1).map { it[1] })
        assertTrue(at[0][0] < at[1][0] && at[1][0] < at[2][0] && wheels.all { it.width * 4 > lengths.getCustomView().width })
        // The texts that are not numbers are the three labels, in left-to-right order.
        assertEquals(listOf("Days", "Hours", "Minutes"), lengths.getCustomView().texts().filter { it.toIntOrNull() == null })
        val t = SystemClock.uptimeMillis()
        // A tap at five sixths of the days wheel's height lands below its centre value, which
        // makes NumberPicker step up by one, from 1 to 2.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { days.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, it, days.width / 2f, days.height * 5 / 6f, 0)) }
        // Sixty frames of 16 ms, close to a second. computeScroll runs on each frame so that the
        // wheel's scroller advances and settles on the new value.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); days.computeScroll() } // the wheel's frames
        // The positive button is tapped with a real touch so that the dialog applies the length.
        lengths.getActionButton(WhichButton.POSITIVE).tap()
        assertEquals("2 days", activity.binding.pollComposeCard.pollCardDurationText.text.toString())

        // Taken before posting, so the alarm's trigger time can be bounded from it.
        val start = System.currentTimeMillis()
        activity.binding.post.performClick()
        val post = send()
        assertEquals("poll", post["post_type"].asString)
        val poll = backend.table("polls").last { it["post_id"].asLong == post["post_id"].asLong }
        // The stored length gives the wheel values in order, days first: 2 days, 0 hours and 0
        // minutes give 2 0 0.
        assertEquals("2 0 0", poll["poll_len_selection"].asString)
        assertEquals(listOf("Luffy", "Zoro"), backend.table("poll_choices").filter { it["poll_id"] == poll["poll_id"] }.map { it["choice_text"].asString })

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitUntil("the poll alarm") { alarms.scheduledAlarms.isNotEmpty() }
        val end = alarms.scheduledAlarms.last().triggerAtMs
        // Two days is 2 × 24 × 3,600,000 = 172,800,000 ms, and the alarm must fall within 60,000
        // ms, one minute, after start plus that.
        assertTrue(end - start in 172_800_000L..172_800_000L + 60_000)
    }

    @Test
    fun postsAGifPickedFromTheSearch() {
        val picker = Robolectric.buildActivity(PickGifActivity::class.java).setup().get()
        picker.binding.searchQuery.setQuery("happy", true)
        waitUntil("the GIFs") { picker.viewModel.searchResult.size == 2 }
        // The results list is the last child of mainContent.
        val list = picker.binding.mainContent.getChildAt(picker.binding.mainContent.childCount - 1) as RecyclerView
        tap(list, 0)
        // The picker's result is kept so that it can be handed to the composer below.
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Picking a GIF also stores it among the recent GIFs in AppDatabase.
        waitUntil("the recent GIF") { read { Injekt.get<AppDatabase>().pickGif.getRecentGifs() }.any { it.id == "101" } }

        val activity = composer()
        activity.binding.pickGif.performClick()
        // The composer starts the picker for a result, and receiveResult delivers the saved result
        // to it.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PickGifActivity::class.java.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals(View.VISIBLE, activity.binding.recycler.visibility)
        // With a GIF attached, the poll button is disabled.
        assertFalse(activity.binding.pool.isEnabled)
        activity.binding.post.performClick()
        val post = send()
        assertEquals("gif", post["post_type"].asString)
        // The gifs table's newest row must carry the picked GIF's source id.
        assertEquals("101", backend.table("gifs").last()["gif_source_id"].asString)
    }

    @Test
    fun postsAYoutubeLinkWithItsThumbnail() {
        val activity = composer()
        activity.binding.pickYoutube.performClick()
        val views = ShadowDialog.getLatestDialog().window!!.decorView.allViews()
        // A watch URL with an extra t parameter; the stored id must be the v value alone.
        views.filterIsInstance<CreatePostYoutubeEditText>().single().setText("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=5")
        val menu = views.filterIsInstance<MaterialToolbar>().single().menu
        assertTrue(menu.getItem(0).isEnabled)
        // Menu item 0 of the dialog's toolbar confirms the link.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        waitUntil("the thumbnail") { activity.youtubeThumbnailDrawable != null }
        assertTrue(activity.binding.post.isEnabled)
        // With a video set, the photo picker is disabled.
        assertFalse(activity.binding.pickPhoto.isEnabled)

        activity.binding.post.performClick()
        val post = send()
        assertEquals("youtube", post["post_type"].asString)
        assertEquals("dQw4w9WgXcQ", backend.table("youtube_videos").single { it["post_id"] == post["post_id"] }["youtube_video_source_id"].asString)
    }

    /** The device gallery: two photos and an older video. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection!!).apply {
                if ("images" in uri.path.orEmpty()) listOf("pic", "pic2").forEachIndexed { i, name ->
                    addRow(arrayOf<Any>(7 + i, 3, "Camera", File(context!!.cacheDir, "$name.jpg").path, 1_700_000_000L - i, 0, 40, 30, 500L))
                } else addRow(arrayOf<Any>(9, 3, "Camera", File(context!!.cacheDir, "clip.mp4").path, 1_600_000_000L, 2000L, 40, 30, 2048L))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** The composer with its photo picker open on [Gallery]. */
    private fun composerOnTheGallery(): Pair<CreatePostActivity, PhotoSelectionSheet> {
        // Created under MediaStore's authority so that queries on MediaStore URIs reach Gallery.
        Robolectric.buildContentProvider(Gallery::class.java).create(MediaStore.AUTHORITY)
        // Grants the media permissions so that the picker reads the gallery without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = composer()
        activity.binding.pickPhoto.performClick()
        val sheet = ShadowDialog.getLatestDialog() as PhotoSelectionSheet
        // Waits until all three rows, two photos and the video, are in the selected album.
        waitUntil("the gallery") { sheet.viewModel.selectedAlbum?.photos?.size == 3 }
        return activity to sheet
    }

    @Test
    fun attachesTwoGalleryPhotosWritesOnOneSavesItAndPostsBoth() {
        val photo = File(app.cacheDir, "pic.jpg")
        // Real 40 by 30 JPEGs at the paths that Gallery reports, matching the sizes its rows give.
        listOf(photo, File(app.cacheDir, "pic2.jpg")).forEach { file ->
            file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val (activity, sheet) = composerOnTheGallery()
        tap(sheet.recycler, 0)
        tap(sheet.recycler, 1)
        assertEquals(2, sheet.viewModel.selectedPhotos.size)
        // Toolbar item 0 confirms the picked photos.
        sheet.binding.toolbar.menu.performIdentifierAction(0, 0)
        assertEquals(View.VISIBLE, activity.binding.recycler.visibility)
        // Marks the post as a spoiler, which must be stored as Yes.
        activity.binding.spoiler.performClick()

        waitUntil("the attachments") { activity.binding.recycler.childCount == 2 }
        val cell = activity.binding.recycler.getChildAt(0) as MediaAttachmentCell
        // The cell's second child opens the image editor for its photo.
        cell.getChildAt(1).performClick()
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EditImageActivity::class.java.name, editor.intent.component!!.className)
        assertEquals(photo.path, editor.intent.getStringExtra("path"))
        val edit = Robolectric.buildActivity(EditImageActivity::class.java, editor.intent).setup().get()
        edit.onToolSelected(ToolType.TEXT)
        // Runs the pending work so that the text editor fragment exists.
        shadowOf(Looper.getMainLooper()).idle()
        val text = edit.supportFragmentManager.fragments.filterIsInstance<TextEditorDialogFragment>().single().requireView() as LinearLayout
        (text.getChildAt(1) as EditText).setText("Nakama")
        // The fragment view's second child is the text field and its first child confirms the
        // text, which must then appear on the photo.
        text.getChildAt(0).performClick()
        assertTrue(edit.binding.photoEditorView.withText("Nakama") != null)
        // Save writes the edited image and finishes with file_uri in the result.
        edit.binding.toolbar.menu.performIdentifierAction(com.meltavex.android.R.id.action_save, 0)
        waitUntil("the saved image") { shadowOf(edit).resultCode == Activity.RESULT_OK }
        val saved = shadowOf(edit).resultIntent.getParcelableExtra<Uri>("file_uri")!!.path!!
        assertTrue(File(saved).length() > 0)
        // Hands the editor's result back to the composer as if the editor had returned.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        // selectedPhotos is looked up by the image_id that the composer put in the editor intent,
        // and that entry's path must now be the saved file.
        val entry = activity.photoSelectionViewModel.selectedPhotos[editor.intent.getIntExtra("image_id", -1)]
        assertEquals(saved, (entry as com.meltavex.android.data.MediaController.PhotoEntry).path)

        activity.binding.post.performClick()
        val post = send()
        assertEquals("image", post["post_type"].asString)
        assertEquals("Yes", post["post_is_spoiler"].asString)
        // Both photos must be stored as image rows under the new post.
        assertEquals(2, backend.table("images").count { it["post_id"].asLong == post["post_id"].asLong })
    }

    @Test
    fun postsAGalleryVideoUploadedWithACoverFrame() {
        // The 2048 bytes match the size that Gallery reports for clip.mp4.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // The retriever shadow reports a duration of 2000 ms and frames at 0 and 1,000,000 µs,
        // that is at 0 s and 1 s, for the trimmer and the cover picker to read.
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        listOf(0L, 1_000_000L).forEach { ShadowMediaMetadataRetriever.addFrame(clip.path, it, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)) }
        val (activity, sheet) = composerOnTheGallery()
        // Row 2 is the video; it starts the trimmer for a result rather than being attached at
        // once.
        tap(sheet.recycler, 2)
        val request = shadowOf(activity).nextStartedActivityForResult
        // The trimmer is built from the recorded intent, and its result is handed straight back to
        // the composer.
        val trimmer = Robolectric.buildActivity(ActVideoTrimmer::class.java, request.intent).setup().get()
        shadowOf(activity).receiveResult(request.intent, shadowOf(trimmer).resultCode, shadowOf(trimmer).resultIntent)
        // The cover frame sheet must show once the trimmed clip comes back.
        waitUntil("the cover picker") { ShadowDialog.getLatestDialog() is PickVideoThumbnailSheet }

        activity.binding.post.performClick()
        val post = send()
        assertEquals("video", post["post_type"].asString)
        val video = backend.table("videos").single { it["post_id"].asLong == post["post_id"].asLong }
        // The video's original_video_url must equal baseUrl plus the path of some upload, which
        // ties it to the uploaded file.
        assertTrue(backend.table("uploads").any { video["original_video_url"].asString == backend.baseUrl + it["path"].asString })
    }

    @Test
    fun theCentreButtonOpensTheComposerOnlyWhilePostingIsOpen() {
        // The import alias keeps this call from resolving to the class's own signIn.
        signInOnTheStandIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.bottomNav.selectedItemId = com.meltavex.android.R.id.nav_create
        var opened: Intent? = null
        // nextStartedActivity removes each recorded start as it is read, so the lambda keeps the
        // intent it matched in opened.
        waitUntil("the composer") { shadowOf(main).nextStartedActivity?.also { opened = it }?.component?.className == CreatePostActivity::class.java.name }
        // The intent must carry the post info with max_video_time 60.
        assertEquals(60L, opened!!.getParcelableExtra<PostInfoResponse>("info_post")!!.data!!.max_video_time)

        val limits = backend.table("post_limits").first()
        // With zero posts per day, the centre button must show a refusal dialog instead of the
        // composer.
        limits.addProperty("posts_per_day", 0)
        main.binding.bottomNav.selectedItemId = com.meltavex.android.R.id.nav_create
        waitUntil("the refusal") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        // Restored before the assertions, so that a failing assertion does not leave the limit at
        // zero for later tests that share the backend.
        limits.addProperty("posts_per_day", 10)
        assertEquals("You have reached today's limit of posts.", message)
        // No start of the composer must have been recorded.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
