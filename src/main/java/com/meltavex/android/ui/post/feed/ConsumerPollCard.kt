/*
 * Builds a poll view inside a feed card's media container and switches it between a voting screen
 * and a results screen. The constructor inflates one choice row and one result row per poll choice
 * and keeps each row's widgets in lists that share item.choices' order. It then runs setupPollCard
 * without animation. setupPollCard reads the expiry time, vote counts and selected choice to pick
 * the screen, fills in percentages and the status text, and passes the switch to
 * setupPollAnimation. setupPollAnimation shares the isAnimating flag with the animator's
 * in-animation listener. showPollResult reruns the same setup with an animated switch, and the
 * companion helpers format times, vote counts and percentages.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.ConsumerPollBinding
import com.meltavex.android.databinding.ConsumerPollChoicesRowBinding
import com.meltavex.android.databinding.ConsumerPollResultsRowBinding
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.widget.PollResultBarView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import io.wax911.support.getColorFromAttr
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * All views are built and bound in the constructor, and the finished root is appended to
 * cardMediaPostContainer as the last step of init.
 */
class ConsumerPollCard(
        cardMediaPostContainer: FrameLayout,
        val item: PollItem,
        val listener: ConsumerPollListener,
        private val primaryTextColor: Int,
        val adapterPosition: Int,
        val user: ProfileData
) {

    /*The card switches between two screens:
        - choices screen: the user is able to select a choice and vote.
        - results screen: shows the result of voting, the user is not able to vote.
        * if the poll has reached its ending time, the results screen is shown.
        * if the user has already selected a choice, the results screen is shown.
        * the author of the poll always sees the results screen.
    */

    private var pollMode: PollMode? = null
    /**
     * True when time left is zero or less, which includes a missing or unparsable expiry because
     * time left then falls back to 0. It turns on winner highlighting and fully rounded bars.
     */
    private var isPollFinished: Boolean = false
    /**
     * Set when an animated screen switch starts and cleared by the in-animation listener. While it
     * is true, a non-animated setup leaves the animator's animations in place and does not show
     * the bars instantly.
     */
    private var isAnimating: Boolean = false
    private lateinit var consumerPollBinding: ConsumerPollBinding

    /**
     * Index i of each of these lists belongs to item.choices[i]. setupPollCard and the animation
     * listener index them by choice position, so each list must stay as long as choices.
     */
    private val choiceButtonList = arrayListOf<Button>()
    private val pollResultBarViewList = arrayListOf<PollResultBarView>()
    private val resultChoicePercentageList = arrayListOf<TextView>()
    private val resultChoiceTextList = arrayListOf<TextView>()
    /**
     * Each entry holds a result row's compound drawables (left, top, right, bottom) as inflated
     * and already tinted. setupPollCard can then strip them from every row and put them back on
     * the selected one.
     */
    private val resultChoiceCheckDrawableList = arrayListOf<Array<Drawable?>>()

    init {
        val context: Context = cardMediaPostContainer.context
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        // The layout is inflated with no parent. Its root is attached to cardMediaPostContainer
        // only at the end of init.
        consumerPollBinding = ConsumerPollBinding.bind(layoutInflater.inflate(R.layout.consumer_poll, null))
        // The containers and lists are emptied before rows are appended in choice order, so
        // positions in the lists match positions in item.choices.
        consumerPollBinding.consumerpollChoicesContainer.removeAllViews()
        consumerPollBinding.consumerpollResultsContainer.removeAllViews()

        choiceButtonList.clear()
        pollResultBarViewList.clear()
        resultChoicePercentageList.clear()
        resultChoiceTextList.clear()
        resultChoiceCheckDrawableList.clear()

        item.choices.forEach {
            val choiceBinding = ConsumerPollChoicesRowBinding.bind(layoutInflater.inflate(R.layout.consumer_poll_choices_row, null))
            val choiceButton: Button = choiceBinding.button

            choiceButtonList.add(choiceButton)

            val avatarImageView: ShapeableImageView = choiceBinding.avatar

            // The avatar is shown only when the choice links an anime, character or manga. If
            // several are set, the branches below prefer anime, then manga, then character.
            avatarImageView.isVisible = it.anime != null || it.character != null || it.manga != null

            if (it.anime != null) {
                // Clearing the view first cancels any earlier Glide request on it before the cover
                // loads. Choice-row avatars are circle-cropped for all three kinds.
                GlideApp.with(choiceBinding.root).clear(choiceBinding.avatar)
                GlideApp.with(choiceBinding.root)
                        .load(it.anime!!.anime_cover_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .circleCrop()
                        .into(choiceBinding.avatar)

                // Tapping the avatar reports the linked anime to the listener together with the
                // poll item and adapter position. This is separate from the button's vote click.
                choiceBinding.avatar.setOnClickListener { _ ->
                    listener.onAnimeChoiceClick(it.anime!!, item, adapterPosition)
                }
            } else if (it.manga != null) {
                GlideApp.with(choiceBinding.root).clear(choiceBinding.avatar)
                GlideApp.with(choiceBinding.root)
                        .load(it.manga!!.manga_cover_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .circleCrop()
                        .into(choiceBinding.avatar)

                choiceBinding.avatar.setOnClickListener { _ ->
                    listener.onMangaChoiceClick(it.manga!!, item, adapterPosition)
                }
            } else if (it.character != null) {
                GlideApp.with(choiceBinding.root).clear(choiceBinding.avatar)
                GlideApp.with(choiceBinding.root)
                        .load(it.character!!.character_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .circleCrop()
                        .into(choiceBinding.avatar)

                choiceBinding.avatar.setOnClickListener { _ ->
                    listener.onCharacterChoiceClick(it.character!!, item, adapterPosition)
                }
            }

            consumerPollBinding.consumerpollChoicesContainer.addView(choiceBinding.root)
        }

        item.choices.forEach {
            val resultView = layoutInflater.inflate(R.layout.consumer_poll_results_row, null)
            val resultBinding = ConsumerPollResultsRowBinding.bind(resultView)

            val pollResultBar = resultBinding.resultBar
            pollResultBarViewList.add(pollResultBar)

            val choiceResultPercentage = resultBinding.choicePercentage
            resultChoicePercentageList.add(choiceResultPercentage)

            val choiceResultText = resultBinding.choiceText
            resultChoiceTextList.add(choiceResultText)

            // Tints the result text's drawables with primaryTextColor using SRC_IN. The same
            // drawable objects are stored next, so they keep this tint when reattached.
            resultBinding.choiceText.compoundDrawables.forEach { drawable ->
                drawable?.colorFilter = PorterDuffColorFilter(primaryTextColor, PorterDuff.Mode.SRC_IN)
            }
            resultChoiceCheckDrawableList.add(resultBinding.choiceText.compoundDrawables)

            val avatarImageView: ShapeableImageView = resultBinding.avatar

            avatarImageView.isVisible = it.anime != null || it.character != null || it.manga != null

            // In result rows, anime and manga covers get an 8dp rounded-corner shape and no circle
            // crop, while character images stay circle-cropped.
            if (it.anime != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(8.getDpToPx().toFloat())
                        .build()

                avatarImageView.shapeAppearanceModel = shapeAppearanceModel

                GlideApp.with(resultBinding.root).clear(resultBinding.avatar)
                GlideApp.with(resultBinding.root)
                        .load(it.anime!!.anime_cover_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .into(resultBinding.avatar)

                resultBinding.avatar.setOnClickListener { _ -> listener.onAnimeChoiceClick(it.anime!!, item, adapterPosition) }
            } else if (it.manga != null) {
                val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(8.getDpToPx().toFloat())
                        .build()

                avatarImageView.shapeAppearanceModel = shapeAppearanceModel
                GlideApp.with(resultBinding.root).clear(resultBinding.avatar)
                GlideApp.with(resultBinding.root)
                        .load(it.manga!!.manga_cover_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .into(resultBinding.avatar)

                resultBinding.avatar.setOnClickListener { _ ->
                    listener.onMangaChoiceClick(it.manga!!, item, adapterPosition)
                }
            } else if (it.character != null) {
                GlideApp.with(resultBinding.root).clear(resultBinding.avatar)
                GlideApp.with(resultBinding.root)
                        .load(it.character!!.character_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .circleCrop()
                        .into(resultBinding.avatar)

                resultBinding.avatar.setOnClickListener { _ ->
                    listener.onCharacterChoiceClick(it.character!!, item, adapterPosition)
                }
            }

            consumerPollBinding.consumerpollResultsContainer.addView(resultView)
        }

        // When the animator lands on child 1, the RESULTS ordinal, each bar is reset to 0 and
        // animated toward the goal percentage that setupPollCard set before the switch.
        // isAnimating is cleared after either screen finishes.
        consumerPollBinding.animator.inAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                if (consumerPollBinding.animator.displayedChild == 1) {
                    for (i in item.choices.indices) {
                        pollResultBarViewList[i].setPercentage(0)
                        pollResultBarViewList[i].showWithAnimation()
                    }
                }
                isAnimating = false
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })

        // The button and the result row show the same choice text for each index.
        item.choices.forEachIndexed { index, choice ->
            choiceButtonList[index].text = choice.choice_text
            resultChoiceTextList[index].text = choice.choice_text
        }

        item.choices.zip(choiceButtonList).forEach {
            val choice = it.first
            val button = it.second

            // A button tap only reports the vote to the listener, and the card does not change
            // screens by itself. The results appear when showPollResult is called with an item
            // that has a selected choice.
            button.setOnClickListener { _ ->
                listener.onSelectChoice(item, choice, adapterPosition)
            }
        }

        // The first setup is not animated, so the card opens directly on the screen that fits the
        // poll's state.
        setupPollCard(item, false)

        cardMediaPostContainer.addView(consumerPollBinding.root)
    }

    /**
     * The ordinal doubles as the animator's child index, with CHOICES as 0 and RESULTS as 1. The
     * constant order must match the order of the animator's children in the layout.
     */
    private enum class PollMode {
        CHOICES,
        RESULTS
    }

    /**
     * For a non-animated switch, the in and out animations are detached around the displayedChild
     * change so the change is instant, and then restored for later animated switches. If an
     * animation is already running, they are left attached.
     */
    private fun setupPollAnimation(binding: ConsumerPollBinding, pollMode: PollMode, withAnimation: Boolean) {

        val outAnimation = binding.animator.outAnimation
        val inAnimation = binding.animator.inAnimation

        if (!withAnimation && !isAnimating) {
            binding.animator.outAnimation = null
            binding.animator.inAnimation = null
        }

        // isAnimating is raised only when the target child differs from the one currently shown.
        if (withAnimation && binding.animator.displayedChild != pollMode.ordinal) {
            isAnimating = true
        }

        binding.animator.displayedChild = pollMode.ordinal

        if (!withAnimation && !isAnimating) {
            binding.animator.outAnimation = outAnimation
            binding.animator.inAnimation = inAnimation
        }

        // Without animation the bars are shown at once rather than grown from 0 by the listener.
        if (pollMode == PollMode.RESULTS && !isAnimating && !withAnimation) {
            pollResultBarViewList.forEach {
                it.show()
            }
        }

        // Choice buttons accept taps only on the choices screen.
        choiceButtonList.forEach {
            it.isClickable = pollMode == PollMode.CHOICES
        }
    }

    private fun setupPollCard(item: PollItem, withAnimation: Boolean) {
        val context: Context = consumerPollBinding.root.context
        // A null choices list ends setup before any view is touched.
        val choices = item.choices ?: return

        // The results container holds one row per choice as built in init, so this count also
        // bounds choices and the row lists.
        val choiceCount = consumerPollBinding.consumerpollResultsContainer.childCount
        for (i in 0 until choiceCount) {
            resultChoiceTextList[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Every row's drawables are cleared first, and only the row whose choice_id matches
            // the selected choice gets its check drawables back. Rerunning setup after a vote
            // therefore moves the mark.
            if ((item.selected_choice_id ?: 0) == choices[i].choice_id) {
                resultChoiceCheckDrawableList[i].let {
                    resultChoiceTextList[i].setCompoundDrawablesWithIntrinsicBounds(it[0], it[1], it[2], it[3])
                }
            }
        }

        // The total votes feed the status text and serve as the denominator for every percentage.
        val votesCount: Long = choices.map { it.choice_votes_count.toLong() }.sum()

        val votesStatusTextView = consumerPollBinding.pollstatusText
        val votesStatusTextViewContext = votesStatusTextView.context

        // Calculate time left poll
        val pollExpiredAt = try {
            // A parse failure yields null, which makes time left 0 and treats the poll as
            // finished.
            dateFormat.parse(item.poll_expired_at)
        } catch (e: Exception) {
            null
        }
        // Time left is expiry minus now in milliseconds and is negative once passed. For example,
        // an expiry 90 minutes ahead gives 5,400,000.
        val pollExpirationTime: Long = pollExpiredAt?.let {
            val timeMillis = System.currentTimeMillis()
            it.time - timeMillis
        } ?: 0L

        // An expired poll always shows results. Otherwise the choices screen appears only when
        // selected_choice_id is null or empty.
        pollMode = if (pollExpirationTime <= 0L) {
            PollMode.RESULTS
        } else {
            if (item.selected_choice_id.isNullOrEmpty()) {
                PollMode.CHOICES
            } else {
                PollMode.RESULTS
            }
        }

        isPollFinished = pollExpirationTime <= 0L

        votesStatusTextView.text = votesStatusTextViewContext.getString(R.string.poll_votecount_time,
                formatVotes(votesCount, votesStatusTextViewContext),
                formatRemainingPollTime(pollExpirationTime, votesStatusTextViewContext))

        // The poll's author gets the results screen even when the mode is CHOICES. Percentages are
        // computed in choice order, so index i matches the row lists.
        if (pollMode == PollMode.RESULTS || user.user_id == item.user_id) {
            val goalPercentList = generateGoalPercentages(
                    choices.map { it.choice_votes_count.toLong() },
                    votesCount
            )

            goalPercentList.forEachIndexed { i, percent ->
                resultChoicePercentageList[i].text = formatGoalPercentage(percent, context)
                pollResultBarViewList[i].setGoalPercentage(percent)
                // Fully rounded bars are applied only once the poll has finished.
                if (isPollFinished) {
                    pollResultBarViewList[i].setRoundAllCorners(true)
                }
            }
            setupPollAnimation(consumerPollBinding, PollMode.RESULTS, withAnimation)
        } else {
            setupPollAnimation(consumerPollBinding, PollMode.CHOICES, withAnimation)
        }

        // Once results are shown, the choice rows are removed, and this class does not rebuild
        // them.
        if (isPollFinished || pollMode == PollMode.RESULTS || user.user_id == item.user_id) {
            consumerPollBinding.consumerpollChoicesContainer.removeAllViews()
        }

        //Only for finished poll, change winner color
        if (isPollFinished) {
            // Bold from an earlier run is reset to normal so that only the current winner ends up
            // bold.
            for (tv in resultChoiceTextList) {
                tv.setTypeface(tv.typeface, Typeface.NORMAL)
            }
            for (tv in resultChoicePercentageList) {
                tv.setTypeface(tv.typeface, Typeface.NORMAL)
            }
            // The winner is the first choice with the highest vote count, so ties go to the
            // earliest index. For example, counts [3, 5, 5] give index 1.
            val maxPercentages = choices.maxOf { it.choice_votes_count.toLong() }

            val maxChoiceIndex = choices.indexOfFirst { it.choice_votes_count.toLong() == maxPercentages }

            val pollCardColorWinner = getColorFromAttr(context, R.attr.poll_card_color_winner)
            pollResultBarViewList[maxChoiceIndex].setBarColor(pollCardColorWinner)

            resultChoiceTextList[maxChoiceIndex].setTypeface(resultChoiceTextList[maxChoiceIndex].typeface, Typeface.BOLD)
            resultChoicePercentageList[maxChoiceIndex].setTypeface(resultChoicePercentageList[maxChoiceIndex].typeface, Typeface.BOLD)
        }
    }

    /**
     * With animation, showNext advances the animator before setup, and setup then sets
     * displayedChild to the target mode. The item passed here drives this setup, including the
     * selected choice and the counts.
     */
    fun showPollResult(item: PollItem, withAnimation: Boolean = true) {
        if (withAnimation) {
            consumerPollBinding.animator.showNext()
        }
        setupPollCard(item, withAnimation)
    }

    companion object {

        /** A tap on a choice of the card: the vote goes to the card's listener. */
        fun onPollChoiceClick(card: ConsumerPollCard, choice: PollChoiceData) {
            card.listener.onSelectChoice(card.item, choice, card.adapterPosition)
        }

        /**
         * The percentage is formatted through a string resource, so its layout depends on the
         * resource.
         */
        private fun formatGoalPercentage(percentage: Int, context: Context): String {
            return context.getString(R.string.poll_vote_percentage_format, percentage)
        }

        /**
         *  Calculate time left in milliseconds to readable format
         *  ie. 1 day 15 hours left
         *
         *  @param pollEndingTime Time remaining milliseconds
         *  @param context Context
         *  @return Appended String
         * */
        private fun formatRemainingPollTime(pollEndingTime: Long, context: Context): String {
            // A time left of zero or less counts as ended here.
            if (pollEndingTime <= 0) {
                return context.getString(R.string.poll_final_results)
            }
            // The result splits into whole days, hours within the day and minutes within the hour.
            // For example, 141,600,000 ms gives days 1, hours 39 - 24 = 15 and minutes 2360 - 2340
            // = 20.
            val days = TimeUnit.MILLISECONDS.toDays(pollEndingTime).toInt()
            val hours = (TimeUnit.MILLISECONDS.toHours(pollEndingTime) - days * 24).toInt()
            val minutes = (TimeUnit.MILLISECONDS.toMinutes(pollEndingTime) - TimeUnit.MILLISECONDS.toHours(pollEndingTime) * 60).toInt()

            val timeRemainingText = StringBuilder()

            if (days != 0) {
                timeRemainingText.append(
                        context.resources.getQuantityString(R.plurals.duration_picker_set_days, days, days))
            }

            if (hours != 0) {
                if (timeRemainingText.isNotEmpty()) timeRemainingText.append(" ")
                timeRemainingText.append(
                        context.resources.getQuantityString(R.plurals.duration_picker_set_hours, hours, hours))
            }

            // Minutes are added only when less than a day is left, so the example above reads as 1
            // day 15 hours.
            if (days == 0 && minutes != 0) {
                if (timeRemainingText.isNotEmpty()) timeRemainingText.append(" ")
                timeRemainingText.append(
                        context.resources.getQuantityString(R.plurals.duration_picker_set_minutes, minutes, minutes))
            }
            // Under one minute left gives the ending text rather than final results.
            return if (timeRemainingText.isNotEmpty()) {
                context.getString(R.string.poll_placeholder_time_left, timeRemainingText.toString())
            } else {
                // Poll is about to end
                context.getString(R.string.poll_ending)
            }
        }

        /**
         *  Format the votes to following format:
         *  ie: 5 votes, 0 vote, 220 votes, etc
         *
         *  @param votesCount Sum of all votes for each choice in the feed poll items
         *  @param context Context
         *  @return Appended String
         * */
        fun formatVotes(votesCount: Long, context: Context): String {
            // Plural selection uses the count truncated to Int, while the Long is the value
            // formatted into the text.
            return context.resources.run {
                getQuantityString(R.plurals.poll_votes, votesCount.toInt(), votesCount)
            }
        }

        /**
         * Generate percentage for each poll items.
         * @param resultsVotes List of votes per poll items. Ie. 2 votes, 4 votes, 0 votes, 1 votes
         * @param totalVotes Sum of all votes for each choice in the feed poll items
         * @return An array with a percentage corresponding to each list of votes
         * */
        fun generateGoalPercentages(resultsVotes: List<Long>, totalVotes: Long): IntArray {

            // One percentage per input entry, in the same order as resultsVotes.
            val percentageList = IntArray(resultsVotes.size)

            if (totalVotes == 0L) {
                // All results have 0% if the poll has no votes
                for (i in percentageList.indices) {
                    percentageList[i] = 0
                }
            } else {
                // Each percentage is rounded on its own, so the values need not add up to 100. For
                // example, three choices with 1 vote each give 33 each.
                for (i in percentageList.indices) {
                    val votePercentage: Int = voteInPercentage(resultsVotes[i], totalVotes)
                    percentageList[i] = votePercentage
                }
            }
            return percentageList
        }

        /**
         * Calculates total percentage of votes in a choice.
         * ie. Choice A got 2 votes. Total votes is 4 votes. therefore, (2/4 * 100) = 50%
         * @param resultVote Total votes from a choice. ie. 5 votes
         * @param totalVotes Total votes from the feed poll item
         * @return Percentage with integer value. ie. 50%
         * */
        fun voteInPercentage(resultVote: Long, totalVotes: Long): Int {
            val voteTotal: Double = resultVote.toDouble()
            // roundToInt rounds halves upward. For example, 1 vote of 8 is 12.5, which becomes 13.
            return ((voteTotal / totalVotes) * 100).roundToInt()
        }

        // Format of the poll expiry timestamps
        @Suppress("DEPRECATION")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            // Expiry strings use 24-hour time and are read as Asia/Karachi local time. The parsed
            // instant is then compared with System.currentTimeMillis in absolute time.
            timeZone = TimeZone.getTimeZone("Asia/Karachi")
        }
    }
}
