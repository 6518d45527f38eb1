/*
 * Shows one post with its comments in a RecyclerView driven by ListAdapter. ListAdapter recomputes
 * its row positions from viewModel.feedItem and viewModel.searchResult on every notify call.
 * onViewCreated subscribes to the view model's LiveData for the post, for comment pages and for
 * one-shot action events. Each handler updates the bound cell in place through getPostCell or
 * getCommentCellForIndex and sends the post back through setPostResult. The SocialInputText at the
 * bottom writes comments as text, image, GIF or sticker. Its typing feeds the mention suggestion
 * panel, and addComment turns picked mentions back into markup before sending. Companion functions
 * take the fragment as an argument and serve as entry points for the separate listener classes.
 */
package com.meltavex.android.ui.post.details

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.PostDetailsFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PollChoiceData
import com.meltavex.android.model.post.PollCharacter
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.model.post.isPinned
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.info.FullscreenVideoActivity
import com.meltavex.android.ui.comment.CommentCell
import com.meltavex.android.ui.comment.CommentSortCell
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.post.create.CreatePostEntity
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.create.PickGifActivity
import com.meltavex.android.ui.post.feed.ConsumerPollListener
import com.meltavex.android.ui.post.feed.PostDetailsCell
import com.meltavex.android.ui.stickers.StickerBottomSheet
import com.meltavex.android.ui.stickers.StickerCollectionViewerBottomSheet
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.ImageCompressUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.CubicBezierInterpolator
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SocialInputText
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork
import java.io.File
import kotlin.jvm.internal.Ref
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

/**
 * One post with its comments below it and the comment input. Changes made here (reactions,
 * comments, votes, removal) go back to the feed that opened it as the activity result.
 */
