/*
 * Shows the signed-in user's own profile: a header with cover, avatar, name, bio, info icons,
 * badges and follower counts, above a three-tab pager. ProfileViewModel's resultLiveData drives
 * the screen, and onNextUserResponse fills the header and pager and writes the profile back to
 * preferences. When an error arrives and a cached profile exists, that cached profile is shown
 * instead of the error view. UpdateProfileService's profile flow refreshes only the header through
 * setUserBioAndImages. The toolbar menu starts logout, blocked accounts, settings, stats and
 * sharing; logout and stats requests share one loading-dialog field.
 */
package com.meltavex.android.ui.profile.self

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.R
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.profile.UpdateProfileService
import com.meltavex.android.databinding.ProfileFragmentBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.model.user.UserSocialStatsItem
import com.meltavex.android.model.user.isContributor
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.model.user.isVerified
import com.meltavex.android.ui.authintication.WelcomeActivity
import com.meltavex.android.ui.follow.FollowActivity
import com.meltavex.android.ui.home.ActivityLogFragment
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.ui.profile.people.Birthdate
import com.meltavex.android.ui.profile.people.JoinDate
import com.meltavex.android.ui.profile.people.Location
import com.meltavex.android.ui.profile.people.ProfileIconAdapter
import com.meltavex.android.ui.profile.people.stats.UserStaticsFragment
import com.meltavex.android.ui.profile.self.blocked.BlockedUsersActivityV2
import com.meltavex.android.ui.profile.self.edit.EditProfileActivity
import com.meltavex.android.ui.setting.UserSettingsActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.LoadingDialog
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.isConnectedToNetwork
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

/**
 * Also listens to the app bar's collapse offset so the toolbar title and background appear only
 * when the header is fully collapsed.
 */
class ProfileFragment : Fragment(R.layout.profile_fragment), AppBarLayout.OnOffsetChangedListener {

    /**
     * Info-icon adapter for location, birthdate and join date; it is nulled in onDestroyView and
     * recreated in each onViewCreated, so setUserBioAndImages silently skips the list while no
     * view exists.
     */
    private var adapter: ProfileIconAdapter? = null
    /**
     * Unlike adapter it is not cleared in onDestroyView; each onViewCreated replaces it with a new
     * instance bound to the new badge list.
     */
    private var badgeAdapter: ProfileBadgeAdapter? = null

    private val binding by viewBinding(ProfileFragmentBinding::bind)
    val viewModel by viewModels<ProfileViewModel>()

    private val preference: PreferenceHelper by injectLazy()
    private val gson: Gson by injectLazy()
    /**
     * Read from preferences once, on first access, for this fragment instance; later writes made
     * by onNextUserResponse are not seen here, so the share link and the initial frame-stroke
     * check use the first value read.
     */
    private val profileData by lazy { preference.profileUser().get() }
    private var loadingDialog: LoadingDialog? = null

    /**
     * Built once in onCreate and attached to the right of the name only for verified users.
     */
    lateinit var verifyDrawable: CombinedDrawable

