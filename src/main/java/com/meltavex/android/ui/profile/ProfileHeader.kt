/*
 * Shows a user's profile header as a FrameLayout that loads its own data. When the view is
 * attached, it finds a lifecycle owner up the view tree and launches one coroutine in that owner's
 * scope, which fetches the profile for userId. Depending on the result, it inflates either the
 * premium sheet or the normal sheet and fills it from the model. A centered progress spinner and a
 * hidden error text are added at construction. The spinner is hidden once the request returns or
 * fails, and the error text appears when the user is missing or the request throws. The shared
 * adapter and badgeAdapter fields are assigned only by the init method that runs, so each set…Data
 * call must follow its matching init call. Taps on the header and on the close button go to the
 * optional delegate.
 */
package com.meltavex.android.ui.profile

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ProfileHeaderPlusSheetBinding
import com.meltavex.android.databinding.ProfileHeaderSheetBinding
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.model.user.isContributor
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.model.user.isVerified
import com.meltavex.android.ui.profile.people.Birthdate
import com.meltavex.android.ui.profile.people.JoinDate
import com.meltavex.android.ui.profile.people.Location
import com.meltavex.android.ui.profile.people.ProfileIconAdapter
import com.meltavex.android.ui.profile.self.ProfileBadgeAdapter
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * userId is fixed at construction and is the only input to the profile request, so showing a
 * different user needs a new instance.
 */
