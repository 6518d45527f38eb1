/*
 * Shows a vertical, full-screen feed of short videos in a ViewPager2 and plays them with one
 * shared ReelsPlayerView that is moved into whichever page is selected. Items come from the
 * ReelsViewModel's searchResult list, which both the adapter and the page callback read by
 * position; the view model's data events tell the adapter how many rows were appended, and
 * scrolling near the end asks it for the next page. When the stored app config allows it, native
 * ads are requested through a queue that a UI-thread runnable drains at most once every two
 * seconds, and each loaded ad is inserted into the same list. The player's delegate turns taps on
 * avatar, comment, like and menu into navigation, reactions, saving, link copying and reports,
 * whose results come back as view-model events shown as toasts and loading dialogs.
 */
package com.meltavex.android.ui.reels

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.data.ExoPlayerProvider
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.comment.CommentPostActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.people.ReportAlert
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.LoadingDialog
import io.wax911.support.getTintedDrawable
import logcat.LogPriority
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

/**
 * Fragment that owns the reels pager, the shared player, the ad loader and the dialogs; list data
 * and paging state live in the view model, so they outlast view recreation.
 */
class ReelsFragments : Fragment() {

    /**
     *  View
     */
    var _root: FrameLayout? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after clearViews; the same
     * holds for pager and backButton.
     */
    val root get() = _root!!
    var _pager: ViewPager2? = null
    val pager get() = _pager!!
    var _backButton: AppCompatImageButton? = null
    val backButton get() = _backButton!!

    /**
     * RecyclerView
     */
    var listAdapter: ListAdapter? = null
    
    /**
     * ViewModel
     */
    val viewModel: ReelsViewModel by viewModels { ReelsViewModel.ViewModelFactory(this) }

    /**
     * Injected lazily, so preferences are first touched when configs, loggedUser or the welcome
     * check runs.
     */
    private val prefs: PreferenceHelper by injectLazy()

    /**
     * Read once on first use; later changes to the stored profile are not seen by this fragment.
     */
    private val loggedUser: ProfileData by lazy { prefs.profileUser().get() }

    private val gson: Gson by injectLazy()

    /**
     * Parsed once from the stored config JSON; a missing value (the !! throws) or bad JSON both
     * yield null, which makes shouldLoadAds return false.
     */
    private val configs by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * At most one dialog is kept; both helpers below dismiss the current one before dropping or
     * replacing it.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Exceptions from dismiss are swallowed, so a dialog whose window is already gone cannot crash
     * the result handlers.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Dismisses any previous dialog first, so repeated Loading events never stack several dialogs.
     */
    private fun showLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        // The dialog is tied to the hosting activity rather than to the fragment's view.
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Builds the whole layout in code: a FrameLayout holding the pager, with the back button
        // added after it so it draws on top.
        val context = requireContext()
        _root = FrameLayout(context)

