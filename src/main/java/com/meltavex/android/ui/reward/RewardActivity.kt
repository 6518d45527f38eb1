/*
 * Shows a rewards screen with two tabs: a daily reward claimed by watching a rewarded ad, and a
 * list of daily challenges whose rewards can be claimed once they are completed. RewardViewModel
 * does the loading. The activity observes four of its LiveData streams and mirrors each result
 * into the view binding. On the reward tab, a successful state that is not in cooldown loads a
 * RewardedAd, and earning that ad's reward calls viewModel.claimReward(). On the challenge tab,
 * ChallengeAdapter reads viewModel.dailyChallenges directly, and each RewardChallengeCell passes a
 * claim tap back to viewModel.claimChallengeReward(). currentSelection is shared by the tab
 * listeners, the initial setup and the saved instance state.
 */
package com.meltavex.android.ui.reward

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.databinding.RewardActivityBinding
import com.meltavex.android.model.DailyRewardItem
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.main.MainActivityExternalSyntheticLambda0
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

import logcat.LogPriority
import logcat.logcat

class RewardActivity : BaseActivity<RewardActivityBinding>() {

    /**
     * The factory receives the activity itself, and the ViewModel is created lazily on first
     * access, which happens during onCreate.
     */
    val viewModel by viewModels<RewardViewModel> {
        RewardViewModel.ViewModelFactory(this)
    }
    /**
     * Non-null only from onAdLoaded until the ad is dismissed or fails to show, so a claim tap
     * outside that window does nothing because of the safe call.
     */
    var rewardedAd: RewardedAd? = null
    /**
     * Built in onCreate and nullable until then, so the observers reach it through safe calls.
     */
    var dailyChallengeAdapter: ChallengeAdapter? = null

    // 0 = daily challenges tab, 1 = daily reward tab
    var currentSelection = if (!BuildVars.isHuaweiStoreApp()) 1 else 0

