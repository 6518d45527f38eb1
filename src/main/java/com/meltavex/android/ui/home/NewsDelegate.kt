/*
 * Forwards a news item tap to the home fragment, which opens its details.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.widget.epoxy.NewsCell

/**
 *
 * For [NewsCell.NewsCellDelegate].
 */
class NewsDelegate(private val fragment: HomeFragment) : NewsCell.NewsCellDelegate {

    /**
     * The whole NewsModel goes to the fragment.
     */
    override fun didPressItem(news: NewsModel) = fragment.openNewsDetails(news)

}
