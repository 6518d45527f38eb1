/*
 * Captures NewAppConfig as a Gson TypeToken so its type survives erasure during deserialization.
 */
package com.meltavex.android.ui.comment

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

class AppConfigTypeToken : TypeToken<NewAppConfig>()
