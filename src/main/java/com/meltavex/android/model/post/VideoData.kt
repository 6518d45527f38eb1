/*
 * Parcels a post's video by hand. writeToParcel and CREATOR both handle the two ids as longs, then
 * the three URLs as strings, in one order.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

/**
 * A post's uploaded video. stream_video_url is empty until the server has a stream for it.
 */
data class VideoData(
    val video_id: Long,
    val post_id: Long,
    val original_video_url: String,
    val stream_video_url: String,
    val video_cover_url: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(video_id)
        out.writeLong(post_id)
        out.writeString(original_video_url)
        out.writeString(stream_video_url)
        out.writeString(video_cover_url)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, as Android's parcel reading needs.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoData> {
            // All three URL fields are non-null when written, so each !! holds as long as the
            // orders match.
            override fun createFromParcel(parcel: Parcel): VideoData = VideoData(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<VideoData?> = arrayOfNulls(size)
        }
    }
}
