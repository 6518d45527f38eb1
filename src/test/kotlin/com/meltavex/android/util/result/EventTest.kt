/*
 * Robolectric test of Event with EventObserver on LiveData. Each Event's content reaches the
 * observer once; after that, getContentIfNotHandled gives null while peekContent still returns the
 * content.
 */
package com.meltavex.android.util.result

import androidx.lifecycle.MutableLiveData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventTest {

    @Test
    fun anEventHandsItsContentOutOnce() {
        val live = MutableLiveData<Event<Result<Int>>>()
        val seen = mutableListOf<Result<Int>>()
        val observer = EventObserver<Result<Int>> { seen.add(it) }

        live.observeForever(observer)
        live.value = Event(Result.Success(3))
        // An observer coming back (a screen recreated) gets the last value again, but not its content.
        live.removeObserver(observer)
        live.observeForever(observer)
        live.value = Event(Result.Error("failed"))

        // There are only two entries, one Success and one Error, so the replay to the returning
        // observer added nothing.
        assertEquals(2, seen.size)
        assertEquals(3, seen[0].getData())
        assertEquals("failed", (seen[1] as Result.Error).exception.message)
        // The observer already handled the Error, so taking it again gives null.
        assertEquals(null, live.value!!.getContentIfNotHandled())
        assertEquals("failed", (live.value!!.peekContent() as Result.Error).exception.message)
    }
}
