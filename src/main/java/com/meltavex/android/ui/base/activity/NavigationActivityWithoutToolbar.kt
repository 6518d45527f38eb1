/*
 * Hosts the fragment from body() without a toolbar; it is added only when there is no saved state,
 * because a recreated activity gets its fragment back from the fragment manager.
 */
package com.meltavex.android.ui.base.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.meltavex.android.R
import com.meltavex.android.databinding.NavigationActivityWithoutToolbarBinding

abstract class NavigationActivityWithoutToolbar <F : Fragment> : BaseActivity<NavigationActivityWithoutToolbarBinding>(){

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NavigationActivityWithoutToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null){
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_view, body()).commit()
        }
    }

    abstract fun body() : F

}
