/*
 * Each row's name and picture are rebound from the list position on every bind, with the picture
 * load tied to the row's view. The touch listener is set anew on each bind, so a recycled row
 * opens the link of the service it now shows and not the one it showed before.
 */
package com.meltavex.android.ui.anime.info

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.StreamingCellBinding
import com.meltavex.android.model.media.WatchingService
import com.meltavex.android.util.system.openInBrowser

/** The title page's "Where to watch" list: each service's picture beside its name; a touch opens its streaming_url. */
class StreamingServiceAdapter(private val services: List<WatchingService>) : RecyclerView.Adapter<StreamingServiceAdapter.Holder>() {

    class Holder(val binding: StreamingCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = services.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(StreamingCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val service = services[position]
        holder.binding.name.text = service.name
        // The request is bound to the row view, so a recycled row's new load replaces the earlier
        // one.
        GlideApp.with(holder.itemView).load(service.image).into(holder.binding.image)
        holder.itemView.setOnClickListener { it.context.openInBrowser(service.streaming_url) }
    }
}
