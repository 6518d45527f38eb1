/*
 * Carries a watching service's name, image and streaming_url, and implements Parcelable by hand.
 * writeToParcel writes the three strings in declaration order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Adding or reordering a field means
 * changing both places together, or the values will be read into the wrong properties.
 */
package com.meltavex.android.model.media

import android.os.Parcel
import android.os.Parcelable

data class WatchingService(
    val name: String,
    val image: String,
    val streaming_url: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WatchingService> = object : Parcelable.Creator<WatchingService> {
            override fun createFromParcel(parcel: Parcel): WatchingService = WatchingService(parcel)
            override fun newArray(size: Int): Array<WatchingService?> = arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(image)
        dest.writeString(streaming_url)
    }
}
