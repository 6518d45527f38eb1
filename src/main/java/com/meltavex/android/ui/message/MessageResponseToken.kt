/*
 * Gives Gson the CreateMessageResponse type for parsing JSON into it.
 */
package com.meltavex.android.ui.message

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.user.CreateMessageResponse

internal class MessageResponseToken : TypeToken<CreateMessageResponse>()
