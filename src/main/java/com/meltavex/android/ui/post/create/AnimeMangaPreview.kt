package com.meltavex.android.ui.post.create

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AnimePreviewBinding
import com.meltavex.android.model.MangaDetailsResult
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.util.system.dpToPx

class AnimeMangaPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Only receives close-button taps; while null, taps do nothing.
     */
    var delegate: AnimeMangaPreviewDelegate? = null
    /**
     * Every set call clears the other id, so at most one of anime_id and manga_id is non-null
     * after it.
     */
    var anime_id: String? = null
    var manga_id: String? = null
    /**
     * Inflated without attaching so init can add the root itself; the root accepts
     * setCardBackgroundColor.
     */
    val binding = AnimePreviewBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)

        binding.closeButton.setOnClickListener {
            delegate?.didPressCloseButton()
        }

        // The blur setup is skipped in the layout editor preview.
        if (!isInEditMode) {
            // Clips the blur to the background's outline, so it follows that shape's corners.
            binding.blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
            binding.blurView.clipToOutline = true

            // The blur samples card, and auto-update re-blurs whenever card's content changes.
            binding.blurView.setupWith(binding.card)
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
        }
    }

    fun changeBackgroundColor(color: Int) {
        binding.root.setCardBackgroundColor(color)
    }

    /**
     * One-way: nothing here restores these margins or the close button.
     */
    fun changeToFeedView() {
        (binding.headerContainer.layoutParams as FrameLayout.LayoutParams)
            .apply {
                // Only the right margin changes, to 16dp; the other three keep their current
                // values.
                setMargins(
                    leftMargin,
                    topMargin,
                    16.dpToPx,
                    bottomMargin
                )
            }

        (binding.card.layoutParams as FrameLayout.LayoutParams)
            .apply {
                setMargins(
                    leftMargin,
                    topMargin,
                    16.dpToPx,
                    bottomMargin
                )
            }

        binding.closeButton.isVisible = false
    }

    fun setAnimeData(model: Series) {
        manga_id = null
        anime_id = model.anime_id.toString()

        binding.apply {
            headerTitle.text = model.anime_name
            title.text = model.anime_name
            headerGenres.text = model.anime_genres
            genres.text = model.anime_genres

            val releaseYear = model.anime_release_year
            // Gives the type label plus " • 2006" for year "2006"; a null or empty year shows the
            // label alone.
            yearAndType.text = buildString {
                append("انمي")
                if (!releaseYear.isNullOrEmpty()) {
                    append(" • ")
                    append(releaseYear)
                }
            }

            // A null rating shows "--" instead of empty text.
            rating.text = model.anime_rating ?: "--"
            description.text = model.anime_description

            // Clearing first cancels any pending load into this view, so a previous item's image
            // can't land after the new one.
            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(cover)

            // RESOURCE caches the decoded, cropped image rather than the source; cover and
            // backdrop load the same URL.
            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(backdrop)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(backdrop)
        }
    }

    fun setMangaData(model: MangaDetailsResult) {
        anime_id = null
        manga_id = model.manga_id.toString()

        binding.apply {
            headerTitle.text = model.manga_name
            title.text = model.manga_name

            // Joined with the default ", " separator; an empty genre list gives empty text.
            val genres = model.genres.joinToString {
                it.genre_name
            }

            headerGenres.text = genres
            this.genres.text = genres

            val releaseYear = model.manga_release_year
            yearAndType.text = buildString {
                append("مانجا")
                if (!releaseYear.isNullOrEmpty()) {
                    append(" • ")
                    append(releaseYear)
                }
            }

            rating.text = model.manga_rating ?: "--"
            description.text = model.manga_description

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.manga_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(backdrop)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.manga_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(backdrop)
        }
    }

    /**
     * Same layout as the Series overload, filled from PostAnime fields.
     */
    fun setAnimeData(model: PostAnime) {
        manga_id = null
        anime_id = model.anime_id.toString()

        binding.apply {
            headerTitle.text = model.anime_name
            title.text = model.anime_name
            headerGenres.text = model.anime_genres
            genres.text = model.anime_genres

            val releaseYear = model.anime_release_year
            yearAndType.text = buildString {
                append("انمي")
                if (!releaseYear.isNullOrEmpty()) {
                    append(" • ")
                    append(releaseYear)
                }
            }
            rating.text = model.anime_rating ?: "--"
            description.text = model.anime_description

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(backdrop)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(backdrop)
        }
    }

    fun setMangaData(model: PostManga) {
        anime_id = null
        manga_id = model.manga_id.toString()

        binding.apply {
            headerTitle.text = model.manga_name
            title.text = model.manga_name

            // Here genres are already one string, so no joining is needed.
            val genres = model.manga_genres

            headerGenres.text = genres
            this.genres.text = genres

            val releaseYear = model.manga_release_year
            yearAndType.text = buildString {
                append("مانجا")
                if (!releaseYear.isNullOrEmpty()) {
                    append(" • ")
                    append(releaseYear)
                }
            }

            rating.text = model.manga_rating ?: "--"
            description.text = model.manga_description

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.manga_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(cover)

            GlideApp
                .with(this@AnimeMangaPreview)
                .clear(backdrop)

            GlideApp
                .with(this@AnimeMangaPreview)
                .load(model.manga_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(backdrop)
        }
    }

    interface AnimeMangaPreviewDelegate {
        fun didPressCloseButton()
    }
}
