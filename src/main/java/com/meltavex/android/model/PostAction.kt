/*
 * Closed set of three singleton post actions, so when checks over them can be exhaustive.
 */
package com.meltavex.android.model

sealed class PostAction: NotificationAction() {
    object ToPostDetails : PostAction()
    object ToPostComments: PostAction()
    object ToPostReplies: PostAction()
}
