package com.meltavex.android.ui.home

import androidx.fragment.app.Fragment

/**
 * Supplies the fragment that owns the view models.
 */
class OwnerFragmentProvider(private val ownerFragment: Fragment) : () -> Fragment {
    /**
     * Always returns the fragment given at construction, never a new one.
     */
    override fun invoke(): Fragment = ownerFragment
}
