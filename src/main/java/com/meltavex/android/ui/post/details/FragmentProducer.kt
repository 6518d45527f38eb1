/*
 * Wraps one fragment and returns that same instance every time it is invoked.
 */
package com.meltavex.android.ui.post.details

import androidx.fragment.app.Fragment

class FragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
