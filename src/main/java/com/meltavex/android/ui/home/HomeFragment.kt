/*
 * Builds the home screen as a vertical RecyclerView whose rows are read straight from the view
 * model's uiSections list, with one row type per SectionUi subclass. The fragment observes the
 * view model's state LiveData to switch between the progress, error and list views.
 * Swipe-to-refresh and the retry button both clear uiSections and request the sections again. Row
 * cells get delegate or listener objects built with the fragment, and the fragment's internal open
 * methods start the detail, list, news and trailer activities. WeekSchedule is the schedule row:
 * seven day tabs above a three-column grid of AnimeCell items, sized from the measured width.
 */
package com.meltavex.android.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toUri
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.HomeFragmentBinding
import com.meltavex.android.databinding.ViewDailyUpdateWeekTabItemBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.epoxy.AnimeLatestEpisode
import com.meltavex.android.model.epoxy.Announcement
import com.meltavex.android.model.epoxy.Character
import com.meltavex.android.model.epoxy.ScheduleAnime
import com.meltavex.android.model.epoxy.ScheduleItems
import com.meltavex.android.model.epoxy.UpComingAnime
import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsActivity
import com.meltavex.android.ui.anime.info.FullscreenVideoActivity
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.meltavex.android.ui.anime_list.AnimeListScreenMode
import com.meltavex.android.ui.news.NewsActivity
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.startActivityWithAnimation
import com.meltavex.android.util.view.LayoutHelper.createFrame
import com.meltavex.android.util.view.LayoutHelper.createLinear
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.epoxy.AnimeHorizontalListCell
import com.meltavex.android.widget.epoxy.CharacterHorizontalListCell
import com.meltavex.android.widget.epoxy.HeaderCell
import com.meltavex.android.widget.epoxy.LatestEpisodeHorizontalListCell
import com.meltavex.android.widget.epoxy.MangaHorizontalListCell
import com.meltavex.android.widget.epoxy.MoreButtonCell
import com.meltavex.android.widget.epoxy.NewsCell
import com.meltavex.android.widget.epoxy.PosterHorizontalPagerListCell
import com.meltavex.android.widget.epoxy.UpcomingAnimeHorizontalListCell
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy
import java.util.Calendar
import java.util.Locale

/**
 * The layout is inflated through the Fragment constructor argument, so onViewCreated only binds to
 * the view it is given.
 */
class HomeFragment : Fragment(R.layout.home_fragment) {

    /**
     * Scoped to this fragment, and built by a factory that receives the fragment itself.
     */
    val viewModel: HomeViewModel by viewModels { HomeViewModel.ViewModelFactory(this) }
    /**
     * Non-null only between onViewCreated and onDestroyView, so every use goes through a safe
     * call.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * Resolved from Injekt on first use, not at construction.
     */
    private val gson by injectLazy<Gson>()
    internal val preferences by injectLazy<PreferenceHelper>()

    /**
     * Parsed once, on first access, from the stored auth string. A missing value (the !! throws)
     * or malformed JSON both end in the catch and give null. lazy caches that result, null
     * included, so a token saved later is not seen by this fragment instance.
     */
    internal val webToken: WebToken? by lazy {
        try {
            gson.fromJson<WebToken>(preferences.authWebTokken!!)
        } catch (e: Exception) {
            null
        }
    }

