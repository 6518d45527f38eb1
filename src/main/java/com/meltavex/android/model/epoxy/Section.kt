package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

/**
 * A home screen section. The JSON names the subclass in its "#class" key (see SupportedSection).
 */
@Serializable
sealed class Section
