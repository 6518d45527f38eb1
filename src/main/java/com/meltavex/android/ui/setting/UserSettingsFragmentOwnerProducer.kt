/*
 * Returns the wrapped fragment on every call, serving as an owner producer.
 */
package com.meltavex.android.ui.setting

import androidx.fragment.app.Fragment

class UserSettingsFragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return fragment
    }

}
