/*
 * Binds one loaded anime or manga into a single layout. It reuses the anime section views for
 * manga and hides what the shown kind cannot fill. It observes stateAnime and stateManga on
 * SeriesViewModel and calls showAnime or showManga on success. Rating and list results arrive
 * through changeObserver, which re-binds from currentAnime or currentManga through refresh. Each
 * bind clears and refills lists, chips and rows, because binding repeats on every change.
 */
package com.meltavex.android.ui.anime.info

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.MenuItemCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.FragmentSeriesDetailBinding
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.media.ContentRating
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.meta.isAnimeDetailsAdsEnabled
import com.meltavex.android.model.recommend.toRecommendation
import com.meltavex.android.model.review.Review
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.ui.anime.review.ReviewActivity
import com.meltavex.android.ui.customlist.AddToCustomListActivity
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.series.attachAnimeAdoption
import com.meltavex.android.util.series.attachMangaRelation
import com.meltavex.android.util.series.attachNewsList
import com.meltavex.android.util.series.attachRecommendationList
import com.meltavex.android.util.series.attachSeriesList
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.onActionUpProgress
import com.warkiz.widget.IndicatorSeekBar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

/**
 * The details tab of a title page. It shares the activity's [SeriesViewModel], which loads the
 * anime or manga, and shows its overview, ratings, list status, trailer, related titles, reviews
 * and the native ad.
 */
class SeriesFragment : Fragment(R.layout.fragment_series_detail), ReviewAdapter.ReviewHolderDelegate {

    /**
     * Created lazily on first access from the store and factory the two providers build from this
     * fragment, so touch it only once the fragment is attached.
     */
    val supportViewModel: SeriesViewModel by createViewModelLazy(
        SeriesViewModel::class,
        ActivityViewModelStoreProvider(this),
        factoryProducer = ActivityViewModelFactoryProvider(this)
    )

    /** The manga rating dialog talks to the same shared view model. */
    val viewModel: SeriesViewModel get() = supportViewModel

    /**
     * The viewBinding delegate binds the fragment's view through SeriesFragmentBinder; it is
     * usable only while that view exists.
     */
    val binding: FragmentSeriesDetailBinding by viewBinding(SeriesFragmentBinder)

    val pref: PreferenceHelper by injectLazy()

    /**
     * Reads the stored profile on every access rather than caching the id.
     */
    val userId: Long get() = pref.profileUser().get().user_id

    /**
     * The subscribe item is added without an id, so this id keeps the custom list item apart from
     * it.
     */
    private val addToListItemId = 1

