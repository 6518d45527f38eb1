/*
 * Shows a parent comment with its paged replies, or, when opened from a notification, a header
 * row, the notified parent and its replies, above a composer that sends text replies with
 * mentions, images, GIFs or stickers. The fragment observes ReplyPostViewModel LiveData streams
 * and turns each result into RecyclerView notifications, loading dialogs, toasts or snackbars. The
 * inner ListAdapter recomputes its whole row layout from viewModel.searchResult inside every
 * notify call, so a list must be changed before its notify call and any old row index must be read
 * before it. Typing feeds viewModel.search, whose results fill a suggestion panel, and choosing a
 * suggestion inserts a span that addComment expands back into token text before sending. Picker
 * callbacks switch the composer into a media mode, and addComment reads that mode to choose which
 * view model call to make.
 */
package com.meltavex.android.ui.comment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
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
import androidx.core.view.MenuItemCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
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
import com.meltavex.android.databinding.CommentPostFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Character
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsActivity
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.notification.GraySectionCell
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.ui.post.create.CreatePostEntity
import com.meltavex.android.ui.post.create.PhotoSelectionSheet
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.create.PickGifActivity
import com.meltavex.android.ui.post.details.PickImage
import com.meltavex.android.ui.post.details.PickSticker
import com.meltavex.android.ui.post.details.PostDetailsActivity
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
import kotlin.jvm.internal.Ref

/**
 * Implements PickImage and PickSticker so the photo selection sheet and the sticker sheet can hand
 * their picks back to the composer.
 */
class ReplyPostFragment : Fragment(R.layout.comment_post_fragment), PickImage, PickSticker {

    val binding: CommentPostFragmentBinding by viewBinding(CommentPostFragmentBinding::bind)
    /**
     * The factory receives this fragment, and viewModels scopes the instance to the fragment, so
     * it survives view recreation and configuration changes.
     */
    val viewModel: ReplyPostViewModel by viewModels { ReplyPostViewModel.ViewModelFactory(this) }
    /**
     * Shared with PhotoSelectionSheet and StickerBottomSheet, which are given this instance. It
     * holds the picked photos, GIF and sticker that the composer callbacks read back.
     */
    private val photoSelectionViewModel by viewModels<PhotoSelectionViewModel>()
    val gson: Gson by injectLazy()
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on first access, so later changes to the stored profile are not
     * seen here.
     */
    val user: ProfileData? by lazy {
        prefs.profileUser().get()
    }
    val imageUtil by lazy { ImageCompressUtil() }

