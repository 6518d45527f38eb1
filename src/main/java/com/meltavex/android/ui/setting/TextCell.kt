package com.meltavex.android.ui.setting

import android.content.Context
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.meltavex.android.widget.TextSettingsCell

/**
 * A settings hub row: an icon and a title on the [rtl] side, ending with a divider line when asked.
 */
class TextCell(context: Context, rtl: Boolean) : FrameLayout(context) {

    private val row = TextSettingsCell(context, rtl, false).also { addView(it) }

    fun setColors(iconColor: Int, textColor: Int) {
        row.imageView.setColorFilter(iconColor)
        row.setTextColor(textColor)
    }

    fun setTextAndIcon(text: CharSequence?, @DrawableRes icon: Int, divider: Boolean) =
        row.setTextAndValueAndIcon(text, null, icon, divider)
}
