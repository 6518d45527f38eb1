package com.meltavex.android.model.filter

/**
 * The filters of one search screen, in display order.
 */
data class FilterList(val list: List<Filter<*>>) : List<Filter<*>> by list {

    constructor(vararg filters: Filter<*>) : this(filters.toList())
}
