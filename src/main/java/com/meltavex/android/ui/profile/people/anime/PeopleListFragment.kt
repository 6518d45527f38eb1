/*
 * Shows a person's anime or manga as a vertical list of header rows and horizontal carousels, with
 * progress, empty and error states driven by the view model. The fragment starts one load in
 * onResume, observes the view model's state LiveData and switches the progress, recycler and error
 * views to match. The adapter reads the view model's uiSections list directly, so any change to
 * that list must be followed by a notify call. Carousel items open the series screen, header
 * "more" buttons open the full list screen, and the layout manager's scroll state is kept in the
 * saved-state bundle.
 */
package com.meltavex.android.ui.profile.people.anime

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.databinding.PeopleListFragmentBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime_list.AnimeListActivity
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.epoxy.AnimeHorizontalListCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork

class PeopleListFragment : Fragment(R.layout.people_list_fragment) {

    val binding by viewBinding(PeopleListFragmentBinding::bind)
    /**
     * The factory receives the fragment itself; the view model outlives view recreation, which is
     * why its requestHasBeenSend flag can stop reloads across rotations.
     */
    internal val viewModel by viewModels<PeopleListViewModel> {
        PeopleListViewModel.ViewModelFactory(this)
    }

    /**
     * Cleared in onDestroyView so no destroyed view's adapter is retained; the `?.` calls
     * elsewhere then do nothing while no view exists.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Assigned only in onViewCreated, so onSaveInstanceState must check isInitialized because it
     * can run before any view was created.
     */
    lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager

