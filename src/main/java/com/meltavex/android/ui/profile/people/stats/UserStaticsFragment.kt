/*
 * Shows a user's statistics as a vertical list of cells, one per section in the view model's
 * result list. The fragment observes the view model's data stream only to switch between the
 * progress, list and error views. The adapter reads the sections straight from viewModel.result,
 * so that list must be filled before Success arrives. The first onResume starts the request,
 * guarded by a flag on the view model, and the retry button clears the sections and requests
 * again.
 */
package com.meltavex.android.ui.profile.people.stats

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.databinding.UserStaticsFragmentBinding
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork

class UserStaticsFragment : Fragment(R.layout.user_statics_fragment) {

  val viewModel: UserStaticsViewModel by viewModels {
    UserStaticsViewModel.ViewModelProvider(this)
  }
  val binding by viewBinding(UserStaticsFragmentBinding::bind)

  lateinit var layoutManager: LinearLayoutManager

  /**
   * Set in onViewCreated; the null-safe calls below skip the refresh if the adapter has not been
   * created.
   */
  private var adapter: UserStaticsFragment.ListAdapter? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.recycler.apply {
      setPadding(0, 0, 0, 0)
      clipToPadding = false
      isHorizontalScrollBarEnabled = false
      isVerticalScrollBarEnabled = false
      itemAnimator = null
      layoutAnimation = null
      // Stored in the fragment field first so that onSaveInstanceState and the restore below work
      // on the same instance the RecyclerView uses.
      this@UserStaticsFragment.layoutManager = LinearLayoutManager(requireContext())
      layoutManager = this@UserStaticsFragment.layoutManager
      addItemDecoration(ItemSpacingDecorator(12.getDpToPx()))
      this@UserStaticsFragment.adapter = ListAdapter(view.context)
      setAdapter(this@UserStaticsFragment.adapter)
    }
    binding.errorView.binding.btnTryAgain.setOnClickListener {
      restartPager()
    }
    // The Success payload is not read here; the cells come from viewModel.result, so a refresh
    // just re-reads that list.
    viewModel.data.observe(viewLifecycleOwner) {
      when (it) {
        Result.Loading -> {
          binding.errorView.visibility = View.GONE
          binding.recycler.visibility = View.GONE
          binding.progress.visibility = View.VISIBLE
        }
        is Result.Success -> {
          binding.progress.visibility = View.GONE
          binding.errorView.visibility = View.GONE
          binding.recycler.visibility = View.VISIBLE
          adapter?.notifyDataSetChanged()
        }
        is Result.Error -> {
          binding.recycler.visibility = View.GONE
          binding.progress.visibility = View.GONE
          binding.errorView.visibility = View.VISIBLE
          // The message is chosen by connectivity at the moment the error is shown, not by the
          // error's content.
          if (!isConnectedToNetwork(requireActivity())) {
            binding.errorView.showNetworkError()
          } else {
            binding.errorView.showUnknownError()
          }
        }
      }
    }
    // Runs after the adapter is set; the key must match the one written in onSaveInstanceState.
    if (savedInstanceState != null) {
      // Restore layout manager state
      layoutManager.onRestoreInstanceState(
        savedInstanceState.getParcelable("layout-manager-state")
      )
    }
  }

  /**
   * Clears the loaded sections, shows the progress view and requests the stats again.
   */
  private fun restartPager() {
    // Cleared before notifying, so the adapter reports zero items while the new request is
    // pending.
    viewModel.result.clear()
    binding.errorView.visibility = View.GONE
    binding.recycler.visibility = View.GONE
    binding.progress.visibility = View.VISIBLE
    adapter?.notifyDataSetChanged()
    viewModel.getUserStats()
  }

  /**
   * Requests the user stats once, the first time the fragment resumes.
   */
  override fun onResume() {
    super.onResume()
    // The flag lives in the view model, so a fragment recreated with the same view model does not
    // request again.
    if (viewModel.requestHasBeenSend)
      return

    viewModel.requestHasBeenSend = true
    viewModel.getUserStats()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Skips saving if onViewCreated never ran, since reading an uninitialized lateinit would
    // throw.
    if (::layoutManager.isInitialized) {
      outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
    }
    super.onSaveInstanceState(outState)
  }

  inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * @see RecyclerView.Adapter.getItemCount
     */
    override fun getItemCount() =
      viewModel.result.size

    /**
     * @see RecyclerView.Adapter.onBindViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      // Every holder comes from onCreateViewHolder, which always wraps a StatsCell, so this cast
      // holds for the single view type.
      val cell = holder.itemView as StatsCell
      val item = viewModel.result[position]

      // Exhaustive over the sealed section type, so a new subclass must add a branch here.
      when (item) {
        is UserStaticsUiSection.Anime ->
          cell.setUserAnimeData(item.data)
        is UserStaticsUiSection.Manga ->
          cell.setUserMangaData(item.data)
      }
    }

    /**
     * @see RecyclerView.Adapter.onCreateViewHolder
     */
    override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
    ): RecyclerView.ViewHolder {
      return RecyclerListView.Holder(
        StatsCell(context).apply {
          // Background follows the theme's colorSurface attribute.
          background =
            ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
          layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )
        }
      )
    }
  }
}
