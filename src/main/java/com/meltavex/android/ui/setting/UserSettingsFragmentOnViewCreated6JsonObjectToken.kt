/*
 * Captures JsonObject as a Gson TypeToken for generic-safe deserialization.
 */
package com.meltavex.android.ui.setting

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class UserSettingsFragmentOnViewCreated6JsonObjectToken : TypeToken<JsonObject>()
