/*
 * Gson type token for parsing JSON into CreateMessageResponseNotify objects.
 */
package com.meltavex.android.ui.message

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.user.CreateMessageResponseNotify

internal class GifMessageNotifyToken : TypeToken<CreateMessageResponseNotify>()
