/*
 * Binds one searched user to a follow-item row: the name with a verified badge when the user is
 * verified, the handle, and a circular avatar loaded through Glide. The holder keeps the bound
 * user so that a tap on the row can forward it to the adapter's click callback. The follow
 * controls and bio are hidden once at creation, and bind never shows them.
 */
package com.meltavex.android.ui.search.account

import android.view.View.GONE

import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.FollowItemBinding
import com.meltavex.android.model.follow.SearchUserItem
import com.meltavex.android.model.follow.isVerified
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDp
import com.meltavex.android.widget.CombinedDrawable

class AccountSearchHolder(private val binding: FollowItemBinding, val adapter: AccountSearchAdapter) :
    RecyclerView.ViewHolder(binding.root) {

    private var currentModel: SearchUserItem? = null

    /**
     * Built on first use and reused by later binds, sized to 11dp square.
     */
    private val verifyDrawable: CombinedDrawable by lazy {
        CombinedDrawable(Theme.dialogs_verifiedDrawable, Theme.dialogs_verifiedCheckDrawable).also {
            it.setCustomSize(getDp(11.0f), getDp(11.0f))
        }
    }

    init {
        itemView.setOnClickListener { onAccountClick(this) }
        binding.actionLayout.isGone=true
        binding.bio.visibility= GONE
    }

    fun bind(model: SearchUserItem) {
        currentModel=model
        binding.fullName.text=model.user_full_name
        if(model.isVerified){
            binding.fullName.setCompoundDrawablesWithIntrinsicBounds(null,null,verifyDrawable,null)
        }else{
            // Holders are recycled, so a row that last showed a verified user would keep its badge
            // without this.
            binding.fullName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        }
        binding.username.text="@"+model.username
        binding.isFollowingYou.visibility=GONE
        // Cancels any load still pending for a previous user, so it cannot land on this recycled
        // view.
        GlideApp.with(itemView.context).clear(binding.userImage)
        GlideApp.with(itemView.context).load(model.user_image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().circleCrop()
                .placeholder(R.drawable.user).error(R.drawable.user).into(binding.userImage)
    }

    companion object {
        /** A tap on the row hands its user to the adapter. */
        fun onAccountClick(holder: AccountSearchHolder) {
            // Before the first bind currentModel is null, and the tap does nothing.
            holder.currentModel?.let { holder.adapter.onItemClick(it) }
        }
    }
}
