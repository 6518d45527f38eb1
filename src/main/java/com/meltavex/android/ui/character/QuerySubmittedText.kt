/*
 * Maps a submitted-query event to its query text, for use as a mapping function.
 */
package com.meltavex.android.ui.character

import reactivecircus.flowbinding.appcompat.QueryTextEvent

object QuerySubmittedText : (QueryTextEvent.QuerySubmitted) -> CharSequence {

    override fun invoke(event: QueryTextEvent.QuerySubmitted) = event.queryText
}