        _pager = ViewPager2(context).also {
            // Keeping one page bound on each side means neighbouring reels run onBindViewHolder,
            // and so get their media source, before they can be selected.
            it.offscreenPageLimit = 1
            it.orientation = ViewPager2.ORIENTATION_VERTICAL

            // ViewPager2's first child is its internal RecyclerView; the adapter receives it and
            // the page callback below uses it to look up holders.
            val recyclerView = it.getChildAt(0) as RecyclerView
            listAdapter = ListAdapter(context, recyclerView)
            it.adapter = listAdapter

            root.addView(it, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        }

        ViewCompat.setOnApplyWindowInsetsListener(pager, { v, insets ->
            insets
        })   // in order to get non-consuming window insets

        _backButton = AppCompatImageButton(ContextThemeWrapper(context, R.style.Theme_Toolbar_Navigation), null, 0).also {
            it.contentDescription = null
            it.scaleType = ImageView.ScaleType.CENTER
            it.setImageDrawable(
                context.getTintedDrawable(
                    R.drawable.ic_arrow_back_shadow_24dp,
                    R.attr.colorOnPrimary
                )
            )
            // Added after the pager, so it sits above the video.
            root.addView(it, LayoutHelper.createFrame(54, 56))
            it.setOnClickListener {
                // Back closes the whole activity, not just this fragment.
                requireActivity().finish()
            }
            ViewCompat.setOnApplyWindowInsetsListener(it, { v, insets ->
                insets              // in order to get non-consuming window insets
            })
        }

        // Same internal RecyclerView, looked up again for holder lookup and scroll tracking.
        val recyclerView = pager.getChildAt(0) as RecyclerView
        recyclerView.scrollToPosition(0)
        var layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Registration of the page callback is deferred until the pager first prepares to draw,
        // that is after its first layout, so holders exist when a selection is handled.
        pager.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed at once, so the callback is registered only one time per view.
                pager.viewTreeObserver.removeOnPreDrawListener(this)
                pager.registerOnPageChangeCallback(object : OnPageChangeCallback() {

                    override fun onPageSelected(position: Int) {
                        // curPlayPos starts at -1, so page 0 is handled the first time; it is
                        // updated before the checks below, so a page that bailed out is not
                        // retried until another page is chosen.
                        if (position == curPlayPos) return
                        curPlayPos = position
                        // playerView is created in onViewCreated; until then selections only
                        // record the position.
                        if (playerView == null) return

                        val cell = recyclerView.findViewHolderForAdapterPosition(position)
                        // Ad pages and pages whose holder is not laid out yet stop playback
                        // instead of showing the player.
                        if (cell == null || cell is ReelsAdCellHolder) {
                            playerView!!.pause()
                            return
                        }

                        val cellContainer = cell.itemView
                        val container = if (cellContainer is FrameLayout) cellContainer else null
                        if (container == null) {
                            return
                        }

                        // The single player may still be attached to the previous page's cell; a
                        // view cannot have two parents, so it is detached first.
                        if (playerView!!.parent != null) {
                            (playerView!!.parent as ViewGroup).removeView(playerView!!)
                        }
                        val data =
                            (viewModel.searchResult[position] as? ReelUiItem.Reel)?.data
                        if (data == null) {
                            playerView!!.pause()
                            return
                        }
                        // Player state is refreshed for the new reel before it is shown.
                        playerView!!.setDate(data.item)
                        // Index 0 puts the player beneath anything else already in the cell.
                        container.addView(playerView!!, 0)

                        // mediaSource is assigned in onBindViewHolder, which runs before a page
                        // can be selected. A reel without video data has none.
                        val mediaSource = data.mediaSource
                        if (mediaSource == null) {
                            playerView!!.pause()
                            return
                        }
                        playerView!!.playVideo(mediaSource)
                        // A view is reported only once playback of a real media source has been
                        // started.
                        viewModel.viewCountHelper.watchReel(data.item.postItem.videoData)
                    }
                })
                return true
            }
        })

        // Removes the edge glow at the ends of the feed.
        pager.overScrollMode = ViewPager2.OVER_SCROLL_NEVER

        // Preloads the next page while the user scrolls toward the end of the loaded list.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                val lastCompletelyVisibleItem =
                    if (firstVisibleItem == RecyclerView.NO_POSITION) 0 else Math.abs(
                        layoutManager.findLastVisibleItemPosition()
                    )
                // Zero means either no visible item or the first item, so nothing is requested
                // while the first reel is showing.
                if (lastCompletelyVisibleItem > 0) {
                    val visibleItemCount = layoutManager.itemCount
                    // With NUM_PRELOAD_REELS at 5 this fires when the last visible index is at
                    // least itemCount - 6: for 16 items, index 10 gives 15 > 14 and loads, index 9
                    // gives 14 > 14 and does not.
                    if (lastCompletelyVisibleItem + NUM_PRELOAD_REELS > visibleItemCount - 2) {
                        // searching blocks duplicate requests during a fetch and
                        // imageSearchEndReached stops requests after the last page.
                        if (!viewModel.searching && !viewModel.imageSearchEndReached)
                            viewModel.getPosts(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })

        return root
    }

    /**
     * Adapter position of the page the player was last assigned to; -1 means none.
     */
    internal var curPlayPos: Int = -1

    override fun onDestroyView() {
        logcat(LogPriority.INFO) {"onDestroyView()"}
        clearViews()
        super.onDestroyView()
    }

    /**
     * Drops every view reference so the fragment does not hold views after they are destroyed, and
     * resets curPlayPos so the next view's first selection is handled.
     */
    fun clearViews() {
        _root = null
        _pager = null
        _backButton = null
        listAdapter = null
        playerView = null
        curPlayPos = -1
    }

    /**
     * Built in onResume only when shouldLoadAds passes; it stays null otherwise, and then queued
     * requests are consumed without loading anything.
     */
    internal var adLoader: AdLoader? = null

    /**
     * Non-null only while a drain loop is scheduled, so at most one loop runs at a time.
     */
    var requestAdsRunnable: Runnable? = null

    /**
     * Each queued entry leads to one loadAd call, spaced by the runnable so that a single AdLoader
     * is never asked to load while it is still busy.
     */
    private fun addAdRequestToQueue(count: Byte) {
        viewModel.adRequestQueuePending.addLast(count)
        if (requestAdsRunnable == null) {
            requestAdsRunnable = object : Runnable {
                override fun run() {
                    // While a load is in progress the runnable checks again every 2000 ms without
                    // consuming an entry.
                    if (adLoader != null && adLoader!!.isLoading) {
                        AndroidUtilities.runOnUIThread(this, 2000L)
                        return
                    }
                    val req = viewModel.adRequestQueuePending.removeLastOrNull()
                    if (req != null) {
                        logcat(LogPriority.INFO) {"start loading ads"}
                        adLoader?.loadAd(AdRequest.Builder().build())
                        // Rescheduled after starting a load, so the next entry waits at least 2000
                        // ms.
                        AndroidUtilities.runOnUIThread(this, 2000L)
                    } else {
                        // Clearing the field lets the next addAdRequestToQueue call start a fresh
                        // loop.
                        requestAdsRunnable = null
                    }
                }
            }
            AndroidUtilities.runOnUIThread(requestAdsRunnable!!)
        }
    }

    /**
     * Ads need a parsed config with both reel switches on, a build that is not for the Huawei
     * store, and a positive interval; for example reelsAdsEveryNItems = 0 returns false.
     */
    private fun shouldLoadAds(): Boolean {
        return when {
            configs == null -> false
            !configs!!.reelsEnabled || !configs!!.reelAdsEnabled -> false
            BuildVars.isHuaweiStoreApp() -> false
            configs!!.reelsAdsEveryNItems > 0 -> true
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the view model, so the loader setup and the first fetch run once per
        // view model, not on every resume.
        if (viewModel.requestHasBeenSend) {
            return
        }

        if (shouldLoadAds()) {
            adLoader = AdLoader.Builder(requireActivity(), REELS_AD_UNIT_ID)
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        logcat(LogPriority.ERROR) {"onAdFailedToLoad: ${adError.message}"}
                    }

                    override fun onAdLoaded() {
                        logcat(LogPriority.INFO) {"onAdLoaded"}
                    }
                })
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted()
                                .build()
                        )
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build()
                )
                .forNativeAd(this::insertAdToList)
                .build()
            // One ad request is queued together with the first page fetch.
            addAdRequestToQueue(1)
        }
        viewModel.requestHasBeenSend = true
        // The second argument true is passed only on this first fetch.
        viewModel.getPosts(viewModel.nextImagesSearchOffset, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                Result.Loading -> Unit
                is Result.Error -> Unit
                is Result.Success -> {
                    // Success carries how many items were appended and at which adapter position
                    // they start.
                    val (count, startPosition) = result.data

                    if (count != 0) {
                        // The adapter reads searchResult directly, so every change to that list
                        // must be reported here or through insertAdToList.
                        listAdapter!!.notifyItemRangeInserted(startPosition, count)

                        if (shouldLoadAds()) {
                            // One more ad request is queued for each non-empty page.
                            addAdRequestToQueue(1)
                        }
                    }

                    // Once the last page has arrived, the pending ad drain loop is cancelled and
                    // cleared.
                    if (viewModel.imageSearchEndReached && requestAdsRunnable != null) {
                        AndroidUtilities.cancelRunOnUIThread(requestAdsRunnable!!)
                        requestAdsRunnable = null
                    }
                }
            }
        }

        viewModel.reactionAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> Unit
                is Result.Success -> Unit
                is Result.Error -> {
                    // Only HTTP errors have a body to read; any other error leaves errorString
                    // null.
                    val errorString = (it.exception as? HttpException)?.response()
                        ?.errorBody()
                        ?.string()
                    try {
                        // A null body makes the !! throw and bad JSON makes parsing throw; both
                        // fall back to the generic error toast.
                        val json = gson.fromJson<JsonObject>(errorString!!)
                        this@ReelsFragments.activity?.toast(json["message"].string, Toast.LENGTH_LONG)
                    } catch (e: Exception) {
                        this@ReelsFragments.activity?.toast(
                            R.string.text_request_error
                        )
                    }
                }
            }
        })

        viewModel.reportAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                // Reports show a blocking dialog while they run and dismiss it on either outcome.
                Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    val error = it.exception.getBackendErrorMessageIfAvailable(gson)
                    this@ReelsFragments.activity?.toast(error)
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    this@ReelsFragments.activity?.toast(R.string.report_sent)
                }
            }
        })

        // Saving follows the same dialog pattern; success only dismisses the dialog.
        viewModel.saveAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> {
                    this@ReelsFragments.showLoadingDialog()
                }
                is Result.Error -> {
                    this@ReelsFragments.dismissLoadingDialog()
                    this@ReelsFragments.activity?.toast(
                        R.string.text_request_error
                    )
                }
                is Result.Success -> {
                    this@ReelsFragments.dismissLoadingDialog()
                }
            }
        })

        val context = requireActivity()
        // The single player reused for every page; created here, after onCreateView has built the
        // pager.
        playerView = ReelsPlayerView(context)
        playerView!!.delegate = (object : ReelsPlayerView.NewPlayerViewDelegate {
            override fun didPressAvatar(feed: FeedModelItem) {
                startActivity(
                    if (loggedUser.user_id == feed.user.user_id) {
                        ProfileActivity.newIntent(context)
                    } else {
                        PeopleProfileActivity.newIntent(
                            context,
                            feed.user.user_id
                        )
                    }
                )
            }

            override fun didPressComment(feed: FeedModelItem) {
                val intentComment = CommentPostActivity.intent(
                    context,
                    feed.postItem.post_id,
                    "post"
                )
                startActivity(intentComment)
            }

            // A feed without a reaction throws here instead of sending a request.
            override fun didPressLike(cell: ReelsPlayerView, feed: FeedModelItem) {
                viewModel.addReaction(feed.postItem.post_id, feed.reaction
                    ?: throw IllegalStateException("reaction should not be null"))
            }

            // Builds the menu from parallel text and icon lists, so their indices match the which
            // values handled below.
            override fun didPressMenu(feed: FeedModelItem) {
                val menuDlg = BottomSheet.Builder(context)

                val items = mutableListOf<String>()
                val icons = mutableListOf<Int>()

                // The first entry depends on whether the post is already saved; both choices call
                // savePost.
                if (feed.postItem.isPostSaved) {
                    items.add("ازالة من القائمة")
                    icons.add(R.drawable.bookmark_off_outline)
                } else {
                    items.add("حفظ المنشور")
                    icons.add(R.drawable.bookmark_outline)
                }

                items.add("نسخ الرابط")
                icons.add(R.drawable.link)

                // The report entry appears only after flag reasons are loaded; when they are
                // missing they are requested now, so a later opening of the menu can show it.
                if (viewModel.flags.isNotEmpty()) {
                    items.add("ابلاغ")
                    icons.add(R.drawable.flag_outline)
                } else if (viewModel.flags.isEmpty()){
                    viewModel.getPostFlags()
                }
                var bottomSheet: BottomSheet? = null
                // Index 0 is save, 1 is copy link and 2 is report, which exists only when flags
                // were non-empty.
                menuDlg.setItems(items, icons.toIntArray()) { dialog, which ->
                    when (which) {
                        0 -> {
                            viewModel.savePost(feed)
                        }

                        1 -> {
                            AndroidUtilities.addToClipboard(
                                "https://nova.example/post/${feed.postItem.post_id}",
                                R.string.link_copied
                            )
                        }

                        2 -> {
                            // The first sheet is closed before the report sheet opens; bottomSheet
                            // is set after show, so it is available by the time an item is tapped.
                            bottomSheet?.dismiss()

                            val Popdialog = BottomSheet.Builder(context)
                            Popdialog.setTitle("ابلاغ", true)
                            // Report choices are the loaded flag reasons, in list order, so which
                            // indexes straight into viewModel.flags.
                            val popItems = viewModel.flags.map {
                                it.flag_reason_text
                            }
                            Popdialog.setItems(popItems, null) { dialog, which ->
                                if ((viewModel.flags[which].flag_reason_id) == 14.toLong()) {
                                    object : ReportAlert(requireContext()) {
                                        override fun onSend(message: String?) {
                                            viewModel.flagPost(
                                                feed.postItem.videoData?.video_id!!,
                                                viewModel.flags[which].flag_reason_id,
                                                message ?: ""
                                            )
                                        }

                                    }.show()
                                } else {
                                    // Every other reason flags the post's video at once, without a
                                    // message.
                                    viewModel.flagPost(
                                        feed.postItem.videoData?.video_id!!,
                                        viewModel.flags[which].flag_reason_id,
                                    )
                                }
                            }
                            Popdialog.show()
                        }
                    }
                }
                bottomSheet = menuDlg.show()

            }

            override fun onReactionPopupStateChangeListener(
                cell: ReelsPlayerView,
                isShowing: Boolean
            ) {
                // While the reaction popup is open the pager may not intercept touches, so drags
                // inside the popup do not change the page.
                pager.requestDisallowInterceptTouchEvent(
                    isShowing
                )
            }
        })
        // The back button shows and hides together with the player controls.
        playerView!!.playerview.setControllerVisibilityListener {
            backButton.visibility = it
        }
        playerView!!.layoutParams = LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT)
        // The player follows the view lifecycle, so each view's player is dropped with its view.
        viewLifecycleOwner.lifecycle.addObserver(playerView!!)

        // The notice is shown at most once, because the preference is cleared right after showing
        // it.
        if(prefs.showReelsWelcomeMessage().get()){
            MaterialAlertDialogBuilder(requireContext())
                .setTitle("تنبيه")
                .setMessage("يجب أن يكون الفيديو المرفوع على نوفا متوافقًا مع سياسات الاستخدام ، بما في ذلك أن يكون الفيديو ذو صلة بموضوعات نوفا (مثل الأنمي، المانجا، وغيرها).")
                .setNegativeButton(R.string.text_cancel, null)
                .show()
            prefs.showReelsWelcomeMessage().set(false)
        }
    }

    /**
     * Owned by the current view; nulled by clearViews and re-created in onViewCreated.
     */
    internal var playerView: ReelsPlayerView? = null

    companion object {
        private const val NUM_PRELOAD_REELS = 5
        private const val REELS_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID"
    }

    /**
     * The view model decides where the ad goes and returns -1 when it does not insert it; only a
     * real insertion is reported to the adapter.
     */
    private fun insertAdToList(nativeAd: NativeAd) {
        logcat(LogPriority.INFO) {"insertAdToList"}
        val position = viewModel.insertAdToList(nativeAd)
        if (position != -1) {
            listAdapter?.notifyItemInserted(position)
        }
    }



    /**
     * Plain holder for a reel page, whose FrameLayout is only a slot for the shared player.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Inner class so it reads the fragment's view model; every row is sized to fill the whole
     * page.
     */
    inner class ListAdapter(
        val context: Context,
        val recyclerView: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids come from each item's id, which lets the RecyclerView keep holders
            // matched to items when ads are inserted in the middle.
            this.setHasStableIds(true)
        }

        /**
         * View type 0 marks ad pages and 2 marks reel pages; onCreateViewHolder must use the same
         * numbers.
         */
        override fun getItemViewType(position: Int): Int = when (viewModel.searchResult[position]) {
            is ReelUiItem.Ad -> 0
            is ReelUiItem.Reel -> 2

        }

        override fun getItemCount(): Int = viewModel.searchResult.size

        override fun getItemId(position: Int): Long = viewModel.searchResult[position].id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
           0 -> {
               ReelsAdCellHolder.create(parent).apply {
                      this.itemView.layoutParams = RecyclerView.LayoutParams(
                          RecyclerView.LayoutParams.MATCH_PARENT,
                          RecyclerView.LayoutParams.MATCH_PARENT
                      )
               }
           }
           2 -> {
               FrameLayout(context).also {
                   it.layoutParams = RecyclerView.LayoutParams(
                       RecyclerView.LayoutParams.MATCH_PARENT,
                       RecyclerView.LayoutParams.MATCH_PARENT
                   )
               }.let {
                    ViewHolder(it)
               }
           }
            else -> error("veiwType is not supported")
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = viewModel.searchResult[position]
            when (item) {
                is ReelUiItem.Ad -> {
                    val ad = item.data
                    if (ad != null) {
                        // An ad with null data is left unbound; one with data is forced to full
                        // height and made visible before binding.
                        holder.itemView.layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT
                        holder.itemView.visibility = View.VISIBLE
                        holder as ReelsAdCellHolder
                        holder.bindData(ad)
                    }
                }
                is ReelUiItem.Reel -> {
                    val data = item.data
                    val post = data.item.postItem
                    // A reel without video data gets no media source, so onPageSelected pauses on
                    // it.
                    val vdata = post.videoData ?: return

                    var vlink = vdata.original_video_url

                    // A non-empty stream URL is preferred over the original file URL.
                    if(vdata.stream_video_url.isNotEmpty()){
                        vlink = vdata.stream_video_url
                    }

                    val mediaItem = MediaItem.fromUri(vlink)
                    // URLs containing ".m3u8" are played as HLS and any other URL as a progressive
                    // file, both through the cache factory from ExoPlayerProvider.
                    val mediaSource = if(vlink.contains(".m3u8")){
                        HlsMediaSource.Factory(ExoPlayerProvider.provideCacheFactory()).createMediaSource(mediaItem)
                    }else{
                        ProgressiveMediaSource.Factory(ExoPlayerProvider.provideCacheFactory()).createMediaSource(mediaItem)
                    }
                    // Stored on the item so onPageSelected can start it later; binding only
                    // prepares the source and does not start playback.
                    data.mediaSource = mediaSource

                }
            }
        }
    }

}
