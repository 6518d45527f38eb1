/*
 * One click listener serves two screens. classId 0 inserts '<' at the post editor's cursor and
 * raises the keyboard, and any other value calls the intro screen's avatar-selection handler. The
 * held callback is cast to the screen of that branch.
 */
package com.meltavex.android.ui.post.create

import android.view.KeyEvent
import android.view.View

import com.meltavex.android.ui.authintication.IntroActivity
import com.meltavex.android.util.view.showKeyboard

// Shared click listener; classId selects which target is called.
class CreatePostActivityExternalSyntheticLambda2(
    val callback: KeyEvent.Callback,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                val createPostActivity = callback as CreatePostActivity
                val text = createPostActivity.binding.postText.text
                if (text != null) {
                    // Inserting at selectionStart puts the character at the caret; with a
                    // selection, it goes before the selected text and does not replace it.
                    text.insert(createPostActivity.binding.postText.selectionStart, "<")
                }
                createPostActivity.binding.postText.showKeyboard()
                return
            }
            else -> {
                IntroActivity.SelectUserAvatar.onSelectAvatarClick(callback as IntroActivity.SelectUserAvatar)
                return
            }
        }
    }
}
