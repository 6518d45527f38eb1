/*
 * Full generic type token used to find Gson in Injekt.
 */
package com.meltavex.android.ui.home

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeReference : FullTypeReference<Gson>()
