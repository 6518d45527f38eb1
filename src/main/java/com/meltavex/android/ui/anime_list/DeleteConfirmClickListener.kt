/*
 * A dialog button handler that removes every selected anime through the view model, passing the
 * IDs as one comma-separated string (IDs 3 and 7 become "3,7"). It then calls
 * adapter.hideActionMode.
 */
package com.meltavex.android.ui.anime_list

import android.content.DialogInterface

class DeleteConfirmClickListener(
    private val fragment: AnimeListFragment,
    private val adapter: AnimeListFragment.ListAdapter
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.viewModel.removeAnimes(
            animeIds = fragment.viewModel.selectedAnimeIds.joinToString(separator = ",")
        )
        adapter.hideActionMode()
    }
}
