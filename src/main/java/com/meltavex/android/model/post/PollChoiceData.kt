/*
 * Holds one poll choice, optionally tied to an anime, a character or a manga, and lets it pass
 * through an Android Parcel. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them: seven strings, then three nested objects. Each nested object is
 * preceded by an int flag, 0 for absent and 1 for present, so the reader knows whether to decode
 * it.
 */
package com.meltavex.android.model.post

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class PollChoiceData(
    val choice_id: String,
    val poll_id: String,
    val anime_id: String?,
    val character_id: String?,
    val manga_id: String?,
    val choice_text: String,
    var choice_votes_count: String,
    var anime: PostAnime? = null,
    var character: PollCharacter? = null,
    var manga: PostManga? = null
) : Parcelable {
    /**
     * The read order must match writeToParcel field by field; the !! reads throw if a null was
     * written where a non-null string is expected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        anime = if (parcel.readInt() == 0) null else PostAnime.CREATOR.createFromParcel(parcel),
        character = if (parcel.readInt() == 0) null else parcelableCreator<PollCharacter>().createFromParcel(parcel),
        manga = if (parcel.readInt() == 0) null else parcelableCreator<PostManga>().createFromParcel(parcel),
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(choice_id)
        dest.writeString(poll_id)
        dest.writeString(anime_id)
        dest.writeString(character_id)
        dest.writeString(manga_id)
        dest.writeString(choice_text)
        dest.writeString(choice_votes_count)
        // A 0 flag alone stands for null, so the reader skips decoding and the next int is taken
        // as the character flag.
        if(anime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            anime?.writeToParcel(dest, flags)
        }
        if(character == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            character?.writeToParcel(dest, flags)
        }
        if(manga == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            manga?.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it, and PollItem calls its
     * createFromParcel directly for each choice.
     */
    companion object CREATOR : Parcelable.Creator<PollChoiceData> {
        override fun createFromParcel(parcel: Parcel): PollChoiceData {
            return PollChoiceData(parcel)
        }

        override fun newArray(size: Int): Array<PollChoiceData?> {
            return arrayOfNulls(size)
        }
    }
}
