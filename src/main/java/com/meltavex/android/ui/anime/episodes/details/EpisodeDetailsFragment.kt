/*
 * Shows one episode's rating, feelings and comment thread in a list, and lets the user add, edit,
 * or send comments with an attached image. The view model holds all data. LiveData observers set
 * up in onViewCreated redraw the list through ListAdapter, which recomputes its row layout from
 * the view model each time it is counted. Sending flows from the SocialInputText delegate into the
 * view model, or into addComment when an image is attached. addComment compresses the image and
 * may run NSFW classification before the upload. A screen cap chosen in ScreenCapsActivity returns
 * through onActivityResult and puts the input into image mode, so the next send carries it.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.anime.episodes.details.caps.ScreenCapsActivity
import com.meltavex.android.ui.comment.CommentCell
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.SocialInputText
import uy.kohesive.injekt.injectLazy
import android.net.Uri
import android.view.View
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.meltavex.android.R
import com.meltavex.android.data.MediaController
import com.meltavex.android.data.firebase.FirebaseML
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.EpisodeDetailsFragmentBinding
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isNsfwDetectionEnabled
import com.meltavex.android.util.ImageCompressUtil
import com.meltavex.android.util.storage.getImageBitmap
import com.meltavex.android.widget.RecyclerListView
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EpisodeDetailsFragment : Fragment(R.layout.episode_details_fragment) {

    companion object {
        /**
         * Ties the launch at didPressPickEpsThumbnail to the check in onActivityResult. Results
         * with any other code are ignored.
         */
        const val SCREEN_CAPS_REQUEST_CODE = 4411
    }

    val viewModel: EpisodeDetailsViewModel by viewModels { EpisodeDetailsViewModel.ViewModelFactory(this) }

    val gson: Gson by injectLazy()
    val user: ProfileData by lazy { prefs.profileUser().get() }
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Nullable because onDestroyView clears it. Every observer calls it with ?., so an event that
     * arrives after the view is gone redraws nothing.
     */
    var listAdapter: ListAdapter? = null
    var searchSuggestionAdapter: CreatePostActivity.SearchSuggestionAdapter? = null
    var currentAnimation: AnimatorSet? = null

    internal val binding: EpisodeDetailsFragmentBinding by viewBinding(
        EpisodeDetailsFragmentBinding::bind)

    private val imageUtil: ImageCompressUtil by lazy {
        ImageCompressUtil()
    }

    internal val prefs: PreferenceHelper by lazy {
        PreferenceHelper(requireContext())
    }

    // Remote app configuration stored as JSON in preferences
    private val appConfig: NewAppConfig? by lazy {
        // Parsed once, on first access, and cached for this fragment's lifetime. A null result is
        // treated as detection disabled by the != true checks in addComment.
        Gson().fromJson<NewAppConfig>(prefs.appConfigeration, object : TypeToken<NewAppConfig>() {}.type)
    }

    /**
     * Compresses the picked image and sends it with the comment. When NSFW detection is enabled,
     * the image is classified first and the result is passed along with it.
     */
    fun addComment(
        entry: MediaController.PhotoEntry?,
        uri: Uri?,
        commentText: String,
        spoiler: String
    ) {
        // A picked photo entry takes precedence over a Uri. If both are null, nothing is sent and
        // the input is not reset.
        if (entry != null) {
            lifecycleScope.launch {
                // Compression runs in lifecycleScope, so it is cancelled along with the fragment's
                // lifecycle and nothing is sent in that case.
                val file = imageUtil.compressImage(requireContext(), File(entry.path).toUri())
                // != true sends the image unclassified both when the config is missing and when
                // detection is off.
                if (appConfig?.isNsfwDetectionEnabled() != true) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                // If the compressed file cannot be decoded into a bitmap, the image is still sent,
                // just without an NSFW flag.
                val bitmap = file.getImageBitmap(requireContext())
                if (bitmap == null) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                // Either outcome sends the comment. A classification passes isNsfw along, while
                // the failure callback sends the same file without the flag.
                FirebaseML.classify(
                    appConfig!!,
                    prefs,
                    listOf(bitmap),
                    appConfig!!.nsfwModelName,
                    { isNsfw -> viewModel.addCommentImage(commentText, spoiler, file, isNsfw) },
                    { viewModel.addCommentImage(commentText, spoiler, file) }
                )
            }
        } else if (uri != null) {
            // Same steps as the photo-entry branch, but the image comes from the Uri, which the
            // Send button passes while the input is in episode image mode.
            lifecycleScope.launch {
                val file = imageUtil.compressImage(requireContext(), uri)
                if (appConfig?.isNsfwDetectionEnabled() != true) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                val bitmap = file.getImageBitmap(requireContext())
                if (bitmap == null) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                FirebaseML.classify(
                    appConfig!!,
                    prefs,
                    listOf(bitmap),
                    appConfig!!.nsfwModelName,
                    { isNsfw -> viewModel.addCommentImage(commentText, spoiler, file, isNsfw) },
                    { viewModel.addCommentImage(commentText, spoiler, file) }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = NonPredictiveLayoutManager(requireContext())
        listAdapter = ListAdapter(requireContext())
        binding.recycler.layoutManager = layoutManager
        binding.recycler.adapter = listAdapter
        binding.recycler.addOnScrollListener(ListScrollListener(this))
        binding.errorView.binding.btnTryAgain.setOnClickListener(OnRetryClickListener(this))
        binding.suggestContainer.visibility = View.GONE
        // Comments are allowed only when the view model's flag is exactly the string "Yes"; any
        // other value hides the input.
        binding.socialInput.visibility = if (viewModel.allowComment == "Yes") View.VISIBLE else View.GONE
        binding.socialInput.delegate = object : SocialInputText.SocialInputDelegate {
            override fun onSendButtonPressed() {
                val text = binding.socialInput.text
                // Spoiler state is sent as the strings "Yes" or "No", the same convention
                // allowComment uses.
                val spoiler = if (binding.socialInput.isSpoiler) "Yes" else "No"
                // A non-null active comment means the input is editing an existing comment, so
                // Send updates that comment instead of posting a new one.
                val editing = viewModel.getActiveComment()
                // Image mode applies only to new comments. While editing, a selected image is not
                // sent.
                if (editing == null && binding.socialInput.isEoisodeImageMode) return addComment(null, binding.socialInput.selectedImageUri, text, spoiler)
                if (editing == null) return viewModel.addComment(text, spoiler)
                // The text and spoiler flag are written into the existing model before
                // updateComment is called.
                editing.comment.comment_text = text
                editing.comment.comment_is_spoiler = spoiler
                viewModel.updateComment(editing)
            }
            // Closing the top view leaves edit mode, so the next Send posts a new comment.
            override fun onCloseTopView() = viewModel.setActiveComment(null)
            override fun onDismissSelectedImage() = Unit
            override fun didPressPickPhoto() = Unit
            override fun didPressPickGif() = Unit
            override fun didPressPickStickers() = Unit
            // The view model's screen caps are serialized to JSON under "caps". The chosen image
            // comes back through onActivityResult.
            override fun didPressPickEpsThumbnail() = startActivityForResult(
                Intent(requireContext(), ScreenCapsActivity::class.java).putExtra("caps", gson.toJson(viewModel.getScreenCaps())), SCREEN_CAPS_REQUEST_CODE)
        }

        // For Loading, Error and Success, exactly one of progress, error view and list is shown.
        // Any other result type hides all three.
        viewModel.episodeDetailsData.observe(viewLifecycleOwner) { result ->
            binding.progress.isVisible = result is Result.Loading
            binding.errorView.isVisible = result is Result.Error
            binding.recycler.isVisible = result is Result.Success
            when (result) {
                is Result.Success -> listAdapter?.notifyDataSetChanged()
                is Result.Error -> binding.errorView.showUnknownError()
                else -> Unit
            }
        }
        // Each emission re-enables the episode-thumbnail picker while screen caps exist. Loading
        // results do not redraw the list.
        viewModel.commentsData.observe(viewLifecycleOwner) { result ->
            if (viewModel.getScreenCaps().isNotEmpty()) binding.socialInput.enableEpsPick()
            if (result is Result.Success || result is Result.Error) listAdapter?.notifyDataSetChanged()
        }
        // Shared by add, update and delete. On success, the input is reset, edit mode ends and the
        // whole list is redrawn. EventObserver is used so each result is handled once.
        val commentResult = EventObserver<Result<*>> { result ->
            when (result) {
                is Result.Success -> {
                    binding.socialInput.onComplete()
                    viewModel.setActiveComment(null)
                    listAdapter?.notifyDataSetChanged()
                }
                is Result.Error -> activity?.toast(R.string.text_request_error)
                else -> Unit
            }
        }
        viewModel.addCommentAction.observe(viewLifecycleOwner, commentResult)
        viewModel.updateCommentAction.observe(viewLifecycleOwner, commentResult)
        viewModel.deleteCommentAction.observe(viewLifecycleOwner, commentResult)
        viewModel.hideEpisodeCapsAction.observe(viewLifecycleOwner, EventObserver { binding.socialInput.disableEpsPick() })
        viewModel.reportCommentAction.observe(viewLifecycleOwner, EventObserver { result ->
            if (result is Result.Error) activity?.toast(R.string.text_request_error)
        })
        // Row 0 is rebound from view model data whether the rating call succeeded or failed.
        viewModel.ratingAction.observe(viewLifecycleOwner, EventObserver { result ->
            if (result is Result.Error) activity?.toast(R.string.text_request_error)
            listAdapter?.notifyItemChanged(0)
        })
        // Only the first element of the returned data is passed to the rating cell. If that cell
        // is not on screen, ratingCell() is null and nothing updates.
        viewModel.addFeelingAction.observe(viewLifecycleOwner, EventObserver { result ->
            when (result) {
                is Result.Success -> ratingCell()?.updateFeelings(result.data.first)
                is Result.Error -> activity?.toast(R.string.text_request_error)
                else -> Unit
            }
        })
    }

    /** The screen cap picked on ScreenCapsActivity goes with the next comment. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes leave the input unchanged.
        if (requestCode != SCREEN_CAPS_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        // The Uri under "img_uri" puts the input into episode image mode. The next Send then
        // routes through addComment with this Uri.
        data?.getParcelableExtra<Uri>("img_uri")?.let { binding.socialInput.enterEpisodeImageMode(it) }
    }

    override fun onDestroyView() {
        // Cleared before super so observers that fire during or after view teardown find no
        // adapter.
        listAdapter = null
        super.onDestroyView()
    }

    /**
     * Returns null when row 0 is not laid out, or when row 0 is not the rating header, for example
     * when the episode item is missing.
     */
    private fun ratingCell() = binding.recycler.findViewHolderForAdapterPosition(0)?.itemView as? EpisodeRatingCell

    fun getCommentCellForIndex(index: Int): CommentCell? =
        binding.recycler.findViewHolderForAdapterPosition(index)?.itemView as? CommentCell

    /** Puts the comment in the input to be edited; sending then updates it. */
    fun updateComment(comment: PostCommentModel) {
        // The active comment is set before edit mode is entered, so a Send from the input already
        // sees it and updates it.
        viewModel.setActiveComment(comment)
        binding.socialInput.enterEditMode(comment)
    }

    /** Rows: the episode's rating and feelings, its comments, and a loading row while more come. */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * -5 marks an absent row. It can never equal an adapter position, so getItemViewType never
         * matches it.
         */
        var rowCount = 0
        var headerRow = -5
        var commentsStartRow = -5
        var commentsEndRow = -5
        var loadingDownRow = -5

        /**
         * Worked example: with an episode item, 3 results and the end not reached, headerRow is 0,
         * comments span 1 until 4, loadingDownRow is 4 and rowCount is 5. With no episode item and
         * the end reached, comments start at 0 and no loading row exists.
         */
        fun updateRowsInternal() {
            rowCount = 0
            headerRow = if (viewModel.getEpisodeItem() != null) rowCount++ else -5
            commentsStartRow = rowCount
            rowCount += viewModel.searchResult.size
            commentsEndRow = rowCount
            loadingDownRow = if (!viewModel.imageSearchEndReached) rowCount++ else -5
        }

        /**
         * Rows are recomputed on every count, so positions always follow the view model's current
         * list. Any notify call picks up the new layout.
         */
        override fun getItemCount(): Int {
            updateRowsInternal()
            return rowCount
        }

        /**
         * Positions outside the header and comment range fall to type 2, which is the loading
         * footer when one exists.
         */
        override fun getItemViewType(position: Int): Int = when (position) {
            headerRow -> 0
            in commentsStartRow until commentsEndRow -> 1
            else -> 2
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The holder is dispatched by its view class. The loading footer needs no binding.
            when (val view = holder.itemView) {
                is EpisodeRatingCell -> view.setData(viewModel.getEpisodeItem()!!, position)
                is CommentCell -> {
                    view.tag = position
                    // Converts the adapter position into a search-result index. The second
                    // argument is false only for the last comment in the list.
                    val index = position - commentsStartRow
                    view.onSetValues(viewModel.searchResult[index], index != viewModel.searchResult.size - 1)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                // ratingCellDelegate is a getter, so each rating cell created here gets its own
                // delegate object.
                0 -> EpisodeRatingCell(context).apply { delegate = ratingCellDelegate }
                1 -> CommentCell(context, CommentCell.Type.COMMENT, CommentCell.Mode.FROM_DETAILS).apply {
                    delegate = CommentDelegate(this@EpisodeDetailsFragment)
                }
                else -> LoadingFooterCell(context).apply { setOnClickListener(LoadDownClickListener(this@EpisodeDetailsFragment)) }
            }
            // Full width and content height, set here because the cells are created in code rather
            // than inflated from a parent.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * Takes a CharSequence and passes its string form to the view model.
     */
    fun applyCommentsSort(sort: CharSequence) {
        viewModel.applyCommentsSort(sort.toString())
    }

    private fun onListItemClick(position: Int) {
        viewModel.onListItemClick(position)
    }

    private class ItemClickListener(
        private val fragment: EpisodeDetailsFragment
    ) : RecyclerListView.OnItemClickListener {
        override fun onItemClick(v: View, position: Int) = fragment.onListItemClick(position)
    }

    /**
     * Each read builds a new delegate. Both callbacks only forward to the view model, whose
     * ratingAction and addFeelingAction observers handle the results.
     */
    private val ratingCellDelegate: EpisodeRatingCell.EpisodeRatingCellDelegate
        get() = object : EpisodeRatingCell.EpisodeRatingCellDelegate {
            override fun didPressFeelingButton(model: EmojiModel) {
                viewModel.setFeeling(model)
            }

            override fun onRatingChanged(newRating: Int) {
                viewModel.setRating(newRating)
            }
        }

    private class CommentSortCallback(
        private val fragment: EpisodeDetailsFragment
    ) : (CharSequence) -> Unit {
        override fun invoke(sort: CharSequence) {
            fragment.applyCommentsSort(sort)
        }
    }

    private class ObserverOne<T>(private val function: (value: T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    private class ObserverTwo<T>(private val function: (value: T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    private class ObserverThree<T>(private val function: (value: T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }
}
