/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.meltavex.android.ui.comment

import androidx.fragment.app.Fragment


class FragmentProvider(private val fragment: Fragment): Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }
}
