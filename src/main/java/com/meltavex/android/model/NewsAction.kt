/*
 * Exactly two singleton news actions, ToNewsComments and ToNewsReplies, extend the empty
 * NotificationAction root.
 */
package com.meltavex.android.model

sealed class NewsAction : NotificationAction() {
    object ToNewsComments : NewsAction()
    object ToNewsReplies : NewsAction()
}
