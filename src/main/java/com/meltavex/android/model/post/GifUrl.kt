/*
 * Holds one GIF rendition with a byte size, a URL, a preview and a list of dimensions. It can be
 * serialized with kotlinx.serialization or passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class GifUrl(val size: Int, val url: String, val preview: String, val dims: List<Int>) :
    Parcelable {
    /**
     * Rebuilds the object from a Parcel. readString()!! throws if url or preview comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), // size
        parcel.readString()!!, // url
        parcel.readString()!!, // preview
        List(parcel.readInt()) { parcel.readInt() } // dims: count followed by each value
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(size)
        parcel.writeString(url)
        parcel.writeString(preview)
        // writeIntArray writes the length before the elements, which matches the constructor's
        // count-then-values read. For example, dims [3, 4] is written as 2, 3, 4.
        parcel.writeIntArray(dims.toIntArray()) // Converts List<Int> to IntArray
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GifUrl> {
            override fun createFromParcel(parcel: Parcel): GifUrl = GifUrl(parcel)
            override fun newArray(size: Int): Array<GifUrl?> = arrayOfNulls(size)
        }
    }
}
