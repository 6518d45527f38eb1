/*
 * Shows an appearance settings list with a header row, a theme mode row and a dark variant row in
 * a RecyclerView, and edits the theme preferences through single-choice dialogs. updateRowIds
 * assigns the row positions that the adapter's item count, view types, binding and the click
 * handler all compare against. Each row's value text is read from PreferenceHelper when the row is
 * bound. Picking a choice writes the preference at once and then recreates the activity so the new
 * theme takes effect. The layout manager's scroll state is saved into the bundle and restored when
 * the view is rebuilt.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues
import com.meltavex.android.databinding.SettingsFragmentBinding
import com.meltavex.android.util.Theme
import com.meltavex.android.widget.HeaderCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.TextSettingsCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getColorFromAttr
import uy.kohesive.injekt.injectLazy

class AppearanceSettingsFragment : Fragment(R.layout.settings_fragment) {
    val binding by viewBinding(SettingsFragmentBinding::bind)
    lateinit var layoutManager: LinearLayoutManager
    var listAdapter: ListAdapter? = null

    
    val prefs: PreferenceHelper by injectLazy()

    
    /**
     * Returned by getItemCount, so the list shows no rows until updateRowIds sets it.
     */
    var rowCount: Int = 0
    
    /**
     * Row positions start at -1 so that no real adapter position matches them before updateRowIds
     * runs.
     */
    var themeHeaderRow: Int = -1
    
    var darkModeRow: Int = -1
    
    var themeModeRow: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so these resources are prepared before onViewCreated builds the list.
        Theme.createConversationResources(context)
    }

    override fun onDestroyView() {
        // Clearing the adapter reference makes the null-safe notify in updateRowIds do nothing
        // while there is no view.
        listAdapter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onSaveInstanceState can run before onViewCreated has set this lateinit property, and
        // reading it then would throw.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // Sets the fragment's property, not the recycler's; the same instance is attached
            // below so that saved and restored state refer to one object.
            this@AppearanceSettingsFragment.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null
            layoutManager = this@AppearanceSettingsFragment.layoutManager
            listAdapter = ListAdapter(view.context)
            adapter = listAdapter
            setOnItemClickListener { view, position ->
                onItemClick(position)
            }
        }
        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the list.
        updateRowIds()

        // Scroll state is restored only after the rows are counted, so the layout manager has
        // items to position against.
        if (savedInstanceState != null) {
            val parcelable: Parcelable? = savedInstanceState.getParcelable("layout-manager-state")
            layoutManager.onRestoreInstanceState(parcelable)
        }
    }

    fun updateRowIds() {
        var index = 0
        // Post-increment numbers the rows in the order of these lines: header 0, theme mode 1,
        // dark mode 2, and rowCount becomes 3. Reordering the lines reorders the rows on screen.
        themeHeaderRow = index++
        themeModeRow = index++
        darkModeRow = index++
        rowCount = index
        listAdapter?.notifyDataSetChanged()
    }

    
    inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            // Only the two detail rows respond to clicks; the header row does not.
            return position == darkModeRow || position == themeModeRow
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            when (viewType) {
                VIEW_TYPE_HEADER -> {
                    view = HeaderCell(context, 23).apply {
                        background = ColorDrawable(getColorFromAttr(context, R.attr.colorSurface))
                    }
                }
                else -> {
                    view = TextSettingsCell(context, true, false).apply {
                        background = ColorDrawable(getColorFromAttr(context, R.attr.colorSurface))
                    }
                }
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                VIEW_TYPE_DETAILS -> {
                    // Stores the row position on the cell view itself.
                    holder.itemView.tag = position
                    val textCell = holder.itemView as TextSettingsCell
                    textCell.setTextColor(getColorFromAttr(context, android.R.attr.textColorPrimary))
                    when (position) {
                        themeModeRow -> {
                            val value: String
                            // Below API 26 no system option is offered, so any stored value other
                            // than LIGHT is shown as dark, which matches the two-item list in the
                            // dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                value = when (prefs.themeMode().get()) {
                                    PreferenceValues.ThemeMode.LIGHT -> context.getString(R.string.theme_light)
                                    PreferenceValues.ThemeMode.DARK -> context.getString(R.string.theme_dark)
                                    else -> context.getString(R.string.theme_system)
                                }
                            } else {
                                value = when (prefs.themeMode().get()) {
                                    PreferenceValues.ThemeMode.LIGHT -> context.getString(R.string.theme_light)
                                    else -> context.getString(R.string.theme_dark)
                                }
                            }
                            textCell.setTextAndValue(context.getString(R.string.preference_theme), value, true)
                        }

                        darkModeRow -> {
                            val value: String
                            value = when (prefs.themeDark().get()) {
                                PreferenceValues.DarkThemeVariant.GRAY -> context.getString(R.string.theme_dark_gray)
                                else -> context.getString(R.string.theme_dark_amoled)
                            }
                            textCell.setTextAndValue(context.getString(R.string.pref_theme_dark), value, false)
                        }
                    }
                }

                VIEW_TYPE_HEADER -> {
                    val headerCell = holder.itemView as HeaderCell
                    when (position) {
                        // The header text is a fixed literal rather than a string resource.
                        themeHeaderRow -> headerCell.setText("السمة")
                    }
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                themeHeaderRow -> VIEW_TYPE_HEADER
                // Both detail rows share one view type, so a TextSettingsCell is created for
                // either of them.
                themeModeRow, darkModeRow -> VIEW_TYPE_DETAILS
                else -> 0
            }
        }
    }

    private fun onItemClick(
        position: Int,
    ) {
        // The dialogs need an activity, so a click while the fragment is detached does nothing.
        val activity = activity ?: return
        when (position) {
            themeModeRow -> {
                val choices = mutableListOf<String>()
                val current: Int
                // The "system" choice is only offered on API 26 and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    listOf(R.string.theme_light, R.string.theme_dark, R.string.theme_system).forEach {
                        choices.add(activity.getString(it))
                    }
                    // Each index matches the position of its label in choices, so the dialog opens
                    // with the stored mode already selected: LIGHT 0, DARK 1, SYSTEM 2.
                    current = when (prefs.themeMode().get()) {
                        PreferenceValues.ThemeMode.LIGHT -> 0
                        PreferenceValues.ThemeMode.DARK -> 1
                        PreferenceValues.ThemeMode.SYSTEM -> 2
                    }
                } else {
                    listOf(R.string.theme_light, R.string.theme_dark).forEach {
                        choices.add(activity.getString(it))
                    }
                    // On older devices any stored value other than LIGHT preselects index 1. For
                    // example, a stored SYSTEM shows as dark.
                    current = when (prefs.themeMode().get()) {
                        PreferenceValues.ThemeMode.LIGHT -> 0
                        else -> 1
                    }
                }
                MaterialAlertDialogBuilder(activity).apply {
                    setTitle(R.string.preference_theme)
                    // Tapping an item saves the choice and closes the dialog straight away. There
                    // is no confirm button; Cancel leaves the preference unchanged.
                    setSingleChoiceItems(choices.toTypedArray(), current) {
                            dialog, i ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            when (i) {
                                0 -> prefs.themeMode().set(PreferenceValues.ThemeMode.LIGHT)
                                1 -> prefs.themeMode().set(PreferenceValues.ThemeMode.DARK)
                                2 -> prefs.themeMode().set(PreferenceValues.ThemeMode.SYSTEM)
                            }
                        } else {
                            when (i) {
                                0 -> prefs.themeMode().set(PreferenceValues.ThemeMode.LIGHT)
                                1 -> prefs.themeMode().set(PreferenceValues.ThemeMode.DARK)
                            }
                        }
                        dialog.dismiss()
                        // The activity is recreated so the theme is applied again. This happens
                        // even when the already selected item is tapped.
                        getActivity()?.recreate()
                    }
                    setNegativeButton(R.string.Cancel, null)
                }.show()
            }

            darkModeRow -> {
                val choices = mutableListOf<String>()
                listOf(R.string.theme_dark_gray, R.string.theme_dark_amoled).forEach {
                    choices.add(activity.getString(it))
                }
                // Any stored value other than GRAY preselects index 1, the AMOLED choice.
                val current = when (prefs.themeDark().get()) {
                    PreferenceValues.DarkThemeVariant.GRAY -> 0
                    else -> 1
                }
                MaterialAlertDialogBuilder(activity).apply {
                    setTitle(R.string.pref_theme_dark)
                    setSingleChoiceItems(choices.toTypedArray(), current) {
                            dialog, i ->
                        when (i) {
                            0 -> prefs.themeDark().set(PreferenceValues.DarkThemeVariant.GRAY)
                            1 -> prefs.themeDark().set(PreferenceValues.DarkThemeVariant.AMOLED)
                        }
                        dialog.dismiss()
                        // The dark variant only shows when the mode is not forced to LIGHT, so the
                        // activity is not recreated in that case. The new value still applies the
                        // next time dark mode is used.
                        if (prefs.themeMode().get() != PreferenceValues.ThemeMode.LIGHT) {
                            getActivity()?.recreate()
                        }
                    }
                    setNegativeButton(R.string.Cancel, null)
                }.show()
            }
        }
    }

    /**
     * These are the view types returned by getItemViewType and checked again in onCreateViewHolder
     * and onBindViewHolder.
     */
    companion object {
        const val VIEW_TYPE_DETAILS = 1
        const val VIEW_TYPE_HEADER = 2
    }
}
