/*
 * Gift sheet that posts coinsToSend as a comment gift; a null message becomes empty and
 * flowerAmount is ignored.
 */
package com.meltavex.android.ui.post.details

import android.content.Context
import com.meltavex.android.ui.anime.characters.details.SentFlowersSheet

internal class SendStarsSheet(
    private val fragment: PostDetailsFragment,
    context: Context
) : SentFlowersSheet(context, 1) {
    override fun onSend(message: String?, flowerAmount: Int, coinsToSend: Int) {
        fragment.viewModel.addCommentCoinsGift(message.orEmpty(), coinsToSend)
    }
}
