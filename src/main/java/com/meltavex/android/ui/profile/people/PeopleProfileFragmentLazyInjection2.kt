/*
 * Each call fetches a Gson instance from Injekt, keyed by a separate type-reference subclass.
 */
package com.meltavex.android.ui.profile.people

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt

object PeopleProfileFragmentLazyInjection2 : Function0<Gson> {
    override fun invoke(): Gson = Injekt.getInstance(PeopleProfileFragmentLazyInjection2Type().type)
}
