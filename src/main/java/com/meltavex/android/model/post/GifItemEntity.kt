/*
 * Wraps one GifItem and adds a mutable numeric ID.
 */
package com.meltavex.android.model.post

data class GifItemEntity(
    val gifItem: GifItem
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it starts at 0.
     */
    var id: Long = 0
}
