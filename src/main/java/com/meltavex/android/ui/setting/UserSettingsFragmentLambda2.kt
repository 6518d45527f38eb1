/*
 * Adapts a function to a Play services OnSuccessListener; every classId value calls it with the
 * result.
 */
package com.meltavex.android.ui.setting

import com.google.android.gms.tasks.OnSuccessListener

class UserSettingsFragmentLambda2<T>(val classId: Int, val function: (T) -> Unit) : OnSuccessListener<T> {

    override fun onSuccess(result: T) {
        when (classId) {
            0 -> function(result)
            else -> function(result)
        }
    }
}