    /**
     * Parsed once from the stored JSON. Any failure, including an absent stored string that makes
     * the !! throw, yields null rather than an exception.
     */
    val appConfig: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Assigned in onViewCreated, so onSaveInstanceState checks isInitialized first because state
     * can be saved before any view exists.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Created with each view and cleared in onDestroyView, so the adapter, an inner class that
     * holds this fragment, does not outlive the view.
     */
    var listAdapter: ListAdapter? = null
    var searchSuggestionAdapter: CreatePostActivity.SearchSuggestionAdapter? = null
    /**
     * The running slide-out animation of the suggestion panel. Its end listener sets it back to
     * null.
     */
    var currentAnimation: AnimatorSet? = null
    /**
     * At most one loading dialog exists at a time, because showLoadingDialog dismisses any
     * previous one before creating another.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept so the error snackbar can be dismissed when the next page loads or when the view is
     * destroyed.
     */
    private var snack: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(requireContext())
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item id comes from infoItemId, which stays 0, and onOptionsItemSelected matches on
        // that same field.
        val item = menu.add(0, infoItemId, 0, requireContext().getString(R.string.info))
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        item.setIcon(R.drawable.ic_info_24dp)
        MenuItemCompat.setIconTintList(
            item,
            ColorStateList.valueOf(requireContext().getColorFromAttr(R.attr.toolbarIconColor))
        )
    }

    /**
     * Releases everything tied to the view. Dismiss failures are swallowed, so tearing down a
     * dialog whose window is already gone cannot crash view destruction.
     */
    override fun onDestroyView() {
        listAdapter = null
        searchSuggestionAdapter = null
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    /**
     * Shows the comment rules with only a cancel button, then still returns the superclass result
     * instead of reporting the item as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == infoItemId) {
            val builder = MaterialAlertDialogBuilder(requireContext())
            builder.setTitle(R.string.comments_rules_title)
            builder.setMessage(R.string.comments_rules)
            builder.setNegativeButton(R.string.text_cancel, null).show()
        }
        return super.onOptionsItemSelected(item)
    }

    var infoItemId = 0

    /**
     * The same key is read back in onViewCreated to restore the scroll position.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // With clipToPadding off, rows scroll through the padding area, and the 40dp bottom
            // padding leaves space below the last row.
            setPadding(6.dpToPx, 8.dpToPx, 6.dpToPx, 40.dpToPx)
            clipToPadding = false
            setHorizontalScrollBarEnabled(false)
            setVerticalScrollBarEnabled(false)
            // With no item animator and no layout animation, inserts and removals from the
            // observers take effect immediately.
            setItemAnimator(null)
            setLayoutAnimation(null)
            // Stored in the fragment field because state saving, restoring and scrollToPosition
            // after a new reply all use this same instance.
            this@ReplyPostFragment.layoutManager = LinearLayoutManager(requireContext())
            setLayoutManager(this@ReplyPostFragment.layoutManager)
            listAdapter = ListAdapter(requireContext(), delegate = ReplyCommentDelegate(this@ReplyPostFragment))
            adapter = listAdapter
            setOnScrollListener(ReplyScrollListener(this@ReplyPostFragment))
        }
        // Pull-to-refresh is turned off, so reloading happens only through the error view button
        // or the snackbar retry action.
        binding.swipeRefresh.isEnabled = false
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }
        // Lets clickable spans inside the input box, such as inserted mentions, react to touches.
        binding.socialInput.box.movementMethod = LinkMovementMethod.getInstance()

        // Raises the suggestion panel above its sibling views so it draws over the list.
        ViewCompat.setTranslationZ(binding.suggestContainer, 2.dpToPx.toFloat())
        // Runs before the keyboard handles a key. When Back is pressed while the panel is visible,
        // the panel slides down and the key is consumed, so the keyboard stays open; in every
        // other case false lets the key through.
        binding.socialInput.box.onKeyPreImeAction = onKeyPreImeAction@{ keyCode, _ ->
            binding.suggestContainer.apply {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (visibility == View.VISIBLE) {
                        currentAnimation = AnimatorSet()
                        // The extra offset grows with the input's line count. For example, 2 lines
                        // give 66dp, so at density 2 a 300px panel is animated to 300 + 132 + 20 =
                        // 452px.
                        val fixTranslationY = when (binding.socialInput.box.lineCount) {
                            1 -> 52
                            2 -> 66
                            3 -> 87
                            4 -> 107
                            else -> 125
                        }.dpToPx
                        currentAnimation!!.playTogether(
                            ObjectAnimator.ofFloat(
                                binding.suggestContainer,
                                View.TRANSLATION_Y,
                                measuredHeight.toFloat() + fixTranslationY + 10.dpToPx
                            )
                        )
                        currentAnimation!!.duration = 200
                        currentAnimation!!.interpolator = CubicBezierInterpolator.DEFAULT
                        currentAnimation!!.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                currentAnimation = null
                            }
                        })
                        currentAnimation!!.start()
                        // Returning true consumes Back, so the keyboard is not closed by this
                        // press.
                        return@onKeyPreImeAction true
                    }
                }
            }
            false
        }
        // Closes the suggestion panel when the cursor leaves a mention. Each mention span is
        // checked separately, so the panel closes as soon as some span does not contain either end
        // of the selection, provided no mention search is running. With no spans, nothing happens.
        binding.socialInput.box.onSelectionChangeListener = { start, end ->
            val suggest = binding.suggestContainer
            val str = binding.socialInput.box.text as Spannable

            // user mention check
            val mentionSpans = str.getSpans(0, str.length, URLSpanUserMention::class.java)

            mentionSpans.forEach {
                val s = str.getSpanStart(it)
                val e = str.getSpanEnd(it)

                // The range is s..(e-1), so the span's end offset counts as outside. For a span
                // over 5..12, a cursor at 11 is inside and a cursor at 12 is not.
                val containsInside = start in s..e - 1 || end in s..e - 1
                if (containsInside) {
                    logcat { "user mention are in range of color blue" }
                } else {
                    logcat { "user mention are not in range" }
                    // here the cursor is out off range of user mention so close the panel
                    if (suggest.visibility == View.VISIBLE && !viewModel.mentionSearching) {
                        hideSearchSuggestionPanal()
                    }
                }
            }
            logcat { "start = $start  :  end = $end" }
        }
        // setup suggestion controller
        val suggestionView = RecyclerListView(requireContext(), null)
        binding.suggestContainer.addView(
            suggestionView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0f,
                1f,
                0f,
                0f
            )
        )
        // The same adapter type as CreatePostActivity uses. It keeps separate animes, characters
        // and mangas lists plus a searchType, which onSuggestionClicked reads.
        searchSuggestionAdapter = CreatePostActivity.SearchSuggestionAdapter(requireContext())
        suggestionView.apply {
            setHorizontalScrollBarEnabled(false)
            setItemAnimator(null)
            setLayoutAnimation(null)
            // An anonymous manager that turns off predictive item animations for the suggestion
            // list.
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            adapter = searchSuggestionAdapter
            setGlowColor(requireContext().getColorFromAttr(R.attr.colorSurface))
            isVerticalScrollBarEnabled = true
        }
        // The panel starts hidden and becomes visible only through needChangePanelVisibility.
        binding.suggestContainer.visibility = View.GONE
        // Each search stream clears the whole adapter before filling its own list, so the panel
        // shows one category at a time. Loading and error results are ignored, which leaves the
        // previous suggestions in place.
        viewModel.searchAnimes.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                searchSuggestionAdapter?.apply {
                    clear()
                    animes.addAll(it.data)
                    notifyDataSetChanged()
                }
            }
        }
        viewModel.searchCharacters.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                searchSuggestionAdapter?.apply {
                    clear()
                    characters.addAll(it.data)
                    notifyDataSetChanged()
                }
            }
        }
        viewModel.searchMangas.observe(viewLifecycleOwner) {
            if (it is Result.Success) {
                searchSuggestionAdapter?.apply {
                    clear()
                    mangas.addAll(it.data)
                    notifyDataSetChanged()
                }
            }
        }
        // The clicked position indexes into the list that matches the adapter's current
        // searchType.
        suggestionView.setOnItemClickListener { _, position ->
            onSuggestionClicked(position)
        }
        // Showing the panel resets translationY to 0, which undoes any slide-out started by the
        // Back key, and hides the divider while the panel is open.
        viewModel.needChangePanelVisibility.observe(viewLifecycleOwner, EventObserver {
            if (it) {
                binding.suggestContainer.translationY = 0f
                binding.suggestContainer.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE
            } else {
                hideSearchSuggestionPanal()
            }
        })
        binding.socialInput.box.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every text change sends the full text and the cursor position. The view model's
                // resultStartPosition and resultLength are later used by onSuggestionClicked to
                // decide which text to replace.
                viewModel.search(s.toString(), binding.socialInput.box.selectionStart)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        viewModel.needChangePanelVisibility.observe(viewLifecycleOwner, EventObserver {
            if (it) {
                binding.suggestContainer.translationY = 0f
                binding.suggestContainer.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE
            } else {
                hideSearchSuggestionPanal()
            }
        })
        // Handles a loaded page of replies. result.data pairs the number of rows inserted with the
        // list size before the page arrived.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                snack?.dismiss()
                val (rows, oldCount) = result.data
                // A page added after earlier ones is new; the first page goes in right below the parent.
                val isNew = oldCount != 0
                // Example: a first page of 20 with oldCount 0 is inserted at row 1, right after
                // parent row 0. A second page of 20 goes in at the old commentsEndRow, 21, which
                // is read before the notify call recounts the rows.
                if (rows != 0) {
                    binding.recycler.visibility = View.VISIBLE
                    listAdapter!!.notifyItemRangeInserted(
                        if (isNew)
                            listAdapter!!.commentsEndRow
                        else
                            1,
                        rows
                    )
                } else {
                    // An empty page with the end reached removes the footer. loadingDownRow is
                    // read before notifyItemRemoved recounts, so it still holds the footer's old
                    // position rather than -5.
                    if (viewModel.imageSearchEndReached) {
                        binding.recycler.visibility = View.VISIBLE
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                }
            } else if (result is Result.Error) {
                // Marking the end as reached keeps the footer out of every later recount, so the
                // removal below stays consistent with the row layout.
                viewModel.imageSearchEndReached = true
                listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                val message = getErrorMessage(result.exception)
                val snack = Snackbar.make(binding.rootCoordinator, message, Snackbar.LENGTH_INDEFINITE)
                // Left-aligns the snackbar's message text.
                snack.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                snack
                    .setAction(R.string.action_retry) {
                        restartPager()
                    }
                    .show()
                this.snack = snack
            }
        }
        // Drives the whole-screen state for the initial load. Loading shows only the progress
        // view, and success shows the list and composer, then recounts all rows.
        viewModel.notificationData.observe(viewLifecycleOwner) { result ->
            if (result == Result.Loading) {
                binding.progress.visibility = View.VISIBLE
                binding.errorView.visibility = View.GONE
                binding.socialInput.visibility = View.GONE
                binding.recycler.visibility = View.GONE
            } else if (result is Result.Success) {
                binding.progress.visibility = View.GONE
                binding.errorView.visibility = View.GONE
                binding.socialInput.visibility = View.VISIBLE
                binding.recycler.visibility = View.VISIBLE
                listAdapter!!.notifyDataSetChanged()
                // An empty state replaces the list only when there are no replies and no
                // notification parent to show.
                if (viewModel.searchResult.isEmpty() && viewModel.notificationParentComment == null) {
                    binding.recycler.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    binding.errorView.showEmpty(
                        R.string.comments_empty
                    )
                }
            } else if (result is Result.Error) {
                // An error replaces the screen only if nothing has loaded yet, and the message
                // depends on whether the device is online.
                if (viewModel.searchResult.isEmpty()) {
                    binding.recycler.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                    binding.socialInput.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    if (!requireActivity().isConnectedToNetwork()) {
                        binding.errorView.showNetworkError()
                    } else {
                        binding.errorView.showUnknownError()
                    }
                }
            }
        }
        viewModel.addAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Error) {
                onCommentAddedOrUpdatedError(it.exception)
            } else if (it is Result.Success) {
                // After a successful send, the composer is reset through onComplete.
                binding.socialInput.onComplete()
                // Read before notifyItemInserted recomputes rows, so the old end row is where the
                // new reply lands, one past the previous last comment.
                // With no replies yet, the first reply goes right after the parent rows.
                val position = if (!viewModel.fromNotification) {
                    if (listAdapter!!.commentsEndRow >= 0) listAdapter!!.commentsEndRow else listAdapter!!.parentCommentRow + 1
                } else {
                    // Example in notification mode: with header row 0, parent row 1 and no
                    // replies, rowCount is 2, so the new reply is inserted at row 2.
                    if (listAdapter!!.notificationReplyEndRow >= 0) listAdapter!!.notificationReplyEndRow else listAdapter!!.rowCount
                }
                // Clears the picked media so the next reply starts with no attachment.
                photoSelectionViewModel.clearAllSelection()

                listAdapter!!.notifyItemInserted(position)
                layoutManager.scrollToPosition(position)
            }
        })
        // result.data is the removed comment's index within searchResult. In normal mode, index 2
        // with commentsStartRow 1 removes row 3; the start row is read before the notify call
        // recounts.
        viewModel.deleteAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Error) {
                dismissLoadingDialog()
                // Only an HTTP error body is read. Any failure after that point, including a
                // non-HTTP error whose null body makes the !! throw, or a missing "message" field,
                // falls back to the generic request error toast.
                val str = when (val ex = it.exception) {
                    is HttpException -> ex.response()?.errorBody()?.string()
                    else -> null
                }
                try {
                    val json = gson.fromJson<JsonObject>(str!!)
                    activity?.toast(json["message"].string, Toast.LENGTH_LONG)
                } catch (e: Exception) {
                    activity?.toast(R.string.text_request_error)
                }
            } else if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                val data = it.data
                val position = if (!viewModel.fromNotification) listAdapter!!.commentsStartRow + data else listAdapter!!.notificationReplyStartRow + data
                listAdapter?.notifyItemRemoved(position)
            }
        })
        // Hiding a comment follows the same loading, error and row removal steps as deleting one.
        viewModel.hideAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Error) {
                dismissLoadingDialog()
                val str = when (val ex = it.exception) {
                    is HttpException -> ex.response()?.errorBody()?.string()
                    else -> null
                }
                try {
                    val json = gson.fromJson<JsonObject>(str!!)
                    activity?.toast(json["message"].string, Toast.LENGTH_LONG)
                } catch (e: Exception) {
                    activity?.toast(R.string.text_request_error)
                }
            } else if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                val data = it.data
                val position = if (!viewModel.fromNotification) listAdapter!!.commentsStartRow + data else listAdapter!!.notificationReplyStartRow + data
                listAdapter?.notifyItemRemoved(position)
            }
        })
        // A report changes no rows; it only shows a loading dialog and then a confirmation toast
        // or the backend's error message.
        viewModel.reportAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                activity?.toast(R.string.report_sent)
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                val message = it.exception.getBackendErrorMessageIfAvailable(gson)
                activity?.toast(message)
            }
        })
        // result.data pairs the updated model with its index in searchResult, and the row is that
        // index plus the current start row.
        viewModel.updateAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) {
                val (model, position) = it.data

                binding.socialInput.onComplete()
                binding.socialInput.hideKeyboard()
                // Clears the comment being edited, so the composer's edit target is released.
                viewModel.activeComment = null

                val finalPosition = if (!viewModel.fromNotification) listAdapter!!.commentsStartRow + position else listAdapter!!.notificationReplyStartRow + position
                val cell = getCellForIndex(finalPosition)
                if (cell != null) {
                    cell.setCommentContent(model)
                } else {
                    // If the row is not laid out yet, one more lookup runs after 100ms. If the row
                    // is still missing then, no cell is updated here.
                    AndroidUtilities.runOnUIThread(Runnable {
                        val finalCell = getCellForIndex(finalPosition)
                        finalCell?.setCommentContent(model)
                    }, 100)
                }
            } else if (it is Result.Error) {
                onCommentAddedOrUpdatedError(it.exception)
            }
        })
        // A successful reaction needs no UI change here, and errors get the same JSON message
        // parsing as deletes.
        viewModel.reactionAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Success) {
                // ignore
            } else if (it is Result.Error) {
                val str = when (val ex = it.exception) {
                    is HttpException -> ex.response()?.errorBody()?.string()
                    else -> null
                }
                try {
                    val json = gson.fromJson<JsonObject>(str!!)
                    activity?.toast(json["message"].string, Toast.LENGTH_LONG)
                } catch (e: Exception) {
                    activity?.toast(R.string.text_request_error)
                }
            }
        })
        // The success pair is passed as the two arguments of the collection viewer sheet.
        viewModel.openStickerCollectionAction.observe(viewLifecycleOwner, EventObserver {
            if (it is Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                StickerCollectionViewerBottomSheet(requireContext(), it.data.first, it.data.second).show()
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                val str = it.exception.getBackendErrorMessageIfAvailable(gson)
                activity?.toast(str)
            }
        })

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

            // On API 33 and later, both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are required. On
            // API 23 to 32, READ_EXTERNAL_STORAGE is required, and below API 23 permissions are
            // granted at install.
            override fun didPressPickPhoto() {
                val activity = activity ?: return
                val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                            activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                    } else {
                        activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    }
                } else {
                    true
                }
                if (!hasPermission) {
                    val args = mutableListOf<String>()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        args.add(Manifest.permission.READ_MEDIA_IMAGES)
                        args.add(Manifest.permission.READ_MEDIA_VIDEO)
                    } else {
                        args.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    }
                    // When a permission is missing, it is requested with request code 400 and the
                    // picker is not opened on this press.
                    requestPermissions(args.toTypedArray(), 400)
                    return
                }
                photoSelectionViewModel.copieSelectedPhotoToTemp()
                MediaController.loadGalleryPhotosAlbums(0, false)
                // The sheet gets this fragment as its PickImage target, so the chosen photo comes
                // back through setImageFromPickerImage.
                PhotoSelectionSheet(
                    PhotoSelectionSheet.Modes.FROM_REPLIES,
                    requireContext(),
                    this@ReplyPostFragment,
                    photoSelectionViewModel
                ).show()
            }

            override fun didPressPickEpsThumbnail() {}

            override fun didPressSendStars() {}

            override fun didPressPickGif() {
                val intent = Intent(requireActivity(), PickGifActivity::class.java)
                // Request code 334455 is the only one that onActivityResult handles.
                startActivityForResult(intent, 334455)
            }

            override fun didPressPickStickers() {
                // The sheet reports back through setStickerFromPickerSticker and reads the
                // selected sticker from the shared view model.
                val dialog = StickerBottomSheet()
                dialog.delegate = this@ReplyPostFragment
                dialog.photoSelectionViewModel = photoSelectionViewModel
                dialog.show(childFragmentManager, "StickerBottomSheet")
            }
        }
        // On recreation, the saved scroll position is restored. On a first creation, the adapter
        // just computes its rows.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        } else {
            listAdapter?.notifyDataSetChanged()
        }

        // With the "mention" argument set, the composer enters reply mode for the parent, and
        // 201ms later a mention of the owner's handle is appended.
        if (arguments?.getBoolean("mention", false) == true) {
            viewModel.parentComment?.let {
                binding.socialInput.enterReplyMode(it)
                AndroidUtilities.runOnUIThread({
                    // indexOf gives -1 when the parent is not in searchResult, and that value goes
                    // into the url. The name is the comment owner's handle.
                    val position = viewModel.searchResult.indexOf(it)
                    val user = it.owner
                    val str = "${user.user_handle} "
                    val myToFormat = SpannableString(str)
                    // INCLUSIVE_EXCLUSIVE makes text typed at the start of the span join it. The
                    // trailing space inside the span is allowed for by trimEnd in addComment.
                    myToFormat.setSpan(URLSpanUserMention("{{users.$position.${user.user_handle}}}"), 0, myToFormat.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    binding.socialInput.box.append(myToFormat)
                }, 201)
            }
        }
    }

    /**
     * Clears the suggestions so old results do not appear when the panel is opened again, and
     * restores the divider.
     */
    private fun hideSearchSuggestionPanal() {
        searchSuggestionAdapter?.clear()
        searchSuggestionAdapter?.notifyDataSetChanged()
        binding.divider.visibility = View.VISIBLE
        binding.suggestContainer.visibility = View.GONE
    }

    /**
     * Resets paging state and reloads from the start. The end flag is set to true so the recount
     * during reload adds no footer row, and the notification branch also drops the parent and
     * reloads it through getNotificationComment.
     */
    private fun restartPager() {
        if (!viewModel.fromNotification) {
            viewModel.searchResult.clear()
            viewModel.addedComments.clear()
            viewModel.imageSearchEndReached = true
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            binding.progress.visibility = View.VISIBLE
            listAdapter?.notifyDataSetChanged()
            viewModel.getComments()
        } else {
            viewModel.searchResult.clear()
            viewModel.addedComments.clear()
            viewModel.notificationParentComment = null
            viewModel.imageSearchEndReached = true
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            binding.progress.visibility = View.VISIBLE
            listAdapter?.notifyDataSetChanged()
            viewModel.getNotificationComment()
        }
    }

    /**
     * The message is chosen only from connectivity: offline gives the connection error, otherwise
     * the generic request error.
     */
    private fun getErrorMessage(e: Throwable): String {
        val m = if (!requireActivity().isConnectedToNetwork()) R.string.error_connection_error else R.string.text_request_error
        return binding.root.context.getString(m)
    }

    /**
     * Returns a cell only for a row that is currently laid out; an off-screen or unbound position
     * gives null.
     */
    fun getCellForIndex(position: Int): CommentCell? {
        val itemView = binding.recycler.findViewHolderForPosition(position)?.itemView
        return if (itemView != null && itemView is CommentCell) itemView else null
    }

    /**
     * Dismisses any existing dialog first, so repeated Loading results never stack dialogs.
     */
    private fun showLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * Puts the composer in edit mode for the given comment. The next send then goes through the
     * isEditMode branch of addComment and viewModel.updateComment.
     */
    fun updateComment(model: PostCommentModel) {
        binding.socialInput.enterEditMode(model)
        viewModel.activeComment = model
    }

    /**
     * Replaces the typed query, resultLength characters from resultStartPosition, with "name "
     * carrying a span whose url is {{prefix.id.name}}. The prefix is animes, characters or manga.
     * Any exception, such as a stale index or a failed cast, is logged and leaves the panel open.
     */
    private fun onSuggestionClicked(tag: Int) {
        try {
            searchSuggestionAdapter?.apply {
                val type = searchType
                val start = viewModel.resultStartPosition
                val len = viewModel.resultLength

                when (type) {
                    CreatePostActivity.SearchType.ANIME -> {
                        val anime = animes[tag] as Series
                        val name = anime.anime_name
                        val id = anime.anime_id
                        val str = "$name "
                        val myToFormat = SpannableString(str)
                        myToFormat.setSpan(URLSpanUserMention("{{animes.$id.$name}}"), 0, myToFormat.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.socialInput.box.replaceWithText(start, len, myToFormat)
                    }

                    CreatePostActivity.SearchType.CHARACTER -> {
                        val character = characters[tag] as Character
                        val name = character.character_name
                        val id = character.character_id
                        val str = "$name "
                        val myToFormat = SpannableString(str)
                        myToFormat.setSpan(URLSpanUserMention("{{characters.$id.$name}}"), 0, myToFormat.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.socialInput.box.replaceWithText(start, len, myToFormat)
                    }

                    CreatePostActivity.SearchType.MANGA -> {
                        val manga = mangas[tag] as MangaPagingItem
                        val name = manga.manga_name
                        val id = manga.manga_id
                        val str = "$name "
                        val myToFormat = SpannableString(str)
                        myToFormat.setSpan(URLSpanUserMention("{{manga.$id.$name}}"), 0, myToFormat.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.socialInput.box.replaceWithText(start, len, myToFormat)
                    }

                    else -> {}
                }
                hideSearchSuggestionPanal()
            }
        } catch (e: Exception) {
            logcat(LogPriority.DEBUG) { e.asLog() }
        }
    }

    /**
     * Converts the displayed text back to the token form the backend receives, where each
     * surviving mention span's visible name is swapped for its url text. It then sends the result
     * through the call that matches the composer's mode.
     */
    private fun addComment() {
        val oldText = StringBuilder(binding.socialInput.text)
        val str = binding.socialInput.box.text as Spannable
        val toRemove = binding.socialInput.box.editableText?.getSpans(0, oldText.length, CharacterStyle::class.java)

        var parentID = ""
        // number of user mentions seen so far, other mentions are shifted back by it
        var userMentions = 0

        val pos = mutableListOf<CreatePostEntity>()

        // getSpans with CharacterStyle returns every styled span, and only URLSpanUserMention
        // spans are processed.
        if (toRemove != null && toRemove.isNotEmpty()) {
            toRemove.forEach {
                if (it is URLSpanUserMention) {
                    val url = it.url
                    val trim = url.trim('{', '}')
                    // limit = 3 keeps dots inside the name. For example, {{animes.7.A.B}} splits
                    // into animes, 7 and A.B.
                    val split = trim.split(".", limit = 3)

                    val prefix = split[0]
                    val id = split[1]
                    val name = split[2]

                    val start = str.getSpanStart(it)
                    val end = str.getSpanEnd(it)
                    val storedName = str.subSequence(start, end)
                    // A span is expanded only if its text, minus the trailing space, still equals
                    // the stored name. A mention the user has edited is therefore sent as plain
                    // text.
                    if (name == storedName.toString().trimEnd()) {
                        val len = name.length
                        if (prefix == "users") {
                            // parentID is set only when a user mention survives; otherwise it
                            // stays empty.
                            parentID = binding.socialInput.model?.comment?.comment_id?.toString() ?: ""
                            pos.add(CreatePostEntity(id, name, prefix, start - if (start == 0) 0 else 1, len, url))
                            userMentions++
                        } else {
                            pos.add(CreatePostEntity(id, name, prefix, start - userMentions, len, url))
                        }
                    }
                }
            }
        }

        // Replacements must run from left to right for the offset adjustment below to hold.
        pos.sortBy { it.start }

        // Each replacement lengthens the text by original.length minus name.length, so later
        // starts move by the total growth of all earlier entries. Example: Foo at 0 with url
        // {{animes.1.Foo}} (16 chars) grows the text by 13, so Bar at 8 moves to 21.
        for (i in 1 until pos.size) {
            val item = pos[i]

            var prevSum = 0
            pos.subList(0, i).forEach {
                prevSum += it.original.length - it.name.length
            }

            item.start += prevSum
        }

        val obj = SpannableStringBuilder(oldText)
        pos.forEach {
            // Only the name's length is replaced, so the space after a mention stays in the sent
            // text.
            obj.replace(it.start, it.start + it.length, it.original)
        }

        oldText.clear()
        oldText.append(obj)

        val res = oldText.toString()

        val isSpoiler = binding.socialInput.isSpoiler.toYesNo()
        // Modes are checked in order: edit, then image, then GIF, then sticker, then plain text.
        // Edit mode changes the active comment's text and spoiler flag in place before sending,
        // and sends nothing if no comment is active.
        if (binding.socialInput.isEditMode) {
            viewModel.activeComment?.comment?.let {
                it.comment_text = oldText.toString()
                it.comment_is_spoiler = isSpoiler
                viewModel.updateComment(viewModel.activeComment!!)
            }
        } else if (binding.socialInput.isImageMode) {
            val photoEntry = binding.socialInput.selectedPhoto
            if (photoEntry != null) {
                // The image upload runs in the view's lifecycle scope and starts only once the
                // view is resumed.
                viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                    addCommentWithImage(photoEntry, res, isSpoiler, Ref.ObjectRef<String>().apply { element = parentID })
                }
            }
        } else if (binding.socialInput.isGifMode) {
            // With no GIF or sticker selected, the send is dropped without any feedback.
            val gif = binding.socialInput.selectedGif ?: return
            viewModel.addCommentGif(res, isSpoiler, parentID, gif)
        } else if (binding.socialInput.isStickerMode) {
            val sticker = binding.socialInput.selectedSticker ?: return
            viewModel.addCommentSticker(res, isSpoiler, parentID, sticker)
        } else {
            viewModel.addComment(res, isSpoiler, parentID)
        }
    }

    /**
     * Only an OK result for the GIF request is handled. The GIF is stored in the shared view
     * model, and all three pick buttons are hidden so a reply carries one attachment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        data ?: return
        if (requestCode == 334455) {
            val item = data.getParcelableExtra<GifItem>("data") ?: return
            photoSelectionViewModel.selectedGifItem = item
            binding.socialInput.pickPhoto.visibility = View.GONE
            binding.socialInput.pickGif.visibility = View.GONE
            binding.socialInput.pickStickers.visibility = View.GONE
            binding.socialInput.enterGifMode(item)
        }
    }

    override fun setImageFromPickerImage(disablePhotoSelection: Boolean) {
        binding.socialInput.pickPhoto.visibility = View.GONE
        binding.socialInput.pickGif.visibility = View.GONE
        binding.socialInput.pickStickers.visibility = View.GONE
        // Uses the first photo in selection order, and the composer enters image mode only when
        // that entry is a PhotoEntry.
        val photoEntry = photoSelectionViewModel.selectedPhotos[photoSelectionViewModel.selectedPhotosOrder[0]]
        if (photoEntry is MediaController.PhotoEntry) {
            binding.socialInput.enterImageMode(photoEntry)
        }
    }

    /**
     * Returns before changing any buttons if no sticker was chosen, and otherwise records the
     * sticker in the history after showing it.
     */
    override fun setStickerFromPickerSticker() {
        val sticker = photoSelectionViewModel.selectedStickerItem ?: return
        binding.socialInput.pickPhoto.visibility = View.GONE
        binding.socialInput.pickGif.visibility = View.GONE
        binding.socialInput.pickStickers.visibility = View.GONE
        binding.socialInput.enterStickerMode(sticker)
        viewModel.addStickerToHistory(sticker)
    }

    /**
     * Maps adapter positions to rows. Normal mode shows the parent, the replies and an optional
     * loading footer; notification mode shows a header, the notified parent and its replies.
     */
    inner class ListAdapter(val context: Context, val delegate: CommentAdapterDelegate)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0

        /**
         * -5 marks a row that is absent. It never equals a real position, which is always 0 or
         * more, and ranges from -5 until -5 are empty.
         */
        var notificationHeaderRow = -5

        var notificationParentCommentRow = -5

        var notificationReplyStartRow = -5

        var notificationReplyEndRow = -5

        var parentCommentRow = -5

        var commentsStartRow = -5

        var commentsEndRow = -5

        var loadingDownRow = -5

        init {
            // Comment rows use their comment_id. Every other row returns 1, and each mode's layout
            // has at most one such row: the footer in normal mode and the header in notification
            // mode.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = rowCount

        override fun getItemId(position: Int): Long {
            if (!viewModel.fromNotification) {
                if (position in commentsStartRow until commentsEndRow) {
                    return viewModel.searchResult[position - commentsStartRow].comment.comment_id
                }
                if (position == parentCommentRow) {
                    return viewModel.parentComment!!.comment.comment_id
                }
            } else {
                if (position in notificationReplyStartRow until notificationReplyEndRow) {
                    return viewModel.searchResult[position - notificationReplyStartRow].comment.comment_id
                }
                if (position == notificationParentCommentRow) {
                    return viewModel.notificationParentComment!!.comment.comment_id
                }
            }
            return 1
        }

        /**
         * Type 0 is a parent comment and 1 is a reply. Any other row is the header (3) in
         * notification mode or the loading footer (2) otherwise.
         */
        override fun getItemViewType(position: Int): Int = when {
            (
                position == parentCommentRow || // parent comment in reply mode
                    position == notificationParentCommentRow // parent comment in notification mode
                ) -> 0

            (
                position in commentsStartRow until commentsEndRow || // list of comments in normal mode
                    position in notificationReplyStartRow until notificationReplyEndRow // list of comments in notification mode
                ) -> 1

            else -> {
                if (viewModel.fromNotification)
                    3 // notification notice
                else
                    2 // loading footer
            }
        }

        /**
         * Every notify override recounts the rows before delegating. Callers must therefore change
         * viewModel.searchResult first and read any old row index before the call.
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

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when {
                position in commentsStartRow until commentsEndRow -> {
                    val cell = holder.itemView as CommentCell
                    cell.menu.visibility = View.VISIBLE
                    cell.tag = position
                    val model = viewModel.searchResult[position - commentsStartRow]
                    // The second argument is false only for the last loaded reply once no more
                    // pages remain. Example: with 5 results and the end reached, the reply at
                    // offset 4 gives 5 == 4 + 1, so false is passed.
                    cell.onSetValues(model, !viewModel.imageSearchEndReached || viewModel.searchResult.size != position - commentsStartRow + 1)
                }

                position == parentCommentRow -> {
                    val cell = holder.itemView as CommentCell
                    cell.menu.visibility = View.GONE
                    cell.tag = position
                    val model = viewModel.parentComment!!
                    // A missing userPostId is passed as -1.
                    cell.userPostId = viewModel.userPostId ?: -1L
                    cell.onSetValues(model, true)
                }

                // Forces the footer to full width when it is bound.
                position == loadingDownRow -> {
                    val layoutParams = holder.itemView.layoutParams
                    if (layoutParams != null) {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        holder.itemView.layoutParams = layoutParams
                    }
                }

                position == notificationHeaderRow -> {
                    val cell = holder.itemView as GraySectionCell
                    cell.setText(viewModel.fromNotificationReferenceText!!)
                }

                position == notificationParentCommentRow -> {
                    val cell = holder.itemView as CommentCell
                    cell.tag = position
                    val model = viewModel.notificationParentComment!!
                    cell.onSetValues(model, true)
                }

                position in notificationReplyStartRow until notificationReplyEndRow -> {
                    val cell = holder.itemView as CommentCell
                    cell.tag = position
                    val model = viewModel.searchResult[position - notificationReplyStartRow]
                    cell.onSetValues(model, true)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> {
                    val cell = CommentCell(
                        context,
                        CommentCell.Type.COMMENT,
                        CommentCell.Mode.FROM_REPLIES,
                        when {
                            // commentType maps to the cell's last argument: "characters" gives 2,
                            // "post" gives 1 and any other value gives 0.
                            viewModel.commentType == "characters" -> 2
                            viewModel.commentType == "post" -> 1
                            else -> 0
                        }
                    )
                    cell.delegate = delegate
                    cell
                }

                1 -> {
                    val cell = CommentCell(
                        context,
                        CommentCell.Type.REPLY,
                        CommentCell.Mode.FROM_REPLIES,
                        when {
                            viewModel.commentType == "characters" -> 2
                            viewModel.commentType == "post" -> 1
                            else -> 0
                        }
                    )
                    cell.delegate = delegate
                    cell
                }

                2 -> {
                    val cell = LoadingFooterCell(context)
                    cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    cell
                }

                3 -> {
                    val cell = GraySectionCell(context)
                    cell.textView.setTextColor(context.getColorFromAttr(R.attr.colorSecondary))
                    // Tapping the notification header opens the content the notification refers
                    // to.
                    cell.setOnClickListener {
                        onHeaderClick()
                    }
                    cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    cell
                }

                else -> throw IllegalStateException("not supported viewType")
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * The screen opened depends on commentType, and unknown types do nothing. For posts, the
         * notified comment id is passed only when the parent id is "" or "-1".
         */
        private fun onHeaderClick() {
            if (viewModel.commentType == "post") {
                if (viewModel.fromNotificationCommentParentId != "" && viewModel.fromNotificationCommentParentId != "-1") {
                    startActivity(PostDetailsActivity.intentFullLoad(context, viewModel.fromNotificationReferenceId!!, null))
                } else {
                    startActivity(PostDetailsActivity.intentFullLoad(context, viewModel.fromNotificationReferenceId!!, viewModel.fromNotificationCommentId))
                }
            } else if (viewModel.commentType == "episodes") {
                startActivity(EpisodeDetailsActivity.newIntent(context, 0L, viewModel.fromNotificationReferenceId!!, viewModel.fromNotificationReferenceText ?: "", "No", viewModel.fromNotificationCommentId!!))
            } else if (viewModel.commentType == "characters") {
                startActivity(CharacterDetailsActivity.newIntent(context, viewModel.fromNotificationReferenceId!!, ""))
            } else if (viewModel.commentType == "news") {
                startActivity(NewsDetailsActivity.newIntent(context, viewModel.fromNotificationReferenceId!!))
            }
        }

        /**
         * Rebuilds all row indices from scratch. Example in normal mode: 3 replies with more pages
         * give parent 0, replies 1 to 3 (start 1, end 4) and footer 4, for 5 rows. With no
         * replies, a footer is added only if the parent reports replies and the end is not
         * reached. Each branch sets only its own mode's fields.
         */
        fun updateRowsInternal() {
            rowCount = 0
            val list = viewModel.searchResult
            if (!viewModel.fromNotification) {
                parentCommentRow = rowCount++
                if (list.isNotEmpty()) {
                    commentsStartRow = rowCount
                    rowCount += list.size
                    commentsEndRow = rowCount

                    loadingDownRow = if (!viewModel.imageSearchEndReached) rowCount++ else -5
                } else {
                    loadingDownRow = if (!viewModel.imageSearchEndReached) {
                        if (viewModel.parentComment!!.comment.comment_replies_count > 0) rowCount++ else -5
                    } else {
                        -5
                    }
                    commentsStartRow = -5
                    commentsEndRow = -5
                }
            } else {
                if (viewModel.notificationParentComment != null) {
                    // Header and parent are added together, so notification mode with a parent and
                    // 2 replies gives header 0, parent 1, replies 2 to 3 and rowCount 4.
                    notificationHeaderRow = rowCount++
                    notificationParentCommentRow = rowCount++
                } else {
                    notificationHeaderRow = -5
                    notificationParentCommentRow = -5
                }
                if (list.isNotEmpty()) {
                    notificationReplyStartRow = rowCount
                    rowCount += list.size
                    notificationReplyEndRow = rowCount
                } else {
                    notificationReplyStartRow = -5
                    notificationReplyEndRow = -5
                }
            }
        }
    }

    /**
     * Shared by the add and update observers. It logs the error, puts the composer into its error
     * state, and shows the backend's JSON "message" field or the generic request error when that
     * field cannot be read.
     */
    fun onCommentAddedOrUpdatedError(exception: Exception) {
        logcat(LogPriority.ERROR) { exception.asLog() }
        binding.socialInput.onError()
        val str = when (exception) {
            is HttpException -> exception.response()?.errorBody()?.string()
            else -> null
        }
        try {
            val json = gson.fromJson<JsonObject>(str!!)
            activity?.toast(json["message"].string, Toast.LENGTH_LONG)
        } catch (e: Exception) {
            activity?.toast(R.string.text_request_error)
        }
    }
}