    /**
     * Parsed lazily from the stored configuration JSON; any parse exception yields null instead of
     * propagating.
     */
    val appConfig by lazy {
        try {
            gson.fromJson<NewAppConfig>(preference.appConfigeration)
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the two Theme fields are read, because they are taken from Theme right
        // after this call.
        Theme.createVerifiedDrawable(requireContext())
        val verifiedDrawable = Theme.dialogs_verifiedDrawable
        val verifiedCheckDrawable = Theme.dialogs_verifiedCheckDrawable

        verifyDrawable = CombinedDrawable(verifiedDrawable, verifiedCheckDrawable).apply {
            setFullsize(true)
        }
    }

    /**
     * The dialog may already be gone, so dismiss failures are swallowed; the field is cleared
     * either way so no dialog outlives this view.
     */
    override fun onDestroyView() {
        adapter = null

        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        loadingDialog = null

        super.onDestroyView()
    }

    /**
     * Holds the app bar's total scroll range; -1 until the first offset callback arrives.
     */
    var scrollRange = -1

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // -1 means the range is not known yet. It is re-read on every callback that has a
        // non-null app bar, since the header height can change after loading.
        if (appBarLayout != null) {
            scrollRange = appBarLayout.totalScrollRange
        }

        // Only the fully collapsed position matches: with a range of 300 and an offset of -300 the
        // sum is 0, so the title becomes the full name and the toolbar turns opaque. An offset of
        // -299 gives 1, and the title goes blank again.
        if (scrollRange + verticalOffset == 0) {
            if (viewModel.userModel != null) {
                binding.collapseToolbar.title = viewModel.userModel?.user_full_name
            } else {
                // A single space is used as the blank title in both branches, also when no user is
                // loaded yet.
                binding.collapseToolbar.title = " "
            }

            binding.toolbar.background.alpha = 255
            // The tab background alpha is touched only for premium users, so for other users the
            // tabs keep their own background at any offset.
            if (viewModel.userModel?.isPremium() == true) {
                binding.tabs.background.alpha = 255
            }
        } else {
            binding.collapseToolbar.title = " "
            binding.toolbar.background.alpha = 0
            if (viewModel.userModel?.isPremium() == true) {
                binding.tabs.background.alpha = 0
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar starts transparent over the expanded header, and onOffsetChanged raises it
        // to opaque only when collapsed.
        binding.toolbar.background.alpha = 0
        binding.toolbar.overflowIcon = requireActivity()
                .getCompatDrawable(R.drawable.ic_menu_overflow_profile_circle)

        binding.toolbar.overflowIcon?.colorFilter = PorterDuffColorFilter(
                requireContext().getCompatColor(android.R.color.transparent),
                PorterDuff.Mode.SRC_ATOP
        )

        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding.toolbar.inflateMenu(R.menu.profile)
        binding.toolbar.setOnMenuItemClickListener(::onMenuItem)

        binding.appBar.addOnOffsetChangedListener(this)
        // A badge tap builds a bottom sheet in code: the badge image, its name and, when
        // created_at is present, the formatted award time.
        badgeAdapter = ProfileBadgeAdapter(view.context) { badge ->
            val context = requireContext()
            val builder = BottomSheet.Builder(context)
            builder.setApplyBottomPadding(false)
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            builder.setCustomView(linearLayout)
            val imageView = ImageView(context)

            Glide.with(linearLayout)
                    .load(badge.badge_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView)

            val imageViewLayoutParams = LayoutHelper.createLinear(56, 56, Gravity.CENTER, 0, 13, 0, 0)
            linearLayout.addView(imageView, imageViewLayoutParams)

            val textView = TextView(context)
            textView.text = badge.name
            textView.textSize = 16f
            textView.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            textView.gravity = Gravity.CENTER
            // The bottom margin is 16 only when no date line follows, so whichever line is last
            // always ends 16 above the sheet's bottom.
            linearLayout.addView(
                    textView,
                    LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER, 16, 4, 16, if (badge.created_at != null) 0 else 16)
            )

            if (badge.created_at != null) {
                val textView = TextView(context)
                textView.text = TimeUtil.formatTime(badge.created_at)
                textView.textSize = 14f
                textView.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                textView.gravity = Gravity.CENTER
                linearLayout.addView(
                        textView,
                        LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 16, 2, 16, 16)
                )
            }

            builder.show()
        }
        adapter = ProfileIconAdapter(requireContext())
        // Holds the window background color; the gradient runs from that color at the bottom to
        // fully transparent at the top, fading the premium cover into the page.
        val verifyINt = requireContext().getColorFromAttr(android.R.attr.windowBackground)
        val transparentColorInt = Color.parseColor("#00ffffff")
        binding.premiumBackdropOverlay.background = GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                intArrayOf(verifyINt, transparentColorInt)
        ).apply {
            cornerRadius = 0F
        }
        // Copies the handle on long press; returns false when no user is loaded, so the press is
        // not consumed.
        binding.userName.setOnLongClickListener {
            viewModel.userModel?.let {
                AndroidUtilities.addToClipboard(
                        it.user_handle,
                        R.string.username_copied
                )
                true
            } ?: false
        }
        binding.iconItemsContainer.apply {
            layoutManager = FlexboxLayoutManager(this@ProfileFragment.context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }
            // The qualified name is needed because inside apply a bare adapter would refer to the
            // RecyclerView's own property.
            adapter = this@ProfileFragment.adapter
        }
        binding.userBadgesList.apply {
            layoutManager = FlexboxLayoutManager(this@ProfileFragment.context).apply {
                flexDirection = FlexDirection.ROW
                justifyContent = JustifyContent.FLEX_START
            }
            // A blank 6dp by 6dp drawable acts as horizontal spacing between badges; it draws
            // nothing visible.
            addItemDecoration(
                    FlexboxItemDecoration(this@ProfileFragment.context).apply {
                        setDrawable(GradientDrawable().apply {
                            setSize(6.dpToPx, 6.dpToPx)
                        })
                        setOrientation(FlexboxItemDecoration.HORIZONTAL)
                    }
            )
            adapter = badgeAdapter
        }
        val selectorColor = requireContext().getColorFromAttr(R.attr.listSelectorColor)
        // Both stat containers get the same selector so their pressed feedback matches.
        binding.followersStatContainer.background = Theme.createSelectorDrawable(selectorColor, 7, -1)
        binding.followingStatContainer.background = Theme.createSelectorDrawable(selectorColor, 7, -1)

