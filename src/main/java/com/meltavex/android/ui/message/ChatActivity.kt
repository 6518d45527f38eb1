/*
 * Hosts the chat screen by applying a theme from preferences before the layout is inflated, adding
 * ChatFragment once with the launch intent's extras as its arguments, and reacting to a forced
 * logout broadcast through NotificationCenter. newIntent packs the extras that onCreate hands on
 * to the fragment. currentTheme is shared state: the lazy theme properties write a code when first
 * read, and shouldRestartActivityToApplyUpdatedTheme recomputes that code from current preferences
 * to compare. The observer added in onCreate is removed in onDestroy.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.add
import androidx.fragment.app.commit
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues.DarkThemeVariant
import com.meltavex.android.data.preference.PreferenceValues.ThemeMode
import com.meltavex.android.databinding.MessagesActivityBinding
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.util.NotificationCenter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.aviran.cookiebar2.CookieBar
import uy.kohesive.injekt.injectLazy
import java.util.concurrent.CancellationException

class ChatActivity : AppCompatActivity(), NotificationCenter.NotificationCenterDelegate {
    val preferences: PreferenceHelper by injectLazy()
    lateinit var binding: MessagesActivityBinding
    /**
     * Theme code: 0 light, 1 gray, 2 AMOLED, 3 dark blue; it is set only as a side effect of the
     * first read of darkTheme or lightTheme.
     */
    var currentTheme: Int = 0
    companion object {
        /**
         * The extra keys differ from some parameter names: userId goes under "recipient_id" and
         * userFullName under "arg_title".
         */
        fun newIntent(
            context: Context,
            conversation_id: Long,
            userId: Long,
            userFullName: String,
            imageUrl: String,
            verified: Boolean,
            userHandle: String,
            fromDialogs: Boolean = false,
            online: Boolean = false
        ): Intent {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("conversation_id", conversation_id)
            intent.putExtra("recipient_id", userId)
            intent.putExtra("img", imageUrl)
            intent.putExtra("user_handle", userHandle)
            intent.putExtra("arg_title", userFullName)
            intent.putExtra("verified", verified)
            intent.putExtra("from_dialogs", fromDialogs)
            intent.putExtra("online", online)
            return intent
        }
    }
    /**
     * Computed once per instance, so a later preference change does not alter it; any variant
     * other than GRAY or AMOLED falls through to dark blue with code 3.
     */
    private val darkTheme: Int by lazy {
        val darkTheme = preferences.themeDark().get()
        when (darkTheme) {
            DarkThemeVariant.GRAY -> {
                currentTheme = 1
                R.style.Theme_Anime_DarkGray
            }
            DarkThemeVariant.AMOLED -> {
                currentTheme = 2
                R.style.Theme_Anime_Amoled
            }
            else -> {
                currentTheme = 3
                R.style.Theme_Anime_DarkBlue
            }
        }

    }
    private val lightTheme: Int by lazy {
        currentTheme = 0
        R.style.Theme_Anime_Light
    }

    /**
     * Only forceLogout is handled; any other id is ignored.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.forceLogout -> {
                logcat { "NotificationCenter.forceLogout" }
                // Redirects the user to WelcomeActivity in a fresh task.
                val intent = Intent(this, WelcomeActivity::class.java)
                // CLEAR_TASK works only together with NEW_TASK; the two are separate bits, so
                // adding them gives the same value as or-ing them.
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }
    }


    /**
     * DARK is always dark, SYSTEM follows the night bit of the current configuration, and every
     * other mode gives false.
     */
    fun isDarkMode(): Boolean {
        val themeMode = preferences.themeMode().get()
        return themeMode == ThemeMode.DARK || (
            themeMode == ThemeMode.SYSTEM && resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and inflation so the views pick it up.
        setTheme(if(isDarkMode()) darkTheme else lightTheme)
        preferences.setDarkTheme(isDarkMode())
        super.onCreate(savedInstanceState)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.forceLogout)
        binding = MessagesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add<ChatFragment>(R.id.fragment_container_view, args = intent.extras)
            }
        }

        // The preference is read only at creation, so toggling it takes effect after the activity
        // is recreated.
        if (preferences.internalMessageNotifications().get()) {
            lifecycleScope.launch {
                try {
                    // flowWithLifecycle pauses collection below STARTED, and null emissions are
                    // dropped.
                    App.chatInternalNotificationFlow.flowWithLifecycle(lifecycle).filterNotNull()
                        .collect(MessageCollector)
                } catch (e: Exception) {
                    logcat(LogPriority.ERROR) { e.asLog() }
                    // Cancellation is rethrown so lifecycle cancellation propagates; any other
                    // error is logged and ends collection.
                    if (e is CancellationException) {
                        throw e
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CookieBar.dismiss(this)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.forceLogout)
    }

    fun setUpToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Example: created in AMOLED (2), user switches to GRAY, so updated is 1 and the result is
     * true; in light mode both are 0, giving false.
     */
    fun shouldRestartActivityToApplyUpdatedTheme(): Boolean {
        val darkTheme = preferences.themeDark().get()
        val updatedTheme = when {
            isDarkMode() -> {
                when (darkTheme) {
                    DarkThemeVariant.GRAY -> 1
                    DarkThemeVariant.AMOLED -> 2
                    else -> 3
                }
            }
            else -> 0
        }
        return updatedTheme != currentTheme
    }
}
