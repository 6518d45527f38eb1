/*
 * Serializable Section subtype holding Announcement items, encoded under serial name
 * AnnouncementSection.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("AnnouncementSection")
data class AnnouncementSection(
    val data: List<Announcement>
): Section()
