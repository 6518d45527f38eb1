/*
 * Resets the search filters and rebuilds each chip group in the filter dialog from util's filter
 * objects. Status, type and season are single-choice: exactly one chip starts checked, the one
 * whose index equals filter.state, and one SingleSelectionChipListener is attached to the whole
 * group. Age rating, year, studio and genre are multi-choice: each chip mirrors its own tag's
 * state and carries a listener bound to that tag.
 */
package com.meltavex.android.ui.anime_list

import android.view.View
import com.google.android.material.chip.Chip
import com.meltavex.android.R
import com.meltavex.android.databinding.DialogFilterBinding
import com.meltavex.android.model.filter.FilterList
import com.meltavex.android.util.view.AlternateMultipleSelectionChipListener
import com.meltavex.android.util.view.MultipleSelectionChipListener
import com.meltavex.android.util.view.SingleSelectionChipListener

class ResetFilterClickListener(
    private val util: SearchFilterUtil,
    private val binding: DialogFilterBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Replacing appliedFilters with an empty FilterList drops everything applied earlier.
        util.appliedFilters = FilterList()
        // This runs before any chip group is rebuilt, so every filter read from util below is read
        // after this assignment.
        util.animeFilters = util.animeFilterList
        //  Fill search components
        run {
            //  Status
            val context = binding.animeStatusTags.context
            val filter = util.animeStatusFilter
            // Old chips are removed first, because otherwise each reset would append another full
            // set of chips.
            binding.animeStatusTags.removeAllViews()
            filter.values.forEachIndexed { index, status ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = status
                // A scaleX of -1 mirrors the chip horizontally, and every group except studio does
                // the same.
                chip.scaleX = -1f
                binding.animeStatusTags.addView(chip)
                // Only the chip whose index equals filter.state starts checked, so a state of 2
                // checks the third chip.
                chip.isChecked = index == filter.state
            }
            // A single listener covers the whole group, built from the same filter object the
            // chips were checked against.
            binding.animeStatusTags.setOnCheckedChangeListener(
                SingleSelectionChipListener(filter, binding.animeStatusTags)
            )
        }
        run {
            //  Type
            val context = binding.animeTypeTags.context
            // Builds the type chips the same way as status, from the type filter.
            val filter = util.animeTypeFilter
            binding.animeTypeTags.removeAllViews()
            filter.values.forEachIndexed { index, type ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = type
                chip.scaleX = -1f
                binding.animeTypeTags.addView(chip)
                chip.isChecked = index == filter.state
            }
            binding.animeTypeTags.setOnCheckedChangeListener(
                SingleSelectionChipListener(filter, binding.animeTypeTags)
            )
        }
        run {
            //  Season
            val context = binding.animeSeasonTags.context
            val filter = util.animeSeasonFilter
            binding.animeSeasonTags.removeAllViews()
            filter.values.forEachIndexed { index, season ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = season
                chip.scaleX = -1f
                binding.animeSeasonTags.addView(chip)
                chip.isChecked = index == filter.state
            }
            binding.animeSeasonTags.setOnCheckedChangeListener(
                SingleSelectionChipListener(filter, binding.animeSeasonTags)
            )
        }
        run {
            //  Age Rating
            val context = binding.animeAgeRatingTags.context
            val filter = util.animeAgeRatingFilter
            binding.animeAgeRatingTags.removeAllViews()
            // For multi-choice groups, filter.state is a list of tags, and each tag gets one chip
            // named and checked from that tag.
            filter.state.forEach { tag ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = tag.name
                // The fresh chip has no listener yet, so setting its initial checked state here is
                // not reported to any listener.
                chip.isChecked = tag.state
                chip.scaleX = -1f
                // Each chip gets its own listener bound to its tag, not one listener for the
                // group.
                chip.setOnCheckedChangeListener(MultipleSelectionChipListener(tag))
                binding.animeAgeRatingTags.addView(chip)
            }
        }
        run {
            //  Year
            val context = binding.animeYearTags.context
            val filter = util.animeYearFilter
            binding.animeYearTags.removeAllViews()
            filter.state.forEach { tag ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = tag.name
                chip.isChecked = tag.state
                chip.scaleX = -1f
                chip.setOnCheckedChangeListener(MultipleSelectionChipListener(tag))
                binding.animeYearTags.addView(chip)
            }
        }
        run {
            //  Studio
            val context = binding.animeStudioTags.context
            val filter = util.animeStudioFilter
            binding.animeStudioTags.removeAllViews()
            filter.state.forEach { tag ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = tag.name
                chip.isChecked = tag.state
                // Studio chips keep scaleX at 1, unlike the other groups, and use
                // AlternateMultipleSelectionChipListener instead of MultipleSelectionChipListener.
                chip.scaleX = 1f
                chip.setOnCheckedChangeListener(AlternateMultipleSelectionChipListener(tag))
                binding.animeStudioTags.addView(chip)
            }
        }
        run {
            //  Genre
            val context = binding.animeGenreTags.context
            val filter = util.animeGenreFilter
            binding.animeGenreTags.removeAllViews()
            // Genre chips follow the same per-tag pattern as age rating and year.
            filter.state.forEach { tag ->
                val chip = Chip(context, null,
                    R.attr.chipChoiceStyle
                )
                chip.text = tag.name
                chip.isChecked = tag.state
                chip.scaleX = -1f
                chip.setOnCheckedChangeListener(MultipleSelectionChipListener(tag))
                binding.animeGenreTags.addView(chip)
            }
        }
    }
}
