/*
 * Holds a user entry for activity logs and makes it Parcelable by writing and reading its fields
 * in one fixed order. The nullable verified value travels as a presence flag, followed by the
 * value itself only when it is set.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

data class ActivityLogUser (
    val user_id: Long,
    val user_handle: String,
    val user_full_name: String,
    val verified: Int?,
    val user_image_url: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ActivityLogUser> {
        override fun createFromParcel(parcel: Parcel): ActivityLogUser {
            // Reads must mirror the order in writeToParcel exactly: id, handle, full name, flag
            // then verified, image URL. Any reordering shifts every later value.
            return ActivityLogUser(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ActivityLogUser?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(user_id)
        parcel.writeString(user_handle)
        parcel.writeString(user_full_name)
        // Presence flag, followed by the value when present
        if (verified == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(verified)
        }
        parcel.writeString(user_image_url)
    }

    override fun describeContents(): Int {
        return 0
    }
}
