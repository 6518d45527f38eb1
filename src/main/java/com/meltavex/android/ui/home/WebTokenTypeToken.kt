package com.meltavex.android.ui.home

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.oauth.WebToken

/**
 * For retrieving WebToken.
 */
class WebTokenTypeToken : TypeToken<WebToken>()
