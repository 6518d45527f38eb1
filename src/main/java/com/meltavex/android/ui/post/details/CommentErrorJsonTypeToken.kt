/*
 * Gson type token for parsing a comment error body as a generic JsonObject.
 */
package com.meltavex.android.ui.post.details

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

private class CommentErrorJsonTypeToken : TypeToken<JsonObject>()
