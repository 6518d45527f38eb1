/*
 * Holds one manga record for kotlinx.serialization, with optional details left nullable and two
 * status properties computed from the stored status string.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.Serializable

@Serializable
data class Manga(
    val manga_id: Long,
    val manga_name: String,
    val manga_type: String,
    val manga_status: String,
    val manga_cover_url: String,
    val manga_release_year: String? = null,
    val volumes: String? = null,
    val chapters: String? = null,
    val manga_age_rating: String? = null,
    val manga_rating: String = "--",
    ){

    /**
     * Each of five exact status strings maps to a fixed Arabic label, and any other value,
     * including different casing, gets the fallback label.
     */
    val _manga_status_tran: String
        get() = when(manga_status){
            "Discontinued" -> "ملغي"
            "Finished" -> "مكتمل"
            "Not yet published" -> "لم يتم نشره بعد"
            "Publishing" -> "مستمر"
            "On Hiatus" -> "متوقف"
            else -> "غير معرف"
        }
    /**
     * The exact, case-sensitive match also used above.
     */
    val isNotYetPublished: Boolean
        get() = manga_status == "Not yet published"

}
