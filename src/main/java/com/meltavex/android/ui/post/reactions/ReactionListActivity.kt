/*
 * Shows who reacted to a post or to a comment, with one swipeable tab per reaction kind, including
 * the overall total, whose count is above zero. One of the two newIntent builders puts either a
 * PostData or a PostCommentResult into the launching intent. onCreate reads that object back,
 * collects its per-kind counts, drops the zero ones and sorts the rest by count, then passes the
 * list to an inner pager adapter. The adapter creates one ReactionListFragment per tab, whose
 * arguments carry the reaction kind and either a post id or a comment id. Each tab title is an
 * icon followed by a short-formatted count.
 */
package com.meltavex.android.ui.post.reactions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.meltavex.android.R
import com.meltavex.android.databinding.ReactionListActivityBinding
import com.meltavex.android.model.post.PostCommentResult
import com.meltavex.android.model.post.PostData
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.system.getDpToPx

class ReactionListActivity : BaseActivity<ReactionListActivityBinding>() {

    companion object {
        /**
         * The extra keys "arg_model" and "comment" must match the keys onCreate reads; each
         * builder sets only one of them.
         */
        fun newIntent(context: Context, data: PostData): Intent {
            val intent = Intent(context, ReactionListActivity::class.java)
            intent.putExtra("arg_model", data)
            return intent
        }

        fun newIntent(context: Context, data: PostCommentResult): Intent {
            val intent = Intent(context, ReactionListActivity::class.java)
            intent.putExtra("comment", data)
            return intent
        }
    }

    /**
     * Both are assigned only in onCreate, and after a successful onCreate exactly one of them is
     * non-null.
     */
    var postData: PostData? = null
    var commentData: PostCommentResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ReactionListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        val post: PostData? = this.intent.extras?.getParcelable("arg_model")
        val comment: PostCommentResult? = this.intent.extras?.getParcelable("comment")
        // Without either extra there is nothing to list, so the screen closes before any pager
        // setup.
        if (post == null && comment == null) {
            finish()
            return
        }
        // If an intent carried both extras, the post takes precedence and the comment is ignored.
        if (post != null) {
            postData = post
            setTitle(R.string.post_reactions_title)
        } else {
            commentData = comment
            setTitle(R.string.comment_reactions_title)
        }

        val data = ArrayList<Pair<Int, Reactions>>()

        // The comment!! calls run only when post is null, and the early return above guarantees
        // comment is non-null in that case.
        val postReactsCount = post?.post_reactions_count ?: comment!!.comment_reactions_count
        val postAngryCount = post?.post_angry_count ?: comment!!.comment_angry_count
        val postHahaCount = post?.post_haha_count ?: comment!!.comment_haha_count
        val postCareCount = post?.post_care_count ?: comment!!.comment_care_count
        val postLikeCount = post?.post_like_count ?: comment!!.comment_like_count
        val postLoveCount = post?.post_love_count ?: comment!!.comment_love_count
        val postWowCount = post?.post_wow_count ?: comment!!.comment_wow_count
        val postSadCount = post?.post_sad_count ?: comment!!.comment_sad_count

        data.add(Pair(postReactsCount, Reactions.ALL))
        data.add(Pair(postAngryCount, Reactions.ANGRY))
        data.add(Pair(postHahaCount, Reactions.HAHA))
        data.add(Pair(postCareCount, Reactions.CARE))
        data.add(Pair(postLikeCount, Reactions.LIKE))
        data.add(Pair(postLoveCount, Reactions.LOVE))
        data.add(Pair(postWowCount, Reactions.WOW))
        data.add(Pair(postSadCount, Reactions.SAD))

        // Sorting happens before filtering, and the sort is stable, so equal counts keep the order
        // in which they were added. For example, with all=10, like=7, love=3 and every other kind
        // 0, the tabs are all, like, love.
        val filteredData = data.sortedByDescending { it.first }.filter { it.first > 0 }
        // Keeps every other page alive beside the current one; with 3 tabs the limit is 2.
        binding.pager.offscreenPageLimit = filteredData.size - 1
        binding.pager.adapter = PagerAdapter(this, post?.post_id, comment?.comment_id, filteredData)
        binding.tabs.setupWithViewPager(binding.pager)
    }

    @Suppress("DEPRECATION")
    private inner class PagerAdapter(activity: AppCompatActivity, val postId: Long?, val commentId: Long?,
                                     val data: List<Pair<Int, Reactions>>) :
        FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Filled once in init, index-aligned with data, and read by getPageTitle.
         */
        private val tabTitles = ArrayList<String>(data.size)

        override fun getCount(): Int = data.size

        override fun getItem(position: Int): Fragment {
            // The capacity of 2 covers react_type plus one id key.
            val bundle = Bundle(2)
            bundle.putString("react_type", data[position].second.value)
            // A post id wins over a comment id, and -1 is treated like null; if neither id is
            // usable, the fragment receives only react_type.
            if (postId != null && postId != -1L) {
                bundle.putLong("id", postId)
            } else if (commentId != null && commentId != -1L) {
                bundle.putLong("comment_id", commentId)
            }

            val frag = ReactionListFragment()
            frag.arguments = bundle
            return frag
        }

        /**
         * The ALL tab returns its plain text title with no icon; every other kind gets an icon
         * span before its count.
         */
        override fun getPageTitle(position: Int): CharSequence {
            val drawable = when (data[position].second) {
                Reactions.ALL -> return tabTitles[position]
                Reactions.ANGRY -> resources.getDrawable(R.drawable.ic_reaction_angry)
                Reactions.HAHA -> resources.getDrawable(R.drawable.ic_reaction_laughing)
                Reactions.CARE -> resources.getDrawable(R.drawable.ic_reaction_care)
                Reactions.LIKE -> resources.getDrawable(R.drawable.ic_reaction_like)
                Reactions.LOVE -> resources.getDrawable(R.drawable.ic_reaction_love)
                Reactions.WOW -> resources.getDrawable(R.drawable.ic_reaction_wow)
                Reactions.SAD -> resources.getDrawable(R.drawable.ic_reaction_crying)
            }
            // An ImageSpan draws the drawable at its bounds, so the icon is fixed at a 20dp square
            // here.
            drawable.setBounds(0, 0, getDpToPx(20), getDpToPx(20))
            val builder = SpannableStringBuilder()
            // This single space is the placeholder character that the icon span replaces, covering
            // index 0 to 1.
            val spannableString = SpannableString(" ")
            val imageSpan = VerticalImageSpan(drawable)
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
            builder.append(spannableString)
            // Two spaces separate the icon from the count text.
            builder.append("  ${tabTitles[position]}")
            // trailing thin space
            builder.append("\u2009")
            return builder
        }

        init {
            // Only the ALL entry appends a label word after its count; every other kind's title is
            // the short-formatted count alone, because its icon is added later in getPageTitle.
            for ((rC, r) in data) {
                when (r) {
                    Reactions.ALL -> {
                        tabTitles.add("${FormatUtil.formatShortNumber(rC)} الكل")
                    }
                    Reactions.ANGRY -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.HAHA -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.CARE -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.LIKE -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.LOVE -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.WOW -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                    Reactions.SAD -> {
                        tabTitles.add(FormatUtil.formatShortNumber(rC))
                    }
                }
            }
        }
    }

    /**
     * value is the string passed to each fragment as "react_type".
     */
    private enum class Reactions(val value: String) {
        ALL("all"), ANGRY("angry"), HAHA("haha"), CARE("care"), LIKE("like"), LOVE("love"), WOW("wow"), SAD("sad")
    }
}
