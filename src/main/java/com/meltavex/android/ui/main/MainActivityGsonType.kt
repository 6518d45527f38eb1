/*
 * Captures Gson's full generic type so Injekt can look it up.
 */
package com.meltavex.android.ui.main

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

internal class MainActivityGsonType : FullTypeReference<Gson>()
