/*
 * Shows a paged list of activity-log entries held in ActivityLogViewModel. The first page loads on
 * the first resume, and each later page loads when the list can no longer scroll down. Each
 * success result carries a new-item count and a start row, which the fragment turns into adapter
 * insert or remove notifications while toggling the progress, error and list views. ListAdapter
 * rebuilds its rows (feed rows, then an optional loading footer) from searchResult and
 * imageSearchEndReached inside every notify call, so those values must be set before notifying.
 * ActivityLogCell renders one entry and hands long presses and button taps to a delegate that
 * deletes the entry or opens the post composer.
 */
package com.meltavex.android.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.buildSpannedString
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ActivityLogFragmentBinding
import com.meltavex.android.model.post.ActivityLogItem
import com.meltavex.android.model.post.isVerified
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.create.CreatePostActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.getTintedDrawable
import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.injectLazy

class ActivityLogFragment : Fragment(R.layout.activity_log_fragment) {

    /**
     * Bound from the fragment's view through ActivityLogFragmentBinding::bind, so it may only be
     * read between onViewCreated and onDestroyView.
     */
    private val binding by viewBinding(ActivityLogFragmentBinding::bind)

    /**
     * At most one dialog is kept: showLoadingDialog dismisses any previous one before creating
     * another, and dismissLoadingDialog and onDestroyView clear the field.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Holds only the indefinite retry snackbar from a page error, so the next success or
     * onDestroyView can dismiss it. The short delete-error snackbar is not stored here.
     */
    private var snack: Snackbar? = null

    private val viewModel: ActivityLogViewModel by viewModels {
        ActivityLogViewModel.ViewModelFactory(this)
    }

