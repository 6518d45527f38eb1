/*
 * Holds a poll together with its choices and the chosen choice id, and lets it pass through a
 * Parcel. The choices are written as a count followed by each choice's own encoding from
 * PollChoiceData.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

data class PollItem(
    val post_id: Long,
    val poll_id: String,
    val user_id: Long,
    val poll_len_selection: String,
    val poll_votes_count: String,
    val poll_expired_at: String,
    var choices: List<PollChoiceData>,
    var selected_choice_id: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        arrayListOf<PollChoiceData>().apply {
            // Reads the count that writeToParcel writes before the choices, then decodes that
            // many; a count of 0 gives an empty list.
            repeat(parcel.readInt()) { add(PollChoiceData.createFromParcel(parcel)) }
        },
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(post_id)
        dest.writeString(poll_id)
        dest.writeLong(user_id)
        dest.writeString(poll_len_selection)
        dest.writeString(poll_votes_count)
        dest.writeString(poll_expired_at)
        dest.writeInt(choices.size)
        choices.forEach { choice ->  choice.writeToParcel(dest, flags) }
        // Written last and may be null, so the reader only reaches it after every choice has been
        // consumed.
        dest.writeString(selected_choice_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PollItem> {
        override fun createFromParcel(parcel: Parcel): PollItem {
            return PollItem(parcel)
        }

        override fun newArray(size: Int): Array<PollItem?> {
            return arrayOfNulls(size)
        }
    }
}
