/*
 * Another Gson TypeToken that captures JsonObject for typed deserialization.
 */
package com.meltavex.android.ui.setting

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class UserSettingsFragmentOnViewCreated7JsonObjectToken : TypeToken<JsonObject>()