class PostDetailsFragment : Fragment(R.layout.post_details_fragment), PickImage, PickSticker,
    ConsumerPollListener {

    /**
     * Valid only while the fragment's view exists, between onViewCreated and onDestroyView.
     */
    val binding: PostDetailsFragmentBinding by viewBinding(PostDetailsFragmentBinding::bind)
    /**
     * The factory is given this fragment.
     */
    val viewModel: PostDetailsViewModel by viewModels { PostDetailsViewModel.ViewModelFactory(this) }
    val photoSelectionViewModel by viewModels<PhotoSelectionViewModel>()
    val gson: Gson by injectLazy()
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences the first time it is used and kept after that, so a later profile
     * change is not seen here.
     */
    val user: ProfileData by lazy { prefs.profileUser().get() }
    val imageUtil by lazy { ImageCompressUtil() }

    /**
     * Any failure gives null: an absent preference makes the !! throw, and bad JSON makes the
     * parse throw.
     */
    val appConfig: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Created in onViewCreated. onSaveInstanceState checks isInitialized, because state can be
     * saved before any view exists.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Cleared in onDestroyView, so a later callback using ?. does nothing, while one using !!
     * throws.
     */
    var listAdapter: ListAdapter? = null
    var searchSuggestionAdapter: CreatePostActivity.SearchSuggestionAdapter? = null
    /**
     * Holds the slide-out animation of the suggestion panel that the back key starts.
     */
    var currentAnimation: AnimatorSet? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * The indefinite retry snackbar for failed comment pages. It is dismissed on the next
     * successful page or when the view is destroyed.
     */
    private var snack: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the shared drawing resources before any cell is built.
        Theme.createConversationResources(requireContext())
        Theme.createVerifiedDrawable(requireContext())
        Theme.createEditPostDrawable(requireContext())
    }

    override fun onDestroyView() {
        listAdapter = null
        searchSuggestionAdapter = null
        // Closes the loading dialog and snackbar here so that neither outlives the view they were
        // shown for.
        dismissLoadingDialog()
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (this::layoutManager.isInitialized) {
            // Saved under "layout-manager-state" and restored in onViewCreated.
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // With clipToPadding false, rows draw through the 60 dp bottom padding, and the last
            // row can still scroll up out of it.
            setPadding(0, 0, 0, 60.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With no item animator, row inserts and removals take effect without animation.
            itemAnimator = null
            layoutAnimation = null
            // The field holds the same manager, used for state saving and
            // scrollToPositionWithOffset.
            this@PostDetailsFragment.layoutManager = LinearLayoutManager(requireContext())
            layoutManager = this@PostDetailsFragment.layoutManager
            listAdapter = ListAdapter(requireContext())
            adapter = listAdapter
            addOnScrollListener(PostDetailsScrollListener(this@PostDetailsFragment))
        }
        (binding.recycler as? RecyclerListView)?.setOnItemClickListener(PostDetailsItemClickListener(this))
        // The error view's retry button is handled by RetryClickListener.
        binding.errorView.binding.btnTryAgain.setOnClickListener(RetryClickListener(this))
        binding.socialInput.box.movementMethod = LinkMovementMethod.getInstance()
        // The caller can hide the comment input with the "hide_input_comment" argument.
        if (arguments?.getBoolean("hide_input_comment", false) == true) {
            binding.socialInput.visibility = View.GONE
        }

        setupSuggestions()
        observeComments()
        observeActions()
        setupInput()

        // When the post is already at hand, it shows before any load finishes. The input is hidden
        // at once if comments are locked.
        if (viewModel.feedItem != null) {
            showContent()
            if (viewModel.feedItem!!.postItem.post_has_no_comments == "Yes") {
                binding.socialInput.visibility = View.GONE
            }
        }
        if (savedInstanceState != null) {
            // A saved scroll position takes priority, so a recreated screen does not reopen the
            // keyboard.
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable<Parcelable>("layout-manager-state"))
        } else if (arguments?.getBoolean(PostDetailsActivity.EXTRA_BOOLEAN_SHOW_KEYBOARD, false) == true) {
            binding.socialInput.requestInputFocus()
        }
    }

    private fun showContent() {
        binding.progress.visibility = View.GONE
        binding.errorView.visibility = View.GONE
        binding.recycler.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
    }

    /** The suggestion panel above the input lists series, characters or manga matching a mention. */
    private fun setupSuggestions() {
        // Raised 2 dp so the panel draws above the list.
        ViewCompat.setTranslationZ(binding.suggestContainer, 2.dpToPx.toFloat())
        // Back while the panel is showing slides it down by its own height plus 62 dp over 200 ms
        // and consumes the key. Otherwise false lets the key through as usual.
        binding.socialInput.box.onKeyPreImeAction = onKeyPreImeAction@{ keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK && binding.suggestContainer.visibility == View.VISIBLE) {
                val animation = AnimatorSet()
                currentAnimation = animation
                animation.playTogether(
                    ObjectAnimator.ofFloat(
                        binding.suggestContainer, View.TRANSLATION_Y,
                        binding.suggestContainer.measuredHeight.toFloat() + 62.dpToPx
                    )
                )
                animation.duration = 200
                animation.interpolator = CubicBezierInterpolator.DEFAULT
                animation.addListener(CurrentAnimationListener(this))
                animation.start()
                return@onKeyPreImeAction true
            }
            false
        }
        val suggestionView = RecyclerListView(requireContext(), null)
        binding.suggestContainer.addView(
            suggestionView,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f, 1f, 0f, 0f)
        )
        searchSuggestionAdapter = CreatePostActivity.SearchSuggestionAdapter(requireContext())
        suggestionView.apply {
            itemAnimator = null
            layoutAnimation = null
            layoutManager = LinearLayoutManagerWithoutPredictiveAnimations(requireContext())
            adapter = searchSuggestionAdapter
            // The edge glow uses the surface colour.
            setGlowColor(requireContext().getColorFromAttr(R.attr.colorSurface))
        }
        // The tapped row position picks the suggestion; see onSuggestionClicked.
        suggestionView.setOnItemClickListener { _, position -> onSuggestionClicked(position) }
        binding.suggestContainer.visibility = View.GONE
        // Each kind of result clears the adapter before filling its own list, so the panel shows
        // one kind at a time.
        viewModel.searchAnimes.observe(viewLifecycleOwner) {
            if (it is Result.Success) searchSuggestionAdapter?.apply {
                clear(); animes.addAll(it.data); notifyDataSetChanged()
            }
        }
        viewModel.searchCharacters.observe(viewLifecycleOwner) {
            if (it is Result.Success) searchSuggestionAdapter?.apply {
                clear(); characters.addAll(it.data); notifyDataSetChanged()
            }
        }
        viewModel.searchMangas.observe(viewLifecycleOwner) {
            if (it is Result.Success) searchSuggestionAdapter?.apply {
                clear(); mangas.addAll(it.data); notifyDataSetChanged()
            }
        }
        viewModel.needChangePanelVisibility.observe(viewLifecycleOwner, EventObserver {
            if (it) {
                // Resets translationY because a back-key slide-out leaves the panel moved down.
                // The divider is hidden while the panel shows.
                binding.suggestContainer.translationY = 0f
                binding.suggestContainer.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE
            } else {
                hideSearchSuggestionPanel()
            }
        })
        binding.socialInput.box.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change sends the whole text and the caret position to viewModel.search.
                viewModel.search(s.toString(), binding.socialInput.box.selectionStart)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun observeComments() {
        viewModel.postDetailsData.observe(viewLifecycleOwner) { result ->
            when (result) {
                // While loading only the progress shows; list, error and input are hidden.
                Result.Loading -> {
                    binding.progress.visibility = View.VISIBLE
                    binding.errorView.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.socialInput.visibility = View.GONE
                }
                is Result.Success -> {
                    showContent()
                    // The input is hidden when the caller asked for that or the post has comments
                    // locked ("Yes").
                    val hide = arguments?.getBoolean("hide_input_comment", false) == true ||
                        result.data.postItem.post_has_no_comments == "Yes"
                    binding.socialInput.visibility = if (hide) View.GONE else View.VISIBLE
                }
                is Result.Error -> {
                    binding.progress.visibility = View.GONE
                    binding.recycler.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    // Shows the network message when offline and the generic one otherwise.
                    if (!requireActivity().isConnectedToNetwork()) binding.errorView.showNetworkError()
                    else binding.errorView.showUnknownError()
                }
            }
        }
        // Replaces everything with the empty state.
        viewModel.emptyPostEvent.observe(viewLifecycleOwner, EventObserver {
            binding.progress.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            binding.socialInput.visibility = View.GONE
            binding.errorView.visibility = View.VISIBLE
            binding.errorView.showEmpty(R.string.empty_list)
        })
        viewModel.commentsData.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                snack?.dismiss()
                // The send-stars control is enabled only while the view model's flag is set.
                if (viewModel.commentSendStarEnabled) binding.socialInput.enableSendStars()
                // A sort or a first page redraws the whole list; a further page is appended.
                if (result.data.sorting || result.data.oldCount == 0) {
                    // The sort header is synced after the rebuild so it shows the order in use.
                    listAdapter?.notifyDataSetChanged()
                    listAdapter?.syncSortOrder()
                } else if (result.data.addedCount != 0) {
                    // The argument is read before the override recomputes rows, so it is the old
                    // end. With comments at rows 2 to 21 (end 22) and 10 added, rows 22 to 31 are
                    // inserted.
                    listAdapter!!.notifyItemRangeInserted(listAdapter!!.commentsEndRow, result.data.addedCount)
                } else if (viewModel.imageSearchEndReached) {
                    // Nothing was added and no pages remain, so only the footer goes. Its index is
                    // read before the recompute drops it.
                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                }
            } else if (result is Result.Error) {
                // Marks the end so the rebuild drops the footer row. After that, only the
                // snackbar's retry can load again.
                viewModel.searching = false
                viewModel.imageSearchEndReached = true
                listAdapter?.notifyDataSetChanged()
                val snack = Snackbar.make(binding.rootCoordinator, getErrorMessage(), Snackbar.LENGTH_INDEFINITE)
                // Sets the snackbar text's gravity to Gravity.LEFT.
                snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                snack.setAction(R.string.action_retry, LoadMoreClickListener(this)).show()
                this.snack = snack
            }
        }
        viewModel.errorSortComments.observe(viewLifecycleOwner, EventObserver {
            // A sort that failed resyncs the header and shows a toast.
            listAdapter?.syncSortOrder()
            activity?.toast(getErrorMessage())
        })
    }

    private fun observeActions() {
        // Plain comments and coin-gift comments take the same path.
        viewModel.addCommentAction.observe(viewLifecycleOwner, EventObserver { onCommentAdded(it) })
        viewModel.addCommentCoinsGiftAction.observe(viewLifecycleOwner, EventObserver { onCommentAdded(it) })
        viewModel.updateCommentAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) {
                val (model, position) = it.data
                binding.socialInput.onComplete()
                binding.socialInput.hideKeyboard()
                viewModel.activeComment = null
                // position indexes searchResult, so with commentsStartRow 2 and position 3 the row
                // is 5.
                val index = listAdapter!!.commentsStartRow + position
                val cell = getCommentCellForIndex(index)
                // When that row has no bound cell yet, SetCommentContentRunnable tries again after
                // 100 ms.
                if (cell != null) cell.setCommentContent(model)
                else AndroidUtilities.runOnUIThread(SetCommentContentRunnable(this, index, model), 100)
            } else if (it is Result.Error) {
                onCommentAddedOrUpdatedError(it.exception)
            }
        })
        // Deleting and hiding a comment end the same way.
        viewModel.deleteCommentAction.observe(viewLifecycleOwner, EventObserver { onCommentRemoved(it) })
        viewModel.hideCommentAction.observe(viewLifecycleOwner, EventObserver { onCommentRemoved(it) })
        // Reporting a comment and flagging the post give the same feedback.
        viewModel.reportCommentAction.observe(viewLifecycleOwner, EventObserver { onReportResult(it) })
        viewModel.flagPostAction.observe(viewLifecycleOwner, EventObserver { onReportResult(it) })
        viewModel.reactionCommentAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Error) toastError(it.exception)
        })
        viewModel.reactionPostAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) setPostResult() else if (it is Result.Error) toastError(it.exception)
        })
        viewModel.castVoteAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) {
                // The poll result is drawn in the post cell, and the new state is sent back to the
                // caller.
                getPostCell()?.showPollResult(it.data.item)
                setPostResult()
            } else if (it is Result.Error) {
                toastError(it.exception)
            }
        })
        viewModel.deletePostAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> showLoadingDialog()
                is Result.Success -> {
                    dismissLoadingDialog()
                    // removed = true goes back with the result, then the screen closes.
                    setPostResult(removed = true)
                    activity?.finish()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    toastError(it.exception)
                }
            }
        })
        viewModel.hidePostAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> showLoadingDialog()
                is Result.Success -> {
                    dismissLoadingDialog()
                    setPostResult(removed = true)
                    activity?.finish()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    toastError(it.exception)
                }
            }
        })
        viewModel.pinAction.observe(viewLifecycleOwner, EventObserver { onPostChanged(it) })
        viewModel.saveAction.observe(viewLifecycleOwner, EventObserver { onPostChanged(it) })
        viewModel.followAction.observe(viewLifecycleOwner, EventObserver {
            // The cell's follow state is updated before onPostChanged rebinds the whole post cell.
            if (it is Result.Success) getPostCell()?.setUserFollowing()
            onPostChanged(it)
        })
        viewModel.unFollowAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) getPostCell()?.setUserUnfollowing()
            onPostChanged(it)
        })
        viewModel.lockCommentsAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) {
                dismissLoadingDialog()
                // "Yes" means comments are locked. Unlocking with no comments loaded fetches the
                // first page. Loading and Error go through onPostChanged.
                val locked = it.data.postItem.post_has_no_comments == "Yes"
                getPostCell()?.setPostCommentsStatus(it.data.postItem.post_has_no_comments)
                binding.socialInput.visibility = if (locked) View.GONE else View.VISIBLE
                listAdapter?.notifyDataSetChanged()
                if (!locked && viewModel.searchResult.isEmpty()) viewModel.getComments()
                setPostResult()
            } else {
                onPostChanged(it)
            }
        })
        viewModel.openStickerCollectionAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> showLoadingDialog()
                is Result.Success -> {
                    dismissLoadingDialog()
                    // The two values in the result are passed straight to the sheet.
                    StickerCollectionViewerBottomSheet(requireContext(), it.data.first, it.data.second).show()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    activity?.toast(it.exception.getBackendErrorMessageIfAvailable(gson))
                }
            }
        })
    }

    private fun setupInput() {
        binding.socialInput.setHint(getString(R.string.text_hint_reply))
        binding.socialInput.delegate = object : SocialInputText.SocialInputDelegate {
            override fun onDismissSelectedImage() {
                photoSelectionViewModel.clearAllSelection()
            }

            override fun onCloseTopView() {
                viewModel.activeComment = null
            }

            override fun onSendButtonPressed() {
                addComment()
            }

            override fun didPressPickPhoto() {
                val activity = activity ?: return
                // Android 13 (TIRAMISU) and later ask for the media permissions; older versions
                // ask for external storage.
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // If any permission is missing, request code 400 is sent and the picker does not
                // open this time.
                if (permissions.any { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
                    requestPermissions(permissions, 400)
                    return
                }
                // Called before MediaController loads the albums and before the sheet is built.
                photoSelectionViewModel.copieSelectedPhotoToTemp()
                MediaController.loadGalleryPhotosAlbums(0, false)
                PhotoSelectionSheet(
                    PhotoSelectionSheet.Modes.FROM_POST_DETAILS,
                    requireContext(),
                    this@PostDetailsFragment,
                    photoSelectionViewModel
                ).show()
            }

            override fun didPressSendStars() {
                SendStarsSheet(this@PostDetailsFragment, requireContext()).show()
            }

            override fun didPressPickGif() {
                // Request code 334455 is matched in onActivityResult.
                startActivityForResult(Intent(requireActivity(), PickGifActivity::class.java), 334455)
            }

            override fun didPressPickStickers() {
                val dialog = StickerBottomSheet()
                // The sheet reports back to this fragment as PickSticker;
                // setStickerFromPickerSticker then reads
                // photoSelectionViewModel.selectedStickerItem.
                dialog.delegate = this@PostDetailsFragment
                dialog.photoSelectionViewModel = photoSelectionViewModel
                dialog.show(childFragmentManager, "StickerBottomSheet")
            }
        }
    }

    private fun onCommentAdded(result: Result<PostCommentModel>) {
        // Loading is ignored; only Error and Success change the screen.
        if (result is Result.Error) {
            onCommentAddedOrUpdatedError(result.exception)
        } else if (result is Result.Success) {
            binding.socialInput.onComplete()
            photoSelectionViewModel.clearAllSelection()
            viewModel.feedItem?.let {
                // The local count is raised so the post cell and the returned result agree without
                // a reload.
                it.postItem.post_comments_count += 1
                getPostCell()?.setCommentCount(it)
            }
            setPostResult()
            // A size of 1 means the list just became non-empty. The sort row and the comment range
            // appear together, so the whole list is rebuilt.
            if (viewModel.searchResult.size == 1) {
                listAdapter!!.notifyDataSetChanged()
            } else {
                // The new comment is first in searchResult, so it lands at the first comment row.
                listAdapter!!.notifyItemInserted(listAdapter!!.commentsStartRow)
            }
            // Scrolls the first comment row to the top.
            layoutManager.scrollToPositionWithOffset(listAdapter!!.commentsStartRow, 0)
        }
    }

    private fun onCommentRemoved(result: Result<Int>) {
        when (result) {
            Result.Loading -> showLoadingDialog()
            is Result.Success -> {
                dismissLoadingDialog()
                viewModel.feedItem?.let {
                    // The count never goes below 0.
                    if (it.postItem.post_comments_count > 0) it.postItem.post_comments_count -= 1
                    getPostCell()?.setCommentCount(it)
                }
                setPostResult()
                // Removing the last comment also removes the sort row, so the whole list is
                // rebuilt. Otherwise result.data is the comment's index in searchResult, offset by
                // commentsStartRow.
                if (viewModel.searchResult.isEmpty()) listAdapter?.notifyDataSetChanged()
                else listAdapter?.notifyItemRemoved(listAdapter!!.commentsStartRow + result.data)
            }
            is Result.Error -> {
                dismissLoadingDialog()
                toastError(result.exception)
            }
        }
    }

    private fun onReportResult(result: Result<Unit>) {
        when (result) {
            Result.Loading -> showLoadingDialog()
            is Result.Success -> {
                dismissLoadingDialog()
                activity?.toast(R.string.report_sent)
            }
            is Result.Error -> {
                dismissLoadingDialog()
                activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
            }
        }
    }

    private fun <T> onPostChanged(result: Result<T>) {
        when (result) {
            Result.Loading -> showLoadingDialog()
            is Result.Success -> {
                dismissLoadingDialog()
                // The result's own data is ignored; the post cell is rebound from
                // viewModel.feedItem.
                viewModel.feedItem?.let { item -> getPostCell()?.setData(item, listAdapter!!.postRow) }
                setPostResult()
            }
            is Result.Error -> {
                dismissLoadingDialog()
                toastError(result.exception)
            }
        }
    }

    /** Hands the current post back to the screen that opened this one. */
    private fun setPostResult(removed: Boolean = false) {
        // Does nothing without a post. Each call replaces the result set before, so the last call
        // wins.
        val item = viewModel.feedItem ?: return
        val data = Intent().putExtra("arg_model", item).putExtra("removed", removed)
        activity?.setResult(Activity.RESULT_OK, data)
    }

    private fun toastError(exception: Exception) {
        // Any failure falls back to the generic message: an exception that is not HTTP (the null
        // makes !! throw), a body that is not JSON, or no "message" field.
        val str = (exception as? HttpException)?.response()?.errorBody()?.string()
        try {
            val json = gson.fromJson<JsonObject>(str!!)
            activity?.toast(json["message"].string, Toast.LENGTH_LONG)
        } catch (e: Exception) {
            activity?.toast(R.string.text_request_error)
        }
    }

    fun onCommentAddedOrUpdatedError(exception: Exception) {
        // Logs the error, puts the input into its error state and shows the toast.
        logcat(LogPriority.ERROR) { exception.asLog() }
        binding.socialInput.onError()
        toastError(exception)
    }

    private fun getErrorMessage(): String {
        val m = if (!requireActivity().isConnectedToNetwork()) R.string.error_connection_error else R.string.text_request_error
        return getString(m)
    }

    private fun hideSearchSuggestionPanel() {
        // Empties the adapter, then puts the divider back where the panel was.
        searchSuggestionAdapter?.clear()
        searchSuggestionAdapter?.notifyDataSetChanged()
        binding.divider.visibility = View.VISIBLE
        binding.suggestContainer.visibility = View.GONE
    }

    /**
     * Null when the row has no bound holder or is not a comment cell.
     */
    fun getCommentCellForIndex(index: Int): CommentCell? =
        binding.recycler.findViewHolderForAdapterPosition(index)?.itemView as? CommentCell

    private fun getPostCell(): PostDetailsCell? {
        // With postRow at -5 no holder is found, so the result is null as well.
        val row = listAdapter?.postRow ?: return null
        return binding.recycler.findViewHolderForAdapterPosition(row)?.itemView as? PostDetailsCell
    }

    private fun showLoadingDialog() {
        // Closes any earlier dialog first, so at most one is showing.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            // A failure to dismiss is ignored, and the field is cleared either way.
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    fun applyCommentsSort(sort: CharSequence) {
        // Reloads from page 1 with sorting set; the commentsData observer then rebuilds the list
        // and syncs the header.
        viewModel.getComments(1, true, sort.toString())
    }

    fun updateComment(comment: PostCommentModel) {
        binding.socialInput.enterEditMode(comment)
        // addComment sends an update while the input is in edit mode and this comment is active.
        viewModel.activeComment = comment
    }

    fun onCommentClick(item: FeedModelItem) {
        // Does nothing when comments are locked or the input is not shown.
        if (item.postItem.post_has_no_comments == "Yes" || binding.socialInput.visibility != View.VISIBLE) return
        binding.socialInput.requestInputFocus()
    }

    fun onPostLikeClick(item: FeedModelItem) {
        // A post without a reaction throws IllegalStateException.
        val reaction = item.reaction ?: error("reaction should not be null")
        viewModel.addPostReaction(item.postItem.post_id, reaction)
    }

    /** The menu holds one slot per action code 0..8; absent actions stay null and show no row. */
    fun onPostMenuClick(item: FeedModelItem) {
        val activity = activity ?: return
        // Counts as owner only when signed in and the user ids match.
        val isOwner = prefs.authenticated().get() && user.user_id == item.user.user_id
        // Nine null slots are filled by code. A signed-in non-owner viewing a normal post before
        // the report reasons have loaded gets slots 1, 5, 6 and 7.
        val titles = ArrayList<CharSequence?>(List(9) { null })
        val icons = IntArray(9)
        fun add(code: Int, title: String, icon: Int) {
            titles[code] = title
            icons[code] = icon
        }
        if (isOwner) add(0, "تعديل", R.drawable.pencil_outline)
        if (item.postItem.isPostSaved) add(1, "ازالة من القائمة", R.drawable.bookmark_off_outline)
        else add(1, "حفظ المنشور", R.drawable.bookmark_outline)
        if (isOwner) {
            add(2, "حذف", R.drawable.delete_outline)
            // Pinning is offered only when opened from a profile, and pinning a new post only when
            // the earlier list has no pinned post.
            if (viewModel.fromProfile) {
                if (item.isPinned()) add(3, "إلغاء التثبيت", R.drawable.ic_pin_24dp)
                else if (!viewModel.previousListAlreadyHasPinnedPost) add(3, "تثبيت", R.drawable.ic_pin_outline_24dp)
            }
            if (item.postItem.post_has_no_comments == "Yes") add(4, "فتح التعليقات", R.drawable.lock)
            else add(4, "اغلاق التعليقات", R.drawable.lock_open)
        }
        add(5, "نسخ", R.drawable.content_copy)
        add(6, "نسخ الرابط", R.drawable.link)
        if (!isOwner) {
            // Hide is not offered for ad posts.
            if (!item.isPostAds) add(7, "اخفاء", R.drawable.eye_off_outline)
            // Without loaded reasons the report row waits for the next opening of the menu.
            if (viewModel.postFlags.isNotEmpty()) add(8, "ابلاغ", R.drawable.flag_outline) else viewModel.loadPostFlags()
        }
        val builder = BottomSheet.Builder(activity)
        // The listener gets the titles list and uses it to ignore taps on empty slots. It also
        // gets a new, empty file holder.
        builder.setItems(titles, icons, PostDetailsOptionClickListener(titles, activity, item, this, Ref.ObjectRef<File?>()))
        builder.show()
    }

    fun openImageClick(images: List<ImageData>, position: Int, item: FeedModelItem) {
        val context = activity ?: return
        // Without a bound post cell no viewer opens, because its listener works on that cell.
        val cell = getPostCell() ?: return
        // The viewer shows itself when built, so no reference is kept.
        PhotoViewer(context, images, PhotoViewerListener(cell, this), position, item.user.user_handle)
    }

    fun openUserProfile(item: FeedModelItem) {
        // The third argument is true when this is the signed-in user's own profile.
        AndroidUtilities.openProfileSheet(
            requireContext(),
            item.user.user_id,
            user.user_id == item.user.user_id && prefs.authenticated().get(),
            viewLifecycleOwner
        )
    }

    fun openVideoClick(youtubeId: String, position: Int) {
        val context: Activity = activity ?: return
        // Tries the full-screen player with the video's thumbnail first, then a view intent for
        // the watch page. If both fail to start, nothing happens.
        try {
            startActivity(FullscreenVideoActivity.newIntent(context, youtubeId, "https://i.ytimg.com/vi/$youtubeId/hqdefault.jpg"))
        } catch (e: Exception) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=$youtubeId")))
            } catch (e2: Exception) {
            }
        }
    }

    fun copyPostLink(item: FeedModelItem) {
        AndroidUtilities.addToClipboard("https://posts.example/post/${item.postItem.post_id}", R.string.link_copied)
    }

    override fun onAnimeChoiceClick(anime: PostAnime, item: PollItem, position: Int) {
        startActivity(SeriesActivity.animeIntent(requireActivity(), anime.anime_id, anime.anime_name))
    }

    override fun onMangaChoiceClick(manga: PostManga, item: PollItem, position: Int) {
        startActivity(SeriesActivity.mangaIntent(requireActivity(), manga.manga_id, manga.manga_name))
    }

    override fun onCharacterChoiceClick(character: PollCharacter, item: PollItem, position: Int) {
        startActivity(CharacterDetailsActivity.newIntent(requireActivity(), character))
    }

    override fun onSelectChoice(item: PollItem, pollOption: PollChoiceData, position: Int) {
        if (user.user_id != item.user_id) {
            // The poll's owner cannot vote and is shown a toast instead.
            viewModel.castVote(pollOption, item, position)
        } else {
            activity?.toast(R.string.owner_cant_vote)
        }
    }

    private fun onSuggestionClicked(tag: Int) {
        // Any exception, such as a stale row index, is logged at debug level and the tap is
        // ignored.
        try {
            searchSuggestionAdapter?.apply {
                val start = viewModel.resultStartPosition
                val len = viewModel.resultLength
                // searchType picks the list, and each kind builds markup "{{kind.id.name}}". For
                // anime 12 named X the span holds "{{animes.12.X}}" over the visible text "X ".
                val (url, name) = when (searchType) {
                    CreatePostActivity.SearchType.ANIME -> (animes[tag] as Series).let { "{{animes.${it.anime_id}.${it.anime_name}}}" to it.anime_name }
                    CreatePostActivity.SearchType.CHARACTER -> (characters[tag] as Character).let { "{{characters.${it.character_id}.${it.character_name}}}" to it.character_name }
                    CreatePostActivity.SearchType.MANGA -> (mangas[tag] as MangaPagingItem).let { "{{manga.${it.manga_id}.${it.manga_name}}}" to it.manga_name }
                    else -> return
                }
                // The trailing space is part of the span; addComment trims it when checking the
                // text.
                val text = SpannableString("$name ")
                text.setSpan(URLSpanUserMention(url), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Replaces the resultLength characters starting at resultStartPosition, the span
                // recorded for the mention being typed.
                binding.socialInput.box.replaceWithText(start, len, text)
                hideSearchSuggestionPanel()
            }
        } catch (e: Exception) {
            logcat(LogPriority.DEBUG) { e.asLog() }
        }
    }

    /**
     * Turns the visible mentions back into their "{{prefix.id.name}}" markup, as ReplyPostFragment
     * does, and sends the comment in the input's mode.
     */
    private fun addComment() {
        // A plain-text copy of the input, which the markup is spliced into below.
        val oldText = StringBuilder(binding.socialInput.text)
        val str = binding.socialInput.box.text as Spannable
        val spans = binding.socialInput.box.editableText?.getSpans(0, oldText.length, CharacterStyle::class.java)
        val pos = mutableListOf<CreatePostEntity>()
        spans?.forEach {
            if (it is URLSpanUserMention) {
                // Splits into at most three parts, so a name with dots stays whole:
                // "{{animes.12.A.B}}" gives animes, 12 and A.B.
                val split = it.url.trim('{', '}').split(".", limit = 3)
                val start = str.getSpanStart(it)
                val end = str.getSpanEnd(it)
                // A span is kept only if its visible text, without trailing spaces, still equals
                // the name. A mention that was edited stays as plain text.
                if (split.size == 3 && split[2] == str.subSequence(start, end).toString().trimEnd()) {
                    pos.add(CreatePostEntity(split[1], split[2], split[0], start, split[2].length, it.url))
                }
            }
        }
        // The shift below needs mentions in ascending start order, processed left to right.
        pos.sortWith(CommentStartComparator())
        var shift = 0
        val obj = SpannableStringBuilder(oldText)
        pos.forEach {
            // In "Hi X and Y", X at 3 becomes "{{animes.1.X}}" (14 characters), so the shift grows
            // by 13. Y, once at 9, is then replaced at 22.
            obj.replace(it.start + shift, it.start + shift + it.length, it.original)
            shift += it.original.length - it.name.length
        }
        val res = obj.toString()
        val isSpoiler = binding.socialInput.isSpoiler.toYesNo()
        val socialInput = binding.socialInput
        when {
            // Edit mode changes the active comment in place and sends the update; with no active
            // comment nothing is sent.
            socialInput.isEditMode -> viewModel.activeComment?.let {
                it.comment.comment_text = res
                it.comment.comment_is_spoiler = isSpoiler
                viewModel.updateComment(it)
            }
            socialInput.isImageMode -> {
                // With no selected photo nothing is sent. The task is launched once the view's
                // lifecycle is resumed.
                val photoEntry = socialInput.selectedPhoto ?: return
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    AddCommentImageTask(photoEntry, this@PostDetailsFragment, res, isSpoiler).execute()
                }
            }
            // A missing GIF or sticker returns without sending.
            socialInput.isGifMode -> viewModel.addCommentGif(res, isSpoiler, socialInput.selectedGif ?: return)
            socialInput.isStickerMode -> viewModel.addCommentSticker(res, isSpoiler, socialInput.selectedSticker ?: return)
            else -> viewModel.addComment(res, isSpoiler)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one without data is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 334455) {
            val item = data.getParcelableExtra<GifItem>("data") ?: return
            // The GIF is kept in photoSelectionViewModel, the pickers are hidden, and the input
            // switches to GIF mode.
            photoSelectionViewModel.selectedGifItem = item
            hidePickers()
            binding.socialInput.enterGifMode(item)
        }
    }

    private fun hidePickers() {
        binding.socialInput.pickPhoto.visibility = View.GONE
        binding.socialInput.pickGif.visibility = View.GONE
        binding.socialInput.pickStickers.visibility = View.GONE
    }

    override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
        hidePickers()
        // Takes the first photo in selection order; only a MediaController.PhotoEntry puts the
        // input into image mode.
        val photoEntry = photoSelectionViewModel.selectedPhotos[photoSelectionViewModel.selectedPhotosOrder[0]]
        if (photoEntry is MediaController.PhotoEntry) {
            binding.socialInput.enterImageMode(photoEntry)
        }
    }

    override fun setStickerFromPickerSticker() {
        // Without a selected sticker nothing changes; otherwise it is also added to the sticker
        // history.
        val sticker = photoSelectionViewModel.selectedStickerItem ?: return
        hidePickers()
        binding.socialInput.enterStickerMode(sticker)
        viewModel.addStickerToHistory(sticker)
    }

    /**
     * Rows: the post, then (comments unlocked and some loaded) the sort header, the comments and the
     * loading footer while more pages remain. -5 marks an absent row.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Number of rows, recomputed by updateRowsInternal before every notify call.
         */
        var rowCount = 0
        /**
         * -5 never equals a real position, and -5 until -5 is an empty range, so checks against an
         * absent row always fail.
         */
        var postRow = -5
        var sortRow = -5
        var commentsStartRow = -5
        var commentsEndRow = -5
        var loadingDownRow = -5
        private var sortCell: CommentSortCell? = null

        init {
            // Comment rows use their comment_id as id, and the other rows use fixed negative ids.
            setHasStableIds(true)
        }

        fun updateRowsInternal() {
            // With an unlocked post, 3 comments and more pages, rows are post 0, sort 1, comments
            // 2 to 4 (end 5) and footer 5, for a count of 6. A locked post gives count 1, and no
            // post gives 0.
            rowCount = 0
            val item = viewModel.feedItem
            postRow = if (item != null) rowCount++ else -5
            val unlocked = item != null && item.postItem.post_has_no_comments != "Yes"
            if (unlocked && viewModel.searchResult.isNotEmpty()) {
                sortRow = rowCount++
                commentsStartRow = rowCount
                rowCount += viewModel.searchResult.size
                commentsEndRow = rowCount
            } else {
                sortRow = -5
                commentsStartRow = -5
                commentsEndRow = -5
            }
            // The footer is present even before any comment has loaded, as long as comments are
            // unlocked and the end is not reached.
            loadingDownRow = if (unlocked && !viewModel.imageSearchEndReached) rowCount++ else -5
        }

        fun syncSortOrder() {
            sortCell?.syncSortOrder()
        }

        override fun getItemCount(): Int = rowCount

        override fun getItemId(position: Int): Long = when {
            // Comment rows use their comment_id; the footer and any other row use -4.
            position in commentsStartRow until commentsEndRow ->
                viewModel.searchResult[position - commentsStartRow].comment.comment_id
            position == postRow -> -2L
            position == sortRow -> -3L
            else -> -4L
        }

        override fun getItemViewType(position: Int): Int = when {
            position == postRow -> 0
            position == sortRow -> 1
            position in commentsStartRow until commentsEndRow -> 2
            else -> 3
        }

        /**
         * Each notify override recomputes rows before notifying. Callers must change searchResult
         * or feedItem first. Any positions they pass are worked out from the layout as it was
         * before.
         */
        override fun notifyDataSetChanged() {
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemView) {
                is PostDetailsCell -> {
                    val cell = holder.itemView as PostDetailsCell
                    // The cell's tag holds its adapter position.
                    cell.tag = position
                    cell.setData(viewModel.feedItem!!, position)
                }
                is CommentCell -> {
                    val cell = holder.itemView as CommentCell
                    cell.tag = position
                    // -1 when there is no post.
                    cell.userPostId = viewModel.feedItem?.user?.user_id ?: -1L
                    val index = position - commentsStartRow
                    // The second argument is false only for the last comment once no pages remain.
                    cell.onSetValues(viewModel.searchResult[index], !viewModel.imageSearchEndReached || index != viewModel.searchResult.size - 1)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                0 -> PostDetailsCell(
                    context, this@PostDetailsFragment, user, prefs, true,
                    viewModel.fromProfile, viewModel.fromExplore, viewModel.fromNotificationWithComment
                ).apply {
                    background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                    delegate = ListAdapterCellDelegate(this@PostDetailsFragment, this@ListAdapter)
                }
                // The header is kept so syncSortOrder can reach it.
                1 -> CommentSortCell(context, prefs.postCommentOrder(), CommentSortHandler(this@PostDetailsFragment)).also { sortCell = it }
                2 -> CommentCell(context, CommentCell.Type.COMMENT, CommentCell.Mode.FROM_DETAILS, CommentCell.fromPost).apply {
                    delegate = PostDetailsCommentDelegate(this@PostDetailsFragment)
                }
                else -> LoadingFooterCell(context)
            }
            // Every row is full width and as tall as its content.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * Entry points for the separate listener classes, which pass in the fragment.
     */
    companion object {
        /** A tap on a comment row opens its replies. */
        fun handleItemClick(fragment: PostDetailsFragment, position: Int) {
            val adapter = fragment.listAdapter ?: return
            // Taps on the post, sort or footer rows are ignored.
            if (position !in adapter.commentsStartRow until adapter.commentsEndRow) return
            val item = fragment.viewModel.searchResult[position - adapter.commentsStartRow]
            fragment.startActivity(
                ReplyPostActivity.intent(
                    fragment.requireContext(), fragment.viewModel.postId, item,
                    fragment.gson.toJson(fragment.viewModel.commentFlags), false, "post",
                    fragment.viewModel.feedItem?.user?.user_id
                )
            )
        }

        /** Confirms deleting the post. */
        fun onDialogPositive(fragment: PostDetailsFragment, item: FeedModelItem) {
            fragment.viewModel.deletePost(item.postItem.post_id)
        }

        /** Confirms hiding the post. */
        fun onDialogNegative(fragment: PostDetailsFragment, item: FeedModelItem) {
            fragment.viewModel.hidePost(item.postItem.post_id)
        }

        /** A report reason was picked; reason 14 first asks for the user's own words. */
        fun onDialogChoice(fragment: PostDetailsFragment, item: FeedModelItem, which: Int) {
            val flag = fragment.viewModel.postFlags[which]
            if (flag.flag_reason_id == 14L) {
                FlagPostAlert(fragment, item, which, fragment.requireContext()).show()
            } else {
                fragment.viewModel.flagPost(item.postItem.post_id, flag.flag_reason_id)
            }
        }

        /** which is the action code of the picked row; the other Int arguments name each code. */
        fun onOptionChosen(
            titles: ArrayList<CharSequence?>, edit: Int, activity: FragmentActivity, item: FeedModelItem,
            fragment: PostDetailsFragment, save: Int, delete: Int, pin: Int, lock: Int, copy: Int,
            copyLink: Int, hide: Int, report: Int, cachedFile: Ref.ObjectRef<File?>, which: Int
        ) {
            // A null title means the action was left out of the menu, so the tap is ignored.
            if (titles.getOrNull(which) == null) return
            when (which) {
                edit -> fragment.startActivity(CreatePostActivity.editIntent(activity, item))
                save -> fragment.viewModel.savePost(item)
                // Deleting asks for confirmation first; Cancel does nothing.
                delete -> MaterialAlertDialogBuilder(activity)
                    .setMessage("هل انت متأكد من حذف المنشور؟")
                    .setPositiveButton(R.string.text_ok, PostDetailsPositiveClickListener(fragment, item))
                    .setNegativeButton(R.string.Cancel, null)
                    .show()
                pin -> fragment.viewModel.pinPost()
                lock -> fragment.viewModel.lockComments()
                copy -> AndroidUtilities.addToClipboard(AndroidUtilities.removeTags(item.postItem.post_text), R.string.text_copied)
                copyLink -> fragment.copyPostLink(item)
                hide -> MaterialAlertDialogBuilder(activity)
                    .setTitle("اخفاء المنشور")
                    .setMessage("لن يظهر لك هذا المنشور مجددا")
                    .setPositiveButton("اخفاء", PostDetailsNegativeClickListener(fragment, item))
                    .setNegativeButton(R.string.Cancel, null)
                    .show()
                // The reasons are listed in postFlags order, because onDialogChoice looks up the
                // picked one by index in postFlags.
                report -> BottomSheet.Builder(activity).apply {
                    setTitle("ابلاغ", true)
                    setItems(fragment.viewModel.postFlags.map { it.flag_reason_text }, PostDetailsChoiceClickListener(fragment, item))
                }.show()
            }
        }
    }
}
