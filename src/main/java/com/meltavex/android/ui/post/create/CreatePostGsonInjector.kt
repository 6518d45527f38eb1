/*
 * Singleton function that fetches the registered Gson instance from Injekt by its full type.
 */
package com.meltavex.android.ui.post.create

import uy.kohesive.injekt.Injekt as injekt

object CreatePostGsonInjector : () -> Any? {

    override fun invoke(): Any? {
        return injekt.getInstance(CreatePostGsonTypeReference().type)
    }
}
