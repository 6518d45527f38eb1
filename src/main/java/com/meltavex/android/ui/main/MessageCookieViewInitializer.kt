/*
 * Fills a message banner's custom view from one MessageData, loading the sender's avatar with
 * Glide and setting the name and message text directly.
 */
package com.meltavex.android.ui.main

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.MessageData
import org.aviran.cookiebar2.CookieBar

class MessageCookieViewInitializer(private val data: MessageData) :
    CookieBar.CustomViewInitializer {
    override fun initView(cookie: View) {
        val avatar: ShapeableImageView = cookie.findViewById(R.id.avatar)
        val name: AppCompatTextView = cookie.findViewById(R.id.name)
        val message: AppCompatTextView = cookie.findViewById(R.id.message)
        // Clearing first cancels any earlier load into this image view, so a slower old request
        // cannot replace the new avatar.
        GlideApp.with(cookie).clear(avatar)
        // The image is centre-cropped and then cut to a circle. RESOURCE caching keeps only the
        // transformed image on disk, and the default user drawable is shown if the load fails.
        GlideApp.with(cookie)
            .load(data.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .error(R.drawable.user)
            .into(avatar)
        name.text = data.user_full_name
        message.text = data.message_text
    }
}
