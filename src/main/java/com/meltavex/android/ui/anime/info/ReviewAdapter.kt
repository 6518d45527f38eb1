package com.meltavex.android.ui.anime.info

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.meltavex.android.R
import com.meltavex.android.model.review.Review

import io.wax911.support.getCompatColor

/**
 * Basic [ListAdapter] class used to preset data to the view or [RecyclerView]
 * for the [Review] model
 *
 * @param fragment Reference to the calling or target [SeriesFragment] reference
 */

class ReviewAdapter
constructor(fragment: SeriesFragment, val delegate: ReviewHolderDelegate) :
        ListAdapter<Review, ReviewHolder>(DiffCallback()) {

    // Colors are resolved once here. requireContext throws if the fragment is not attached when
    // the adapter is built.
    val activeColor = fragment.requireContext().getCompatColor(R.color.yt_material_blue_500)
    val passiveColor = fragment.requireContext().getCompatColor(R.color.yt_grey3)

    /**
     * Implementation design to facilitate whether the current data we are
     * viewing changed, use cases for this type of implementation design is to
     * when we are updating likes to a certain review item.
     */
    class DiffCallback : DiffUtil.ItemCallback<Review>() {

        override fun areItemsTheSame(oldItem: Review, newItem: Review): Boolean {
            // A review's identity is its review_id, which drives move and insert detection.
            return oldItem.review_id == newItem.review_id
        }

        override fun areContentsTheSame(oldItem: Review, newItem: Review): Boolean {
            // The whole review is compared, so a change to any field of a review with the same id
            // is rebound.
            return oldItem == newItem
        }
    }

    interface ReviewHolderDelegate {
        fun onReviewClick(review: Review)
    }

    /**
     * Called after creating the [holder] instance, so declared methods
     * here can bind data to your views, in this case a [Review] which is
     * reestablished by creating an object from the [position]
     */
    override fun onBindViewHolder(holder: ReviewHolder, position: Int) {
        // A null item skips binding, so the holder keeps whatever it showed before.
        val item = getItem(position) ?: return
        holder.bind(item)
    }

    /**
     * Called when [RecyclerView] needs a new [ReviewHolder] of the given type to represent
     * an item. This new ViewHolder should be constructed with a new View that can represent
     * the items of the given type. You can either create a new View manually or inflate it
     * from an XML layout file.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.review_item, parent, false)

        return ReviewHolder(view, this)
    }
}
