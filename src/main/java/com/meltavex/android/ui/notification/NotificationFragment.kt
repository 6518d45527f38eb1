/*
 * Shows a toolbar with two overflow actions and a two-tab pager of notification lists, and sends
 * bulk remove and mark-read requests to NotificationViewModel. The view model's two action streams
 * are observed here. On Loading, a single modal LoadingDialog is shown. On Error, the code logs
 * the failure, hides the dialog and toasts a backend message. On Success, it hides the dialog and
 * posts a global NotificationCenter event. The shared loadingDialog field and the adapter are both
 * cleared in onDestroyView.
 */
package com.meltavex.android.ui.notification

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.databinding.NotificationFragmentBinding
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.LoadingDialog
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class NotificationFragment : Fragment(R.layout.notification_fragment) {
  /**
   * Holds at most one dialog; only showLoadingDialog and dismissLoadingDialog change it.
   */
  private var loadingDialog: LoadingDialog? = null

  val binding by viewBinding(NotificationFragmentBinding::bind)
  val viewModel: NotificationViewModel by viewModels { NotificationViewModel.ViewModelFactory(this) }

  var adapter: PagingAdapter? = null

  val gson: Gson by injectLazy()

  /**
   * Item id for mark-all-read; the remove-all item uses Menu.NONE (0) as its id, so the two ids
   * must stay distinct for onMenuItemClick to tell them apart.
   */
  private val watchAllItemId = 1

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.toolbar.setTitle(R.string.title_activity_notifications)
    binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
    binding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

    with(binding.toolbar.menu) {
      // Added with Menu.NONE as its id, which onMenuItemClick matches to open the remove
      // confirmation.
      val removeAll = add(Menu.NONE, Menu.NONE, Menu.NONE, "حذف الكل")
      removeAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)

      val watchAll = add(Menu.NONE, watchAllItemId, Menu.NONE, "تم مشاهدة الكل")
      watchAll.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    binding.toolbar.setOnMenuItemClickListener(::onMenuItemClick)

    // Tab titles; their count sets the number of pages, and getItem handles only positions 0 and
    // 1.
    val items = listOf("عام", "تفاعل")
    adapter = PagingAdapter(items)
    binding.pager.adapter = adapter
    binding.tabs.setupWithViewPager(binding.pager)

    viewModel.removeAllNotificationAction.observe(viewLifecycleOwner, EventObserver { result ->
      when (result) {
        is Result.Error -> {
          // Logs an empty line when the error carries no exception.
          logcat(LogPriority.ERROR) { result.exception?.asLog() ?: "" }
          dismissLoadingDialog()
          val errorMessage = result.exception.getBackendErrorMessageIfAvailable(gson)
          activity?.toast(errorMessage)
        }
        Result.Loading -> {
          showLoadingDialog()
        }
        is Result.Success -> {
          dismissLoadingDialog()
          // Nothing in this fragment is refreshed on success; it only posts a global event with a
          // null payload.
          NotificationCenter.getGlobalInstance()
            .postNotificationName(NotificationCenter.deleteAllNotification, null)
        }
      }
    })

    viewModel.watchAllNotificationAction.observe(viewLifecycleOwner, EventObserver { result ->
      when (result) {
        is Result.Error -> {
          logcat(LogPriority.ERROR) { result.exception?.asLog() ?: "" }
          dismissLoadingDialog()
          val errorMessage = result.exception.getBackendErrorMessageIfAvailable(gson)
          activity?.toast(errorMessage)
        }
        Result.Loading -> {
          showLoadingDialog()
        }
        is Result.Success -> {
          dismissLoadingDialog()
          NotificationCenter.getGlobalInstance()
            .postNotificationName(NotificationCenter.readAllNotification, null)
        }
      }
    })
  }

  private fun showLoadingDialog() {
    // Dismisses any earlier dialog first, so repeated Loading results never stack dialogs.
    dismissLoadingDialog()
    loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
    loadingDialog!!.show()
  }

  private fun dismissLoadingDialog() {
    if (loadingDialog != null) {
      // Dismiss failures are swallowed and the field is still cleared, so a later show starts
      // fresh.
      try {
        loadingDialog!!.dismiss()
      } catch (e: Exception) {
        // the dialog may already be detached from its window
      }
      loadingDialog = null
    }
  }

  fun onMenuItemClick(item: MenuItem): Boolean {
    when (item.itemId) {
      Menu.NONE -> {
        // Removal runs only from this dialog's positive button; cancel does nothing.
        MaterialAlertDialogBuilder(requireContext())
          .setMessage("هل انت متأكد من حذف جميع التنبيهات؟")
          .setPositiveButton(R.string.remove) { _, _ ->
            viewModel.removeAllNotification()
          }
          .setNegativeButton(R.string.Cancel, null)
          .show()
      }
      watchAllItemId -> {
        viewModel.markAllAsRead()
      }
    }

    // Every click is reported as handled, including unknown ids.
    return true
  }

  inner class PagingAdapter(val items: List<String>) :
    FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The page most recently made primary by the pager.
     */
    var currentFragment: Fragment? = null

    override fun getCount(): Int {
      return items.size
    }

    /**
     * Both pages are GeneralNotificationFragment. The mode argument carries the enum name, e.g.
     * GENERAL, not its value general, and any position past 1 throws IllegalStateException.
     */
    override fun getItem(position: Int): Fragment {
      return when (position) {
        0 -> {
          GeneralNotificationFragment().apply {
            arguments = bundleOf(
              "mode" to NotificationMode.GENERAL.name
            )
          }
        }
        1 -> {
          GeneralNotificationFragment().apply {
            arguments = bundleOf(
              "mode" to NotificationMode.REACTION.name
            )
          }
        }
        else -> {
          error("not supported search")
        }
      }
    }

    override fun getPageTitle(position: Int): CharSequence? {
      return items[position]
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
      if (currentFragment != obj) {
        // The cast holds because getItem only ever returns fragments.
        currentFragment = obj as Fragment
      }
      super.setPrimaryItem(container, position, obj)
    }
  }

  override fun onDestroyView() {
    // Drops the adapter and any open dialog so neither outlives the view.
    adapter = null
    dismissLoadingDialog()
    super.onDestroyView()
  }
}