class ProfileHeader(
    context: Context,
    val userId: Long,
) : FrameLayout(context) {

    /**
     * Every use goes through a safe call, so taps are ignored while no delegate is set.
     */
    private var delegate: ProfileHeaderDelegate? = null

    fun setDelegate(delegate: ProfileHeaderDelegate?) {
        this.delegate = delegate
    }
    private var normalBinding: ProfileHeaderSheetBinding? = null
    private var premiumBinding: ProfileHeaderPlusSheetBinding? = null
    /**
     * Assigned only inside initNormalViews or initPremiumViews, so any read before a successful
     * load throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ProfileIconAdapter
    private lateinit var badgeAdapter: ProfileBadgeAdapter
    private val verifyDrawable: CombinedDrawable
    private val progress: ProgressBar
    /**
     * Holds the load started in onAttachedToWindow. A non-null value blocks another load from
     * starting.
     */
    private var loadJob: Job? = null
    /**
     * Added after the progress bar, so it draws above it. It stays GONE until a missing user or a
     * failed request.
     */
    private val error: MaterialTextView = MaterialTextView(context).apply {
        id = View.generateViewId()
        visibility = View.GONE
        textSize = 16f
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
    }

    init {
        Theme.createVerifiedDrawable(context)
        // One instance is shared by both layouts and set as the end compound drawable of the name
        // whenever the profile is verified.
        verifyDrawable = CombinedDrawable(
            Theme.dialogs_verifiedDrawable,
            Theme.dialogs_verifiedCheckDrawable
        ).apply {
            setFullsize(true)
        }
        progress = ProgressBar(context).apply {
            id = View.generateViewId()
        }
        // Visible from construction until the request returns or fails.
        addView(
            progress, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        addView(
            error,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                12f,
                12f,
                12f,
                12f
            )
        )
        // A tap anywhere on the header not consumed by a child asks the delegate to open the full
        // profile.
        setOnClickListener {
            delegate?.openProfile()
        }
    }

    /**
     * Must run only once per instance, because inflating with attachToParent true adds the sheet
     * as a new child each time it is called.
     */
    private fun initNormalViews() {
        normalBinding = ProfileHeaderSheetBinding.inflate(LayoutInflater.from(context), this, true)
        normalBinding?.apply {
            adapter = ProfileIconAdapter(context)
            // Row direction with start alignment lets the info icons flow left to right and wrap
            // onto new lines as space runs out.
            iconItemsContainer.layoutManager = FlexboxLayoutManager(context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            iconItemsContainer.adapter = adapter
            // The click callback is empty, so tapping a badge does nothing here.
            badgeAdapter = ProfileBadgeAdapter(context) {}
            userBadgesList.layoutManager = FlexboxLayoutManager(context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            // An empty GradientDrawable of 6dp by 6dp acts as a blank spacer, and VERTICAL
            // dividers put that gap between badges along a row.
            val flexDrawable = FlexboxItemDecoration(context).apply {
                setDrawable(GradientDrawable().apply {
                    setSize(6.dpToPx, 6.dpToPx)
                })
                setOrientation(FlexboxItemDecoration.VERTICAL)
            }
            userBadgesList.addItemDecoration(flexDrawable)
            userBadgesList.adapter = badgeAdapter
            close.setOnClickListener {
                delegate?.didPressClose()
            }
        }
    }

    /**
     * Matches initNormalViews, except that it also fades the backdrop and inflates the premium
     * layout.
     */
    private fun initPremiumViews() {
        premiumBinding =
            ProfileHeaderPlusSheetBinding.inflate(LayoutInflater.from(context), this, true)
        premiumBinding?.apply {
            // The gradient runs from the window background color at the bottom to fully
            // transparent at the top, so the backdrop image blends into the page below it.
            val color = context.getColorFromAttr(android.R.attr.windowBackground)
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(
                    color,
                    Color.parseColor("#00ffffff")
                )
            ).apply {
                cornerRadius = 0f
            }
            backdropOverlay.background = gradient
            adapter = ProfileIconAdapter(context)
            iconItemsContainer.layoutManager = FlexboxLayoutManager(context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            iconItemsContainer.adapter = adapter
            badgeAdapter = ProfileBadgeAdapter(context) {}
            userBadgesList.layoutManager = FlexboxLayoutManager(context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            val flexDrawable = FlexboxItemDecoration(context).apply {
                setDrawable(GradientDrawable().apply {
                    setSize(6.dpToPx, 6.dpToPx)
                })
                setOrientation(FlexboxItemDecoration.VERTICAL)
            }
            userBadgesList.addItemDecoration(flexDrawable)
            userBadgesList.adapter = badgeAdapter

            close.setOnClickListener {
                delegate?.didPressClose()
            }
        }
    }

    /**
     * Fills the normal sheet and assumes initNormalViews has already created normalBinding,
     * adapter and badgeAdapter. If normalBinding is null, nothing happens.
     */
    private fun setNormaUserData(model: ProfileUserData) {
        normalBinding?.apply {
            content.isVisible = true
            // An empty badge list hides the row instead of leaving a blank gap.
            if (model.badges.isNotEmpty()) {
                userBadgesList.isVisible = true
                badgeAdapter.submitList(model.badges)
            } else {
                userBadgesList.isVisible = false
            }

            // Only the exact string "Yes" counts. If either side has blocked the other, details
            // and stats are hidden. Null or any other value shows them.
            if (model.blocked_you == "Yes") {
                profileUserDetails.isVisible = false
                statsContainer.isVisible = false
            } else if (model.you_blocking == "Yes") {
                profileUserDetails.isVisible = false
                statsContainer.isVisible = false
            } else {
                profileUserDetails.isVisible = true
                statsContainer.isVisible = true
            }

            // DATA caches the downloaded source bytes on disk, so the crop is applied again on
            // each load.
            GlideApp.with(userCover)
                .load(model.user_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(userCover)

            // While the avatar loads, or if it fails, the default user drawable is shown.
            GlideApp.with(userImage)
                .load(model.user_image_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(userImage)

            name.text = model.user_full_name

            // Both branches set all four compound drawables, so the end slot always reflects the
            // current verified flag.
            if (model.isVerified()) {
                name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    verifyDrawable,
                    null
                )
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }

            isFollowingYou.isVisible = model.follows_you == "Yes"

            role.isVisible = model.isContributor()

            // The title is set even when the role view is hidden for non-contributors.
            role.text = model.title

            // For example, a handle of "sam" becomes "@sam".
            userName.text = "@${model.user_handle}"
            // Each run of newlines becomes one space, so "a\n\nb" shows as "a b". A blank or
            // whitespace-only bio hides the view.
            userBio.text = model.bio?.replace("\n+".toRegex(), " ")
            userBio.isVisible = !model.bio.isNullOrBlank()

            // Builds info items in a fixed order: location, birthdate, then join date. Each item
            // is left out when its source is missing or cannot be parsed.
            val items = buildList {
                val locale = Locale("ar")
                if (!model.location.isNullOrEmpty()) {
                    val text = model.location.replace("\n+".toRegex(), " ")
                    add(Location(text))
                }
                if (!model.birthdate.isNullOrEmpty()) {
                    try {
                        // For example, "1990-04-07" becomes the day, the full month name and the
                        // year, with month names taken from the Arabic locale. A ParseException is
                        // caught, and only the birthdate item is dropped.
                        val oldFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                        val oldDateValue = oldFormat.parse(model.birthdate)
                        val newFormat = SimpleDateFormat("d MMMM yyyy", locale)
                        val parsedDate = newFormat.format(oldDateValue)
                        add(Birthdate(parsedDate))
                    } catch (e: Exception) {
                    }
                }
                // created_at has no emptiness check. Any exception from parsing or formatting is
                // swallowed, and the item is dropped. DateFormat.parse reads from the start of the
                // string, so "2021-03-15 08:00:00" still gives month and year.
                try {
                    val oldFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                    val oldDateValue = oldFormat.parse(model.created_at)
                    val newFormat = SimpleDateFormat("MMMM yyyy", locale)
                    val parsedDate = newFormat.format(oldDateValue)
                    add(JoinDate(parsedDate))
                } catch (e: Exception) {
                }
            }
            adapter.submitList(items)

            // Both counts go through the same short-number formatter.
            followersCount.text = FormatUtil.formatShortNumber(model.user_followers_count)
            followingCount.text = FormatUtil.formatShortNumber(model.user_followings_count)
        }
    }

    /**
     * Mirrors setNormaUserData for the premium sheet. It adds animated cover and avatar sources
     * and an optional avatar frame.
     */
    private fun setPremiumUserData(model: ProfileUserData) {
        premiumBinding?.apply {
            content.isVisible = true
            if (model.badges.isNotEmpty()) {
                userBadgesList.isVisible = true
                badgeAdapter.submitList(model.badges)
            } else {
                userBadgesList.isVisible = false
            }

            if (model.blocked_you == "Yes") {
                profileUserDetails.isVisible = false
                statsContainer.isVisible = false
            } else if (model.you_blocking == "Yes") {
                profileUserDetails.isVisible = false
                statsContainer.isVisible = false
            } else {
                profileUserDetails.isVisible = true
                statsContainer.isVisible = true
            }

            // The GIF cover wins when present. Static images cache the transformed result
            // (RESOURCE), while GIFs cache source data on disk and skip the memory cache.
            if (model.user_cover_gif_url.isNullOrEmpty()) {
                GlideApp.with(backdrop)
                    .load(model.user_cover_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(backdrop)
            } else {
                GlideApp.with(backdrop)
                    .load(model.user_cover_gif_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(backdrop)
            }

            if (model.user_image_gif_url.isNullOrEmpty()) {
                GlideApp.with(userImage)
                    .load(model.user_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(userImage)
            } else {
                GlideApp.with(userImage)
                    .load(model.user_image_gif_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(userImage)
            }
            // With no frame URL, a 3dp ring in the window background color outlines the avatar.
            // Otherwise, the frame image is loaded into the border view and the stroke is not
            // changed.
            if (model.user_avatar_frame_url.isNullOrEmpty()) {
                userImage.strokeColor = ColorStateList.valueOf(
                    context.getColorFromAttr(
                        android.R.attr.windowBackground
                    )
                )
                userImage.strokeWidth = 3.dpToPx.toFloat()
            } else {
                GlideApp.with(border)
                    .load(model.user_avatar_frame_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .skipMemoryCache(true)
                    .into(border)
            }

            name.text = model.user_full_name

            if (model.isVerified()) {
                name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    verifyDrawable,
                    null
                )
            } else {
                name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
            }

            isFollowingYou.isVisible = model.follows_you == "Yes"

            role.isVisible = model.isContributor()

            role.text = model.title

            userName.text = "@${model.user_handle}"
            userBio.text = model.bio?.replace("\n+".toRegex(), " ")
            userBio.isVisible = !model.bio.isNullOrBlank()

            val items = buildList {
                val locale = Locale("ar")
                if (!model.location.isNullOrEmpty()) {
                    val text = model.location.replace("\n+".toRegex(), " ")
                    add(Location(text))
                }
                if (!model.birthdate.isNullOrEmpty()) {
                    try {
                        val oldFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                        val oldDateValue = oldFormat.parse(model.birthdate)
                        val newFormat = SimpleDateFormat("d MMMM yyyy", locale)
                        val parsedDate = newFormat.format(oldDateValue)

                        add(Birthdate(parsedDate))
                    } catch (e: Exception) {
                    }
                }
                try {
                    val oldFormat = SimpleDateFormat("yyyy-MM-dd", locale)
                    val oldDateValue = oldFormat.parse(model.created_at)
                    val newFormat = SimpleDateFormat("MMMM yyyy", locale)
                    val parsedDate = newFormat.format(oldDateValue)

                    add(JoinDate(parsedDate))
                } catch (e: Exception) {
                }
            }
            adapter.submitList(items)

            followersCount.text = FormatUtil.formatShortNumber(model.user_followers_count)
            followingCount.text = FormatUtil.formatShortNumber(model.user_followings_count)
        }
    }

    /**
     * The lookup for the owner checks this view's tag first and then each ancestor's tag.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // loadJob is cleared only when detaching cancels an active job, so a finished load stays
        // stored and reattaching does not fetch again. If no owner was found, loadJob stays null
        // and the next attach tries again.
        if (loadJob != null) return
        // Find the nearest lifecycle owner up the view tree
        var owner = getTag(R.id.view_tree_lifecycle_owner) as LifecycleOwner?
        if (owner == null) {
            // The walk stops when the parent is no longer a View, such as the root of the window.
            var parent = parent
            while (owner == null && parent is View) {
                owner = parent.getTag(R.id.view_tree_lifecycle_owner) as LifecycleOwner?
                parent = parent.parent
            }
        }
        // The coroutine is tied to the owner's lifecycle, so it is cancelled when that lifecycle
        // is destroyed, and also when the view is detached before it finishes.
        loadJob = owner?.lifecycle?.coroutineScope?.launch {
            try {
                // A service is created for each load, from the application-side factory, using
                // this view's context.
                val service = RetroFactory.getInstance(context).createService(UserEndpoint::class.java)
                // This is a suspend call. Any network or parsing failure goes to the catch block
                // below.
                val model = service.getUserProfile(userId).data

                progress.isVisible = false
                // A user_id of 0 is treated as "user not found". A fixed message is shown, and no
                // sheet is inflated.
                if (model.user_id == 0L) {
                    error.visibility = View.VISIBLE
                    error.text = "المستخدم غير موجود"
                    return@launch
                }

                // isPremium decides which layout is inflated, and each init call is paired with
                // its own data setter.
                if (model.isPremium()) {
                    initPremiumViews()
                    setPremiumUserData(model)
                } else {
                    initNormalViews()
                    setNormaUserData(model)
                }
                val preferences: PreferenceHelper = Injekt.get()
                // Exactly one binding was inflated above, so when normalBinding is null the
                // premium binding is present and the !! holds.
                val isFollowingYou = normalBinding?.isFollowingYou ?: premiumBinding!!.isFollowingYou
                // Dark theme uses a lighter translucent text on grey 800, and light theme uses a
                // darker text on grey 200. Both get 4dp rounded corners.
                if (preferences.isDarkTheme()) {
                    isFollowingYou.setTextColor(context.getCompatColor(R.color.md_white_1000_70))
                    isFollowingYou.background = Theme.createRoundRectDrawable(
                        4.dpToPx,
                        context.getCompatColor(R.color.md_grey_800),
                        Color.WHITE
                    )
                } else {
                    isFollowingYou.setTextColor(context.getCompatColor(R.color.md_black_1000_70))
                    isFollowingYou.background = Theme.createRoundRectDrawable(
                        4.dpToPx,
                        context.getCompatColor(R.color.md_grey_200),
                        Color.WHITE
                    )
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine ends without showing the error when
                // the view detaches or the lifecycle is destroyed.
                if (e is CancellationException) throw e

                progress.isVisible = false
                error.visibility = View.VISIBLE
                error.text = context.getString(R.string.text_request_error)

                // The failure is logged after the generic request error text is shown.
                logcat(LogPriority.ERROR) { e.asLog() }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Only an active job is cancelled and cleared, which lets a later attach start a fresh
        // load after an interrupted one.
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
            loadJob = null
        }
        super.onDetachedFromWindow()
    }

    /**
     * Implemented by the host that embeds the header. Close comes from the sheet's close button,
     * and openProfile comes from a tap on the header.
     */
    interface ProfileHeaderDelegate {
        fun didPressClose()
        fun openProfile()
    }
}