    /**
     * The close animation is applied after every finish, including the one triggered from the
     * error dialog.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.modal_activity_close_enter,
            R.anim.modal_activity_close_exit
        )
    }

    /**
     * The saved tab must be restored before the toggle group is checked and the container
     * visibility is chosen further down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RewardActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // getInt returns 0 when the key is absent, so a bundle without the key falls back to the
        // challenges tab.
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt("currentSelection")
        }

        // Store builds hide the reward tab button, and the state observer later hides the reward
        // container as well.
        binding.dailyReward.visibility = if (BuildVars.isHuaweiStoreApp()) {
            View.GONE
        } else View.VISIBLE
        // Shows the cached profile points right away, before the server state arrives, and a null
        // value displays as 0.
        binding.myCurrentPoints.text = FormatUtil.formatShortNumber(
            preferences.profileUser().get().points ?: 0
        )

        binding.convertCoinsToStars.setOnClickListener(MainActivityExternalSyntheticLambda0(this, 2))
        binding.back.setOnClickListener { onBackPressed() }

        // The claim button starts dimmed and disabled, and only onAdLoaded turns it on.
        binding.claimRewardTextview.alpha = 0.5f
        binding.claimReward.alpha = 0.5f
        binding.claimReward.isEnabled = false
        // The lambda is the reward listener, so claimReward runs only when the user earns the ad
        // reward, not when the ad is merely shown or closed.
        binding.claimReward.setOnClickListener {
            rewardedAd?.show(this) { viewModel.claimReward() }
        }

        // A placeholder until a successful state replaces it with the real consecutive-day count.
        binding.claimedRewardDays.text = "1/7"

        // check() marks the button without running its click listener, which is why the container
        // visibility is also set explicitly below.
        if (currentSelection == 0) {
            binding.buttonTabs.check(binding.dailyChallenge.id)
        } else binding.buttonTabs.check(binding.dailyReward.id)

        // Item animations and predictive animations are turned off, so the full-list
        // notifyDataSetChanged and the single-row rebinds redraw in place without animating.
        dailyChallengeAdapter = ChallengeAdapter(this)
        binding.challengeList.setNestedScrollingEnabled(false)
        binding.challengeList.itemAnimator = null
        binding.challengeList.layoutAnimation = null
        binding.challengeList.clipToPadding = false
        binding.challengeList.setLayoutManager(
            object : LinearLayoutManager(this@RewardActivity) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
        )
        // Adds 12dp of spacing between challenge rows.
        binding.challengeList.addItemDecoration(ItemSpacingDecorator(12.getDpToPx()))
        binding.challengeList.adapter = dailyChallengeAdapter


        // Each tab listener acts only when the selection actually changes. The challenge tab
        // fetches data only while viewModel.requestDailyChallenge is false, so repeated switching
        // does not refetch.
        binding.dailyReward.setOnClickListener {
            if (currentSelection != 1) {
                currentSelection = 1
                binding.dailyChallengeContainer.visibility = View.GONE
                binding.dailyRewardContainer.visibility = View.VISIBLE
            }
        }
        binding.dailyChallenge.setOnClickListener {
            if (currentSelection != 0) {
                currentSelection = 0
                binding.dailyChallengeContainer.visibility = View.VISIBLE
                binding.dailyRewardContainer.visibility = View.GONE
                if (!viewModel.requestDailyChallenge) {
                    viewModel.getDailyChallenge()
                }
            }
        }
        // Applies the initial container visibility for the restored or default tab, with the same
        // lazy challenge fetch as the tab click.
        if (currentSelection == 1) {
            binding.dailyChallengeContainer.visibility = View.GONE
            binding.dailyRewardContainer.visibility = View.VISIBLE
        } else {
            binding.dailyChallengeContainer.visibility = View.VISIBLE
            binding.dailyRewardContainer.visibility = View.GONE
            if (!viewModel.requestDailyChallenge) {
                viewModel.getDailyChallenge()
            }
        }

        // Only the spinner reacts to loading and errors. On success the whole list is rebound,
        // because the adapter reads the ViewModel list directly.
        viewModel.challengesState.observe(this) { result ->
            if (result is Result.Error) {
                binding.challengeProgress.visibility = View.GONE
            } else if (result == Result.Loading) {
                binding.challengeProgress.visibility = View.VISIBLE
            } else if (result is Result.Success) {
                binding.challengeProgress.visibility = View.GONE
                dailyChallengeAdapter?.notifyDataSetChanged()
            }
        }

        // A success carries a pair: first holds the user profile whose points are shown, and
        // second holds the daily reward record. An error shows a dialog whose OK button closes the
        // screen. Loading hides every reward card until data arrives.
        viewModel.state.observe(this) { result ->
            if (result is Result.Error) {
                MaterialDialog(this@RewardActivity).show {
                    message(text = "حدث خطأ، يرجى المحاولة لاحقًا")
                    cancelable(true)
                    cancelOnTouchOutside(true)
                    positiveButton(R.string.Ok) {
                        finish()
                    }
                }
            } else if (result == Result.Loading) {
                binding.rewardClaimCard.visibility = View.GONE
                binding.rewardStringCard.visibility = View.GONE
                binding.progressContainer.visibility = View.GONE
                binding.additionalPointInfo.visibility = View.GONE
            } else if (result is Result.Success) {
                binding.myCurrentPoints.text = FormatUtil.formatShortNumber(
                    result.data.first.points ?: 0
                )
                // The points are updated before this early return, so store builds still see their
                // balance while the reward UI stays hidden.
                if (BuildVars.isHuaweiStoreApp()) {
                    binding.dailyRewardContainer.visibility = View.GONE
                    return@observe
                }
                binding.rewardClaimCard.visibility = View.VISIBLE
                binding.rewardStringCard.visibility = View.VISIBLE
                binding.progressContainer.visibility = View.VISIBLE
                binding.additionalPointInfo.visibility = View.VISIBLE


                // the seventh consecutive day pays double
                val getAdditional =
                    result.data.second.consecutive_counter == 7
                // Example: points_rewarded 50 with consecutive_counter 7 displays 100, and with
                // counter 3 it displays 50.
                binding.rewardPoints.text =
                    if (getAdditional) (result.data.second.points_rewarded * 2).toString()
                    else
                        result.data.second.points_rewarded.toString()
                // A null counter is shown as day 1, both in the text ("1/7") and in the progress
                // bar.
                binding.claimedRewardDays.text = "${result.data.second.consecutive_counter ?: 1}/7"
                binding.claimedRewardDaysProgress.progress = result.data.second.consecutive_counter ?: 1
                // A cooldown of "Yes" leaves the button in its disabled claimed look and loads no
                // ad. Any other value starts an ad load with the spinner visible.
                if (result.data.second.coolDown == "Yes") {
                    binding.claimRewardTextview.setText(R.string.reward_claimed)
                    binding.claimRewardTextview.alpha = 0.5f
                    binding.claimReward.alpha = 0.5f
                    binding.claimReward.isEnabled = false
                    binding.claimReward.visibility = View.VISIBLE
                } else {
                    binding.progress.visibility = View.VISIBLE
                    val adRequest = AdRequest.Builder().build()
                    RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", adRequest, object : RewardedAdLoadCallback() {
                        // A failed load hides the spinner, clears the ad and leaves the screen by
                        // posting onBackPressed to the UI thread. Any exception from posting is
                        // discarded.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            binding.progress.visibility = View.GONE
                            logcat(LogPriority.ERROR) { adError.toString() }
                            rewardedAd = null
                            try {
                                AndroidUtilities.runOnUIThread(
                                    Runnable { onBackPressed() }
                                )
                            } catch (ex: Exception) {
                            }
                        }

                        // Only here does the claim button become enabled and fully opaque, and the
                        // ad badge become visible.
                        override fun onAdLoaded(ad: RewardedAd) {
                            logcat(LogPriority.DEBUG) { "Ad was loaded." }
                            binding.progress.visibility = View.GONE
                            binding.claimRewardTextview.alpha = 1f
                            binding.claimReward.alpha = 1f
                            binding.claimReward.isEnabled = true
                            binding.claimReward.visibility = View.VISIBLE
                            binding.ad.visibility = View.VISIBLE
                            rewardedAd = ad
                            // Clearing the reference after dismissal or a show failure means a
                            // later tap cannot show the same ad instance again.
                            rewardedAd?.fullScreenContentCallback =
                                object : FullScreenContentCallback() {
                                    override fun onAdDismissedFullScreenContent() {
                                        rewardedAd = null
                                    }

                                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                        rewardedAd = null
                                    }
                                }
                        }
                    })
                }
            }
        }

        // EventObserver delivers each claim result once. Both failure and success lock the button
        // into the claimed look and hide the ad badge.
        viewModel.claimRewardAction.observe(this, EventObserver { result ->
            if (result == Result.Loading) {
                return@EventObserver
            } else if (result is Result.Error) {
                binding.claimRewardTextview.setText(R.string.reward_claimed)
                binding.claimRewardTextview.alpha = 0.5f
                binding.claimReward.alpha = 0.5f
                binding.claimReward.isEnabled = false
                binding.ad.visibility = View.GONE
                toast(R.string.text_request_error)
            } else if (result is Result.Success) {
                binding.claimRewardTextview.setText(R.string.reward_claimed)
                binding.claimRewardTextview.alpha = 0.5f
                binding.claimReward.alpha = 0.5f
                binding.claimReward.isEnabled = false
                binding.ad.visibility = View.GONE
                // Uses the same doubling rule as the state observer, applied to the returned
                // reward record, e.g. counter 7 with 20 points shows 40.
                binding.rewardPoints.text = if (result.data.consecutive_counter == 7)
                    (result.data.points_rewarded * 2).toString()
                else
                    result.data.points_rewarded.toString()
                // The balance is read again from the preferences profile rather than from the
                // result, so it reflects whatever the ViewModel stored there.
                binding.myCurrentPoints.text = FormatUtil.formatShortNumber(
                    preferences.profileUser().get().points ?: 0
                )
                binding.claimedRewardDays.text = "${result.data.consecutive_counter ?: 1}/7"
                binding.claimedRewardDaysProgress.progress = result.data.consecutive_counter ?: 1
            }
        })

        // A loading event is ignored, and an error only shows a toast, leaving the row unchanged.
        viewModel.claimChallengeRewardAction.observe(this, EventObserver { result ->
            if (result == Result.Loading) {
                return@EventObserver
            } else if (result is Result.Error) {
                toast(R.string.text_request_error)
            } else if (result is Result.Success) {
                binding.myCurrentPoints.text = FormatUtil.formatShortNumber(
                    preferences.profileUser().get().points ?: 0
                )
                // result.data is the adapter position of the claimed challenge
                val holder =
                    binding.challengeList.findViewHolderForAdapterPosition(result.data)
                // The holder is null when the row is off screen. Such a row picks up the updated
                // item from viewModel.dailyChallenges the next time it is bound.
                if (holder != null) {
                    dailyChallengeAdapter?.onBindViewHolder(holder, result.data)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The selection is written before super so it is part of the bundle later passed to onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("currentSelection", currentSelection)
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps no list of its own: item count and bound data come straight from
     * viewModel.dailyChallenges, so that list must already hold the new contents before any notify
     * call.
     */
    inner class ChallengeAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = viewModel.dailyChallenges.size

