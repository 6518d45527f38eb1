/*
 * Fills a ReactionsConfigBuilder. Reaction entries come from CommentCellConfig211 and label texts
 * from a resource array. The popup colour follows the theme, and a rounded background sits behind
 * the label text.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Color
import com.github.pgreze.reactions.ReactionsConfigBuilder
import com.github.pgreze.reactions.dsl.reactions
import com.meltavex.android.R
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr

internal class ReactionConfigSetup(private val context: Context) :
    Function1<ReactionsConfigBuilder, Unit> {
    override fun invoke(reactionConfig: ReactionsConfigBuilder) {
        // CommentCellConfig211 is given the reactions DSL receiver, so it fills in the list of
        // reactions.
        reactionConfig.reactions { CommentCellConfig211(this) }
        reactionConfig.withReactionTexts(R.array.reactions)
        // The popup takes the theme's colorSurface, so it matches light and dark themes.
        reactionConfig.popupColor = context.getColorFromAttr(R.attr.colorSurface)
        // 255 is the top of Android's 0–255 alpha range, so the popup is drawn fully opaque.
        reactionConfig.popupAlpha = 255
        reactionConfig.withTextBackground(
            Theme.createRoundRectDrawable(
                90.dpToPx,
                Color.parseColor("#8A000000"),
                Color.WHITE,
            ),
        )
        reactionConfig.textSize = 15F
    }
}
