/*
 * Wraps one S3AuthResult in a single non-null data field.
 */
package com.meltavex.android.model.post

data class S3AuthResponse(
    val data: S3AuthResult
)
