/*
 * Shows a series' characters, staff and character groups as one vertical list, with taps leading
 * to detail and browse screens. The list reads its rows straight from the view model's data, and
 * each row kind gets its own cell. The fragment fires the request once on first resume and then
 * follows the view model's state, switching between the progress view, the list and the error
 * view. Header taps open a browse screen whose intent factory depends on whether the view model is
 * in anime or manga mode.
 */
package com.meltavex.android.ui.anime.characters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.databinding.StaffCharactersFragmentBinding
import com.meltavex.android.model.media.AnimeCharactersStaff
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.details.group.GroupCharacterDetailsActivity
import com.meltavex.android.ui.anime.characters.more.CharacterStaffBrowseActivity
import com.meltavex.android.util.result.Result
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.isConnectedToNetwork

class StaffCharacterFragment : Fragment(R.layout.staff_characters_fragment) {
    private val binding: StaffCharactersFragmentBinding by viewBinding(StaffCharactersFragmentBinding::bind)

    /**
     * The factory gets this fragment, and the delegate scopes the view model to it, so data and
     * the request flag outlive a destroyed view.
     */
    private val viewModel: StaffCharacterViewModel by viewModels {
        StaffCharacterViewModel.ViewModelFactory(this)
    }

    lateinit var layoutManager: LinearLayoutManager
    /**
     * Nullable because it only lives between onViewCreated and onDestroyView; callers use a safe
     * call so a late result does nothing.
     */
    private var listAdapter: ListAdapter? = null

    /**
     * Holds no list of its own: count, view type and bound item are all read from viewModel.data
     * at call time, so notifyDataSetChanged is enough to show new data.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return viewModel.data.size
        }

        override fun getItemViewType(position: Int): Int {
            // Maps each row kind to a view type: Character is 1, Staff is 2 and Group is 3.
            // onCreateViewHolder and onBindViewHolder depend on this same mapping.
            return when (viewModel.data[position]) {
                is CharacterStaffModel.Character -> 1
                is CharacterStaffModel.Staff -> 2
                is CharacterStaffModel.Group -> 3
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: LinearLayout = when (viewType) {
                1 -> {
                    CharactersListCell(context).apply {
                        delegate = object : CharactersListCell.CharactersListCellDelegate {
                            override fun didPressCharacter(characterId: Long, name: String) {
                                // If the fragment is no longer attached to an activity, the tap is
                                // dropped without starting anything.
                                val activity = activity ?: return
                                startActivity(CharacterDetailsActivity.newIntent(activity, characterId, name))
                            }

                            // 0 opens the main characters, 1 the supporting ones
                            override fun didPressHeaderMore(charactersMode: Int) {
                                // Only the intent factory changes between modes; id, title and the
                                // role key are the same in both. Any other charactersMode value
                                // starts nothing.
                                when (viewModel.mode) {
                                    SeriesScreenMode.ANIME -> {
                                        when (charactersMode) {
                                            0 -> startActivity(
                                                CharacterStaffBrowseActivity.newIntent(
                                                    requireContext(),
                                                    viewModel.id,
                                                    "الشخصيات الرئيسية",
                                                    "Main"
                                                )
                                            )

                                            1 -> startActivity(
                                                CharacterStaffBrowseActivity.newIntent(
                                                    requireContext(),
                                                    viewModel.id,
                                                    "الشخصيات المساعدة",
                                                    "Supporting"
                                                )
                                            )
                                        }
                                    }
                                    SeriesScreenMode.MANGA -> {
                                        when (charactersMode) {
                                            0 -> startActivity(
                                                CharacterStaffBrowseActivity.mangaIntent(
                                                    requireContext(),
                                                    viewModel.id,
                                                    "الشخصيات الرئيسية",
                                                    "Main"
                                                )
                                            )

                                            1 -> startActivity(
                                                CharacterStaffBrowseActivity.mangaIntent(
                                                    requireContext(),
                                                    viewModel.id,
                                                    "الشخصيات المساعدة",
                                                    "Supporting"
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                2 -> {
                    StaffListCell(context).apply {
                        delegate = object : StaffListCell.StaffListCellDelegate {
                            // This intent is built directly with the extras arg_title, show_staff
                            // and anime_id, so it is the same in anime and manga mode.
                            override fun didPressHeaderMore() {
                                startActivity(
                                    Intent(this@ListAdapter.context, CharacterStaffBrowseActivity::class.java).apply {
                                        putExtra("arg_title", "طاقم العمل")
                                        putExtra("show_staff", true)
                                        putExtra("anime_id", viewModel.id)
                                    }
                                )
                            }
                        }
                    }
                }
                3 -> {
                    // Groups reuse the character cell with an extra constructor argument, and only
                    // the group-tap and header callbacks are overridden here.
                    CharactersListCell(context, 2).apply {
                        delegate = object : CharactersListCell.CharactersListCellDelegate {
                            override fun didPressGroup(groupId: Long, name: String) {
                                val activity = activity ?: return
                                startActivity(GroupCharacterDetailsActivity.newIntent(activity, groupId, name))
                            }

                            // charactersMode is ignored here; the header always opens the browse
                            // screen for the Group role in the current mode.
                            override fun didPressHeaderMore(charactersMode: Int) {
                                when(viewModel.mode) {
                                    SeriesScreenMode.ANIME -> startActivity(
                                        CharacterStaffBrowseActivity.newIntent(
                                            requireContext(),
                                            viewModel.id,
                                            "المجموعات",
                                            "Group"
                                        )
                                    )
                                    SeriesScreenMode.MANGA -> startActivity(
                                        CharacterStaffBrowseActivity.mangaIntent(
                                            requireContext(),
                                            viewModel.id,
                                            "المجموعات",
                                            "Group"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                else -> throw IllegalStateException("viewtype not supported")
            }

            // Without these params the cell would not fill the list width, because cells are
            // created in code and not inflated into the parent.
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            return RecyclerListView.Holder(view)
        }

        /**
         * Each cast depends on getItemViewType having picked the matching cell in
         * onCreateViewHolder; the Group case is bound through a CharactersListCell.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = viewModel.data[position]) {
                is CharacterStaffModel.Character -> {
                    (holder.itemView as CharactersListCell).bind(item)
                }
                is CharacterStaffModel.Staff -> {
                    (holder.itemView as StaffListCell).bind(item)
                }
                is CharacterStaffModel.Group -> {
                    (holder.itemView as CharactersListCell).bind(item)
                }
            }
        }
    }

    /**
     * Runs on every Success state and refreshes the whole list, since the adapter has no finer
     * change information.
     */
    private fun onNextSucceedResponse(staffCharacters: AnimeCharactersStaff, view: View) {
        listAdapter?.notifyDataSetChanged()

        // The empty text depends only on main, supporting and staff, where null counts as empty.
        // For example, a result with empty main, null supporting and empty staff shows the text
        // even if the list holds group rows.
        binding.emptyText.isVisible = staffCharacters.main.isNullOrEmpty() &&
                staffCharacters.supporting.isNullOrEmpty() &&
                staffCharacters.staff.isNullOrEmpty()

        binding.progress.isGone = true
        binding.recycler.isVisible = true
        binding.errorView.isGone = true
    }

