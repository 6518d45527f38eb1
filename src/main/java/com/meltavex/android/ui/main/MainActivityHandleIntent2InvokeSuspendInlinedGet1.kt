/*
 * Holds the full generic type of AppDatabase so that Injekt can find the registered instance at
 * runtime.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

class MainActivityHandleIntent2InvokeSuspendInlinedGet1 :
    FullTypeReference<AppDatabase>()
