/*
 * Shows one news article and routes link taps from it. onCreate inflates the layout, wires the
 * toolbar and retry button, and observes the view model's data. On each Loading, Success or Error
 * state it shows exactly one of the progress, error or content views. On success it fills the
 * header, loads the avatar and renders the article HTML in a WebView after swapping theme colors
 * into its CSS variables. The article's comment flag is kept in a field, and the options menu is
 * rebuilt so the comment action follows it.
 */
package com.meltavex.android.ui.news.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelLazy

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceValues
import com.meltavex.android.databinding.NewsDetailsActivityBinding
import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.actor.VoiceActorDetailsActivity
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.base.activity.BaseActivity
import com.meltavex.android.ui.comment.CommentPostActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.setDefaultSettings
import com.meltavex.android.util.system.toast

import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class NewsDetailsActivity : BaseActivity<NewsDetailsActivityBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NewsDetailsActivityBinding.inflate(layoutInflater)
            .apply {
                binding = this
                setContentView(root)
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(true)

                // Navigation calls the superclass back handling directly, bypassing any
                // onBackPressed override in this class.
                toolbar.setNavigationOnClickListener { super.onBackPressed() }

                // Retry only asks the view model to fetch again; the observer below then reacts to
                // the Loading, Success or Error states that follow.
                errorView.binding.btnTryAgain.setOnClickListener {
                    viewModel.getNews()
                }

                webview.setDefaultSettings()

                viewModel.data.observe(this@NewsDetailsActivity) { result ->
                    when (result) {
                        Result.Loading -> {
                            progress.visibility = View.VISIBLE
                            errorView.visibility = View.GONE
                            content.visibility = View.GONE
                        }
                        is Result.Success -> {
                            progress.visibility = View.GONE
                            errorView.visibility = View.GONE
                            content.visibility = View.VISIBLE
                            val data = result.data
                            // Only the exact string "Yes" allows comments, so "yes" or null gives
                            // false. invalidateOptionsMenu makes onCreateOptionsMenu run again so
                            // the comment item picks up the new value.
                            isCommentAllowed = data.allow_comment == "Yes"
                            invalidateOptionsMenu()

                            newsTitle.text = data.news_title

                            avatar.setOnClickListener {
                                // Tapping your own avatar opens your own profile screen; any other
                                // author id opens the public profile for data.user_id.
                                if (user.user_id == data.user_id)
                                    startActivity(ProfileActivity.newIntent(this@NewsDetailsActivity))
                                else
                                    startActivity(PeopleProfileActivity.newIntent(this@NewsDetailsActivity, data.user_id))
                            }

                            // RESOURCE caches the transformed image on disk; the user drawable is
                            // shown both while loading and when loading fails.
                            GlideApp.with(avatar)
                                .load(data.user_image_url)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .centerCrop()
                                .circleCrop()
                                .placeholder(R.drawable.user)
                                .error(R.drawable.user)
                                .into(avatar)

                            fullName.text = data.user_full_name
                            time.text = TimeUtil.formatTime(data.created_at)

                            // Background and text colors substituted into the article's CSS variables
                            val bcolor = if (preferences.isDarkTheme())
                                // Used as an expression, so each dark variant must map to a color;
                                // for example AMOLED gives "#000000", while the light theme gives
                                // "#FAFAFA" with text "#222222".
                                when (preferences.themeDark().get()) {
                                    PreferenceValues.DarkThemeVariant.DARK_BLUE -> "#182128";
                                    PreferenceValues.DarkThemeVariant.AMOLED -> "#000000";
                                    PreferenceValues.DarkThemeVariant.GRAY -> "#202125";
                                } else "#FAFAFA"

                            val tcolor =
                                if (preferences.isDarkTheme()) "#f6f6f6" else "#222222"

                            // With a null base URL, relative links in the HTML have nothing to
                            // resolve against. replace swaps every literal occurrence of
                            // "var(--bcolor)" and "var(--tcolor)", so colors written in any other
                            // form stay as they are.
                            webview.loadDataWithBaseURL(
                                null,
                                result.data.news_content
                                    .replace("var(--bcolor)", bcolor)
                                    .replace("var(--tcolor)", tcolor),
                                "text/html; charset=utf-8",
                                "UTF-8",
                                null
                            )
                        }
                        is Result.Error -> {
                            progress.visibility = View.GONE
                            errorView.visibility = View.VISIBLE
                            content.visibility = View.GONE
                            // The message depends on connectivity when the error arrives: offline
                            // shows the network error, otherwise the generic one.
                            if (!isConnectedToNetwork)
                                errorView.showNetworkError()
                            else
                                errorView.showUnknownError()
                        }
                    }
                }

                webview.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        // Returning false for a null URL leaves the load to the WebView itself.
                        if (url == null) return false
                        val uri = Uri.parse(url)

                        // Links to other sites open in the browser; own links open the matching screen
                        if (uri.host?.equals("news-app.example", ignoreCase = true) == false) {
                            openInBrowser(url)
                            return true
                        }

                        val segment = uri.pathSegments
                        // The second path segment must parse as a Long, or the tap is consumed
                        // with nothing opened. For "/anime/123/Naruto" this gives id 123 and name
                        // "Naruto". Because index 1 exists, segment[0] below cannot fail.
                        val id = segment.getOrNull(1)?.toLongOrNull() ?: return true
                        val name = segment.getOrNull(2)
                        // An unrecognised first segment, such as "/tag/5", starts nothing but
                        // still falls through to return true.
                        when (segment[0]) {
                            "post" -> startActivity(
                                PostDetailsActivity.intentFullLoad(
                                    this@NewsDetailsActivity,
                                    id,
                                    null
                                )
                            )
                            "user" -> {
                                // Same split as the avatar: the signed-in user's id opens their
                                // own profile screen.
                                if (user.user_id == id)
                                    startActivity(ProfileActivity.newIntent(this@NewsDetailsActivity))
                                else
                                    startActivity(PeopleProfileActivity.newIntent(this@NewsDetailsActivity, id))
                            }
                            "actor" -> startActivity(
                                VoiceActorDetailsActivity.newIntent(
                                    this@NewsDetailsActivity,
                                    id,
                                    name ?: return true
                                )
                            )
                            "anime" -> startActivity(
                                SeriesActivity.animeIntent(
                                    this@NewsDetailsActivity,
                                    id,
                                    name ?: return true
                                )
                            )
                            "manga" -> startActivity(
                                SeriesActivity.mangaIntent(
                                    this@NewsDetailsActivity,
                                    id,
                                    name ?: return true
                                )
                            )
                            "character" -> startActivity(
                                CharacterDetailsActivity.newIntent(
                                    this@NewsDetailsActivity,
                                    id,
                                    name ?: return true
                                )
                            )
                        }

                        // Returning true means the WebView never navigates itself for own-host
                        // links; it only shows them through the screens above.
                        return true
                    }
                }
            }
    }

    /**
     * Holds three states: null until the first successful load, then true or false from the
     * article. The menu and the comment action both read it.
     */
    private var isCommentAllowed: Boolean? = null

    /**
     * The profile is read from preferences once, on first access, and the same value is reused for
     * the rest of the activity's life.
     */
    private val userLazy = lazy {
        Injekt.get<PreferenceHelper>().profileUser().get()
    }

    val user: ProfileData
        get() = userLazy.value

    /**
     * The view model is taken from this activity's viewModelStore through a factory that receives
     * the activity; it is created on the first access of viewModel.
     */
    val viewModel: NewsDetailsViewModel by lazy {
        ViewModelLazy(
            NewsDetailsViewModel::class,
            { viewModelStore },
            { NewsDetailsViewModel.ViewModelProvider(this) }
        ).value
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.news, menu)

        menu.findItem(R.id.action_comment)?.apply {
            // Before any article has loaded, the comment item is disabled.
            isEnabled = isCommentAllowed != null
            setIcon(
                when (isCommentAllowed) {
                    null -> R.drawable.ic_chat_grey_600_24dp
                    true -> R.drawable.ic_chat_grey_600_24dp
                    else -> R.drawable.ic_baseline_speaker_notes_off_24
                }
            )
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                val link = "https://news-app.example/news/${viewModel.id}"
                // Any exception thrown while creating or starting the share chooser is caught and
                // ignored, so the tap simply does nothing.
                try {
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "text/plain"
                    share.putExtra(Intent.EXTRA_TEXT, link)
                    startActivity(
                        Intent.createChooser(
                            share,
                            resources.getString(R.string.share_link)
                        )
                    )
                } catch (e: Exception) {

                }
            }
            R.id.action_comment -> {
                // While isCommentAllowed is still null, the method returns false right away.
                // Otherwise true opens the comment screen with the news id and type "news", and
                // false shows a toast.
                if (isCommentAllowed ?: return false)
                    startActivity(CommentPostActivity.intent(this, viewModel.id, "news"))
                else
                    toast(R.string.comment_disabled)
            }
        }

        // Every path that reaches here returns whatever the superclass returns, including after
        // share or comment has been handled.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Both overloads store the id under the same "id" extra; this one takes it from the
         * model's id field.
         */
        fun newIntent(context: Context, news: NewsModel) =
            Intent(context, NewsDetailsActivity::class.java).apply {
                putExtra("id", news.id)
            }

        fun newIntent(context: Context, id: Long) =
            Intent(context, NewsDetailsActivity::class.java).apply {
                putExtra("id", id)
            }
    }
}
