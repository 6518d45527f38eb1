/*
 * Wraps one fixed fragment as a no-argument function that returns that same fragment on every
 * call.
 */
package com.meltavex.android.ui.character

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
