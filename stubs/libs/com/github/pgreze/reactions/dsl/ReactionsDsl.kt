// Stand-in for the android-reactions library's DSL (no registry serves it): builds a
// ReactionsConfig, the reactions given one icon resource at a time in order.
package com.github.pgreze.reactions.dsl

import android.content.Context
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.ReactionsConfigBuilder

fun reactionConfig(context: Context, block: ReactionsConfigBuilder.() -> Unit): ReactionsConfig =
    ReactionsConfigBuilder(context).apply(block).build()

fun ReactionsConfigBuilder.reactions(block: ReactionsConfiguration.() -> Unit) {
    ReactionsConfiguration(this).block()
}

class ReactionsConfiguration(private val builder: ReactionsConfigBuilder) {
    fun resId(block: () -> Int) {
        builder.addReaction(block())
    }
}
