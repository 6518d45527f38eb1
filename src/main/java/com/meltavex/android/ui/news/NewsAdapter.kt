/*
 * Feeds paged news into NewsHolder rows. DIFF lets the paging adapter match rows across page
 * updates.
 */
package com.meltavex.android.ui.news

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.meltavex.android.model.news.NewsModel

/**
 * The paged news list; a tap on a row hands its news to [onItemClick].
 */
class NewsAdapter(private val onItemClick: (NewsModel) -> Unit) :
    PagingDataAdapter<NewsModel, NewsHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewsHolder.create(parent)

    override fun onBindViewHolder(holder: NewsHolder, position: Int) {
        // getItem returns null for a placeholder that has not loaded yet, and such a row is left
        // unbound.
        val news = getItem(position) ?: return
        holder.bind(news)
        holder.itemView.setOnClickListener { onItemClick(news) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<NewsModel>() {
            // The same id means the same news item; == on the models then decides whether the row
            // is rebound.
            override fun areItemsTheSame(oldItem: NewsModel, newItem: NewsModel) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: NewsModel, newItem: NewsModel) = oldItem == newItem
        }
    }
}
