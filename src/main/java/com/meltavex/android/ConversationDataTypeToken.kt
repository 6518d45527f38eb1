package com.meltavex.android

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.ConversationData

/**
 * Gson TypeToken that captures ConversationData as the target type for JSON deserialization.
 */
class ConversationDataTypeToken internal constructor() : TypeToken<ConversationData>()
