/*
 * Holds fixed lists of section and announcement type tags, plus a sample JSON payload for the
 * polymorphic Section models. The strings in viewTypes match the @SerialName tags of sections such
 * as ScheduleSection and SeasonSection. The strings in announcementSectionTypes are the dotted
 * tags that items inside an announcement section carry. Every sample object names its type under a
 * "#class" key, so decoding it needs a Json setup whose class discriminator is "#class" rather
 * than the default "type".
 */
package com.meltavex.android.model.epoxy

/**
 * A Kotlin object, so the two lists and the sample string are built once on first access and
 * shared by every caller.
 */
object SupportedSection {
    val viewTypes = listOf(
        "AnnouncementSection",

        "AnimeSection",
        "MangaSection",
        "AnimeLatestEpisodeSection",

        "UpcomingAnimeSection",

        "NewsSection",
        "SeasonSection",

        "CharacterSectionV2",

        "ScheduleSection"
    )

    /**
     * Four tags for items nested in an AnnouncementSection's data array. The sample below holds
     * four top-level sections, announcement, anime, latest-episode and upcoming, so six of the ten
     * viewTypes have no sample. Its announcement items use only "Announcement.Anime" and
     * "Announcement.Url". UpcomingAnimeSection omits moreLink, which decodes only if that class
     * gives it a default, as ScheduleSection and SeasonSection do with null. anime_id is a number
     * in the anime lists but the string "1" in the announcement item.
     */
    val announcementSectionTypes = listOf(
        "Announcement.Anime",
        "Announcement.Url",
        "Announcement.Post",
        "Announcement.News"
    )

    // Sample payload covering several section types
    val text = """[
                      {
                        "#class": "AnnouncementSection",
                        "data": [
                          {
                            "#class" : "Announcement.Anime",
                            "image": "imgeUrl",
                            "anime_id": "1",
                            "anime_name": "one",
                            "just_info": "No",
                            "anime_status": "Ongoning"
                          },
                          {
                            "#class" : "Announcement.Url",
                            "image": "imgeUrl",
                            "url": "http"
                          }
                        ]
                      },
                      {
                        "#class": "AnimeSection",
                        "title" : "list anime",
                        "moreLink" : "link",
                        "data" : [
                            {
                            "anime_id" : 123,
                            "anime_name" : "naruto",
                            "anime_status" : "Currently Airing",
                            "anime_release_year" : "2016",
                            "anime_rating" : "8.9",
                            "anime_cover_image_url" : "image",
                            "just_info" : "No"
                            },
                            {
                             "anime_id" : 143,
                             "anime_name" : "one piece",
                             "anime_status" : "Currently Airing",
                             "anime_release_year" : "2017",
                             "anime_rating" : "8.9",
                             "anime_cover_image_url" : "image",
                             "just_info" : "No"
                            }
                        ]
                      }, 
                      {
                        "#class": "AnimeLatestEpisodeSection",
                        "title" : "latest animes",
                        "moreLink" : "link",
                        "data" : [
                            {
                            "anime_id" : 123,
                            "anime_name" : "naruto",
                            "anime_status" : "Currently Airing",
                            "anime_rating" : "8.9",
                            "anime_cover_image_url" : "image",
                            "just_info" : "No",
                            "latest_episode_id": "124142",
                            "latest_episode_name" : "eps 4"
                            },
                            {
                             "anime_id" : 143,
                             "anime_name" : "one piece",
                             "anime_status" : "Currently Airing",
                             "anime_rating" : "8.9",
                             "anime_cover_image_url" : "image",
                             "just_info" : "No",
                             "latest_episode_id": "43252",
                             "latest_episode_name" : "eps 800"
                            }
                        ]
                      },
                      {
                        "#class": "UpcomingAnimeSection",
                        "title" : "Upcoming animes",
                        "data" : [
                          {
                            "anime_id" : 1223,
                            "anime_name" : "sadasd",
                            "anime_status" : "sadsad",
                            "anime_release_year" : "1231",
                            "anime_genres" : "geaaf",
                            "anime_cover_image_url" : "asfsf",
                            "anime_type" : "sfaf",
                            "anime_age_rating" : "asfsaf",
                            "just_info" : "safsf",
                            "trailer_url" : "asfasf"
                          },
                          {
                            "anime_id" : 1234,
                            "anime_name" : "sffewef",
                            "anime_status" : "efwfewef",
                            "anime_release_year" : "2134124",
                            "anime_genres" : "ewffe",
                            "anime_cover_image_url" : "asdasd",
                            "anime_type" : "asdsad",
                            "anime_age_rating" : "asdsad",
                            "just_info" : "asdasd",
                            "trailer_url" : "asdasd"
                          }
                        ]
                      }
                    ]""".trimIndent()
}
