/*
 * Parcels a post author by hand so it can travel in intents and bundles. writeToParcel and CREATOR
 * walk the same eight fields in the same order.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

/**
 * A post or comment author as the feed and comment responses list it under "users".
 */
data class UserData(
    val user_id: Long,
    val user_handle: String,
    val user_full_name: String,
    val user_followings_count: Int,
    val user_followers_count: Int,
    val user_image_url: String?,
    val verified: Int,
    val badge_url: String?
) : Parcelable {
    /**
     * 0 means the written data holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Write order must match the read order in CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Fields go out in constructor order: the id as a long, then strings and ints as declared.
        out.writeLong(user_id)
        out.writeString(user_handle)
        out.writeString(user_full_name)
        out.writeInt(user_followings_count)
        out.writeInt(user_followers_count)
        // user_image_url and badge_url may be null; writeString accepts null and readString
        // returns it back.
        out.writeString(user_image_url)
        out.writeInt(verified)
        out.writeString(badge_url)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's parcel reading looks up by
         * name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserData> {
            // The two !! hold because user_handle and user_full_name are non-null when written; a
            // mismatch in read order would fail or mix up fields here.
            override fun createFromParcel(parcel: Parcel): UserData = UserData(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()
            )

            // The framework fills this sized array of nulls.
            override fun newArray(size: Int): Array<UserData?> = arrayOfNulls(size)
        }
    }
}
