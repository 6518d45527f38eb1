/*
 * Gson type token so JSON is parsed as a JsonObject.
 */
package com.meltavex.android.ui.comment

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ReplyPostFragmentOnViewCreated19TypeToken : TypeToken<JsonObject>()
