/*
 * Captures NewAppConfig as a Gson TypeToken, so its full type is known when parsing JSON.
 */
package com.meltavex.android.ui.post.create

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

internal class NewAppConfigTypeToken : TypeToken<NewAppConfig>()
