package com.meltavex.android.ui.post.hashtag

import android.content.Context
import android.content.Intent

import com.meltavex.android.ui.base.activity.NavigationActivity
import com.meltavex.android.ui.post.feed.FeedFragment

/**
 * [FeedFragment] which acts as a data source based on the current hash tags. (Not if a user is set)
 */
class HashtagActivity : NavigationActivity<FeedFragment>() {

  /** Get the container title from the hash-tag name. */
  override fun getTitleString(): String? = intent.getStringExtra("hashtag_name")

  /** Body we would like to show for the current container. */
  override fun body(): FeedFragment {
    return FeedFragment().apply {
      // The fragment gets every extra from newIntent unchanged.
      arguments = intent.extras
    }
  }

  companion object {
    /**
     * Pass the required properties on how a new [HashtagActivity] should be constructed.
     *
     * @param context Source from which this intent is bound.
     * @param name Name of the hash-tag which we should query.
     * @param id Identifier of the hash-tag for the specified [name].
     */
    fun newIntent(context: Context, name: String, id: String): Intent {
      // The key names must match what getTitleString and the fragment read.
      return Intent(context, HashtagActivity::class.java).apply {
        putExtra("hashtag_name", name)
        putExtra("hashtag_id", id)
        // user_feed and user_id are always set here, alongside the hashtag keys.
        putExtra("user_feed", "No")
        putExtra("user_id", "")
      }
    }
  }
}
