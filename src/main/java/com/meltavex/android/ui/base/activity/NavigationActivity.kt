/*
 * Hosts the single fragment from body() in a shared layout under a toolbar, with the optional
 * title from getTitleString().
 */
package com.meltavex.android.ui.base.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.meltavex.android.R
import com.meltavex.android.databinding.BaseActivityBinding

abstract class NavigationActivity<F : Fragment> : BaseActivity<BaseActivityBinding>() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BaseActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbar = binding.toolbar
        setUpToolbar(toolbar)
        getTitleString()?.let{
            title = it
        }

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a duplicate.
        if (savedInstanceState == null){
            supportFragmentManager.beginTransaction().add(R.id.fragment_container_view, body()).commit()
        }

    }

    abstract fun getTitleString() : String?

    abstract fun body() : F

}
