/*
 * Gson type token exposing NewAppConfig as a runtime Type for deserialization.
 */
package com.meltavex.android.ui.profile.self.edit

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

class NewAppConfigTypeToken : TypeToken<NewAppConfig>()
