/*
 * Gson type token that targets JsonObject when deserializing JSON text.
 */
package com.meltavex.android.ui.comment

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ReplyPostFragmentOnViewCreated16TypeToken : TypeToken<JsonObject>()
