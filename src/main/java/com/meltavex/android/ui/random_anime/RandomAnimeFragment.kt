/*
 * Shows a full-screen stack of swipeable cards, one for each random anime the view model holds,
 * with a close button and a dice icon across the top. The view model's data LiveData decides which
 * of the progress bar, error view or card stack is visible. On success the adapter reloads, and it
 * reads viewModel.results directly for its count, ids and bindings. Each card is a
 * StackCardAnimeCell that sends taps back through its delegate to copy names, open details, show
 * the cover or open the track sheet. Track sheet callbacks find the matching card by anime id and
 * redraw its track label and icon.
 */
package com.meltavex.android.ui.random_anime

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.RandomAnimeItemBinding
import com.meltavex.android.databinding.SectionOverviewBinding
import com.meltavex.android.model.RandomAnime
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.info.CoverImageViewTarget
import com.meltavex.android.ui.photoviewer.PhotoViewer
import com.meltavex.android.ui.photoviewer.SingleImagePhotoViewerListener
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.copyToClipboard
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.setRoundCorner
import com.meltavex.android.widget.ErrorView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom

import io.wax911.support.getColorFromAttr
import io.wax911.support.getTintedDrawable
import io.wax911.support.isConnectedToNetwork

import java.util.Locale

/**
 * Implements the track sheet's listener so status changes made in the sheet can be reflected on
 * the visible card.
 */
class RandomAnimeFragment : Fragment(), RandomAnimeTrackSheet.Listener {

    /**
     * The factory receives this fragment, and the view model is scoped to it through viewModels.
     */
    val viewModel by viewModels<RandomAnimeViewModel> {
        RandomAnimeViewModel.ViewModelFactory(this)
    }
    /**
     * Created in onViewCreated, and dismissed and cleared in onDestroyView, so it only exists
     * while the view does.
     */
    var trackSheet: RandomAnimeTrackSheet? = null

    /**
     * Each view is held in a nullable backing field with a non-null getter; calling a getter
     * before onCreateView or after onDestroyView throws a NullPointerException.
     */
    var _progress: ProgressBar? = null
    val progress: ProgressBar
        get() = _progress!!
    var _recycler: CardStackView? = null
    val recycler: CardStackView
        get() = _recycler!!
    var _errorView: ErrorView? = null
    val errorView: ErrorView
        get() = _errorView!!
    var _root: ViewGroup? = null
    val root: ViewGroup
        get() = _root!!

    var listAdapter: ListAdapter? = null

