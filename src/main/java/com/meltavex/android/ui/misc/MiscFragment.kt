/*
 * Builds a screen of mini games entirely in code: a toolbar, a pull-to-refresh list, and a
 * centered progress bar and error view, all stacked in one FrameLayout. The fragment observes the
 * view model's data stream and, for each Loading, Error or Success state, chooses which of list,
 * progress and error view is visible. The adapter reads rows directly from viewModel.result, so
 * the list only changes when the observer calls notifyDataSetChanged. Each row is a GameCell with
 * a rounded image and a name label, and a tap goes through its delegate to open the game's URL in
 * a web view with the stored access token and a theme appended. View references live in nullable
 * backing fields that are set in onCreateView and cleared in onDestroyView, so the non-null
 * accessors work only between those two calls.
 */
package com.meltavex.android.ui.misc

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.MiniGame
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.ui.webview.GeneralWebViewActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.injectLazy

class MiscFragment : Fragment() {

    /**
     * The view model is built through the factory on first access and is shared by the observer,
     * both refresh actions and the adapter's item count and binding.
     */
    val viewModel by viewModels<MiscViewModel> { MiscViewModel.ViewModelFactory(this) }

    /**
     * Both dependencies are resolved from Injekt on first use rather than at construction.
     */
    private val preferences: PreferenceHelper by injectLazy()
    private val gson: Gson by injectLazy()

    // Stored auth token, or null when it is missing or cannot be parsed
    private val webToken: WebToken? by lazy {
        try {
            // Because this is lazy, it is evaluated at most once per fragment instance, so a token
            // stored after the first tap is not seen until the fragment is recreated.
            gson.fromJson<WebToken>(preferences.authWebTokken!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Nullable because it is dropped in onDestroyView, which is why the observer calls it with a
     * safe call.
     */
    var listAdapter: ListAdapter? = null
    /**
     * Assigned in onCreateView, and onSaveInstanceState checks isInitialized because state can be
     * saved before any view was ever created.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Each underscored field backs a throwing accessor, so touching root, swipeRefresh, recycler,
     * progress or errorView after onDestroyView fails with a NullPointerException.
     */
    var _root: ViewGroup? = null
    val root: ViewGroup get() = _root!!

    var _swipeRefresh: SwipeRefreshLayout? = null
    val swipeRefresh: SwipeRefreshLayout get() = _swipeRefresh!!

    var _recycler: RecyclerView? = null
    val recycler: RecyclerView get() = _recycler!!

    var _progress: ProgressBar? = null
    val progress: ProgressBar get() = _progress!!

    var _errorView: ErrorView? = null
    val errorView: ErrorView get() = _errorView!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val context: Context = requireContext()

        // Children are added in order app bar, refresh layout, progress, error view, so the later,
        // centered progress and error views draw above the list.
        val rootLayout = FrameLayout(context).apply {
            _root = this
        }

        // The bar's height of 56 matches the refresh layout's top margin of 56f, so the list
        // begins just below the toolbar.
        AppBarLayout(context).apply {
            rootLayout.addView(
                    this,
                    LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            56
                    )
            )

        }.also { appBarLayout ->
            MaterialToolbar(context).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                setNavigationOnClickListener {
                    // Back navigation is left to the host activity, and the call is skipped when
                    // the fragment is detached.
                    activity?.onBackPressed()
                }
                appBarLayout.addView(
                        this,
                        LayoutHelper.createFrame(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
            }.also { toolbar ->
                toolbar.setTitle(R.string.misc)
            }
        }

        SwipeRefreshLayout(context).apply {
            // Both the pull gesture and the error view's retry button call getGames, and every
            // observer branch turns the spinner off again.
            setOnRefreshListener { viewModel.getGames() }
            rootLayout.addView(
                    this,
                    LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0f, 56f, 0f, 0f
                    )
            )
            _swipeRefresh = this
        }.also { swipeRefresh ->
            RecyclerView(context).apply {

                // The top padding of 80 is passed as raw pixels while the bottom converts 6 dp;
                // with clipToPadding off, rows scroll through the padded area instead of being cut
                // at it.
                setPadding(0, 80, 0, 6.dpToPx)
                setClipToPadding(false)

                isHorizontalScrollBarEnabled = false
                isVerticalScrollBarEnabled = false

                // Kept on the fragment so the scroll position can be saved in onSaveInstanceState
                // and restored in onViewCreated.
                this@MiscFragment.layoutManager = LinearLayoutManager(context)
                setLayoutManager(this@MiscFragment.layoutManager)

                // Also published to listAdapter so the observer can refresh it without going
                // through the RecyclerView.
                ListAdapter(context).apply {
                    listAdapter = this
                }.also { adapter ->
                    this.adapter = adapter
                }

                swipeRefresh.addView(
                        this,
                        LayoutHelper.createFrame(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )

                // The decorator receives 12 dp already converted to pixels.
                addItemDecoration(ItemSpacingDecorator(12.dpToPx))

                _recycler = this
            }
        }

        // Hidden until the observer receives Loading.
        ProgressBar(context).apply {
            visibility = View.GONE
            rootLayout.addView(
                    this,
                    LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    )
            )
            _progress = this
        }

        ErrorView(context).apply {
            visibility = View.GONE

            binding.run {
                // Retry reloads through the view model, and the resulting state is shown by the
                // observer like any other load.
                btnTryAgain.setOnClickListener {
                    viewModel.getGames()
                }
            }
            rootLayout.addView(
                    this,
                    LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                    )
            )
            _errorView = this
        }

        return rootLayout
    }

