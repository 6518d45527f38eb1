/*
 * Gives Gson the full generic type NewAppConfig for parsing JSON into it.
 */
package com.meltavex.android.ui.message

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

internal class AppConfigTypeToken : TypeToken<NewAppConfig>()