        /**
         * The cast holds because onCreateViewHolder only ever creates RewardChallengeCell item
         * views.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = holder.itemView as RewardChallengeCell
            item.setData(viewModel.dailyChallenges[position])
        }

        /**
         * Each cell gets a delegate that forwards a claim press for its current model to the
         * ViewModel. The layout params are MATCH_PARENT width and WRAP_CONTENT height.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val rewardCell = RewardChallengeCell(context)
            rewardCell.delegate =
                object : RewardChallengeCell.RewardChallengeCellDelegate {
                    override fun didPressItem(model: DailyRewardItem) {
                        viewModel.claimChallengeReward(model)
                    }
                }

            rewardCell.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return RecyclerListView.Holder(rewardCell)
        }
    }

    /**
     * A challenge row built entirely in code: a rounded card with a badge, title, points and
     * description, plus a bottom slot that shows either a progress bar with a counter or a claim
     * button, depending on the challenge status.
     */
    private class RewardChallengeCell(context: Context) : FrameLayout(context) {

        var delegate: RewardChallengeCellDelegate? = null
        /**
         * Set by setData and read by the claim click, so a recycled cell always claims the item it
         * currently displays.
         */
        var model: DailyRewardItem? = null
        val badge: AppCompatImageView
        val pointIcon: AppCompatImageView
        val pointText: AppCompatTextView
        val challengeTitle: AppCompatTextView
        val challengeDescription: AppCompatTextView
        val challengeProgress: LinearProgressIndicator
        private val claimButton: TextButton
        val challengeProgressText: AppCompatTextView
        val container = FrameLayout(context)

