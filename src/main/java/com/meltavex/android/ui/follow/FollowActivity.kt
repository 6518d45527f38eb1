package com.meltavex.android.ui.follow

import android.content.Context
import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivity

class FollowActivity : NavigationActivity<FollowFragment>() {

  /**
   * Reads the title that intentFollowers and intentFollowing put under "arg_title". It is null
   * when the activity starts without extras.
   */
  override fun getTitleString(): String? = intent.extras?.getString("arg_title")

  override fun body(): FollowFragment {
    // The whole extras bundle becomes the fragment's arguments, so the fragment sees the user id
    // and follow state under the same keys.
    return FollowFragment().apply { arguments = intent.extras }
  }

  companion object {
    const val EXTRA_LONG_USER_ID = "user_id"
    const val EXTRA_BOOLEAN_FOLLOW_STATE = "follow_state"

    /**
     * Creates an intent for Followers of a particular user Id.
     *
     * @param context The context used to build the intent.
     * @param userId Followers of user ID.
     * @return Intent for the user's followers.
     */
    fun intentFollowers(context: Context, userId: Long): Intent {
      return Intent(context, FollowActivity::class.java).apply {
        putExtra(EXTRA_LONG_USER_ID, userId)
        putExtra("arg_title", context.getString(R.string.followers_label))
        // False marks the followers list.
        putExtra(EXTRA_BOOLEAN_FOLLOW_STATE, false)
      }
    }

    /**
     * Creates an intent for Following of a particular user Id.
     *
     * @param context The context used to build the intent.
     * @param userId Followings of user ID.
     * @return Intent for the user's followings.
     */
    fun intentFollowing(context: Context, userId: Long): Intent {
      return Intent(context, FollowActivity::class.java).apply {
        putExtra(EXTRA_LONG_USER_ID, userId)
        putExtra("arg_title", context.getString(R.string.followings_label))
        // True marks the following list. It is the only extra that tells this intent apart from
        // intentFollowers.
        putExtra(EXTRA_BOOLEAN_FOLLOW_STATE, true)
      }
    }
  }
}
