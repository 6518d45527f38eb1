/*
 * Stateless singleton that turns an already inflated profile fragment view into its generated view
 * binding through bind.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.databinding.PeopleProfileFragmentBinding

internal object PeopleProfileBinder : (View) -> PeopleProfileFragmentBinding {
    override fun invoke(view: View): PeopleProfileFragmentBinding = PeopleProfileFragmentBinding.bind(view)
}