    override fun onDestroyView() {
        listAdapter = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The flag lives in the view model, so later resumes, such as returning from an opened
        // activity, do not fetch again; the retry button calls getPeopleList directly and leaves
        // the flag alone.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getPeopleList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)

        // Retry empties the sections and notifies before fetching, so the adapter never reports
        // positions for items that no longer exist, and progress shows at once.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.apply {
                uiSections.clear()
                binding.errorView.visibility = View.GONE
                binding.recycler.visibility = View.GONE
                binding.progress.visibility = View.VISIBLE
                // Needed because the adapter reads uiSections directly; after clear() its item
                // count is 0.
                listAdapter?.notifyDataSetChanged()

                getPeopleList()
            }
        }

        binding.recycler.also {
            // Bottom padding lets the last row scroll clear of overlaying UI
            it.setPadding(
                0.getDpToPx(),
                0.getDpToPx(),
                0.getDpToPx(),
                46.getDpToPx()
            )
            // With clipping off, rows draw into the 46dp bottom padding while scrolling instead of
            // being cut at its edge.
            it.clipToPadding = false
            it.isHorizontalScrollBarEnabled = false
            it.isVerticalScrollBarEnabled = false
            // No item animator, so notifyDataSetChanged updates rows without change animations.
            it.itemAnimator = null
            it.layoutAnimation = null
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            it.layoutManager = layoutManager
            // A new adapter is built for each view; the field keeps it so the observer and the
            // retry button can notify it.
            it.adapter = ListAdapter(context = view.context).also { adapter ->
                listAdapter = adapter
            }
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and start again
        // with the next view.
        viewModel.state.observe(viewLifecycleOwner, { result ->
            when (result) {
                Result.Loading -> {
                    binding.recycler.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    binding.progress.visibility = View.VISIBLE
                }
                is Result.Success -> {
                    binding.progress.visibility = View.GONE
                    // The Success value itself is not read; the list comes from uiSections, and an
                    // empty list shows the empty-state message in the error view instead of a
                    // blank recycler.
                    if (viewModel.uiSections.isEmpty()) {
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        binding.errorView.showEmpty("القائمة فارغة")
                    } else {
                        binding.recycler.visibility = View.VISIBLE
                        binding.errorView.visibility = View.GONE
                        listAdapter?.notifyDataSetChanged()
                    }
                }
                is Result.Error -> {
                    binding.recycler.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    binding.progress.visibility = View.GONE
                    // If activity is null, `null == false` is false, so the unknown-error branch
                    // is taken.
                    if (activity?.isConnectedToNetwork() == false) binding.errorView.showNetworkError()
                    else binding.errorView.showUnknownError()
                }
            }
        })

        // Null on first creation, so restore runs only when the fragment is recreated; it runs
        // after the layout manager and adapter have been set.
        savedInstanceState?.let {
            val state = it.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * Inner, so it can read viewModel and call the fragment's startActivity and activity.
     */
    internal inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * One pool shared by every carousel row, so horizontal item views can be recycled between
         * rows.
         */
        private val animeViewPool = RecyclerView.RecycledViewPool()

        init {
            // With stable ids, each section's id must be unique within uiSections, or rows bound
            // to different sections would be treated as the same item.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = viewModel.uiSections.size
        override fun getItemId(position: Int) = viewModel.uiSections[position].id
        /**
         * Anime and manga sections share type 1 because both use AnimeHorizontalListCell;
         * onBindViewHolder picks setData or setMangaData.
         */
        override fun getItemViewType(position: Int): Int {
            return when (viewModel.uiSections[position]) {
                is PeopleListSectionUi.AnimeSectionItem, is PeopleListSectionUi.MangaSectionItem -> 1
                is PeopleListSectionUi.HeaderItem -> 2
            }
        }

        /**
         * The `when` has no else branch, so a new section subtype has to be handled here and in
         * getItemViewType.
         */
        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) = when (val item = viewModel.uiSections[position]) {
            is PeopleListSectionUi.AnimeSectionItem -> {
                (holder.itemView as AnimeHorizontalListCell).setData(item.data)
            }
            is PeopleListSectionUi.HeaderItem -> {
                (holder.itemView as HeaderCell).setData(item)
            }
            is PeopleListSectionUi.MangaSectionItem -> {
                (holder.itemView as AnimeHorizontalListCell).setMangaData(item.data)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view: ViewGroup = when (viewType) {
                1 -> {
                    // viewModel.fromManga is passed once at construction and stays fixed for the
                    // cell's lifetime.
                    AnimeHorizontalListCell(
                        context,
                        animeViewPool,
                        false,
                        viewModel.fromManga
                    ).also {
                        it.setDelegate(object : AnimeHorizontalListCell.AnimeListCellDelegate {
                            override fun didPressAnime(anime: Anime) {
                                // The anime intent uses requireContext() while the manga intent
                                // uses the adapter's context; both are started by the fragment.
                                val intent =
                                    SeriesActivity.animeIntent(
                                        requireContext(),
                                        anime.anime_id,
                                        anime.anime_name
                                    )
                                startActivity(intent)
                            }

                            override fun didPressManga(manga: MangaPagingItem) {
                                val intent =
                                    SeriesActivity.mangaIntent(
                                        this@ListAdapter.context,
                                        manga.manga_id,
                                        manga.manga_name
                                    )
                                startActivity(intent)
                            }
                        })
                    }
                }
                2 -> {
                    // The callback receives the bound header item and returns early when the
                    // fragment has no activity.
                    HeaderCell(context = context) {
                        (activity ?: return@HeaderCell).let { activity ->
                            val intent = Intent(activity, AnimeListActivity::class.java)
                            // The list screen gets the header's action as its mode and the user id
                            // from the view model.
                            intent.putExtra("mode", it.action)
                            intent.putExtra("user_id", viewModel.userId)
                            startActivity(intent)
                            // Applies the open animations to this activity's transition right
                            // after starting the new screen.
                            activity.overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit)
                        }
                    }.also {
                        // 12dp on both sides and 14dp on top, with no bottom padding, so the
                        // header sits directly above its carousel.
                        it.setPadding(
                            12.getDpToPx(),
                            14.getDpToPx(),
                            12.getDpToPx(),
                            0
                        )
                    }
                }
                else -> throw IllegalStateException("not supported viewType")
            }.also {
                // Rows take full width and wrap their height.
                it.layoutParams = RecyclerView.LayoutParams(
                    androidx.recyclerview.widget.RecyclerView.LayoutParams.MATCH_PARENT,
                    androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }

            return RecyclerListView.Holder(view)
        }

    }

    /**
     * seeMore is added first, so it sits at the start edge of the horizontal row. The title is
     * added second with width 0 and weight 1, so it fills the remaining width, with its text
     * aligned to the end.
     */
    internal class HeaderCell(
        context: Context,
        onClickMore: (PeopleListSectionUi.HeaderItem) -> Unit
    ) :
        LinearLayout(context) {

        val title: TextView
        val seeMore: TextView
        /**
         * Null until the first setData, so a tap before binding does nothing.
         */
        var headerItem: PeopleListSectionUi.HeaderItem? = null

        init {
            orientation = HORIZONTAL
            seeMore = TextView(context).apply {
                letterSpacing = 0.0125f
                textSize = 18f
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                isClickable = true
                isFocusable = true
                text = context.getString(R.string.text_load_more)
                setTextColor(getColorFromAttr(context, R.attr.colorAccent))
                background = getDrawableFromAttr(context, R.attr.selectableItemBackground)
            }

            addView(
                seeMore,
                LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START or Gravity.BOTTOM,
                    0, 0, 20, 0
                )
            )

            seeMore.setOnClickListener {
                // Read at click time, so a recycled cell reports the item it is currently bound
                // to, not the one it was built for.
                headerItem?.let(onClickMore)
            }

            title = TextView(context).apply {
                letterSpacing = 0.0125f
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setTypeface(typeface, Typeface.BOLD)
                textSize = 20f
                setTextColor(getColorFromAttr(context, android.R.attr.textColorPrimary))
            }

            addView(
                title,
                LayoutHelper.createLinear(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f,
                    Gravity.END
                )
            )
        }

        fun setData(headerItem: PeopleListSectionUi.HeaderItem) {
            this.headerItem = headerItem
            title.text = headerItem.title
            // GONE rather than INVISIBLE, so the title's weight also takes the freed width when
            // there is nothing more to load.
            seeMore.visibility = if (headerItem.hasMore) {
                View.VISIBLE
            } else View.GONE
        }
    }
}