    override fun onDestroyView() {
        // The fragment can outlive its view. After this, the listAdapter?. calls in callbacks that
        // are still pending do nothing.
        listAdapter = null
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the already inflated layout instead of inflating a second one.
        val binding = HomeFragmentBinding.bind(view)
        binding.recycler.also { recyclerView ->
            recyclerView.itemAnimator = null
            recyclerView.layoutAnimation = null
            recyclerView.isHorizontalScrollBarEnabled = false
            recyclerView.isVerticalScrollBarEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // A new adapter, with new view pools, is made each time the view is recreated.
            listAdapter = ListAdapter(context = view.context)
            recyclerView.adapter = listAdapter
        }

        binding.swipeRefresh.setOnRefreshListener {
            // The adapter reads this list directly, with no copy. It is cleared before the notify
            // below so that the list reports zero rows while reloading.
            viewModel.uiSections.clear()
            binding.progress.visibility = View.VISIBLE
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            listAdapter?.notifyDataSetChanged()
            // New data arrives later through the state observer below, not as a return value.
            viewModel.getMainSections()
        }

        // Runs the same reset-and-reload steps as swipe-to-refresh, so both paths start from an
        // empty list.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.uiSections.clear()
            binding.progress.visibility = View.VISIBLE
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            listAdapter?.notifyDataSetChanged()
            viewModel.getMainSections()
        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed but the fragment
        // is kept.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    // Hides the swipe spinner because the full-screen progress view takes over
                    // during loading.
                    binding.swipeRefresh.isRefreshing = false
                    binding.errorView.visibility = View.GONE
                    binding.progress.visibility = View.VISIBLE
                    binding.recycler.visibility = View.GONE
                    listAdapter?.notifyDataSetChanged()
                }
                is Result.Success -> {
                    binding.errorView.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                    binding.recycler.visibility = View.VISIBLE
                    // Redraws every row from whatever uiSections holds at this moment.
                    listAdapter?.notifyDataSetChanged()
                }
                is Result.Error -> {
                    // The message is chosen by connectivity at the moment the error is delivered,
                    // not by the error itself.
                    if (!requireContext().isConnectedToNetwork())
                        binding.errorView.showNetworkError()
                    else binding.errorView.showUnknownError()
                    binding.errorView.visibility = View.VISIBLE
                    // The recycler's visibility is left as the earlier states set it.
                    binding.progress.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Every other openAnimeDetails overload reduces its model to this id-and-name pair.
     */
    internal fun openAnimeDetails(animeId: Long, animeName: String) {
        startActivity(SeriesActivity.animeIntent(requireContext(), animeId, animeName))
    }

    internal fun openAnimeDetails(anime: Anime) {
        openAnimeDetails(anime.anime_id, anime.anime_name)
    }

    internal fun openAnimeDetails(episode: AnimeLatestEpisode) {
        openAnimeDetails(episode.anime_id, episode.anime_name)
    }

    internal fun openAnimeDetails(anime: Announcement.Anime) {
        openAnimeDetails(anime.anime_id, anime.anime_name)
    }

    internal fun openAnimeDetails(anime: UpComingAnime) {
        openAnimeDetails(anime.anime_id, anime.anime_name)
    }

    /**
     * The episode id is widened to Long for the intent, and a fixed "Yes" string is passed as the
     * last argument.
     */
    internal fun openEpisode(episode: AnimeLatestEpisode) {
        startActivity(
            EpisodeDetailsActivity.newIntent(
                requireContext(),
                episode.anime_id,
                episode.latest_episode_id.toLong(),
                episode.latest_episode_name,
                "Yes"
            )
        )
    }

    /**
     * The key is passed through unchanged. HOME_MORE_ANIMES tells the list screen which mode to
     * open in.
     */
    internal fun openListAnimeActivity(title: String, key: String) {
        startActivity(
            AnimeListActivity.newIntent(requireContext(), title, key, AnimeListScreenMode.HOME_MORE_ANIMES)
        )
    }

    internal fun openNewsDetails(news: NewsModel) {
        startActivity(NewsDetailsActivity.newIntent(requireContext(), news))
    }

    internal fun openNewsList() {
        // Opened from the news "more" button cell.
        startActivity(Intent(requireActivity(), NewsActivity::class.java))
    }

    /**
     * Tries the in-app fullscreen player first. If that fails, it hands trailer_url to any app
     * that can view it.
     */
    internal fun openTrailer(view: View, anime: UpComingAnime) {
        try {
            // Any exception from getting the id or starting the activity goes to the fallback
            // below.
            val videoId = anime.trailerId()
            val thumbnail = "https://i.ytimg.com/vi/$videoId/hqdefault.jpg"
            // The thumbnail URL is built from the same video id. The tapped view is passed on to
            // startActivityWithAnimation.
            startActivityWithAnimation(FullscreenVideoActivity.newIntent(requireContext(), videoId, thumbnail), view)
        } catch (e: Exception) {
            // fall back to any app that can open the trailer link
            try {
                // If no app can handle the link, or the URL is bad, the exception is dropped and
                // the tap does nothing.
                startActivity(Intent(Intent.ACTION_VIEW, anime.trailer_url.toUri()))
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * An inner class, so it can read viewModel and hand this@HomeFragment to the cells it creates.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One pool per adapter. Every anime cell this adapter creates gets the same instance, and
         * manga cells get the other.
         */
        private val animeViewPool = RecyclerView.RecycledViewPool()
        private val mangaViewPool = RecyclerView.RecycledViewPool()

        init {
            // With stable ids, each SectionUi.id must stay unique across rows and fixed for the
            // same row, or rows will be matched up wrongly when redrawn.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return viewModel.uiSections.size
        }

        override fun getItemId(position: Int): Long {
            // The cast throws for any entry that is not a SectionUi.
            return (viewModel.uiSections[position] as SectionUi).id
        }

        override fun getItemViewType(position: Int): Int {
            // This mapping must match onCreateViewHolder and the casts in onBindViewHolder. An
            // unknown section gives 0, which onCreateViewHolder rejects with an exception.
            return when (viewModel.uiSections[position]) {
                is SectionUi.AnimeLatestEpisodeSectionItem -> ANIME_LATEST_EPS_SECTION_VIEW_TYPE
                is SectionUi.AnimeSectionItem -> ANIME_SECTION_VIEW_TYPE
                is SectionUi.MangaSectionItem -> MANGA_SECTION_VIEW_TYPE
                is SectionUi.AnnouncementSectionItem -> ANNOUNCEMENT_SECTION_VIEW_TYPE
                is SectionUi.CharacterSectionItem -> CHARACTER_SECTION_VIEW_TYPE
                is SectionUi.HeaderItem -> HEADER_VIEW_TYPE
                is SectionUi.NewsItem -> NEWS_VIEW_TYPE
                is SectionUi.NewsMoreButtonItem -> NEWS_MORE_BUTTON_VIEW_TYPE
                is SectionUi.UpcomingAnimeSectionItem -> UPCOMING_ANIME_SECTION_VIEW_TYPE
                is SectionUi.ScheduleSectionItem -> SCHEDULE_SECTION_VIEW_TYPE
                else -> 0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val section = viewModel.uiSections[position]) {
                is SectionUi.AnimeLatestEpisodeSectionItem -> {
                    // Each cast relies on getItemViewType having made this holder for the same
                    // section class. NewsMoreButtonItem binds nothing because its cell gets its
                    // action when created.
                    with(holder.itemView as LatestEpisodeHorizontalListCell) { setData(section.data) }
                }
                is SectionUi.AnimeSectionItem -> {
                    with(holder.itemView as AnimeHorizontalListCell) { setData(section.data) }
                }
                is SectionUi.AnnouncementSectionItem -> {
                    with(holder.itemView as PosterHorizontalPagerListCell) { setData(section.data) }

                }
                is SectionUi.CharacterSectionItem -> {
                    with(holder.itemView as CharacterHorizontalListCell) { setData(section.data) }
                }
                is SectionUi.HeaderItem -> {
                    with(holder.itemView as HeaderCell) { setData(section) }
                }
                is SectionUi.NewsItem -> {
                    with(holder.itemView as NewsCell) { setData(section.data) }
                }
                is SectionUi.NewsMoreButtonItem -> { }
                is SectionUi.UpcomingAnimeSectionItem -> {
                    with(holder.itemView as UpcomingAnimeHorizontalListCell) { setData(section.data) }
                }
                is SectionUi.MangaSectionItem -> {
                    with(holder.itemView as MangaHorizontalListCell) { setData(section.data) }
                }
                is SectionUi.ScheduleSectionItem -> {
                    with(holder.itemView as WeekSchedule) { setData(section.data) }
                }
            }
        }

        /**
         * Each row type gets a cell view built in code. Cells with taps get a delegate holding the
         * fragment, and a few also get the adapter.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                when (viewType) {
                    ANIME_SECTION_VIEW_TYPE -> {
                        AnimeHorizontalListCell(context, animeViewPool).apply { setDelegate(AnimeDelegate(this@HomeFragment)) }
                    }
                    ANNOUNCEMENT_SECTION_VIEW_TYPE -> {
                        PosterHorizontalPagerListCell(context).apply { setDelegate(PosterDelegate(this@ListAdapter, this@HomeFragment)) }
                    }
                    CHARACTER_SECTION_VIEW_TYPE -> {
                        CharacterHorizontalListCell(context).apply { setDelegate(CharacterDelegate(this@HomeFragment)) }
                    }
                    ANIME_LATEST_EPS_SECTION_VIEW_TYPE -> {
                        LatestEpisodeHorizontalListCell(context).apply { setDelegate(LatestEpisodeDelegate(this@HomeFragment)) }
                    }
                    UPCOMING_ANIME_SECTION_VIEW_TYPE -> {
                        UpcomingAnimeHorizontalListCell(context).apply { setDelegate(UpcomingDelegate(this@HomeFragment)) }
                    }
                    HEADER_VIEW_TYPE -> {
                        // The header is read when the click happens, so a recycled header opens
                        // the section it shows now; one with no data yet ignores the click.
                        HeaderCell(context).apply {
                            seeMore.setOnClickListener(HomeFragmentClickListener(0, this, this@HomeFragment))
                        }.apply { setPadding(12.dpToPx, 14.dpToPx, 12.dpToPx, 0) }
                    }
                    NEWS_VIEW_TYPE -> {
                        NewsCell(context).apply { setDelegate(NewsDelegate(this@HomeFragment)) }
                    }
                    NEWS_MORE_BUTTON_VIEW_TYPE -> {
                        // The click action is fixed here, so the cell needs no per-row binding.
                        MoreButtonCell(context, OpenNewsListAction(this@HomeFragment))
                    }
                    MANGA_SECTION_VIEW_TYPE -> {
                        MangaHorizontalListCell(context, mangaViewPool).apply { setDelegate(MangaDelegate(this@ListAdapter, this@HomeFragment)) }
                    }
                    SCHEDULE_SECTION_VIEW_TYPE -> {
                        // Has no delegate; its content and day tabs are filled when
                        // onBindViewHolder calls setData.
                        WeekSchedule(context)
                    }
                    else -> throw IllegalStateException("not supported viewtype")
                }
            // Full-width rows; the height comes from each cell's own measurement.
            view.layoutParams = RecyclerView.LayoutParams(
                /* width = */ RecyclerView.LayoutParams.MATCH_PARENT,
                /* height = */ RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // All row types share one holder class. Rows are told apart only by view type.
            return RecyclerListView.Holder(view)
        }

    }

    /**
     * Schedule row. Day tabs pick which of the seven ScheduleItems lists fills result, and a
     * three-column grid shows result as AnimeCell views, each one third of the measured width.
     */
    class WeekSchedule(context: Context) : FrameLayout(context) {

        /**
         * Stays unset until the first setData. showDay checks isInitialized, so taps before then
         * are ignored.
         */
        lateinit var scheduleItems: ScheduleItems
        val binding: ViewDailyUpdateWeekTabItemBinding = ViewDailyUpdateWeekTabItemBinding.inflate(LayoutInflater.from(context), this, true)
        /**
         * Holds a Calendar day constant (SUNDAY = 1 to SATURDAY = 7). -1 means no day has been
         * chosen yet.
         */
        private var selectedDay = -1
        /**
         * The grid adapter's only data source. It is refilled in place, never replaced.
         */
        val result = ArrayList<ScheduleAnime>()
        /**
         * Used both as the grid's span count and as the divisor for cell width. The grid reads it
         * only once, when built in init.
         */
        var itemsPerRow = 3
        /**
         * Recomputed on each measure. Cells read it when bound, so a bind before the first measure
         * gets the starting 100.
         */
        var itemSize = 100
        var gridLayoutManager: GridLayoutManager? = null
        /**
         * The nested ListAdapter declared below, not the fragment's adapter.
         */
        val listAdapter = ListAdapter()

        init {
            binding.apply {
                // Each listener gets this row. The seven tabs map to the seven onXxxClick methods
                // below.
                friday.setOnClickListener(WeekScheduleFridayClickListener(this@WeekSchedule))
                thursday.setOnClickListener(WeekScheduleThursdayClickListener(this@WeekSchedule))
                wednesday.setOnClickListener(WeekScheduleWednesdayClickListener(this@WeekSchedule))
                tuesday.setOnClickListener(WeekScheduleTuesdayClickListener(this@WeekSchedule))
                monday.setOnClickListener(WeekScheduleMondayClickListener(this@WeekSchedule))
                sunday.setOnClickListener(WeekScheduleSundayClickListener(this@WeekSchedule))
                saturday.setOnClickListener(WeekScheduleSaturdayClickListener(this@WeekSchedule))
            }

            // sizes the schedule cells from the available width
            val linear = object : FrameLayout(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    // Integer division: a 360 px width with 3 per row gives 120, and any remainder
                    // is dropped. Cells bound after this measure use the new size.
                    itemSize = MeasureSpec.getSize(widthMeasureSpec) / itemsPerRow
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
            // The wrapper goes inside the inflated layout's root, under the day tabs, with margins
            // on all four sides.
            binding.root.addView(linear, createLinear(MATCH_PARENT, MATCH_PARENT, 12f, 12f, 4f, 8f))

            // A grid with itemsPerRow spans, matching the cell width computed above. Predictive
            // animations are turned off to match the null item animator below.
            val layoutManager = object : GridLayoutManager(context, itemsPerRow) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }

            // Built in code and placed inside the measuring wrapper, so its width is the width
            // used to size the cells.
            val recyclerView = RecyclerView(context, null)

            // Lets the grid draw into its padding while scrolling.
            recyclerView.setClipToPadding(false)
            recyclerView.isHorizontalScrollBarEnabled = false
            recyclerView.isVerticalScrollBarEnabled = false

            recyclerView.itemAnimator = null
            recyclerView.layoutAnimation = null
            recyclerView.layoutManager = layoutManager
            linear.addView(recyclerView, createFrame(MATCH_PARENT, MATCH_PARENT))
            recyclerView.adapter = listAdapter
            // result is still empty here, so this only sets up an empty grid.
            listAdapter.notifyDataSetChanged()
        }

        /**
         * A tap on a day tab. Taps before setData are ignored, since scheduleItems is lateinit, and
         * so is a tap on the tab already selected. result is refilled in place because the inner
         * ListAdapter reads this same list.
         */
        private fun showDay(day: Int, items: (ScheduleItems) -> List<ScheduleAnime>) {
            // Both conditions must hold. The same-day check also blocks a tap on the tab that
            // setData has just selected.
            if (this::scheduleItems.isInitialized && selectedDay != day) {
                selectedDay = day
                result.clear()
                result.addAll(items(scheduleItems))
                listAdapter.notifyDataSetChanged()
                setSelectedDay(selectedDay)
            }
        }

        fun onFridayClick() = showDay(Calendar.FRIDAY) { it.friday }
        fun onThursdayClick() = showDay(Calendar.THURSDAY) { it.thursday }
        fun onWednesdayClick() = showDay(Calendar.WEDNESDAY) { it.wednesday }
        fun onTuesdayClick() = showDay(Calendar.TUESDAY) { it.tuesday }
        fun onMondayClick() = showDay(Calendar.MONDAY) { it.monday }
        fun onSundayClick() = showDay(Calendar.SUNDAY) { it.sunday }
        fun onSaturdayClick() = showDay(Calendar.SATURDAY) { it.saturday }

        /**
         * Restyles the tabs. Every TextView sibling is reset to the unselected look, then only the
         * chosen tab is highlighted. An unknown day returns before any change.
         */
        private fun setSelectedDay(dayOfWeek: Int) {
            val view =
                when (dayOfWeek) {
                    Calendar.SUNDAY -> binding.sunday
                    Calendar.MONDAY -> binding.monday
                    Calendar.TUESDAY -> binding.tuesday
                    Calendar.WEDNESDAY -> binding.wednesday
                    Calendar.THURSDAY -> binding.thursday
                    Calendar.FRIDAY -> binding.friday
                    Calendar.SATURDAY -> binding.saturday
                    else -> return
                }
            // Assumes all day tabs sit directly in one LinearLayout. Non-TextView children there
            // are skipped by the filter below.
            val tabs = view.parent as LinearLayout
            val children = tabs.children.filterIsInstance<TextView>()
            children.forEach {
                it.background = null
                it.setTextColor(context.getColorFromAttr(R.attr.onSurfaceBaseMedium))
            }
            // The selected tab gets a rounded background from the theme's surfaceBase colour, plus
            // a higher-contrast text colour.
            view.background = Theme.createRoundRectDrawable(16.dpToPx, context.getColorFromAttr(R.attr.surfaceBase), Color.WHITE)
            view.setTextColor(context.getColorFromAttr(R.attr.onSurfaceBaseHigh))
        }

        /**
         * Shows the list of the tab already selected, or on the first bind today's list, picked by
         * DAY_OF_WEEK from the device's current date. result is always refilled from the new
         * scheduleItems.
         */
        fun setData(scheduleItems: ScheduleItems) {
            this.scheduleItems = scheduleItems
            // Example: on a first bind on a Wednesday, selectedDay is -1, so day becomes
            // Calendar.WEDNESDAY (4). The Wednesday list fills result, its tab is highlighted, and
            // 4 is stored. A later bind with new items keeps 4 even on another date.
            val cal = Calendar.getInstance(Locale.US)
            val day = if (selectedDay != -1) selectedDay else cal.get(Calendar.DAY_OF_WEEK)
            if (day == Calendar.SUNDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.sunday)
                setSelectedDay(day)
            } else if (day == Calendar.MONDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.monday)
                setSelectedDay(day)
            } else if (day == Calendar.TUESDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.tuesday)
                setSelectedDay(day)
            } else if (day == Calendar.WEDNESDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.wednesday)
                setSelectedDay(day)
            } else if (day == Calendar.THURSDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.thursday)
                setSelectedDay(day)
            } else if (day == Calendar.FRIDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.friday)
                setSelectedDay(day)
            } else if (day == Calendar.SATURDAY) {
                this.result.clear()
                this.result.addAll(scheduleItems.saturday)
                setSelectedDay(day)
            }
            // Remembered so that later binds keep showing this day.
            this.selectedDay = day
            // setData skips showDay's same-day check, so new items for the same day are still
            // shown.
            this.listAdapter.notifyDataSetChanged()
        }

        /**
         * Reads the outer result and itemSize directly. It holds no data of its own.
         */
        inner class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return result.size
            }

            /**
             * Every cell is built the same way, so there is a single view type.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return RecyclerListView.Holder(
                    AnimeCell(context, false).apply {
                        // Created with mangaMode false, so the cell only ever calls didPressAnime.
                        delegate = ScheduleDelegate(this@WeekSchedule)
                    }
                )
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val cell = holder.itemView as AnimeCell
                // The tag records the position of the last bind and is refreshed on each rebind.
                cell.tag = position
                // Must run before setData so that measurement uses the computed size, not the
                // fixed fallback.
                cell.setItemSize(itemSize)
                cell.setData(result[position])
            }
        }

        /**
         * One poster card: a cover with year and type over a gradient, then a title line and a
         * status and rating row. It can show either a ScheduleAnime or a MangaPagingItem; the
         * constructor flag decides which tap callback fires.
         */
        @SuppressLint("ViewConstructor")
        class AnimeCell(context: Context, mangaMode: Boolean) : FrameLayout(context) {

            /**
             * Gets the tap callback. A null delegate means taps do nothing.
             */
            var delegate: AnimeCellDelegate? = null
            private var itemWidthSize = AndroidUtilities.dp(80f)
            private var itemHeightSize = 0
            /**
             * Until setItemSize runs, onMeasure uses fixed dp sizes and ignores the width fields.
             */
            private var itemSizeChanged = false
            /**
             * Only the setData overload that was used fills its field; the other stays as before.
             */
            var anime: ScheduleAnime? = null
            var manga: MangaPagingItem? = null

            val container: FrameLayout
            val card: FrameLayout
            val cover: ShapeableImageView
            val year: TextView
            val type: TextView
            val title: TextView
            val linear: LinearLayout
            val status: TextView
            val starImage: AppCompatImageView
            val rating: TextView

            init {
                container = FrameLayout(context).also {
                    // The ripple foreground covers the whole clickable container.
                    it.foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)
                    addView(it, createFrame(80, 230, Gravity.TOP or Gravity.LEFT))
                }

                card = object : FrameLayout(context) {
                    // Returning false lets the framework skip an offscreen layer when it draws
                    // this card with alpha.
                    override fun hasOverlappingRendering(): Boolean = false
                }.also {
                    container.addView(it, createFrame(80, 175))
                }

                cover = ShapeableImageView(context).also {
                    it.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                    it.shapeAppearanceModel = ShapeAppearanceModel.builder()
                        .setAllCornerSizes(4.dpToPx.toFloat())
                        .build()
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
                    card.addView(it, createFrame(MATCH_PARENT, MATCH_PARENT))
                }

                val bottom = FrameLayout(context).apply {
                    val padding = 8.dpToPx
                    setPadding(padding, padding, padding, padding)
                    // The dark gradient behind year and type keeps the white text readable over
                    // any cover.
                    background = context.getCompatDrawable(R.drawable.gradient_shadow)
                    card.addView(
                        this, createFrame(
                            /* width = */ MATCH_PARENT,
                            /* height = */ WRAP_CONTENT,
                            /* gravity = */ Gravity.BOTTOM
                        )
                    )
                }

                year = TextView(context).also {
                    it.setTextColor(Color.WHITE)
                    it.textSize = 12f
                    it.setTypeface(it.typeface, Typeface.BOLD)
                    it.setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
                    bottom.addView(it, createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.LEFT))
                }

                type = TextView(context).also {
                    it.setTextColor(Color.WHITE)
                    it.textSize = 12f
                    // Starts from year's typeface so the two labels look alike.
                    it.setTypeface(year.typeface, Typeface.BOLD)
                    it.setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
                    bottom.addView(it, createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.RIGHT))
                }

                title = TextView(context).also {
                    it.setLines(1)
                    it.maxLines = 1
                    it.isSingleLine = true
                    it.ellipsize = TextUtils.TruncateAt.END
                    // The bottom margins put the title above the status and rating row.
                    // setItemSize later replaces the top and bottom margins.
                    container.addView(
                        it,
                        createFrame(
                            /* width = */ MATCH_PARENT,
                            /* height = */ WRAP_CONTENT,
                            /* gravity = */ Gravity.BOTTOM,
                            /* leftMargin = */ 8f,
                            /* topMargin = */ 8f,
                            /* rightMargin = */ 8f,
                            /* bottomMargin = */ 28f
                        )
                    )
                }

                linear = LinearLayout(context).also {
                    it.orientation = LinearLayout.HORIZONTAL
                    container.addView(it, createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM, 8f, 0f, 8f, 8f))
                }

                status = TextView(context).also {
                    it.setLines(1)
                    it.maxLines = 1
                    it.isSingleLine = true
                    it.ellipsize = TextUtils.TruncateAt.END
                    it.textSize = 12f
                    it.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                    linear.addView(it, createFrame(WRAP_CONTENT, WRAP_CONTENT))
                }

                val space = Space(context)
                // Adds a 4-unit gap between the status text and the star.
                linear.addView(space, createFrame(4, WRAP_CONTENT))

                starImage = AppCompatImageView(context).apply {
                    setImageResource(R.drawable.ic_star_orange_600_18dp)
                    linear.addView(this, createFrame(12, 12, Gravity.CENTER, 0f, 0f, 4f, 0f))
                }

                rating = TextView(context).also {
                    it.setLines(1)
                    it.maxLines = 1
                    it.isSingleLine = true
                    it.ellipsize = TextUtils.TruncateAt.END
                    it.textSize = 12f
                    it.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                    linear.addView(it, createFrame(WRAP_CONTENT, WRAP_CONTENT))
                }

                // mangaMode is fixed here and reaches handleClick as flag, so one cell only ever
                // reports one kind of item.
                container.setOnClickListener(AnimeCellClickListener(mangaMode, this))
            }

            /**
             * [flag] is the manga mode fixed at construction; it decides which bound item is
             * reported. A tap before any setData reports nothing.
             */
            fun handleClick(flag: Boolean) {
                // Each branch uses only the item its own setData stored, so a mode with no data
                // yet reports nothing.
                if (!flag) anime?.let { delegate?.didPressAnime(it) }
                else manga?.let { delegate?.didPressManga(it) }
            }

            fun setData(anime: ScheduleAnime) {
                this.anime = anime
                title.text = anime.anime_name
                // Known English status strings map to fixed display labels. Any other value, null
                // included, gets the fallback label.
                status.text = when (anime.anime_status) {
                    "Finished Airing" -> "مكتمل"
                    "Not Yet Aired" -> "لم يتم بثه بعد"
                    "Currently Airing" -> "مستمر"
                    else -> "غير معرف"
                }
                // "--" marks a missing rating; both the star and the number are hidden for it.
                starImage.visibility = if (anime.anime_rating == "--") View.GONE else View.VISIBLE
                rating.visibility = if (anime.anime_rating == "--") View.GONE else View.VISIBLE
                rating.text = anime.anime_rating

                // An unaired title hides the rating even when a value is present, overriding the
                // two lines above.
                if (anime.anime_status == "Not Yet Aired") {
                    starImage.visibility = View.GONE
                    rating.visibility = View.GONE
                }
                year.text = anime.anime_release_year
                year.visibility = if (anime.anime_release_year.isNullOrEmpty()) View.GONE else View.VISIBLE
                type.text =  when(anime.anime_type) {
                    "Special" -> "خاصة"
                    "TV" -> "مسلسل"
                    "ONA" -> "اونا"
                    "OVA" -> "اوفا"
                    "Movie" -> "فلم"
                    "Music" -> "موسيقي"
                    else -> "غير معرف"
                }
                // Clearing first cancels a pending load from the item this recycled cell showed
                // before, so an old cover cannot land on the new item.
                GlideApp.with(this).clear(cover)
                GlideApp.with(this).load(anime.anime_cover_image_url).diskCacheStrategy(DiskCacheStrategy.DATA).into(cover)
            }

            fun setData(manga: MangaPagingItem) {
                this.manga = manga
                title.text = manga.manga_name
                status.text = manga.get_manga_status_tran()
                // For manga, a missing rating is null, not "--". The text itself comes from
                // mangaRating().
                starImage.visibility = if (manga.manga_rating == null) View.GONE else View.VISIBLE
                rating.visibility = if (manga.manga_rating == null) View.GONE else View.VISIBLE
                rating.text = manga.mangaRating()

                // Same override as the anime case: an unpublished manga never shows a rating.
                if (manga.isNotYetPublished()) {
                    starImage.visibility = View.GONE
                    rating.visibility = View.GONE
                }

                year.text = manga.manga_release_year
                year.visibility = if (manga.manga_release_year.isNullOrEmpty()) View.GONE else View.VISIBLE

                type.text = manga.getMangaTypeTran()
                GlideApp.with(this).clear(cover)
                GlideApp.with(this).load(manga.manga_cover_url).diskCacheStrategy(DiskCacheStrategy.DATA).into(cover)

            }

            /**
             * Both branches measure with EXACTLY specs, so the parent's specs are ignored and the
             * cell always has a fixed size.
             */
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                if (itemSizeChanged) {
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec(itemWidthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeightSize + 8.dpToPx, MeasureSpec.EXACTLY)
                    )
                } else {
                    // Fallback size used before setItemSize runs.
                    super.onMeasure(
                        MeasureSpec.makeMeasureSpec(88.dpToPx, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(103.dpToPx, MeasureSpec.EXACTLY)
                    )
                }
            }

            /**
             * Example at a density where 39.dpToPx is 39: size 120 gives height 246 (120 ×
             * 2.0535715, truncated) and card height 187 (120 × 1.5625, truncated). different =
             * (246 − 187 − 39) / 2 = 10, so the title gets top margin 10 and bottom margin 10 +
             * 20.dpToPx. A width of 60 gives (123 − 93 − 39) / 2 = −4.
             */
            fun setItemSize(size: Int) {
                itemWidthSize = size
                itemHeightSize = (itemWidthSize * 2.0535715f).toInt()

                val frameLayoutParams = container.layoutParams as LayoutParams
                frameLayoutParams.width = itemWidthSize
                frameLayoutParams.height = itemHeightSize

                val frameCardLayoutParams = card.layoutParams as LayoutParams
                frameCardLayoutParams.width = itemWidthSize
                frameCardLayoutParams.height = (frameCardLayoutParams.width * 1.5625f).toInt()

                // Splits the leftover height under the card evenly between the title margin and
                // the row margin.
                val different = (itemHeightSize - frameCardLayoutParams.height - 39.dpToPx) / 2

                val frameTitleLayoutParams = title.layoutParams as LayoutParams
                frameTitleLayoutParams.setMargins(
                    /* left = */ frameTitleLayoutParams.leftMargin,
                    /* top = */ different,
                    /* right = */ frameTitleLayoutParams.rightMargin,
                    /* bottom = */ different + 20.dpToPx
                )

                val frameLinearLayoutParams = linear.layoutParams as LayoutParams
                frameLinearLayoutParams.setMargins(
                    /* left = */ frameLinearLayoutParams.leftMargin,
                    /* top = */ frameLinearLayoutParams.topMargin,
                    /* right = */ frameLinearLayoutParams.rightMargin,
                    /* bottom = */ different
                )

                // From now on onMeasure uses itemWidthSize and itemHeightSize + 8.dpToPx. No shown
                // code turns this back to false.
                itemSizeChanged = true
            }

            /**
             * The cell calls one of these two methods, picked by mangaMode.
             */
            interface AnimeCellDelegate {
                fun didPressAnime(anime: ScheduleAnime)
                fun didPressManga(manga: MangaPagingItem)
            }

        }

    }

    companion object {
        /**
         * Row view type ids from 1 to 10. 0 is left as getItemViewType's value for unknown
         * sections, which onCreateViewHolder rejects.
         */
        const val ANIME_LATEST_EPS_SECTION_VIEW_TYPE = 1
        const val ANIME_SECTION_VIEW_TYPE = 2
        const val ANNOUNCEMENT_SECTION_VIEW_TYPE = 3
        const val CHARACTER_SECTION_VIEW_TYPE = 4
        const val UPCOMING_ANIME_SECTION_VIEW_TYPE = 5
        const val HEADER_VIEW_TYPE = 6
        const val NEWS_VIEW_TYPE = 7
        const val NEWS_MORE_BUTTON_VIEW_TYPE = 8
        const val MANGA_SECTION_VIEW_TYPE = 9
        const val SCHEDULE_SECTION_VIEW_TYPE = 10
    }
}
