/*
 * Function object that returns the fragment it was constructed with on every call.
 */
package com.meltavex.android.ui.comment

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
