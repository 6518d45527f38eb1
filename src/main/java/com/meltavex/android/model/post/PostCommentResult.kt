/*
 * Holds one post comment, with its text, reaction tallies, deletion and edit markers, optional
 * image, gif and sticker attachments and a gifted coin count, and lets it travel inside a Parcel.
 * The Parcel constructor reads the fields back in exactly the order writeToParcel writes them, so
 * adding, removing or reordering a field means changing both methods in step. Each nullable number
 * or nested object is preceded by an int presence flag. The companion CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PostCommentResult(
    val comment_id: Long,
    val user_id : Long,
    val reference_id: Long,
    val comment_parent_id: String?,

    var comment_text: String,
    var comment_is_spoiler: String,
    val comment_is_reply: String,
    val comment_created_at: String,
    val comment_replies_count: Int,
    val comment_flags_count: Int,
    var comment_reactions_count: Int,
    var comment_like_count: Int,
    var comment_love_count: Int,
    var comment_care_count: Int,
    var comment_haha_count: Int,
    var comment_wow_count: Int,
    var comment_sad_count: Int,
    var comment_angry_count: Int,
    val last_reaction_user_ids: String,
    val is_deleted: String,
    val deleted_at: String?,
    var is_edited: Int,
    val image_id: Long?,
    val gif_id: Long?,
    val sticker_id: Long?,
    var gifItem: GifItem?,
    var imageItem: ImageData?,
    var stickerItem: StickerData?,

    var coins_gifted: Int?
) : Parcelable {
    /**
     * Reads strictly in write order, because a Parcel has no field names and one misplaced read
     * shifts every value after it. The required strings use !!, so a null at those positions
     * throws instead of building a comment. Each nullable slot reads its flag first and reads the
     * value only when the flag is not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),  // comment_parent_id
        parcel.readString()!!,  // comment_text
        parcel.readString()!!,  // comment_is_spoiler
        parcel.readString()!!,  // comment_is_reply
        parcel.readString()!!,  // comment_created_at
        parcel.readInt(),  // comment_replies_count
        parcel.readInt(),  // comment_flags_count
        parcel.readInt(),  // comment_reactions_count
        parcel.readInt(),  // comment_like_count
        parcel.readInt(),  // comment_love_count
        parcel.readInt(),  // comment_care_count
        parcel.readInt(),  // comment_haha_count
        parcel.readInt(),  // comment_wow_count
        parcel.readInt(),  // comment_sad_count
        parcel.readInt(),  // comment_angry_count
        parcel.readString()!!,  // last_reaction_user_ids
        parcel.readString()!!,  // is_deleted
        parcel.readString(),  // deleted_at
        parcel.readInt(),  // is_edited
        if (parcel.readInt() == 0) null else parcel.readLong(),  // image_id
        if (parcel.readInt() == 0) null else parcel.readLong(),  // gif_id
        if (parcel.readInt() == 0) null else parcel.readLong(),  // sticker_id
        if (parcel.readInt() == 0) null else parcelableCreator<GifItem>().createFromParcel(parcel),  // gifItem
        if (parcel.readInt() == 0) null else parcelableCreator<ImageData>().createFromParcel(parcel),  // imageItem
        if (parcel.readInt() == 0) null else parcelableCreator<StickerData>().createFromParcel(parcel),  // stickerItem
        if (parcel.readInt() == 0) null else parcel.readInt()  // coins_gifted
    )

    /**
     * Writes the non-null scalars first, then flag-and-value pairs for each nullable field,
     * matching the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(comment_id)
        parcel.writeLong(user_id)
        parcel.writeLong(reference_id)
        // comment_parent_id and deleted_at can be null, and writeString records that, so they need
        // no separate flag.
        parcel.writeString(comment_parent_id)

        parcel.writeString(comment_text)
        parcel.writeString(comment_is_spoiler)
        parcel.writeString(comment_is_reply)
        parcel.writeString(comment_created_at)
        parcel.writeInt(comment_replies_count)
        parcel.writeInt(comment_flags_count)
        parcel.writeInt(comment_reactions_count)
        parcel.writeInt(comment_like_count)
        parcel.writeInt(comment_love_count)
        parcel.writeInt(comment_care_count)
        parcel.writeInt(comment_haha_count)
        parcel.writeInt(comment_wow_count)
        parcel.writeInt(comment_sad_count)
        parcel.writeInt(comment_angry_count)
        parcel.writeString(last_reaction_user_ids)
        parcel.writeString(is_deleted)
        parcel.writeString(deleted_at)
        parcel.writeInt(is_edited)
        // For example, with image_id = null this writes only 0, and the reader sees 0 and returns
        // null without reading a long. With image_id = 42 it writes 1 and then 42.
        parcel.writeInt(if (image_id == null) 0 else 1)
        image_id?.let { parcel.writeLong(it) }
        parcel.writeInt(if (gif_id == null) 0 else 1)
        gif_id?.let { parcel.writeLong(it) }
        parcel.writeInt(if (sticker_id == null) 0 else 1)
        sticker_id?.let { parcel.writeLong(it) }
        // A nested object writes its own fields right after the flag. The reader rebuilds it
        // through that type's creator, which has to consume exactly what this writeToParcel call
        // produced.
        parcel.writeInt(if (gifItem == null) 0 else 1)
        gifItem?.writeToParcel(parcel, flags)
        parcel.writeInt(if (imageItem == null) 0 else 1)
        imageItem?.writeToParcel(parcel, flags)
        parcel.writeInt(if (stickerItem == null) 0 else 1)
        stickerItem?.writeToParcel(parcel, flags)
        // coins_gifted uses the same flag scheme, with an int payload instead of a long.
        parcel.writeInt(if (coins_gifted == null) 0 else 1)
        coins_gifted?.let { parcel.writeInt(it) }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<PostCommentResult> {
        override fun createFromParcel(parcel: Parcel): PostCommentResult {
            return PostCommentResult(parcel)
        }

        /**
         * Only allocates a typed array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<PostCommentResult?> {
            return arrayOfNulls(size)
        }
    }
}
