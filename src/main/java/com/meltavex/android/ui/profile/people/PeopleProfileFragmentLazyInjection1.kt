/*
 * Each call looks up a PeopleDataSourceFactory in the Injekt registry, using a full type reference
 * so the lookup keeps generic type information.
 */
package com.meltavex.android.ui.profile.people

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object PeopleProfileFragmentLazyInjection1 : Function0<PeopleDataSourceFactory> {
    override fun invoke(): PeopleDataSourceFactory =
            Injekt.getInstance(object : FullTypeReference<PeopleDataSourceFactory>() {}.type)
}
