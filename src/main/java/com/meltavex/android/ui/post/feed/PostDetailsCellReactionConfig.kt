/*
 * Builds the popup configuration for post reactions: seven reaction drawables in a fixed order,
 * their captions from a string array, a popup colored from the theme's surface attribute, and a
 * rounded label background.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.graphics.Color
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.dsl.reactionConfig
import com.github.pgreze.reactions.dsl.reactions
import com.meltavex.android.R
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr

class PostDetailsCellReactionConfig(private val context: Context) :
    Function0<ReactionsConfig> {
    override fun invoke(): ReactionsConfig {
        return reactionConfig(context) {
            // This order sets the popup positions 0 to 6 that PostDetailsCellPopupListener maps to
            // reaction names, so reordering changes which counter a pick raises.
            reactions {
                resId { R.drawable.ic_reaction_like }
                resId { R.drawable.ic_reaction_love }
                resId { R.drawable.ic_reaction_care }
                resId { R.drawable.ic_reaction_laughing }
                resId { R.drawable.ic_reaction_wow }
                resId { R.drawable.ic_reaction_crying }
                resId { R.drawable.ic_reaction_angry }
            }
            withReactionTexts(R.array.reactions)
            popupColor = context.getColorFromAttr(R.attr.colorSurface)
            // A value of 255 makes the popup fully opaque.
            popupAlpha = 255
            val textBackground = Theme.createRoundRectDrawable(90.dpToPx, Color.parseColor("#8A000000"), Color.WHITE)
            withTextBackground(textBackground)
            textSize = 15f
        }
    }
}
