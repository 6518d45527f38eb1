/*
 * Gson type token used to deserialize a payload into a JsonObject.
 */
package com.meltavex.android.ui.comment

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class ReplyPostFragmentOnCommentAddedOrUpdatedErrorTypeToken : TypeToken<JsonObject>()
