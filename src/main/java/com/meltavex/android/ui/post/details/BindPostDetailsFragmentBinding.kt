/*
 * Function object that turns a root View into its PostDetailsFragmentBinding through the generated
 * bind call.
 */
package com.meltavex.android.ui.post.details

import android.view.View
import com.meltavex.android.databinding.PostDetailsFragmentBinding

private object BindPostDetailsFragmentBinding : (View) -> PostDetailsFragmentBinding {
    override fun invoke(p1: View): PostDetailsFragmentBinding = PostDetailsFragmentBinding.bind(p1)
}
