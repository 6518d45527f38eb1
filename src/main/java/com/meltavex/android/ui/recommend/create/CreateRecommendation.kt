/*
 * Carries a pending recommendation through a Parcel as seven fields: the source title, the title
 * recommended for it and the comment text.
 */
package com.meltavex.android.ui.recommend.create

import android.os.Parcel
import android.os.Parcelable

internal data class CreateRecommendation(
  var id: Long,
  var name: String,
  var coverUrl: String,

  var recommendedId: Long,
  var recommendedName: String,
  var recommendedCoverUrl: String,

  var comments: String
) : Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(id)
    parcel.writeString(name)
    parcel.writeString(coverUrl)
    parcel.writeLong(recommendedId)
    parcel.writeString(recommendedName)
    parcel.writeString(recommendedCoverUrl)
    parcel.writeString(comments)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<CreateRecommendation> {
    /**
     * Reads the fields back in the exact order writeToParcel writes them, so changing the order on
     * either side shifts every later field. Each !! throws NullPointerException if a null string
     * comes back.
     */
    override fun createFromParcel(parcel: Parcel): CreateRecommendation {
      return CreateRecommendation(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
      )
    }

    override fun newArray(size: Int): Array<CreateRecommendation?> {
      return arrayOfNulls(size)
    }
  }
}