    /**
     * The whole layout is built in code inside a FrameLayout, so children added later draw above
     * those added earlier.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = requireContext().run {
        _root = FrameLayout(requireContext()).apply {
            setBackgroundColor(getColorFromAttr(R.attr.colorSurface))
            // Wrapping the context in the toolbar navigation style lets the button take that
            // theme's styling without a toolbar.
            val closeButton = AppCompatImageButton(ContextThemeWrapper(context, R.style.Theme_Toolbar_Navigation), null, 0)
            closeButton.contentDescription = null
            closeButton.scaleType = ImageView.ScaleType.CENTER
            closeButton.setImageDrawable(context.getTintedDrawable(R.drawable.ic_close_24dp, R.attr.colorOnPrimary))
            addView(closeButton, LayoutHelper.createFrame(54, 56))
            closeButton.setOnClickListener {
                activity?.finish()
            }

            val dice = ImageView(context).apply {
                contentDescription = null
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(context.getTintedDrawable(R.drawable.dice_6_outline, R.attr.colorOnPrimary))
            }
            addView(dice, LayoutHelper.createFrame(54, 56, Gravity.CENTER_HORIZONTAL))

            // A generated id lets the framework save and restore the stack's own state.
            _recycler = CardStackView(context).apply {
                id = View.generateViewId()
                this.layoutManager = CardStackLayoutManager(
                    context,
                    object : CardStackListener {
                        override fun onCardSwiped(direction: Direction?) {}
                        override fun onCardDragging(direction: Direction?, ratio: Float) {}
                        override fun onCardRewound() {}
                        override fun onCardCanceled() {}
                        override fun onCardAppeared(view: View?, position: Int) {}
                        // Finishing here ends the screen once the final card leaves. For example,
                        // with 5 results, the activity finishes when position 4 disappears.
                        override fun onCardDisappeared(view: View?, position: Int) {
                            if (position == viewModel.results.size - 1) {
                                activity?.finish()
                            }
                        }
                    }
                ).apply {
                    // Cards lie flat with no offset, each card behind the top one is scaled to
                    // 0.95, two are visible at once, and only horizontal swipes are accepted.
                    setStackFrom(StackFrom.None)
                    setScaleInterval(0.95f)
                    setVisibleCount(2)
                    setDirections(listOf(Direction.Left, Direction.Right))
                }
                // The adapter holds no list of its own; it reads viewModel.results on every call.
                listAdapter = ListAdapter(context)
                adapter = listAdapter
            }
            // The 56 top margin keeps the cards below the 56-high row holding the close button and
            // the dice.
            addView((_recycler), LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                0f, 56f, 0f, 0f
            ))

            // Hidden until the Loading state arrives.
            _progress = ProgressBar(requireContext())
            progress.visibility = View.GONE
            addView(progress, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))

            // Try again runs the same fetch as restartPager, and the resulting states flow back
            // through the observer below.
            _errorView = ErrorView(requireContext()).apply {
                visibility = View.GONE
                binding.btnTryAgain.setOnClickListener {
                    restartPager()
                }
            }
            addView(errorView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ))
        }
        root
    }

    /**
     * Clearing the references keeps no views alive past the view lifecycle. Dismissing the sheet
     * keeps it from outliving the views it updates.
     */
    override fun onDestroyView() {
        _root = null
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null

        trackSheet?.dismiss()
        trackSheet = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here rather than in onCreate so it is tied to the current view and recreated with
        // it.
        trackSheet = RandomAnimeTrackSheet(this)

        // Observing with viewLifecycleOwner stops updates at onDestroyView, before the view
        // getters would start throwing.
        viewModel.data.observe(
            viewLifecycleOwner,
            Observer {
                // Each state shows exactly one of the progress bar, error view and card stack, and
                // hides the other two.
                when (it) {
                    Result.Loading -> with(progress) {
                        visibility = View.VISIBLE
                        errorView.visibility = View.GONE
                        recycler.visibility = View.GONE
                    }
                    is Result.Error -> with(errorView) {
                        visibility = View.VISIBLE
                        recycler.visibility = View.GONE
                        progress.visibility = View.GONE

                        // The message depends on connectivity: an unknown error when a network is
                        // available, a network error when none is.
                        if (activity.isConnectedToNetwork())
                            showUnknownError()
                        else showNetworkError()
                    }
                    is Result.Success -> with(progress) {
                        recycler.visibility = View.VISIBLE
                        visibility = View.GONE
                        errorView.visibility = View.GONE
                        // A full refresh is used because the results are read straight from the
                        // view model, so the adapter has no old list to compare against.
                        listAdapter?.notifyDataSetChanged()
                    }
                }
            }
        )
    }

    /**
     * Asks the view model to fetch a new batch; the data observer handles the rest.
     */
    fun restartPager() {
        viewModel.getRandomAnime()
    }

    private class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Declared inner so it can reach viewModel, the track sheet and the fragment's startActivity.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        init {
            // Stable ids let RecyclerView track each card by its anime id rather than by position.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = viewModel.results.size
        override fun getItemId(position: Int): Long = viewModel.results[position].anime_id.toLong()

