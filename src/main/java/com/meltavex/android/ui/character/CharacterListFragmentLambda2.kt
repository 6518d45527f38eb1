/*
 * Adapts a plain function into a LiveData Observer that receives every changed value.
 */
package com.meltavex.android.ui.character

import androidx.lifecycle.Observer

class CharacterListFragmentLambda2(val function: Function1<Any?, Unit>) :
    Observer<Any?> {

    override fun onChanged(o: Any?) {
        function(o)
    }
}
