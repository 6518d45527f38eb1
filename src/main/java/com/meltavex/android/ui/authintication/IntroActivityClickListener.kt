/*
 * Routes each click by a numeric selector. 0 hands the click to an IntroActivity. 1 inserts a
 * tilde into a CreatePostActivity's post text and shows the keyboard. Any other value shows a
 * dialog with a RandomAnime's name. The target must have the type its selector expects, or the
 * cast throws ClassCastException.
 */
package com.meltavex.android.ui.authintication

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.meltavex.android.model.RandomAnime
import com.meltavex.android.util.view.showKeyboard

internal class IntroActivityClickListener(private val classId: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (classId) {
            0 -> {
                val activity = target as IntroActivity
                activity.handleClick()
            }
            1 -> {
                val activity = target as com.meltavex.android.ui.post.create.CreatePostActivity
                with(activity) {
                    // The tilde goes in at the caret, so any text after the caret moves right.
                    binding.postText.text?.insert(binding.postText.selectionStart, "~")
                    binding.postText.showKeyboard()
                }
            }
            else -> {
                val randomAnime = target as RandomAnime
                MaterialDialog(view.context).show {
                    message(text = randomAnime.anime_name)
                }
            }
        }
    }
}
