/*
 * Gson type token for reading a nullable JsonObject.
 */
package com.meltavex.android.ui.post.details

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

private class ViewCreatedJsonTypeToken : TypeToken<JsonObject?>()
