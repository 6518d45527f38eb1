/*
 * Applies the user's saved light or dark theme before any view exists and records which of four
 * codes it used in currentTheme: 0 light, 1 gray, 2 amoled, 3 dark blue.
 * shouldRestartActivityToApplyUpdatedTheme later compares that code with the current preferences.
 * While the activity exists it listens on the global NotificationCenter for a forced logout. If
 * internal message notifications are on, it also shows each chat message from the app-wide flow as
 * a top banner while started.
 */
package com.meltavex.android.ui.base.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.util.NotificationCenter
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.aviran.cookiebar2.CookieBar
import uy.kohesive.injekt.injectLazy
import java.util.concurrent.CancellationException

/**
 * A base implementation for activities.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity(),NotificationCenter.NotificationCenterDelegate {

	/**
	 * Current theme of the activity.
	 */
	var currentTheme = 0

	/**
	 * The view binding for the activity.
	 */
	lateinit var binding: VB

	/**
	 * The preferences of the activity.
	 */
	val preferences: PreferenceHelper by injectLazy()

	/**
	 * Coroutine scope of the activity which can be used to launch coroutines.
	 */
	val scope: LifecycleCoroutineScope
		get() = lifecycleScope

	/**
	 * The dark theme variant selected by the user.
	 */
	private val darkTheme: Int by lazy {
		// Evaluated once, on its first read in onCreate, so this theme and the currentTheme code
		// it sets stay fixed for the instance even if the preference changes later.
		when (preferences.themeDark().get()) {
			PreferenceValues.DarkThemeVariant.GRAY -> {
				currentTheme = 1
				R.style.Theme_Anime_DarkGray
			}
			PreferenceValues.DarkThemeVariant.AMOLED -> {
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
	 * For light mode
	 */
	private val lightTheme: Int by lazy {
		// Sets the code to 0 as a side effect when light mode is picked.
		currentTheme = 0
		R.style.Theme_Anime_Light
	}

	private fun internalNotification(data: MessageData) {
		// Clears any banner still showing, so a new message replaces it instead of stacking.
		CookieBar.dismiss(this)
		CookieBar.build(this)
			.setCustomView(R.layout.internal_message_notification)
			.setCustomViewInitializer { view ->
				val avatar: ShapeableImageView = view.findViewById(R.id.avatar)
				val name: AppCompatTextView = view.findViewById(R.id.name)
				val message: AppCompatTextView = view.findViewById(R.id.message)

				// Cancels any pending load into the avatar view before the new load starts; the
				// default user drawable is shown if the load fails.
				GlideApp.with(view).clear(avatar)
				GlideApp.with(view).load(data.user_image_url)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
					.centerCrop()
					.circleCrop()
					.error(R.drawable.user)
					.into(avatar)
				name.text = data.user_full_name
				message.text = data.message_text
			}
			.setEnableAutoDismiss()
			.setSwipeToDismiss()
			.setTopPositionBelowActionBar()
			.setCookiePosition()
			.show()
	}

	final override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
		// Only the forced-logout id is handled; the new-task and clear-task flags remove every
		// activity in the task, this one included, so the welcome screen becomes the only one.
		if (id == NotificationCenter.forceLogout) {
			logcat(LogPriority.DEBUG) { "NotificationCenter.forceLogout" }
			startActivity(
				Intent(this, WelcomeActivity::class.java).apply {
					flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
				}
			)
		}
	}

	/**
	 * Whether dark mode is enabled by the preferences or, when following the system, by the system.
	 */
	val isDarkMode: Boolean
		get() {
			val themeMode = preferences.themeMode().get()
			// && binds tighter than ||, and the infix and binds tighter than ==, so this means
			// DARK, or SYSTEM with the night bits set; for example SYSTEM on a device in night
			// mode gives true.
			return themeMode == PreferenceValues.ThemeMode.DARK
					|| themeMode == PreferenceValues.ThemeMode.SYSTEM
					&& resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Set theme mode from preference before any view is created
		val cautiousTheme = if (isDarkMode) darkTheme else lightTheme
		// The theme must be set before super.onCreate so that views inflated there pick it up.
		setTheme(cautiousTheme)

		preferences.setDarkTheme(isDarkMode)
		super.onCreate(savedInstanceState)

		NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.forceLogout)

		if (preferences.internalMessageNotifications().get()) {
			lifecycleScope.launch {
				try {
					App.chatInternalNotificationFlow
						.flowWithLifecycle(lifecycle)
						.filterNotNull()
						.collect {
							internalNotification(it)
						}
				} catch (e: Exception) {
					logcat(LogPriority.ERROR) {
						var logMessage = ""
						if (logMessage.isNotBlank()) {
							logMessage += "\n"
						}
						logMessage + e.asLog()
					}
					// Cancellation is rethrown so the coroutine ends normally when the scope is
					// cancelled; any other failure is only logged and stops the collection.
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
		// Matches the addObserver call in onCreate so the global center drops this activity.
		NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.forceLogout)
	}

	/**
	 * Sets the Toolbar with the specified Toolbar.
	 */
	fun setUpToolbar(toolbar: Toolbar) {
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		toolbar.setNavigationOnClickListener { onBackPressed() }
	}

	/**
	 * Whether the activity has to be restarted to apply the chosen theme
	 */
	fun shouldRestartActivityToApplyUpdatedTheme(): Boolean {
		val darkThemeVariant = preferences.themeDark().get()
		// Recomputes the code with the same mapping as darkTheme and lightTheme but from current
		// preferences; for example, if AMOLED (2) was applied and the user now picks light mode,
		// this gives 0, so a restart is needed.
		val savedTheme = if (isDarkMode) {
			when (darkThemeVariant) {
				PreferenceValues.DarkThemeVariant.GRAY -> 1
				PreferenceValues.DarkThemeVariant.AMOLED -> 2
				else -> 3
			}
		} else {
			0
		}
		return savedTheme != currentTheme
	}

}
