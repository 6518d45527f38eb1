/*
 * Shows another user's profile from a PeopleProfileViewModel scoped to this fragment. Its state
 * LiveData decides which of three views shows: a progress spinner while loading, a retry view or a
 * closing dialog on failure, or the filled header with a tabbed pager on success. Buttons and menu
 * items call view-model actions. Their results come back on separate action LiveData, wrapped in
 * EventObserver, and either redraw the header, toast an error or open a chat. The conversation and
 * post-alert requests share one LoadingDialog field. The pager is built once, on the first
 * successful load from an account that has not blocked the viewer.
 */
package com.meltavex.android.ui.profile.people

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.createViewModelLazy
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.PeopleProfileFragmentBinding
import com.meltavex.android.model.user.ProfileUserData
import com.meltavex.android.model.user.isContributor
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.model.user.isVerified
import com.meltavex.android.ui.customlist.CustomListFragmentV2
import com.meltavex.android.ui.follow.FollowActivity
import com.meltavex.android.ui.home.ActivityLogFragment
import com.meltavex.android.ui.message.ChatActivity
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.ui.profile.people.anime.PeopleListFragment
import com.meltavex.android.ui.profile.people.stats.UserStaticsFragment
import com.meltavex.android.ui.profile.self.ProfileBadgeAdapter
import com.meltavex.android.ui.recommend.UserRecommendationFragment
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.LoadingDialog
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Another user's profile: header, follow, message, post alerts, block and report, and the user's
 * posts, lists and statistics in tabs. Opened by PeopleProfileActivity with its extras as
 * arguments (user_id or user_handle, notification_id).
 */
class PeopleProfileFragment : Fragment(R.layout.people_profile_fragment) {

    val binding by viewBinding(PeopleProfileBinder)
    /**
     * The fragment is both owner and store source, so the view model lives only as long as this
     * fragment, not the host activity, and is built by ViewModelFactory with this fragment.
     */
    val viewModel: PeopleProfileViewModel by createViewModelLazy(
        PeopleProfileViewModel::class,
        PeopleProfileViewModelStoreProducer(PeopleProfileOwnerProducer(this))
    ) { PeopleProfileViewModel.ViewModelFactory(this) }
    /**
     * Used to pull a backend error message out of failed requests before it is shown in a toast or
     * dialog.
     */
    val gson: Gson by lazy(PeopleProfileFragmentLazyInjection2)

