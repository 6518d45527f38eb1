package com.meltavex.android.ui.paging

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.databinding.LoadStateViewBinding

/**
 * The footer of a paged list: a spinner while the next page loads, and a retry button, which
 * calls [retry], when that load failed.
 */
class LoadingAdapter(private val retry: () -> Unit) : LoadStateAdapter<LoadingAdapter.Holder>() {

    class Holder(val binding: LoadStateViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): Holder {
        val binding = LoadStateViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.loadStateRetry.setOnClickListener { retry() }
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        holder.binding.progressBar.isVisible = loadState is LoadState.Loading
        holder.binding.loadStateRetry.isVisible = loadState is LoadState.Error
    }
}
