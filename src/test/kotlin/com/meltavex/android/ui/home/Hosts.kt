package com.meltavex.android.ui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.robolectric.Robolectric

/** Shows a fragment in a bare activity, as the screen that holds it would. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return fragment
}