        binding.editProfileButton.setOnClickListener { onEditProfileClick() }
        binding.userCover.setOnClickListener { onCoverClick() }
        binding.userImage.setOnClickListener { onImageClick(binding.userImage) }
        binding.premiumUserImage.setOnClickListener { onImageClick(binding.premiumUserImage) }
        binding.followersStatContainer.setOnClickListener { onFollowersClick() }
        binding.followingStatContainer.setOnClickListener { onFollowingClick() }
        // Applies the avatar ring from the stored profile before any response arrives;
        // setUserBioAndImages later sets or removes it from the loaded data.
        if (profileData.user_avatar_frame_url.isNullOrEmpty()) {
            binding.premiumUserImage.setStrokeColor(ColorStateList.valueOf(
                    requireContext().getColorFromAttr(android.R.attr.windowBackground)))
            binding.premiumUserImage.setStrokeWidth(3.dpToPx.toFloat())
        }

        // Collection runs only while the view is at least started and stops with the view
        // lifecycle. Empty profiles are dropped, and each update replaces userModel and refreshes
        // the header only, not counts, badges or the pager.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            UpdateProfileService
                    .updateProfileState
                    .filter { !it.isEmpty }
                    .collect {
                        viewModel.userModel = it
                        setUserBioAndImages(it)
                    }
        }

        viewModel.resultLiveData
                .observe(viewLifecycleOwner) { profileState ->
                    when (profileState) {
                        is ProfileState.UserLogged -> {
                            onNextUserResponse(profileState.user)
                        }
                        is ProfileState.Error -> {
                            // On a failed load, a non-empty cached profile is shown as if it had
                            // loaded; the error view appears only when nothing is cached.
                            val profileDataObj = preference.profileUser().get()
                            if (!profileDataObj.isEmpty) {
                                onNextUserResponse(profileDataObj)
                            } else {
                                onErrorResponse(profileState.throwable)
                            }
                        }
                        // Loading hides both content and error view, so only the progress
                        // indicator is visible.
                        ProfileState.Loading -> {
                            binding.errorView.isVisible = false
                            binding.content.isVisible = false
                            binding.progress.isVisible = true
                        }
                    }
                }


        // Captured before observing because LiveData re-delivers its current value to a new
        // observer. If stats were loaded before the view was recreated, the same Success object
        // arrives again, the identity check fails and the sheet is not reopened; only a newly
        // posted Success opens it.
        val deliveredStats = viewModel.userStats.value
        viewModel.userStats.observe(viewLifecycleOwner) { dataState ->
            when (dataState) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    activity?.toast(R.string.text_request_error)
                }
                is Result.Success<List<UserSocialStatsItem>> -> {
                    dismissLoadingDialog()
                    if (dataState !== deliveredStats) {
                        openUserStatsSheet(dataState.data)
                    }
                }
            }
        }

        // Logout results share the loading dialog with stats requests, so a logout started while
        // stats load replaces that dialog.
        viewModel.logoutAction.observe(viewLifecycleOwner, EventObserver { loginState: Result<Unit> ->
            when (loginState) {
                is Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    activity?.toast("خطأ في تحميل البيانات , يرجى اعادة المحاولة")
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    // Preferences are cleared first, then the database in the background, then the
                    // socket, and only then the welcome screen starts.
                    preference.logout()
                    // Clear locally cached notifications, conversations and recent searches
                    ProcessLifecycleOwner.get().lifecycleScope.launch {
                        // Any database failure is swallowed, so logout continues whether or not
                        // the local data was cleared.
                        try {
                            val database = Injekt.get<AppDatabase>()
                            database.notification.clearAll()
                            database.conversation.clearAll()
                            database.recentSearch.clearAll()
                        } catch (e: Exception) {
                        }
                    }
                    // The socket is closed and the shared reference nulled so no later code reuses
                    // the closed connection.
                    App.socket?.close()
                    App.socket = null

                    val intent = Intent(requireContext(), WelcomeActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK removes every activity in the current
                    // task, so back navigation cannot return to this profile.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Always returns true, which marks every item as handled, including ids that match no branch.
     */
    private fun onMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            // Logout needs confirmation; viewModel.logout() only starts the request, and
            // logoutAction's observer performs the cleanup.
            R.id.action_logout -> MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.are_you_sure_logout)
                    .setPositiveButton(R.string.log_out) { _, _ ->
                        viewModel.logout()
                    }
                    .setNegativeButton(R.string.text_cancel, null)
                    .show()
            R.id.action_blocked_accounts -> {
                activity?.let {
                    // Does nothing until a profile is loaded, since the blocked list is keyed by
                    // the user's id.
                    viewModel.userModel?.apply {
                        startActivity(BlockedUsersActivityV2.newIntent(it,
                                "الحسابات المحظورة",
                                user_id))
                    }
                }

            }
            R.id.action_user_settings -> {
                activity?.let {
                    startActivity(
                            Intent(it, UserSettingsActivity::class.java)
                    )
                    it.overridePendingTransition(
                            R.anim.activity_open_enter,
                            R.anim.activity_open_exit
                    )
                }
            }
            R.id.action_user_stats -> {
                // Reuses stats already held in userStats when they hold data; otherwise a request
                // is started and its Success opens the sheet through the observer.
                viewModel.userStats.value?.getData()?.let(::openUserStatsSheet)
                        ?: viewModel.getUserStats()
            }
            R.id.action_share -> {
                // Uses the handle of profileData; with an empty handle nothing is shared. A
                // failure to start the chooser is swallowed.
                if (profileData.user_handle.isNotEmpty()) {
                    val userName = "https://app.example/profile/" + profileData.user_handle
                    try {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, userName)
                        startActivity(Intent.createChooser(intent, resources.getString(R.string.share_link)))
                    } catch (e: Exception) {
                    }
                }
            }
        }
        return true
    }

    private fun onEditProfileClick() {
        startActivity(EditProfileActivity.newIntent(requireContext()))
    }

    /**
     * For premium users a tap does nothing; the premium cover view has no click listener and the
     * plain cover is hidden for them.
     */
    private fun onCoverClick() {
        val userModel = viewModel.userModel ?: return
        if (!userModel.isPremium()) {
            PhotoViewer(
                    requireActivity(),
                    userModel.user_cover_url,
                    SingleImagePhotoViewerListener(binding.userCover, binding.userCover)
            )
        }
    }

    private fun onImageClick(imageView: ShapeableImageView) {

        val userModel = viewModel.userModel ?: return
        // The animated avatar wins whenever its URL is non-empty; the static URL is used
        // otherwise.
        val photoUrl = if (userModel.user_image_gif_url.isNullOrEmpty()) {
            userModel.user_image_url
        } else {
            userModel.user_image_gif_url!!
        }

        PhotoViewer(
                requireActivity(),
                photoUrl,
                SingleImagePhotoViewerListener(imageView, imageView)
        )
    }

    /**
     * Both follow screens need a loaded profile; taps before loading are ignored.
     */
    private fun onFollowersClick() {
        val userModel = viewModel.userModel ?: return
        startActivity(
                FollowActivity.intentFollowers(requireContext(), userModel.user_id)
        )
    }

    private fun onFollowingClick() {
        val userModel = viewModel.userModel ?: return
        startActivity(
                FollowActivity.intentFollowing(requireContext(), userModel.user_id)
        )
    }

    /**
     * Any open dialog is dismissed first so at most one loading dialog exists; a repeated Loading
     * state replaces it instead of stacking another.
     */
    private fun showLoadingDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        loadingDialog = null
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6F)
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        loadingDialog = null
    }

    /**
     * A null activity makes the check non-false, so the unknown-error variant is shown in that
     * case as well.
     */
    private fun onErrorResponse(e: Throwable) {
        if (activity?.isConnectedToNetwork() == false) {
            binding.errorView.showNetworkError()
        } else {
            binding.errorView.showUnknownError()
        }

        binding.progress.isVisible = false
        binding.content.isVisible = false

        binding.errorView.isVisible = true
    }

    private fun onNextUserResponse(data: ProfileData) {
        // The cache is written only when the data differs, so replaying the cached profile after
        // an error does not rewrite it.
        if (preference.profileUser().get() != data) {
            preference.profileUser().set(data)
        }

        // Premium and regular users get separate cover and avatar views; exactly one set is
        // visible at a time.
        binding.userCover.isVisible = !data.isPremium()
        binding.userImage.isVisible = !data.isPremium()

        binding.premiumUserCover.isVisible = data.isPremium()
        binding.premiumUserImage.isVisible = data.isPremium()
        binding.premiumBackdropOverlay.isVisible = data.isPremium()
        binding.premiumBorder.isVisible = data.isPremium()

        if (data.isPremium()) {
            // For premium users the edit button is pinned to the premium avatar: its top 46dp
            // below the avatar's top and its bottom 4dp below the avatar's bottom. A later
            // non-premium response does not undo this.
            Constraint(binding.profileHeaderContainer).run {
                clear(binding.editProfileButton.id, ConstraintSet.TOP)

                connect(binding.editProfileButton.id, ConstraintSet.BOTTOM,
                        binding.premiumUserImage.id, ConstraintSet.BOTTOM, 4.dpToPx)
                connect(binding.editProfileButton.id, ConstraintSet.TOP,
                        binding.premiumUserImage.id, ConstraintSet.TOP, 46.dpToPx)

                applyTo(binding.profileHeaderContainer)
            }
        }

        // A null or empty badge list hides the row, and the adapter keeps its previous list.
        if (!data.badges.isNullOrEmpty()) {
            binding.userBadgesList.isVisible = true
            badgeAdapter?.submitList(data.badges)
        } else {
            binding.userBadgesList.isVisible = false
        }

        setUserBioAndImages(data)


        binding.followersCount.text = FormatUtil.formatShortNumber(data.user_followers_count)
        binding.followingCount.text = FormatUtil.formatShortNumber(data.user_followings_count)

        // Each response installs a fresh adapter; a limit of 2 keeps both other tabs alive around
        // any selected tab of the three.
        binding.pager.apply {
            adapter = PagerAdapter(this@ProfileFragment, data)
            offscreenPageLimit = 2
        }

        binding.tabs.apply {
            setupWithViewPager(binding.pager)
            isVisible = true
        }

        binding.divider.isVisible = true
        binding.progress.isVisible = false
        binding.errorView.isVisible = false
        binding.content.isVisible = true
    }

    /**
     * Public because the update flow calls it as well. Premium users get the animated cover and
     * avatar when their URLs are non-empty, and those animated loads skip the memory cache. The
     * frame choice then decides between a drawn ring and a frame image.
     */
    fun setUserBioAndImages(data: ProfileData) {

        if (data.isPremium()) {
            if (data.user_cover_gif_url.isNullOrEmpty()) {
                GlideApp.with(binding.premiumUserCover)
                        .load(data.user_cover_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(binding.premiumUserCover)
            } else {
                GlideApp.with(binding.premiumUserCover)
                        .load(data.user_cover_gif_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .into(binding.premiumUserCover)
            }

            if (data.user_image_gif_url.isNullOrEmpty()) {
                GlideApp.with(binding.premiumUserImage)
                        .load(data.user_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(binding.premiumUserImage)
            } else {
                GlideApp.with(binding.premiumUserImage)
                        .load(data.user_image_gif_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .into(binding.premiumUserImage)
            }

            // With no frame, any pending frame load is cancelled and the image removed, and the
            // avatar gets a 3dp ring in the window background color.
            if (data.user_avatar_frame_url.isNullOrEmpty()) {
                GlideApp.with(binding.premiumBorder)
                        .clear(binding.premiumBorder)

                binding.premiumBorder.setImageDrawable(null)
                binding.premiumUserImage.setStrokeColor(ColorStateList.valueOf(
                        requireContext().getColorFromAttr(android.R.attr.windowBackground)))
                binding.premiumUserImage.setStrokeWidth(3.dpToPx.toFloat())
            } else {

                // The ring is removed so it does not show under the frame image.
                binding.premiumUserImage.setStrokeColor(null)
                binding.premiumUserImage.setStrokeWidth(0f)

                // The second request is the error fallback: the frame's animated URL loads only if
                // the static frame fails.
                GlideApp.with(binding.premiumBorder)
                        .load(data.user_avatar_frame_url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true)
                        .error(GlideApp.with(binding.premiumBorder)
                                .load(data.user_avatar_frame_url_gif)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .skipMemoryCache(true))
                        .into(binding.premiumBorder)
            }
        } else {
            GlideApp.with(binding.userCover)
                    .load(data.user_cover_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(binding.userCover)

            // The default user drawable covers both the time while loading and a failed load.
            GlideApp.with(binding.userImage)
                    .load(data.user_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(binding.userImage)
        }

        binding.name.text = data.user_full_name
        if (data.isVerified()) {
            binding.name.setCompoundDrawablesWithIntrinsicBounds(null, null, verifyDrawable, null)
        } else {
            binding.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // The role title is set even when hidden, so visibility depends only on isContributor.
        binding.role.isVisible = data.isContributor()
        binding.role.text = data.title
        binding.userName.text = "@" + data.user_handle
        // Runs of newlines become one space, so "a\n\nb" shows as "a b"; a null or blank bio hides
        // the view.
        binding.userBio.text = data.bio?.replace("""\n+""".toRegex(), " ")
        binding.userBio.isVisible = !data.bio.isNullOrBlank()

        // The Arabic locale is used for both parsing and formatting, so month names appear in
        // Arabic.
        val systemArLocale = Locale("ar")

        // Items keep this order: location, birthdate, join date; each is added only when present
        // and parseable.
        val items = buildList {
            if (!data.location.isNullOrEmpty()) {
                val formatted = data.location?.replace("""\n+""".toRegex(), " ")
                add(Location(formatted!!))
            }

            if (!data.birthdate.isNullOrEmpty()) {
                try {
                    // The stored birthdate must be year-month-day; it is shown as day, full month
                    // name and year. Any value that cannot be parsed drops the item silently.
                    val parse = SimpleDateFormat("yyyy-MM-dd", systemArLocale).parse(data.birthdate)
                    val format = SimpleDateFormat("d MMMM yyyy", systemArLocale)
                    val formatted = format.format(parse!!)
                    add(Birthdate(formatted))
                } catch (e: Exception) {
                }
            }

            try {
                // DateFormat.parse reads only a leading match, so a timestamp that begins with
                // year-month-day followed by a time still parses. A null or malformed value
                // throws, and the join-date item is skipped.
                val parseCreatedDate = SimpleDateFormat("yyyy-MM-dd", systemArLocale).parse(data.created_at)
                val formatCreatedDate = SimpleDateFormat("MMMM yyyy", systemArLocale)
                val formattedDate = formatCreatedDate.format(parseCreatedDate!!)
                add(JoinDate(formattedDate))
            } catch (e: Exception) {
            }
        }
        adapter?.submitList(items)
    }

    /**
     * A new sheet is shown on every call; nothing prevents two sheets from stacking.
     */
    fun openUserStatsSheet(data: List<UserSocialStatsItem>) {
        UserStatsSheet(
                data,
                requireContext(),
        ).show()
    }

    /**
     * Built on the child fragment manager so the tabs belong to this fragment. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected tab reaches the resumed state.
     */
    class PagerAdapter(fragment: Fragment, val user: ProfileData) : FragmentStatePagerAdapter(
            fragment.childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        /**
         * Titles are resolved once at construction; getCount uses this list's size, three, so
         * getItem's final branch serves only position 2.
         */
        private val tabTitles = listOf(
                R.string.nav_feeds_title,
                R.string.activity_log,
                R.string.user_statics
        ).map { fragment.resources.getString(it) }.toCollection(ArrayList())

        override fun getCount(): Int = tabTitles.size

        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                // The feed tab receives empty strings for both ids plus the profile flag, and
                // nothing from user.
                FeedFragment().apply {
                    arguments = bundleOf(
                            "user_feed" to "",
                            "user_id" to "",
                            "from_profile" to true
                    )
                }
            } else if (position == 1) {
                // Here user_feed is the Boolean false, unlike the String passed to the feed tab,
                // and user_id comes from the loaded profile.
                ActivityLogFragment().apply {
                    arguments = bundleOf(
                            "user_feed" to false,
                            "user_id" to user.user_id
                    )
                }
            } else {
                UserStaticsFragment().apply {
                    arguments = bundleOf(
                            "user_id" to user.user_id
                    )
                }
            }
        }

        /**
         * Positions follow tabTitles; a position outside 0..2 throws IndexOutOfBoundsException.
         */
        override fun getPageTitle(position: Int): String {
            return tabTitles[position]
        }
    }
}
