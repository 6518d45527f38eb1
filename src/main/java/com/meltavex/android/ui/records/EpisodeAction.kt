/*
 * Holds a list of record sections before and after, side by side.
 */
package com.meltavex.android.ui.records

data class EpisodeAction(val oldList: List<RecordSectionUi>, val newList: List<RecordSectionUi>)
