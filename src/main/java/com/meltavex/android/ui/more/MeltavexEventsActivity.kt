/*
 * Hosts MeltavexEventsFragment under a fixed title and adds a toolbar bell that toggles the user's
 * event notification setting. The bell's icon reflects user_settings.event_notification in the
 * stored profile, where only the exact string "Yes" counts as on. A tap flips the icon at once,
 * sends the new value to the server, saves the returned profile, and then subscribes to or
 * unsubscribes from the events topic through FireBaseUtil.
 */
package com.meltavex.android.ui.more

import android.content.res.ColorStateList
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.MenuItemCompat
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.firebase.FireBaseUtil
import com.meltavex.android.model.user.ProfileResponse
import com.meltavex.android.ui.base.activity.NavigationActivity
import com.meltavex.android.util.lang.launchUI
import com.meltavex.android.util.lang.toYesNo
import io.wax911.support.getColorFromAttr
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class MeltavexEventsActivity : NavigationActivity<MeltavexEventsFragment>() {

    /**
     * Built on first use, which happens only when the bell is tapped.
     */
    private val service: UserEndpoint by lazy {
        RetroFactory.getInstance(this@MeltavexEventsActivity).createService(UserEndpoint::class.java)
    }

    override fun getTitleString(): String {
        return "الفعاليات"
    }

    override fun body(): MeltavexEventsFragment {
        return MeltavexEventsFragment()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Return true to display menu
        val item = menu.add(0, 0, 0, "تنبيه")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)

        // A null user_settings or any value other than "Yes" shows the outline bell.
        if (preferences.profileUser().get().user_settings?.event_notification == "Yes") {
            item.setIcon(R.drawable.bell_ring)
        } else {
            item.setIcon(R.drawable.bell_outline)
        }

        MenuItemCompat.setIconTintList(
            item, ColorStateList.valueOf(
                getColorFromAttr(R.attr.toolbarIconColor)
            )
        )
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 0) {
            // notify is the requested new state, the opposite of the stored one: a stored "Yes"
            // gives false, while a stored null or "No" gives true.
            val notify = preferences.profileUser().get().user_settings?.event_notification != "Yes"
            if (notify) {
                // The icon changes before the request finishes, so the toolbar shows the new state
                // while the call runs.
                item.setIcon(R.drawable.bell_ring)
            } else {
                item.setIcon(R.drawable.bell_outline)
            }
            launchUI {
                try {
                    val response = service.updateUserSettings(
                        buildJsonObject {
                            put("event_notification", notify.toYesNo())
                        }.toString()
                    ) as ProfileResponse
                    // The stored profile is replaced with the server's copy, so later checks here
                    // and in onCreateOptionsMenu read the confirmed value.
                    preferences.profileUser().set(response.data)
                    // The topic subscription changes only after a successful update, keeping push
                    // delivery in step with the saved setting.
                    if (notify) FireBaseUtil.subscribeToMeltavexEvent()
                    else FireBaseUtil.unsubscribeToMeltavexEvent()
                } catch (e: Exception) {
                    // Failures, including a response that is not a ProfileResponse, are
                    // logged and the icon is restored to the stored state.
                    logcat(LogPriority.ERROR) { e.asLog() }
                    if (preferences.profileUser().get().user_settings?.event_notification == "Yes") {
                        item.setIcon(R.drawable.bell_ring)
                    } else {
                        item.setIcon(R.drawable.bell_outline)
                    }
                }
            }
        }
        // Every item, the bell included, also goes to the base class, whose result is returned.
        return super.onOptionsItemSelected(item)
    }
}
