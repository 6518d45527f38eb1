/*
 * Gson TypeToken subclass that captures the NewAppConfig type for deserialization.
 */
package com.meltavex.android.ui.post.feed

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

class NewAppConfigTypeToken : TypeToken<NewAppConfig>()
