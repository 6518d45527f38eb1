/*
 * Shows a character's details: the view model's state drives a progress view, an error view or the
 * main content, and each Success fills the header and the voice actor, top fan, anime, manga,
 * group and quote sections. Each section is shown only when its list has data. onViewCreated sets
 * up the adapters and cells once; later results only push new data into them. Menu state lives in
 * isCommentAllowed, isActiveFavorite and menuProgressShowing. Code that changes these calls
 * invalidateOptionsMenu, and the menu callbacks then rebuild the icons from them. The top fan
 * adapter reads viewModel.topFans directly, so it is refreshed with notifyDataSetChanged.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.CharacterDetailsBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.media.CharacterDetailsResult
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.model.media.toAnimes
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.actor.VoiceActorDetailsActivity
import com.meltavex.android.ui.comment.TopFansLoadMoreClickListener
import com.meltavex.android.ui.comment.QuotesLoadMoreClickListener
import com.meltavex.android.ui.comment.CommentPostActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.epoxy.AnimeHorizontalListCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

class CharacterDetailsFragment : Fragment(R.layout.character_details) {

  private val binding by viewBinding(CharacterDetailsBinding::bind)
  /**
   * The factory receives this fragment, so the view model is scoped to the fragment rather than
   * the activity.
   */
  val viewModel by viewModels<CharacterDetailsViewModel> { CharacterDetailsViewModel.ViewModelFactory(this) }


  /**
   * Used only for the comment-with-coins request; it is held so a later call can dismiss it.
   */
  private var loadingDialog: LoadingDialog? = null

  // list of  top fans
  var topFanAdapter: TopFanListAdapter? = null

  // list of voice actors
  private var voiceActorAdapter: VoiceActorAdapter? = null

  /**
   * Null until the first successful load, then true or false from the character's allow_comment
   * flag; the comment menu item reads all three states.
   */
  private var isCommentAllowed: Boolean? = null

  var animeHorizontalListCell: AnimeHorizontalListCell? = null
  var mangaHorizontalListCell: AnimeHorizontalListCell? = null

  private val preference by injectLazy<PreferenceHelper>()
  /**
   * Read from preferences on first access and kept for the fragment's lifetime; it is used to tell
   * the user's own top fan entry from other users'.
   */
  private val profileUser by lazy { preference.profileUser().get() }

  // ---------------
  // characterGroup section
  // ---------------

  var characterGroupAdapter: GroupCharacterAdapter? = null

  // ---------------
  // quoteCharacter section
  // ---------------

  var quoteCharacterAdapter: QuoteCharacterAdapter? = null

  /**
   * Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not invoked.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // initialize voice actor recyclerview
    voiceActorAdapter = VoiceActorAdapter { selectedVoiceActor ->
      val activity = activity ?: return@VoiceActorAdapter
      val intent = VoiceActorDetailsActivity.newIntent(
        activity,
        selectedVoiceActor.staff_id,
        selectedVoiceActor.staff_name
      )
      startActivity(intent)
    }
    binding.voiceActorsList.adapter = voiceActorAdapter
    binding.voiceActorsList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
      view.context,
      androidx.recyclerview.widget.RecyclerView.HORIZONTAL,
      false
    )
    // The list's size does not depend on its adapter content.
    binding.voiceActorsList.setHasFixedSize(true)

    // With no item animator, the full rebinds from notifyDataSetChanged redraw the list without
    // change animations.
    binding.topFanRecycler.itemAnimator = null
    binding.topFanRecycler.isHorizontalScrollBarEnabled = false
    binding.topFanRecycler.isVerticalScrollBarEnabled = false
    // Turning off predictive animations matches the null item animator, so the layout manager does
    // no extra pre-layout pass.
    binding.topFanRecycler.layoutManager = object : LinearLayoutManager(view.context) {
      override fun supportsPredictiveItemAnimations(): Boolean = false
    }
    topFanAdapter = TopFanListAdapter(view.context)
    binding.topFanRecycler.adapter = topFanAdapter

    // characterGroupAdapter
    binding.groupList.itemAnimator = null
    binding.groupList.layoutAnimation = null
    binding.groupList.isHorizontalScrollBarEnabled = false
    binding.groupList.isVerticalScrollBarEnabled = false
    binding.groupList.layoutManager = object : LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false) {
      override fun supportsPredictiveItemAnimations(): Boolean = false
    }
    // Adds 8dp spacing, converted to pixels, between group items.
    binding.groupList.addItemDecoration(ItemSpacingDecorator(getDpToPx(8)))
    characterGroupAdapter = GroupCharacterAdapter(view.context, listOf())
    binding.groupList.adapter = characterGroupAdapter

    // quoteCharacterAdapter
    binding.quotesList.itemAnimator = null
    binding.quotesList.layoutAnimation = null
    binding.quotesList.isHorizontalScrollBarEnabled = false
    binding.quotesList.isVerticalScrollBarEnabled = false
    // The third argument sets reverseLayout, so quotes are laid out starting from the end edge of
    // the horizontal list.
    binding.quotesList.layoutManager = object : LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, true) {
      override fun supportsPredictiveItemAnimations(): Boolean = false
    }
    quoteCharacterAdapter = QuoteCharacterAdapter(view.context, listOf())
    binding.quotesList.adapter = quoteCharacterAdapter


    // anime/manga cell
    val animeMangaDelegate: AnimeHorizontalListCell.AnimeListCellDelegate =
      object : AnimeHorizontalListCell.AnimeListCellDelegate {
        override fun didPressManga(manga: MangaPagingItem) {
          startActivity(
            SeriesActivity.mangaIntent(requireContext(), manga.manga_id, manga.manga_name))
        }

        override fun didPressAnime(anime: Anime) {
          startActivity(
            SeriesActivity.animeIntent(requireContext(), anime.anime_id, anime.anime_name))
        }
      }

    // Each cell gets its own view pool, so anime and manga rows do not share recycled views.
    animeHorizontalListCell = AnimeHorizontalListCell(view.context, RecyclerView.RecycledViewPool())
    animeHorizontalListCell?.setDelegate(animeMangaDelegate)
    animeHorizontalListCell?.setPadding(getDpToPx(12), getDpToPx(8), getDpToPx(16), getDpToPx(8))
    binding.animeList.addView(animeHorizontalListCell, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT))

    mangaHorizontalListCell = AnimeHorizontalListCell(view.context, RecyclerView.RecycledViewPool(), fromManga = true)
    mangaHorizontalListCell?.setDelegate(animeMangaDelegate)
    // Same as the anime cell except for a larger bottom padding of 86dp.
    mangaHorizontalListCell?.setPadding(getDpToPx(12), getDpToPx(8), getDpToPx(16), getDpToPx(86))
    binding.mangaList.addView(mangaHorizontalListCell, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT))

    binding.flowerContainer.setOnClickListener {
      showSentFlowersSheet()
    }

    // Retry asks the view model to load again; the Loading and then Success or Error states arrive
    // through the observer below.
    binding.errorView.binding.btnTryAgain.setOnClickListener {
      viewModel.getCharacterDetails()
    }

    // Only Success, Error and Loading change the screen; any other Result value is ignored.
    viewModel.state.observe(viewLifecycleOwner) {
      when (it) {
        is Result.Success -> onNextSuccessResponse(view, it.data)
        is Result.Error -> onErrorResponse(it.exception)
        is Result.Loading -> {
          // Hides both content and error so only the progress view shows while loading.
          binding.mainContent.visibility = View.GONE
          binding.errorView.visibility = View.GONE
          binding.progress.visibility = View.VISIBLE
        }
        else -> Unit
      }
    }

    // Drives the loading dialog for the comment-with-coins request: Loading shows it, and Error or
    // Success closes it.
    viewModel.createCommentWithCoins.observe(viewLifecycleOwner, EventObserver { result ->
      when {
        result == Result.Loading -> showLoadingDialog()
        result is Result.Error -> {
          dismissLoadingDialog()
          activity?.toast(R.string.text_request_error)
        }
        result is Result.Success -> {
          dismissLoadingDialog()
          val fc = result.data
          // The result's data is the new flower count; the top fan list is redrawn because its
          // rows come from viewModel.topFans.
          binding.flowerCount.text = FormatUtil.formatShortNumber(fc)
          topFanAdapter?.notifyDataSetChanged()
        }
      }
    })

  }

  /**
   * Clears references to adapters and cells that were built with the view's context, and closes
   * any open dialog. onViewCreated rebuilds them if the view is created again.
   */
  override fun onDestroyView() {
    animeHorizontalListCell = null
    mangaHorizontalListCell = null
    voiceActorAdapter = null
    topFanAdapter = null
    this.characterGroupAdapter = null
    this.quoteCharacterAdapter = null
    dismissLoadingDialog()
    super.onDestroyView()
  }

  // ---------------
  // menuPrgress & favorite section | start
  // ---------------

  private var menuProgressShowing = false
  /**
   * Inflated once with no parent, then reused as the favorite item's action view whenever the
   * progress indicator is shown.
   */
  private val menuProgressBar by lazy {
    LayoutInflater.from(activity).inflate(R.layout.menu_progress, null)
  }

  private var isActiveFavorite = false


  /**
   * The comment item stays disabled until the first load sets isCommentAllowed. The "off" icon
   * appears only when comments are explicitly disallowed, so before the first load the item shows
   * the chat icon but cannot be pressed.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.character_details, menu)
    val commentItem = menu.findItem(R.id.action_comment)
    if (commentItem != null) {
      commentItem.isEnabled = isCommentAllowed != null
      commentItem.setIcon(
        if (isCommentAllowed == false) R.drawable.ic_baseline_speaker_notes_off_24
        else R.drawable.ic_chat_grey_600_24dp,
      )
    }

  }

  /**
   * Runs after each invalidateOptionsMenu. The favorite item shows one of three things: the
   * progress view while a toggle is running, a filled heart when favorited, or an outlined heart
   * otherwise.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    val favItem = menu.findItem(R.id.action_favorite)

    if (menuProgressShowing) {
      favItem?.actionView = menuProgressBar
    } else {
      if (isActiveFavorite && !menuProgressShowing) {
        favItem?.actionView = null
        favItem?.setIcon(R.drawable.ic_bx_heart)
      } else {
        favItem?.actionView = null
        favItem?.setIcon(R.drawable.ic_bx_heart_outline)
      }
    }

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.action_favorite -> {
        // The favorite toggle only runs when the current state yields data through getData. It
        // runs in the view lifecycle scope, so it is cancelled if the view is destroyed
        // mid-request.
        viewModel.state.value?.getData()?.let { state ->
          viewLifecycleOwner.lifecycleScope.launch {
            toggleFavorite(state)
          }
        }
      }
      R.id.action_comment -> {
        // If comment permission is still unknown, the method returns false at once without calling
        // super.
        if (isCommentAllowed ?: return false) {
          startActivity(
            CommentPostActivity.intent(
              requireContext(),
              viewModel.characterId,
              "characters"
            )
          )
        } else {

          activity?.toast(R.string.comment_disabled)
        }
      }
      R.id.action_share -> sharePostLink()
    }

    return super.onOptionsItemSelected(item)
  }

  private fun sharePostLink() {
    try {
      // Builds a plain-text link from the character id and opens the system share chooser.
      val message = "https://app.example/character/${viewModel.characterId}"
      val send = Intent(Intent.ACTION_SEND)
      send.type = "text/plain"
      send.putExtra(Intent.EXTRA_TEXT, message)
      startActivity(Intent.createChooser(send, resources.getString(R.string.share_link)))
    } catch (x: Exception) {
    }
  }

  /**
   * The menu redraw puts the progress view in place of the heart icon.
   */
  private fun showMenuProgress() {
    menuProgressShowing = true
    activity?.invalidateOptionsMenu()
  }

  /**
   * Any exception from dismiss is swallowed; the field is cleared afterwards, so repeated calls do
   * nothing.
   */
  private fun dismissLoadingDialog() {
    loadingDialog?.let {
      try {
        it.dismiss()
      } catch (e: Exception) {
        // pass
      }
      loadingDialog = null
    }
  }

  /**
   * Shows menu progress, then calls remove or add depending on the current favorite flag. On
   * success, setFavorite flips the flag and clears the progress. If either call throws, the
   * progress is hidden and a toast is shown, and isActiveFavorite keeps its old value. The love
   * count is read again from the same model object after the call.
   */
  private suspend fun toggleFavorite(model: CharacterDetailsResult) {
    showMenuProgress()
    try {
      if (isActiveFavorite) {
        viewModel.removeFromFav(model)
        setFavorite(false)

      } else {
        viewModel.addToFav(model)
        setFavorite(true)

      }

      binding.characterLoveCount.text = FormatUtil.formatShortNumber(model.character.love_count)
    } catch (e: Exception) {
      hideMenuProgress()
      activity?.toast(R.string.text_request_error)
    }

  }

  private fun showSentFlowersSheet() {
    // Forwards the message, the flower count and the amount chosen in the sheet to the view
    // model's sendFlowers.
    val sheet = object : SentFlowersSheet(requireContext(), 0) {
      override fun onSend(message: String?, numberOfFlowers: Int, amountToSend: Int) {
        viewModel.sendFlowers(
          message,
          numberOfFlowers,
          amountToSend,
        )
      }
    }
    sheet.show()
  }

  /**
   * Stores the new favorite flag and clears the progress in one step, so the next menu pass shows
   * the matching heart.
   */
  private fun setFavorite(isFavorite: Boolean) {
    menuProgressShowing = false
    this.isActiveFavorite = isFavorite
    activity?.invalidateOptionsMenu()
  }

  private fun hideMenuProgress() {
    menuProgressShowing = false
    activity?.invalidateOptionsMenu()
  }

  // ---------------
  // menuPrgress & favorite section | end
  // ---------------

  private fun showLoadingDialog() {
    // Closes any dialog that is already open, so at most one loading dialog exists at a time.
    dismissLoadingDialog()

    loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
    loadingDialog?.show()
  }

  /**
   * Applies one successful result to the whole screen. It updates menu state, the header, the
   * cover image and counts, and every list section, then shows the main content. It can run more
   * than once, for example after a retry, so each section resets its own visibility.
   */
  private fun onNextSuccessResponse(
    view: View,
    model: CharacterDetailsResult,
  ) {
    // Only the exact string "Yes" allows comments; null or any other value disallows them.
    isCommentAllowed = model.character.allow_comment == "Yes"
    activity?.invalidateOptionsMenu()

    binding.characterCover.clipToOutline = true

    (activity as? CharacterDetailsActivity)?.binding?.let {
      // The activity's fab visibility is updated only while its pager is on the first page.
      if (it.pager.currentItem == 0) {
        it.fab.isVisible = model.isAllowEditEnabled()
      }
      it.fab.setOnClickListener {
      }
    }

    activity?.title = model.character.character_name
    binding.characterName.setOnLongClickListener {
      // Copy the character name to the clipboard
      AndroidUtilities.addToClipboard(
        model.character.character_name,
        R.string.character_name_copied,
      )
      true
    }
    // Clears any earlier request on the cover view before the new image loads.
    GlideApp
      .with(view.context)
      .clear(binding.characterCover)

    GlideApp
      .with(view.context)
      .load(model.character.character_image_url)
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
      .placeholder(android.R.color.transparent)
      .into(binding.characterCover)

    binding.characterName.text = model.character.character_name
    binding.tagCount.text = "#${model.character.character_rank}"
    // The displayed flower count is twice the coins field; for example, 150 coins is formatted as
    // 300.
    binding.flowerCount.text = FormatUtil.formatShortNumber(model.character.coins * 2)
    binding.characterLoveCount.text = FormatUtil.formatShortNumber(model.character.love_count)

    binding.characterDescription.isVisible =
      !model.character.description.isNullOrEmpty()

    binding.characterDescription.text = model.character.description

    // Favorite state comes from the server on each load, and this also clears any leftover menu
    // progress.
    val isFavorite = model.character.character_favorited_by_user  == "Yes"
    menuProgressShowing = false
    isActiveFavorite = isFavorite
    activity?.invalidateOptionsMenu()

    // set voice actors list
    val actors = model.actors
    binding.voiceHeader.isVisible = !actors.isNullOrEmpty()
    voiceActorAdapter?.submitList(model.actors)

    //  top fans cell
    val fans = model.top_character_fans
    binding.topFanContainer.isVisible = !fans.isNullOrEmpty()
    if (fans != null) {
      // The load-more link needs at least three fans; for example, two fans show the section
      // without the link.
      binding.topFanHeaderLoadMore.isVisible = !fans.isNullOrEmpty() && fans.size >= 3
      binding.topFanHeaderLoadMore.setOnClickListener(TopFansLoadMoreClickListener(this, 1))
    }

    // animes cell
    val animes = model.animes
    binding.animeHeader.isVisible = !animes.isNullOrEmpty()
    binding.animeList.isVisible = !animes.isNullOrEmpty()
    if (!animes.isNullOrEmpty()) {
      // The non-null assertion holds because this branch runs only for a non-empty list.
      animeHorizontalListCell?.setData(model.animes!!.toAnimes())
    }

    // manga cell
    val manga = model.manga
    binding.mangaHeader.isVisible = !manga.isNullOrEmpty()
    binding.mangaList.isVisible = !manga.isNullOrEmpty()
    if (!manga.isNullOrEmpty()) {
      mangaHorizontalListCell?.setMangaData(manga)
    }

    // setup group
    val groups = model.character_group
    binding.groupList.isVisible = !groups.isNullOrEmpty()
    binding.groupsHeader.isVisible = !groups.isNullOrEmpty()
    // When groups are empty the adapter keeps its previous items, but the list and header are
    // hidden.
    if (!groups.isNullOrEmpty()) {
      characterGroupAdapter?.items = groups
      characterGroupAdapter?.notifyDataSetChanged()
    }

    // setup quotes
    val quotes = model.character_quotes
    binding.quotesList.isVisible = !quotes.isNullOrEmpty()
    binding.quotesHeader.isVisible = !quotes.isNullOrEmpty()
    // A null quote list counts as zero, so the load-more link stays hidden; three or more quotes
    // show it.
    binding.quotesHeaderLoadMore.isVisible = (quotes?.size ?: 0) >= 3
    binding.quotesHeaderLoadMore.setOnClickListener(QuotesLoadMoreClickListener(this, 1))

    if (!quotes.isNullOrEmpty()) {
      quoteCharacterAdapter?.items = quotes
      quoteCharacterAdapter?.notifyDataSetChanged()
    }

    binding.progress.visibility = View.GONE
    binding.errorView.visibility = View.GONE
    binding.mainContent.visibility = View.VISIBLE
  }

  private fun onErrorResponse(error: Exception) {
    // A missing connection shows the network error; every other failure, or a detached fragment,
    // shows the generic error.
    if (activity != null && !isConnectedToNetwork(activity!!)) {
      binding.errorView.showNetworkError()
    } else {
      binding.errorView.showUnknownError()
    }

    binding.progress.visibility = View.GONE
    binding.mainContent.visibility = View.GONE
    binding.errorView.visibility = View.VISIBLE
  }

  // -------
  // inner cell
  // -------

  inner class TopFanListAdapter(
    val context: Context
  ) : RecyclerView.Adapter<RecyclerListView.Holder>() {

    /**
     * The count and the rows come straight from viewModel.topFans, so changes there appear only
     * after a notifyDataSetChanged.
     */
    override fun getItemCount(): Int {
      return viewModel.topFans.size
    }

    override fun onBindViewHolder(holder: RecyclerListView.Holder, position: Int) {
      (holder.itemView as TopFanCell).setData(viewModel.topFans[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListView.Holder {
      val cell = TopFanCell(context)
      cell.delegate = (object : TopFanCell.TopFanCellDelegate {
        override fun didPressItem(model: TopCharacterFan) {
          // Tapping your own entry opens your own profile; any other user's entry opens that
          // person's profile by id.
          if (profileUser.user_id == model.userId) {
            startActivity(ProfileActivity.newIntent(requireContext()))
          } else {
            startActivity(PeopleProfileActivity.newIntent(requireContext(), model.userId))
          }
        }
      })
      // Each fan row fills the list's width and takes the height of its content.
      cell.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
      return RecyclerListView.Holder(cell)
    }
  }
}
