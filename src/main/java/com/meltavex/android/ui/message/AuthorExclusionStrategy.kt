/*
 * Tells Gson to leave out every field named author, in any class, while never skipping a whole
 * class.
 */
package com.meltavex.android.ui.message

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class AuthorExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return f.name == "author"
    }

    override fun shouldSkipClass(clazz: Class<*>): Boolean {
        return false
    }
}
