/*
 * Turns a clickable span whose target encodes a type, an id and extra text into navigation.
 * onClick splits the target, chooses a screen by the type and starts it through the widget's
 * context. Links to this app's site host go to matching in-app screens, and other links go to the
 * browser. updateDrawState gives every such span one fixed color with no underline.
 */
package com.meltavex.android.util

import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import androidx.core.net.toUri
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.CharacterDetailsActivity
import com.meltavex.android.ui.news.detail.NewsDetailsActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.post.hashtag.HashtagActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.system.openInBrowser
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Right-to-left override characters in the target become spaces before URLSpan stores it, so
 * onClick splits the cleaned string.
 */
class URLSpanUserMention(url: String) : URLSpan(url.replace('\u202E', ' ')) {
    override fun onClick(widget: View) {
        // Span format: <type>.<id>.<extra>

        val arrayUrl = this.url.split(".",limit = 3)
        val type = arrayUrl[0]
        val id = arrayUrl[1]
        val other = arrayUrl[2]
        val context = widget.context

        // The id must parse as a Long for characters, users, animes and manga; a type not listed
        // here makes a click do nothing.
        when (type) {
            "characters" -> context.startActivity(CharacterDetailsActivity.newIntent(context,id.toLong(),other))
            "url" -> {
                val uri = try {
                    other.toUri()
                }catch (e:Exception){
                    null
                }

                // If the extra could not be parsed as a Uri, it is handed to the browser as raw
                // text.
                if (uri==null){
                    widget.context.openInBrowser(other)
                    return
                }

                val path = uri.path


                // Only this host with a path longer than a bare slash is routed in-app; matching
                // is by prefix, so /characters/3 also takes the /character branch.
                if (uri.host == "appsite.example" && path!=null&& path.length>1) {
                    when {
                        path.startsWith("/anime") -> {
                            // Path segment 1 is the entry id, so /anime/5/title gives 5; a missing
                            // or non-numeric segment ends the click with nothing opened.
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            val entryId = pathSegment?.toLongOrNull() ?: return
                            context.startActivity(SeriesActivity.animeIntent(context,entryId,""))
                            return
                        }
                        path.startsWith("/post") -> {
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            val entryId = pathSegment?.toLongOrNull() ?: return
                            context.startActivity(PostDetailsActivity.intentFullLoad(context,entryId,null))
                            return
                        }
                        path.startsWith("/news") -> {
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            val entryId = pathSegment?.toLongOrNull() ?: return
                            context.startActivity(NewsDetailsActivity.newIntent(context,entryId))
                            return
                        }
                        path.startsWith("/character") -> {
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            val entryId = pathSegment?.toLongOrNull() ?: return
                            context.startActivity(CharacterDetailsActivity.newIntent(context,entryId,""))
                            return
                        }
                        path.startsWith("/profile") -> {
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            if (pathSegment.isNullOrEmpty()) return
                            // Here segment 1 is a username and is compared with the span's id
                            // text; a match opens the own profile screen instead of the people
                            // profile.
                            if (id == pathSegment){
                                context.startActivity(ProfileActivity.newIntent(context))
                                return
                            }
                            context.startActivity(PeopleProfileActivity.newIntentByUsername(context,pathSegment))
                            return
                        }
                        path.startsWith("/manga") -> {
                            val pathSegment = uri.pathSegments.getOrNull(1)
                            val entryId = pathSegment?.toLongOrNull() ?: return
                            context.startActivity(SeriesActivity.mangaIntent(context,entryId,""))
                            return
                        }
                        else -> widget.context.openInBrowser(other)
                    }
                }else{
                    widget.context.openInBrowser(other)
                }
            }
            "hashtags" -> context.startActivity(HashtagActivity.newIntent(context,other,id))
            "users" -> {
                // The stored profile's user_id is compared with the numeric id to choose between
                // the own profile and another user's profile.
                val profile = Injekt.get<PreferenceHelper>().profileUser().get()
                if (profile.user_id == id.toLong()){
                    context.startActivity(ProfileActivity.newIntent(context))
                }else {
                    context.startActivity(PeopleProfileActivity.newIntent(context, id.toLong()))
                }
            }
            "animes" -> context.startActivity(SeriesActivity.animeIntent(context,id.toLong(),other))
            "manga" -> context.startActivity(SeriesActivity.mangaIntent(context,id.toLong(),other))
        }

    }

    override fun updateDrawState(p: TextPaint) {
        super.updateDrawState(p)
        // These are set after the super call, so the fixed color and the missing underline replace
        // what URLSpan applied.
        p.color = Color.parseColor("#1DA1F2")
        p.isUnderlineText = false
    }
}
