/*
 * Runs on the main thread, and classId picks the work. Case 0 turns socket arguments whose first
 * element is a JSONArray of ids into a List<Long> and broadcasts it through the global
 * NotificationCenter. Any other id refreshes the list adapter of a CharacterListFragment.
 */
package com.meltavex.android

import com.meltavex.android.ui.character.CharacterListFragment
import com.meltavex.android.util.NotificationCenter
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import org.json.JSONArray

/* synthetic */ class AppCompanionExternalSyntheticLambda11(private val target: Any, private val classId: Int) : Runnable {
    override fun run() {
        when(classId){
            // 0: socket payload with the ids of online users
            0 -> {
                val args =(target as Array<*>)
                try {
                    // An empty argument array, a first argument that is not a JSONArray, or an
                    // entry that cannot be read as a long throws here or in the loop. The catch
                    // below only logs it, so no partial list is ever posted.
                    val idList = args[0] as JSONArray

                    App.Companion.logcat(LogPriority.DEBUG) { idList.toString() }
                    val list = mutableListOf<Long>()
                    for (index in 0 until idList.length()) {
                        // Ids keep their JSON order, so [3,7] becomes [3L, 7L].
                        list.add(idList.getLong(index))
                    }
                    NotificationCenter.getGlobalInstance().postNotificationName(
                        NotificationCenter.onlineUserList,
                        list
                    )
                } catch (e: Exception) {
                    App.Companion.logcat(LogPriority.ERROR) { e.asLog() }
                }
            }
            else -> {
                (target as CharacterListFragment).listAdapter?.notifyDataSetChanged()
            }
        }
    }
}
