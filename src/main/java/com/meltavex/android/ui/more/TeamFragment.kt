/*
 * Shows the moderator team as a list built in code: an app bar, a RecyclerView, a centered
 * progress bar and an error view, all stacked in one FrameLayout. The view model's state LiveData
 * picks which of the three content views is visible. Each change refreshes the adapter, which
 * reads its rows straight from viewModel.results. Each row's sealed type maps to a view type and a
 * cell: header, member, shadow spacer or note. A member tap opens that person's profile, and Try
 * again asks the view model for the moderators again.
 */
package com.meltavex.android.ui.more

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.FollowItemBinding
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.HeaderCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ShadowSectionCell
import com.meltavex.android.widget.TextInfoPrivacyCell

/**
 * The moderators, one header per group, as [TeamViewModel.results] lists them.
 */
class TeamFragment : Fragment() {

    /**
     * The factory receives this fragment. The view model is scoped to the fragment, so it and its
     * results outlive a rebuilt view.
     */
    val viewModel: TeamViewModel by viewModels { TeamViewModel.ViewModelFactory(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        val appBar = AppBarLayout(context)
        root.addView(appBar, LayoutHelper.createFrame(-1, 56))
        appBar.addView(MaterialToolbar(context).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            setNavigationOnClickListener { requireActivity().onBackPressed() }
            setTitle(R.string.team_title)
        }, LayoutHelper.createFrame(-1, -1))
        val recycler = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ListAdapter(context)
        }
        // The 56dp top margin matches the app bar's 56dp height, so the list starts just below the
        // toolbar.
        root.addView(recycler, LayoutHelper.createFrame(-1, -1f, Gravity.TOP, 0f, 56f, 0f, 0f))
        val progress = ProgressBar(context)
        root.addView(progress, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
        val errorView = ErrorView(context).apply { isGone = true }
        root.addView(errorView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER))
        errorView.binding.btnTryAgain.setOnClickListener { viewModel.getModerators() }

        // Each state leaves exactly one view shown: Loading shows only the progress bar, Error
        // only the error view, and Success only the list.
        viewModel.state.observe(viewLifecycleOwner) {
            progress.isGone = it !is Result.Loading
            errorView.isGone = it !is Result.Error
            recycler.isGone = it !is Result.Success
            if (it is Result.Error) errorView.showUnknownError()
            // The adapter keeps no list of its own, so this refresh is how new results reach the
            // screen. It runs on every state change.
            recycler.adapter?.notifyDataSetChanged()
        }
        return root
    }

    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = viewModel.results.size

        /**
         * These numbers must agree with onCreateViewHolder: 0 is a header, 1 a member, 2 a shadow
         * spacer, and 3 falls to its else branch, the note cell.
         */
        override fun getItemViewType(position: Int) = when (viewModel.results[position]) {
            is TeamSectionUi.Header -> 0
            is TeamSectionUi.Item -> 1
            is TeamSectionUi.Space -> 2
            is TeamSectionUi.Note -> 3
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> HeaderCell(context)
                // The binding is stored in the view's tag, so onBindViewHolder can reach the
                // fields without binding again.
                1 -> FollowItemBinding.inflate(LayoutInflater.from(context), parent, false).root.apply {
                    tag = FollowItemBinding.bind(this)
                }
                2 -> ShadowSectionCell(context)
                else -> TextInfoPrivacyCell(context)
            }
            // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT.
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = viewModel.results[position]) {
                is TeamSectionUi.Header -> (holder.itemView as HeaderCell).setText(row.title)
                is TeamSectionUi.Note -> (holder.itemView as TextInfoPrivacyCell).setText(getString(R.string.team_note))
                is TeamSectionUi.Item -> {
                    val binding = holder.itemView.tag as FollowItemBinding
                    binding.fullName.text = row.data.user_full_name
                    binding.username.text = "@" + row.data.user_handle
                    binding.bio.text = row.data.title
                    // Both views are hidden on every bind, so a recycled member row never shows
                    // them.
                    binding.actionLayout.isGone = true
                    binding.isFollowingYou.isGone = true
                    GlideApp.with(binding.userImage).load(row.data.user_image_url).into(binding.userImage)
                    // The listener is set again on each bind, so a recycled row opens the profile
                    // of the member it now shows.
                    binding.root.setOnClickListener {
                        startActivity(PeopleProfileActivity.newIntent(requireActivity(), row.data.user_id))
                    }
                }
                is TeamSectionUi.Space -> Unit
            }
        }
    }
}
