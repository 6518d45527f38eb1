/*
 * PostData holds one post's fields and copies them into an Android Parcel by hand, and its nested
 * Creator rebuilds the object from such a Parcel. A Parcel is read by position, so
 * createFromParcel must read values in exactly the order writeToParcel writes them. Nullable
 * objects and numbers travel behind an int presence flag. The companion CREATOR field gives
 * Android the static Creator it looks up for Parcelable types.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

/**
 * Fields are mutable vars except the three trailing ids and count, whose null defaults let callers
 * omit them.
 */
data class PostData(
        var post_id: Long,
        var user_id: Long,
        var post_text: String,
        var post_scope: String,
        var post_is_spoiler: String,
        var post_type: String,
        var post_created_at: String?,
        var post_reactions_count: Int,
        var post_like_count: Int,
        var post_love_count: Int,
        var post_care_count: Int,
        var post_haha_count: Int,
        var post_wow_count: Int,
        var post_sad_count: Int,
        var post_angry_count: Int,
        var post_comments_count: Int,
        var post_flags_count: Int,
        var image_ids: String,
        var youtube_video_id: String?,
        var gifItem: GifItem?,
        var post_has_no_comments: String,
        var pinned: Int,
        var is_edited: Int,
        var isPostSaved: Boolean,
        var videoData: VideoData?,
        val anime_id: Long? = null,
        val manga_id: Long? = null,
        val post_star_count: Int? = null) : Parcelable {

    /**
     * Returning 0 declares that the parcelled contents carry no special objects such as file
     * descriptors.
     */
    override fun describeContents() = 0

    /**
     * Values are written in constructor order, so a new field has to go at the same position here
     * and in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(post_id)
        parcel.writeLong(user_id)
        parcel.writeString(post_text)
        parcel.writeString(post_scope)
        parcel.writeString(post_is_spoiler)
        parcel.writeString(post_type)
        // writeString accepts null, so nullable strings need no flag, and readString hands null
        // back on the other side.
        parcel.writeString(post_created_at)
        parcel.writeInt(post_reactions_count)
        parcel.writeInt(post_like_count)
        parcel.writeInt(post_love_count)
        parcel.writeInt(post_care_count)
        parcel.writeInt(post_haha_count)
        parcel.writeInt(post_wow_count)
        parcel.writeInt(post_sad_count)
        parcel.writeInt(post_angry_count)
        parcel.writeInt(post_comments_count)
        parcel.writeInt(post_flags_count)
        parcel.writeString(image_ids)
        parcel.writeString(youtube_video_id)
        // Nullable values are written with a 0/1 presence marker in front
        if (gifItem == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // GifItem writes its own fields here and is read back through the creator that
            // parcelableCreator returns for GifItem.
            gifItem?.writeToParcel(parcel, flags)
        }
        parcel.writeString(post_has_no_comments)
        parcel.writeInt(pinned)
        parcel.writeInt(is_edited)
        // compareTo(false) turns true into 1 and false into 0, and the reader maps any non-zero
        // value back to true.
        parcel.writeInt(isPostSaved.compareTo(false))
        if (videoData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoData?.writeToParcel(parcel, flags)
        }
        if (anime_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For anime_id = 42 the parcel gets 1 followed by 42, while null writes only the 0
            // flag, keeping later reads aligned.
            parcel.writeLong(anime_id)
        }
        if (manga_id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(manga_id)
        }
        if (post_star_count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(post_star_count)
        }
    }

    /**
     * Each non-null String parameter is read with !!, so a null at that position throws instead of
     * building the object.
     */
    class Creator : Parcelable.Creator<PostData> {
        override fun createFromParcel(parcel: Parcel): PostData {
            return PostData(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<GifItem>().createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else VideoData.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        /**
         * Android uses this to size typed arrays when it reads lists of PostData, with every slot
         * starting out null.
         */
        override fun newArray(size: Int): Array<PostData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostData> = Creator()
    }
}
