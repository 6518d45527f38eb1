/*
 * Captures Gson's JsonObject as a TypeToken for use in type-based Gson calls.
 */
package com.meltavex.android.ui.comment

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class JsonObjectTypeToken : TypeToken<JsonObject>()
