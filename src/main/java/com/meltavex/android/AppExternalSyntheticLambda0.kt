/*
 * Runnable whose classId chooses both the target and the action. Case 0 runs the App startup task,
 * case 1 refreshes a PhotoSelectionSheet adapter, and any other value refreshes a sticker set view
 * adapter. The target must be of the matching class, or the cast throws.
 */
package com.meltavex.android

import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.stickers.StickerBottomSheet

class AppExternalSyntheticLambda0(
    private val target: Any,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> App.onCreateTask(target as App)
            1 -> {
                val sheet = (target as PhotoSelectionSheet)
                sheet.listAdapter.notifyDataSetChanged()
            }

            else -> {
                val setView = (target as StickerBottomSheet.StickersSetView)
                setView.listAdapter.notifyDataSetChanged()
            }
        }

    }
}
