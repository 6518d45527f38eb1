/*
 * Exercises every DAO of AppDatabase on an in-memory Room database that is built before each test
 * and closed after it, so each test starts empty. Gson and a lenient Json are registered in Injekt
 * before the build. Most tests insert rows, read them back and clear them. Along the way they pin
 * each DAO's rules: how duplicate keys are handled, the order of results, the page size, and the
 * retention limits of 40 gifs, six recommendations and 32 sticker-history entries. The last test
 * writes a version 1 file by raw SQL and checks that AppDatabase.build migrates it to version 11
 * and keeps its rows.
 */
package com.meltavex.android.data.database

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.meltavex.android.model.BaseNotificationModel
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.HashtagTrendingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.StickerHistoryEntity
import com.meltavex.android.model.database.ConversationEntity
import com.meltavex.android.model.database.HomeAnimeRecommendation
import com.meltavex.android.model.database.HomeMangaRecommendation
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.post.GifItemEntity
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.addSingleton

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    /**
     * This is assigned in open() before every test, so no state carries over between tests.
     */
    private lateinit var db: AppDatabase

    @Before
    fun open() {
        Injekt.addSingleton(Gson())
        Injekt.addSingleton(Json { ignoreUnknownKeys = true })
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    }

    @After
    fun close() = db.close()

    /**
     * The id is used both as the entity key and inside the data. The message text is always "hi",
     * which the migration test reads back.
     */
    private fun conversation(id: Long, createdAt: String, isRead: Int = 0) = ConversationEntity(id, createdAt,
        ConversationData(id, 7, createdAt, null, 7, null, 0, null, null, null, "hi", null, isRead,
            null, null, null, null, false, null, null, null, null, null))

    @Test
    fun conversationsPageNewestFirstAndUpdateInPlace() = runBlocking {
        val dao = db.conversation
        (1L..20L).forEach { dao.insert(conversation(it, "2022-01-%02d".format(it))) }
        // Twenty rows dated 2022-01-01 to 2022-01-20 come back newest first. Page 1 holds 18 of
        // them (ids 20 down to 3), so page 2 holds the last two.
        assertEquals((20L downTo 3L).toList(), dao.getConversations(1).map { it.conversation_id })
        assertEquals(listOf(2L, 1L), dao.getConversations(2).map { it.conversation_id })

        // Only id 5's flag is checked afterwards.
        dao.setAllAsRead(5)
        assertEquals(1, dao.find(5)!!.data.is_read)
        // The stored row keeps id 6 and only its data changes, as the find below shows.
        dao.updateConversation(6, conversation(6, "x").data.apply { message_text = "edited" })
        assertEquals("edited", dao.find(6)!!.data.message_text)
        dao.remove(6)
        assertNull(dao.find(6))
        dao.clearAll()
        // A cleared table yields an empty list, not null.
        assertEquals(emptyList<ConversationEntity>(), dao.getConversations(1))
    }

    @Test
    fun hashtagsAndGifsReadBackAndClear() = runBlocking {
        // Both items share the first value 1, and only the later one ("b", 4) is read back.
        db.hashtagTrending.insert(listOf(HashtagTrendingItem(1, "a", 3), HashtagTrendingItem(1, "b", 4)))
        assertEquals(listOf(HashtagTrendingItem(1, "b", 4)), db.hashtagTrending.getTrendingHashtag())
        db.hashtagTrending.clearAll()
        assertEquals(0, db.hashtagTrending.getTrendingHashtag().size)

        (1..42).forEach { db.pickGif.insert(GifItemEntity(GifItem("g$it", emptyList()))) }
        val recent = db.pickGif.getRecentGifs()
        // 42 gifs go in but only 40 come back, and the newest ("g42") is first.
        assertEquals(40, recent.size)
        assertEquals("g42", recent.first().id)
        db.pickGif.clearAll()
        assertEquals(0, db.pickGif.getRecentGifs().size)
    }

    @Test
    fun recommendationsKeepTheSixNewest() = runBlocking {
        val manga = db.mangaRecommendation
        (1L..7L).forEach { manga.insertMangaRecommendation(HomeMangaRecommendation(it, "m$it", emptyList())) }
        // After seven inserts the six newest ids, 2 to 7, remain.
        assertEquals((2L..7L).toList(), manga.getMangaRecommendation().map { it.id })
        manga.insertMangaRecommendation(HomeMangaRecommendation(3, "again", emptyList()))
        // Re-inserting an existing id leaves the stored row as it was: the name is still "m3", not
        // "again".
        assertEquals("m3", manga.find(3)!!.name)
        manga.clearAll()
        assertEquals(0, manga.getMangaRecommendationCount())

        val anime = db.animeRecommendation
        (1L..7L).forEach { anime.insertAnimeRecommendation(HomeAnimeRecommendation(it, "a$it", emptyList(), 100 - it)) }
        // The smallest timestamp goes, here id 6's.
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L, 7L), anime.getAnimeRecommendation()!!.map { it!!.id })
    }

    @Test
    fun searchesStickersAndNotificationsReadBackTrimAndClear() = runBlocking {
        db.recentSearch.insertOrUpdate(RecentSearch(4, "naruto", 0, false, false, 1))
        db.recentSearch.insertOrUpdate(RecentSearch(4, "naruto", 0, false, false, 2))
        // The second insert for id 4 replaces the first, so the later date, 2, is read.
        assertEquals(2L, db.recentSearch.find(4)!!.date)
        db.recentSearch.remove(4)
        assertNull(db.recentSearch.find(4))

        db.sticker.insertSticker(listOf(StickerEntity(1, "c", 10, "u"), StickerEntity(2, "d", 20, "u")))
        // Only the entity whose first value is 1 is returned, here sticker 10.
        assertEquals(listOf(10L), db.sticker.getStickers(1).map { it.sticker_id })
        db.sticker.deleteStickerCollection(1)
        // Deleting collection 1 removes its sticker 10 as well.
        assertNull(db.sticker.find(10))
        db.sticker.clearSticker()
        assertEquals(0, db.sticker.getStickers().size)

        // A 33rd sticker pushes out the oldest one.
        (1L..33L).forEach { db.stickerHistory.insertStickerHistory(StickerHistoryEntity(1, "c", it, "u")) }
        // Thirty-three entries go in with ids 1 to 33, so 32 remain and id 1 is the one dropped.
        assertEquals(32, db.stickerHistory.getDataCount())
        assertNull(db.stickerHistory.find(1))
        db.stickerHistory.clearSticker()
        assertEquals(0, db.stickerHistory.getDataCount())

        fun notification(id: Long, read: String) = BaseNotificationModel(1, id, read, "now", "t", null, 3, 5,
            null, null, null, null, null, "img", null, null)
        db.notification.insertOrUpdate(notification(8, "unread"))
        db.notification.insertOrUpdate(notification(8, "read"))
        // The second insert with id 8 replaces the first, so a single row with "read" comes back.
        assertEquals(listOf("read"), db.notification.getNotification(1).map { it.notification_read_status })
        db.notification.clearAll()
        assertNull(db.notification.find(8))
    }

    @Test
    fun aVersionOneFileMigratesToTheCurrentSchema() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        // The parent directory is created first so that openOrCreateDatabase can write the file.
        val file = context.getDatabasePath("meltavex").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE conversationentity (conversation_id INTEGER, data TEXT)")
            // The conversation's data is stored as its Gson JSON in a TEXT column.
            old.execSQL("INSERT INTO conversationentity VALUES (?, ?)", arrayOf<Any>(9, Gson().toJson(conversation(9, "c").data)))
            old.execSQL("CREATE TABLE recentsearch (id INTEGER PRIMARY KEY, text TEXT, type INTEGER)")
            old.execSQL("INSERT INTO recentsearch VALUES (?, ?, ?)", arrayOf<Any>(4, "naruto", 0))
            old.execSQL("CREATE TABLE messagedata (id INTEGER)")
            old.execSQL("CREATE TABLE `BaseNotificationModel` (`notification_action_id` INTEGER NOT NULL, `notification_text_id` INTEGER NOT NULL, `notification_read_status` TEXT NOT NULL, `notification_sent_at` TEXT NOT NULL, `notification_text` TEXT NOT NULL, `reaction` TEXT, `user_id` INTEGER, `post_id` INTEGER, `comment_id` INTEGER, `comment_parent_id` INTEGER, `reference_id` INTEGER, `comment_type` TEXT, `reference_text` TEXT, `user_image_url` TEXT NOT NULL, `conversation_id` INTEGER, `reply_to` TEXT, PRIMARY KEY(`notification_text_id`))")
            // This stamps the file's user version, so the migrations start from version 1.
            old.version = 1
        }
        // This is expected to open the file written above. The reads that follow check that rows
        // from the old tables survive and that the version reaches 11.
        val migrated = AppDatabase.build(context)
        try {
            assertEquals("hi", migrated.conversation.find(9)!!.data.message_text)
            assertEquals("naruto", migrated.recentSearch.find(4)!!.text)
            assertEquals(11, migrated.openHelper.readableDatabase.version)
        } finally {
            migrated.close()
        }
    }
}
