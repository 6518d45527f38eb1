package com.meltavex.android.api

import com.meltavex.android.Constants

/**
 * Base of the second version of the chat calls, e.g. "${BASE_URL_V2}create_message".
 */
val BASE_URL_V2: String = "${Constants.baseUrl}anime-social/api/v2/"
