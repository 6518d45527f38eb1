/*
 * Shared setup for the profile tests. signInAs writes the user's tokens, the signed-in flag and
 * the stored profile into the app's preferences. It then clears follows and blocks and sets every
 * user's follow counts to zero, so each test starts from an empty graph and can seed its own rows
 * into the returned backend. row builds a JsonObject table row from field/value pairs.
 */
package com.meltavex.android.ui.profile

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.backend.Backend
import com.meltavex.android.backend.profile
import com.meltavex.android.backend.user
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.user.ProfileData
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/** Signs the app in as a seed user of the backend stand-in, with an empty social graph. */
internal fun signInAs(userId: Long): Backend {
    val backend = Backend.forApp
    val prefs = Injekt.get<PreferenceHelper>()
    // The issued tokens are stored as their JSON text, which other tests parse back with Gson.
    prefs.authWebTokken = backend.issueTokens(userId).toString()
    prefs.authenticated().set(true)
    // The stored profile is built from the backend's own profile JSON for the user.
    prefs.profileUser().set(Gson().fromJson(backend.profile(backend.user(userId)), ProfileData::class.java))
    backend.table("follows").clear()
    backend.table("blocks").clear()
    // The counts are zeroed along with the cleared tables, so one added follow shows as "1".
    backend.table("users").forEach {
        it.addProperty("user_followers_count", 0)
        it.addProperty("user_followings_count", 0)
    }
    return backend
}

internal fun row(vararg fields: Pair<String, Any>) = JsonObject().apply {
    // Numbers stay JSON numbers so readers can call asLong or asInt. Any other value is stored as
    // its toString text, so true becomes "true".
    fields.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v.toString()) }
}

