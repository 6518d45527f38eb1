package com.meltavex.android.ui.post.create

import android.view.View

class CreatePostActivityExternalSyntheticLambda15(
    val activity: CreatePostActivity,
    val i: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The new row's number is one past the current count, so rows are numbered from 1.
        activity.createChoiceRow(activity.binding.pollComposeCard.pollChoicesContainer.childCount + 1, i)
        // Hide the "add choice" row once the maximum of four choices is reached
        if (activity.binding.pollComposeCard.pollChoicesContainer.childCount == 4) {
            activity.binding.pollComposeCard.pollCardAddChoiceContainer.visibility = View.GONE
        }
    }
}
