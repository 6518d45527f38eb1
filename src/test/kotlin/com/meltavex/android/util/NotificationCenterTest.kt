/*
 * Robolectric test of NotificationCenter's global instance. An observer receives only posts of the
 * id it registered, a post from a background thread reaches it once the main looper runs, and
 * nothing reaches it after removeObserver.
 */
package com.meltavex.android.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NotificationCenterTest {

    @Test
    fun observersHearTheirIdUntilTheyLeave() {
        val center = NotificationCenter.getGlobalInstance()
        val heard = mutableListOf<Pair<Int, List<Any?>>>()
        val observer = NotificationCenter.NotificationCenterDelegate { id, _, args -> heard.add(id to args.toList()) }
        center.addObserver(observer, NotificationCenter.removeConversation)

        // updatePost is not registered, so this post must not appear in heard.
        center.postNotificationName(NotificationCenter.removeConversation, 42L)
        center.postNotificationName(NotificationCenter.updatePost, 1)
        // A post from another thread reaches the observer on the main thread.
        Thread { center.postNotificationName(NotificationCenter.removeConversation, 43L) }.apply { start(); join() }
        // Runs the tasks queued on the main looper, which is where the post from the background
        // thread is delivered.
        ShadowLooper.idleMainLooper()
        center.removeObserver(observer, NotificationCenter.removeConversation)
        center.postNotificationName(NotificationCenter.removeConversation, 44L)

        // 44 is missing from the list because it was posted after the observer was removed.
        assertEquals(listOf(NotificationCenter.removeConversation to listOf<Any?>(42L),
            NotificationCenter.removeConversation to listOf<Any?>(43L)), heard)
    }
}