    private val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on first use, so this fragment instance keeps that profile. It
     * decides whether the shown log belongs to the logged-in user and whether a long-pressed item
     * may be deleted.
     */
    private val profile: ProfileData by lazy { prefs.profileUser().get() }
    /**
     * Assigned in onViewCreated. onSaveInstanceState checks isInitialized because state can be
     * saved when no view was ever created.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Recreated in every onViewCreated and cleared in onDestroyView. The observers use it with !!,
     * and they run only while the view lifecycle is active.
     */
    private var listAdapter: ListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any cell exists, because each ActivityLogCell reads Theme.verifiedDrawable
        // lazily the first time it shows a verified user.
        Theme.createVerifiedDrawable(requireContext())
    }

    /**
     * Dismissal errors are swallowed so teardown always reaches super.onDestroyView with the
     * dialog and snackbar references cleared.
     */
    override fun onDestroyView() {
        listAdapter = null
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                // ignore
            }
            loadingDialog = null
        }
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // The flag lives in the view model, so it outlives view recreation, and the first page is
        // requested once instead of on every resume. updateSearchInterface then shows the
        // progress, empty or list state that matches searchResult and searching right after the
        // request.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getActivityLogs(viewModel.nextImagesSearchOffset)
            updateSearchInterface()
        }
    }

    /**
     * Saves the scroll position under a fixed key. The end of onViewCreated restores it after the
     * adapter is attached.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            val state = layoutManager.onSaveInstanceState()
            outState.putParcelable("layout-manager-state", state)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = binding.recycler
        // The 56dp top padding with clipToPadding off keeps the first row clear of the top edge
        // while later rows can still scroll through the padded area.
        recycler.setPadding(0.dpToPx, 56.dpToPx, 0.dpToPx, 0.dpToPx)
        recycler.clipToPadding = false
        with(recycler) {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With no item animator, the range inserts and footer removals below apply at once,
            // without animation.
            itemAnimator = null
            layoutAnimation = null
            // The same manager is stored in the fragment field, for saving and restoring state,
            // and set on the recycler.
            this@ActivityLogFragment.layoutManager = LinearLayoutManager(requireContext())
            layoutManager = this@ActivityLogFragment.layoutManager
            addItemDecoration(ItemSpacingDecorator(12.dpToPx))

            listAdapter = ListAdapter(requireContext()).also { adapter = it }
            // canScrollVertically(1) is false only at the bottom. The searching check prevents a
            // second request while a page is in flight, and imageSearchEndReached stops paging
            // entirely.
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // load the next page once the end of the list is reached
                    if (!viewModel.searching && !viewModel.imageSearchEndReached &&
                        !recyclerView.canScrollVertically(1)
                    ) {
                        viewModel.getActivityLogs(viewModel.nextImagesSearchOffset)
                    }
                }
            })
        }

        binding.errorView.run {
            // The retry button inside the error view reloads from the first page, the same as
            // pull-to-refresh.
            binding.btnTryAgain.setOnClickListener {
                restartPager()
            }
        }

        binding.swipeRefresh.setOnRefreshListener {
            restartPager()
        }

        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    snack?.dismiss()

                    binding.progress.isVisible = false
                    binding.errorView.isVisible = false
                    binding.swipeRefresh.isRefreshing = false

                    // The success payload destructures into the number of newly added items and
                    // the row where they start. A start of 0 marks a first page.
                    val (newItemCount, feedsStartRow) = result.data
                    if (newItemCount != 0) {
                        recycler.isVisible = true
                        listAdapter!!.run {
                            // The local feedsStartRow comes from the result and shadows the
                            // adapter's field, but feedsEndRow is still the adapter's old end
                            // because rows are recomputed only inside notifyItemRangeInserted. A
                            // first page inserts at 0 together with its footer; a later page of 10
                            // after 20 rows inserts at 20..29.
                            val prevLastRow = when (feedsStartRow) {
                                0 -> 0
                                else -> feedsEndRow
                            }
                            // A first page also inserts the footer row when more pages may follow.
                            // For example, 10 items with the end not reached insert 11 rows at 0.
                            // On later pages the footer already exists and simply shifts down.
                            val insertedCount = if (feedsStartRow == 0 && !viewModel.imageSearchEndReached) newItemCount + 1 else newItemCount
                            notifyItemRangeInserted(prevLastRow, insertedCount)
                        }
                    } else if (viewModel.imageSearchEndReached) {
                        recycler.isVisible = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }

                    when {
                        // Runs after the notifications above and covers only the cases where there
                        // are still no results: a request is still running, or the list is empty.
                        viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            // loading content.
                            recycler.isVisible = false
                            binding.errorView.isVisible = false
                            binding.progress.isVisible = true
                        }

                        !viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            // No content.
                            recycler.isVisible = false
                            binding.errorView.isVisible = true
                            binding.errorView.showEmpty("لا توجد نشاطات")
                        }
                    }
                }
                is Result.Error -> {
                    // With rows already shown, an error ends paging instead of replacing the list.
                    // The footer is removed (its old position is read before the rows are
                    // recomputed), and an indefinite snackbar offers a full reload.
                    binding.swipeRefresh.isRefreshing = false
                    if (viewModel.searchResult.isEmpty()) {
                        recycler.isVisible = false
                        binding.progress.isVisible = false
                        binding.errorView.isVisible = true
                        if (!requireActivity().isConnectedToNetwork) {
                            binding.errorView.showNetworkError()
                        } else {
                            // unknown network issue
                            binding.errorView.showUnknownError()
                        }
                    } else {
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        snack = Snackbar.make(
                            binding.root,
                            getErrorMessage(result.exception),
                            Snackbar.LENGTH_INDEFINITE
                        ).apply {
                            // Reaches into the Material snackbar layout by its text id to change
                            // only the message alignment.
                            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity =
                                Gravity.LEFT
                            setAction(R.string.action_retry) { restartPager() }
                            show()
                        }
                    }
                }
                else -> {
                }
            }
        }
        // Any result other than success or error shows the blocking loading dialog. A success
        // reloads the whole list from the first page, and an error shows a short message.
        viewModel.deleteAction.observe(
            viewLifecycleOwner,
            EventObserver { result ->
                when (result) {
                    is Result.Success -> {
                        dismissLoadingDialog()
                        restartPager()
                    }
                    is Result.Error -> {
                        dismissLoadingDialog()
                        Snackbar.make(
                            binding.root,
                            getErrorMessage(result.exception),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    else -> showLoadingDialog()
                }
            }
        )

        // Restored last, once the layout manager and adapter exist, so the saved position applies
        // to the new recycler.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * Replaces any dialog still showing, so repeated calls never stack dialogs.
     */
    private fun showLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                // ignore
            }
            loadingDialog = null
        }
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            try {
                it.dismiss()
            } catch (e: Exception) {
                // ignore
            }
            loadingDialog = null
        }
    }

    /**
     * The message depends only on connectivity: a connection error when offline, a generic request
     * error otherwise.
     */
    private fun getErrorMessage(e: Throwable): String {
        val m = if (!requireActivity().isConnectedToNetwork) {
            R.string.error_connection_error
        } else {
            R.string.text_request_error
        }
        return binding.root.context.getString(m)
    }

    /**
     * Clearing the results before notifyDataSetChanged makes the adapter recompute zero rows.
     * Setting imageSearchEndReached keeps the scroll listener from requesting pages while it stays
     * true. The reload then calls getActivityLogs with no offset argument, unlike the paging
     * calls.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        binding.errorView.isVisible = false
        binding.recycler.isVisible = false
        binding.progress.isVisible = true
        listAdapter?.notifyDataSetChanged()
        viewModel.getActivityLogs()
    }

    /**
     * Shows the progress, the empty view or the list depending on the search state
     */
    internal fun updateSearchInterface() {
        // Branch order matters: the second branch is reached only when not searching, and the
        // third only when results exist.
        when {
            viewModel.searching && viewModel.searchResult.isEmpty() -> {
                // loading content.
                binding.progress.isVisible = true
                binding.recycler.isVisible = false
                binding.errorView.isVisible = false
            }
            viewModel.searchResult.isEmpty() -> {
                // No content.
                binding.progress.isVisible = false
                binding.recycler.isVisible = false
                binding.errorView.isVisible = true
                binding.errorView.showEmpty("لا توجد نشاطات")
            }
            viewModel.searchResult.isNotEmpty() -> {
                // show data.
                binding.progress.isVisible = false
                binding.errorView.isVisible = false
                binding.recycler.isVisible = true
            }
        }
        // notifyDataSetChanged recomputes the rows from the current results before the recycler
        // redraws.
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * An included layout that displays information related to the activity log
     *
     * @property delegate is responsible for handling operations as a result of the cell state
     */
    @Suppress("SetTextI18n")
    @SuppressLint("ViewConstructor")
    class ActivityLogCell(
        context: Context,
        useFeeds: Boolean,
        fromOwnerProfile: Boolean
    ) : FrameLayout(context) {

        /**
         * Keeps the item last passed to setData so the click listeners act on the currently bound
         * entry. Until then it is null, and taps do nothing.
         */
        var model: ActivityLogItem? = null
        private val verifyDrawable: CombinedDrawable by lazy {
            Theme.verifiedDrawable
        }

        val avatar: ShapeableImageView
        val linearlayout: LinearLayout
        val date: TextView

        val fullName: TextView
        val userHandle: TextView
        val description: TextView
        /**
         * Stays null when the cell is built for the owner's own profile, because the button is
         * created only otherwise.
         */
        var addToCreatePost: ImageView? = null
        var delegate: ActivityLogCellDelegate? = null

        interface ActivityLogCellDelegate {
            /**
             * Defaults to false so a delegate that ignores long presses leaves them unconsumed.
             */
            fun didLongPressItem(item: ActivityLogItem): Boolean = false
            fun didPressAddToCreatePost(cell: ActivityLogCell, item: ActivityLogItem)
            fun didPressAvatar(item: ActivityLogItem)
        }

        init {
            // The bottom padding is 0 because the description's 16dp bottom margin supplies the
            // spacing below each entry.
            setPadding(12.dpToPx, 12.dpToPx, 12.dpToPx, 0)

            avatar = ShapeableImageView(context).also {
                // The 40dp avatar sits top-left. Every other child uses a 48dp left margin,
                // leaving 40dp for the avatar plus an 8dp gap.
                addView(it, LayoutHelper.createFrame(40, 40, Gravity.TOP or Gravity.LEFT))
            }

            // The top row holds the name, a weighted Space, then the date, so the date is pushed
            // to the far end of the row.
            linearlayout = LinearLayout(context).also { ll ->
                ll.orientation = LinearLayout.HORIZONTAL
                addView(
                    ll,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        48f, 0f, 0f, 0f
                    )
                )
            }

            // Created here but added to the row only after the Space, so that it ends up last.
            date = TextView(context).apply {
                textSize = 11f
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }

            fullName = TextView(context).apply {
                gravity = Gravity.LEFT
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                // Applies bold on top of the loaded font family rather than replacing it.
                setTypeface(typeface, Typeface.BOLD)
                textSize = 14f
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                setLines(1)
                maxLines = 1
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                compoundDrawablePadding = 6.dpToPx
            }.also { linearlayout.addView(it, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT)) }
            linearlayout.addView(
                Space(context),
                LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f)
            )
            linearlayout.addView(
                date,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT)
            )

            // Placed 19dp from the top with a fixed 17dp height, directly under the name row.
            userHandle = TextView(context).apply {
                gravity = Gravity.LEFT
                textSize = 13f
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }.also {
                addView(
                    it,
                    LayoutHelper.createFrame(
                        LayoutHelper.WRAP_CONTENT,
                        17,
                        Gravity.LEFT,
                        48f, 19f, 0f, 0f
                    )
                )
            }

            // LinkMovementMethod lets the ClickableSpan appended by animeSpan receive taps. Text
            // beyond two lines is ellipsized.
            description = TextView(context).apply {
                gravity = Gravity.RIGHT
                textSize = 14f
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                movementMethod = LinkMovementMethod.getInstance()
                addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                        (Gravity.RIGHT), 48f, 56f, 0f, 16f
                    )
                )
            }

            // The add-to-post button is built only for logs that do not belong to the logged-in
            // user, and it sits bottom-left.
            if (!fromOwnerProfile) {
                addToCreatePost = ImageView(context).apply {
                    setImageDrawable(
                        context.getTintedDrawable(
                            R.drawable.plus_box_multiple_outline,
                            R.attr.iconColor
                        )
                    )
                    setOnClickListener {
                        model?.let {
                            delegate?.didPressAddToCreatePost(this@ActivityLogCell, it)
                        }
                    }
                }
                    .also {
                        addView(
                            it,
                            LayoutHelper.createFrame(
                                LayoutHelper.WRAP_CONTENT,
                                LayoutHelper.WRAP_CONTENT,
                                (Gravity.BOTTOM or Gravity.LEFT), 0f, 0f, 0f, 12f
                            )
                        )
                    }
            }

            // Avatar taps go through the delegate with the bound item, and only when a model is
            // set.
            avatar.setOnClickListener {
                model?.let {
                    delegate?.didPressAvatar(it)
                }
            }

            // long press is only handled on the owner's own profile, outside the feeds
            if (!useFeeds) {
                // Long presses are wired only outside the feeds and on the owner's profile.
                if (fromOwnerProfile) {
                    setOnLongClickListener {
                        model?.let {
                            // Returns the delegate's answer, or false when there is no delegate.
                            // With no bound model, the press is left unconsumed.
                            return@setOnLongClickListener delegate?.didLongPressItem(it) ?: false
                        }
                        false
                    }
                }
            }
        }

        /**
         * Appends the anime title as a tappable span only when both the title and the id are
         * present. Otherwise nothing is appended and only the leading verb remains. The span runs
         * from the length before the append to the new length: a 7-character prefix followed by a
         * 10-character title covers 7 to 17.
         */
        @Suppress("SameParameterValue")
        private fun SpannableStringBuilder.animeSpan(
            item: ActivityLogItem
        ) {
            val animeTitle = item.anime?.anime_name
            val animeId = item.anime?.anime_id

            if (animeTitle != null && animeId != null) {
                // Captures the cell's context, because the builder receiver has none, for use in
                // the span's click and draw callbacks.
                val context = context
                val span = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        context.openActivityLogDetailsFragment(
                            animeId = animeId,
                            animeTitle = animeTitle
                        )
                    }

                    // Draws the title in the theme's colorError for both the link and the text
                    // colour, with no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        with(ds) {
                            linkColor = context.getColorFromAttr(R.attr.colorError)
                            color = context.getColorFromAttr(R.attr.colorError)
                            isUnderlineText = false
                        }
                    }
                }

                val start = length
                append(animeTitle)
                setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * Every visible field is reset on each bind because cells are recycled. The verified icon
         * is set or explicitly cleared, and the image request is cleared before a new load starts.
         */
        fun setData(model: ActivityLogItem) {
            this.model = model

            fullName.text = model.user?.user_full_name

            if (model.isVerified()) {
                fullName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    verifyDrawable,
                    null
                )
            } else {
                fullName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    null ,
                    null
                )
            }

            userHandle.text = "@" + model.user?.user_handle
            date.text = TimeUtil.formatTime(model.created_at)

            // The text is chosen by activity_type, and an unrecognised type leaves the description
            // empty. For episode_watch, the episode name and a connecting word are added only when
            // an episode is present.
            description.text = buildSpannedString {
                when (model.activity_type) {
                    "episode_watch" -> {
                        // شاهَدَ الحلقة 9 من مسلسل soul eater
                        append("شاهَدَ ")
                        if (model.episode != null) {
                            append(" " + model.episode?.episode_name)
                            append(" من ")
                        }
                        animeSpan(model)
                    }
                    "anime_watched" -> {
                        append("أكملَ مشاهدة ")
                        animeSpan(model)
                    }
                    "anime_watching" -> {
                        append("يشاهد ")
                        animeSpan(model)
                    }
                    "anime_dropped" -> {
                        append("لا يرغب بمشاهدة ")
                        animeSpan(model)
                    }
                    "anime_plan_to_watch" -> {
                        append("يرغب بمشاهدة ")
                        animeSpan(model)
                    }
                    "anime_on_hold" -> {
                        append("توقفَ عن مشاهدة ")
                        animeSpan(model)
                    }
                }
            }
            GlideApp.with(this)
                .clear(this)
            // The avatar is center-cropped and then circle-cropped. RESOURCE disk caching stores
            // the transformed image, and a failed load falls back to the default user drawable.
            GlideApp.with(this)
                .load(model.user?.user_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .error(R.drawable.user)
                .into(avatar)
        }

    }

    /**
     * An inner class, so it reads the fragment's viewModel and profile directly. Its rows are the
     * feed items from feedsStartRow up to feedsEndRow, followed by an optional loading footer at
     * loadingDownRow.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0

        /**
         * -5 marks a section as absent. Adapter positions are never negative, so no position falls
         * in that range or matches it.
         */
        var feedsStartRow = -5
        var feedsEndRow = -5

        var loadingDownRow = -5

        init {
            // With stable ids, each feed row uses its item id, and the footer (or any other row)
            // uses the constant 1.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return when {
                position in feedsStartRow until feedsEndRow -> viewModel.searchResult[position - feedsStartRow].id
                else -> 1
            }
        }

        /**
         * Type 0 is a feed row and type 1 is the loading footer. onCreateViewHolder rejects any
         * other value.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                in feedsStartRow until feedsEndRow ->
                    return 0
                else -> 1
            }
        }

        /**
         * Every notify override recomputes the rows before calling super, so getItemCount already
         * matches the new data when RecyclerView asks. Arguments are evaluated before the override
         * runs, so callers still pass positions from the old layout.
         */
        override fun notifyDataSetChanged() {
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }

        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        /**
         * For example, 25 results with more to come give feeds 0 until 25, the footer at 25 and
         * rowCount 26. Once the end is reached, rowCount is 25 with no footer. Empty results reset
         * every marker and show no footer, even if more pages remain.
         */
        fun updateRowsInternal() {
            rowCount = 0
            val searchCache = viewModel.searchResult
            if (!searchCache.isEmpty()) {
                feedsStartRow = rowCount
                rowCount += searchCache.size
                feedsEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                feedsStartRow = -5
                feedsEndRow = -5
            }
        }

        override fun getItemCount(): Int = rowCount

        private fun shareToPost(bitmap: Bitmap, cell: ActivityLogCell, item: ActivityLogItem) {
            // The composer opens once the view lifecycle is at least STARTED. It happens only when
            // the item has an anime, because the post arguments need it.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                item.anime?.let { anime ->
                    startActivity(
                        Intent(requireContext(), CreatePostActivity::class.java)
                            .putExtras(CreatePostFragmentArgs.Builder(anime, item).build().toBundle())
                    )
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The owner flag compares the log's userId with the logged-in profile, so it controls
            // whether the add-to-post button or the delete-by-long-press behaviour is set up.
            val view: View = when (viewType) {
                0 -> ActivityLogCell(context, viewModel.useFeeds, viewModel.userId == profile.user_id).apply {
                    background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))

                    val delegate = object  : ActivityLogCell.ActivityLogCellDelegate {
                        // A long press deletes one of the logged-in user's own items and is
                        // consumed. Returning false lets other presses fall through.
                        override fun didLongPressItem(item: ActivityLogItem): Boolean =
                            if(item.user?.user_id == profile.user_id) {
                                viewModel.deleteActivityLog(item)
                                true
                            }
                            else false
                        // The bitmap is rendered from the cell the user just tapped, so the cell
                        // is laid out when drawToBitmap runs.
                        override fun didPressAddToCreatePost(
                            cell: ActivityLogCell,
                            item: ActivityLogItem
                        ) {
                            shareToPost(cell.drawToBitmap(), cell, item)
                        }

                        override fun didPressAvatar(item: ActivityLogItem) {
                        }
                    }
                    this.delegate = delegate
                }
                1 -> LoadingFooterCell(context)
                else -> throw IllegalStateException("not supported viewType")
            }
            // Each row spans the full width with content height, replacing whatever params the
            // cell set up.
            view.layoutParams = RecyclerView.LayoutParams(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        /**
         * A feed row maps its position to a result index by subtracting feedsStartRow and stores
         * the position as the tag. The footer row only re-applies its full width.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when {
                position in feedsStartRow until feedsEndRow -> {
                    (holder.itemView as ActivityLogCell).run {
                        tag = position
                        setData(viewModel.searchResult[position - feedsStartRow])
                    }
                }
                position == loadingDownRow -> {
                    holder.itemView
                        .layoutParams
                        ?.run {
                            width = LayoutHelper.MATCH_PARENT
                            holder.itemView.layoutParams = this
                        }
                }
            }
        }
    }
}
