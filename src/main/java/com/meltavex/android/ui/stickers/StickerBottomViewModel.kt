/*
 * Holds sticker tab state, including a history tab built asynchronously from stored sticker
 * history when the ViewModel is created. Callers reading stickerHistory right after construction
 * may still see null, because the load runs in viewModelScope.
 */
package com.meltavex.android.ui.stickers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.StickerDao
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.toStickerEntity
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class StickerBottomViewModel : ViewModel() {
    /**
     * Stays null until init finishes, and stays null for good if the history is empty or loading
     * fails.
     */
    var stickerHistory: StickerTab? = null
    val db: AppDatabase by injectLazy()
    /**
     * Starts empty; nothing in this class adds to it.
     */
    val tabs: MutableList<StickerTab> = ArrayList()

    /**
     * Re-reads db.sticker on every access instead of caching the DAO.
     */
    val stickersDao: StickerDao
        get() = db.sticker

    init {
        viewModelScope.launch {
            try {
                val stickerHistories = db.stickerHistory.getStickers()
                val list = ArrayList<StickerEntity>()
                stickerHistories.forEach {
                    list.add(it.toStickerEntity())
                }
                // The tab id comes from the first history entry, so an empty history throws
                // IndexOutOfBoundsException, which is caught and logged below.
                stickerHistory = StickerTab(list[0].sticker_collection_id, list)
            }catch (e: Exception) { logcat(LogPriority.ERROR) { e.asLog() } }

        }
    }
}
