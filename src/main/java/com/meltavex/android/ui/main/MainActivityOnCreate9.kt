/*
 * Combines two flags with a logical OR, so false and true give true.
 */
package com.meltavex.android.ui.main

fun orFlags(first: Boolean, second: Boolean): Boolean {
    return first or second
}
