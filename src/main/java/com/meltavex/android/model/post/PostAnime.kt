/*
 * Carries one anime record attached to a post and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the id and then fifteen strings in declaration order.
 * Creator.createFromParcel reads them back in that same order, so the two sequences must stay
 * aligned.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

data class PostAnime(
    val anime_id: Long,
    val anime_name: String,
    val anime_type: String,
    val anime_status: String,
    val anime_android_published: String?,
    val anime_ios_published: String?,
    val anime_featured: String?,
    val anime_season: String?,
    val anime_release_year: String?,
    val anime_age_rating: String?,
    val anime_description: String?,
    val anime_cover_image: String?,
    val anime_trailer_url: String?,
    val anime_cover_image_url: String,
    val anime_genres: String?,
    val anime_rating: String?
) : Parcelable
{
    // Exact, case-sensitive match on one status string; any other status value gives false.
    val isNotAiredYet: Boolean
        get() = anime_status == "Not Yet Aired"

    // Write order must match the constructor argument order read in createFromParcel; a new field
    // needs a write here and a read at the same position there.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(anime_id)
        parcel.writeString(anime_name)
        parcel.writeString(anime_type)
        parcel.writeString(anime_status)
        parcel.writeString(anime_android_published)
        parcel.writeString(anime_ios_published)
        parcel.writeString(anime_featured)
        parcel.writeString(anime_season)
        parcel.writeString(anime_release_year)
        parcel.writeString(anime_age_rating)
        parcel.writeString(anime_description)
        parcel.writeString(anime_cover_image)
        parcel.writeString(anime_trailer_url)
        parcel.writeString(anime_cover_image_url)
        parcel.writeString(anime_genres)
        parcel.writeString(anime_rating)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PostAnime> {
        override fun createFromParcel(parcel: Parcel): PostAnime {
            // The name, type, status and cover image URL are read with !!, so a null at those
            // positions throws NullPointerException.
            return PostAnime(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PostAnime?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostAnime> = Creator()
    }
}
