/*
 * Pairs a url string with a path string, both non-null.
 */
package com.meltavex.android.model.post

data class S3AuthResult(
    val url: String,
    val path: String
)
