package com.meltavex.android.model.filter

/**
 * A search filter. name is the query key the search request sends the filter's value under.
 */
sealed class Filter<T>(val name: String, var state: T) {

    /**
     * One tag of a group; state tells whether it is selected.
     */
    open class CheckBox(name: String, state: Boolean = false) : Filter<Boolean>(name, state)

    /**
     * A single choice among values; state is the chosen index, -1 when none is chosen.
     */
    open class Select<V>(name: String, val values: Array<V>, state: Int = -1) : Filter<Int>(name, state)

    /**
     * A fixed set of tags, any number of them selected.
     */
    open class Group<V>(name: String, state: List<V>) : Filter<List<V>>(name, state)

    /**
     * A group that tags can be added to after it is built.
     */
    open class MutableGroup<V>(name: String, state: List<V>) : Filter<MutableList<V>>(name, state.toMutableList())
}
