/*
 * Returns the wrapped fragment itself, for APIs that take a fragment-producing lambda.
 */
package com.meltavex.android.ui.anime_list

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment:Fragment):()->Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
