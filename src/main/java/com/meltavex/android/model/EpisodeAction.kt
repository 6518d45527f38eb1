/*
 * Gives the two episode notification targets: the comments screen and the replies screen.
 */
package com.meltavex.android.model

sealed class EpisodeAction: NotificationAction() {
    object ToEpisodeComments : EpisodeAction()
    object ToEpisodeReplies : EpisodeAction()
}
