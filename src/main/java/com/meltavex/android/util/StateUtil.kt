/*
 * Groups shared constants in one object: a few numeric values for layout and a timeout, string
 * keys for passed arguments, and names in HTTP header style.
 */
package com.meltavex.android.util

object StateUtil {
    const val peekHeight = 200f
    const val aspectRatio = 1.4f
    const val glideTimeOut = 10000
    const val arg_order="_order_by"
    const val arg_offset="_offset"
    const val arg_limit="_limit"
    const val arg_title="arg_title"
    const val arg_apply_filter="arg_apply_filter"
    const val arg_model="arg_model"
    const val arg_model_key="arg_model_key"
    const val arg_listType="list_type"
    const val authorization="Authorization"
    const val clientSecret="Client-Secret"
    const val clientId="Client-Id"
}
