/*
 * Holds one news row and fills it from a NewsModel with its title, formatted date and an image
 * loaded through Glide, while hiding the description and series title. Instances come only from
 * create, which inflates the row layout against its parent.
 */
package com.meltavex.android.ui.news

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.NewsItemBinding
import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.util.lang.TimeUtil

class NewsHolder private constructor(val binding: NewsItemBinding)
  : RecyclerView.ViewHolder(binding.root) {

  fun bind(news: NewsModel) {
    binding.newsTitle.text = news.news_title
    binding.newsDescription.isGone = true
    binding.seriesTitle.isGone = true
    binding.newsDate.text = TimeUtil.formatTime(news.created_at)

    // Clearing first cancels any pending load left from the row's previous item, so a recycled
    // view does not show a stale image.
    GlideApp.with(itemView.context)
      .clear(binding.newsImage)

    GlideApp.with(itemView.context)
      .load(news.news_image_url)
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
      .placeholder(android.R.color.transparent)
      .into(binding.newsImage)
  }

  companion object {
    fun create(parent: ViewGroup): NewsHolder {
      val inflater = LayoutInflater.from(parent.context)
      // attachToRoot is false because RecyclerView attaches the row itself.
      val binding = NewsItemBinding.inflate(inflater, parent, false)
      return NewsHolder(binding)
    }
  }

}
