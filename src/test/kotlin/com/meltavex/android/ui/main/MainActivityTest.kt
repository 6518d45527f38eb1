/*
 * Tests MainActivity as the entry point. It covers where the activity sends signed-out, outdated,
 * suspended and link-following users, what it stores at launch, and how its bottom navigation and
 * More rows route. The tests share the injected PreferenceHelper and the backend's seed and
 * tables, setting them up before a launch and reading them afterwards. The launch and started
 * helpers give the activity and the intent it starts next, and waitUntil covers work that lands
 * after the launch returns.
 */
package com.meltavex.android.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.notifyUser
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.authintication.launch
import com.meltavex.android.ui.authintication.newAccount
import com.meltavex.android.ui.authintication.started
import com.meltavex.android.ui.authintication.storedUser
import com.meltavex.android.ui.home.MainFragment
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.review.ReviewActivity
import com.meltavex.android.ui.authintication.tap
import com.meltavex.android.ui.character.CharacterListActivity
import com.meltavex.android.ui.contribution.TopContributorsActivity
import com.meltavex.android.ui.message.DialogsActivity
import com.meltavex.android.ui.misc.MiscActivity
import com.meltavex.android.ui.more.*
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.notification.NotificationActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.premium.PremiumPreviewActivity
import com.meltavex.android.ui.recommend.RecommendationListActivity
import com.meltavex.android.ui.setting.GeneralSettingsActivity
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.records.RecordContainerFragment
import com.meltavex.android.ui.season.SeasonsFragment
import com.meltavex.android.ui.read
import com.meltavex.android.ui.signIn
import com.meltavex.android.ui.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Taken from Injekt. Tests set flags on it before launching and check what the activity stored
     * in it afterwards.
     */
    private val prefs = Injekt.get<PreferenceHelper>()
    private val app = RuntimeEnvironment.getApplication()

    /** The launcher sends a signed-out user to the welcome screen. */
    @Test
    fun signedOutGoesToTheWelcomeScreen() {
        prefs.authenticated().set(false)
        // The launcher intent must itself target MainActivity, so this checks the manifest entry
        // as well as the redirect.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launcher.component?.className)
        assertEquals(WelcomeActivity::class.java.name, launch(MainActivity::class.java, launcher).started().component?.className)
    }

    /** Signed in, it stores the server config, the search filters and the points, and shows the Main tab. */
    @Test
    fun signedInRefreshesTheConfigAndShowsTheMainTab() {
        // The stored user gets 4321 points and the config is cleared, so non-empty values later
        // can only come from this launch's refresh.
        storedUser(signIn().user_id)!!.addProperty("points", 4321)
        prefs.appConfigeration = ""
        val main = launch(MainActivity::class.java)
        waitUntil { prefs.appConfigeration.isNotEmpty() && prefs.appGenres().get().isNotEmpty() && prefs.appSeasons.orEmpty().isNotEmpty() }
        waitUntil { prefs.profileUser().get().points == 4321 }
        assertTrue(prefs.appConfigeration.contains("129"))
        assertTrue(main.supportFragmentManager.findFragmentByTag("mainFragment") is MainFragment)
        assertEquals(R.id.nav_main, main.binding.bottomNav.selectedItemId)
    }

    /** A config naming a newer version code replaces the task with the update screen, whose button opens the store page. */
    @Test
    fun aNewerVersionForcesTheUpdate() {
        signIn()
        // Edits the seeded config in place. The finally block writes VERSION_CODE back even if the
        // launch throws, so later launches that read this seed are not forced to update.
        val config = Backend.forApp.seed["config"].asJsonObject["android"].asJsonObject
        config.addProperty("android_app_version_code", BuildVars.VERSION_CODE + 1)
        val update = try {
            launch(MainActivity::class.java).started()
        } finally {
            config.addProperty("android_app_version_code", BuildVars.VERSION_CODE)
        }
        assertEquals(ForceUpdateActivity::class.java.name, update.component?.className)
        val screen = launch(ForceUpdateActivity::class.java, update)
        val button = screen.binding.updateButton
        // The button must be shown and must end inside the root's height, so it is not laid out
        // off screen.
        assertTrue(button.isShown && button.bottom <= screen.binding.root.height)
        button.performClick()
        val store = screen.started()
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store intent must be a VIEW of the listing page for this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)
    }

    /** A suspension notice among the notifications signs the user out and shows the welcome screen. */
    @Test
    fun aSuspendedAccountIsSignedOut() {
        val me = signIn(newAccount())
        Backend.forApp.notifyUser(me.user_id, JsonObject().apply {
            addProperty("notification_action_id", 12)
            addProperty("notification_text", "Account suspended")
        })
        assertEquals(WelcomeActivity::class.java.name, launch(MainActivity::class.java).started().component?.className)
        assertFalse(prefs.authenticated().get())
    }

    /** At launch it keeps the notifications (one sent without an image too), the conversations and the trending hashtags. */
    @Test
    fun launchKeepsTheNotificationsConversationsAndHashtags() {
        val me = signIn()
        // The returned row's notification_text_id is the key looked up in the local database
        // below; the row carries no image property.
        val sent = Backend.forApp.notifyUser(me.user_id, JsonObject().apply {
            addProperty("notification_action_id", 1); addProperty("notification_text", "Tenten started following you"); addProperty("user_id", 1503)
        })["notification_text_id"].asLong
        launch(MainActivity::class.java)
        val db = Injekt.get<AppDatabase>()
        // All three stores must fill from one launch: the sent notification, conversation 1501 and
        // a non-empty trending list.
        waitUntil("the launch sync") {
            read { db.notification.find(sent) } != null && read { db.conversation.find(1501) } != null &&
                read { db.hashtagTrending.getTrendingHashtag() }.isNotEmpty()
        }
    }

    /** Each tab shows its fragment; the centre button asks whether posting is open, then opens the composer. */
    @Test
    fun bottomNavigationShowsEachTab() {
        signIn()
        val main = launch(MainActivity::class.java)
        // mapOf keeps insertion order, so the tabs are visited as records, seasons, more, then
        // main, which leaves the Main tab selected at the end.
        mapOf(
            R.id.nav_records to RecordContainerFragment::class.java,
            R.id.nav_seasons to SeasonsFragment::class.java,
            R.id.nav_more to MoreFragment::class.java,
            R.id.nav_main to MainFragment::class.java,
        ).forEach { (tab, type) ->
            main.binding.bottomNav.selectedItemId = tab
            waitUntil { main.supportFragmentManager.fragments.any { type.isInstance(it) && it.isVisible } }
        }
        // The bar must have height and must sit at or below the fragment container's bottom edge,
        // so it does not cover the content.
        assertTrue(main.binding.bottomNav.height > 0 && main.binding.bottomNav.top >= main.binding.fragmentContainerView.bottom)
        // Selecting the centre item starts the composer rather than showing a fragment, and the
        // composer's intent must carry an info_post extra.
        main.binding.bottomNav.selectedItemId = R.id.nav_create
        val composer = main.started()
        assertEquals(CreatePostActivity::class.java.name, composer.component?.className)
        assertTrue(composer.hasExtra("info_post"))
    }

    /** Each More row opens its screen; the join-premium row is there only without premium. */
    @Test
    fun moreRowsOpenTheirScreens() {
        signIn()
        val main = launch(MainActivity::class.java)
        main.binding.bottomNav.selectedItemId = R.id.nav_more
        var more: MoreFragment? = null
        // The lambda stores the visible MoreFragment in more as a side effect, and the wait ends
        // once it is found.
        waitUntil { main.supportFragmentManager.fragments.firstNotNullOfOrNull { it as? MoreFragment }?.takeIf { it.isVisible }?.also { more = it } != null }
        val list = more!!.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Row positions are read from the fragment once here, before premium is granted. Rows with
        // equal values would collapse into one map entry.
        with(more!!) {
            mapOf(joinPremiumRow to PremiumPreviewActivity::class.java, notificationRow to NotificationActivity::class.java,
                messagesRow to DialogsActivity::class.java, myListRow to MyListActivity::class.java,
                myFavAnimeMangaRow to MyFavAnimeMangaActivity::class.java, myFavCharacterRow to CharacterListActivity::class.java,
                myRecommendationRow to RecommendationListActivity::class.java, myReviewsRow to ReviewActivity::class.java,
                myCustomListRow to MyCustomListActivity::class.java, savedPostsRow to SavedPostActivity::class.java,
                topCharactersRow to TopCharacterActivity::class.java, recommendationRow to RecommendationListActivity::class.java,
                customListRow to AnimeMangaCustomListActivity::class.java, eventsRow to MeltavexEventsActivity::class.java,
                gamesRow to MiscActivity::class.java, topContributorsRow to TopContributorsActivity::class.java,
                teamRow to TeamActivity::class.java, settingRow to GeneralSettingsActivity::class.java,
            )
        }.forEach { (row, type) ->
            list.tap(row)
            // Each tap must start exactly the screen paired with that row; two rows both expect
            // RecommendationListActivity.
            assertEquals(type.name, main.started().component?.className)
        }
        // Marks the stored profile as premium. The join row must then report -1, meaning it has no
        // position in the list.
        prefs.profileUser().set(prefs.profileUser().get().copy(subscribed_premium = "Yes"))
        waitUntil { more!!.joinPremiumRow == -1 }
    }

    /** Links to each kind of page, a notification tap and a link to another user's profile open their screens. */
    @Test
    fun deepLinksOpenTheirScreens() {
        signIn()
        // Builds a view intent for the link, launches MainActivity with it and returns the intent
        // of the screen it starts.
        fun open(link: String) = launch(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).started()
        mapOf("anime" to SeriesActivity::class.java, "manga" to SeriesActivity::class.java, "post" to PostDetailsActivity::class.java,
            "news" to NewsDetailsActivity::class.java, "character" to CharacterDetailsActivity::class.java,
        ).forEach { (path, type) -> assertEquals(type.name, open("https://app.example/$path/1").component?.className) }
        // A notification tap is plain extras naming the type and giving the id as a string, with
        // no link data.
        val tap = Intent(app, MainActivity::class.java).putExtra("notification_type", "news").putExtra("news_id", "1")
        assertEquals(NewsDetailsActivity::class.java.name, launch(MainActivity::class.java, tap).started().component?.className)

        val email = newAccount()
        val other = Backend.forApp.table("users").first { it["email"].asString == email }
        // The profile link uses the handle, not the id. The started intent must still carry the
        // user's numeric id as a Long under some extra.
        val profile = open("https://app.example/profile/${other["user_handle"].asString}")
        assertEquals(PeopleProfileActivity::class.java.name, profile.component?.className)
        assertTrue(profile.extras!!.keySet().any { profile.extras!!.get(it) == other["user_id"].asLong })
    }

    /** A link opens its screen once: neither a rotation nor a theme change opens it again. */
    @Test
    fun aLinkIsNotOpenedAgainWhenTheScreenIsRecreated() {
        signIn()
        // The controller is kept so that the same activity can be recreated, paused and resumed.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/anime/1"))).setup()
        assertEquals(SeriesActivity::class.java.name, main.get().started().component?.className)
        // After recreation, a second of main-looper time must pass without any new start, which
        // shows the link is not opened again.
        main.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(main.get()).nextStartedActivity)

        // Switching to the dark theme makes the resumed activity restart MainActivity. The
        // restart's intent must have no data, so the link is not carried into it.
        prefs.themeMode().set(PreferenceValues.ThemeMode.DARK)
        main.pause().resume()
        val restart = main.get().started()
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertNull(restart.data)
    }
}