    /**
     * The fragment can outlive its view, for example on the back stack, so every view and the
     * adapter are released here; a new set is built by the next onCreateView.
     */
    override fun onDestroyView() {
        _root = null
        _swipeRefresh = null
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the layout manager's scroll state is saved; the rows themselves come back from the
        // view model.
        if (this::layoutManager.isInitialized) {
            outState.putParcelable(
                    "layout-manager-state",
                    layoutManager.onSaveInstanceState()
            )
        }

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, which
        // matches the moment the view fields become null.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    // The refresh spinner is cleared even while loading, so only the centered
                    // progress bar signals a load.
                    swipeRefresh.isRefreshing = false

                    progress.visibility = View.VISIBLE
                    errorView.visibility = View.GONE

                    recycler.visibility = View.GONE
                }
                is Result.Error -> {
                    swipeRefresh.isRefreshing = false

                    recycler.visibility = View.GONE
                    progress.visibility = View.GONE
                    errorView.visibility = View.VISIBLE

                    // Connectivity is checked when the error arrives, so a failure with the
                    // network up shows the unknown-error message even if the network caused it.
                    if (!requireActivity().isConnectedToNetwork)
                        errorView.showNetworkError()
                    else
                        errorView.showUnknownError()
                }
                is Result.Success -> {
                    swipeRefresh.isRefreshing = false
                    progress.visibility = View.GONE

                    // The Success value itself is not read; emptiness is judged by
                    // viewModel.result, the same list the adapter counts. With an empty result the
                    // error view shows the empty_list message and the list is hidden.
                    if (viewModel.result.isNotEmpty()) {
                        errorView.visibility = View.GONE
                        recycler.visibility = View.VISIBLE

                        // A full rebind, since the adapter keeps no copy to diff against.
                        listAdapter?.notifyDataSetChanged()
                    } else {
                        errorView.visibility = View.VISIBLE
                        recycler.visibility = View.GONE

                        // Notified in the empty case too, so rows from an earlier non-empty result
                        // are removed.
                        listAdapter?.notifyDataSetChanged()
                        errorView.showEmpty(R.string.empty_list)
                    }
                }
            }
        }

        // Runs after the observer is set up and uses the layout manager created in this same view
        // cycle; the saved position is applied when the list next lays out.
        if (savedInstanceState != null) {
            layoutManager.onRestoreInstanceState(
                    savedInstanceState.getParcelable("layout-manager-state")
            )
        }
    }

    /**
     * A list row: a rounded surface card holding a full-size image and, at its bottom right, a
     * dark pill with the game's name.
     */
    class GameCell(context: Context) : FrameLayout(context) {
        /**
         * Set by the adapter when the cell is created; clicks do nothing while it is null.
         */
        var delegate: GameCellDelegate? = null
        var model: MiniGame? = null

        companion object {
            /**
             * One Paint in the companion object, shared by every cell to draw the name pill's
             * background.
             */
            val timeBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#A0000000")
            }
        }

        /**
         * The image is clipped to 8 dp rounded corners and shows the surface color until Glide
         * delivers a bitmap.
         */
        val imageView: ShapeableImageView = ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))

            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(
                    CornerFamily.ROUNDED,
                    8.dpToPx.toFloat()
                )
                .build()
        }

        val name: TextView = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            typeface = Typeface.create(
                ResourcesCompat.getFont(context, R.font.roboto_medium),
                Typeface.BOLD
            )

            ellipsize = TextUtils.TruncateAt.END

            // Forces one line so that long names end with an ellipsis.
            setLines(1)
            maxLines = 1
            isSingleLine = true
        }

        init {
            // The card draws its own rounded surface rectangle, and setWillNotDraw(false) is
            // needed because a FrameLayout otherwise skips onDraw.
            object : FrameLayout(context) {
                init {
                    setWillNotDraw(false)
                }

                override fun onDraw(canvas: Canvas) {
                    // rectTmp is a shared scratch rectangle, reset on every draw to this view's
                    // measured bounds.
                    AndroidUtilities.rectTmp.apply {
                        set(
                            0f, 0f,
                            measuredWidth.toFloat(),
                            measuredHeight.toFloat()
                        )
                    }

                    var cornerRadius: Float = 8.dpToPx.toFloat()

                    // fillPaint belongs to FeelingCell and is shared, so its color is set again on
                    // every draw before use.
                    FeelingCell.fillPaint.apply {
                        color = context.getColorFromAttr(R.attr.colorSurface)
                    }.also { paint ->
                        canvas.drawRoundRect(
                            AndroidUtilities.rectTmp,
                            cornerRadius, cornerRadius,
                            paint
                        )
                    }
                }
            }.also { rootView ->
                addView(
                    rootView,
                    LayoutHelper.createLinear(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        120,
                        12f, 0f, 12f, 0f
                    )
                )
                // The image fills the card, so the card's 120-high size and 12 side margins decide
                // the row's visible shape.
                rootView.addView(
                    imageView,
                    LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )

            }.also { rootView ->
                object : FrameLayout(context) {
                    init {
                        setWillNotDraw(false)
                    }

                    // The label pill sizes to its text plus 5 dp of padding on each side and draws
                    // a rounded rectangle behind it.
                    override fun onDraw(canvas: Canvas) {
                        AndroidUtilities.rectTmp.apply {
                            set(
                                0f, 0f,
                                measuredWidth.toFloat(),
                                measuredHeight.toFloat()
                            )
                        }

                        var cornerRadius: Float = AndroidUtilities.dp(8f).toFloat()

                        canvas.drawRoundRect(
                            AndroidUtilities.rectTmp,
                            cornerRadius, cornerRadius,
                            timeBackgroundPaint
                        )
                    }
                }.also { textContainer ->
                    textContainer.setPadding(AndroidUtilities.dp(5f), 0, AndroidUtilities.dp(5f), 0)
                    // Anchored to the card's bottom right with 8 margins and a fixed height of 25.
                    rootView.addView(
                        textContainer,
                        LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            25,
                            Gravity.BOTTOM or Gravity.RIGHT,
                            8f, 0f, 8f, 8f
                        )
                    )
                    textContainer.addView(
                        name,
                        LayoutHelper.createFrame(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER_VERTICAL
                        )
                    )
                }

                // The click listener sits on the card, and a tap before setData has supplied a
                // model is ignored.
                rootView.background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
                rootView.setOnClickListener {
                    model?.let { model ->
                        delegate?.didPressItem(model)
                    }
                }
            }
        }

        /**
         * Clearing the image first stops a recycled cell from showing the previous game's picture
         * while the new one loads; RESOURCE keeps only the decoded, transformed image in the disk
         * cache.
         */
        fun setData(model: MiniGame) {
            this.model = model
            name.text = model.name

            GlideApp.with(this)
                .clear(imageView)

            GlideApp.with(this)
                .load(model.image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(imageView)
        }

        interface GameCellDelegate {
            fun didPressItem(model: MiniGame)
        }
    }

    /**
     * Declared inner so it can reach the fragment's viewModel, webToken, preferences and
     * startActivity.
     */
    inner class ListAdapter internal constructor(
            context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val context: Context = context

        override fun getItemCount(): Int {
            // The count is read live from the view model's list, so it matches the rows only as
            // long as every change is followed by a notify call.
            return viewModel.result.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast relies on onCreateViewHolder producing nothing but GameCell item views.
            val gameCell = holder.itemView as GameCell
            val item = viewModel.result[position]

            gameCell.setData(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RecyclerListView.Holder(GameCell(context).apply {

                delegate = object : GameCell.GameCellDelegate {
                    // Opens the game in a web view with the auth token and current theme
                    override fun didPressItem(model: MiniGame) {
                        // A missing token becomes an empty string, so the link still opens. For a
                        // model.url of U, token abc and dark theme on, the result is
                        // U?&t=abc&theme=dark, and with no token it is U?&t=&theme=dark.
                        val token = webToken?.access_token.orEmpty()
                        val theme = if (preferences.isDarkTheme()) "dark" else "light"
                        val url = "${model.url}?&t=$token&theme=$theme"

                        startActivity(
                            GeneralWebViewActivity.newIntent(
                                this@ListAdapter.context,
                                url
                            )
                        )
                    }
                }

                // Width fills the list and height wraps the card, so the card's fixed height
                // decides the row height.
                layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                )
            })
        }
    }
}
