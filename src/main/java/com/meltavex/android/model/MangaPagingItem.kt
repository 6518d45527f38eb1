/*
 * Carries one manga entry for paged lists and adds display helpers that map English type and
 * status values to Arabic labels. It also implements Parcelable so an entry can travel through a
 * Bundle or Intent. The secondary constructor and writeToParcel must handle the same eleven fields
 * in the same order, and isInCustomList is the only mutable field.
 */
package com.meltavex.android.model

import android.os.Parcel
import android.os.Parcelable

data class MangaPagingItem(
    val manga_id: Long,
    val manga_name: String,
    val manga_type: String,
    val manga_status: String,
    val manga_cover_url: String,
    val manga_release_year: String?,
    val volumes: String?,
    val chapters: String?,
    val manga_age_rating: String?,
    val manga_rating: String?,

    var isInCustomList: Boolean = false
): Parcelable{

    /**
     * Reads fields in exactly the order writeToParcel writes them; the four non-null strings use
     * !!, so a null in any of those slots throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    /**
     * Unknown types fall through unchanged, so "Webtoon" returns "Webtoon".
     */
    fun getMangaTypeTran(): String{
        return when(manga_type){
            "Manga" -> "مانجا"
            "Manhwa" -> "مانهوا"
            "Manhua" -> "مانهوا (صيني)"
            "Novel" -> "رواية"
            "Light Novel" -> "رواية خفيفة"
            "One-shot" -> "ون شوت"
            else -> manga_type
        }
    }

    /**
     * Unlike the type helper, an unknown status returns a fixed fallback label, not the raw value.
     */
    fun get_manga_status_tran(): String{
        return when(manga_status){
            "Publishing" -> "مستمر"
            "Finished" -> "مكتمل"
            "Discontinued" -> "ملغي"
            "On Hiatus" -> "متوقف"
            "Not yet published" -> "لم يتم نشره بعد"
            else -> "غير معرف"
        }
    }

    /**
     * Exact, case-sensitive match against one of the status keys above.
     */
    fun isNotYetPublished(): Boolean{
        return this.manga_status == "Not yet published"
    }

    fun mangaRating(): String{
        // Both null and "" yield "--"; isNullOrEmpty's contract lets the next return smart-cast
        // manga_rating to String.
        if (manga_rating.isNullOrEmpty()) {
            return "--"
        }
        return manga_rating
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(manga_id)
        parcel.writeString(manga_name)
        parcel.writeString(manga_type)
        parcel.writeString(manga_status)
        parcel.writeString(manga_cover_url)
        parcel.writeString(manga_release_year)
        parcel.writeString(volumes)
        parcel.writeString(chapters)
        parcel.writeString(manga_age_rating)
        parcel.writeString(manga_rating)
        // The boolean goes out as 1 or 0, and the constructor reads any nonzero int as true.
        parcel.writeInt(if (isInCustomList) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this object by the name CREATOR when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MangaPagingItem> {
        override fun createFromParcel(parcel: Parcel): MangaPagingItem {
            return MangaPagingItem(parcel)
        }

        /**
         * Slots start null; the framework fills them.
         */
        override fun newArray(size: Int): Array<MangaPagingItem?> {
            return arrayOfNulls(size)
        }
    }
}
