/*
 * A navigation bar listener that accepts every selection, because returning true tells
 * NavigationBarView to show the item as selected.
 */
package com.meltavex.android.ui.main

import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import kotlin.jvm.internal.Ref

class MainActivityExternalSyntheticLambda1(private val activity: MainActivity, private val context: Ref.ObjectRef<*>) :
    NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean = true
}
