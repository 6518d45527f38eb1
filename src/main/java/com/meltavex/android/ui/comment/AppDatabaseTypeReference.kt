/*
 * Captures the full generic type of AppDatabase so Injekt can look it up by type.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.api.FullTypeReference

class AppDatabaseTypeReference : FullTypeReference<AppDatabase>()
