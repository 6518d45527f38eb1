package com.meltavex.android.util.result

import androidx.lifecycle.Observer

/**
 * Data exposed through LiveData that stands for a one-off event: a toast, a navigation, the
 * outcome of an action. Its content is handed out once, so an observer that attaches again after
 * a configuration change doesn't act on it twice.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * The content the first time, null on every later call.
     */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    /**
     * The content, whether or not it has been handled already.
     */
    fun peekContent(): T = content
}

/**
 * An [Observer] for [Event]s that calls [onEventUnhandledContent] only with content that no one
 * has handled yet.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(event: Event<T>?) {
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
