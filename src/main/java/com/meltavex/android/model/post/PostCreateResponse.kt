/*
 * Wraps the PostCreateResult payload that sits under a response's data field.
 */
package com.meltavex.android.model.post

data class PostCreateResponse(val data:PostCreateResult) {
}
