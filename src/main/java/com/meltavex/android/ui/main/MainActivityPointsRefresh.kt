/*
 * Refreshes the cached profile's points and coins from the user service and copies only those two
 * fields into the stored ProfileData.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.model.user.ProfileData

internal suspend fun MainActivity.updatePointsAndCoins() {
    // A failed request returns early and leaves the stored profile untouched.
    val response = try {
        userService.getPointsAndCoins()
    } catch (e: Exception) {
        return
    }
    // A failed read, a failed cast to ProfileData or a failed write is ignored as well.
    try {
        val data = response.data
        val profile = preferences.profileUser().get() as ProfileData
        preferences.profileUser().set(
            profile.copy(
                points = data.points,
                coins = data.coins
            )
        )
    } catch (e: Exception) {
        // A failed profile update is ignored
    }
}
