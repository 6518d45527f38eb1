/*
 * Outer layer wrapping one NewAppConfig under a single data property.
 */
package com.meltavex.android.model.meta

data class NewAppConfigResponse(
    val data: NewAppConfig
)
