package com.meltavex.android.util.view

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

/**
 * Navigates along [directions] of the fragment's navigation graph, closing the keyboard first
 * when [hideKeyboard] is set.
 */
fun Fragment.navigateTo(directions: NavDirections, hideKeyboard: Boolean = false) {
    if (hideKeyboard) activity?.currentFocus?.hideKeyboard()
    findNavController().navigate(directions)
}
