/*
 * Shows the details screen for one anime or manga series. It observes the two result streams of
 * SeriesViewModel and switches between a progress indicator, an error view and a tabbed pager. On
 * success it builds a PagerAdapter whose tab set depends on the series' release state, its
 * info-only flag and the screen mode, then copies the launch extras into the adapter's shared
 * Bundle before attaching it. The companion intents carry the id, the title and the mode string
 * that launch the screen.
 */
package com.meltavex.android.ui.anime

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import com.meltavex.android.R
import com.meltavex.android.databinding.SeriesActivityBinding
import com.meltavex.android.ui.anime.characters.StaffCharacterFragment
import com.meltavex.android.ui.anime.episodes.EpisodeFragmentV2
import com.meltavex.android.ui.anime.info.SeriesViewModel
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.post.feed.FeedFragment
import com.meltavex.android.util.result.Result
import io.wax911.support.isConnectedToNetwork

class SeriesActivity : BaseActivity<SeriesActivityBinding>() {

    /**
     * Maps tab positions to fragments and titles, and chooses between a four-tab and a five-tab
     * layout from the flags given at construction.
     */
    private class PagerAdapter(
            activity: SeriesActivity,
            val notAiredYet: Boolean,
            val justInfo: Boolean,
            val mode: SeriesScreenMode,
            val seriesId: Long
    ) :
            FragmentStatePagerAdapter(activity.supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * This one Bundle instance is passed as the arguments of several fragments, so any put
         * into it is seen by all of them. It is filled with the intent extras after construction
         * and before the pager asks for fragments.
         */
        val bundle: Bundle = Bundle()

        // The episodes tab is only shown for released anime with full details
        private val tabTitles: ArrayList<String> = if (notAiredYet || justInfo || mode == SeriesScreenMode.MANGA)
            /**
             * The order of titles here must match the positions in getItem.
             */
            arrayListOf(
                    R.string.label_details,
                    R.string.label_stats,
                    R.string.label_characters_staff,
                    R.string.series_post
            ).map(activity.resources::getString) as ArrayList<String>
        else
            arrayListOf(
                    R.string.label_details,
                    R.string.label_episodes,
                    R.string.label_stats,
                    R.string.label_characters_staff,
                    R.string.series_post
            ).map(activity.resources::getString) as ArrayList<String>

        /**
         * Taking the count from tabTitles keeps it in step with whichever branch getItem follows:
         * 4 or 5.
         */
        override fun getCount(): Int {
            return tabTitles.size
        }

        /**
         * The same condition as tabTitles picks the branch. For example, for an aired anime with
         * full details, position 1 is episodes; in manga mode, position 1 is stats.
         */
        override fun getItem(position: Int): Fragment {
            return when {
                notAiredYet || justInfo || mode == SeriesScreenMode.MANGA -> {
                    when (position) {
                        0 -> com.meltavex.android.ui.anime.info.SeriesFragment()
                                .apply {
                                    arguments = this@PagerAdapter.bundle
                                }
                        1 -> com.meltavex.android.ui.anime.statics.AnimeStaticsFragment().apply {
                            // Adds the flag to the shared bundle itself, so the other fragments'
                            // arguments also contain "not_yet_released".
                            arguments = this@PagerAdapter.bundle.apply {
                                putBoolean("not_yet_released", this@PagerAdapter.notAiredYet)
                            }
                        }
                        2 -> StaffCharacterFragment()
                                .apply {
                                    arguments = this@PagerAdapter.bundle
                                }
                        else -> FeedFragment()
                                .apply {
                                    // The feed gets its own small bundle that holds only the
                                    // source flag and the series id, not the launch extras.
                                    if (mode == SeriesScreenMode.MANGA)
                                        arguments = bundleOf(
                                                "from_manga_details" to true,
                                                "series_id" to seriesId
                                        )
                                    else
                                        arguments = bundleOf(
                                                "from_anime_details" to true,
                                                "series_id" to seriesId
                                        )
                                }
                    }
                }
                else -> {
                    when (position) {
                        0 -> com.meltavex.android.ui.anime.info.SeriesFragment()
                                .apply {
                                    arguments = this@PagerAdapter.bundle
                                }
                        1 -> EpisodeFragmentV2()
                                .apply {
                                    arguments = this@PagerAdapter.bundle
                                }
                        2 -> com.meltavex.android.ui.anime.statics.AnimeStaticsFragment().apply {
                            arguments = this@PagerAdapter.bundle
                        }
                        3 -> StaffCharacterFragment()
                                .apply {
                                    arguments = this@PagerAdapter.bundle
                                }

                        else -> FeedFragment()
                                .apply {
                                    // Manga mode always takes the first branch, so this branch
                                    // only ever builds the anime feed arguments.
                                    arguments = bundleOf(
                                            "from_anime_details" to true,
                                            "series_id" to seriesId
                                    )
                                }
                    }
                }
            }
        }

        /**
         * Valid for positions 0 until getCount; the tab layout reads these when it is linked to
         * the pager.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }

    /**
     * The factory receives this activity.
     */
    private val viewModel: SeriesViewModel by viewModels {
        SeriesViewModel.ViewModelFactoryActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SeriesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar(binding.toolbar)
        // The title from the launch intent is shown until a successful load replaces it with the
        // loaded name.
        val title = intent?.extras?.getString("arg_title")
        setTitle(title ?: "")

        // Retry repeats the fetch that matches the current mode.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            when (viewModel.mode) {
                SeriesScreenMode.ANIME -> viewModel.getAnimeInfo()
                SeriesScreenMode.MANGA -> viewModel.getMangaInfo()
            }
        }

