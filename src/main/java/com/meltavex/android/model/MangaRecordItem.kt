/*
 * Serializable record of one manga entry that holds catalog details plus the user's read progress,
 * view mode and list number, with helpers that turn the stored status and rating strings into
 * display text.
 */
package com.meltavex.android.model

import kotlinx.serialization.Serializable

/**
 * readingModeView and list have defaults, so serialized input may leave them out.
 */
@Serializable
data class MangaRecordItem(
val manga_id:Long,
val manga_mal_id: Long?,
val manga_name:String,
val manga_type:String,
val manga_status:String,
val manga_cover_url:String,
val manga_release_year:String?,
val volumes:String?,
val chapters:String?,
val manga_age_rating:String?,
val manga_rating:String?,
val manga_rating_user_count:String?,
var chapters_user_read:Int?,
var volumes_user_read:Int?,
var readingModeView: ReadingModeView = ReadingModeView.NONE,
var list: Int = 0,
)
{
    // Arabic label for the publication status
    fun get_manga_status_tran() :String
    {
        // Matching is exact and case-sensitive, so any other status, such as "finished", falls to
        // the default label.
        val manga_status_tran = when(manga_status)
        {
            "On Hiatus" -> "متوقف"
            "Discontinued" -> "ملغي"
            "Finished" -> "مكتمل"
            "Publishing" -> "مستمر"
            "Not yet published" -> "لم يتم نشره بعد"
            else -> "غير معرف"
        }
        return manga_status_tran
    }

    fun isNotYetPublished(): Boolean
    {
        // Compares the raw status text, not the translated label.
        return manga_status == "Not yet published"
    }

    fun mangaRating(): String?
    {
        // A null or empty rating becomes "--", so this never returns null despite its nullable
        // type.
        return if(this.manga_rating.isNullOrEmpty()) "--" else this.manga_rating

    }



}
