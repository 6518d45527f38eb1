/*
 * Backend stand-in (see Backend.kt): the route of ConfigurationEndpoint, the app config of the seed.
 */
package com.meltavex.android.backend

internal fun Backend.configurationRoutes() {
    route("GET", "anime-social/api/config") { call ->
        val config = seed["config"].asJsonObject
        mapOf("data" to (config[call.param("type") ?: "android"] ?: throw HttpError(404, "No config for this type.")))
    }
}
