/*
 * Gson type token describing JsonObject for parsing a response body.
 */
package com.meltavex.android.ui.comment

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ReplyPostFragmentOnViewCreated15TypeToken : TypeToken<JsonObject>()
