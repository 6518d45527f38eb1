/*
 * Shows a vertical list of posts backed by FeedViewModel, mixes native ads into it, and carries
 * out the actions a user takes on each post. Loading starts in onResume through
 * viewModel.getPosts. viewModel.data then emits Result values, and the observer set up in
 * onViewCreated switches between the progress, error and list views and sends matching range
 * notifications to ListAdapter. ListAdapter reads viewModel.searchResult directly and works out
 * its row boundaries again on every notify call, so the list must be changed before the matching
 * notify. New and edited posts arrive through the global NotificationCenter, whose observers are
 * added in onViewCreated and removed in onDestroyView. Results from the comment and details
 * screens come back under request code 1230 and update reactions, comment counts and polls in
 * place.
 */
package com.meltavex.android.ui.post.feed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kotson.fromJson
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.FeedFragmentBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PollCharacter
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.model.post.isPinned
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.info.FullscreenVideoActivity
import com.meltavex.android.ui.comment.CommentPostActivity
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.post.MenuItem
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork
import logcat.LogPriority
import logcat.logcat
import uy.kohesive.injekt.injectLazy

/**
 * Implements ConsumerPollListener for poll cells and NotificationCenter.NotificationCenterDelegate
 * so it can receive createNewPost and updatePost broadcasts.
 */
