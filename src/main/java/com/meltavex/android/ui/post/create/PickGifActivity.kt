/*
 * Shows a two-column grid of GIF thumbnails drawn from viewModel.searchResult, the one list that
 * holds both recent picks and search results. The view model's data LiveData reports a (count,
 * start) pair for each change. A start of -1 means the recent picks were reloaded; any other start
 * is where a newly loaded page was appended. Scrolling near the end asks for the next page with
 * the query and offset kept in the view model. A tap records the GIF through insertGifItem and
 * returns it with RESULT_OK.
 */
package com.meltavex.android.ui.post.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.PickGifActivityBinding
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.widget.RecyclerListView

/**
 * Searches GIFs and hands the picked one back under "data"; before a search it shows the GIFs
 * picked before, which "clear all" forgets.
 */
class PickGifActivity : BaseActivity<PickGifActivityBinding>() {

    /**
     * Scoped to this activity through viewModels(), so the list and the paging state survive a
     * configuration change.
     */
    val viewModel: PickGifViewModel by viewModels()
    /**
     * Set in onCreate; the list view is built in code rather than taken from the binding.
     */
    private lateinit var listView: RecyclerListView
    private val listAdapter = GifAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PickGifActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(binding.searchToolbar)

        // The same manager is read by the scroll listener to find the last visible item.
        val layoutManager = GridLayoutManager(this, 2)
        listView = RecyclerListView(this).apply {
            this.layoutManager = layoutManager
            adapter = listAdapter
            setOnItemClickListener { _, position -> onGifPicked(position) }
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The next page is asked for when the last rows come into view.
                    if (!viewModel.searching && !viewModel.imageSearchEndReached &&
                        layoutManager.findLastVisibleItemPosition() >= listAdapter.itemCount - 4
                    ) {
                        // With 20 items, a last visible position of 16 meets 16 >= 20 - 4 and asks
                        // for the next page. No request goes out while searching or
                        // imageSearchEndReached is set.
                        viewModel.searchImage(viewModel.query, viewModel.nextImagesSearchOffset)
                    }
                }
            })
        }
        // The list fills mainContent, which is added here in code.
        binding.mainContent.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Progress and error stay hidden until the data observer reports a state.
        binding.progress.visibility = View.GONE
        binding.errorView.visibility = View.GONE

        binding.searchQuery.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null or blank submit returns false, leaving the list and the SearchView as
                // they were.
                if (query.isNullOrBlank()) return false
                // Clearing searchResult also drops the recent picks shown before. The grid is
                // emptied at once, before any result arrives.
                viewModel.searchResult.clear()
                listAdapter.notifyDataSetChanged()
                binding.progress.visibility = View.VISIBLE
                viewModel.searchImage(query)
                return true
            }

            // Typing alone never searches; only a submit does.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })
        // Only sends the request; the clearRecentGifs observer updates the list when it succeeds.
        binding.recentSearchesClearAll.setOnClickListener { viewModel.clearRecentGifs() }

        // Progress is hidden on every emission and shown again in the else branch for states other
        // than Success and Error.
        viewModel.data.observe(this) { result ->
            binding.progress.visibility = View.GONE
            when (result) {
                is Result.Success -> {
                    val (count, start) = result.data
                    // -1 marks the recent picks, shown under their label until a search replaces them.
                    val recent = start == -1
                    // The label shows only for recent picks with at least one item, and the
                    // clear-all control copies its visibility.
                    binding.recentSearchesLabel.visibility = if (recent && count > 0) View.VISIBLE else View.GONE
                    binding.recentSearchesClearAll.visibility = binding.recentSearchesLabel.visibility
                    binding.errorView.visibility = View.GONE
                    // A page with start 20 and count 20 inserts adapter rows 20 to 39 without
                    // redrawing the rows above.
                    if (recent) listAdapter.notifyDataSetChanged() else listAdapter.notifyItemRangeInserted(start, count)
                }
                is Result.Error -> {
                    binding.errorView.visibility = View.VISIBLE
                    binding.errorView.showUnknownError()
                }
                else -> binding.progress.visibility = View.VISIBLE
            }
        }
        // Only a Success changes anything; a failed clear leaves the list and the label as they
        // are.
        viewModel.clearRecentGifs.observe(this, EventObserver {
            if (it is Result.Success) {
                // Recent items are removed from the shared list before recentSearchesResult is
                // emptied. In the other order, removeAll would find nothing to remove.
                viewModel.searchResult.removeAll(viewModel.recentSearchesResult)
                viewModel.recentSearchesResult.clear()
                binding.recentSearchesLabel.visibility = View.GONE
                binding.recentSearchesClearAll.visibility = View.GONE
                listAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun onGifPicked(position: Int) {
        // getOrNull ignores a tap at a position no longer in the list, for example after it was
        // cleared.
        val item = viewModel.searchResult.getOrNull(position) ?: return
        viewModel.insertGifItem(item)
        // The GIF goes back under "data", which PostDetailsFragment reads as a GifItem for request
        // 334455.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", item))
        finish()
    }

    /**
     * Reads the view model directly, so the item count always follows searchResult. Every change
     * to that list must be followed by a notify call.
     */
    inner class GifAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder) = true

        /**
         * Counts recent picks and search results alike, because both live in the one list.
         */
        override fun getItemCount() = viewModel.searchResult.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            RecyclerListView.Holder(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each cell is 120 dp high and fills its column's width.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120.dpToPx)
            })

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            // An item with no media clears any pending load and the image, so a recycled cell does
            // not keep showing the previous GIF.
            val media = viewModel.searchResult[position].media.firstOrNull() ?: run {
                GlideApp.with(imageView).clear(imageView)
                imageView.setImageDrawable(null)
                return
            }
            // Loads the tinygif URL of the first media entry. DATA keeps the source bytes on disk.
            GlideApp.with(imageView).load(media.tinygif.url).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView)
        }
    }
}
