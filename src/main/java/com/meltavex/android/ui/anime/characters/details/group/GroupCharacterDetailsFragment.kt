/*
 * Shows one character group's details: a backdrop and cover image, names, love count, description,
 * a horizontal member list, and horizontal anime and manga lists, plus a favorite toggle in the
 * options menu. The view model's state LiveData drives the screen, switching between progress,
 * error and content for each Loading, Success or Error result. The favorite toggle keeps
 * isActiveFavorite and menuProgressShowing, then calls invalidateOptionsMenu so that
 * onPrepareOptionsMenu redraws the heart icon or a spinner. The member adapter reads its rows
 * straight from viewModel.model, so it only changes when the Success branch calls
 * notifyDataSetChanged.
 */
package com.meltavex.android.ui.anime.characters.details.group

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.GroupCharacterDetailsBinding
import com.meltavex.android.model.GroupCharacter
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.toAnimes
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.setRoundCorner
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.epoxy.AnimeHorizontalListCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class GroupCharacterDetailsFragment : Fragment(R.layout.group_character_details) {

    /**
     * Whether the current user has this group as a favorite. It is set from each Success result
     * and flipped after a favorite request succeeds, and onPrepareOptionsMenu reads it to pick the
     * heart icon.
     */
    private var isActiveFavorite = false
    /**
     * True while a favorite request is running. onPrepareOptionsMenu then shows menuProgressBar in
     * place of the icon, and this check comes before the favorite check.
     */
    private var menuProgressShowing = false
    /**
     * Inflated once on first use, with no parent, so the same view can be set as the menu item's
     * action view again after each menu rebuild.
     */
    private val menuProgressBar by lazy {
        LayoutInflater.from(activity).inflate(R.layout.menu_progress, null)
    }

    internal val binding by viewBinding(GroupCharacterDetailsBinding::bind)
    /**
     * The factory receives this fragment, so the view model is scoped to the fragment and is built
     * by GroupCharacterDetailsViewModel.ViewModelFactory.
     */
    private val viewModel by viewModels<GroupCharacterDetailsViewModel>{
        GroupCharacterDetailsViewModel.ViewModelFactory(this)
    }

    /**
     * Both cells and the adapter hold views or a context tied to the current view hierarchy. They
     * are created in onViewCreated and cleared in onDestroyView.
     */
    var animeHorizontalListCell: AnimeHorizontalListCell? = null
    var mangaHorizontalListCell: AnimeHorizontalListCell? = null
    var membersAdapter: MembersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.group_character, menu)
    }

    /**
     * Drops the list cells and the adapter so they don't outlive the destroyed view. A later
     * onViewCreated builds new ones.
     */
    override fun onDestroyView() {
        animeHorizontalListCell = null
        mangaHorizontalListCell = null
        membersAdapter = null
        super.onDestroyView()
    }

    /**
     * Acts only when the state already holds data. The request runs in the view lifecycle scope,
     * so it is cancelled if the view is destroyed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val viewModel = viewModel
        when(item.itemId) {
            R.id.action_favorite -> {
                viewModel.state.value?.getData()?.let { model ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Turn on the spinner before the suspend call so the menu shows progress
                        // while the request is in flight.
                        menuProgressShowing = true
                        activity?.invalidateOptionsMenu()
                        try {
                            if(isActiveFavorite) {
                                viewModel.removeFromFav(model)
                                menuProgressShowing = false
                                isActiveFavorite = false
                                activity?.invalidateOptionsMenu()
                            } else {
                                viewModel.addToFav(model)
                                menuProgressShowing = false
                                isActiveFavorite = true
                                activity?.invalidateOptionsMenu()
                            }
                            // Uses love_count from the same model object that was sent to the view
                            // model. The text shows the new count only if that call changed the
                            // model.
                            binding.characterLoveCount
                                .setText(FormatUtil.formatShortNumber(model.group.love_count))

                        } catch (e: CancellationException) {
                            // Rethrown so that coroutine cancellation, for example when the view
                            // is destroyed, still ends the coroutine. Without it the generic catch
                            // below would show an error toast.
                            throw e
                        } catch (e: Exception) {
                            // On failure only the spinner is cleared. isActiveFavorite keeps its
                            // old value, so the icon goes back to what it was before the tap.
                            menuProgressShowing = false
                            activity?.invalidateOptionsMenu()
                            activity?.toast(R.string.text_request_error)
                        }
                    }
                }
            }
        }
        // The result of super is returned even when the favorite item was handled here.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Three cases, checked in order. While a request runs, the spinner replaces the item.
     * Otherwise the action view is cleared and the icon is a filled heart for a favorite and an
     * outline heart when not.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val favoriteItem = menu.findItem(R.id.action_favorite)
        when {
            menuProgressShowing -> favoriteItem?.actionView = menuProgressBar
            isActiveFavorite && !menuProgressShowing -> {
                favoriteItem?.actionView = null
                favoriteItem?.setIcon(R.drawable.ic_bx_heart)
            }
            else -> {
                favoriteItem?.actionView = null
                favoriteItem?.setIcon(R.drawable.ic_bx_heart_outline)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Item and layout animations are turned off, and so are predictive animations below.
        // notifyDataSetChanged rebuilds the whole list on each Success.
        binding.memberList.itemAnimator = null
        binding.memberList.layoutAnimation = null
        binding.memberList.layoutManager =
            object : LinearLayoutManager(requireContext(), HORIZONTAL, true) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }

        membersAdapter =  MembersAdapter(requireContext())
        binding.memberList.adapter = membersAdapter

        // One delegate serves both cells. The anime cell reports didPressAnime and the manga cell
        // reports didPressManga, and each opens SeriesActivity with that item's id and name.
        val animeListCellDelegate = object : AnimeHorizontalListCell.AnimeListCellDelegate {
            override fun didPressAnime(anime: Anime) {
                val intent = SeriesActivity.animeIntent(
                    requireContext(),
                    anime.anime_id,
                    anime.anime_name
                )
                startActivity(intent)
            }

            override fun didPressManga(manga: MangaPagingItem) {
                val intent = SeriesActivity.mangaIntent(
                    requireContext(),
                    manga.manga_id,
                    manga.manga_name
                )
                startActivity(intent)
            }
        }

        // Each cell gets its own RecycledViewPool, so anime and manga item views are not recycled
        // between the two lists.
        animeHorizontalListCell = AnimeHorizontalListCell(
            context = view.context,
            animeViewPool = RecyclerView.RecycledViewPool()
        ).also {
            it.setDelegate(animeListCellDelegate)
            it.setPadding(
                /* left = */ 12.dpToPx,
                /* top = */ 8.dpToPx,
                /* right = */ 16.dpToPx,
                /* bottom = */ 8.dpToPx
            )
        }
        binding.animeList.addView(
            animeHorizontalListCell,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        mangaHorizontalListCell = AnimeHorizontalListCell(
            context = view.context,
            animeViewPool = RecyclerView.RecycledViewPool(),
            fromManga = true
        ).also {
            it.setDelegate(animeListCellDelegate)
            it.setPadding(
                /* left = */ 12.dpToPx,
                /* top = */ 8.dpToPx,
                /* right = */ 16.dpToPx,
                /* bottom = */ 86.dpToPx
            )
        }
        binding.mangaList.addView(
            mangaHorizontalListCell,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // Retry asks the view model to fetch again, and the result comes back through the state
        // observer below.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.getCharacterDetails()
        }

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // starts again with the new view.
        viewModel.state.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe
            when (result) {
                is Result.Loading -> {
                    binding.mainContent.isVisible = false
                    binding.errorView.isVisible = false
                    binding.progress.isVisible = true
                }
                is Result.Success -> {
                    val groupCharacter = result.data
                    val favorite = groupCharacter.group.allow_comment == "Yes"
                    // Ask for a menu rebuild as soon as data exists. The favorite state is set
                    // further down, and the menu is invalidated again after that.
                    activity?.invalidateOptionsMenu()
                    binding.cover.apply {
                        clipToOutline = true
                    }
                    activity?.title = groupCharacter.group.group_name
                    // The overlay fades from the theme background at the bottom to transparent at
                    // the top, so the backdrop blends into the content below it.
                    val colorBackground = view.context.getColorFromAttr(android.R.attr.colorBackground)
                    // overlay
                    binding.backdropOverlay.background = GradientDrawable(
                        GradientDrawable.Orientation.BOTTOM_TOP,
                        intArrayOf(colorBackground, Color.parseColor("#00ffffff"))
                    ).apply {
                        cornerRadius = 0f
                    }
                    binding.cover.apply {
                        setRoundCorner(25)
                    }
                    // Clearing first cancels any request still loading into this view before the
                    // new image is loaded.
                    GlideApp.with(view.context).clear(binding.backdrop)
                    // bg image
                    GlideApp.with(view.context).load(groupCharacter.group.group_cover_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(android.R.color.transparent)
                        .into(binding.backdrop)
                    // cover image
                    GlideApp.with(view.context).clear(binding.cover)
                    GlideApp.with(view.context).load(groupCharacter.group.group_image_url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .centerCrop()
                        .placeholder(android.R.color.transparent)
                        .into(binding.cover)
                    //texts
                    binding.name.text = groupCharacter.group.group_name
                    // The alias is always wrapped in parentheses. A null name_arabic would be
                    // shown as the text "null" inside them.
                    binding.nameAlias.text = "(${groupCharacter.group.name_arabic})"
                    binding.characterLoveCount.text = FormatUtil.formatShortNumber(groupCharacter.group.love_count)
                    binding.groupDescription.isVisible = !groupCharacter.group.description.isNullOrEmpty()
                    binding.groupDescription.text = groupCharacter.group.description

                    // Taken from the server's group_favorited_by_user flag. Any value other than
                    // "Yes" counts as not favorite. It also clears any leftover spinner state.
                    val isActiveFavorite = groupCharacter.group.group_favorited_by_user == "Yes"
                    menuProgressShowing = false
                    this@GroupCharacterDetailsFragment.isActiveFavorite = isActiveFavorite
                    activity?.invalidateOptionsMenu()

                    // The header and list are hidden when group_characters is null or empty.
                    binding.membersHeader.isVisible = !groupCharacter.group_characters.isNullOrEmpty()
                    binding.memberList.isVisible = !groupCharacter.group_characters.isNullOrEmpty()
                    // The adapter reads viewModel.model, not this result, so the rows match
                    // whatever the view model holds there at bind time.
                    membersAdapter?.notifyDataSetChanged()

                    binding.animeHeader.isVisible = !groupCharacter.animes.isNullOrEmpty()
                    binding.animeList.isVisible = !groupCharacter.animes.isNullOrEmpty()
                    if(!groupCharacter.animes.isNullOrEmpty()) {
                        // The !! comes after the non-empty check just above. It is needed because
                        // the property can't be smart-cast.
                        animeHorizontalListCell?.setData(groupCharacter.animes!!.toAnimes())
                    }

                    binding.mangaHeader.isVisible = !groupCharacter.manga.isNullOrEmpty()
                    binding.mangaList.isVisible = !groupCharacter.manga.isNullOrEmpty()
                    if(!groupCharacter.manga.isNullOrEmpty()) {
                        mangaHorizontalListCell?.setMangaData(groupCharacter.manga!!)
                    }

                    binding.progress.isVisible = false
                    binding.errorView.isVisible = false
                    binding.mainContent.isVisible = true
                }
                is Result.Error -> {
                    // When activity is null, the comparison with false fails and the unknown-error
                    // message is shown.
                    if(activity?.isConnectedToNetwork() == false) {
                        binding.errorView.showNetworkError()
                    } else {
                        binding.errorView.showUnknownError()
                    }
                    binding.progress.isVisible = false
                    binding.mainContent.isVisible = false
                    binding.errorView.isVisible = true
                }
            }
        }
    }



    /**
     * One member card. The outer frame's width is forced in onMeasure, and the card inside is
     * centered horizontally in it.
     */
    private class MembersView(context: Context, val spaceBetween: Boolean) : FrameLayout(context) {

        interface CharacterViewDelegate {
            fun didPressCharacter(character: GroupCharacter)
        }

        var delegate: CharacterViewDelegate? = null
        val card: FrameLayout
        val avatar: ShapeableImageView
        val gradient: View
        val name: TextView
        private var currentCharacter: GroupCharacter? = null

        /**
         * Keeps the character so that a later click can pass it to the delegate. It also cancels
         * any earlier avatar load before starting the new one.
         */
        fun bind(character: GroupCharacter) {
            currentCharacter = character
            name.text = character.character_name
            GlideApp.with(context).clear(avatar)
            GlideApp.with(context)
                .load(character.character_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        /**
         * Sets only the title and image. currentCharacter is not changed, so clicks still report
         * whatever character was bound last, if any.
         */
        fun bind(title: String, imageUrl: String) {
            name.text = title
            GlideApp.with(context).clear(avatar)
            GlideApp.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        /**
         * Width is always exact and ignores the parent's spec: 112dp, plus 8dp when spaceBetween
         * is set, so 120dp in the adapter. With the card centered, that leaves 4dp on each side.
         * The height spec passes through unchanged.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    ((if(spaceBetween) 8 else 0) + 112).dpToPx,
                    MeasureSpec.EXACTLY
                ),
                heightMeasureSpec
            )
        }

        init {
            // A FrameLayout skips onDraw by default, so setWillNotDraw(false) is needed for the
            // rounded surface-colored background to be painted.
            card = object : FrameLayout(context) {
                init {
                    setWillNotDraw(false)
                }
                override fun onDraw(canvas: Canvas) {
                    // The paint and rect are shared statics, so the color is set again on every
                    // draw in case other code changed it.
                    val rad = 4.dpToPx.toFloat()
                    AndroidUtilities.rectTmp.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
                    canvas.drawRoundRect(AndroidUtilities.rectTmp, rad, rad, FeelingCell.fillPaint.apply {
                        color = context.getColorFromAttr(R.attr.colorSurface)
                    })

                }
            }
            // The ripple foreground gives touch feedback over the whole card, including the avatar
            // and text drawn inside it.
            card.foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)
            addView(card, LayoutHelper.createFrame(112, 140, Gravity.CENTER_HORIZONTAL))

            avatar = ShapeableImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(4.dpToPx.toFloat())
                    .build()
            }
            card.addView(avatar, LayoutHelper.createFrame(112, 140))

            // The gradient spans the full card and sits under the name, which keeps the white text
            // readable on light avatars.
            gradient = View(context).apply {
                background = Theme.createBottomTopGradient(4.dpToPx)
            }
            card.addView(gradient, LayoutHelper.createFrame(112, 140, Gravity.BOTTOM))

            name = TextView(context).apply {
                textSize = 14F
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(context.getCompatColor(R.color.md_white_1000))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
                maxLines = 2
                // The extra spacing is -4sp converted to pixels, which draws the two allowed lines
                // closer together.
                setLineSpacing(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -4F, this.resources.displayMetrics),
                    1f
                )
                setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
            }
            // The name is added last, so it draws above the avatar and the gradient and is
            // anchored to the card's bottom.
            card.addView(name, LayoutHelper.createFrame(112, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

            // A click does nothing until bind(character) has set currentCharacter at least once.
            card.setOnClickListener {
                currentCharacter?.let {
                    delegate?.didPressCharacter(it)
                }
            }
        }
    }

    /**
     * An inner class, so it can read the fragment's viewModel and call the fragment's
     * startActivity.
     */
    inner class MembersAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                // Returns 0 when the model or its member list is null, so the list stays empty
                // until data arrives.
                return viewModel.model?.group_characters?.size ?: 0
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // Each row binds the character at the same index in viewModel.model's list. A null
                // model or list leaves the holder as it was.
                viewModel.model?.group_characters?.get(position)?.let { character ->
                    (holder.itemView as MembersView).bind(character)
                }
            }

            /**
             * There is only one view type, and viewType is ignored. Every holder gets a
             * MembersView with spacing on and a delegate that opens CharacterDetailsActivity for
             * the pressed character.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = MembersView(context, true)
                view.delegate = object : MembersView.CharacterViewDelegate {
                    override fun didPressCharacter(character: GroupCharacter) {
                        val intent = CharacterDetailsActivity.newIntent(
                            context,
                            character.character_id,
                            character.character_name
                        )
                        startActivity(intent)
                    }

                }
                return RecyclerListView.Holder(view)
            }
    }
}
