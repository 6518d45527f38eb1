/*
 * Opens a PhotoViewer on the series' anime cover image when the cover is clicked.
 */
package com.meltavex.android.ui.anime.info

import android.view.View
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener

class SeriesFragmentCoverImageClickListener(private val fragment: SeriesFragment, private val series: Series) : View.OnClickListener {
    override fun onClick(view: View) {
      // requireActivity throws if the fragment is detached, and the clicked view fills both
      // listener slots.
      PhotoViewer(fragment.requireActivity(), series.anime_cover_image_url, SingleImagePhotoViewerListener(view, view))
    }
}
