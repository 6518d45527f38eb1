/*
 * Captures the full Gson type as a FullTypeReference for Injekt lookups.
 */
package com.meltavex.android.ui.profile.people

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class PeopleProfileFragmentLazyInjection2Type internal constructor() : FullTypeReference<Gson>()
