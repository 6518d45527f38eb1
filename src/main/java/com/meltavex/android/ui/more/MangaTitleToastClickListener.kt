package com.meltavex.android.ui.more

import android.view.View
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.util.system.toast

/**
 * Click listener shared by several screens, selected by classId: 1 is a manga page's ellipsized
 * title, which a tap shows in full.
 */
class MangaTitleToastClickListener(private val target: Any, private val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            1 -> view.context.toast((target as MangaDetailsResult).manga_name)
        }
    }
}
