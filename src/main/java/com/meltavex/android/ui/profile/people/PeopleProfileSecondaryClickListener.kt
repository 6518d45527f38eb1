/*
 * Shared View.OnClickListener whose action depends on classId; its two untyped constructor
 * arguments are cast only when a click arrives.
 */
package com.meltavex.android.ui.profile.people

import android.view.View
import com.meltavex.android.model.RelatedManga
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.ui.browse.MangaItemAdapter
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener

// Shared click listener: classId 0 opens the user cover in the photo viewer, anything else goes to the manga item adapter.
class PeopleProfileSecondaryClickListener  (private val classId: Int, val first: Any, private val second: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (classId) {
            0 -> {
                // For classId 0 the arguments must be the fragment, then the user data; any other
                // types throw ClassCastException on click.
                val fragment = first as PeopleProfileFragment
                val data = second as ProfileUserData
                val activity = fragment.requireActivity()
                val url = data.user_cover_url
                // The cover view is both the start and the end view of the viewer transition, so
                // the image opens from the cover and returns to it.
                val startView = fragment.binding.userCover
                val endView = fragment.binding.userCover
                PhotoViewer(activity, url, SingleImagePhotoViewerListener(startView, endView))
            }
            else -> {
                // For any other classId, first must be a MangaViewHolder and second a
                // RelatedManga.
                MangaItemAdapter.MangaViewHolder.onRelatedMangaClick(first as MangaItemAdapter.MangaViewHolder<*>, second as RelatedManga)
            }
        }
    }
}
