package com.meltavex.android.model.media

import com.meltavex.android.model.CustomListItem

/**
 * A user's custom lists come in the custom list item shape.
 */
typealias CustomList = CustomListItem