class FeedFragment : Fragment(R.layout.feed_fragment),
  ConsumerPollListener,
  NotificationCenter.NotificationCenterDelegate {

  companion object {
    /** The delete confirmation of a post was accepted. */
    fun onFeedItemDialogClick(fragment: FeedFragment, item: FeedModelItem) {
      // Deletion runs in the ViewModel, and its outcome is delivered through deleteAction, which
      // is observed in onViewCreated.
      fragment.viewModel.deletePost(item)
    }

    /** A report reason was picked for a post; reason 14 first asks for the user's own words. */
    fun onFeedItemOptionClick(fragment: FeedFragment, item: FeedModelItem, which: Int) {
      // which is an index into viewModel.flags, so the list the user picked from must have been
      // built from flags in the same order; an out-of-range index throws.
      val flag = fragment.viewModel.flags[which]
      if (flag.flag_reason_id == 14L) {
        FeedFragmentPostReportAlert(fragment, item, which, fragment.requireContext()).show()
      } else {
        fragment.viewModel.reportPost(item.postItem.post_id, flag.flag_reason_id)
      }
    }
  }

  /**
   * The binding is backed by the view, so it is only read from callbacks that run while the view
   * exists, such as observers tied to viewLifecycleOwner.
   */
  internal val binding: FeedFragmentBinding by viewBinding(FeedFragmentBinding::bind)

  /**
   * The ViewModel outlives view recreation. searchResult, adPositions and requestHasBeenSend
   * therefore survive rotation, and onResume does not reload a feed that was already requested.
   */
  internal val viewModel: FeedViewModel by viewModels {
    FeedViewModel.ViewModelFactory(this)
  }

  /**
   * Assigned in onViewCreated. onSaveInstanceState checks isInitialized because it can run before
   * any view exists, while scrollToTop and the new-post handler assume the view is already
   * created.
   */
  lateinit var layoutManager: LinearLayoutManager

  internal val prefs by injectLazy<PreferenceHelper>()

  /**
   * Read once, on first use. A profile change made after that is not seen by this fragment
   * instance.
   */
  private val loggedUser by lazy { prefs.profileUser().get() }

  internal val gson by injectLazy<Gson>()

  private var loadingDialog: LoadingDialog? = null

  private var snack: Snackbar? = null

  internal var listAdapter: ListAdapter? = null

  internal lateinit var adLoader: AdLoader

  /**
   * Parsed once from the stored JSON. If the preference is null, the !! throws, and that
   * exception, like malformed JSON, becomes null here; a null config makes shouldLoadAds return
   * false.
   */
  internal val configs: NewAppConfig? by lazy {
    try {
      gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
    }catch (e: Exception) {
      null
    }
  }

  /**
   * Non-null while an ad request runnable has been posted and not cleared. It serves as the guard
   * that stops a second runnable from being scheduled.
   */
  var requestAdsRunnable: Runnable? = null

  /**
   * Each call appends a count to the ViewModel's pending queue, but only the first call posts
   * FeedFragmentAdRequestRunnable. Two pages that load before the runnable is cleared leave the
   * queue as [1, 1] with a single runnable posted.
   */
  private fun addAdRequestToQueue(numberOfAds: Byte) {
    viewModel.adRequestQueuePending.addLast(numberOfAds)

    if (requestAdsRunnable == null) {
      requestAdsRunnable = FeedFragmentAdRequestRunnable(this)
      AndroidUtilities.runOnUIThread(requestAdsRunnable!!)
    }
  }

  /**
   * Any earlier dialog is dismissed first, so the field always refers to the only dialog this
   * fragment has shown.
   */
  internal fun showLoadingDialog() {
    dismissLoadingDialog()
    loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
    loadingDialog!!.show()
  }

  /**
   * Exceptions from dismiss are swallowed, for example when the dialog's window is already gone.
   * The reference is cleared whether dismiss succeeded or not.
   */
  internal fun dismissLoadingDialog() {
    if (loadingDialog == null) {
      return
    }
    try {
      loadingDialog!!.dismiss()
    } catch (e: Exception) { }
    loadingDialog = null
  }

  /**
   * Scans only the children currently attached to the recycler, so this returns null for posts
   * that are off screen. The position compared here is each child's current adapter position.
   */
  internal fun getCellForIndex(index: Int): PostDetailsCell? {
    // childCount covers only attached views, so this loop checks at most the rows that are on
    // screen or cached as children.
    val count = binding.recycler.childCount
    for (a in 0 until count) {
      val view: View = binding.recycler.getChildAt(a)
      if (view is PostDetailsCell) {
        val pos = binding.recycler.getChildAdapterPosition(view)
        // While results exist, a child whose adapter position falls outside searchResult is
        // skipped, such as the footer or a view with NO_POSITION (-1). The remaining positions are
        // compared with index unchanged.
        if (viewModel.searchResult.isNotEmpty()) {
          if (pos < 0 || pos >= viewModel.searchResult.size) {
            continue
          }
        }
        if (pos == index) {
          return view
        }
      }
    }
    return null
  }

  /**
   * Resets paging from scratch. Setting imageSearchEndReached before notifyDataSetChanged makes
   * updateRowsInternal leave out the footer, so the adapter reports zero rows while the first page
   * is loading again.
   */
  private fun restartPager() {
    viewModel.run {
      searchResult.clear()
      adPositions.clear()
      imageSearchEndReached = true
    }
    binding.recycler.isGone = true
    binding.progress.isVisible = true
    binding.errorView.run { isGone = true }
    // The notify must come after the clears. If it came first, the adapter would recompute its
    // rows from the old list and keep rows that no longer exist.
    listAdapter?.notifyDataSetChanged()
    viewModel.getPosts()
  }

  /**
   * Ads load when any one of three flags is "Enable": the profile flag while fromProfile, the
   * explore flag while fromExplore, or the global posts flag. The app must also not be the Huawei
   * store build, and feedAdsCount must be above zero. For example, a profile feed with the profile
   * flag off, the global flag "Enable" and feedAdsCount 3 returns true.
   */
  private fun shouldLoadAds(): Boolean {
    return configs?.run {
      var shouldLoadAdsInThisFragment = false

      if(viewModel.fromProfile && this.android_show_ads_in_profile_posts_v2 == "Enable") {
        shouldLoadAdsInThisFragment = true
      }

      if(viewModel.fromExplore && this.android_show_ads_in_explore_posts_v2 == "Enable") {
        shouldLoadAdsInThisFragment = true
      }

      if(this.android_show_ads_for_posts_v2 == "Enable") {
        shouldLoadAdsInThisFragment = true
      }

      // A missing config reaches the elvis operator below and yields false.
      shouldLoadAdsInThisFragment && !BuildVars.isHuaweiStoreApp() && this.feedAdsCount > 0
    }?: false
  }

  private fun onNativeAdLoaded(nativeAd: NativeAd) {
    logcat(LogPriority.INFO) { "insertAdToList" }
    // updateRowsInternal sets feedsStartRow to 0 whenever the list is non-empty, so an index into
    // searchResult is also the adapter position. notifyItemChanged rebinds the ad slot that is
    // already in the list rather than inserting a new row.
    val position = viewModel.insertAdToList(nativeAd)
    // The ViewModel returns -1 when the ad was not stored.
    if (position != -1) {
      listAdapter?.notifyItemChanged(position)
    }
  }

  internal fun showEmptyScreen() {
    binding.progress.isGone = true
    binding.recycler.isGone = true
    binding.errorView.isVisible = true
    // The Arabic text is the empty-state message. notifyDataSetChanged below recomputes the rows
    // from the current searchResult so they match what is shown.
    binding.errorView.showEmpty("لا توجد منشورات")
    listAdapter?.notifyDataSetChanged()
  }

  override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {

    // A new post is shown only after the first request has been sent and while no search is
    // running. It also requires either the user feed flag to be "Yes" or, in a profile feed, the
    // logged user to be the author.
    if (id == NotificationCenter.createNewPost) {
      val newPostItemModel = args[0] as? FeedModelItem ?: return
      val isNewPostFromProfileAndLoggedUserIsTheOwner = viewModel.fromProfile &&
        loggedUser.user_id == newPostItemModel.user.user_id

      if (viewModel.requestHasBeenSend && !viewModel.searching &&
          (viewModel.userFeed == "Yes" || isNewPostFromProfileAndLoggedUserIsTheOwner)) {

        // skip posts that are already in the list
        if (viewModel.searchResult.any { it.id == newPostItemModel.postItem.post_id }) {
          return
        }

        // The list is changed before notifyItemInserted, because that override recomputes the rows
        // from searchResult before passing the change to RecyclerView.
        viewModel.searchResult.add(0, FeedUiItem.Feed(newPostItemModel))
        // If the feed was showing the empty or error view, the list is brought back so the first
        // post becomes visible.
        if (binding.recycler.visibility != View.VISIBLE) {
          binding.progress.isGone = true
          binding.errorView.isGone = true
          binding.recycler.isVisible = true
        }
        listAdapter?.notifyItemInserted(0)
        layoutManager.scrollToPosition(0)
      }

    } else if (id == NotificationCenter.updatePost) {
      // Only post_text and is_edited are copied into the stored model. Reactions, counts and other
      // fields of the broadcast item are ignored.
      val updatedPostItemModel = args[0] as? FeedModelItem?: return

      //find the updated post index
      val foundPostIndex = viewModel.searchResult.indexOfFirst { feed ->
        feed.id == updatedPostItemModel.postItem.post_id
      }

      if (foundPostIndex != -1) {
        // An item with the same id that is not a Feed, such as an ad, is left untouched.
        val feed = viewModel.searchResult[foundPostIndex] as? FeedUiItem.Feed ?: return

        // update data
        feed.data.postItem.run {
          post_text = updatedPostItemModel.postItem.post_text
          is_edited = updatedPostItemModel.postItem.is_edited
        }

        // The searchResult index is converted to an adapter position. If the row is not currently
        // laid out, holder is null, and that row later binds from the updated model.
        val index = listAdapter!!.feedsStartRow + foundPostIndex
        val holder = binding.recycler.findViewHolderForAdapterPosition(index)
        val cell = (holder?.itemView as? PostDetailsCell)
        cell?.setPostTextAndEdit(updatedPostItemModel)
      }
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Request code 1230 is shared by the comment screen and the details screen, so both return
    // through this branch with an "arg_model" extra.
    if (requestCode == 1230 && data != null && resultCode == Activity.RESULT_OK) {
      val resultItem = data.getParcelableExtra<FeedModelItem>("arg_model") ?: return
      val foundPostIndex = viewModel.searchResult.indexOfFirst { feed ->
        feed.id == resultItem.postItem.post_id
      }
      val removed = data.getBooleanExtra("removed", false)
      // The position is computed before any removal, so it is still the adapter position of the
      // row being removed.
      val index = listAdapter!!.feedsStartRow + foundPostIndex

      if (removed && foundPostIndex != -1) {
        viewModel.removeFeedAt(foundPostIndex)
        // If the last post was removed, the whole list is switched to the empty screen instead of
        // removing one row.
        if (viewModel.searchResult.isEmpty()) {
          showEmptyScreen()
        } else {
          listAdapter!!.notifyItemRemoved(index)
        }
        return
      }

      if (index != -1) {
        if (listAdapter!!.feedsStartRow < 0) {
          return
        }
        // The adapter position is turned back into a searchResult index by subtracting
        // feedsStartRow.
        val feed = viewModel.searchResult[index - listAdapter!!.feedsStartRow]
        // The cell must be attached. When the post is off screen this returns before any of the
        // fields below are copied.
        val cell = getCellForIndex(index) ?: return
        if (feed !is FeedUiItem.Feed) {
          return
        }
        val currentItem = feed.data

        // sync reactions changed in the details screen
        if (resultItem.reaction != currentItem.reaction) {
          currentItem.reaction = resultItem.reaction
          currentItem.postItem.run {
            post_angry_count = resultItem.postItem.post_angry_count
            post_care_count = resultItem.postItem.post_care_count
            post_like_count = resultItem.postItem.post_like_count
            post_love_count = resultItem.postItem.post_love_count
            post_sad_count = resultItem.postItem.post_sad_count
            post_haha_count = resultItem.postItem.post_haha_count
            post_wow_count = resultItem.postItem.post_wow_count
            post_reactions_count = resultItem.postItem.post_reactions_count
          }
          cell.setReactionButtonAndSummary(currentItem)
        }

        // Comment counts are synced on their own, since returning from the comment screen can
        // change them without any change to the reaction.
        if (resultItem.postItem.post_comments_count != currentItem.postItem.post_comments_count) {
          currentItem.postItem.post_comments_count = resultItem.postItem.post_comments_count
          cell.setCommentCount(currentItem)
        }

        val resultPoll = resultItem.pollItem
        val currentPoll = currentItem.pollItem
        // Poll results are copied only when both sides have a poll and the selected choice has
        // changed. The new choice list replaces the old one before the result is redrawn.
        if (resultPoll != null && currentPoll != null &&
          resultPoll.selected_choice_id != currentPoll.selected_choice_id) {
          currentPoll.selected_choice_id = resultPoll.selected_choice_id
          currentPoll.choices = resultPoll.choices
          cell.showPollResult(currentPoll, false)
        }
      }
    }
  }

  override fun onAnimeChoiceClick(
    anime: PostAnime,
    item: PollItem,
    position: Int,
  ) {
    // Opens the series screen for the tapped anime choice. The poll item and position are not
    // used.
    startActivity(
      SeriesActivity.animeIntent(
        requireActivity(),
        anime.anime_id,
        anime.anime_name,
      ),
    )
  }

  override fun onCharacterChoiceClick(
    character: PollCharacter,
    item: PollItem,
    position: Int,
  ) {
    // Returns quietly when the fragment is detached, so the requireActivity call below cannot
    // throw.
    activity ?: return
    startActivity(
      CharacterDetailsActivity.newIntent(
        requireActivity(),
        character,
      ),
    )
  }

  fun onCommentButtonClick(item: FeedModelItem, position: Int) {
    val activity = activity ?: return
    // Uses request code 1230 so that comment count changes come back through onActivityResult.
    startActivityForResult(
      CommentPostActivity.intent(
        activity,
        item.postItem.post_id,
        "post",
        item.user.user_id,
      ),
      1230,
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Shared drawables are created before any view exists, so post cells built later in
    // onCreateViewHolder can use them.
    Theme.createVerifiedDrawable(requireContext())
    Theme.createEditPostDrawable(requireContext())
  }

  override fun onDestroyView() {
    // Matches the two addObserver calls in onViewCreated, so no broadcast reaches a fragment that
    // has no binding.
    NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.createNewPost)
    NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.updatePost)
    // Dropping the adapter and the snackbar stops them from holding on to the destroyed view. A
    // new adapter is made in the next onViewCreated.
    listAdapter = null
    dismissLoadingDialog()
    snack?.dismiss()
    snack = null
    super.onDestroyView()
  }

  fun onLikeButtonClick(item: FeedModelItem, position: Int) {
    if (activity == null) {
      return
    }

    // A null reaction throws IllegalStateException here, so the caller must set reaction on the
    // model before reporting the click.
    check(item.reaction != null) { "reaction should not be null" }
    viewModel.addReaction(item.postItem.post_id, item.reaction!!)
  }

  override fun onMangaChoiceClick(
    manga: PostManga,
    item: PollItem,
    position: Int,
  ) {
    // Opens the series screen for the tapped manga choice. The poll item and position are not
    // used.
    startActivity(
      SeriesActivity.mangaIntent(
        requireActivity(),
        manga.manga_id,
        manga.manga_name,
      ),
    )
  }

  fun onPostMenuClick(item: FeedModelItem, position: Int) {
    val context = activity ?: return

    val builder: BottomSheet.Builder = BottomSheet.Builder(context)
    // Ownership requires both a signed-in session and matching user ids, so a stored profile alone
    // does not unlock the owner actions.
    val isLoggedIn = prefs.authenticated().get()
    val isLoggedUserIsTheOwner = isLoggedIn && loggedUser.user_id == item.user.user_id
    // Every MenuItem has an action code from 0 to 8 as its third argument. The click handler
    // dispatches on that code, not on the row index, so each branch can order and skip entries
    // freely.
    val menuItemList: MutableList<MenuItem> = mutableListOf()

    if (isLoggedUserIsTheOwner) {
      menuItemList += MenuItem("تعديل", R.drawable.pencil_outline, 0)
        if (item.postItem.isPostSaved) {
            menuItemList += MenuItem("ازالة من القائمة", R.drawable.bookmark_off_outline, 1)
        } else {
            menuItemList += MenuItem("حفظ المنشور", R.drawable.bookmark_outline, 1)
        }
        menuItemList += MenuItem("حذف", R.drawable.delete_outline, 2)
      /*
       * Pinning is only offered in the profile feed, and only while no other
       * post is pinned.
       */
      if (viewModel.fromProfile) {
        // The pin action (code 3) is offered as unpin for the pinned post, as pin when no post is
        // pinned, and not at all otherwise.
        when {
            item.isPinned() -> {
            menuItemList +=
              MenuItem("إلغاء التثبيت", R.drawable.ic_pin_24dp, 3)
          }
            viewModel.pinnedPost == null -> {
            menuItemList +=
              MenuItem("تثبيت", R.drawable.ic_pin_outline_24dp, 3)
          }
          else -> {
            // another post is already pinned
          }
        }
      }

        // The comment toggle label follows the current "Yes"/"No" state, and both choices send
        // code 4 to lockComments.
        if (item.postItem.post_has_no_comments == "Yes") {
            menuItemList += MenuItem("فتح التعليقات", R.drawable.lock, 4)
        } else {
            menuItemList += MenuItem("اغلاق التعليقات", R.drawable.lock_open, 4)
        }

        menuItemList += MenuItem("نسخ", R.drawable.content_copy, 5)
        menuItemList += MenuItem("نسخ الرابط", R.drawable.link, 6)

    } else {

      // Posts flagged as ads get no hide action (code 7).
      if (!item.isPostAds) {
        menuItemList += MenuItem("اخفاء", R.drawable.eye_off_outline, 7)
      }

        if (item.postItem.isPostSaved) {
            menuItemList += MenuItem("ازالة من القائمة", R.drawable.bookmark_off_outline, 1)
        } else {
            menuItemList += MenuItem("حفظ المنشور", R.drawable.bookmark_outline, 1)
        }

        menuItemList += MenuItem("نسخ", R.drawable.content_copy, 5)
        menuItemList += MenuItem("نسخ الرابط", R.drawable.link, 6)
        // If the report reasons have not been loaded yet, the report entry (code 8) is left out
        // and a fetch starts, so the entry can appear the next time the menu opens.
        if (viewModel.flags.isNotEmpty()) {
            menuItemList += MenuItem("ابلاغ", R.drawable.flag_outline, 8)
        } else {
            viewModel.getPostFlags()
        }

    }

    // Declared before the builder's callback so that callback can dismiss the main sheet. It is
    // assigned only when builder.show() returns.
    var sheet: BottomSheet? = null
    builder.setItems(
      menuItemList.map {
        it.title
      },
      menuItemList.map { it.iconRes }.toIntArray(),
      { _, which ->
        when (menuItemList[which].position) {
          0 -> startActivity(CreatePostActivity.editIntent(context, item))
          1 -> viewModel.savePost(item)
          2 -> {
            MaterialAlertDialogBuilder(context)
              .setMessage("هل انت متأكد من حذف المنشور؟")
              .setPositiveButton(R.string.text_ok) { _, _ -> viewModel.deletePost(item) }
              .setNegativeButton(R.string.Cancel, null)
              .show()
          }
          3 -> viewModel.pinPost(item)
          4 -> viewModel.lockComments(item)
          // Tags are stripped from the post text before it is copied.
          5 -> AndroidUtilities.addToClipboard(
            AndroidUtilities.removeTags(item.postItem.post_text),
            R.string.text_copied,
          )
          6 -> copyPostLink(item)
          7 -> {
            MaterialAlertDialogBuilder(context)
              .setTitle("اخفاء المنشور")
              .setMessage("لن يظهر لك هذا المنشور مجددا")
              .setPositiveButton("اخفاء") { _, _ -> viewModel.hidePost(item) }
              .setNegativeButton(R.string.Cancel, null)
              .show()
          }
          8 -> {
            sheet?.dismiss()
            val reportBuilder = BottomSheet.Builder(context)
            reportBuilder.setTitle("ابلاغ", true)
            // This sheet lists the flag texts in the same order as viewModel.flags, so flagIndex
            // addresses the same reason in both the check and the report call.
            reportBuilder.setItems(
              viewModel.flags.map { it.flag_reason_text },
              null,
              { _, flagIndex ->
                // reason 14 asks the user for a custom report text
                if (viewModel.flags[flagIndex].flag_reason_id == 14L) {
                  FeedFragmentPostReportAlert(this, item, flagIndex, requireContext()).show()
                } else {
                  viewModel.reportPost(
                    item.postItem.post_id,
                    viewModel.flags[flagIndex].flag_reason_id,
                  )
                }
              },
            )
            reportBuilder.show()
          }
        }
      })

    sheet = builder.show()
  }

  override fun onResume() {
    super.onResume()
    // The first resume of a ViewModel's lifetime starts loading. Later resumes, including after
    // the view is recreated, only dismiss a pending loading dialog when the ViewModel asks for it.
    if (!viewModel.requestHasBeenSend) {

      if (shouldLoadAds()) {
        // The loader is built only when ads are enabled, so adLoader stays uninitialized otherwise
        // and must only be read after shouldLoadAds() has returned true.
        val builder = AdLoader.Builder(requireActivity(), "YOUR_NATIVE_AD_UNIT_ID")
        builder.withAdListener(FeedFragmentAdListener())
        builder.withNativeAdOptions(
          NativeAdOptions.Builder()
            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
            .build(),
        )
        builder.forNativeAd { nativeAd -> onNativeAdLoaded(nativeAd) }
        adLoader = builder.build()
        addAdRequestToQueue(1)
      }

      // The flag is set before the request, so a broadcast or resume that arrives while the first
      // page loads sees it as already sent.
      viewModel.requestHasBeenSend = true
      viewModel.getPosts(
        viewModel.nextImagesSearchOffset,
        true,
      )
    } else if (viewModel.shouldDismissDialogLoadingOnResume) {
      dismissLoadingDialog()
      viewModel.shouldDismissDialogLoadingOnResume = false
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    if (::layoutManager.isInitialized) {
        // Saves only the scroll position. onViewCreated restores it after the adapter has been
        // attached.
        outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
    }
    super.onSaveInstanceState(outState)
  }

  override fun onSelectChoice(
    item: PollItem,
    pollOption: PollChoiceData,
    position: Int,
  ) {
    // The vote is cast only when the logged user's id differs from the poll's user_id; otherwise
    // the owner_cant_vote toast is shown. The !! throws if no profile is stored.
    val owner = prefs.profileUser().get()!!.user_id != item.user_id
    if (owner) {
      viewModel.castVote(
        pollOption,
        item,
        position,
      )
    } else {
      activity?.toast(R.string.owner_cant_vote)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.createNewPost)
    NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.updatePost)

    // Only navigation bar insets are applied, with zero extra padding, and they are not marked as
    // consumed.
    binding.recycler.applyInsets(
      typeMask = WindowInsetsCompat.Type.navigationBars(),
      top = 0.dpToPx,
      right = 0.dpToPx,
      bottom = 0.dpToPx,
      consumed = false
    )

    binding.recycler.isHorizontalScrollBarEnabled = false
    binding.recycler.isVerticalScrollBarEnabled = false
    // With no item animator, every notify takes effect at once, with no animation running over
    // later changes.
    binding.recycler.itemAnimator = null
    binding.recycler.layoutAnimation = null
    layoutManager = LinearLayoutManager(requireContext())

    binding.recycler.layoutManager = layoutManager
    binding.recycler.addItemDecoration(FeedFragmentSpacingDecoration())
    listAdapter = ListAdapter(requireContext())
    binding.recycler.adapter = listAdapter
    binding.recycler.setOnScrollListener(FeedFragmentScrollListener(this))

    binding.errorView.binding.btnTryAgain.setOnClickListener { restartPager() }
    // The retry button and swipe-to-refresh both go through restartPager, which throws away the
    // current list.
    binding.swipeRefresh.setOnRefreshListener { restartPager() }

    // The pair in a Success is (addedItemsCount, firstInsertedItemPosition). Loading hides the
    // list entirely.
    viewModel.data.observe(viewLifecycleOwner) { result: Result<Pair<Int, Int>> ->
          if (result == Result.Loading) {
            binding.progress.isVisible = true
            binding.recycler.isGone = true
            binding.errorView.isGone = true
            return@observe
          }

          if (result is Result.Success) {
            snack?.dismiss()
            binding.swipeRefresh.isRefreshing = false
            binding.progress.isGone = true
            binding.errorView.isGone = true

            val (addedItemsCount, firstInsertedItemPosition) = result.data!!

            when {
              // An empty result cancels any pending ad runnable and clears the guard, so a later
              // load can schedule ads again.
              viewModel.searchResult.isEmpty() -> {
                requestAdsRunnable?.let {
                  AndroidUtilities.cancelRunOnUIThread(it)
                  requestAdsRunnable = null
                }
                showEmptyScreen()
              }
              addedItemsCount != 0 -> {
                binding.recycler.isVisible = true
                // Here feedsEndRow is read before notifyItemRangeInserted recomputes it, so it is
                // still the old end. For example, with 10 posts and the footer at 10, 5 added
                // posts give firstIndex 10 and rows 10 to 14 are inserted. Afterwards feedsEndRow
                // is 15 and the footer moves to 15.
                val firstIndex = if (firstInsertedItemPosition == 0) {
                  0
                } else {
                  listAdapter!!.feedsEndRow
                }
                listAdapter!!.notifyItemRangeInserted(firstIndex, addedItemsCount)

                if (shouldLoadAds()) {
                  addAdRequestToQueue(1)
                }
              }
              // Nothing was added and paging has ended. loadingDownRow is evaluated before the
              // override recomputes the rows, so the old footer position is removed. With 15
              // posts, row 15 goes and loadingDownRow becomes -5.
              viewModel.imageSearchEndReached -> {
                requestAdsRunnable?.let {
                  AndroidUtilities.cancelRunOnUIThread(it)
                  requestAdsRunnable = null
                }
                binding.recycler.isVisible = true
                listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
              }
            }
          } else if (result is Result.Error) {
            binding.swipeRefresh.isRefreshing = false
            // With no posts shown, the full-screen error view is used, choosing between the
            // network message and the generic message from the connectivity state.
            if (viewModel.searchResult.isEmpty()) {
              binding.recycler.isGone = true
              binding.progress.isGone = true
              binding.errorView.isVisible = true
              if (!requireActivity().isConnectedToNetwork()) {
                binding.errorView.showNetworkError()
              } else {
                binding.errorView.showUnknownError()
              }
            } else {
              // If a later page fails, paging stops and its footer is removed. Retry is offered
              // through an indefinite snackbar instead of the footer.
              viewModel.imageSearchEndReached = true
              listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

              val message = buildString {
                val messageResource = if (!requireActivity().isConnectedToNetwork()) {
                  R.string.error_connection_error
                } else {
                  R.string.text_request_error
                }
                append(binding.root.context.getString(messageResource))
              }

              val snack =
                binding.rootCoordinator.run {
                  Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE)
                }
              // Left-aligns the text of the Material snackbar's message view.
              snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
              snack.setAction(R.string.action_retry, FeedFragmentLoadMoreClickListener(this))

              snack.show()

              // Stored so that the next Success and onDestroyView can dismiss it.
              this.snack = snack
            }
          }
    }

    // Each action LiveData is observed with viewLifecycleOwner, so these handlers stop once the
    // view is destroyed and are added again for each new view.
    viewModel.castVoteAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentCastVoteObserver(this)),
    )

    viewModel.deleteAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentDeleteObserver(this)),
    )

    viewModel.hideAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentHideObserver(this)),
    )

    viewModel.reactionAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentReactionObserver(this)),
    )

    viewModel.reportAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentReportObserver(this)),
    )

    viewModel.pinAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentPinObserver(this)),
    )

    viewModel.saveAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentSavedPostObserver(this)),
    )

    viewModel.followAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentFollowObserver(this)),
    )

    viewModel.unFollowAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentUnfollowObserver(this)),
    )

    viewModel.lockCommentsAction.observe(
      viewLifecycleOwner,
      EventObserver(FeedFragmentLockCommentsObserver(this)),
    )

    // Restoring after setting the adapter lets the layout manager apply the saved position once
    // rows are present.
    if (savedInstanceState != null) {
      layoutManager.onRestoreInstanceState(
        savedInstanceState.getParcelable(
          "layout-manager-state",
        ),
      )
    }
  }

  internal fun copyPostLink(item: FeedModelItem) {
    // The link is built from post_id alone, and a confirmation string resource is passed along
    // with it.
    AndroidUtilities.addToClipboard(
      "https://posts.example/post/${item.postItem.post_id}",
      R.string.link_copied,
    )
  }

  fun openImageClick(imageDataList: List<ImageData>, position: Int, item: FeedModelItem) {
    val context = activity ?: return
    val userHandle = item.user.user_handle
    val index = viewModel.searchResult.indexOfFirst { feed: FeedUiItem ->
      feed.id == item.postItem.post_id
    }
    // The post id is mapped to an adapter position. If the cell is not attached, the photo viewer
    // does not open.
    val holder =
        binding.recycler.findViewHolderForAdapterPosition(listAdapter!!.feedsStartRow + index)
    val cell: PostDetailsCell = holder?.itemView as? PostDetailsCell ?: return
    val provider = FeedFragmentPhotoViewerListener(cell, this)
    PhotoViewer(context, imageDataList, provider, position, userHandle)
  }

  fun openPostDetails(item: FeedModelItem, position: Int) {
    val context = activity ?: return
    // The report reasons are sent to the details screen as JSON, along with the pinned state and
    // the feed origin, so it can build the same menu.
    val flags = gson.toJson(viewModel.flags)
    val hasPinnedPost = viewModel.pinnedPost != null
    val intent = PostDetailsActivity.newIntent(
      context,
      item,
      flags,
      hasPinnedPost,
      viewModel.fromProfile,
      viewModel.fromExplore
    )
    // Uses request code 1230 so that edits, deletion, reactions and poll votes from the details
    // screen come back to onActivityResult.
    startActivityForResult(intent, 1230)
  }

  fun openUserProfile(item: FeedModelItem, position: Int) {
    // Inside a profile feed every post belongs to the profile being viewed, so tapping the author
    // does nothing.
    if (viewModel.fromProfile) return
    val isLoggedUserIsTheOwner = loggedUser.user_id == item.user.user_id &&
      prefs.authenticated().get()
    AndroidUtilities.openProfileSheet(
      requireContext(),
      item.user.user_id,
      isLoggedUserIsTheOwner,
      viewLifecycleOwner
    )
  }

  fun openVideoClick(youtubeId: String, position: Int) {
    val context: Activity = activity ?: return
    // The thumbnail URL is the configured base followed by the video id and a fixed file name.
    val thumbnailUrl = "${com.meltavex.android.Constants.youtubeThumbnailUrl}vi/$youtubeId/hqdefault.jpg"
    try {
      val intent = FullscreenVideoActivity.newIntent(context, youtubeId, thumbnailUrl)
      startActivity(intent)
      context.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    } catch (e: Exception) {
      try {
        val uri = Uri.parse("http://www.youtube.com/watch?v=$youtubeId")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
      } catch (e2: Exception) {}
    }
  }

  fun scrollToTop() {
    layoutManager.scrollToPosition(0)
  }

  /**
   * Row layout is [posts 0..size-1] followed by one footer while more pages remain. Missing
   * sections use -5, which no adapter position can equal.
   */
  inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var rowCount: Int = 0

    init {
      // With stable ids, getItemId gives a post its id and gives every non-post row 1L.
      setHasStableIds(true)
    }

    var feedsStartRow = -5
    var feedsEndRow = -5
    var loadingDownRow = -5

    /**
     * For example, 3 posts with paging still open give feedsStartRow 0, feedsEndRow 3,
     * loadingDownRow 3 and rowCount 4. Once paging has ended, rowCount is 3 and loadingDownRow is
     * -5. An empty list gives 0 rows and no footer, whatever the paging state.
     */
    fun updateRowsInternal() {
      rowCount = 0
      val size = viewModel.searchResult.size
      if (size != 0) {
        feedsStartRow = rowCount
        rowCount += size
        feedsEndRow = rowCount
        if (!viewModel.imageSearchEndReached) {
          loadingDownRow = rowCount
          rowCount += 1
        } else {
          loadingDownRow = -5
        }
      } else {
        feedsEndRow = -5
        feedsStartRow = feedsEndRow
        loadingDownRow = -5
      }
    }

    /**
     * Every notify override recomputes the rows before calling super, so getItemCount matches
     * searchResult as it stands at that moment. Callers must change the list first and notify
     * after.
     */
    override fun notifyDataSetChanged() {
      updateRowsInternal()
      super.notifyDataSetChanged()
    }

    override fun notifyItemChanged(position: Int) {
      updateRowsInternal()
      super.notifyItemChanged(position)
    }

    override fun notifyItemInserted(position: Int) {
      updateRowsInternal()
      super.notifyItemInserted(position)
    }

    override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
      updateRowsInternal()
      super.notifyItemMoved(fromPosition, toPosition)
    }

    override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
      updateRowsInternal()
      super.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
      updateRowsInternal()
      super.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
      updateRowsInternal()
      super.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyItemRemoved(position: Int) {
      updateRowsInternal()
      super.notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
      return rowCount
    }

    override fun getItemId(position: Int): Long {
      return when {
        position >= feedsStartRow && position < feedsEndRow -> {
          // is feed item
          viewModel.searchResult[position - feedsStartRow].id
        }
        else -> 1L
      }
    }

    /**
     * View types are 0 for a post, 2 for an ad and 1 for anything outside the post range, which is
     * the footer.
     */
    override fun getItemViewType(position: Int): Int {
      return when {
        position >= feedsStartRow && position < feedsEndRow -> {
          when (viewModel.searchResult[position - feedsStartRow]) {
            is FeedUiItem.Feed -> {
              0
            }
            is FeedUiItem.Ad -> {
              2
            }
          }
        }
        else -> 1
      }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when {
        position >= feedsStartRow && position < feedsEndRow -> {
          when (val feed = viewModel.searchResult[position - feedsStartRow]) {
            is FeedUiItem.Feed -> {
              // Post rows are always created as PostDetailsCell for type 0, so this cast holds.
              val cell = holder.itemView as PostDetailsCell
              // The adapter position at bind time.
              cell.tag = position
              cell.setData(feed.data, position)
            }
            is FeedUiItem.Ad -> {
              val adHolder = (holder as FeedAdCellHolder)
              // An ad slot whose data has not arrived yet is collapsed to zero height and hidden.
              // onNativeAdLoaded later fills it and rebinds it through notifyItemChanged.
              if (feed.data != null) {
                adHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                adHolder.itemView.isVisible = true
                adHolder.bindData(feed.data!!)
              } else {
                adHolder.itemView.layoutParams.height = 0
                adHolder.itemView.isGone = true
              }
            }
          }
        }
        position == loadingDownRow -> {
          // The footer is given full width whenever it already has layout params.
          val layoutParams = holder.itemView.layoutParams
          if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            holder.itemView.layoutParams = layoutParams
          }
        }
      }
    }

    /**
     * Ad holders are returned straight from FeedAdCellHolder.create, skipping the layout params
     * below. Other types are wrapped in RecyclerListView.Holder at full width and wrap-content
     * height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view: View = when (viewType) {
        0 -> {
          PostDetailsCell(
            context,
            this@FeedFragment,
            loggedUser,
            prefs,
            false,
            viewModel.fromProfile,
            viewModel.fromExplore,
          )
            .apply {
              background =
                ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
              delegate = FeedFragmentListAdapterDelegate(this@FeedFragment, this@ListAdapter)
            }
        }
        2 -> {
          return FeedAdCellHolder.create(parent)
        }
        1 -> {
          LoadingFooterCell(context)
        }
        else -> {
          // Any view type other than 0, 1 or 2 is rejected, and getItemViewType only ever returns
          // those three.
          throw IllegalStateException("not supported viewType")
        }
      }
      view.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
      )
      return RecyclerListView.Holder(view)
    }
  }
}
