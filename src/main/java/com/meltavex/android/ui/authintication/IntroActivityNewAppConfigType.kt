/*
 * Gives Gson the runtime type of NewAppConfig for deserializing it.
 */
package com.meltavex.android.ui.authintication

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

internal class NewAppConfigType : TypeToken<NewAppConfig>()
