package com.meltavex.android.util.perfence

import com.fredporciuncula.flow.preferences.Preference

/** Adds [item] to the stored set. */
operator fun <T> Preference<Set<T>>.plusAssign(item: T) {
    set(get() + item)
}

/** Removes [item] from the stored set. */
operator fun <T> Preference<Set<T>>.minusAssign(item: T) {
    set(get() - item)
}
