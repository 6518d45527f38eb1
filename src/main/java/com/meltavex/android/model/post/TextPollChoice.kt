/*
 * choice_text is a var, so it can be reassigned after construction.
 */
package com.meltavex.android.model.post

data class TextPollChoice(var choice_text: String)
