/*
 * Carries a comment's owner, the comment itself, the current reaction and an optional list of
 * users who reacted, so that they can be passed through an Android Parcel. writeToParcel writes
 * the fields in a fixed order, and CREATOR reads them back in that same order, so any change to
 * one must be mirrored in the other.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable

data class PostCommentModel(
    val owner: UserData,
    val comment: PostCommentResult,
    var reaction: String?,
    val reactedUsers:List<UserData>?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        owner.writeToParcel(parcel,flags)
        comment.writeToParcel(parcel,flags)
        parcel.writeString(reaction)
        // A leading 0/1 marks whether the reacted users list is present
        if (reactedUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the users so the reader knows how many entries to read. An
            // empty list writes 1 then 0, so it reads back as an empty list, not as null.
            parcel.writeInt(reactedUsers.size)
            for (user in reactedUsers){
                user.writeToParcel(parcel,flags)
            }

        }

    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<PostCommentModel> = object: Parcelable.Creator<PostCommentModel>{
            override fun createFromParcel(parcel: Parcel): PostCommentModel {
                val userData = UserData.CREATOR.createFromParcel(parcel)
                val postCommentResult = PostCommentResult.CREATOR.createFromParcel(parcel)
                val reaction = parcel.readString()
                // A flag of 0 gives null; any other value means a count follows, then that many
                // users.
                val reactedUsers:ArrayList<UserData>? = if (parcel.readInt() == 0){
                    null
                } else {
                    val size = parcel.readInt()
                    val users = ArrayList<UserData>(size)
                    var i = 0
                    while (i < size){
                        users.add(i,UserData.CREATOR.createFromParcel(parcel))
                        i++
                    }
                    users
                }
                return PostCommentModel(userData,postCommentResult,reaction,reactedUsers)
            }

            override fun newArray(size: Int): Array<PostCommentModel?> {
                return arrayOfNulls(size)
            }

        }
    }
}
