/*
 * Shows a loading dialog while a sticker collection is fetched, then opens a bottom sheet with the
 * returned pack id and stickers, or toasts an error. Success carries a Pair whose first value, the
 * pack id, may be null.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.model.StickerEntity
import com.meltavex.android.ui.stickers.StickerCollectionViewerBottomSheet
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast

class CommentPostOpenStickerCollectionObserver(private val fragment: CommentPostFragment) :
    (Result<Pair<String?, List<StickerEntity>>>) -> Unit {

    override fun invoke(result: Result<Pair<String?, List<StickerEntity>>>) {
        when (result) {
            is Result.Loading -> {
                fragment.showLoadingDialog()
            }
            is Result.Success -> {
                fragment.dismissLoadingDialog()

                val (packId, stickers) = result.data
                // requireContext throws if the fragment is no longer attached to a context.
                StickerCollectionViewerBottomSheet(fragment.requireContext(), packId, stickers).show()
            }
            is Result.Error -> {
                fragment.dismissLoadingDialog()
                // The message comes from getBackendErrorMessageIfAvailable, parsed with the
                // fragment's Gson.
                val error = result.exception.getBackendErrorMessageIfAvailable(fragment.gson)
                fragment.activity?.toast(error)
            }
        }
    }
}
