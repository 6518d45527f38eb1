/*
 * Shows a search landing screen with two sections: recent searches as chips, read from the
 * database through the view model, and a list of popular hashtags requested once per view model.
 * onViewCreated sets up both RecyclerViews, click handlers and observers, and onResume starts the
 * hashtag request. The hashtag adapter keeps no list of its own; it reads rows straight from
 * viewModel.searchResult, and the view model's data stream only says which range of rows was
 * added. Taps on chips and hashtags open other activities, and each chip's type decides which one.
 * Both adapters live in nullable fields that exist only while the view does.
 */
package com.meltavex.android.ui.search

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.chip.Chip
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.RecentFragmentBinding
import com.meltavex.android.model.HashtagTrendingItem
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.post.hashtag.HashtagActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.random_anime.RandomAnimeActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.chop
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

import uy.kohesive.injekt.injectLazy

/**
 * Hosts the search landing screen; the layout is inflated by the Fragment constructor and bound
 * lazily through the binding delegate.
 */
class RecentSearchFragment : Fragment(R.layout.recent_fragment) {

    val binding by viewBinding(RecentFragmentBinding::bind)

    val viewModel by viewModels<RecentSearchViewModel> { RecentSearchViewModel.ViewModelFactory(this) }

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Read once, when the fragment is constructed, so a later change to the stored profile user is
     * not seen by the chip click handling.
     */
    val user = prefs.profileUser().get()

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while a view
     * exists.
     */
    var chipAdapter: ChipAdapter? = null

    var listAdapter: ListAdapter? = null

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Drops the adapters before the view goes away so they do not outlive it; a new pair is built
     * if the view is created again.
     */
    override fun onDestroyView() {
        listAdapter = null
        chipAdapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag lives on the view model, so it survives view recreation; later resumes or a
        // rebuilt view do not fetch the hashtags again.
        if(!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getPopularHashtag()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchToolbar.setNavigationOnClickListener { activity?.finish() }

        with(binding.recentSearches.recycler) {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false

            // With no item animator, the inserted hashtag rows appear at once instead of animating
            // in.
            itemAnimator = null
            layoutAnimation = null

            // The recycler's own layoutManager property has the same name, so the qualified
            // receiver is needed to store the instance on the fragment.
            this@RecentSearchFragment.layoutManager = LinearLayoutManager(requireContext())
            layoutManager = this@RecentSearchFragment.layoutManager
            val listAdapter = ListAdapter(requireContext())
            this@RecentSearchFragment.listAdapter = listAdapter
            adapter = listAdapter
        }

        with(binding.recentSearches.recentSearchesChipGroup) {
            overScrollMode = View.OVER_SCROLL_NEVER

            // Flexbox wraps the chips onto as many rows as their widths need.
            layoutManager = FlexboxLayoutManager(requireContext())

            val chipAdapter = ChipAdapter(requireContext())
            this@RecentSearchFragment.chipAdapter = chipAdapter
            adapter = chipAdapter
        }

        binding.search.setOnClickListener { startActivity(Intent(requireContext(), SearchActivity::class.java)) }
        binding.cards.setOnClickListener { startActivity(Intent(requireContext(), RandomAnimeActivity::class.java)) }
        binding.recentSearches.recentSearchesClearAll.setOnClickListener {
            viewModel.clearAllRecentSearch()
        }

        // A null list is ignored. A non-empty list shows the section, but only when it is hidden.
        // An empty list hides it. The list is submitted to the chip adapter in both cases.
        viewModel.db.getRecentSearches().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if(it.isNotEmpty()) {
                if(binding.recentSearches.recentSearchesChipGroup.visibility != View.VISIBLE) setRecentSearchesVisibility(true)
            } else {
                setRecentSearchesVisibility(false)
            }
            chipAdapter?.submitList(it)
        }

        // Hides the recent section as soon as the clear-all event arrives.
        viewModel.clearAllAction.observe(viewLifecycleOwner, EventObserver {
            setRecentSearchesVisibility(false)
        })

        // Loading and Error leave the screen as it is. Only Success reveals the popular section
        // and inserts the new rows.
        viewModel.data.observe(viewLifecycleOwner) { resource ->
            when(resource) {
                Result.Loading -> Unit
                is Result.Error -> Unit
                is Result.Success -> {
                    binding.recentSearches.popularSearchesLabel.isVisible = true
                    binding.recentSearches.recycler.isVisible = true
                    val data = resource.data
                    // The listAdapter is non-null here because this observer is tied to
                    // viewLifecycleOwner. The pair is (count, start): (10, 0) inserts rows 0
                    // through 9 from viewModel.searchResult.
                    listAdapter!!.notifyItemRangeInserted(data.second, data.first)
                }
            }
        }
    }

    /**
     * Shows or hides the label, the clear-all button and the chip group together, so they are
     * never out of step.
     */
    private fun setRecentSearchesVisibility(visible: Boolean) {
        binding.recentSearches.recentSearchesLabel.isVisible = visible
        binding.recentSearches.recentSearchesClearAll.isVisible = visible
        binding.recentSearches.recentSearchesChipGroup.isVisible = visible
    }

