/*
 * Wraps one Fragment as a function that returns that same instance on each call.
 */
package com.meltavex.android.ui.post.feed

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
