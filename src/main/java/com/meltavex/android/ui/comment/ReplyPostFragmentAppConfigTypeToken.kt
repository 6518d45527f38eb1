/*
 * Gson type token that keeps NewAppConfig's full type for deserialization.
 */
package com.meltavex.android.ui.comment

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.meta.NewAppConfig

class ReplyPostFragmentAppConfigTypeToken : TypeToken<NewAppConfig>()
