/*
 * Carries an id, a name and an image, and implements Parcelable by hand. writeToParcel writes a
 * long and then two strings, and the private Parcel constructor, called from CREATOR, reads them
 * back in that same order. A field added or reordered in one place must be matched in the other,
 * or the reads misalign.
 */
package com.meltavex.android.model.meta

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
    val id: Long,
    val name: String,
    val image: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = object : Parcelable.Creator<MediaItem> {
            override fun createFromParcel(parcel: Parcel): MediaItem = MediaItem(parcel)
            override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(image)
    }
}
