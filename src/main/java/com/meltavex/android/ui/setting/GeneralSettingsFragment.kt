/*
 * Shows the app's settings screen as a fixed list of rows in a RecyclerView and turns taps on
 * those rows into screen launches, browser links or a problem-report e-mail. updateRowIds gives
 * each row field its position; the inner adapter and the click listener both compare positions
 * against those same fields, so the three stay in step only while all of them read the current
 * values. The list's scroll position is saved through the layout manager and restored once the
 * rows exist. Reporting a problem gathers version, device, installer and user details into the
 * body of an e-mail draft.
 */
package com.meltavex.android.ui.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.BuildVars
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.SettingsFragmentBinding
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.premium.PremiumPreviewActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.widget.HeaderCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ShadowSectionCell
import com.meltavex.android.widget.TextInfoPrivacyCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr

import uy.kohesive.injekt.injectLazy

class GeneralSettingsFragment : Fragment(R.layout.settings_fragment) {

  val binding by viewBinding { SettingsFragmentBinding.bind(it) }
  /**
   * Set in onViewCreated and cleared in onDestroyView, so updateRowIds only notifies an adapter
   * whose list still exists.
   */
  var listAdapter: ListAdapter? = null
  val prefs: PreferenceHelper by injectLazy()
  /**
   * Read lazily the first time a report is built; the cast fails if the stored profile value is
   * not a ProfileData.
   */
  val loggedUser by lazy { prefs.profileUser().get() as ProfileData }
  lateinit var layoutManager: LinearLayoutManager

