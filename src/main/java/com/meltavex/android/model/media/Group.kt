/*
 * Group can be passed through an Android Parcel. writeToParcel writes its six fields in a fixed
 * order, and Creator rebuilds a Group by reading them back in that same order. CREATOR is the
 * entry point Android uses to do this.
 */
package com.meltavex.android.model.media

import android.os.Parcel
import android.os.Parcelable

data class Group(
    val group_id: Long,
    val group_name: String,
    val name_arabic: String?,
    val love_count: Int,
    val group_image_url: String,
    val group_cover_image_url: String?
): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Parcel values are read by position, so this write order must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(group_id)
        out.writeString(group_name)
        out.writeString(name_arabic)
        out.writeInt(love_count)
        out.writeString(group_image_url)
        out.writeString(group_cover_image_url)
    }

    class Creator : Parcelable.Creator<Group> {
        /**
         * The `!!` on group_name and group_image_url throws if a null string was read for those
         * non-null fields.
         */
        override fun createFromParcel(parcel: Parcel): Group {
            return Group(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Group> = Creator()
    }

}
