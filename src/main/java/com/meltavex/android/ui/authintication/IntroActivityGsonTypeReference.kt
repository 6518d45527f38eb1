/*
 * Holds Gson's full generic type so Injekt can find the registered instance.
 */
package com.meltavex.android.ui.authintication

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

internal class GsonTypeReference : FullTypeReference<Gson>()
