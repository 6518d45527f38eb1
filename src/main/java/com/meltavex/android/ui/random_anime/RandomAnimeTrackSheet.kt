/*
 * A bottom sheet that ticks which of the user's five anime lists hold one card's anime.
 * setUpMyList must run first, because it stores the anime the rows act on. Each row's tap reads
 * that row's flag and asks the fragment's view model to add or remove the anime. It then redraws
 * the ticks and calls the fragment's matching click handler. A failure is logged and shown as a
 * toast instead.
 */
package com.meltavex.android.ui.random_anime

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.isInvisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.android.R
import com.meltavex.android.annoations.ConditionType
import com.meltavex.android.databinding.TrackingBottomSheetBinding
import com.meltavex.android.model.RandomAnime
import com.meltavex.android.util.system.toast
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * The user's lists for the anime of a card: a tap adds the anime to a list or, when it is in it
 * already, takes it out; [Listener] then refreshes the card.
 */
class RandomAnimeTrackSheet(private val fragment: RandomAnimeFragment) : BottomSheetDialog(fragment.requireContext()) {

    interface Listener {
        fun onWatchedClick(anime: RandomAnime, checked: Boolean)
        fun onDroppedClick(anime: RandomAnime, checked: Boolean)
        fun onWatchingClick(anime: RandomAnime, checked: Boolean)
        fun onPlanToWatchClick(anime: RandomAnime, checked: Boolean)
        fun onHoldClick(anime: RandomAnime, checked: Boolean)
    }

    private val binding = TrackingBottomSheetBinding.inflate(LayoutInflater.from(context))
    private var anime: RandomAnime? = null

    init {
        setContentView(binding.root)
        // Each row gets three parts: the flag of the anime it reads, the view model call that
        // changes it, and the fragment callback that runs only after that call returned.
        binding.btnWatched.track({ it.anime_watched_by_user }, { a, add -> fragment.viewModel.markWatchedStatus(a, add) }) { a, c ->
            fragment.onWatchedClick(a, c)
        }
        binding.btnWatching.track({ it.anime_watching_by_user }, { a, add -> fragment.viewModel.markWatchingStatus(a, add) }) { a, c ->
            fragment.onWatchingClick(a, c)
        }
        binding.btnPlanToWatch.track({ it.anime_plan_to_watch_by_user }, { a, add -> fragment.viewModel.markPlanToWatchStatus(a, add) }) { a, c ->
            fragment.onPlanToWatchClick(a, c)
        }
        binding.btnOnHold.track({ it.anime_on_hold_by_user }, { a, add -> fragment.viewModel.markOnHoldStatus(a, add) }) { a, c ->
            fragment.onHoldClick(a, c)
        }
        binding.btnDropped.track({ it.anime_dropped_by_user }, { a, add -> fragment.viewModel.markDroppedStatus(a, add) }) { a, c ->
            fragment.onDroppedClick(a, c)
        }
    }

    private fun View.track(
        state: (RandomAnime) -> String?,
        mark: suspend (RandomAnime, Boolean) -> Unit,
        done: (RandomAnime, Boolean) -> Unit
    ) = setOnClickListener {
        // Taps that come before the first setUpMyList do nothing, since no anime is stored yet.
        val anime = anime ?: return@setOnClickListener
        // A flag other than YES, including null, means add, and YES means remove. So a second tap
        // undoes the first.
        val add = state(anime) != ConditionType.YES
        // The request runs in the fragment view's lifecycle scope, so it is cancelled when that
        // view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                mark(anime, add)
                // The ticks are redrawn from the same anime object before the fragment is told.
                // They show only what mark wrote into its fields.
                setUpMyList(anime)
                done(anime, add)
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                fragment.activity?.toast(R.string.text_request_error)
            }
        }
    }

    /** Shows which of the user's lists hold [model]. */
    fun setUpMyList(model: RandomAnime) {
        anime = model
        // isInvisible keeps the tick's space in the layout, so rows stay aligned whether ticked or
        // not.
        fun ImageView.check(value: String?) { isInvisible = value != ConditionType.YES }
        binding.checkWatched.check(model.anime_watched_by_user)
        binding.checkWatching.check(model.anime_watching_by_user)
        binding.checkPlanToWatch.check(model.anime_plan_to_watch_by_user)
        binding.checkOnHold.check(model.anime_on_hold_by_user)
        binding.checkDropped.check(model.anime_dropped_by_user)
    }
}
