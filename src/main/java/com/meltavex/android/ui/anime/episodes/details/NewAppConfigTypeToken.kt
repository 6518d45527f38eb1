/*
 * Gson TypeToken that captures NewAppConfig's full type at runtime.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

class NewAppConfigTypeToken internal constructor() : TypeToken<NewAppConfig>()
