/*
 * Wraps a fragment as a function that returns that same fragment.
 */
package com.meltavex.android.ui.message

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
