/*
 * Click handler that retries by requesting the post details again from the view model.
 */
package com.meltavex.android.ui.post.details

import android.view.View

internal class RetryClickListener(
    private val fragment: PostDetailsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.getPostDetails()
    }

}
