/*
 * Supplies the same constructor-given fragment as the owner on every call.
 */
package com.meltavex.android.ui.profile.people

import androidx.fragment.app.Fragment

class PeopleProfileOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
