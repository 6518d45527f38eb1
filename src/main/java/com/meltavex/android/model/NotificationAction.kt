/*
 * Empty sealed root for notification actions; its direct subclasses must share this package and
 * module.
 */
package com.meltavex.android.model

sealed class NotificationAction {
}
