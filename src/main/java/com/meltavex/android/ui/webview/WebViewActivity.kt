/*
 * Builds intents that open the shared web view screen on the server's editor page for a title, one
 * for anime and one for manga, with malId as the last path segment of the url.
 */
package com.meltavex.android.ui.webview

import android.content.Context
import android.content.Intent
import com.meltavex.android.Constants

/**
 * The web editor of a title's information, opened from the title page.
 */
class WebViewActivity : GeneralWebViewActivity() {
    companion object {
        fun intentEditor(context: Context, malId: Long): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, "${Constants.baseUrl}anime-social/editor/anime/$malId")

        fun intentMangaEditor(context: Context, malId: Long): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, "${Constants.baseUrl}anime-social/editor/manga/$malId")
    }
}
