/*
 * A list cell that shows one Review: bind fills the inflated layout for the current item, while
 * init wires the listeners once and forwards user actions to the delegate. Both share the lateinit
 * review field, so bind must run before a listener fires; only the menu listener checks for that.
 * A like press updates the count and tint at once and disables the button, and the owner later
 * calls enableLike and can reconcile with updateLikeStatus. Long text is collapsed to five lines
 * based on the estimate from getLineCount.
 */
package com.meltavex.android.ui.anime.review

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ReviewItemPagingBinding
import com.meltavex.android.model.review.Review
import com.meltavex.android.model.review.isReviewVerified
import com.meltavex.android.model.review.isSpoiler
import com.meltavex.android.model.review.isUserVerified
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.spToPx

import io.wax911.support.getCompatColor

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class ReviewCell(
    context: Context,
    val fromAnime: Boolean
) : FrameLayout(context) {

    /**
     * The layout is inflated with attachToRoot set to true, so its views become children of this
     * FrameLayout.
     */
    val binding = ReviewItemPagingBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The cell only reports user actions through this interface, and the implementer does the
     * actual work.
     */
    interface ReviewCellDelegate {
        fun didLikePress(review: Review)
        fun onReportClick(review: Review)
        fun onDeleteClick(review: Review)
        fun onUserImageClick(review: Review)
        fun onAnimeNameClick(review: Review)
    }

    val prefs: PreferenceHelper = Injekt.get()

    /**
     * Read once, on the first like press, so later profile changes are not seen here, whereas the
     * menu listener reads the preference each time it runs.
     */
    private val loggedUserId by lazy { prefs.profileUser().get().user_id }

    lateinit var review: Review

    val activeColor = context.getCompatColor(R.color.yt_material_blue_500)
    val passiveColor = context.getCompatColor(R.color.yt_grey3)

    var delegate: ReviewCellDelegate? = null

    // Counts explicit line breaks; when there are few, estimates wrapped lines from the text width.
    private fun getLineCount(review: Review): Int {
        var lineCount = 0
        for (ch in review.review_text) {
            if (ch == '\n') lineCount++
        }
        // With five or fewer newlines, the newline count is replaced by a width estimate. The
        // whole text is measured as one run at 14sp sans serif, divided by the screen width minus
        // 64dp, and rounded up. For example, a 2000px run on a 1080px screen at density 2.625
        // gives 2000/912, rounded up to 3. Empty text gives 0.
        if (lineCount <= 5) {
            val bounds = Rect()
            // The Paint is used only to measure the text, and it is never drawn.
            val textView = Paint()
            textView.textSize = 14.spToPx.toFloat()
            textView.typeface = Typeface.SANS_SERIF
            textView.getTextBounds(review.review_text, 0, review.review_text.length, bounds)
            val maxWidth = Resources.getSystem().displayMetrics.widthPixels - 64.dpToPx
            lineCount = Math.ceil((bounds.width().toFloat() / maxWidth.toFloat()).toDouble())
                .toInt()
        }
        return lineCount
    }

    fun bind(review : Review) {
        this.review = review

        name.text = review.user_full_name

        date.text = TimeUtil.formatTime(review.created_at)

        binding.likeCount.text = review.likes_count.toString()

        // Outside the anime list the like button stays disabled. In the anime list it stays
        // disabled while likingOngoing is set, so a recycled cell keeps a pending press blocked.
        if (!fromAnime) binding.like.setEnabled(false)
        else binding.like.setEnabled(!review.likingOngoing)

        reviewText.text = review.review_text

        // A spoiler hides the text behind a tappable image, and the expand button is hidden until
        // the spoiler is revealed.
        if (review.isSpoiler()) {
            reviewText.visibility = GONE
            binding.spoilerImage.visibility = VISIBLE
            binding.expandButton.visibility = GONE
        } else {
            reviewText.visibility = VISIBLE
            binding.spoilerImage.visibility = GONE
            val lineCount = getLineCount(review)
            // When more than five lines are estimated, for example six newlines, the text is cut
            // to five lines and the expand button is offered.
            if (lineCount > 5) {
                binding.expandButton.visibility = VISIBLE
                reviewText.maxLines = 5
            } else {
                binding.expandButton.visibility = GONE
            }
        }
        // The approved badge appears only in the non-anime list, and only for verified reviews.
        binding.approved.visibility =
            if (review.isReviewVerified() && !fromAnime) VISIBLE else GONE

        // The anime name is shown only outside the anime list and only when the review carries a
        // name.
        binding.animeName.visibility =
            if (review.anime_name == null || fromAnime) GONE else VISIBLE
        binding.animeName.text = review.anime_name

        val colorStateList = if (review.isLiked) ColorStateList.valueOf(activeColor)
        else ColorStateList.valueOf(passiveColor)

        ImageViewCompat.setImageTintList(binding.like, colorStateList)

        // Clearing first cancels any earlier load on this recycled view, so a previous avatar
        // cannot land on the new review.
        GlideApp.with(this).clear(binding.avatar)
        GlideApp.with(this)
            .load(review.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(binding.avatar)
    }

    /**
     * Apart from bind, this is the only place that re-enables the like button after a press has
     * disabled it.
     */
    fun enableLike() {
        binding.like.setEnabled(true)
    }

    /**
     * These getters reach into the nested metadata binding on every access.
     */
    val date : TextView
        get() = binding.metadata.commentDate

    val name : TextView
        get() = binding.metadata.fullName


    val reviewText : TextView
        get() = binding.metadata.commentText

    init {

        // Sets the starting enabled state before any bind, using the same rule as bind for which
        // list the cell is in.
        binding.like.setEnabled(fromAnime)

        if (prefs.isDarkTheme())
            binding.spoilerImage.setImageResource(R.drawable.black_show_spoiler)
        else
            binding.spoilerImage.setImageResource(R.drawable.white_show_spoiler)

        // Expanding removes the line limit and hides the button, until the text is tapped again or
        // the cell is bound again.
        binding.expandButton.setOnClickListener {
            reviewText.maxLines = Int.MAX_VALUE
            binding.expandButton.visibility = GONE
        }


        binding.like.setOnClickListener {
            // likingOngoing is cleared first, so pressing on one's own review leaves it false and
            // nothing else happens. A non-numeric user_id parses to null, which never matches the
            // logged id, so such a review counts as another user's. isLiked is not flipped here,
            // so the delegate still sees the old state. For example, a liked review with 10 likes
            // turns grey and shows 9.
            review.likingOngoing = false
            if (review.user_id.toLongOrNull() != loggedUserId) {
                review.likingOngoing = true
                binding.like.setEnabled(false)
                if (review.isLiked) {
                    ImageViewCompat.setImageTintList(
                        binding.like,
                        ColorStateList.valueOf(passiveColor)
                    )
                    review.likes_count = review.likes_count - 1
                } else {
                    ImageViewCompat.setImageTintList(
                        binding.like,
                        ColorStateList.valueOf(activeColor)
                    )
                    review.likes_count = review.likes_count + 1
                }
                binding.likeCount.text = review.likes_count.toString()
                delegate?.didLikePress(review)
            }
        }

        // Revealing a spoiler applies the same five-line collapse rule that bind uses.
        binding.spoilerImage.setOnClickListener {
            reviewText.visibility = VISIBLE
            binding.spoilerImage.visibility = GONE
            val lineCount = getLineCount(review)
            if (lineCount > 5) {
                binding.expandButton.visibility = VISIBLE
                reviewText.maxLines = 5
            } else {
                binding.expandButton.visibility = GONE
            }
        }

        // Tapping the text collapses long text back to five lines, and it removes the limit on
        // short text.
        reviewText.setOnClickListener {
            val lineCount = getLineCount(review)
            if (lineCount > 5) {
                binding.expandButton.visibility = VISIBLE
                reviewText.maxLines = 5
            } else {
                reviewText.maxLines = Int.MAX_VALUE
                binding.expandButton.visibility = GONE
            }
        }

        binding.avatar.setOnClickListener {
            delegate?.onUserImageClick(review)
        }

        binding.animeName.setOnClickListener {
            delegate?.onAnimeNameClick(review)
        }

        binding.menu.setOnClickListener {
            it.post {
                // This guard keeps a tap that arrives before the first bind from touching the
                // uninitialized review.
                if (this::review.isInitialized) {
                    val myProfile = prefs.profileUser().get()
                    // No menu is shown for one's own verified review. For one's own review, remove
                    // appears only when isUserVerified is false. For another user's review, only
                    // flag appears.
                    if (review.user_id.toLongOrNull() != myProfile.user_id || !review.isReviewVerified()) {
                        PopupMenu(it.context, it, Gravity.TOP or Gravity.END).also {
                            it.menuInflater.inflate(R.menu.review, it.menu)
                            it.menu.findItem(R.id.action_remove).isVisible =
                                (review.user_id.toLongOrNull() == myProfile.user_id
                                     && !review.isUserVerified())
                            it.menu.findItem(R.id.action_flag).isVisible =
                                (review.user_id.toLongOrNull() != myProfile.user_id)
                            it.setOnMenuItemClickListener { item ->
                                when (item.itemId) {
                                    R.id.action_remove -> delegate?.onDeleteClick(review)
                                    R.id.action_flag -> delegate?.onReportClick(review)
                                }
                                // The click is reported as handled for any item, including ones
                                // without an action.
                                true
                            }
                        }.show()
                    }

                }
            }
        }
    }

    /**
     * Sets the tint and count from the given review, for example after the delegate learns the
     * server result. It neither changes the enabled state nor replaces the review field.
     */
    fun updateLikeStatus(review: Review) {
        if (review.isLiked) {
            ImageViewCompat.setImageTintList(
                binding.like, ColorStateList.valueOf(
                    activeColor
                )
            )
        } else {
            ImageViewCompat.setImageTintList(
                binding.like, ColorStateList.valueOf(
                    passiveColor
                )
            )
        }
        binding.likeCount.text = review.likes_count.toString()
    }



}
