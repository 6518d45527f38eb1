package com.meltavex.android.model.post

import com.meltavex.android.model.user.ProfileData

/**
 * Only the value 1 counts as verified.
 */
val ReactionUser.isVerified: Boolean get() = verified == 1

/**
 *  Maps every reaction not made by the owner to its user,
 *  filling in the reaction, whether the logged-in user follows them and whether they follow the
 *  logged-in user.
 */
fun ReactionResponse.toReactionList(owner: ProfileData): List<ReactionUser> {
    return with(this) {
        val reactionItems = data.data.filter { r -> r.user_id != owner.user_id }
        return reactionItems.map { rItem ->
            val followInfo = data.loggedin_user_follows?.find { rItem.user_id == it.user_id }
            // Throws if no user matches; returns the same mutated instance, not a copy.
            data.users.first { rItem.user_id == it.user_id }.apply {
                // Only an exact "Yes" marks the user as followed.
                following = followInfo?.you_following == "Yes"
                followsYou = followInfo?.follows_you == "Yes"
                reaction = rItem.reaction
            }
        }
    }
}
