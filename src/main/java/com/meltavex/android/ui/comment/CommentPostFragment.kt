/*
 * Shows the comments held in CommentPostViewModel in a RecyclerView and sends new or edited
 * comments from the SocialInputText below it. viewModel.data drives the list: a sort or first page
 * rebuilds it through updateSearchInterface, later pages are inserted after commentsEndRow, and
 * reaching the end removes the loading footer. The other view-model events go to observer classes
 * that receive this fragment and call back into its public members such as listAdapter,
 * showLoadingDialog and updateSearchInterface. Typing feeds viewModel.search, whose results fill a
 * suggestion panel; choosing one inserts a mention span that addComment later turns into markup.
 * ListAdapter recomputes its rows inside every notify call, so searchResult must change before the
 * notify.
 */
package com.meltavex.android.ui.comment

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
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
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.string
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.CommentPostFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.post.create.CreatePostEntity
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.create.PickGifActivity
import com.meltavex.android.ui.post.details.CommentStartComparator
import com.meltavex.android.ui.post.details.PickImage
import com.meltavex.android.ui.post.details.PickSticker
import com.meltavex.android.ui.stickers.StickerBottomSheet
import com.meltavex.android.util.ImageCompressUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.toYesNo
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CubicBezierInterpolator
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.SocialInputText
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import retrofit2.HttpException
import uy.kohesive.injekt.injectLazy

/**
 * The comments of a post, news item or character (the "type" argument), newest change first, with
 * the comment input. The sort order sits in the toolbar.
 */
class CommentPostFragment : Fragment(R.layout.comment_post_fragment), PickImage, PickSticker {

    /**
     * Backed by the fragment's view, so it is only usable between onViewCreated and onDestroyView.
     */
    val binding: CommentPostFragmentBinding by viewBinding(CommentPostFragmentBinding::bind)
    val viewModel: CommentPostViewModel by viewModels { CommentPostViewModel.ViewModelFactory(this) }
    val photoSelectionViewModel by viewModels<PhotoSelectionViewModel>()
    val gson: Gson by injectLazy()
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read once on first access; later changes to the stored profile are not seen.
     */
    val user: ProfileData by lazy { prefs.profileUser().get() }
    val imageUtil by lazy { ImageCompressUtil() }

