/*
 * Supplies the PreferenceHelper registered with Injekt. Each call looks it up again through a full
 * generic type reference instead of keeping a cached copy.
 */
package com.meltavex.android.ui.comment


import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object PreferenceHelperFactory : Function0<PreferenceHelper> {
    override fun invoke(): PreferenceHelper = Injekt.getInstance(object : FullTypeReference<PreferenceHelper>() {}.type)
}