        init {
            badge = AppCompatImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(R.drawable.rewards)
            }
            pointIcon = AppCompatImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(R.drawable.p)
            }
            pointText = AppCompatTextView(context).apply {
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                gravity = Gravity.CENTER
                setIncludeFontPadding(false)
            }
            challengeTitle = AppCompatTextView(context).apply {
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                typeface =
                    ResourcesCompat.getFont(context, R.font.roboto_medium)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                ellipsize = TextUtils.TruncateAt.END
                setLines(1)
                maxLines = 1
                setSingleLine(true)
                gravity = Gravity.RIGHT
            }
            challengeDescription = AppCompatTextView(context).apply {
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                gravity = Gravity.RIGHT
                setIncludeFontPadding(false)
            }
            // Inflating with this as the parent and attachToRoot false gives the bar layout params
            // without adding it. It is added later into the bottom slot.
            challengeProgress =
                LayoutInflater.from(context).inflate(R.layout.challenge_progress, this, false)
                    .run { this as LinearProgressIndicator }
            // Hidden until setData sees a completed or acclaimed status.
            claimButton = TextButton(context).apply { visibility = View.GONE }
            challengeProgressText = AppCompatTextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(14f)
                gravity = Gravity.CENTER
            }

            // The card background is an 8dp rounded rectangle in the theme's colorSurface.
            container.background = Theme.createRoundRectDrawable(
                8.getDpToPx(),
                context.getColorFromAttr(R.attr.colorSurface), Color.WHITE
            )
            addView(container, LayoutHelper.createFrame(-1, -2, 23.0f, 0.0f, 23.0f, 0.0f))
            container.addView(badge, LayoutHelper.createFrame(40, 40, Gravity.LEFT, 12.0f, 8.0f, 12.0f, 0.0f))
            container.addView(challengeTitle, LayoutHelper.createFrame(-1, 20, Gravity.RIGHT, 64.0f, 8.0f, 12.0f, 0.0f))
            container.addView(pointIcon, LayoutHelper.createFrame(16, 16, Gravity.LEFT, 12f, 54f, 0f, 0f))
            container.addView(pointText, LayoutHelper.createFrame(-2, 20, Gravity.LEFT, 34.0f, 52.0f, 12.0f, 0.0f))
            val content = LinearLayout(context)
            content.orientation = LinearLayout.VERTICAL
            container.addView(content, LayoutHelper.createFrame(-1, -2, 0f, 52f, 0f, 0f))
            content.addView(challengeDescription, LayoutHelper.createLinear(
                -1, -2, 64.0f, 0.0f, 12.0f, 0.0f))
            // The progress bar, claim button and counter text share one FrameLayout slot. setData
            // shows either the bar and counter or the button, never both.
            val cell = FrameLayout(context)
            content.addView(cell, LayoutHelper.createLinear(-1, -2, 0.0f, 12.0f, 0.0f, 8.0f))
            cell.addView(challengeProgress, LayoutHelper.createFrame(-1, -2, 12.0f, 0.0f, 12.0f, 0.0f))
            cell.addView(claimButton, LayoutHelper.createFrame(-1, -2, 12.0f, 0.0f, 12.0f, 0.0f))
            cell.addView(challengeProgressText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
            // The listener sits on the inner background view, so enabling or disabling that view
            // decides whether a tap reaches the delegate.
            claimButton.backgroundView.setOnClickListener {
                val model = model
                if (model != null) {
                    delegate?.didPressItem(model)
                }
            }
        }

        /**
         * Fills the text fields, then picks the bottom-slot layout from the status string. A
         * status other than the three handled keeps whatever visibility the recycled cell last
         * had. Example: 2 of 5 repetitions gives a bar with max 5 and progress 2, labelled "2/5".
         */
        fun setData(model: DailyRewardItem) {
            this.model = model
            challengeTitle.text = model.name
            challengeDescription.text = model.description
            pointText.text = "+${model.points_rewarded}"

            if (model.status == "not_completed") {
                claimButton.visibility = View.GONE
                challengeProgress.visibility = View.VISIBLE
                challengeProgressText.visibility = View.VISIBLE
                challengeProgress.max = model.repetitions_required
                challengeProgress.progress = model.repetitions_completed
                challengeProgressText.text =
                    "${model.repetitions_completed}/${model.repetitions_required}"
            } else if (model.status == "completed") {
                claimButton.visibility = View.VISIBLE
                challengeProgress.visibility = View.GONE
                challengeProgressText.visibility = View.GONE
                // A completed but unclaimed challenge shows an enabled blue button that can be
                // pressed.
                claimButton.setChallengeStatus(false)
            } else if (model.status == "acclaimed") {
                claimButton.visibility = View.VISIBLE
                challengeProgress.visibility = View.GONE
                challengeProgressText.visibility = View.GONE
                // An acclaimed challenge shows a disabled green button, so taps no longer reach
                // the delegate.
                claimButton.setChallengeStatus(true)
            }
        }

        /**
         * A pill-shaped button made of a full-size selector background with centered single-line
         * white text on top.
         */
        private class TextButton(context: Context) : FrameLayout(context) {
            val textView: TextView
            val backgroundView: View = View(context)

            init {
                backgroundView.apply {
                    background = Theme.createSimpleSelectorRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        context.getCompatColor(R.color.colorAccentLight),
                        context.getCompatColor(R.color.colorStateBluePress),
                        context.getCompatColor(R.color.colorStateBluePress)
                    )
                }
                addView(backgroundView, LayoutHelper.createFrame(-1, -1, 0))

                textView = TextView(context).apply {
                    setLines(1)
                    setSingleLine(true)
                    gravity = Gravity.CENTER_HORIZONTAL
                    ellipsize = TextUtils.TruncateAt.END
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                }
                addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
            }

            /**
             * The height is always forced to exactly 26dp, whatever the parent requests. The width
             * follows the parent's spec.
             */
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(
                    widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        AndroidUtilities.dp(26f), MeasureSpec.EXACTLY
                    )
                )
            }

            /**
             * Swaps both the selector colours and the label. The enabled flag passes through the
             * setEnabled override to the clickable background view.
             */
            fun setChallengeStatus(awarded: Boolean) {
                if (!awarded) {
                    isEnabled = true
                    backgroundView.background = Theme.createSimpleSelectorRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        context.getCompatColor(R.color.colorAccentLight),
                        context.getCompatColor(R.color.colorStateBluePress),
                        context.getCompatColor(R.color.colorStateBluePress)
                    )
                    setText("احصل على المكافئة")
                } else {
                    isEnabled = false
                    backgroundView.background = Theme.createSimpleSelectorRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        context.getCompatColor(R.color.yt_material_green_500),
                        context.getCompatColor(R.color.colorStateGreenPress),
                        context.getCompatColor(R.color.colorStateGreenPress)
                    )
                    setText("تم الحصول على المكافأة")
                }
            }

            /**
             * Passes the flag down to the background view. A disabled view does not run its click
             * listener, which is what blocks repeat claims.
             */
            override fun setEnabled(enabled: Boolean) {
                super.setEnabled(enabled)
                backgroundView.isEnabled = enabled
            }

            fun setText(text: CharSequence?) {
                textView.text = text
            }
        }

        /**
         * Implemented in ChallengeAdapter.onCreateViewHolder, which forwards the pressed model to
         * viewModel.claimChallengeReward.
         */
        interface RewardChallengeCellDelegate {
            fun didPressItem(model: DailyRewardItem)
        }
    }
}
