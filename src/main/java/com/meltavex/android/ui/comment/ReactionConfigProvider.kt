/*
 * Builds a new ReactionsConfig on every invoke by running ReactionConfigSetup against the
 * library's builder.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.dsl.reactionConfig

internal class ReactionConfigProvider(private val context: Context) :
    Function0<ReactionsConfig> {
    override fun invoke() = reactionConfig(context, ReactionConfigSetup(context))
}
