/*
 * Derives CustomListItem flags, and fills a response's items with matching cover URLs and like
 * state.
 */
package com.meltavex.android.model

/**
 * Only the exact string "True" counts; other casing gives false.
 */
val CustomListItem.isChecked get() = anime_exist_in_list == "True"
val CustomListItem.isVerified get() = verified == 1

fun CustomListResponse.toCustomListItems(): List<CustomListItem> {
    // Updates the response's own items in place, then returns that same list.
    for (item in data.data) {
        item.images.addAll(
            data.CustomListImages.filter { it.id == item.id }.map { it.anime_cover_image_url })
        // A null userLikes gives false, since the safe call yields null.
        item.liked = data.userLikes?.find { it.custom_list_id == item.id } != null
    }
    return data.data
}
