// Stand-in for fragmentviewbindingdelegate-kt (no registry serves it): Fragment.viewBinding
// binds the fragment's view on first use and lets the binding go when the view is destroyed.
package com.zhuinden.fragmentviewbindingdelegatekt

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T>(
    private val fragment: Fragment,
    private val viewBindingFactory: (View) -> T,
) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    init {
        // The library starts observing from the fragment's onCreate, tied to the fragment's
        // lifecycle; this stub observes forever from construction.
        fragment.viewLifecycleOwnerLiveData.observeForever { owner: LifecycleOwner? ->
            owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        val view = checkNotNull(thisRef.view) { "${property.name} was read while ${thisRef.javaClass.simpleName} had no view" }
        return viewBindingFactory(view).also { binding = it }
    }
}

fun <T> Fragment.viewBinding(viewBindingFactory: (View) -> T) = FragmentViewBindingDelegate(this, viewBindingFactory)
