/*
 * Holds the draft in a parcelable CreateRecommendation that survives recreation through saved
 * state. Tapping either cover opens SearchActivity on its anime or manga tab, chosen by the view
 * model's screen mode. The Series or MangaPagingItem it returns fills the main slot or the
 * recommended slot. The send button goes through onCreateClick, which asks for a missing title
 * first and otherwise submits. The view model's event then disables the button, finishes with
 * RESULT_OK, or re-enables the button and shows the error.
 */
package com.meltavex.android.ui.recommend.create

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.CreateRecommendationFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.media.Series
import com.meltavex.android.ui.search.SearchActivity
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import uy.kohesive.injekt.injectLazy

/**
 * Builds one recommendation: the title, the title recommended in its place (each picked from the
 * list screen in search mode, which hands the picked item back) and a comment.
 */
class CreateRecommendationFragment : Fragment(R.layout.create_recommendation_fragment) {

    /**
     * The factory is built with this fragment.
     */
    val viewModel: CreateRecommendationViewModel by viewModels {
        CreateRecommendationViewModel.ViewModelFactory(this)
    }
    /**
     * Used only to read a backend error message out of a failed request.
     */
    private val gson: Gson by injectLazy()

    private var _binding: CreateRecommendationFragmentBinding? = null
    /**
     * Valid only between onViewCreated and onDestroyView; outside that span the !! throws.
     */
    val binding get() = _binding!!

    /**
     * An id of 0 and empty strings mean that slot is not picked yet. onCreateClick checks the ids
     * against 0.
     */
    internal var model = CreateRecommendation(0, "", "", 0, "", "", "")

    /** Which of the two titles the list screen was opened for. */
    private var pickingRecommended = false

    private val pickSeries = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        @Suppress("DEPRECATION")
        val picked = result.data?.extras?.get(RESULT_KEY)
        // Any other type, or a missing extra, leaves the draft unchanged.
        val (id, name, cover) = when (picked) {
            is Series -> Triple(picked.anime_id, picked.anime_name, picked.anime_cover_image_url)
            is MangaPagingItem -> Triple(picked.manga_id, picked.manga_name, picked.manga_cover_url)
            else -> return@registerForActivityResult
        }
        // pickingRecommended was set by the pick call that opened this screen, and it is restored
        // from saved state if the fragment was recreated meanwhile.
        if (pickingRecommended) {
            model.recommendedId = id; model.recommendedName = name; model.recommendedCoverUrl = cover
        } else {
            model.id = id; model.name = name; model.coverUrl = cover
        }
        // The result can arrive while the view is destroyed. The model is still updated, and
        // onViewCreated shows it later.
        if (_binding != null) showModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = CreateRecommendationFragmentBinding.bind(view)
        // The restored draft replaces the empty one before anything is shown.
        savedInstanceState?.getParcelable<CreateRecommendation>(STATE_MODEL)?.let { model = it }
        savedInstanceState?.let { pickingRecommended = it.getBoolean(STATE_PICKING_RECOMMENDED, false) }

        binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        binding.toolbar.setTitle(R.string.label_recommendation)
        binding.seriesImage.setOnClickListener { pick(false) }
        binding.seriesImageRecommended.setOnClickListener { pick(true) }
        binding.recommendationComment.setOnClickListener { onCreateClick(this) }
        // Every edit is copied into the model at once, so saved state and submit always see the
        // current text.
        binding.commentEditText.doAfterTextChanged {
            model.comments = it?.toString() ?: ""
            binding.textCounter.text = model.comments.length.toString()
        }
        // Fills the views from the model, which may be a restored draft.
        showModel()

        viewModel.createRecommendationAction.observe(viewLifecycleOwner, EventObserver {
            // Loading disables the send button so it cannot be sent twice; only Error enables it
            // again.
            when (it) {
                is Result.Loading -> binding.recommendationComment.isEnabled = false
                is Result.Success -> {
                    // RESULT_OK tells the opener that a recommendation was stored. PagerFragment
                    // reloads its shown list on it.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
                is Result.Error -> {
                    binding.recommendationComment.isEnabled = true
                    activity?.toast(it.exception.getBackendErrorMessageIfAvailable(gson))
                }
            }
        })
    }

    private fun pick(recommended: Boolean) {
        pickingRecommended = recommended
        // Limits the search screen to the tab that matches this screen's kind.
        val tab = if (viewModel.screenMode == CreateRecommendationScreenMode.ANIME) "only_anime_tab" else "only_manga_tab"
        pickSeries.launch(Intent(requireContext(), SearchActivity::class.java).apply {
            putExtra(tab, true)
            putExtra("from_recommendation_creation", true)
            putExtra("arg_model_key", RESULT_KEY)
        })
    }

    private fun showModel() {
        // Skips setText when the field already holds the comment, so the text being typed and the
        // cursor are left alone.
        binding.commentEditText.takeIf { it.text.toString() != model.comments }?.setText(model.comments)
        binding.textCounter.text = model.comments.length.toString()
        binding.recommendationComment.text = getString(R.string.label_recommendation)
        // An empty URL becomes null, so Glide clears the image instead of loading an empty string.
        GlideApp.with(this).load(model.coverUrl.ifEmpty { null }).into(binding.seriesImage)
        GlideApp.with(this).load(model.recommendedCoverUrl.ifEmpty { null }).into(binding.seriesImageRecommended)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(STATE_MODEL, model)
        outState.putBoolean(STATE_PICKING_RECOMMENDED, pickingRecommended)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Dropped so the fragment does not keep the destroyed view's binding.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val STATE_MODEL = "create_recommendation"
        private const val STATE_PICKING_RECOMMENDED = "create_recommendation_picking_recommended"
        private const val RESULT_KEY = "picked_series"

        /**
         * Sends the recommendation once both titles are picked; until then the missing one is
         * asked for.
         */
        fun onCreateClick(fragment: CreateRecommendationFragment) {
            val model = fragment.model
            when {
                // The main title is asked for first. For example, with neither title picked, the
                // first tap opens the picker for the main slot, and the next tap opens the one for
                // the recommended slot.
                model.id == 0L -> fragment.pick(false)
                model.recommendedId == 0L -> fragment.pick(true)
                else -> fragment.viewModel.submitRecommendation(model.id, model.recommendedId, model.comments)
            }
        }
    }
}
