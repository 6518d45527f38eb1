/*
 * Chooses and applies the activity theme from saved preferences and the system night mode, and
 * records which variant is active so a later check can tell whether the preferences have changed.
 * It also watches the global forced-logout notification and opens the welcome screen in a fresh
 * task. onCreate sets the theme before calling super, then registers the observer, and onDestroy
 * unregisters it.
 */
package com.meltavex.android.ui.base.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues.DarkThemeVariant.AMOLED
import com.meltavex.android.data.preference.PreferenceValues.DarkThemeVariant.GRAY
import com.meltavex.android.data.preference.PreferenceValues.ThemeMode
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.util.NotificationCenter
import androidx.lifecycle.lifecycleScope
import logcat.logcat
import uy.kohesive.injekt.injectLazy

abstract class BaseActivityBareBone : AppCompatActivity(),NotificationCenter.NotificationCenterDelegate{

    val preferences : PreferenceHelper by injectLazy()

    // 0 = light, 1 = dark gray, 2 = amoled, 3 = dark blue
    var currentTheme : Int = 0

    /**
     * Resolved at most once per instance, and reading it also sets currentTheme to the matching
     * code, so currentTheme stays 0 until onCreate reads one of the two lazies.
     */
    private val darkTheme by lazy {
        when (preferences.themeDark().get()) {
            GRAY -> {
                currentTheme = 1
                R.style.Theme_Anime_DarkGray
            }
            AMOLED -> {
                currentTheme = 2
                R.style.Theme_Anime_Amoled
            }
            else -> {
                currentTheme = 3
                R.style.Theme_Anime_DarkBlue
            }
        }
    }

    /**
     * Reading this lazy resets currentTheme to 0, the same side effect as darkTheme.
     */
    private val lightTheme by lazy {
        currentTheme = 0
        R.style.Theme_Anime_Light
    }

    /**
     * Final, so subclasses cannot change logout handling; NEW_TASK with CLEAR_TASK removes every
     * activity in the task, so Back cannot return to logged-in screens.
     */
    final override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.forceLogout){
            logcat {
                "NotificationCenter.forceLogout"
            }
            val intent = Intent(this,WelcomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
        }
    }

    fun getScope(): LifecycleCoroutineScope = lifecycleScope

    /**
     * Compares the code recorded in onCreate with the one the current preferences yield; for
     * example, an activity created with GRAY (1) after the user picks AMOLED (2) gives 2 != 1, so
     * it returns true.
     */
    fun shouldRestartActivityToApplyUpdatedTheme(): Boolean {
        val selectedDarkTheme = preferences.themeDark().get()

        val selectedTheme = when {
            isDarkMode() -> {
                when (selectedDarkTheme) {
                    GRAY -> 1
                    AMOLED -> 2
                    else -> 3
                }
            }
            else -> 0
        }

        return selectedTheme != currentTheme
    }

    /**
     * The DARK preference forces dark mode, SYSTEM follows the configuration's night bit, and any
     * other mode gives light.
     */
    fun isDarkMode(): Boolean {
        val isSystemInDarkMode = (resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val themeMode = preferences.themeMode().get()
        return (themeMode == ThemeMode.SYSTEM && isSystemInDarkMode) || themeMode == ThemeMode.DARK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views inflated afterwards use it.
        if(isDarkMode()) {
            setTheme(darkTheme)
        }
        else {
            setTheme(lightTheme)
        }
        preferences.setDarkTheme(isDarkMode())
        super.onCreate(savedInstanceState)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.forceLogout)
    }

    /**
     * Final; removing the observer pairs with the registration in onCreate, so the global
     * notification center does not keep a destroyed activity.
     */
    final override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.forceLogout)
    }
}
