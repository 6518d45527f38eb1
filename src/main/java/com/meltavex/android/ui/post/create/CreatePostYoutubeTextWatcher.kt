/*
 * Text watcher on the YouTube link field that enables the done menu item only when the activity
 * extracts a video id from the text, and stores that id in the view model.
 */
package com.meltavex.android.ui.post.create

import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem

class CreatePostYoutubeTextWatcher(
    private val editText: CreatePostYoutubeEditText,
    private val activity: CreatePostActivity,
    private val doneItem: MenuItem?
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            // Empty text leaves the item as it was; a link with no id dims the icon to half alpha
            // (128 of 255) and disables the item.
            if (editText.length() > 0) {
                val youtubeId = activity.getYouTubeVideoId(s.toString())
                if (youtubeId != null) {
                    activity.viewModel.youtubeId = youtubeId
                    doneItem?.icon?.alpha = 255
                    doneItem?.isEnabled = true
                } else {
                    doneItem?.icon?.alpha = 128
                    doneItem?.isEnabled = false
                }
            }
        }
    }
}