        /**
         * Each holder gets a fresh cell whose delegate routes its actions back to this fragment.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = StackCardAnimeCell(context).apply {

                delegate = object : StackCardAnimeCell.StackCardAnimeCellDelegate {
                    override fun didLongPressAnimeName(animeName: String) {
                        activity?.copyToClipboard(animeName, animeName)
                    }

                    // The sheet is filled with the tapped anime before it is shown.
                    override fun didPressTrack(model: RandomAnime) {
                        trackSheet?.setUpMyList(model)
                        trackSheet?.show()
                    }

                    override fun openAnimeDetails(model: RandomAnime) {
                        val animeNameExtra = model.anime_name
                        startActivity(
                            SeriesActivity.animeIntent(
                                context,
                                model.anime_id,
                                animeNameExtra
                            )
                        )
                    }

                    // The card's cover view is passed as both arguments of the listener.
                    override fun openAnimeImage(imageUrl: String, imageView: ImageView) {
                        PhotoViewer(requireActivity(), imageUrl, SingleImagePhotoViewerListener(imageView, imageView))
                    }

                }
            }

            // Match-parent params make each card fill the stack view.
            cell.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return ViewHolder(cell)
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates StackCardAnimeCell holders.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as StackCardAnimeCell).setData(viewModel.results[position])
        }

    }

    /**
     * Finds the card by anime id and redraws its track row from the anime passed in. If no match
     * is found, or that card has no bound holder right now, nothing is redrawn.
     */
    override fun onWatchedClick(anime: RandomAnime, checked: Boolean) {
        val index = viewModel.results.indexOfFirst { it.anime_id == anime.anime_id }
        if (index < 0) return

        val holder = recycler.findViewHolderForAdapterPosition(index)
        val rCell = holder?.itemView as? StackCardAnimeCell
        rCell?.setTrackIconAndTitle(anime)
    }

    /**
     * Uses the same lookup and redraw as the watched callback.
     */
    override fun onDroppedClick(anime: RandomAnime, checked: Boolean) {
        val index = viewModel.results.indexOfFirst { it.anime_id == anime.anime_id }
        if (index < 0) return

        val holder = recycler.findViewHolderForAdapterPosition(index)
        val rCell = holder?.itemView as? StackCardAnimeCell
        rCell?.setTrackIconAndTitle(anime)
    }

    /**
     * Uses the same lookup and redraw as the watched callback.
     */
    override fun onWatchingClick(anime: RandomAnime, checked: Boolean) {
        val index = viewModel.results.indexOfFirst { it.anime_id == anime.anime_id }
        if (index < 0) return

        val holder = recycler.findViewHolderForAdapterPosition(index)
        val rCell = holder?.itemView as? StackCardAnimeCell
        rCell?.setTrackIconAndTitle(anime)
    }

    /**
     * Uses the same lookup and redraw as the watched callback.
     */
    override fun onPlanToWatchClick(anime: RandomAnime, checked: Boolean) {
        val index = viewModel.results.indexOfFirst { it.anime_id == anime.anime_id }
        if (index < 0) return

        val holder = recycler.findViewHolderForAdapterPosition(index)
        val rCell = holder?.itemView as? StackCardAnimeCell
        rCell?.setTrackIconAndTitle(anime)
    }

    /**
     * Uses the same lookup and redraw as the watched callback.
     */
    override fun onHoldClick(anime: RandomAnime, checked: Boolean) {
        val index = viewModel.results.indexOfFirst { it.anime_id == anime.anime_id }
        if (index < 0) return

        val holder = recycler.findViewHolderForAdapterPosition(index)
        val rCell = holder?.itemView as? StackCardAnimeCell
        rCell?.setTrackIconAndTitle(anime)
    }

    /**
     * Builds one card from the inflated item layout. setData fills it, and user actions leave
     * through the delegate.
     */
    class StackCardAnimeCell(context: Context) : FrameLayout(context) {