    /**
     * An inner class, so its click handlers can call the fragment's startActivity and viewModel.
     */
    inner class ChipAdapter(val context: Context) : androidx.recyclerview.widget.ListAdapter<RecentSearch, androidx.recyclerview.widget.RecyclerView.ViewHolder>(DiffCallback()) {

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as ChipCell
            val data = getItem(position)
            view.setData(data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val view = ChipCell(context)
            view.delegate = object : ChipCell.ChipCellDelegate {
                override fun didPressChip(item: RecentSearch) {
                    // Type 0 uses animeIntent and type 3 uses mangaIntent of SeriesActivity, type
                    // 1 opens character details and type 2 opens a profile. Any other type does
                    // nothing.
                    when (item.type) {
                        0 -> {
                            startActivity(SeriesActivity.animeIntent(requireContext(), item.search_id, item.text))
                        }

                        1 -> {
                            startActivity(CharacterDetailsActivity.newIntent(requireContext(), item.search_id, item.text))
                        }

                        2 -> {
                            // The own-profile screen opens only when the ids match and the user is
                            // authenticated. A matching id while signed out opens the people
                            // profile.
                            if(user.user_id == item.search_id && prefs.authenticated().get()) {
                                startActivity(ProfileActivity.newIntent(requireActivity()))
                            } else {
                                startActivity(PeopleProfileActivity.newIntent(requireActivity(), item.search_id))
                            }
                        }

                        3 -> {
                            startActivity(SeriesActivity.mangaIntent(requireContext(), item.search_id, item.text))
                        }
                    }
                }

                override fun didPressCloseIcon(item: RecentSearch) {
                    // Removes the entry by search_id, not by object, so the chip list updates
                    // through the database observer.
                    viewModel.removeItem(item.search_id)
                }
            }
            return ViewHolder(view)

        }
    }

    class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

    /**
     * Items are the same when their search_id matches. Their contents count as equal when the date
     * matches, so a change in text alone does not rebind a chip.
     */
    class DiffCallback : DiffUtil.ItemCallback<RecentSearch>() {

        override fun areItemsTheSame(oldItem: RecentSearch, newItem: RecentSearch): Boolean {
            return oldItem.search_id == newItem.search_id
        }

        override fun areContentsTheSame(oldItem: RecentSearch, newItem: RecentSearch): Boolean {
            return oldItem.date == newItem.date
        }
    }

    /**
     * Row count, ids and data all come from viewModel.searchResult, so that list must already hold
     * the new rows when notifyItemRangeInserted is called.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Stable ids come from hashtag_id, so each row's id must be unique within the list.
         */
        init { setHasStableIds(true) }

        override fun getItemCount() = viewModel.searchResult.size

        /**
         * Every element is cast to HashtagTrendingItem; an element of another type throws
         * ClassCastException here and in binding.
         */
        override fun getItemId(position: Int): Long = (viewModel.searchResult[position] as HashtagTrendingItem).hashtag_id

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as Hashtag
            // The click listener is created once per view, so the current position is stored in
            // the tag on every bind for it to read back.
            view.tag = position
            view.setData(viewModel.searchResult[position] as HashtagTrendingItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Looks up the item from the tag at click time, so the view opens the item it is bound
            // to now, not the one it was created for.
            val view = Hashtag(context) {
                val position = it.tag as Int
                val item = viewModel.searchResult[position] as HashtagTrendingItem
                startActivity(HashtagActivity.newIntent(context, item.hashtag_topic, item.hashtag_id.toString()))
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * A row built in code with two right-aligned text lines: the topic in the first line and the
     * post count in the second. The count line's top offset of 28 puts it below the 20-high title,
     * which starts at offset 6.
     */
    private class Hashtag(context: Context, val onClick: (View) -> Unit) : FrameLayout(context) {

        val title: TextView
        val count: TextView
        init {
            background = Theme.getSelectorDrawable(context, false)
            title = TextView(context)
            title.setTextColor(context.getCompatColor(R.color.blue_post))
            title.gravity = Gravity.RIGHT
            title.textSize = 15f
            addView(title, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 20,
                Gravity.RIGHT, 16f, 6f, 16f, 0f))
            count = TextView(context)
            count.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            count.gravity = Gravity.RIGHT
            count.textSize = 13f
            addView(count, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 16,
                Gravity.RIGHT, 16f, 28f, 16f, 6f))
            setOnClickListener { onClick(this) }
        }

        fun setData(item: HashtagTrendingItem) {
            title.text = item.hashtag_topic
            // Puts the count first, followed by a fixed word.
            count.text = "${item.hashtag_count} \u0645\u0646\u0634\u0648\u0631"
        }
    }

    /**
     * Wraps an inflated Chip. item stays null until setData, so a tap before the first bind is
     * ignored.
     */
    private class ChipCell (context: Context) : FrameLayout(context) {

        val chip: Chip = LayoutInflater.from(context).inflate(R.layout.recent_searches_chip_view, null, false) as Chip

        var item: RecentSearch? = null

        var delegate: ChipCellDelegate? = null

        interface ChipCellDelegate {
            fun didPressChip(item: RecentSearch)
            fun didPressCloseIcon(item: RecentSearch)
        }

        init {
            addView(chip, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 16f, 8f))

            chip.setOnCloseIconClickListener {
                item?.let { delegate?.didPressCloseIcon(it) }
            }

            chip.setOnClickListener {
                item?.let { delegate?.didPressChip(it) }
            }
        }

        fun setData(item: RecentSearch) {
            this.item = item
            // The chip label is the text passed through chop with a limit of 14, not the full
            // text.
            chip.text = item.text.chop(14)
            // The background color is chosen by type. For a type outside 0–3 the color is left as
            // it was, which can be a color from an earlier bind of this recycled view.
            if(item.type == 0) {
                chip.chipBackgroundColor = ColorStateList.valueOf(context.getCompatColor(R.color.blue_post))
            } else if(item.type == 1) {
                chip.chipBackgroundColor = ColorStateList.valueOf(context.getCompatColor(R.color.colorPoloBlue))
            } else if(item.type == 2) {
                chip.chipBackgroundColor = ColorStateList.valueOf(context.getCompatColor(R.color.medium_orange))
            } else if(item.type == 3) {
                chip.chipBackgroundColor = ColorStateList.valueOf(context.getCompatColor(R.color.ps__orange))
            }
        }
    }
}
