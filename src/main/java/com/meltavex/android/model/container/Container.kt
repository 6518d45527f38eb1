/*
 * Generic wrapper whose one response field is optional and defaults to null.
 */
package com.meltavex.android.model.container

data class Container<T>(
    val response: T? = null
)
