/*
 * Shows a bottom sheet for adding a manga to the user's list or editing its entry, in one of two
 * modes: from a details result or from a list record. The init block picks the mode, fills in
 * stored values, builds one status chip per option and wires the chapter and volume controls.
 * Chapter and volume each have three inputs that keep currentChapter or currentVolume up to date:
 * typing, the up and down buttons, and a number picker dialog. Typed input is capped by a filter
 * when a maximum is known. Apply and delete hand the result to the delegate and then dismiss.
 */
package com.meltavex.android.ui.anime.info

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.databinding.MangaAddToListSheetBinding
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.MangaRecordItem
import com.meltavex.android.ui.anime_list.UriPartFilter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.getDisplayCompat
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.MinMaxNumberPicker
import io.wax911.support.getColorFromAttr
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

/**
 * Exactly one of currentManga and mangaItem is expected; if both are given, the init block takes
 * the currentManga path, and if neither is given, only the shared wiring runs.
 */
class MangaBottomSheet(
    private val fragment: Fragment,
    val currentManga: MangaDetailsResult? = null,
    val mangaItem: MangaRecordItem? = null)
    : BottomSheetDialog(fragment.requireActivity()) {

    /**
     * The binding is inflated while the object is built, so the init block can pass binding.root
     * to setContentView before any view is touched.
     */
    val binding = MangaAddToListSheetBinding.inflate(fragment.requireActivity().layoutInflater)

    /**
     * Receives the apply and delete callbacks; while it is null, those buttons only dismiss the
     * sheet.
     */
    var delegate: MangaBottomSheetDelegate? = null

    /**
     * Defaults to list id 2, which is also used when the stored list id is null or 0.
     */
    var currentListId = 2
    val mangaStatus = MangaAddListStatus()
    /**
     * The chapter and volume counts hold the values that apply sends; 0 means none read, and in
     * that case the text field is left empty.
     */
    var currentChapter = 0
    var currentVolume = 0

    init {
        setContentView(binding.root)

        binding.line.background = Theme.createRoundRectDrawable(2.dpToPx, context.getColorFromAttr(R.attr.colorOnSurface), 37)
        if (currentManga != null) {
            binding.applyBtn.isVisible = false
            binding.applyBtn2.isVisible = true
            binding.bottomDivider.isVisible = true
            currentManga.watch_list?.let { user_list ->
                currentListId = user_list.list_id ?: 2
                currentChapter = user_list.chapters?.toInt() ?: 0
                currentVolume = user_list.volumes?.toInt() ?: 0

                // Converts a list id to a chip index, for example list_id 3 gives state 2; the
                // chip loop below then checks the chip at index 2.
                mangaStatus.state = currentListId - 1
                binding.deleteList.isVisible = true
            } ?: kotlin.run {
                binding.deleteList.isVisible = false
            }

            if (currentManga.volumes == null) {
                binding.volumeLimit.isVisible = false
            }

            if (currentManga.chapters == null) {
                binding.chapterLimit.isVisible = false
            }
        } else if (mangaItem != null) {
            binding.header.isVisible = false
            binding.statusHeader.isVisible = false
            binding.statusChips.isVisible = false
            binding.deleteList.isVisible = false
            binding.applyBtn.isVisible = true
            binding.bottomDivider.isVisible = true
            binding.mangaTitle.isVisible = true
            binding.mangaTitle.text = mangaItem.manga_name
            // A list value of 0 is treated as list 2, the same as the default.
            currentListId = if (mangaItem.list == 0) 2 else mangaItem.list
            currentChapter = mangaItem.chapters_user_read ?: 0
            currentVolume = mangaItem.volumes_user_read ?: 0

            if (mangaItem.volumes == null) {
                binding.volumeLimit.isVisible = false
            }

            if (mangaItem.chapters == null) {
                binding.chapterLimit.isVisible = false
            }
        }
        // Clearing the group first means each chip's child index matches its index in
        // mangaStatus.values, which the group listener depends on.
        binding.statusChips.removeAllViews()

        mangaStatus.values.forEachIndexed { i, it ->
            val mChip =
                Chip(binding.statusChips.context, null, R.attr.chipChoiceStyle)
            mChip.text = it
            // Mirrors each chip horizontally.
            mChip.scaleX = -1f
            mChip.setChipIconResource(
                when (i) {
                    0 -> R.drawable.ic_chip_checked
                    1 -> R.drawable.eye_outline
                    2 -> R.drawable.bookmark_outline
                    3 -> R.drawable.pause
                    else -> R.drawable.delete_outline
                }
            )
            mChip.chipIconTint = ColorStateList.valueOf(mChip.context
                .getColorFromAttr(R.attr.iconColor))
            mChip.isChipIconVisible = true
            // A checked chip gets a white icon, and an unchecked chip goes back to the theme's
            // iconColor.
            mChip.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mChip.chipIconTint = ColorStateList.valueOf(Color.WHITE)
                } else {
                    mChip.chipIconTint = ColorStateList.valueOf(mChip.context
                        .getColorFromAttr(R.attr.iconColor))
                }
            }
            binding.statusChips.addView(mChip)
            // The chip is checked only after it has been added to the group, and before the group
            // listener below is registered, so this first selection does not go through that
            // listener.
            mChip.isChecked = i == mangaStatus.state
        }

        // When no chip is checked (View.NO_ID), the state becomes -1, which setOnApply treats as
        // no status chosen. Otherwise the state is the checked chip's position among the group's
        // children.
        binding.statusChips.setOnCheckedChangeListener { chipGroup, checkedId ->
            if (checkedId == View.NO_ID) {
                mangaStatus.state = -1
            } else {
                val mChip = chipGroup.findViewById<Chip>(checkedId)
                mangaStatus.state = binding.statusChips.indexOfChild(mChip)
            }
        }

        if (currentChapter != 0) {
            binding.chapterValue.setText(currentChapter.toString())
        }
        // When the total is null, this label has already been hidden in the mode branches above.
        binding.chapterLimit.text = "/ ${currentManga?.chapters ?: mangaItem?.chapters}"
        binding.chaptersRoot.setOnClickListener {
            val context = fragment.requireContext()
            val container = FrameLayout(context)
            val picker = MinMaxNumberPicker(context)
            // The total arrives as a string. If it is missing or not numeric, the picker's upper
            // bound falls back to 9999.
            val chapterNumber = currentManga?.chapters?.toIntOrNull()
                ?: mangaItem?.chapters?.toIntOrNull()
                ?: 9999
            picker.maxValue = chapterNumber
            picker.minValue = 0
            picker.wrapSelectorWheel = false
            // The picker starts at the typed value, or at currentChapter when the field is empty
            // or not numeric.
            val current = binding.chapterValue.text.toString().toIntOrNull() ?: currentChapter
            picker.value = current
            container.addView(picker, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            MaterialAlertDialogBuilder(context)
                .setTitle("الفصول")
                .setView(container)
                .setPositiveButton(R.string.text_ok) { _, _ ->
                    picker.clearFocus()
                    binding.chapterValue.setText(picker.value.toString())
                    currentChapter = picker.value
                }
                .setNegativeButton(R.string.text_cancel, null)
                .show()
        }
        // Null when no numeric total is known; in that case no filter is installed and the up
        // button has no upper limit.
        val max : Int? = currentManga?.chapters?.toIntOrNull() ?: mangaItem?.chapters?.toIntOrNull()
        max?.let { maxInt ->
            // Rejects any edit that would make the entered number exceed the maximum
            binding.chapterValue.filters = arrayOf<InputFilter>(object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    try {
                        // Builds the text as it would look after this edit, for example dest "12"
                        // plus "3" typed at the end gives "123", which is rejected if maxInt is
                        // 100.
                        val input = (dest.substring(0, dstart)
                                + source.subSequence(start, end)
                                + dest.substring(dend, dest.length)).toInt()
                        // Returning null accepts the edit unchanged, and returning "" drops the
                        // inserted text. A deletion that empties the field fails to parse, but
                        // since its replacement is already empty, the deletion still goes through.
                        if (maxInt >= input) return null
                    } catch (nfe: Exception) {
                        logcat(LogPriority.ERROR) { nfe.asLog() }
                    }
                    return ""
                }
            })
        }

        binding.chapterValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Syncs typed numbers into currentChapter. Clearing the field leaves the previous
            // value in place rather than resetting it to 0.
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.toIntOrNull()?.let {
                    currentChapter = it
                }
            }
        })

        binding.downChapter.setOnClickListener {
            // An empty field counts as 0, so the down button never goes below 0.
            val current = binding.chapterValue.text.toString().toIntOrNull() ?: 0
           if (current - 1 >= 0) {
               currentChapter = current - 1
               binding.chapterValue.setText(currentChapter.toString())
           }
        }

        binding.upChapter.setOnClickListener {
            val current = binding.chapterValue.text.toString().toIntOrNull() ?: 0
            val newValue = current + 1
            // The up button stops at max when one is known; otherwise it keeps counting up.
            max?.let {
                if (newValue <= it) {
                    currentChapter = newValue
                    binding.chapterValue.setText(newValue.toString())
                }
            } ?: kotlin.run {
                currentChapter = newValue
                binding.chapterValue.setText(newValue.toString())
            }
        }

        if (currentVolume != 0) {
            binding.volumeValue.setText(currentVolume.toString())
        }
        binding.volumeLimit.text = "/ ${currentManga?.volumes ?: mangaItem?.volumes}"
        binding.volumeRoot.setOnClickListener {
            val context = fragment.requireContext()
            val container = FrameLayout(context)
            val picker = MinMaxNumberPicker(context)
            // Works like the chapter picker: a missing or non-numeric volume total caps the picker
            // at 9999.
            val volumeNumber = currentManga?.volumes?.toIntOrNull() ?: mangaItem?.volumes?.toIntOrNull() ?: 9999
            picker.maxValue = volumeNumber
            picker.minValue = 0
            picker.wrapSelectorWheel = false
            // Starts from the typed volume, or from currentVolume if the field does not parse.
            val current = binding.volumeValue.text.toString().toIntOrNull() ?: currentVolume
            picker.value = current
            container.addView(picker, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            MaterialAlertDialogBuilder(context)
                .setTitle("المجلدات")
                .setView(container)
                .setPositiveButton(R.string.text_ok) { _, _ ->
                    picker.clearFocus()
                    binding.volumeValue.setText(picker.value.toString())
                    currentVolume = picker.value
                }
                .setNegativeButton(R.string.text_cancel, null)
                .show()
        }

        // Null when no numeric volume total is known, which leaves the field unfiltered and the up
        // button unbounded.
        val maxVolume : Int? = currentManga?.volumes?.toIntOrNull() ?: mangaItem?.volumes?.toIntOrNull()
        maxVolume?.let { maxInt ->
            // Rejects any edit that would make the entered number exceed the maximum
            binding.volumeValue.filters = arrayOf<InputFilter>(object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned,
                    dstart: Int,
                    dend: Int
                ): CharSequence? {
                    try {
                        // For example, replacing all of "5" with "12" when maxInt is 10 gives 12,
                        // so the edit is rejected.
                        val input = (dest.substring(0, dstart)
                                + source.subSequence(start, end)
                                + dest.substring(dend, dest.length)).toInt()
                        if (maxInt >= input) return null
                    } catch (nfe: Exception) {
                        logcat(LogPriority.ERROR) { nfe.asLog() }
                    }
                    return ""
                }
            })
        }

        binding.volumeValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Empty or non-numeric text keeps the previous currentVolume.
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.toIntOrNull()?.let {
                    currentVolume = it
                }
            }
        })

        binding.downVolume.setOnClickListener {
            // Same floor as chapters: the count stops at 0.
            val current = binding.volumeValue.text.toString().toIntOrNull() ?: 0
            if (current - 1 >= 0) {
                currentVolume = current - 1
                binding.volumeValue.setText(currentVolume.toString())
            }
        }

        binding.upVolume.setOnClickListener {
            val current = binding.volumeValue.text.toString().toIntOrNull() ?: 0
            val newValue = current + 1
            // Increments only while the new value does not exceed maxVolume, when one is known.
            maxVolume?.let {
                if (newValue <= it) {
                    currentVolume = newValue
                    binding.volumeValue.setText(newValue.toString())
                }
            } ?: kotlin.run {
                currentVolume = newValue
                binding.volumeValue.setText(newValue.toString())
            }
        }

        // Both apply buttons run the same logic; each mode shows only one of them.
        binding.applyBtn.setOnClickListener { setOnApply() }
        binding.applyBtn2.setOnClickListener { setOnApply() }

        binding.deleteList.setOnClickListener {
            // Notifies the delegate before dismissing; while the delegate is null, the button only
            // closes the sheet.
            delegate?.mangaRemoveFromList()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the peek height to half of the real display height, for example 2400 px gives 1200.
        // If no display is returned, the default peek height is kept.
        context.getDisplayCompat()?.apply {
            val metrics = DisplayMetrics()
            getRealMetrics(metrics)
            behavior.peekHeight = metrics.heightPixels / 2
        }
    }

    /**
     * With a status chosen, the selected option's id replaces currentListId and the entry is sent.
     * With no status chosen, only a mangaItem whose chapter or volume count has changed is sent,
     * and it keeps its existing list id. Every path ends by dismissing the sheet.
     */
    fun setOnApply() {
        if (mangaStatus.state != -1) {
            // Relies on each option's second value being a numeric string, as with "1" to "5"
            // below.
            currentListId = mangaStatus.toUriPart().toInt()
            delegate?.mangaAddToList(currentListId, currentChapter, currentVolume)
            dismiss()
        } else {
            mangaItem?.let {
                if (it.chapters_user_read != currentChapter
                    || it.volumes_user_read != currentVolume) {
                    delegate?.mangaAddToList(currentListId, currentChapter, currentVolume)
                }
            }
            dismiss()
        }
    }

    /**
     * Pairs five status labels with list ids "1" to "5", in the same order as the chips and their
     * icons.
     */
    class MangaAddListStatus : UriPartFilter(
        "manga_status", arrayOf(
            "تم قراءتها" to "1",
            "أقرأُها حاليا" to "2",
            "ارغب بقراءتها" to "3",
            "اكملها لاحقا" to "4",
            "لا ارغب بقراءتها" to "5"
        )
    )

    /**
     * Implemented by the host screen, which performs the actual list update or removal.
     */
    interface MangaBottomSheetDelegate {
        fun mangaAddToList(listId : Int, chapters : Int, volume : Int)
        fun mangaRemoveFromList()
    }
}
