/*
 * Builds a settings-style "more" menu as one RecyclerView whose rows are identified only by
 * integer positions stored in fields. updateRowIds assigns those positions, and it must run before
 * the adapter is asked for rows, since rowCount starts at 0. ListAdapter reads the same fields to
 * pick each row's view type and content. Later changes arrive from two sources: a global
 * NotificationCenter event that hides the premium banner, and preference flows for badges and the
 * profile user. Each change either rebinds one row or recomputes every position and refreshes the
 * whole list.
 */
package com.meltavex.android.ui.more

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.MoreFragmentBinding
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.TextInfoPrivacyCell

import io.wax911.support.getColorFromAttr

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import uy.kohesive.injekt.injectLazy

/**
 * Whole-list refreshes are used because recomputing positions can shift every row below the
 * profile header.
 */
@SuppressLint("NotifyDataSetChanged")
class MoreFragment : Fragment(R.layout.more_fragment),
  NotificationCenter.NotificationCenterDelegate {

  /**
   * Resolved on first access, which happens in onViewCreated through updateRowIds and the
   * preference flows.
   */
  internal val prefs: PreferenceHelper by injectLazy()

  /**
   * Cleared in onDestroyView, so the later ?. notify calls do nothing once the view is gone.
   */
  var listAdapter: ListAdapter? = null
  lateinit var layoutManager: LinearLayoutManager

  /**
   * Total row count, written only by updateRowIds and returned by getItemCount.
   */
  var rowCount = 0
  /**
   * Every row field uses -1 for "not shown"; adapter positions are never negative, so a -1 field
   * never matches in getItemViewType or onBindViewHolder.
   */
  var profileRow = -1
  var sectionRow1 = -1
  var topJoinRowSpaceRow = -1
  var joinPremiumRow = -1
  var bottomJoinRowSpaceRow = -1
  var notificationRow = -1
  var messagesRow = -1
  var sectionRow2 = -1
  var myListRow = -1
  var myCustomListRow = -1
  var savedPostsRow = -1
  var myFavAnimeMangaRow = -1
  var myFavCharacterRow = -1
  var myRecommendationRow = -1
  var myReviewsRow = -1
  var sectionRow3 = -1
  var topCharactersRow = -1
  var recommendationRow = -1
  var customListRow = -1
  var eventsRow = -1
  var gamesRow = -1
  var topContributorsRow = -1
  var teamRow = -1
  var sectionRow4 = -1
  var faqRow = -1
  var settingRow = -1
  var buildRow = -1
  /**
   * Once true, it stays true for this fragment instance, and updateRowIds then always uses the
   * single section divider instead of the banner rows.
   */
  var hideJoinPremiumRow = false

  /**
   * Only the hideJoinPremiumRow id is handled; any other id is ignored.
   */
  override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
    if (id == NotificationCenter.hideJoinPremiumRow) {
      hidePremiumRow()
    }
  }

  /**
   * Swapping three banner rows for one divider moves every later row up by two. For example,
   * notificationRow goes from 4 to 2, which is why positions are recomputed and the whole list is
   * refreshed.
   */
  fun hidePremiumRow() {
    hideJoinPremiumRow = true
    updateRowIds()
    listAdapter?.notifyDataSetChanged()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Theme resources are prepared here, before onViewCreated creates any cells.
    Theme.createVerifiedDrawable(requireContext())
    Theme.createMoreDividerPaint(requireContext())
  }

  override fun onDestroyView() {
    // Undoes the addObserver in onViewCreated, so hide events stop arriving for a view that no
    // longer exists.
    NotificationCenter.getGlobalInstance()
      .removeObserver(this, NotificationCenter.hideJoinPremiumRow)
    listAdapter = null
    super.onDestroyView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // layoutManager is only assigned in onViewCreated, so its state is saved only once it exists.
    if (::layoutManager.isInitialized) {
      outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
    }
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    NotificationCenter.getGlobalInstance()
      .addObserver(this, NotificationCenter.hideJoinPremiumRow)

    val binding = MoreFragmentBinding.bind(view)
    binding.recycler.also { rv ->
      layoutManager = MoreLayoutManager(requireContext())
      rv.isHorizontalScrollBarEnabled = false
      rv.isVerticalScrollBarEnabled = false
      // Item and layout animations are turned off, so the frequent notifyDataSetChanged calls
      // redraw without animating.
      rv.itemAnimator = null
      rv.layoutAnimation = null
      rv.layoutManager = layoutManager
      this.listAdapter = ListAdapter(view.context)
      rv.adapter = this.listAdapter
    }
    // Positions must exist before the first refresh; otherwise getItemCount still returns 0.
    updateRowIds()
    listAdapter?.notifyDataSetChanged()

    // drop(1) skips the first emitted value and distinctUntilChanged ignores repeats, so only real
    // badge changes rebind. The collection runs in the view lifecycle scope and ends with the
    // view.
    prefs.notificationBadge().asFlow()
      .drop(1)
      .distinctUntilChanged()
      .onEach {
        // Rebinding one row is enough, because onBindViewHolder reads the badge count from prefs
        // again.
        binding.recycler.adapter?.notifyItemChanged(notificationRow)
      }.catch { error: Throwable ->
        error.printStackTrace()
      }
      .launchIn(viewLifecycleOwner.lifecycleScope)

    prefs.messageBadge().asFlow()
      .drop(1)
      .distinctUntilChanged()
      .onEach {
        binding.recycler.adapter?.notifyItemChanged(messagesRow)
      }.catch { error: Throwable ->
        error.printStackTrace()
      }
      .launchIn(viewLifecycleOwner.lifecycleScope)

    // Runs once, when the view lifecycle first reaches STARTED, and rebinds the header from the
    // current profile user.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      binding.recycler.adapter?.notifyItemChanged(profileRow)
    }

    // A new profile user can change premium status, which changes whether the banner rows exist,
    // so all positions are recomputed.
    prefs.profileUser().asFlow()
      .drop(1)
      .distinctUntilChanged()
      .onEach {
        updateRowIds()
        binding.recycler.adapter?.notifyDataSetChanged()
      }
      .catch { error: Throwable ->
        error.printStackTrace()
      }
      .launchIn(viewLifecycleOwner.lifecycleScope)

    // The scroll state is restored last, after the adapter and row positions are in place.
    savedInstanceState?.also {
      layoutManager.onRestoreInstanceState(it.getParcelable<Parcelable>("layout-manager-state"))
    }
  }

  // Assigns adapter positions; the premium banner rows take the place of the first section divider.
  fun updateRowIds() {
    // Every field is reset first, so a row skipped in this pass cannot keep a stale position from
    // an earlier pass.
    sectionRow1 = -1
    topJoinRowSpaceRow = -1
    joinPremiumRow = -1
    bottomJoinRowSpaceRow = -1
    notificationRow = -1
    messagesRow = -1
    sectionRow2 = -1
    myListRow = -1
    myFavAnimeMangaRow = -1
    myFavCharacterRow = -1
    myRecommendationRow = -1
    myReviewsRow = -1
    myCustomListRow = -1
    savedPostsRow = -1
    sectionRow3 = -1
    topCharactersRow = -1
    recommendationRow = -1
    customListRow = -1
    eventsRow = -1
    gamesRow = -1
    topContributorsRow = -1
    teamRow = -1
    sectionRow4 = -1
    faqRow = -1
    settingRow = -1
    buildRow = -1
    rowCount = 0
    // rowCount++ is a post-increment. profileRow gets 0 and rowCount becomes 1, and each following
    // row takes the next free position.
    profileRow = rowCount++
    if (!prefs.profileUser().get().isPremium() && !hideJoinPremiumRow) {
      // For a non-premium user with the banner not hidden, the spacer, banner and spacer take
      // positions 1, 2 and 3.
      topJoinRowSpaceRow = rowCount++
      joinPremiumRow = rowCount++
      bottomJoinRowSpaceRow = rowCount++
    } else {
      // For a premium user, or once the banner is hidden, one divider takes position 1.
      sectionRow1 = rowCount++
    }
    // The 21 rows from here on are always present. That gives 23 rows in total with the divider
    // and 25 with the banner.
    notificationRow = rowCount++
    messagesRow = rowCount++
    sectionRow2 = rowCount++
    myListRow = rowCount++
    myFavAnimeMangaRow = rowCount++
    myFavCharacterRow = rowCount++
    myRecommendationRow = rowCount++
    myReviewsRow = rowCount++
    myCustomListRow = rowCount++
    savedPostsRow = rowCount++
    sectionRow3 = rowCount++
    topCharactersRow = rowCount++
    recommendationRow = rowCount++
    customListRow = rowCount++
    eventsRow = rowCount++
    gamesRow = rowCount++
    topContributorsRow = rowCount++
    teamRow = rowCount++
    sectionRow4 = rowCount++
    faqRow = rowCount++
    settingRow = rowCount++
  }

  /**
   * As an inner class, it reads the fragment's row fields and prefs directly, so it always sees
   * the latest positions.
   */
  inner class ListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
      return rowCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view: View
      // View types 1 to 6 match the values returned by getItemViewType.
      when (viewType) {
        1 -> {
          view = ProfileHeaderCell(context).apply {
            background = ColorDrawable(this@ListAdapter.context.getColorFromAttr(R.attr.colorSurface))
            delegate = ProfileHeaderDelegate(this@MoreFragment)
          }
        }
        2 -> {
          view = NotificationCell2(context).apply {
            background = ColorDrawable(this@ListAdapter.context.getColorFromAttr(R.attr.colorSurface))
            delegate = NotificationCellDelegate(this, this@MoreFragment, this@ListAdapter)
          }
        }
        3 -> {
          view = SectionCell(context)
        }
        4 -> {
          view = TextInfoPrivacyCell(context, 10).apply {
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView
              .setTextColor(this@ListAdapter.context.getColorFromAttr(android.R.attr.textColorSecondary))
            textView.movementMethod = null
            setText("Build   ( )")
            textView.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14))
            setBackgroundDrawable(Theme.getThemedDrawable(this@ListAdapter.context,
              R.drawable.greydivider_bottom,
              0))
          }
        }
        5 -> {
          view = JoinPremiumCell(context, prefs).apply {
            delegate = JoinPremiumDelegate(this@MoreFragment)
          }
        }
        6 -> {
          view = JoinSpaceCell(context)
        }
        else -> {
          // getItemViewType returns 0 for any position that matches no row field, and that type
          // ends up here.
          throw IllegalStateException("not supported view type")
        }
      }
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each cell fills the width and wraps its
      // content's height.
      view.layoutParams = RecyclerView.LayoutParams(-1, -2)
      // Every type shares one holder class, so onBindViewHolder tells cells apart by itemViewType
      // and casts itemView.
      return RecyclerListView.Holder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
      // Only types 1 and 2 are bound per position. Section, spacer, premium and build cells keep
      // whatever onCreateViewHolder gave them.
      when (viewHolder.itemViewType) {
        2 -> {
          (viewHolder.itemView as NotificationCell2).apply {
            // The cell stores its current position in tag, and the value changes each time the
            // cell is rebound.
            tag = i
            if (i == notificationRow) {
              // Badge counts are read from prefs at bind time, which lets the badge flows rely on
              // notifyItemChanged alone.
              setData(getString(R.string.title_activity_notifications),
                R.drawable.ic_notifications,
                prefs.notificationBadge().get(),
                true)
            } else if (i == messagesRow) {
              setData("الرسائل",
                R.drawable.ic_vector_messages,
                prefs.messageBadge().get(),
                false)
            } else if (i == myListRow) {
              setData(getString(R.string.label_my_list),
                R.drawable.file_table,
                showArrow = true)
            } else if (i == myCustomListRow) {
              setData(getString(R.string.my_custom_list),
                R.drawable.ic_assessment_grey_600_24dp,
                showArrow = true)
            } else if (i == savedPostsRow) {
              setData(getString(R.string.saved_posts),
                R.drawable.bookmark,
                showArrow = false)
            } else if (i == myFavAnimeMangaRow) {
              setData("المفضلة", R.drawable.ic_bx_heart, showArrow = true)
            } else if (i == myFavCharacterRow) {
              setData(getString(R.string.nav_fav_characters_title),
                R.drawable.ic_bx_heart,
                showArrow = true)
            } else if (i == myRecommendationRow) {
              setData(getString(R.string.my_recommendation),
                R.drawable.ic_baseline_grid_view_24,
                showArrow = true)
            } else if (i == myReviewsRow) {
              setData(getString(R.string.my_reviews),
                R.drawable.ic_baseline_grid_view_24,
                showArrow = true)
            } else if (i == topCharactersRow) {
              setData(getString(R.string.nav_top_characters_title),
                R.drawable.signal_cellular_3,
                showArrow = true)
            } else if (i == recommendationRow) {
              setData(getString(R.string.nav_recommendations),
                R.drawable.ic_extension_grey_600_24dp,
                showArrow = true)
            } else if (i == customListRow) {
              setData(getString(R.string.nav_custom_list),
                R.drawable.ic_assessment_grey_600_24dp,
                showArrow = true)
            } else if (i == eventsRow) {
              setData("الفعاليات", R.drawable.ic_list_grey_600_24dp, showArrow = true)
            } else if (i == gamesRow) {
              setData(getString(R.string.misc), R.drawable.ic_list_grey_600_24dp, showArrow = true)
            } else if (i == topContributorsRow) {
              setData(getString(R.string.top_contributors_title),
                R.drawable.team,
                showArrow = true)
            } else if (i == teamRow) {
              setData(getString(R.string.team_title),
                R.drawable.account_group_outline,
                showArrow = false)
            } else if (i == faqRow) {
              setData(getString(R.string.faq),
                R.drawable.ic_baseline_help_24,
                showArrow = true)
            } else if (i == settingRow) {
              setData(getString(R.string.title_activity_settings),
                R.drawable.ic_settings_24dp,
                showArrow = false)
            }
          }
        }
        1 -> {
          (viewHolder.itemView as ProfileHeaderCell)
            .setData(prefs.profileUser().get())
        }
      }
    }

    /**
     * Checks run in order against the current row fields. A position matching none of them gets 0,
     * which onCreateViewHolder rejects.
     */
    override fun getItemViewType(i: Int): Int {
      return when {
        // The profile header is always position 0 after updateRowIds.
        i == profileRow -> 1
        i == notificationRow || i == myCustomListRow || i == savedPostsRow || i == messagesRow
          || i == myListRow || i == myFavAnimeMangaRow
          || i == myFavCharacterRow
          || i == myRecommendationRow || i == myReviewsRow || i == topCharactersRow || i == recommendationRow || i == customListRow || i == settingRow || i == topContributorsRow || i == teamRow || i == gamesRow || i == faqRow || i == eventsRow -> 2
        // Only one of sectionRow1 or the banner rows is set in any layout, so at most three or
        // four divider positions match here.
        i == sectionRow1 || i == sectionRow2 || i == sectionRow3 || i == sectionRow4 -> 3
        i == buildRow -> 4
        i == joinPremiumRow -> 5
        i == topJoinRowSpaceRow || i == bottomJoinRowSpaceRow -> 6
        else -> 0
      }
    }
  }

}
