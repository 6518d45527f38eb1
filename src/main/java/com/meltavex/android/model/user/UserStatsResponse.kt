/*
 * Holds the user statistics that arrive wrapped under a data field.
 */
package com.meltavex.android.model.user

data class UserStatsResponse( val `data`: UserStatsResult)