  /**
   * Row ids stay -1 until updateRowIds runs; adapter positions are never negative, so until then
   * no position matches any row.
   */
  var rowCount = 0
  var pointConversionRow = -1
  var premiumRow = -1
  var accountSettingsRow = -1
  var notificationManagerRow = -1
  var homeRecommendationRow = -1
  var appearanceSettingsRow = -1
  var settingsSectionRow = -1
  var helpHeaderRow = -1
  var privacyPoliceRow = -1
  var termOfUseRow = -1
  var reportRow = -1
  var appVersionRow = -1

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    Theme.createConversationResources(context)
  }

  override fun onDestroyView() {
    // Drops the adapter along with the view, so a later updateRowIds call finds null and skips
    // notifyDataSetChanged.
    listAdapter = null
    super.onDestroyView()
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
      // The lateinit field is assigned here first, which is why onSaveInstanceState checks
      // isInitialized before using it.
      this@GeneralSettingsFragment.layoutManager = object : LinearLayoutManager(requireContext()) {
        override fun supportsPredictiveItemAnimations(): Boolean = false
      }
      setHorizontalScrollBarEnabled(false)
      setVerticalScrollBarEnabled(false)
      // With no item animator and no predictive animations, notifyDataSetChanged redraws the list
      // without animating.
      itemAnimator = null
      layoutAnimation = null
      setLayoutManager(this@GeneralSettingsFragment.layoutManager)
      adapter = ListAdapter(view.context).also { listAdapter = it }
      setOnItemClickListener(object : RecyclerListView.OnItemClickListenerExtended {
        override fun onItemClick(view: View, position: Int, x: Float, y: Float) {
          // Compares the tapped position with the row ids; the section, header and version
          // positions match no branch and do nothing.
          when (position) {
            pointConversionRow -> {
              startActivity(
                Intent(requireActivity(), PointConversionActivity::class.java)
              )
            }
            premiumRow -> {
              startActivity(
                Intent(requireActivity(), PremiumPreviewActivity::class.java)
              )
            }
            notificationManagerRow -> {
              startActivity(
                Intent(requireActivity(), NotificationSettingsActivity::class.java)
              )
            }
            accountSettingsRow -> {
              startActivity(
                Intent(requireActivity(), UserSettingsActivity::class.java)
              )
            }
            homeRecommendationRow -> {
              startActivity(
                Intent(requireActivity(), RecommendationSettingsActivity::class.java)
              )
            }
            appearanceSettingsRow -> {
              startActivity(
                Intent(requireActivity(), AppearanceSettingsActivity::class.java)
              )
            }
            termOfUseRow -> {
              requireContext().openInBrowser("https://app.example/terms.html")
            }
            privacyPoliceRow -> {
              requireContext().openInBrowser("https://app.example/policy.html")
            }
            // The dismiss listener runs on cancel and on tapping outside alike, so any close of
            // the hint clears the flag and still opens the e-mail.
            reportRow -> {
              // The hint dialog is shown only once; afterwards the e-mail opens directly
              if (prefs.reportProblemDialog().get()) {
                MaterialAlertDialogBuilder(requireContext())
                  .setMessage("يرجى كتابة تفاصيل المشكلة مع نوع الجهاز والنظام ويفضل مع صور او تصوير فديو")
                  .setNegativeButton(R.string.text_cancel, null)
                  .setOnDismissListener {
                    prefs.reportProblemDialog().set(false)
                    reportProblemToEmail()
                  }
                  .show()
              } else reportProblemToEmail()
            }
          }
        }

        override fun onDoubleTap(view: View, position: Int, x: Float, y: Float) {
        }

        override fun hasDoubleTap(view: View, position: Int): Boolean {
          return false
        }
      })
    }
    // The adapter is already attached but reports 0 items until this call fills rowCount and
    // notifies it.
    updateRowIds()
    // Restored only after the rows are set up, so the saved scroll position has rows to apply to.
    savedInstanceState?.apply {
      layoutManager.onRestoreInstanceState(getParcelable<Parcelable>("layout-manager-state"))
    }
  }

  /**
   * Reads the fragment's row fields directly, so updateRowIds must run before items are counted,
   * typed or bound.
   */
  inner class ListAdapter(context: Context) : RecyclerListView.SelectionAdapter() {

    val context: Context

    init {
      this.context = context
    }

    override fun getItemCount(): Int = rowCount

    /**
     * Once updateRowIds has run, notificationManagerRow is never -1 and only the nine text rows
     * can be selected; the view-type branch applies only before that.
     */
    override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
      return if (notificationManagerRow != -1) {
        when (holder.adapterPosition) {
          accountSettingsRow,
          notificationManagerRow,
          appearanceSettingsRow,
          termOfUseRow,
          privacyPoliceRow,
          reportRow,
          homeRecommendationRow,
          pointConversionRow,
          premiumRow -> true
          else -> false
        }
      } else {
        when (holder.itemViewType) {
          VIEW_TYPE_HEADER,
          VIEW_TYPE_SHADOW,
          VIEW_TYPE_VERSION -> false
          else -> true
        }
      }
    }

    /**
     * The else branch builds the version footer, which receives VIEW_TYPE_VERSION and also any
     * type with no branch of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view = when (viewType) {
        VIEW_TYPE_TEXT -> {
          TextCell(context, true).apply {
            background = ColorDrawable(
              context.getColorFromAttr(R.attr.colorSurface)
            )
          }
        }
        VIEW_TYPE_SHADOW -> {
          ShadowSectionCell(context)
        }
        VIEW_TYPE_HEADER -> {
          HeaderCell(context, 23).apply {
            background = ColorDrawable(
              context.getColorFromAttr(R.attr.colorSurface)
            )
          }
        }
        else -> {
          // The version text is set once here and never changed in onBindViewHolder, since it does
          // not depend on position.
          TextInfoPrivacyCell(context, 10).apply {
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textView.movementMethod = null
            setText("زيلارو : ${BuildVars.VERSION_NAME}")
            // AndroidUtilities.dp turns 14 into pixels, giving the footer equal space above and
            // below the text.
            textView.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14))
            background = Theme.getThemedDrawable(
              context,
              R.drawable.greydivider_bottom,
              0
            )
          }
        }
      }
      return RecyclerListView.Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (holder.itemViewType) {
        VIEW_TYPE_TEXT -> {
          val cell = holder.itemView as TextCell
          // Default colours are set on every bind because the premium row overrides them; a
          // recycled holder would otherwise keep the premium colour on another row.
          cell.setColors(
            context.getColorFromAttr(R.attr.colorOnSurface),
            context.getColorFromAttr(android.R.attr.textColorPrimary)
          )
          when (position) {
            pointConversionRow -> {
              cell.setTextAndIcon(
                "تحويل النقاط",
                R.drawable.alpha_p_circle_outline,
                true
              )
            }
            premiumRow -> {
              cell.setColors(
                Color.parseColor("#F1970B"),
                Color.parseColor("#F1970B")
              )
              cell.setTextAndIcon(
                "زيلارو +",
                R.drawable.crown,
                true
              )
            }
            accountSettingsRow -> {
              cell.setTextAndIcon(
                "الحساب",
                R.drawable.ic_person_outline_grey_600_24dp,
                true
              )
            }
            appearanceSettingsRow -> {
              cell.setTextAndIcon(
                "المظهر",
                R.drawable.ic_palette_24dp,
                false
              )
            }
            notificationManagerRow -> {
              cell.setTextAndIcon(
                "الاشعارات",
                R.drawable.ic_notifications,
                true
              )
            }
            homeRecommendationRow -> {
              cell.setTextAndIcon(
                "الاقتراحات",
                R.drawable.ic_baseline_grid_view_24,
                true
              )
            }
            termOfUseRow -> {
              cell.setTextAndIcon(
                "شروط الاستخدام",
                R.drawable.text_box_outline,
                true
              )
            }
            privacyPoliceRow -> {
              cell.setTextAndIcon(
                "سياسة الخصوصية",
                R.drawable.shield_check_outline,
                false
              )
            }
            reportRow -> {
              cell.setTextAndIcon(
                "ابلاغ عن مشكلة",
                R.drawable.email_outline,
                true
              )
            }
          }
        }
        VIEW_TYPE_SHADOW -> {
          val cell = holder.itemView
          // Stores the position on the view, so the cell shows which section row it was last bound
          // to.
          cell.tag = position
          when (position) {
            // settingsSectionRow uses the bottom-edge divider; any other shadow position would get
            // the plain divider.
            settingsSectionRow -> {
              cell.background = Theme.getThemedDrawable(
                context,
                R.drawable.greydivider_bottom,
                context.getColorFromAttr(android.R.attr.windowBackground)
              )
            }
            else -> {
              cell.background = Theme.getThemedDrawable(
                context,
                R.drawable.greydivider,
                context.getColorFromAttr(android.R.attr.windowBackground)
              )
            }
          }
        }
        VIEW_TYPE_HEADER -> {
          val cell = holder.itemView as HeaderCell
          when (position) {
            // Only helpHeaderRow has a label; any other header position keeps the text its
            // recycled cell already had.
            helpHeaderRow -> cell.setText("مساعدة")
          }
        }
      }
    }

    /**
     * Every row id listed here must also have a branch in onBindViewHolder and in isEnabled, or
     * the row shows up blank or cannot be tapped.
     */
    override fun getItemViewType(position: Int): Int {
      return when (position) {
        helpHeaderRow -> VIEW_TYPE_HEADER
        notificationManagerRow,
        termOfUseRow,
        appearanceSettingsRow,
        privacyPoliceRow,
        reportRow,
        accountSettingsRow,
        homeRecommendationRow,
        pointConversionRow,
        premiumRow -> VIEW_TYPE_TEXT
        settingsSectionRow -> VIEW_TYPE_SHADOW
        appVersionRow -> VIEW_TYPE_VERSION
        else -> 0
      }
    }
  }

  /**
   * Upper-cases only the first character and leaves the rest as is; an empty string returns empty.
   */
  private fun String.capitalize(): String {
    if (isEmpty()) return ""
    val first = this[0]
    return if (Character.isUpperCase(first)) this
    else Character.toUpperCase(first) + substring(1)
  }

  /**
   * Worked cases: manufacturer "abc" with model "abc x1" gives "Abc x1"; with model "Q5" it gives
   * "Abc Q5". The startsWith check is case-sensitive.
   */
  val deviceName: String
    get() {
      val manufacturer = android.os.Build.MANUFACTURER
      val model = android.os.Build.MODEL
      return if (model.startsWith(manufacturer)) {
        model.capitalize()
      } else {
        manufacturer.capitalize() + " " + model
      }
    }

  private fun reportProblemToEmail() {
    var info = "App version : ${BuildVars.VERSION_NAME} (${BuildVars.VERSION_CODE})${System.getProperty("line.separator")}"
    info += "Device version : ${Build.VERSION.SDK_INT}${System.getProperty("line.separator")}"
    info += "Device name : $deviceName${System.getProperty("line.separator")}"
    // The installer lookup runs in its own try, so if it throws, the "From" line is left out and
    // the rest of the report is still built.
    try {
      info += "From : ${requireContext().packageManager.getInstallerPackageName(requireContext().packageName)}${System.getProperty("line.separator")}"
    } catch (ignore: java.lang.Exception) {
    }
    info += "Username : ${loggedUser.user_handle}${System.getProperty("line.separator")}"
    // ACTION_SENDTO with a bare mailto: URI asks for e-mail apps only, with the recipient given
    // through EXTRA_EMAIL.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.parse("mailto:")
      putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.text_contact_email)))
      putExtra(Intent.EXTRA_TEXT, "${System.getProperty("line.separator")}")
      putExtra(Intent.EXTRA_TEXT, "${System.getProperty("line.separator")}")
      putExtra(Intent.EXTRA_TEXT, "${System.getProperty("line.separator")}${System.getProperty("line.separator")}${System.getProperty("line.separator")}$info")
    }
    // If no app can handle the intent, the exception is swallowed and the tap does nothing.
    try {
      startActivity(intent)
    } catch (e: Exception) {
    }
  }

  /**
   * Positions are given in display order, one per row. Worked result: ids run 0 to 10 from
   * pointConversionRow to privacyPoliceRow, the local count ends at 11, so appVersionRow is 11 and
   * this.rowCount is 12, making the version row the last item.
   */
  fun updateRowIds() {
    // This local shadows the field; only the final assignment writes the field, and the version
    // row is placed after it.
    var rowCount = 0
    pointConversionRow = rowCount++
    premiumRow = rowCount++
    accountSettingsRow = rowCount++
    notificationManagerRow = rowCount++
    homeRecommendationRow = rowCount++
    appearanceSettingsRow = rowCount++
    settingsSectionRow = rowCount++
    helpHeaderRow = rowCount++
    reportRow = rowCount++
    termOfUseRow = rowCount++
    privacyPoliceRow = rowCount++
    this.rowCount = rowCount + 1
    appVersionRow = rowCount

    listAdapter?.notifyDataSetChanged()
  }

  /**
   * Only the distinctness of these values matters: getItemViewType returns them and
   * onCreateViewHolder and onBindViewHolder branch on them.
   */
  companion object {
    const val VIEW_TYPE_TEXT = 1
    const val VIEW_TYPE_SHADOW = 5
    const val VIEW_TYPE_VERSION = 4
    const val VIEW_TYPE_HEADER = 6
  }

}
