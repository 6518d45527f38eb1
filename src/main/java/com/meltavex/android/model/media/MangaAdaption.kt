/*
 * Carries a manga id and name and makes them Parcelable. writeToParcel writes the long and then
 * the string, and CREATOR reads them back in that same order.
 */
package com.meltavex.android.model.media

import android.os.Parcel
import android.os.Parcelable

data class MangaAdaption(
    val manga_id: Long,
    val manga_name: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(manga_id)
        out.writeString(manga_name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MangaAdaption> {
            override fun createFromParcel(parcel: Parcel): MangaAdaption {
                // The reads must match the write order in writeToParcel. The !! throws if the
                // string read back is null.
                return MangaAdaption(
                    parcel.readLong(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MangaAdaption?> {
                return arrayOfNulls(size)
            }
        }
    }

}
