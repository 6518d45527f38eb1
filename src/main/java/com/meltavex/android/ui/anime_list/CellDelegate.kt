/*
 * Turns taps and long presses on AnimeListFragment cells into actions. A tap on an anime toggles
 * selection while an action mode is open. Otherwise a tap records search picks as recent, then
 * either sends the item back to the calling activity in recommendation-creation flow or opens
 * SeriesActivity. A long press on an anime toggles selection, and a long press on a manga asks for
 * confirmation before removal.
 */
package com.meltavex.android.ui.anime_list

import android.app.Activity
import android.content.Intent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.comment.PostDialogClickListener

class CellDelegate(
    private val adapter: AnimeListFragment.ListAdapter,
    private val cell: AnimeListFragment.AnimeCell,
    private val fragment: AnimeListFragment
) :
    AnimeListFragment.AnimeCell.AnimeCellDelegate {
    override fun didPressAnime(anime: Series) {
        // While an action mode is open, a tap only toggles selection and neither records recent
        // nor navigates.
        if (adapter.actionMode != null) {
            adapter.addOrRemoveSelectedAnime(anime, cell)
        } else {
            if (fragment.viewModel.screenMode == AnimeListScreenMode.ANIME_SEARCH) {
                fragment.viewModel.addToRecent(anime)
            }
            when {
                fragment.fromRecommendationCreation -> {
                    // A result key and an attached activity are both required; if either is null,
                    // the tap does nothing.
                    val key = fragment.resultActivityKey ?: return
                    val hostActivity = fragment.activity ?: return
                    val resultIntent = Intent()
                    resultIntent.putExtra(key, anime)
                    // The item travels as an extra under the caller's key before the activity
                    // closes.
                    hostActivity.setResult(Activity.RESULT_OK, resultIntent)
                    hostActivity.finish()
                }
                else -> {
                    val anime_intent =
                        SeriesActivity.animeIntent(adapter.context, anime.anime_id, anime.anime_name)
                    fragment.startActivity(anime_intent)
                }
            }
        }
    }

    /**
     * Unlike anime taps, manga taps ignore action mode.
     */
    override fun didPressManga(manga: MangaPagingItem) {
        if (fragment.viewModel.screenMode == AnimeListScreenMode.MANGA_SEARCH) {
            fragment.viewModel.addToRecent(manga)
        }
        when {
            fragment.fromRecommendationCreation -> {
                val key = fragment.resultActivityKey ?: return
                val hostActivity = fragment.activity ?: return
                val resultIntent = Intent()
                resultIntent.putExtra(key, manga)
                hostActivity.setResult(Activity.RESULT_OK, resultIntent)
                hostActivity.finish()
            }
            else -> {
                val manga_intent =
                    SeriesActivity.mangaIntent(adapter.context, manga.manga_id, manga.manga_name)
                fragment.startActivity(manga_intent)
            }
        }
    }

    override fun didLongPressAnime(anime: Series) {
        adapter.addOrRemoveSelectedAnime(anime, cell)
    }

    override fun didLongPressManga(manga: MangaPagingItem) {
        val builder = MaterialAlertDialogBuilder(fragment.requireActivity())
        builder.setMessage("هل انت متأكد من حذف المانجا؟")
        builder.setNegativeButton(R.string.Cancel, null)
        // The confirm button hands the manga to PostDialogClickListener with argument 1; Cancel
        // only dismisses the dialog.
        builder.setPositiveButton(R.string.remove, PostDialogClickListener(fragment, manga, 1))
            .show()
    }
}
