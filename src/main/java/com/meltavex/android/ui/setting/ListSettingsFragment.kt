/*
 * Builds a list-visibility settings screen in code: a FrameLayout holding a RecyclerListView, with
 * a ProgressBar and an ErrorView centred above it. The view model's state LiveData chooses which
 * of the three is visible, and on Success the row indices are assigned and the adapter is
 * refreshed. Each check row shows one list_visibility field of the stored profile user. Tapping a
 * row sends the flipped value to updateListVisibility, and updateUserAction then drives a
 * LoadingDialog and rebinds the rows on success. The row-index fields are shared by the click
 * listener and ListAdapter, and they match no position until updateRowIds has run.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.isNullOrYes
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.TextCheckCell
import com.meltavex.android.widget.TextInfoPrivacyCell

import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.injectLazy

class ListSettingsFragment : Fragment() {

    /**
     * Read again on every bind and every tap, so cells and toggles always use whatever profile
     * user is stored at that moment.
     */
    val prefs: PreferenceHelper by injectLazy()

    /**
     * These view fields are set in onCreateView and nulled by clearViews in onDestroyView, so the
     * fragment keeps no views once its view is gone.
     */
    var _root:FrameLayout? = null
    var _recycler: RecyclerView? = null
    var _progress : ProgressBar? = null
    var _errorView: ErrorView? = null

    /**
     * At most one dialog is tracked; every updateUserAction branch dismisses the current one
     * before anything else.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Assigned in onCreateView; onSaveInstanceState checks isInitialized because it can run before
     * any view was created.
     */
    lateinit var layoutManager: LinearLayoutManager
    var listAdapter: ListAdapter? = null


    /**
     * Called from onDestroyView; after it, the non-null getters below throw until onCreateView
     * runs again.
     */
    fun clearViews() {
        _recycler = null
        _root = null
        _progress = null
        _errorView = null
    }

    val viewModel by viewModels<ListSettingsViewModel>{ListSettingsViewModel.ViewModelFactory(this)}

    /**
     * The !! throws if used outside the view's lifetime, i.e. before onCreateView or after
     * clearViews.
     */
    val errorView: ErrorView
        get() = _errorView!!

    val progress: ProgressBar
        get() = _progress!!

    val recycler: RecyclerView
        get() = _recycler!!



    /**
     * -1 marks an unassigned row; adapter positions are never negative, so no click or bind branch
     * matches until updateRowIds runs.
     */
    var animeListsRow = -1
    var mangaListsRow = -1
    var favCharacterRow = -1
    var animeCustomListRow = -1
    var mangaCustomListRow = -1
    var anime_recommendationsRow = -1
    var manga_recommendationsRow = -1
    var reviewsRow = -1

    /**
     * The only non-toggle row; it is typed 2, rendered as an info cell and disabled in isEnabled.
     */
    var detailsRow = -1

    /**
     * Returned by getItemCount, so the list is empty (0 items) until the first Success.
     */
    var rowCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        _root = FrameLayout(context)

        // Predictive item animations are off here, and itemAnimator is nulled below, so
        // notifyDataSetChanged redraws rows without animating them.
        layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }

        _recycler = RecyclerListView(context, null).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            itemAnimator = null
            layoutAnimation = null
            layoutManager = this@ListSettingsFragment.layoutManager
            // Also stored in listAdapter so the retry button, updateRowIds and the
            // updateUserAction Success branch can notify it.
            adapter = ListAdapter(context).apply { this@ListSettingsFragment.listAdapter = this }
            // Toggles the tapped list's visibility: a visible ("Yes" or unset) list becomes "No", otherwise "Yes"
            setOnItemClickListener { view, position ->
                if (position == animeListsRow) {
                    // Each branch runs the same steps, differing only in the field read and the
                    // key sent; a tap on detailsRow matches no branch and does nothing.
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.anime_list.isNullOrYes()) "No" else "Yes"
                    // The cell is not changed here; it shows the new value only after
                    // updateUserAction reports Success and the adapter rebinds from prefs.
                    viewModel.updateListVisibility("anime_list", status)

                } else if (position == mangaListsRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.manga_list.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("manga_list", status)

                }else if (position == favCharacterRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.favorite_characters.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("favorite_characters", status)

                }else if (position == animeCustomListRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.custom_list.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("custom_list", status)

                }else if (position == mangaCustomListRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.manga_custom_list.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("manga_custom_list", status)

                }else if (position == anime_recommendationsRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.recommendations.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("recommendations", status)

                }else if (position == manga_recommendationsRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.recommendations_manga.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("recommendations_manga", status)

                }else if (position == reviewsRow) {
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    val status = if (list_visibility?.reviews.isNullOrYes()) "No" else "Yes"
                    viewModel.updateListVisibility("reviews", status)

                }
            }

            // Added first, so the progress bar and error view added after it are drawn on top of
            // it.
            _root?.addView(this, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        }



        // Stays hidden until state emits Loading.
        _progress = ProgressBar(context).apply {
            visibility = View.GONE
            _root?.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }
        _errorView = ErrorView(context).apply {
            visibility = View.GONE
            // Retry hides the error, shows progress and reloads via getProfile; the state observer
            // then sets visibility again for whatever result follows.
            binding.btnTryAgain.setOnClickListener {
                errorView.visibility = View.GONE
                recycler.visibility = View.GONE
                progress.visibility = View.VISIBLE
                listAdapter?.notifyDataSetChanged()
                viewModel.getProfile()
            }
            _root?.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }

        // Cannot be null here, because it was assigned at the top of this method.
        return _root!!
    }

    override fun onDestroyView() {
        // runCatching swallows any exception thrown by dismiss, and the field is cleared whenever
        // a dialog existed, so a later dismiss is never attempted twice.
        loadingDialog?.runCatching { dismiss() }?.also { loadingDialog = null }
        // With the adapter gone, a late updateUserAction Success calls notifyDataSetChanged on
        // null, which does nothing.
        listAdapter = null
        clearViews()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed and never
        // touches the views after clearViews.
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                Result.Loading -> {
                    progress.visibility = View.VISIBLE
                    errorView.visibility = View.GONE
                    recycler.visibility = View.GONE
                }
                is Result.Error -> {
                    errorView.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    recycler.visibility = View.GONE
                    // Connectivity at the time of the error picks the message: with a network
                    // connection the error is shown as unknown, without one as a network error.
                    if (view.context.isConnectedToNetwork())
                        errorView.showUnknownError()
                    else
                        errorView.showNetworkError()
                }
                is Result.Success -> {

                    progress.visibility = View.GONE
                    errorView.visibility = View.GONE
                    recycler.visibility = View.VISIBLE

                    // Safe to repeat on every Success, because the indices are fixed and the same
                    // layout is produced each time.
                    updateRowIds()
                }
            }
        }

        // Loading replaces any open dialog with a new one, Error shows a toast, and Success
        // rebinds the rows so the toggles reread the stored values.
        viewModel.updateUserAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                Result.Loading -> {
                    loadingDialog?.runCatching { dismiss() }?.also { loadingDialog = null }
                    // requireActivity throws if the fragment is no longer attached to an activity.
                    val activity = requireActivity()
                    loadingDialog = LoadingDialog(activity, false, 0.6F)
                    loadingDialog?.show()
                }
                is Result.Error -> {
                    loadingDialog?.runCatching { dismiss() }?.also { loadingDialog = null }
                    activity?.toast(R.string.text_request_error)
                }
                is Result.Success -> {
                    loadingDialog?.runCatching { dismiss() }?.also { loadingDialog = null }
                    listAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Restores the scroll state stored under the same key as in onSaveInstanceState.
        if (savedInstanceState != null) {
            val recycleState = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(recycleState)
        }
    }

    /**
     * Numbers the rows in display order: animeListsRow 0, mangaListsRow 1, favCharacterRow 2,
     * animeCustomListRow 3, mangaCustomListRow 4, anime_recommendationsRow 5,
     * manga_recommendationsRow 6, reviewsRow 7 and detailsRow 8, leaving rowCount at 9. Reordering
     * these lines reorders the screen, because every other check compares positions against these
     * fields.
     */
    fun updateRowIds() {
        rowCount = 0

        animeListsRow = rowCount++
        mangaListsRow = rowCount++
        favCharacterRow = rowCount++

        animeCustomListRow = rowCount++
        mangaCustomListRow = rowCount++

        anime_recommendationsRow = rowCount++
        manga_recommendationsRow = rowCount++

        reviewsRow = rowCount++

        detailsRow = rowCount++

        listAdapter?.notifyDataSetChanged()
    }



    /**
     * An inner class, so it reads the fragment's row fields, rowCount and prefs directly.
     */
    inner class ListAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {
        override fun getItemCount(): Int = rowCount

        /**
         * The eight toggle rows map to type 1 and the details row to type 2; with the current
         * numbering no position reaches the 0 branch.
         */
        override fun getItemViewType(position: Int): Int {
            return when(position) {
                animeListsRow,
                mangaListsRow,
                favCharacterRow,
                animeCustomListRow,
                mangaCustomListRow,
                anime_recommendationsRow,
                manga_recommendationsRow,
                reviewsRow-> 1
                detailsRow-> 2
                else-> 0
            }
        }

        /**
         * Only the details row is disabled; any other position, including an unset one, is
         * reported as enabled.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder) : Boolean {
            val position = holder.adapterPosition
            return position != detailsRow
        }

        /**
         * Type 1 gets a TextCheckCell with a surface-coloured background, and every other type
         * gets a TextInfoPrivacyCell.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when(viewType) {
                1 -> TextCheckCell(context, true).apply {
                    background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                }
                else -> TextInfoPrivacyCell(context)
            }
            return RecyclerListView.Holder(view)
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder.itemViewType) {
                1 -> {
                    // The cast holds because onCreateViewHolder builds a TextCheckCell for type 1.
                    val cell = holder.itemView as TextCheckCell
                    val user_settings = prefs.profileUser().get().user_settings
                    val list_visibility = user_settings?.list_visibility

                    // A row shows as checked when its field is null or yes, which is the same test
                    // the click listener uses to choose "No".
                    if (position == animeListsRow) {
                        cell.setTextAndCheck("قوائم الانميات", list_visibility?.anime_list.isNullOrYes(), true)
                    } else if (position == mangaListsRow) {
                        cell.setTextAndCheck("قوائم المانجا", list_visibility?.manga_list.isNullOrYes(), true)

                    } else if (position == favCharacterRow) {
                        cell.setTextAndCheck("الشخصيات المفضلة", list_visibility?.favorite_characters.isNullOrYes(), true)

                    }
                    else if (position == animeCustomListRow) {
                        cell.setTextAndCheck(context.getString(R.string.anime_label_customlist), list_visibility?.custom_list.isNullOrYes(), true)

                    }
                    else if (position == mangaCustomListRow) {
                        cell.setTextAndCheck(context.getString(R.string.manga_label_customlist), list_visibility?.manga_custom_list.isNullOrYes(), true)
                    }
                    else if (position == anime_recommendationsRow) {
                        cell.setTextAndCheck("توصيات الانمي", list_visibility?.recommendations.isNullOrYes(), true)

                    }
                    else if (position == manga_recommendationsRow) {
                        cell.setTextAndCheck("توصيات المانجا", list_visibility?.recommendations_manga.isNullOrYes(), true)

                    }
                    else if (position == reviewsRow) {
                        // The third argument is false only here, for the last toggle row; all
                        // other toggle rows pass true.
                        cell.setTextAndCheck("المراجعات", list_visibility?.reviews.isNullOrYes(), false)
                    }

                }
                2 -> {
                    // The cast holds because types other than 1 get a TextInfoPrivacyCell.
                    val cell = holder.itemView
                            as TextInfoPrivacyCell
                    when(position) {
                        detailsRow -> {
                            cell.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                            cell.setText("تخصيص القوائم التي ترغب في اظهارها للاخرين")
                            // The details row gets secondary text colour and the greydivider
                            // drawable, themed with the window background colour.
                            cell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, context.getColorFromAttr(android.R.attr.windowBackground)))
                        }
                    }
                }
            }
        }
    }
}
