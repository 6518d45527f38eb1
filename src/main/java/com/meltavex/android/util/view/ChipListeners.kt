package com.meltavex.android.util.view

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.meltavex.android.ui.anime_list.Tag
import com.meltavex.android.ui.anime_list.UriPartFilter

/**
 * Keeps a single-choice filter's state on the index of the checked chip of [group], -1 when none
 * is checked. The chips must be the group's children in the order of the filter's values.
 */
class SingleSelectionChipListener(
    private val filter: UriPartFilter,
    private val group: ChipGroup
) : ChipGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(chipGroup: ChipGroup, checkedId: Int) {
        filter.state = if (checkedId == -1) -1 else group.indexOfChild(chipGroup.findViewById<Chip>(checkedId))
    }
}

/**
 * Keeps a tag of a multiple-choice filter checked as its chip is.
 */
open class MultipleSelectionChipListener(private val tag: Tag) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        tag.state = isChecked
    }
}

/**
 * The same for the studio chips.
 */
class AlternateMultipleSelectionChipListener(tag: Tag) : MultipleSelectionChipListener(tag)