        /**
         * The layout is inflated and attached to this FrameLayout, so the binding's views are the
         * card's children.
         */
        val binding: RandomAnimeItemBinding = RandomAnimeItemBinding.inflate(LayoutInflater.from(context), this, true).apply {
            // Once laid out, cap the summary at the lines that fit, two short
            animeSummaryText.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // For example, a height of 300 with a line height of 20 gives 15 lines, so
                // maxLines becomes 13. If anything throws, such as integer division by zero, the
                // exception is swallowed and the listener stays registered to try again on the
                // next layout.
                override fun onGlobalLayout() {
                    try {
                        val lines = animeSummaryText.height / animeSummaryText.lineHeight
                        animeSummaryText.maxLines = lines - 2
                        animeSummaryText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    } catch (e: Exception) {
                    }
                }
            })
            // Opens the details screen for the bound model.
            gotoAnimeDetails.setOnClickListener {
                openAnimeDetailsClicked()
            }
            with(animeOverviewSection) {
                // Hide the parts this card doesn't use
                seriesStatus.visibility = View.GONE
                seriesType.visibility = View.GONE
                epsiodeNumberSperator.visibility = View.GONE
                seriesRatingSection.malRatingGroup.visibility = View.GONE
                seriesRatingSection.yourRatingGroup.visibility = View.GONE

                // Opens the bound model's cover in the photo viewer.
                seriesImage.setOnClickListener {
                    openAnimeImageClicked(animeOverviewSection)
                }
                // Returning true consumes the long press even when no model is bound yet.
                seriesTitle.setOnLongClickListener {
                    model?.run {
                        delegate?.didLongPressAnimeName(anime_name)
                    }
                    true
                }
            }
            animeOverviewSection.seriesRatingSection.mylistGroup.setOnClickListener {
                didPressTrackClicked()
            }
        }

        /**
         * These three helpers ignore taps until setData has set a model, and again whenever no
         * delegate is set.
         */
        private fun openAnimeDetailsClicked() {
            model?.let {
                delegate?.openAnimeDetails(it)
            }
        }

        private fun didPressTrackClicked() {
            model?.let {
                delegate?.didPressTrack(it)
            }
        }

        private fun openAnimeImageClicked(animeOverviewSection: SectionOverviewBinding) {
            model?.let {
                delegate?.openAnimeImage(it.anime_cover_image_url, imageView = animeOverviewSection.seriesImage)
            }
        }

        /**
         * Written by setData and read by the click helpers; the adapter assigns delegate once,
         * when the cell is created.
         */
        var model: RandomAnime? = null
        var delegate: StackCardAnimeCellDelegate? = null

        fun setData(model: RandomAnime) {
            this.model = model
            with(binding.animeOverviewSection) {
                // Fades from the theme background at the bottom to fully transparent at the top,
                // so the backdrop blends into the card.
                val overlayGradient = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    intArrayOf(context.getColorFromAttr(android.R.attr.colorBackground), Color.parseColor("#00ffffff"))
                )
                overlayGradient.cornerRadius = 0f
                backdropOverlay.background = overlayGradient
                seriesImage.setRoundCorner()
                // The cover is cached as source data, while the backdrop is cached as the decoded,
                // center-cropped resource.
                GlideApp.with(context)
                    .load(model.anime_cover_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(CoverImageViewTarget(seriesImage))
                // The backdrop uses the banner and falls back to the cover when the banner is null
                // or empty.
                val url =
                    if (model.anime_banner_image_url.isNullOrEmpty()) model.anime_cover_image_url
                    else model.anime_banner_image_url
                GlideApp.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(backdrop)

                seriesTitle.text = model.anime_name
                // Clears any copy listener left from an earlier binding of this cell.
                seriesTitle.setOnClickListener(null)
                // Posting waits until the title has been laid out, so its layout and line count
                // exist.
                seriesTitle.post {
                    val lineCount = seriesTitle.layout?.lineCount ?: 0
                    if (lineCount > 0) {
                        // Tap-to-copy is only enabled when the last line is cut off with an
                        // ellipsis, so the full title can still be copied.
                        if (seriesTitle.layout.getEllipsisCount(lineCount - 1) > 0) {
                            seriesTitle.setOnClickListener {
                                it.context.copyToClipboard("anime_name", model.anime_name)
                            }
                        }
                    }
                }
                seriesYear.text = model.anime_release_year
                seriesYear.visibility = if (model.anime_release_year.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The episode count is followed by a fixed word in the app's display language.
                episodeNumber.text = "${model.episodes} حلقة"
                // Replaces the text All with a localized phrase and trims the rest. The separator
                // follows the rating's visibility so it never shows on its own.
                seriesAgeRating.text = model.anime_age_rating
                    ?.replace("All", "للجميع")
                    ?.trim()
                seriesAgeRating.visibility = if (model.anime_age_rating.isNullOrEmpty()) View.GONE else View.VISIBLE
                ageRatingSeperator.visibility = seriesAgeRating.visibility
            }

            setTrackIconAndTitle(model)

            // A null description shows as empty text.
            binding.animeSummaryText.text = model.anime_description?.trim() ?: ""
            binding.genres.text = model.anime_genres
            with(binding.animeOverviewSection.seriesRatingSection) {
                // Both values are parsed from strings, and null or unparsable input becomes zero.
                // For example, "8.456" shows as 8.46, and a count of "12345" shows as 12,345; the
                // US locale fixes the decimal point and grouping comma.
                asRating.text = String.format(Locale.US, "%.2f", model.anime_rating?.toFloatOrNull() ?: 0.0f)
                numAsRatings.text = String.format(Locale.US, "%,d", model.anime_rating_user_count?.toIntOrNull() ?: 0)
            }
        }

        /**
         * The status flags are checked in order: plan to watch, watching, watched, dropped, then
         * on hold, and the first one exactly equal to "Yes" wins. For example, if watching and
         * watched are both "Yes", the card shows currently watching. If no flag matches, the label
         * is hidden and a plain add icon is shown.
         */
        fun setTrackIconAndTitle(anime: RandomAnime) {
            val trackLabel = binding.animeOverviewSection.seriesRatingSection.trackTitle
            val trackIcon = binding.animeOverviewSection.seriesRatingSection.trackIcon

            when {
                anime.anime_plan_to_watch_by_user == "Yes" -> {
                    trackLabel.visibility = View.VISIBLE
                    trackLabel.text = context.getString(R.string.plan_to_watch)
                    trackIcon.setImageResource(R.drawable.ic_baseline_add_to_queue_24)
                }
                anime.anime_watching_by_user == "Yes" -> {
                    trackLabel.visibility = View.VISIBLE
                    trackLabel.text = context.getString(R.string.currently_watching)
                    trackIcon.setImageResource(R.drawable.ic_baseline_play_circle_outline_24)
                }
                anime.anime_watched_by_user == "Yes" -> {
                    trackLabel.visibility = View.VISIBLE
                    trackLabel.text = context.getString(R.string.watched)
                    trackIcon.setImageResource(R.drawable.ic_baseline_play_circle_filled_24)
                }
                anime.anime_dropped_by_user == "Yes" -> {
                    trackLabel.visibility = View.VISIBLE
                    trackLabel.text = context.getString(R.string.dropped)
                    trackIcon.setImageResource(R.drawable.ic_baseline_remove_from_queue_24)
                }
                anime.anime_on_hold_by_user == "Yes" -> {
                    trackLabel.visibility = View.VISIBLE
                    trackLabel.text = context.getString(R.string.on_hold)
                    trackIcon.setImageResource(R.drawable.ic_baseline_pause_presentation_24)
                }
                else -> {
                    trackLabel.visibility = View.GONE
                    trackIcon.setImageResource(R.drawable.ic_baseline_add_24)
                }
            }
            // With no label, the header becomes larger primary text. With a label, it shrinks to
            // secondary text so the status stands out.
            val trackHead = binding.animeOverviewSection.seriesRatingSection.trackHead
            if (trackLabel.visibility != View.VISIBLE) {
                trackHead.textSize = 14f
                trackHead.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            } else {
                trackHead.textSize = 12f
                trackHead.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }
        }

        /**
         * The adapter implements this interface, so the card itself never starts activities or
         * opens sheets.
         */
        interface StackCardAnimeCellDelegate {
            fun didLongPressAnimeName(animeName: String)
            fun didPressTrack(model: RandomAnime)
            fun openAnimeDetails(model: RandomAnime)
            fun openAnimeImage(imageUrl: String, imageView: ImageView)
        }
    }

}