    /**
     * The view-model exception is not inspected; the message depends only on connectivity.
     */
    private fun onErrorResponse(error: Exception) {
        binding.progress.isGone = true
        binding.recycler.isGone = true
        binding.errorView.isVisible = true
        // The comparison with false means a missing activity (null) falls through to the
        // unknown-error message and not the network one.
        if (activity?.isConnectedToNetwork() == false) {
            binding.errorView.showNetworkError()
        } else {
            binding.errorView.showUnknownError()
        }
    }

    override fun onDestroyView() {
        // Dropped before super so nothing keeps the adapter after the view is gone; onViewCreated
        // builds a new one if the view returns.
        listAdapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag is stored in the view model, so after a rotation or a return from a detail
        // screen onResume does not fetch again. It is set before the call, so a failed request is
        // not retried here either.
        if(!viewModel.requestHasBeenSend){
            viewModel.requestHasBeenSend = true
            viewModel.getAnimeCharacterAndStaff()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry calls the fetch directly and does not check the request flag.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.getAnimeCharacterAndStaff()
        }

        // The adapter is attached before the state observer is registered, so the first Success
        // that is delivered already has a list to refresh.
        listAdapter = ListAdapter(requireContext())

        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = listAdapter

        // The observer is tied to the view lifecycle, so a recreated view registers again and gets
        // its visibility from the current state. A null state is skipped, leaving the layout as it
        // is.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            state ?: return@observe
            when (state) {
                is Result.Loading -> {
                    binding.progress.isVisible = true
                    binding.recycler.isGone = true
                    binding.errorView.isGone = true
                }
                is Result.Success -> onNextSucceedResponse(state.data, view)
                is Result.Error -> onErrorResponse(state.exception)
            }
        }
    }
}