        // Anime results. Loading and Error hide the pager; only Success builds and attaches the
        // adapter.
        viewModel.stateAnime.observe(this, Observer { result ->
            when (result) {
                Result.Loading -> {
                    binding.progress.isVisible = true
                    binding.pager.isVisible = false
                    binding.errorView.isVisible = false
                }
                is Result.Error -> {
                    binding.progress.isVisible = false
                    binding.pager.isVisible = false
                    binding.errorView.isVisible = true

                    // The message is chosen by connectivity at the moment the error arrives, not
                    // by the error's content.
                    if (!this.isConnectedToNetwork())
                        binding.errorView.showNetworkError()
                    else
                        binding.errorView.showUnknownError()
                }
                is Result.Success -> {
                    binding.progress.isVisible = false
                    binding.errorView.isVisible = false
                    binding.pager.isVisible = true
                    // The tabs are only made visible here and are never hidden in the other
                    // states.
                    binding.tabs.isVisible = true

                    val anime = result.data.anime
                    setTitle(anime.anime_name)

                    val adapter =
                            PagerAdapter(
                                    this,
                                    anime.isNotAiredYet(),
                                    anime.justInfo(),
                                    viewModel.mode,
                                    viewModel.id
                            )
                    // Copies all launch extras, such as "anime_id", "arg_title" and "mode" from
                    // the companion intents, into the shared bundle. This must happen before the
                    // adapter is attached, because getItem hands the bundle to fragments as it
                    // creates them.
                    adapter.bundle.putAll(intent.extras!!)
                    // A limit of 4 on each side covers every page of a layout with at most five
                    // tabs, so none is destroyed when the user swipes.
                    binding.pager.offscreenPageLimit = 4
                    binding.pager.adapter = adapter

                    // Builds the tabs from getPageTitle and keeps tab selection and pager position
                    // in sync.
                    binding.tabs.setupWithViewPager(binding.pager)
                }
            }
        })

        // Manga results follow the same state handling as the anime observer.
        viewModel.stateManga.observe(this, { result ->
            when (result) {
                Result.Loading -> {
                    binding.progress.isVisible = true
                    binding.pager.isVisible = false
                    binding.errorView.isVisible = false
                }
                is Result.Error -> {
                    binding.progress.isVisible = false
                    binding.pager.isVisible = false
                    binding.errorView.isVisible = true

                    if (!this.isConnectedToNetwork())
                        binding.errorView.showNetworkError()
                    else
                        binding.errorView.showUnknownError()
                }
                is Result.Success -> {
                    binding.progress.isVisible = false
                    binding.errorView.isVisible = false
                    binding.pager.isVisible = true
                    binding.tabs.isVisible = true

                    val manga = result.data
                    setTitle(manga.manga_name)

                    // The info-only flag is always false for manga. Manga mode selects the
                    // four-tab layout whatever the flags are.
                    val adapter =
                            PagerAdapter(
                                    this,
                                    manga.isNotYetPublished(),
                                    false,
                                    viewModel.mode,
                                    viewModel.id
                            )
                    adapter.bundle.putAll(intent.extras!!)
                    binding.pager.offscreenPageLimit = 4
                    binding.pager.adapter = adapter

                    binding.tabs.setupWithViewPager(binding.pager)
                }
            }
        })
    }

    companion object {
        /**
         * Builds the launch intent for an anime, using the mode string "ANIME".
         */
        fun animeIntent(context: Context, animeId: Long, title: String): Intent {
            val intent = Intent(context, SeriesActivity::class.java)
            intent.putExtra("anime_id", animeId)
            intent.putExtra("arg_title", title)
            intent.putExtra("mode", "ANIME")
            return intent
        }

        fun mangaIntent(context: Context, mangaId: Long, title: String): Intent {
            val intent = Intent(context, SeriesActivity::class.java)
            // The manga id is stored under "anime_id", the same key the anime intent uses, so a
            // single key holds the id in both modes.
            intent.putExtra("anime_id", mangaId)
            intent.putExtra("arg_title", title)
            intent.putExtra("mode", "MANGA")
            return intent
        }
    }
}
