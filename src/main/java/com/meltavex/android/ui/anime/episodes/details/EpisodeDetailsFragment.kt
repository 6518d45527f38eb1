package com.meltavex.android.ui.anime.episodes.details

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

    val viewModel: EpisodeDetailsViewModel by viewModels()

    internal val binding: EpisodeDetailsFragmentBinding by viewBinding(
        EpisodeDetailsFragmentBinding::bind)

    private val imageUtil: ImageCompressUtil by lazy {
        ImageCompressUtil()
    }

    internal val prefs: PreferenceHelper by lazy {
        // The preferences need an attached context, so the first access must come after attach.
        PreferenceHelper(requireContext())
    }

    // Remote app configuration stored as JSON in preferences
    private val appConfig: NewAppConfig? by lazy {
        // Parsed once per fragment instance. Later preference changes are not seen until the
        // fragment is recreated.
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
        // A picked gallery entry wins over the uri. When both are null, nothing is sent.
        if (entry != null) {
            // The coroutine is cancelled when the fragment is destroyed, so a comment still
            // compressing or classifying then is never sent.
            lifecycleScope.launch {
                // The gallery path is turned into a file uri so both branches compress through the
                // same uri-based call.
                val file = imageUtil.compressImage(requireContext(), File(entry.path).toUri())
                // A null config counts as detection off, so the image is sent without an NSFW
                // flag.
                if (appConfig?.isNsfwDetectionEnabled() != true) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                // If the compressed file can't be decoded, classification is skipped rather than
                // blocking the comment.
                val bitmap = file.getImageBitmap(requireContext())
                if (bitmap == null) {
                    viewModel.addCommentImage(commentText, spoiler, file)
                    return@launch
                }
                // Both callbacks send the same comment. Only a classification result adds the
                // flag, and the second callback sends it unflagged.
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
     * Each access builds a new delegate object, so identity checks against an earlier one fail.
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

    /**
     * ObserverOne, ObserverTwo and ObserverThree just forward each value to the given function.
     */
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