    /**
     * Parsed once; a missing preference or unparsable JSON gives null for the fragment's lifetime.
     */
    val appConfig: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Set in onViewCreated; onSaveInstanceState checks isInitialized because state can be saved
     * before a view exists.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Nulled in onDestroyView; the observers dereference it with !!, which holds because they are
     * bound to viewLifecycleOwner.
     */
    var listAdapter: ListAdapter? = null
    var searchSuggestionAdapter: CreatePostActivity.SearchSuggestionAdapter? = null
    var currentAnimation: AnimatorSet? = null
    /**
     * The indefinite retry snackbar for a failed later page; dismissed on success, restart and
     * view destruction.
     */
    var snack: Snackbar? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * True only from applyCommentsSort until the next successful data result, so
     * dismissSortLoading closes just the dialog a sort opened.
     */
    private var sortLoading = false
    private var sortCell: CommentSortCell? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(requireContext())
        // Without this, onCreateOptionsMenu is never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val item = menu.add(0, 1, 0, R.string.action_sort)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The stored order is shown in the cell, and a new choice is reported through
        // CommentSortSelection, which holds this fragment.
        sortCell = CommentSortCell(requireContext(), prefs.postCommentOrder(), CommentSortSelection(this))
        item.actionView = sortCell
    }

    /**
     * The fragment can outlive its view, so everything tied to the old view is dropped here before
     * the superclass call.
     */
    override fun onDestroyView() {
        listAdapter = null
        searchSuggestionAdapter = null
        dismissLoadingDialog()
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (this::layoutManager.isInitialized) {
            // The same key is read back in onViewCreated to restore the scroll position.
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.apply {
            // With clipToPadding off, rows scroll through the padding, so the last comment can be
            // scrolled 40dp clear of the bottom edge.
            setPadding(6.dpToPx, 8.dpToPx, 6.dpToPx, 40.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // Row changes apply without animation.
            itemAnimator = null
            layoutAnimation = null
            // Inside apply, the plain name layoutManager is the RecyclerView's own property, so
            // the fragment's field has to be qualified and set first, then handed to the view.
            this@CommentPostFragment.layoutManager = CommentPostLayoutManager(requireContext())
            layoutManager = this@CommentPostFragment.layoutManager
            // listAdapter has no RecyclerView counterpart and resolves to the fragment's field.
            listAdapter = ListAdapter(requireContext(), CommentPostDelegate(this@CommentPostFragment))
            adapter = listAdapter
            addOnScrollListener(CommentPostScrollListener(this@CommentPostFragment))
        }
        binding.swipeRefresh.setOnRefreshListener {
            // The swipe spinner is cleared at once; restart shows the full-screen progress view
            // instead.
            binding.swipeRefresh.isRefreshing = false
            restart()
        }
        binding.errorView.binding.btnTryAgain.setOnClickListener { restart() }
        binding.socialInput.box.movementMethod = LinkMovementMethod.getInstance()
        setupSuggestions()

        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                // Only an empty list gets the full-screen spinner; later pages show the footer row
                // instead.
                Result.Loading -> if (viewModel.searchResult.isEmpty()) {
                    binding.progress.visibility = View.VISIBLE
                    binding.errorView.visibility = View.GONE
                }
                is Result.Success -> {
                    snack?.dismiss()
                    val action = result.data
                    // A sort or a first page (nothing shown before) rebuilds the whole list and
                    // closes the sort dialog if one is open.
                    if (action.sorting || action.oldCount == 0) {
                        dismissSortLoading()
                        sortCell?.syncSortOrder()
                        updateSearchInterface()
                    } else if (action.addedCount != 0) {
                        // The start argument is read before the override recomputes rows, so it is
                        // the old end row: with 20 comments shown and 10 added, rows 20 to 29 are
                        // inserted and the footer moves to 30.
                        listAdapter!!.notifyItemRangeInserted(listAdapter!!.commentsEndRow, action.addedCount)
                    } else if (viewModel.imageSearchEndReached) {
                        // An empty page at the end removes the footer; its old position is read
                        // before imageSearchEndReached makes updateRowsInternal drop it.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                }
                is Result.Error -> {
                    // The request has ended, so the searching flag is cleared.
                    viewModel.searching = false
                    if (viewModel.searchResult.isEmpty()) {
                        binding.progress.visibility = View.GONE
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        // The error view distinguishes a missing connection from any other
                        // failure.
                        if (!requireActivity().isConnectedToNetwork()) binding.errorView.showNetworkError()
                        else binding.errorView.showUnknownError()
                    } else {
                        // Setting the end flag first makes the recomputed rows exclude the footer,
                        // while the position passed is the footer's old row.
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        // LENGTH_INDEFINITE keeps the message until retry, success, restart or
                        // view destruction dismisses it.
                        val snack = Snackbar.make(binding.rootCoordinator, getErrorMessage(result.exception), Snackbar.LENGTH_INDEFINITE)
                        snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                        snack.setAction(R.string.action_retry, LoadMoreImagesClickListener(this)).show()
                        this.snack = snack
                    }
                }
            }
        }
        // Each event is wrapped in EventObserver; every handler receives this fragment and acts
        // through its public members.
        viewModel.errorSortComments.observe(viewLifecycleOwner, EventObserver(CommentActionErrorHandler(this)))
        viewModel.addAction.observe(viewLifecycleOwner, EventObserver(CommentActionResultHandler(this)))
        viewModel.deleteAction.observe(viewLifecycleOwner, EventObserver(CommentPostDeleteObserver(this)))
        viewModel.hideAction.observe(viewLifecycleOwner, EventObserver(CommentPostHideObserver(this)))
        viewModel.reportAction.observe(viewLifecycleOwner, EventObserver(CommentPostReportObserver(this)))
        viewModel.updateAction.observe(viewLifecycleOwner, EventObserver(CommentPostUpdateObserver(this)))
        viewModel.reactionAction.observe(viewLifecycleOwner, EventObserver(CommentPostReactionObserver(this)))
        viewModel.openStickerCollectionAction.observe(viewLifecycleOwner, EventObserver(CommentPostOpenStickerCollectionObserver(this)))

        setupInput()
        if (savedInstanceState != null) {
            // Restored after the adapter and layout manager are attached so the saved position
            // applies to this list.
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable<Parcelable>("layout-manager-state"))
        }
        // After a view recreation the view model still holds its results, so they are shown
        // without a new spinner; an end flag with no results leads to the empty view.
        if (viewModel.searchResult.isNotEmpty() || viewModel.imageSearchEndReached) {
            updateSearchInterface()
        } else {
            binding.progress.visibility = View.VISIBLE
            binding.recycler.visibility = View.GONE
        }
    }

    /**
     * Results and the end flag are reset before notifyDataSetChanged so the adapter recomputes to
     * zero rows, and only then is the first page requested again.
     */
    private fun restart() {
        snack?.dismiss()
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = false
        binding.errorView.visibility = View.GONE
        binding.recycler.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getComments()
    }

    private fun setupSuggestions() {
        // Raises the suggestion panel above the list.
        ViewCompat.setTranslationZ(binding.suggestContainer, 2.dpToPx.toFloat())
        // With the panel open, the back key slides it below its own height plus 62dp and is
        // consumed; in every other case false lets the key through.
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
                animation.addListener(CommentPostAnimatorListener(this))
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
            layoutManager = NonPredictiveLinearLayoutManager(requireContext())
            adapter = searchSuggestionAdapter
            setGlowColor(requireContext().getColorFromAttr(R.attr.colorSurface))
        }
        suggestionView.setOnItemClickListener { _, position -> onSuggestionClicked(position) }
        binding.suggestContainer.visibility = View.GONE
        // Each suggestion kind clears the adapter and fills only its own list; loading and error
        // results leave the panel as it is.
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
                // translationY is reset to undo any slide from the back-key animation before the
                // panel is shown.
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
                // The whole text and the cursor position go to the view model on every change.
                viewModel.search(s.toString(), binding.socialInput.box.selectionStart)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupInput() {
        binding.socialInput.setHint(getString(R.string.text_hint_reply))
        binding.socialInput.delegate = object : SocialInputText.SocialInputDelegate {
            override fun onDismissSelectedImage() {
                photoSelectionViewModel.clearAllSelection()
            }

            override fun onCloseTopView() {
                // Leaves no comment to update when the top view is closed.
                viewModel.activeComment = null
            }

            override fun onSendButtonPressed() {
                addComment()
            }

            override fun didPressPickPhoto() {
                val activity = activity ?: return
                // From Android 13 the media permissions replace storage access; if any is missing
                // they are requested and this press ends there.
                val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                if (permissions.any { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
                    requestPermissions(permissions, 400)
                    return
                }
                photoSelectionViewModel.copieSelectedPhotoToTemp()
                MediaController.loadGalleryPhotosAlbums(0, false)
                PhotoSelectionSheet(
                    PhotoSelectionSheet.Modes.FROM_COMMENTS,
                    requireContext(),
                    this@CommentPostFragment,
                    photoSelectionViewModel
                ).show()
            }

            override fun didPressPickGif() {
                // The picked GIF arrives in onActivityResult under this same request code.
                startActivityForResult(Intent(requireActivity(), PickGifActivity::class.java), 334455)
            }

            override fun didPressPickStickers() {
                val dialog = StickerBottomSheet()
                // The sheet reports its choice through the PickSticker interface this fragment
                // implements.
                dialog.delegate = this@CommentPostFragment
                dialog.photoSelectionViewModel = photoSelectionViewModel
                dialog.show(childFragmentManager, "StickerBottomSheet")
            }
        }
    }

    /** Shows the list, or the empty view when no comment is left. */
    fun updateSearchInterface() {
        binding.progress.visibility = View.GONE
        // Row positions are recomputed here before deciding between the list and the empty view.
        listAdapter?.notifyDataSetChanged()
        if (viewModel.searchResult.isEmpty()) {
            binding.recycler.visibility = View.GONE
            binding.errorView.visibility = View.VISIBLE
            binding.errorView.showEmpty(R.string.comments_empty)
        } else {
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
        }
    }

    fun applyCommentsSort(sort: CharSequence) {
        sortLoading = true
        // sortLoading makes the next successful data result close this dialog; the chosen sort is
        // passed on as a string.
        showLoadingDialog()
        viewModel.getComments(1, true, sort.toString())
    }

    fun dismissSortLoading() {
        // Only a dialog opened by a sort is closed here, so a dialog shown for another action is
        // left alone.
        if (sortLoading) {
            sortLoading = false
            dismissLoadingDialog()
        }
    }

    fun getErrorMessage(e: Throwable): String {
        logcat(LogPriority.ERROR) { e.asLog() }
        // The message depends on connectivity at the time the error is handled.
        val m = if (!requireActivity().isConnectedToNetwork()) R.string.error_connection_error else R.string.text_request_error
        return getString(m)
    }

    /**
     * Null when the row is off screen or is not a CommentCell.
     */
    fun getCellForIndex(position: Int): CommentCell? =
        binding.recycler.findViewHolderForAdapterPosition(position)?.itemView as? CommentCell

    fun showLoadingDialog() {
        // Any open dialog is closed first so at most one exists and its reference is not lost.
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.let {
            // A failure to dismiss is ignored; the reference is cleared either way.
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    fun updateComment(model: PostCommentModel) {
        binding.socialInput.enterEditMode(model)
        // With activeComment set and the input in edit mode, the next send updates this comment
        // instead of adding one.
        viewModel.activeComment = model
    }

    fun onCommentAddedOrUpdatedError(exception: Exception) {
        logcat(LogPriority.ERROR) { exception.asLog() }
        binding.socialInput.onError()
        val str = (exception as? HttpException)?.response()?.errorBody()?.string()
        try {
            // The server's message is shown only when the error body is JSON with a string
            // message; anything else falls back to the generic toast.
            val json = gson.fromJson<JsonObject>(str!!)
            activity?.toast(json["message"].string, Toast.LENGTH_LONG)
        } catch (e: Exception) {
            activity?.toast(R.string.text_request_error)
        }
    }

    private fun hideSearchSuggestionPanel() {
        searchSuggestionAdapter?.clear()
        searchSuggestionAdapter?.notifyDataSetChanged()
        binding.divider.visibility = View.VISIBLE
        binding.suggestContainer.visibility = View.GONE
    }

    /**
     * tag is the suggestion's adapter position; the markup is type, id and name in braces, so
     * Series id 7 named Blue becomes {{animes.7.Blue}} shown as "Blue ".
     */
    private fun onSuggestionClicked(tag: Int) {
        try {
            searchSuggestionAdapter?.apply {
                val start = viewModel.resultStartPosition
                val len = viewModel.resultLength
                val (url, name) = when (searchType) {
                    CreatePostActivity.SearchType.ANIME -> (animes[tag] as Series).let { "{{animes.${it.anime_id}.${it.anime_name}}}" to it.anime_name }
                    CreatePostActivity.SearchType.CHARACTER -> (characters[tag] as Character).let { "{{characters.${it.character_id}.${it.character_name}}}" to it.character_name }
                    CreatePostActivity.SearchType.MANGA -> (mangas[tag] as MangaPagingItem).let { "{{manga.${it.manga_id}.${it.manga_name}}}" to it.manga_name }
                    else -> return
                }
                val text = SpannableString("$name ")
                // The span covers the name and its trailing space, and its url keeps the markup
                // for addComment.
                text.setSpan(URLSpanUserMention(url), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Replaces the typed query range reported by the view model with the mention.
                binding.socialInput.box.replaceWithText(start, len, text)
                hideSearchSuggestionPanel()
            }
        } catch (e: Exception) {
            // Any failure here leaves the input as it was and is only logged.
            logcat(LogPriority.DEBUG) { e.asLog() }
        }
    }

    /** Sends the input as text, image, GIF or sticker comment, with mentions turned to markup. */
    private fun addComment() {
        val oldText = StringBuilder(binding.socialInput.text)
        val str = binding.socialInput.box.text as Spannable
        val spans = binding.socialInput.box.editableText?.getSpans(0, oldText.length, CharacterStyle::class.java)
        val pos = mutableListOf<CreatePostEntity>()
        spans?.forEach {
            if (it is URLSpanUserMention) {
                // Trimming the braces and splitting with limit 3 keeps dots inside the name, so
                // {{animes.7.Blue}} gives animes, 7 and Blue.
                val split = it.url.trim('{', '}').split(".", limit = 3)
                val start = str.getSpanStart(it)
                val end = str.getSpanEnd(it)
                // A mention whose visible text no longer matches its name, ignoring trailing
                // spaces, is sent as plain text.
                if (split.size == 3 && split[2] == str.subSequence(start, end).toString().trimEnd()) {
                    pos.add(CreatePostEntity(split[1], split[2], split[0], start, split[2].length, it.url))
                }
            }
        }
        // The running shift below requires entries in ascending start order.
        pos.sortWith(CommentStartComparator())
        var shift = 0
        val obj = SpannableStringBuilder(oldText)
        pos.forEach {
            obj.replace(it.start + shift, it.start + shift + it.length, it.original)
            // Each replacement lengthens the text, so later starts move: "Blue" at 0 becomes the
            // 17-character markup, shift grows by 13, and a mention at 10 is replaced at 23.
            shift += it.original.length - it.name.length
        }
        val res = obj.toString()
        val isSpoiler = binding.socialInput.isSpoiler.toYesNo()
        val socialInput = binding.socialInput
        when {
            // Edits change the active comment in place and send it; with no active comment nothing
            // is sent.
            socialInput.isEditMode -> viewModel.activeComment?.let {
                it.comment.comment_text = res
                it.comment.comment_is_spoiler = isSpoiler
                viewModel.updateComment(it)
            }
            socialInput.isImageMode -> {
                // With no selected photo, nothing is sent.
                val photoEntry = socialInput.selectedPhoto ?: return
                // Runs in the view's lifecycle scope, so the upload is dropped if the view is
                // destroyed first.
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    addCommentWithImage(photoEntry, res, isSpoiler)
                }
            }
            // A missing GIF or sticker returns from addComment without sending.
            socialInput.isGifMode -> viewModel.addCommentGif(res, isSpoiler, socialInput.selectedGif ?: return)
            socialInput.isStickerMode -> viewModel.addCommentSticker(res, isSpoiler, socialInput.selectedSticker ?: return)
            else -> viewModel.addComment(res, isSpoiler)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 334455) {
            val item = data.getParcelableExtra<GifItem>("data") ?: return
            photoSelectionViewModel.selectedGifItem = item
            // The pickers are hidden once an attachment is chosen.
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
        // The first photo in selection order is used, and only a PhotoEntry enters image mode.
        val photoEntry = photoSelectionViewModel.selectedPhotos[photoSelectionViewModel.selectedPhotosOrder[0]]
        if (photoEntry is MediaController.PhotoEntry) {
            binding.socialInput.enterImageMode(photoEntry)
        }
    }

    override fun setStickerFromPickerSticker() {
        // Without a selected sticker nothing changes.
        val sticker = photoSelectionViewModel.selectedStickerItem ?: return
        hidePickers()
        binding.socialInput.enterStickerMode(sticker)
        viewModel.addStickerToHistory(sticker)
    }

    /** Rows: the comments from 0, then the loading footer while more pages remain (-5: absent). */
    inner class ListAdapter(val context: Context, val delegate: CommentAdapterDelegate) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * With 20 comments and more pages left: start 0, end 20, footer 20, rowCount 21; once the
         * end is reached the footer is -5 and rowCount 20.
         */
        var rowCount = 0
        var commentsStartRow = -5
        var commentsEndRow = -5
        var loadingDownRow = -5

        init {
            // Comment rows use comment_id as their stable id and the footer uses -2.
            setHasStableIds(true)
        }

        fun updateRowsInternal() {
            rowCount = 0
            if (viewModel.searchResult.isNotEmpty()) {
                commentsStartRow = rowCount
                rowCount += viewModel.searchResult.size
                commentsEndRow = rowCount
            } else {
                commentsStartRow = -5
                commentsEndRow = -5
            }
            // rowCount++ yields the footer's position and then counts the footer row.
            loadingDownRow = if (!viewModel.imageSearchEndReached && viewModel.searchResult.isNotEmpty()) rowCount++ else -5
        }

        override fun getItemCount(): Int = rowCount

        override fun getItemId(position: Int): Long =
            if (position in commentsStartRow until commentsEndRow) viewModel.searchResult[position - commentsStartRow].comment.comment_id
            else -2L

        override fun getItemViewType(position: Int): Int =
            if (position in commentsStartRow until commentsEndRow) 0 else 1

        /**
         * Each notify override recomputes rows first so getItemCount matches searchResult before
         * RecyclerView asks for it.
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
            // The footer row is not a CommentCell and needs no binding.
            val cell = holder.itemView as? CommentCell ?: return
            cell.tag = position
            cell.userPostId = viewModel.postUserId
            val index = position - commentsStartRow
            // The second argument is false only for the last comment once the end is reached: with
            // 20 comments, index 19.
            cell.onSetValues(viewModel.searchResult[index], !viewModel.imageSearchEndReached || index != viewModel.searchResult.size - 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = if (viewType == 0) {
                // The view model's type chooses the cell's origin; types other than characters and
                // post use 0.
                val from = when (viewModel.type) {
                    "characters" -> CommentCell.fromCharacter
                    "post" -> CommentCell.fromPost
                    else -> 0
                }
                CommentCell(context, CommentCell.Type.COMMENT, CommentCell.Mode.FROM_COMMENTS, from).apply {
                    this.delegate = this@ListAdapter.delegate
                }
            } else {
                LoadingFooterCell(context)
            }
            // Every row spans the full width and wraps its height.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }
    }
}