    /**
     * Both adapters are recreated in onViewCreated and set to null in onDestroyView, so neither
     * outlives the view it fills.
     */
    private var adapter: ProfileIconAdapter? = null
    private var badgeAdapter: ProfileBadgeAdapter? = null
    /**
     * At most one dialog is tracked at a time. Each show replaces the dialog held here, and the
     * view's destruction dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Set in onCreate, which runs before onViewCreated, so it is ready before any user data can
     * arrive. It is reused for every verified name.
     */
    private lateinit var verifyDrawable: CombinedDrawable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createVerifiedDrawable(requireContext())
        // The check and its background are combined into one drawable, which is later placed at
        // the end of a verified user's name.
        verifyDrawable = CombinedDrawable(Theme.dialogs_verifiedDrawable, Theme.dialogs_verifiedCheckDrawable).apply {
            setFullsize(true)
        }
    }

    /**
     * The loading dialog is dismissed here so it does not stay on screen after the view it belongs
     * to is gone.
     */
    override fun onDestroyView() {
        adapter = null
        badgeAdapter = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        binding.toolbar.inflateMenu(R.menu.people_profile)
        binding.toolbar.setOnMenuItemClickListener(PeopleProfileMenuClickListener(this))

        adapter = ProfileIconAdapter(requireContext())
        badgeAdapter = ProfileBadgeAdapter(view.context) {}
        // Both lists lay out their items in rows starting from the start edge, in a
        // FlexboxLayoutManager. This one holds the location and date entries from infoItems.
        binding.iconItemsContainer.layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        binding.iconItemsContainer.adapter = adapter
        binding.userBadgesList.layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        binding.userBadgesList.adapter = badgeAdapter
        binding.userName.setOnLongClickListener(PeopleProfileLongClickListener(this))

        binding.follow.setOnClickListener { viewModel.followAccount() }
        // Unfollowing needs a confirmation that names the user. The tap does nothing until the
        // user model has loaded.
        binding.following.setOnClickListener {
            val user = viewModel.getUserModel() ?: return@setOnClickListener
            MaterialDialog(requireContext()).show {
                message(text = getString(R.string.people_profile_unfollow_confirm, user.user_full_name))
                positiveButton(R.string.text_ok, click = UnFollowConfirmHandler(this@PeopleProfileFragment))
                negativeButton(R.string.Cancel)
            }
        }
        // Unblocking from this button needs no confirmation, unlike blocking from the menu.
        binding.blocked.setOnClickListener { viewModel.unBlockAccount() }
        binding.message.setOnClickListener { viewModel.createConversation() }
        // Sends the opposite of the current flag. Only the exact string "Yes" counts as on, so a
        // null or any other value sends "Yes".
        binding.notification.setOnClickListener {
            val user = viewModel.getUserModel() ?: return@setOnClickListener
            viewModel.subscribeToPost(if (user.subscribed_to_post == "Yes") "No" else "Yes")
        }
        // Both follow lists are opened by viewModel.userId, not by the loaded user's id.
        binding.followersStatContainer.setOnClickListener {
            startActivity(FollowActivity.intentFollowers(requireContext(), viewModel.userId))
        }
        binding.followingStatContainer.setOnClickListener {
            startActivity(FollowActivity.intentFollowing(requireContext(), viewModel.userId))
        }
        // Tapping the error view retries the whole profile load.
        binding.errorView.setOnClickListener { viewModel.getUserInfo() }

        // Every branch sets progress, error and content visibility, so each state fully replaces
        // the last. A reload hides the content until it finishes.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            when (result) {
                Result.Loading -> {
                    binding.errorView.isVisible = false
                    binding.content.isVisible = false
                    binding.progress.isVisible = true
                }
                is Result.Error -> onUserInfoError(result.exception)
                is Result.Success -> onNextUserInfo(result.data)
            }
        }
        // Follow, block, unblock and report results, and error toasts, are handled by separate
        // handler objects that get the root view and this fragment.
        viewModel.followAction.observe(viewLifecycleOwner, EventObserver(ProfileUserResultHandler(view, this)))
        viewModel.blockAction.observe(viewLifecycleOwner, EventObserver(NextUserResultHandler(view, this)))
        viewModel.unBlockAction.observe(viewLifecycleOwner, EventObserver(NextUserRetryResultHandler(view, this)))
        viewModel.reportAccountAction.observe(viewLifecycleOwner, EventObserver(ReportResultHandler(view, this)))
        viewModel.errorToastMessage.observe(viewLifecycleOwner, EventObserver(MessageToastHandler(view)))
        // Creating a conversation shows the loading dialog while waiting. On success it opens
        // ChatActivity with the returned data and the loaded user's id, name, image, verified flag
        // and handle.
        viewModel.createConversationAction.observe(viewLifecycleOwner, EventObserver { result ->
            when (result) {
                Result.Loading -> showLoadingDialog()
                is Result.Error -> {
                    dismissLoadingDialog()
                    requireContext().toast(result.exception.getBackendErrorMessageIfAvailable(gson))
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    // If the user model is gone by then, the dialog is still dismissed but no chat
                    // opens.
                    val user = viewModel.getUserModel() ?: return@EventObserver
                    startActivity(ChatActivity.newIntent(requireContext(), result.data, user.user_id,
                        user.user_full_name, user.user_image_url, user.isVerified(), user.user_handle))
                }
            }
        })
        // On success the Boolean in the result becomes the new post-alert state, and only the
        // button label is redrawn.
        viewModel.postSubscribeAction.observe(viewLifecycleOwner, EventObserver { result ->
            when (result) {
                Result.Loading -> showLoadingDialog()
                is Result.Error -> {
                    dismissLoadingDialog()
                    requireContext().toast(R.string.text_request_error)
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    setPostAlertsState(result.data)
                }
            }
        })
    }

    private fun onUserInfoError(e: Exception) {
        binding.progress.isVisible = false
        binding.content.isVisible = false
        // Only a definite false from the network check shows the retry view. A null activity or a
        // connected device takes the dialog branch.
        if (activity?.isConnectedToNetwork() == false) {
            binding.errorView.showNetworkError()
            binding.errorView.isVisible = true
        } else {
            // The account could not be loaded (gone, or a wrong handle): the screen closes.
            MaterialDialog(requireContext()).show {
                message(text = e.getBackendErrorMessageIfAvailable(gson))
                // The dialog cannot be cancelled, so its OK button is the only way out.
                cancelable(false)
                positiveButton(R.string.text_ok, click = FinishActivityHandler(this@PeopleProfileFragment))
            }
        }
    }

    /**
     * Runs on every successful state, including reloads after follow or block. Each view's
     * visibility is therefore set both ways, never only turned on.
     */
    fun onNextUserInfo(data: ProfileUserData) {
        // Premium users get their own cover, avatar, backdrop overlay and frame views. The plain
        // cover and avatar are hidden, and the reverse for everyone else.
        val premium = data.isPremium()
        binding.userCover.isVisible = !premium
        binding.userImage.isVisible = !premium
        binding.premiumUserCover.isVisible = premium
        binding.premiumUserImage.isVisible = premium
        binding.premiumBackdropOverlay.isVisible = premium
        binding.premiumBorder.isVisible = premium
        if (premium) {
            // The animated cover URL wins when it is non-empty, otherwise the static one is used.
            // DATA caching keeps the fetched source on disk rather than the resized result.
            GlideApp.with(binding.premiumUserCover)
                .load(if (data.user_cover_gif_url.isNullOrEmpty()) data.user_cover_url else data.user_cover_gif_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(binding.premiumUserCover)
            GlideApp.with(binding.premiumUserImage)
                .load(if (data.user_image_gif_url.isNullOrEmpty()) data.user_image_url else data.user_image_gif_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(binding.premiumUserImage)
            // With no frame URL the border is cleared, so a frame drawn by an earlier load does
            // not stay.
            if (data.user_avatar_frame_url.isNullOrEmpty()) {
                binding.premiumBorder.setImageDrawable(null)
            } else {
                // The static frame URL is tried first, and the GIF URL loads only if that request
                // fails.
                GlideApp.with(binding.premiumBorder).load(data.user_avatar_frame_url)
                    .error(GlideApp.with(binding.premiumBorder).load(data.user_avatar_frame_url_gif))
                    .into(binding.premiumBorder)
            }
            binding.premiumUserCover.setOnClickListener(PeopleProfileSecondaryClickListener(0, this, data))
            binding.premiumUserImage.setOnClickListener(PeopleProfileImageClickListener(data, this, binding.premiumUserImage))
        } else {
            GlideApp.with(binding.userCover).load(data.user_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(binding.userCover)
            // The user drawable fills the plain avatar while loading and whenever the image fails.
            GlideApp.with(binding.userImage).load(data.user_image_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.user).error(R.drawable.user).into(binding.userImage)
            binding.userCover.setOnClickListener(PeopleProfileClickListener(0, data, this))
            binding.userImage.setOnClickListener(PeopleProfileImageClickListener(data, this, binding.userImage))
        }

        binding.name.text = data.user_full_name
        binding.name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (data.isVerified()) verifyDrawable else null, null)
        // The role label is visible only for contributors, but its text is always set from title.
        binding.role.isVisible = data.isContributor()
        binding.role.text = data.title
        binding.userName.text = "@" + data.user_handle
        // Runs of line breaks become one space, e.g. "a\n\nb" shows as "a b". A null bio leaves
        // null text, and the next line hides the view.
        binding.userBio.text = data.bio?.replace("""\n+""".toRegex(), " ")
        binding.userBio.isVisible = !data.bio.isNullOrBlank()
        // The badge list is hidden when there are no badges, but it is still handed the empty list
        // so old badges are cleared.
        binding.userBadgesList.isVisible = data.badges.isNotEmpty()
        badgeAdapter?.submitList(data.badges)
        adapter?.submitList(infoItems(data))

        binding.followersCount.text = FormatUtil.formatShortNumber(data.user_followers_count)
        binding.followingCount.text = FormatUtil.formatShortNumber(data.user_followings_count)
        setFollowViewState(binding, data)

        // An account that blocked the viewer shows only its header.
        val allowed = data.blocked_you != "Yes"
        binding.profileNotAllowed.isVisible = !allowed
        binding.profileNotAllowedBody.text = getString(R.string.people_profile_not_allowed)
        binding.pager.isVisible = allowed
        binding.tabs.isVisible = allowed
        // The adapter is created only on the first allowed load. Later loads leave the existing
        // tabs, which keep the user data from that first load. Three pages on each side of the
        // current one are kept alive.
        if (allowed && binding.pager.adapter == null) {
            binding.pager.adapter = PagerAdapter(this, data)
            binding.pager.offscreenPageLimit = 3
            // Tab labels come from the adapter's getPageTitle, in its position order.
            binding.tabs.setupWithViewPager(binding.pager)
        }

        binding.progress.isVisible = false
        binding.errorView.isVisible = false
        binding.content.isVisible = true
    }

    /**
     * Builds up to three entries in a fixed order: location, birth date, join date. An entry is
     * left out when its source is missing or cannot be parsed.
     */
    private fun infoItems(data: ProfileUserData) = buildList {
        // Both parsing and output use the Arabic locale, so the month names are shown in that
        // language.
        val locale = Locale("ar")
        // Line breaks in the location collapse to single spaces, as in the bio.
        if (!data.location.isNullOrEmpty()) add(Location(data.location.replace("\n+".toRegex(), " ")))
        try {
            // A null birthdate throws at the !! and the catch drops the entry, as it does for
            // unparseable text. For example, "1995-03-07" becomes day 7, the month name, then
            // 1995.
            val date = SimpleDateFormat("yyyy-MM-dd", locale).parse(data.birthdate!!)
            add(Birthdate(SimpleDateFormat("d MMMM yyyy", locale).format(date!!)))
        } catch (e: Exception) {
        }
        try {
            // parse reads from the start and ignores trailing text, so a timestamp such as
            // "2020-05-14 10:00:00" still gives May 2020, shown as month and year only.
            val date = SimpleDateFormat("yyyy-MM-dd", locale).parse(data.created_at)
            add(JoinDate(SimpleDateFormat("MMMM yyyy", locale).format(date!!)))
        } catch (e: Exception) {
        }
    }

    /**
     * Follow or following, post alerts, "follows you", and the unblock button while blocking.
     */
    fun setFollowViewState(binding: PeopleProfileFragmentBinding, data: ProfileUserData) {
        // Each flag is true only for the exact string "Yes".
        val blocking = data.you_blocking == "Yes"
        val following = data.you_following == "Yes"
        // While blocking, only the unblock button shows. Otherwise it is follow when not
        // following, or following plus post alerts when following. Message is hidden only while
        // blocking.
        binding.blocked.isVisible = blocking
        binding.follow.isVisible = !blocking && !following
        binding.following.isVisible = !blocking && following
        binding.message.isVisible = !blocking
        binding.notification.isVisible = !blocking && following
        binding.isFollowingYou.isVisible = data.follows_you == "Yes"
        binding.isFollowingYou.text = getString(R.string.people_profile_follows_you)
        // The block menu item reads "unblock" while blocking. The menu is inflated in
        // onViewCreated, so the lookup finds the item once the view exists.
        binding.toolbar.menu.findItem(R.id.action_block)?.title =
            getString(if (blocking) R.string.unblock else R.string.people_profile_block)
        setPostAlertsState(data.subscribed_to_post == "Yes")
    }

    private fun setPostAlertsState(subscribed: Boolean) {
        binding.notification.text = getString(
            if (subscribed) R.string.people_profile_post_alerts_on else R.string.people_profile_post_alerts_off
        )
    }

    fun handleLongClick(): Boolean {
        // Returns false before the user model loads, so the long press is not consumed. Otherwise
        // the handle is copied and the press is consumed.
        val user = viewModel.getUserModel() ?: return false
        AndroidUtilities.addToClipboard(user.user_handle, R.string.username_copied)
        return true
    }

    fun onMenuItemSelected(item: MenuItem?) {
        // Every menu action needs the loaded user. Before that, taps do nothing.
        val user = viewModel.getUserModel() ?: return
        when (item?.itemId) {
            R.id.action_share -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared link is plain text built from the user's handle.
                intent.putExtra(Intent.EXTRA_TEXT, "https://app.example/profile/" + user.user_handle)
                startActivity(Intent.createChooser(intent, getString(R.string.share_link)))
            }
            R.id.action_block -> {
                // The blocking state comes from the cached user model. Unblocking runs at once,
                // while blocking goes through a confirmation dialog.
                if (user.you_blocking == "Yes") {
                    viewModel.unBlockAccount()
                } else {
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage(R.string.people_profile_block_confirm)
                        .setPositiveButton(R.string.people_profile_block) { _, _ -> viewModel.blockAccount() }
                        .setNegativeButton(R.string.Cancel, null)
                        .show()
                }
            }
            R.id.action_report -> {
                // Reporting needs the reason list from the view model. With none loaded, the
                // generic request error toast shows and no dialog opens.
                if (viewModel.flags.isEmpty()) {
                    requireContext().toast(R.string.text_request_error)
                    return
                }
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.report)
                    .setItems(viewModel.flags.map { it.flag_reason_text }.toTypedArray(),
                        PeopleProfileDialogClickListener(this, requireActivity()))
                    .show()
            }
        }
    }

    /**
     * The last reason asks for the user's own words; the others are sent once confirmed.
     */
    fun onReportReasonClick(activity: FragmentActivity, which: Int) {
        // The reason at the last index always opens a free-text alert. For example, with four
        // reasons, index 3 asks for the user's own words and indexes 0 to 2 show a confirm dialog
        // with the reason text.
        if (which == viewModel.flags.lastIndex) {
            PeopleProfileReportAlert(this, which, activity).show()
        } else {
            MaterialDialog(activity).show {
                message(text = viewModel.flags[which].flag_reason_text)
                positiveButton(R.string.report, click = ReportReasonHandler(this@PeopleProfileFragment, which))
                negativeButton(R.string.Cancel)
            }
        }
    }

    /**
     * Dismisses any earlier dialog first, so the field never drops a dialog that is still on
     * screen.
     */
    fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6F)
        loadingDialog?.show()
    }

    /**
     * Any exception from dismiss is swallowed, and the field is cleared either way, so later calls
     * start fresh.
     */
    fun dismissLoadingDialog() {
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
        }
        loadingDialog = null
    }

    /**
     * Seven tabs hosted in the fragment's child manager. Only the tab on screen is moved to the
     * resumed state.
     */
    class PagerAdapter(fragment: Fragment, val user: ProfileUserData) : FragmentStatePagerAdapter(
        fragment.childFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        /**
         * The title order must match the positions in getItem. The tab count comes from this list.
         */
        private val tabTitles = listOf(
            R.string.nav_feeds_title,
            R.string.people_profile_tab_anime,
            R.string.people_profile_tab_manga,
            R.string.user_statics,
            R.string.activity_log,
            R.string.nav_recommendations,
            R.string.nav_custom_list
        ).map { fragment.resources.getString(it) }

        override fun getCount(): Int = tabTitles.size

        override fun getPageTitle(position: Int): CharSequence = tabTitles[position]

        /**
         * Positions map one to one to tabs. Every tab gets the user id, but the feed gets it as a
         * String while the others get the number.
         */
        override fun getItem(position: Int): Fragment = when (position) {
            0 -> FeedFragment().apply {
                arguments = bundleOf(
                    "user_feed" to "",
                    "user_id" to user.user_id.toString(),
                    "from_profile" to true
                )
            }
            // Anime and manga use one fragment class, and from_manga is true only at position 2.
            1, 2 -> PeopleListFragment().apply {
                arguments = bundleOf("user_id" to user.user_id, "from_manga" to (position == 2))
            }
            3 -> UserStaticsFragment().apply { arguments = bundleOf("user_id" to user.user_id) }
            // Here user_feed is the Boolean false, while the feed tab puts an empty String under
            // the same key.
            4 -> ActivityLogFragment().apply { arguments = bundleOf("user_feed" to false, "user_id" to user.user_id) }
            5 -> UserRecommendationFragment().apply { arguments = bundleOf("user_id" to user.user_id) }
            else -> CustomListFragmentV2().apply {
                // Position 6, and any position past it, opens the user's anime custom lists.
                arguments = bundleOf("mode" to CustomListFragmentV2.Modes.USER_ANIME_CUSTOM_LIST.name, "user_id" to user.user_id)
            }
        }
    }

    companion object {
        /**
         * Opens the viewer with the static cover URL and the plain cover view, even for premium
         * users, whose plain cover view is hidden.
         */
        fun onUserCoverClick(data: ProfileUserData, fragment: PeopleProfileFragment) {
            PhotoViewer(
                fragment.requireActivity(),
                data.user_cover_url,
                SingleImagePhotoViewerListener(fragment.binding.userCover, fragment.binding.userCover)
            )
        }
    }
}
