/*
 * Gson type token that captures the NewAppConfig type for deserialization.
 */
package com.meltavex.android.ui.post.details

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

private class AppConfigTypeToken : TypeToken<NewAppConfig>()