    /**
     * Needs a context, hence lazy; showAnime hands it the bound Series on every bind.
     */
    private val subscribeProvider by lazy { SubscribeActionProvider(requireContext()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    /** Anime pages carry the alert bell; both kinds open the user's custom lists to add the title to. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (supportViewModel.mode == SeriesScreenMode.ANIME) {
            val item = menu.add(R.string.subscribe).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            MenuItemCompat.setActionProvider(item, subscribeProvider)
            // currentAnime may still be null if the menu is built before the load finishes;
            // showAnime sets the model again once data arrives.
            subscribeProvider.model = supportViewModel.currentAnime
        }
        menu.add(0, addToListItemId, 0, R.string.add_to_customlist)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, including the subscribe one, goes to the default handling.
        if (item.itemId != addToListItemId) return super.onOptionsItemSelected(item)
        // When signed out, only a toast appears, but the item still counts as handled.
        if (!pref.authenticated().get()) requireActivity().toast(R.string.text_login_required)
        else startActivity(
            if (supportViewModel.mode == SeriesScreenMode.ANIME) AddToCustomListActivity.animeIntent(requireContext(), supportViewModel.id)
            else AddToCustomListActivity.mangaIntent(requireContext(), supportViewModel.id))
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            // Retry reloads whichever kind the screen shows; the state observers then re-bind on
            // success.
            if (supportViewModel.mode == SeriesScreenMode.ANIME) supportViewModel.getAnimeInfo()
            else supportViewModel.getMangaInfo()
        }
        // The fab is shown only where allow_edit is "Yes"; see showAnime and showManga.
        binding.fab.setOnClickListener(SeriesFragmentActionClickListener(this, 0))

        // Only Success binds; Loading and any other state only toggle the progress view.
        supportViewModel.stateAnime.observe(viewLifecycleOwner, SeriesFragmentObserver { result ->
            binding.progress.isVisible = result is Result.Loading
            if (result is Result.Success<*>) {
                // On success stateAnime is expected to carry an AnimeContainer; its reviews may be
                // null, which binds as an empty list.
                val container = result.data as com.meltavex.android.model.media.AnimeContainer
                showAnime(container.anime, container.reviews)
            }
        })
        supportViewModel.stateManga.observe(viewLifecycleOwner, SeriesFragmentObserver { result ->
            binding.progress.isVisible = result is Result.Loading
            if (result is Result.Success<*>) showManga(result.data as MangaDetailsResult)
        })
        // Showing the frame also stops further ad requests, since showAnime calls loadAd only
        // while the frame is hidden.
        supportViewModel.adsInit.observe(viewLifecycleOwner, EventObserver { ad ->
            binding.adFrame.isVisible = true
            binding.sectionAd.header.text = ad.headline
            // With no icon the thumbnail is cleared.
            binding.sectionAd.thumbnail.setImageDrawable(ad.icon?.drawable)
        })
        // One observer serves all four rating actions, anime and manga alike, because they share
        // one loading view.
        val ratingResult = changeObserver(binding.animeOverviewSection.seriesRatingSection.yourRatingLoading)
        supportViewModel.addAnimeRatingAction.observe(viewLifecycleOwner, ratingResult)
        supportViewModel.deleteRatingAction.observe(viewLifecycleOwner, ratingResult)
        supportViewModel.mangaAddRating.observe(viewLifecycleOwner, ratingResult)
        supportViewModel.mangaRemoveRating.observe(viewLifecycleOwner, ratingResult)
        // Manga list changes report here; anime list changes run in showAnimeListSheet instead.
        val listResult = changeObserver(binding.animeOverviewSection.seriesRatingSection.trackLoading)
        supportViewModel.mangaAddToList.observe(viewLifecycleOwner, listResult)
        supportViewModel.mangaRemoveFromList.observe(viewLifecycleOwner, listResult)
    }

    /** Shows [loading] while a rating or list change runs; on success the title is re-bound. */
    private fun changeObserver(loading: android.view.View) = EventObserver<Result<*>> { result ->
        loading.isVisible = result is Result.Loading
        // An error only toasts and leaves the bound data as it was; a success re-binds so the new
        // rating or list label shows.
        when (result) {
            is Result.Error -> activity?.toast(R.string.text_request_error)
            is Result.Success -> refresh()
            else -> Unit
        }
    }

    /** Re-binds the loaded title after a rating or list change made in place. */
    private fun refresh() {
        // Reviews come from the last successful anime state; if stateAnime is not a Success, the
        // reviews bind as an empty list.
        supportViewModel.currentAnime?.let { showAnime(it, (supportViewModel.stateAnime.value as? Result.Success<com.meltavex.android.model.media.AnimeContainer>)?.data?.reviews) }
        // Manga binds after anime, so if both are loaded, the manga content is what stays on
        // screen.
        supportViewModel.currentManga?.let { showManga(it) }
    }

    private fun loadAd() {
        // A missing or unparsable stored config becomes null.
        val config = try {
            Gson().fromJson<com.meltavex.android.model.meta.NewAppConfig>(pref.appConfigeration, SeriesFragmentAppConfigTypeToken().type)
        } catch (e: Exception) {
            null
        }
        // != true treats both false and a null config as ads disabled.
        if (config?.isAnimeDetailsAdsEnabled() != true) return
        AdLoader.Builder(requireContext(), "YOUR_NATIVE_AD_UNIT_ID")
            .forNativeAd(SeriesFragmentExternalSyntheticLambda2(this, 0))
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Sets every anime-related view from series and hides the manga-only ones. Each list, chip
     * group and row container is cleared before refilling, since refresh calls this again after
     * every change.
     */
    private fun showAnime(series: Series, reviews: List<Review>?) {
        subscribeProvider.model = series
        // The edit fab appears only where the server sent allow_edit "Yes".
        binding.fab.isVisible = series.allow_edit == "Yes"
        val overview = binding.animeOverviewSection
        overview.seriesTitle.text = series.anime_name
        overview.seriesTitle.setOnLongClickListener(SeriesFragmentCopyAnimeTitleLongClickListener(this, overview))
        // The text layout exists only after a layout pass, hence the post. A tap handler is added
        // only when the last line is ellipsized, meaning the title was cut short. With no layout
        // yet, nothing is added.
        overview.seriesTitle.post {
            val layout = overview.seriesTitle.layout ?: return@post
            if (layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0)
                overview.seriesTitle.setOnClickListener(SeriesFragmentExternalSyntheticLambda0(this, 0))
        }
        overview.seriesType.text = series.anime_type
        overview.seriesStatus.text = series.anime_status
        overview.seriesYear.text = series.anime_release_year
        overview.episodeNumber.text = series.episodes
        overview.seriesAgeRating.text = series.anime_age_rating
        GlideApp.with(this).load(series.anime_cover_image_url).into(CoverImageViewTarget(overview.seriesImage))
        // The banner falls back to the cover image when absent.
        GlideApp.with(this).load(series.anime_banner_image_url ?: series.anime_cover_image_url).into(overview.backdrop)
        overview.seriesImage.setOnClickListener(SeriesFragmentCoverImageClickListener(this, series))

        val rating = overview.seriesRatingSection
        rating.asRating.text = series.anime_rating
        rating.numAsRatings.text = series.anime_rating_user_count
        // The MAL block shows only with a MAL rating; its count text is set either way.
        rating.malRatingGroup.isVisible = series.anime_mal_rating != null
        rating.malRating.text = series.anime_mal_rating
        rating.numMalRatings.text = series.anime_mal_rating_user_count
        // A dash stands for no rating by this user.
        rating.yourRating.text = series.anime_rating_by_user ?: "-"
        rating.yourRatingGroup.setOnClickListener { showAnimeRatingDialog(series) }
        // Both the rating row and the rate button open the same dialog.
        rating.rateThis.setOnClickListener { showAnimeRatingDialog(series) }
        rating.trackTitle.text = getString(animeListLabel(series))
        rating.mylistGroup.setOnClickListener { showAnimeListSheet(series) }

        val info = binding.extraInfo
        info.animeSummaryText.text = series.anime_description
        info.engTitleGroup.isVisible = !series.anime_english_title.isNullOrEmpty()
        info.engTitleValue.text = series.anime_english_title
        showDate(info.airedFromLabel, info.airedFromValue, series.anime_aired_from)
        showDate(info.airedToLabel, info.airedToValue, series.anime_aired_to)
        info.durationValue.text = series.anime_duration
        info.sourceValue.text = series.anime_source
        // The layout is shared with manga, so the manga author views are hidden for anime.
        info.mangaAuthorLabel.isVisible = false
        info.mangaAuthorsTags.isVisible = false
        info.mangaAuthorsUnknown.isVisible = false
        // The compact and full genre groups both get the same names.
        fillChips(info.animeGenresTagsCompactChips, series.genres.map { it.name })
        fillChips(info.animeGenresTagsFullChips, series.genres.map { it.name })
        fillChips(info.animeStudiosTags, series.studios.map { it.name })
        // The unknown marker shows only when no studio is listed.
        info.animeStudiosUnknown.isVisible = series.studios.isEmpty()

        binding.seriesTrailer.root.isVisible = !series.anime_trailer_video_id.isNullOrEmpty()
        if (!series.anime_trailer_video_id.isNullOrEmpty()) {
            // Built as Constants.youtubeThumbnailUrl + "vi/" + id + "/hqdefault.jpg"; for id "abc"
            // the path ends in vi/abc/hqdefault.jpg.
            val thumbnail = "${com.meltavex.android.Constants.youtubeThumbnailUrl}vi/${series.anime_trailer_video_id}/hqdefault.jpg"
            GlideApp.with(this).load(thumbnail).into(binding.seriesTrailer.thumbnail)
            binding.seriesTrailer.root.setOnClickListener(
                SeriesFragmentTrailerClickListener(binding.seriesTrailer.thumbnail, series.anime_trailer_video_id, thumbnail, this))
        }

        // A null content_rating counts as empty; row order comes from
        // SeriesFragmentContentRatingComparator.
        val contentRatings = series.content_rating.orEmpty().sortedWith(SeriesFragmentContentRatingComparator())
        binding.sectionContentRating.root.isVisible = contentRatings.isNotEmpty()
        // Old rows are removed first; otherwise each re-bind would append a second set.
        binding.sectionContentRating.contentRatingContainer.removeAllViews()
        contentRatings.forEachIndexed { index, contentRating ->
            binding.sectionContentRating.contentRatingContainer.addView(TextView(requireContext()).apply {
                // Each row reads "type: rating", built from the two ContentRating fields.
                text = "${contentRating.content_type}: ${contentRating.content_rating}"
                setPadding(0, 8, 0, 8)
                // The listener also gets the row's index in the sorted order, not in the server's
                // order.
                setOnClickListener(SeriesFragmentContentRatingClickListener(this@SeriesFragment, contentRating, series, index))
            })
        }

        binding.sectionStreamingService.root.isVisible = series.watching_services.isNotEmpty()
        // A new layout manager and adapter are set on each bind, fed with watching_services.
        binding.sectionStreamingService.streamingList.layoutManager = SeriesFragmentLayoutManager(requireContext())
        binding.sectionStreamingService.streamingList.adapter = StreamingServiceAdapter(series.watching_services)

        // The related block shows for related anime or a manga adaptation. The header's adaptation
        // click is set only when an adaptation exists.
        binding.seriesRelatedSection.root.isVisible = series.related_animes.isNotEmpty() || series.adaptation != null
        series.related_animes.attachSeriesList(binding.seriesRelatedSection.seriesRelated)
        series.adaptation?.let {
            binding.seriesRelatedSection.relatedHeader.setOnClickListener(SeriesFragmentMangaClickListener(this, series))
        }

        // Anime recommendations are mapped to the shared recommendation shape before attaching;
        // null becomes an empty list.
        val recommendations = series.anime_recommendations.orEmpty().map { it.toRecommendation() }
        binding.seriesSuggestionsSection.root.isVisible = recommendations.isNotEmpty()
        recommendations.attachRecommendationList(binding.seriesSuggestionsSection.seriesSuggestions)
        binding.seriesSuggestionsSection.headerLoadMore.setOnClickListener(SeriesFragmentRecommendationClickListener(this, series))
        // The manga recommendation block is manga-only.
        binding.mangaRecommendationSection.root.isVisible = false

        binding.seriesRelatedNewsSection.root.isVisible = !series.related_news.isNullOrEmpty()
        series.related_news.orEmpty().attachNewsList(binding.seriesRelatedNewsSection.seriesRelatedNews)

        // The review section always shows for anime, with an empty list when reviews are null.
        binding.reviewSection.root.isVisible = true
        // A new adapter on each bind; this fragment is both its delegate and the second argument.
        val adapter = ReviewAdapter(this, this)
        binding.reviewSection.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.reviewSection.recycler.adapter = adapter
        adapter.submitList(reviews.orEmpty())
        binding.reviewSection.headerLoadMore.setOnClickListener { openReviews() }
        binding.reviewSection.addReview.setOnClickListener(SeriesFragmentCreateReviewClickListener(this, binding.reviewSection.addReview))
        // Ask for an ad only while the frame is hidden, so re-binds after an ad has shown request
        // no more.
        if (!binding.adFrame.isVisible) loadAd()
    }

    /**
     * Fills the anime-shaped views with manga data and hides the sections manga has no data for.
     */
    private fun showManga(details: MangaDetailsResult) {
        binding.fab.isVisible = details.allow_edit == "Yes"
        val overview = binding.animeOverviewSection
        overview.seriesTitle.text = details.manga_name
        overview.seriesTitle.setOnLongClickListener(SeriesFragmentCopyMangaTitleLongClickListener(this, overview))
        // The same posted ellipsis check as for anime, handled by
        // SeriesFragmentMangaTitleEllipsisCheck.
        overview.seriesTitle.post(SeriesFragmentMangaTitleEllipsisCheck(overview, details))
        // Type, status and age rating text come from MangaDetailsResult's getters, not raw fields.
        overview.seriesType.text = details.get_manga_type_tran()
        overview.seriesStatus.text = details.get_manga_status_tran()
        overview.seriesYear.text = details.manga_release_year
        // For manga the episode slot shows the chapter count.
        overview.episodeNumber.text = details.chapters
        overview.seriesAgeRating.text = details.get_manga_age_rating()
        GlideApp.with(this).load(details.manga_cover_url).into(CoverImageViewTarget(overview.seriesImage))
        GlideApp.with(this).load(details.manga_cover_image_full ?: details.manga_cover_url).into(overview.backdrop)
        overview.seriesImage.setOnClickListener(SeriesFragmentExternalSyntheticLambda13(0, this, details))

        val rating = overview.seriesRatingSection
        rating.asRating.text = details.manga_rating
        // A null count leaves the text null.
        rating.numAsRatings.text = details.manga_rating_user_count?.toString()
        // Manga has no MAL block.
        rating.malRatingGroup.isVisible = false
        // A dash when the user has no manga rating.
        rating.yourRating.text = details.user_rating?.manga_rating ?: "-"
        rating.yourRatingGroup.setOnClickListener(SeriesFragmentExternalSyntheticLambda11(0, this, details))
        rating.rateThis.setOnClickListener(SeriesFragmentExternalSyntheticLambda11(0, this, details))
        // The label follows watch_list's list_id; no watch list, or an id outside MangaState's
        // five, shows the add label.
        rating.trackTitle.text = getString(mangaListLabel(details.watch_list?.list_id))
        rating.mylistGroup.setOnClickListener {
            // Signed-out users only get a toast; otherwise the manga sheet opens with these
            // details and SeriesFragmentMangaRatingDelegate as its delegate.
            if (!pref.authenticated().get()) return@setOnClickListener requireActivity().toast(R.string.text_login_required)
            MangaBottomSheet(this, currentManga = details).also {
                it.delegate = SeriesFragmentMangaRatingDelegate(this)
            }.show()
        }

        val info = binding.extraInfo
        info.animeSummaryText.text = details.manga_description
        info.engTitleGroup.isVisible = !details.manga_english_title.isNullOrEmpty()
        info.engTitleValue.text = details.manga_english_title
        showDate(info.airedFromLabel, info.airedFromValue, details.published_from)
        showDate(info.airedToLabel, info.airedToValue, details.published_to)
        // The anime-only extra info block is hidden as a whole.
        info.animeSpecific.isVisible = false
        fillChips(info.animeGenresTagsCompactChips, details.genres.map { it.genre_name })
        fillChips(info.animeGenresTagsFullChips, details.genres.map { it.genre_name })
        fillChips(info.mangaAuthorsTags, details.authors.map { it.name })
        info.mangaAuthorsUnknown.isVisible = details.authors.isEmpty()

        // These sections have no manga data. showAnime turns each one back on from its own data.
        binding.seriesTrailer.root.isVisible = false
        binding.sectionContentRating.root.isVisible = false
        binding.sectionStreamingService.root.isVisible = false
        binding.reviewSection.root.isVisible = false
        binding.seriesRelatedNewsSection.root.isVisible = false

        // Related manga show only when manga_relations is non-empty.
        binding.seriesRelatedSection.root.isVisible = !details.manga_relations.isNullOrEmpty()
        details.manga_relations.orEmpty().attachMangaRelation(binding.seriesRelatedSection.seriesRelated)
        // For manga the suggestions block is reused for anime adaptations, with its header
        // retitled and its more link hidden.
        binding.seriesSuggestionsSection.root.isVisible = !details.anime_adaptations.isNullOrEmpty()
        binding.seriesSuggestionsSection.header.setText(R.string.anime_adaptations)
        binding.seriesSuggestionsSection.headerLoadMore.isVisible = false
        details.anime_adaptations.orEmpty().attachAnimeAdoption(binding.seriesSuggestionsSection.seriesSuggestions)
        // Manga recommendations go to their own section, mapped to the shared recommendation
        // shape.
        val recommendations = details.manga_recommendations.orEmpty().map { it.toRecommendation() }
        binding.mangaRecommendationSection.root.isVisible = recommendations.isNotEmpty()
        binding.mangaRecommendationSection.header.setText(R.string.manga_recommendations)
        recommendations.attachRecommendationList(binding.mangaRecommendationSection.seriesSuggestions)
        binding.mangaRecommendationSection.headerLoadMore.setOnClickListener(SeriesFragmentMangaRecommendationClickListener(this, details))
    }

    /** A date's caption and value show only when the title has that date. */
    private fun showDate(label: View, value: TextView, date: String?) {
        // Null or blank dates hide both caption and value; the value's visibility follows the
        // caption's.
        label.isVisible = !date.isNullOrBlank()
        value.isVisible = label.isVisible
        value.text = date
    }

    private fun fillChips(group: ChipGroup, names: List<String>) {
        // Cleared first because binding repeats on each refresh.
        group.removeAllViews()
        names.forEach { group.addView(Chip(group.context).apply { text = it }) }
    }

    /**
     * Checked in this order, so if several flags are "Yes" the earlier list wins; for example
     * watching and watched both "Yes" shows currently watching. If none is "Yes", the add label
     * shows.
     */
    private fun animeListLabel(series: Series) = when {
        series.anime_watching_by_user == "Yes" -> R.string.currently_watching
        series.anime_watched_by_user == "Yes" -> R.string.watched
        series.anime_plan_to_watch_by_user == "Yes" -> R.string.plan_to_watch
        series.anime_on_hold_by_user == "Yes" -> R.string.on_hold
        series.anime_dropped_by_user == "Yes" -> R.string.dropped
        else -> R.string.add_list
    }

    /**
     * list_id values are matched against the MangaState constants; null falls to the add label.
     */
    private fun mangaListLabel(listId: Int?) = when (listId) {
        MangaState.COMPLETE -> R.string.nav_my_manga_finished
        MangaState.READING -> R.string.nav_my_manga_watching
        MangaState.PLAN_TO_READ -> R.string.nav_my_manga_planning
        MangaState.ON_HOLD -> R.string.nav_my_manga_onHold
        MangaState.DROPPED -> R.string.nav_my_manga_dropped
        else -> R.string.add_list
    }

    /**
     * Lists the five anime lists; picking the one the title is in takes it out of that list, any
     * other moves it there, out of the list it leaves.
     */
    private fun showAnimeListSheet(series: Series) {
        // Signed out, a toast replaces the sheet.
        if (!pref.authenticated().get()) return requireActivity().toast(R.string.text_login_required)
        // labels and flags share indexes 0 to 4, and the when below must map the same index to the
        // same list.
        val labels = listOf(R.string.currently_watching, R.string.watched, R.string.plan_to_watch, R.string.on_hold, R.string.dropped)
        val flags = listOf(series::anime_watching_by_user, series::anime_watched_by_user, series::anime_plan_to_watch_by_user,
            series::anime_on_hold_by_user, series::anime_dropped_by_user)
        com.meltavex.android.widget.BottomSheet.Builder(requireActivity())
            .setItems(labels.map { getString(it) }) { _, which ->
                val add = flags[which].get() != "Yes"
                val loading = binding.animeOverviewSection.seriesRatingSection.trackLoading
                // The loading view stays shown until the request ends.
                loading.isVisible = true
                // Runs in the view's lifecycle scope, so leaving the view cancels the request.
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // Index order matches labels and flags: 0 watching, 1 watched, 2 plan to
                        // watch, 3 on hold, 4 dropped.
                        when (which) {
                            0 -> supportViewModel.markWatchingStatus(series, add)
                            1 -> supportViewModel.markWatchedStatus(series, add)
                            2 -> supportViewModel.markPlanToWatchStatus(series, add)
                            3 -> supportViewModel.markOnHoldStatus(series, add)
                            else -> supportViewModel.markDroppedStatus(series, add)
                        }
                        // Only after an add are the other four flags set to "No" on this Series in
                        // place. For example, picking watched (1) while watching is "Yes" clears
                        // watching.
                        if (add) flags.filterIndexed { i, _ -> i != which }.forEach { it.set("No") }
                    } catch (e: CancellationException) {
                        // Rethrown so the generic catch below does not swallow cancellation; the
                        // lines after the try then do not run.
                        throw e
                    } catch (e: Exception) {
                        // A failed request only toasts; the flags stay as they were.
                        activity?.toast(R.string.text_request_error)
                    }
                    loading.isVisible = false
                    // refresh re-binds from currentAnime, so the in-place flag changes show only
                    // if that is this same Series object.
                    refresh()
                }
            }
            .show()
    }

    /** The four-part rating dialog; the average of the parts is the title's rating. */
    private fun showAnimeRatingDialog(series: Series) {
        if (!pref.authenticated().get()) return requireActivity().toast(R.string.text_login_required)
        val dialog = MaterialDialog(requireActivity()).customView(R.layout.rating_dialog)
        val view = dialog.getCustomView()
        val story = view.findViewById<IndicatorSeekBar>(R.id.story_rating)
        val characters = view.findViewById<IndicatorSeekBar>(R.id.charachater_rating)
        val art = view.findViewById<IndicatorSeekBar>(R.id.graphic_rating)
        val ost = view.findViewById<IndicatorSeekBar>(R.id.sound_rating)
        val average = view.findViewById<TextView>(R.id.average_rating)
        // Each bar starts at the user's saved part score, 0 when absent.
        story.progress = series.story_rating_by_user ?: 0
        characters.progress = series.characters_rating_by_user ?: 0
        art.progress = series.art_rating_by_user ?: 0
        ost.progress = series.ost_rating_by_user ?: 0
        average.text = series.anime_rating_by_user ?: "0"
        // allowed and score are shared mutable cells that the bar listeners and the submit
        // listener read and write. score starts from the stored rating as a whole number: "7"
        // gives 7, while "7.5" or null gives 0.
        val allowed = Ref.BooleanRef()
        val score = Ref.IntRef().apply { element = series.anime_rating_by_user?.toIntOrNull() ?: 0 }
        // Each bar's listener gets the shared cells, the dialog, the other three bars and the
        // average view, and runs when that bar is released.
        story.onActionUpProgress(SeriesFragmentAnimeRatingListener(allowed, dialog, score, characters, art, ost, average))
        characters.onActionUpProgress(SeriesFragmentStoryRatingListener(allowed, dialog, score, story, art, ost, average))
        art.onActionUpProgress(OstRatingListener(allowed, dialog, score, story, characters, ost, average))
        ost.onActionUpProgress(ArtRatingListener(allowed, dialog, score, story, characters, art, average))
        // Runs on every change of the average text, with all four bars and the dialog at hand.
        average.addTextChangedListener(RatingTextWatcher(story, characters, art, ost, dialog))
        // Ok submits through SubmitRatingListener; its bar arguments come in the order story, art,
        // characters, ost.
        dialog.positiveButton(R.string.Ok, click = SubmitRatingListener(this, series, story, art, characters, ost, score))
        // The neutral button appears only when the user already has a rating, and deletes it
        // through DeleteRatingListener.
        if (series.anime_rating_by_user != null) dialog.neutralButton(null, "إزالة التقييم", DeleteRatingListener(this, series))
        dialog.negativeButton(R.string.Cancel)
        // Ok starts disabled, so the dialog cannot submit until code holding the dialog enables
        // it.
        dialog.setActionButtonEnabled(WhichButton.POSITIVE, false)
        dialog.show()
    }

    /**
     * A tap on any review opens the full review screen, as the section's more link does.
     */
    override fun onReviewClick(review: Review) = openReviews()

    private fun openReviews() {
        // Only anime open a review screen here; with no currentAnime nothing happens.
        supportViewModel.currentAnime?.let {
            startActivity(ReviewActivity.animeIntent(requireContext(), it.anime_id))
        }
    }

    companion object {
        /** The title is ellipsized: a tap shows it in full. */
        fun onHeaderClick(fragment: SeriesFragment) {
            // Shows only currentAnime's name, as a toast; nothing happens when it is null.
            fragment.supportViewModel.currentAnime?.let { fragment.activity?.toast(it.anime_name) }
        }

        fun onSeriesItemClick(fragment: SeriesFragment, series: Series) {
            // Opens a new title page for the tapped related anime, by its id and name.
            fragment.startActivity(SeriesActivity.animeIntent(fragment.requireContext(), series.anime_id, series.anime_name))
        }

        fun onSeriesClick(fragment: SeriesFragment, rating: ContentRating, series: Series, index: Int) {
            // Shows the title and the tapped content rating as a toast.
            fragment.activity?.toast("${series.anime_name}: ${rating.content_type} ${rating.content_rating}")
        }
    }
}
