/*
 * Starts a search screen for a poll choice, choosing anime, manga or character search by
 * searchType and launching it for a result. The request code is lowered by one before launch, so
 * the result handler has to match requestCode - 1.
 */
package com.meltavex.android.ui.post.create

import android.content.Intent
import android.view.View

import com.meltavex.android.ui.character.CharacterSearchActivity
import com.meltavex.android.ui.search.SearchActivity

class PollChoiceSearchClickListener(
    val activity: CreatePostActivity,
    val searchType: Int,
    val requestCode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Only 0, 1 and 2 are handled; any other searchType makes the click do nothing.
        if (searchType == 0) {
            val intent = Intent(activity, SearchActivity::class.java)
            intent.putExtra("only_anime_tab", true)
            intent.putExtra("anime_type", "TV")
            intent.putExtra("arg_apply_filter", true)
            intent.putExtra("arg_model_key", "SEARCH_RESULT_ORIGINAL")
            activity.startActivityForResult(intent, requestCode - 1)
        } else if (searchType == 1) {
            val intent2 = Intent(activity, SearchActivity::class.java)
            intent2.putExtra("only_manga_tab", true)
            intent2.putExtra("arg_apply_filter", true)
            intent2.putExtra("arg_model_key", "manga_search_result")
            activity.startActivityForResult(intent2, requestCode - 1)
        } else if (searchType == 2) {
            // Character search gets only the model key, with no tab or apply-filter extras.
            val intent3 = Intent(activity, CharacterSearchActivity::class.java)
            intent3.putExtra("arg_model_key", "SEARCH_RESULT_RECOMMENDED")
            activity.startActivityForResult(intent3, requestCode - 1)
        }
    }
}
