/*
 * Captures NewAppConfig as a full generic type so Gson can deserialize into it.
 */
package com.meltavex.android.ui.anime.info

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

internal class SeriesFragmentAppConfigTypeToken : TypeToken<NewAppConfig>()
