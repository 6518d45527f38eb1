// Stand-in for the PhotoEditor sample app's filter callback (never published): told of the
// filter picked in FilterViewAdapter.
package com.burhanrashid52.photoediting.filters

import ja.burhanrashid52.photoeditor.PhotoFilter

interface FilterListener {
    fun onFilterSelected(photoFilter: PhotoFilter?)
}
