/*
 * Returns the ConversationDao on each call by getting AppDatabase from Injekt, using
 * AppDatabaseTypeReference's type, and reading its conversation property.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.ConversationDao

import uy.kohesive.injekt.Injekt

internal object ConversationDaoProvider : () -> ConversationDao {
  override fun invoke(): ConversationDao {
    return Injekt.getInstance<AppDatabase>(AppDatabaseTypeReference().type).conversation
  }
}
