/*
 * Gives both profile types the same three status checks on their raw fields.
 */
package com.meltavex.android.model.user

fun ProfileUserData.isContributor(): Boolean = title != null

/**
 * Only the value 1 counts as verified.
 */
fun ProfileUserData.isVerified(): Boolean = verified == 1

/**
 * Only an exact, case-sensitive "Yes" counts.
 */
fun ProfileUserData.isPremium(): Boolean = subscribed_premium == "Yes"

fun ProfileData.isContributor(): Boolean = title != null

fun ProfileData.isVerified(): Boolean = verified == 1

fun ProfileData.isPremium(): Boolean = subscribed_premium == "Yes"
