/*
 * Routes a tapped announcement poster by its subtype: anime opens details, news opens the news
 * screen, a post opens the post screen, and a URL opens an in-app web view.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.epoxy.Announcement
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.webview.GeneralWebViewActivity
import com.meltavex.android.widget.epoxy.PosterHorizontalPagerListCell

/**
 *
 * For [PosterHorizontalPagerListCell.PosterHorizontalPagerListCellDelegate].
 */
class PosterDelegate(
    private val adapter: HomeFragment.ListAdapter,
    private val fragment: HomeFragment
) : PosterHorizontalPagerListCell.PosterHorizontalPagerListCellDelegate {

    /**
     * The when covers the four subtypes.
     */
    override fun didPressImage(model: Announcement) {
        when (model) {
            is Announcement.Anime -> fragment.openAnimeDetails(model)
            is Announcement.News -> fragment.startActivity(
                NewsDetailsActivity.newIntent(fragment.requireContext(), model.news_id)
            )
            is Announcement.Post -> fragment.startActivity(
                PostDetailsActivity.intentFullLoad(fragment.requireContext(), model.post_id, null)
            )
            is Announcement.Url -> {
                // A null URL ends the tap silently.
                val url = model.url ?: return
                // Only URLs containing the placeholder get the token and theme parameters.
                if ("@token@" in url) {
                    // Falls back to empty when webToken or its access_token is null.
                    val token = fragment.webToken?.access_token.orEmpty()
                    // Removes every occurrence of the placeholder. For example, "page@token@?a=1"
                    // becomes "page?a=1", which ends as "page?a=1&t=TOKEN&theme=dark".
                    val baseUrl = url.replace("@token@", "")
                    // The theme comes from the fragment's preferences at tap time.
                    val theme = if (!fragment.preferences.isDarkTheme()) "light" else "dark"
                    // Append the access token and the current theme as query parameters
                    val fullUrl = (if ("?" in baseUrl) "$baseUrl&t=$token" else "$baseUrl?&t=$token") +
                        "&theme=$theme"
                    // A base with no "?" becomes "page?&t=TOKEN&theme=light".
                    fragment.startActivity(GeneralWebViewActivity.newIntent(adapter.context, fullUrl))
                } else {
                    // URLs without the placeholder are opened unchanged.
                    fragment.startActivity(GeneralWebViewActivity.newIntent(adapter.context, url))
                }
            }
        }
    }

}
