/*
 * Shows a settings list with separate switches for anime and manga recommendations and a row that
 * erases both stored recommendation lists. updateRowIds assigns each row a position, and the
 * adapter and the item click listener both compare positions against those indices. Toggling a
 * switch writes the preference first; turning one off also empties the matching DAO inside a UI
 * coroutine before redrawing. The delete-all row clears both DAOs from its own text click listener
 * and shows a toast. The layout manager's scroll state is saved and restored across recreation.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.data.database.AnimeRecommendationDao
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.MangaRecommendationDao
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SettingsFragmentBinding
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.launchUI
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.TextCheckCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get
import uy.kohesive.injekt.injectLazy

class RecommendationSettingsFragment : Fragment(R.layout.settings_fragment) {

    val binding by viewBinding(SettingsFragmentBinding::bind)

    val prefs: PreferenceHelper by injectLazy()

    /**
     * Total number of list rows; stays 0 until updateRowIds runs, so the adapter reports an empty
     * list before then.
     */
    var rowCount = 0

    /**
     * Row positions compared against adapter positions; -1 means no row has been assigned yet.
     */
    var animeRow = -1
    var mangaRow = -1

    var deleteAllRow = -1

    val db: AppDatabase = Injekt.get()

    val animeDao: AnimeRecommendationDao = db.animeRecommendation

    val mangaDao: MangaRecommendationDao = db.mangaRecommendation

    lateinit var layoutManager: LinearLayoutManager

    /**
     * Held so the click listener and updateRowIds can call notifyDataSetChanged; null until
     * onViewCreated creates the adapter.
     */
    var listAdapter: ListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved only once onViewCreated has assigned the lateinit layoutManager.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // Assigned to the fragment's lateinit field before the RecyclerView's own
            // layoutManager property is set further down, so onSaveInstanceState can read it
            // later. Predictive item animations are turned off here, and the item animator is
            // cleared below, so the full-list refreshes redraw without animation.
            this@RecommendationSettingsFragment.layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null
            layoutManager = this@RecommendationSettingsFragment.layoutManager
            adapter = ListAdapter(view.context).apply {
                listAdapter = this
            }
            // Only the two switch rows are matched here; any other position, including
            // deleteAllRow, falls through with no action.
            setOnItemClickListener { _, position ->
                if (position == animeRow) {
                    // The preference is flipped before any clearing, so the switch's new state is
                    // stored even when the later clear fails.
                    var state = !prefs.animeRecommendations().get()
                    prefs.animeRecommendations().set(state)
                    // Turning the switch on only redraws; turning it off also deletes the stored
                    // anime recommendations.
                    if(state)
                        listAdapter?.notifyDataSetChanged()
                    else
                        launchUI {
                            try {
                                animeDao.clearAll()
                            } catch (e: Exception) {
                                // If clearing throws, the coroutine ends without refreshing the
                                // list.
                                return@launchUI
                            }
                            try {
                                listAdapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                            }
                        }
                } else if (position == mangaRow) {
                    // Mirrors the anime branch, working on the manga preference and mangaDao
                    // instead.
                    var state = !prefs.mangaRecommendations().get()
                    prefs.mangaRecommendations().set(state)
                    if(state)
                        listAdapter?.notifyDataSetChanged()
                    else
                        launchUI {
                            try {
                                mangaDao.clearAll()
                            } catch (e: Exception) {
                                return@launchUI
                            }
                            try {
                                listAdapter?.notifyDataSetChanged()
                            } catch (e: Exception) {
                            }
                        }
                }
            }
        }

        // Must run after the adapter is attached so its notifyDataSetChanged reaches a live
        // listListAdapter; restoring the scroll position afterwards lets it apply to a list with a
        // non-zero item count.
        updateRowIds()

        savedInstanceState?.getParcelable<Parcelable>("layout-manager-state")?.let {
            layoutManager.onRestoreInstanceState(it)
        }
    }

    /**
     * With pos starting at 0: animeRow = 0, mangaRow = 1, and pos ends at 2, so rowCount = 3 and
     * deleteAllRow = 2. rowCount is pos + 1 because deleteAllRow takes pos without incrementing
     * it.
     */
    fun updateRowIds() {
        var pos = 0
        animeRow = pos++
        mangaRow = pos++
        rowCount = pos + 1
        deleteAllRow = pos
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds two view types: 0 for the switch rows and 1 for the delete-all row, chosen by
     * comparing the position with deleteAllRow.
     */
    inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == deleteAllRow) {
                1
            } else {
                0
            }
        }

        /**
         * Only switch rows report as enabled; the delete-all row handles its own clicks through
         * the TextView listener set in onCreateViewHolder.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return holder.itemViewType == 0
        }

        /**
         * Each switch's checked state is read straight from the preference on every bind, so
         * notifyDataSetChanged is enough to show a toggled value.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == 0) {
                val textCell = holder.itemView as TextCheckCell
                if (position == animeRow) {
                    textCell.setTextAndCheck(
                        "اقتراحات الانميات",
                        prefs.animeRecommendations().get(),
                        false
                    )
                } else if (position == mangaRow) {
                    textCell.setTextAndCheck(
                        "اقتراحات المانجا",
                        prefs.mangaRecommendations().get(),
                        true
                    )
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when (viewType) {
                // Type 0 covers both switch rows; onBindViewHolder fills in their text and checked
                // state per position.
                0 -> TextCheckCell(context, true).apply {
                    background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                }
                else -> {
                    // Any view type other than 0 gets this wrapper, which holds a single red,
                    // centred, one-line label ellipsized at the end.
                    FrameLayout(context).apply {
                        addView(
                            TextView(context).apply {
                                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                                setLines(1)
                                maxLines = 1
                                isSingleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                var color = context.getCompatColor(R.color.medium_red)
                                gravity = Gravity.CENTER_HORIZONTAL
                                setTextColor(color)
                                text = "مسح قوائم الاقتراحات"
                                setOnClickListener {
                                    // Clears the anime list and then the manga list; the toast
                                    // appears only if both clears finish, and any exception is
                                    // logged instead of shown. Unlike the switch branches, the
                                    // preferences are not changed and the list is not redrawn.
                                    launchUI {
                                        try {
                                            animeDao.clearAll()
                                            mangaDao.clearAll()
                                            context.toast("تم مسح قوائم الاقتراحات")
                                        } catch (e: Exception) {
                                            logcat(LogPriority.ERROR) { e.asLog() }
                                        }
                                    }
                                }
                            },
                            LayoutHelper.createFrame(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0f,
                                21f,
                                0f,
                                0f
                            )
                        )
                        // RecyclerView layout params are set on the wrapper so it fills the row
                        // width and wraps its content height.
                        layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            }
            return RecyclerListView.Holder(view)
        }
    }
}
