/*
 * Routes clicks for three screens by classId. 0 inserts '#' at the post editor's cursor and raises
 * the keyboard, 1 runs back navigation on AddToCustomListActivity, and any other value calls
 * AccountSearchHolder.onAccountClick. The receiver is cast to the type that branch expects, so a
 * wrong pairing throws ClassCastException.
 */
package com.meltavex.android.ui.post.create

import android.view.View

import com.meltavex.android.ui.customlist.AddToCustomListActivity
import com.meltavex.android.ui.search.account.AccountSearchHolder
import com.meltavex.android.util.view.showKeyboard

// Shared click listener; classId selects which target is called.
class CreatePostActivityExternalSyntheticLambda3(
    val receiver: Any,
    val classId: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                val createPostActivity = receiver as CreatePostActivity
                val text = createPostActivity.binding.postText.text
                // A null Editable skips only the insert; the keyboard is still shown below.
                if (text != null) {
                    text.insert(createPostActivity.binding.postText.selectionStart, "#")
                }
                createPostActivity.binding.postText.showKeyboard()
                return
            }
            1 -> {
                val addToCustomListActivity = receiver as AddToCustomListActivity
                addToCustomListActivity.onBackPressed()
                return
            }
            else -> {
                // Ids above 1 also land here, not only 2.
                AccountSearchHolder.onAccountClick(receiver as AccountSearchHolder)
                return
            }
        }
    }
}
