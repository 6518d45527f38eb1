/*
 * Room database holding nine entity tables at schema version 11, with one DAO getter per table and
 * a hand-written migration for each step from version 1 up. build opens the "meltavex" database
 * file, runs queries on the IO dispatcher's executor and registers every migration. Room then
 * walks an older install forward one version at a time. Several steps rebuild a table by creating
 * a _new copy, copying rows across, dropping the old table and renaming the copy, because SQLite
 * cannot change a primary key in place.
 */
package com.meltavex.android.data.database

import android.content.Context
import androidx.annotation.NonNull
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.meltavex.android.model.BaseNotificationModel
import com.meltavex.android.model.HashtagTrendingItem
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.StickerHistoryEntity
import com.meltavex.android.model.database.ConversationEntity
import com.meltavex.android.model.database.HomeAnimeRecommendation
import com.meltavex.android.model.database.HomeMangaRecommendation
import com.meltavex.android.model.database.RecentSearch
import com.meltavex.android.model.post.GifItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

/**
 * Raising version requires a matching Migration in build, or Room cannot open an existing database
 * at the old version. autoMigrations is empty, so every step is written by hand below.
 */
@Database(
    entities = [
        ConversationEntity::class,
        HashtagTrendingItem::class,
        RecentSearch::class,
        StickerEntity::class,
        StickerHistoryEntity::class,
        HomeAnimeRecommendation::class,
        HomeMangaRecommendation::class,

        BaseNotificationModel::class,
        GifItemEntity::class,
    ],
    version = 11,
    autoMigrations = [],
)
/**
 * Lets Room store field types it cannot map to a column by converting them through Converters.
 */
@TypeConverters(
    Converters::class
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation of each abstract DAO getter, and callers reach every table
     * through these properties.
     */
    abstract val conversation: ConversationDao
    abstract val hashtagTrending: HashtagTrendingDao
    abstract val recentSearch: RecentSearchDao
    abstract val sticker: StickerDao
    abstract val stickerHistory: StickerHistoryDao
    abstract val animeRecommendation: AnimeRecommendationDao
    abstract val mangaRecommendation: MangaRecommendationDao

    abstract val notification: NotificationDao

    // pick gif dao
    abstract val pickGif: PickGifDao


    companion object {
        /**
         * Rebuilds conversationentity with an id primary key.
         */
        val MIGRATION_1_2 = object  : Migration(1, 2) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE conversationentity_new (id INTEGER not null, conversation_id INTEGER not null, created_at TEXT not null, data TEXT not null, PRIMARY KEY(id))")
                // id is not copied, and since it is an INTEGER PRIMARY KEY SQLite gives each
                // copied row a new row id. created_at gets the same fixed literal for every row.
                database.execSQL("INSERT INTO conversationentity_new\n"
                    + "(conversation_id, created_at, data)\n"
                    + "SELECT\n"
                    + "conversation_id,\n"
                    + "'2022-07-05 02:16:34',\n"
                    + "data\n"
                    + "FROM conversationentity")
                // Dropping must come before the rename, because the new table cannot take a name
                // that is still in use.
                database.execSQL("DROP TABLE conversationentity")
                database.execSQL("ALTER TABLE conversationentity_new RENAME TO conversationentity")
            }
        }

        /**
         * Moves the primary key from id to conversation_id and removes the id column.
         */
        val MIGRATION_2_3 = object  : Migration(2, 3) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                // If two old rows share a conversation_id, the copy fails on the primary key and
                // the migration stops.
                database.execSQL("CREATE TABLE conversationentity_new (conversation_id INTEGER not null, created_at TEXT not null, data TEXT not null, PRIMARY KEY(conversation_id))")
                database.execSQL("INSERT INTO conversationentity_new\n"
                    + "(conversation_id, created_at, data)\n"
                    + "SELECT\n"
                    + "conversation_id,\n"
                    + "created_at,\n"
                    + "data\n"
                    + "FROM conversationentity")
                database.execSQL("DROP TABLE conversationentity")
                database.execSQL("ALTER TABLE conversationentity_new RENAME TO conversationentity")
            }
        }

        /**
         * Adds the table for trending hashtags and copies no data.
         */
        val MIGRATION_3_4 = object  : Migration(3, 4) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE hashtagtrendingitem (hashtag_id INTEGER NOT NULL, hashtag_topic TEXT not null, hashtag_count INTEGER NOT NULL, PRIMARY KEY(hashtag_id))")
            }
        }

        /**
         * Rebuilds recentsearch to add not_yet_aired and just_info.
         */
        val MIGRATION_4_5 = object  : Migration(4, 5) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE recentsearch_new (id INTEGER NOT NULL, text TEXT not null, type INTEGER NOT NULL, not_yet_aired INTEGER NOT NULL, just_info INTEGER NOT NULL, PRIMARY KEY(id))")
                // Both new flags start at 0 for every existing search.
                database.execSQL("INSERT INTO recentsearch_new\n"
                    + "(id, text, type, not_yet_aired, just_info)\n"
                    + "SELECT\n"
                    + "id,\n"
                    + "text,\n"
                    + "type,\n"
                    + "0,\n"
                    + "0\n"
                    + "FROM recentsearch")
                database.execSQL("DROP TABLE recentsearch")
                database.execSQL("ALTER TABLE recentsearch_new RENAME TO recentsearch")
            }
        }

        /**
         * Removes the messagedata table, which none of the listed entities use.
         */
        val MIGRATION_5_6 = object  : Migration(5, 6) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE messagedata")
            }
        }

        /**
         * Creates the current sticker table and the sticker history table, both with the same
         * columns.
         */
        val MIGRATION_6_7 = object  : Migration(6, 7) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
               database.execSQL("CREATE TABLE stickerentity (id INTEGER NOT NULL, sticker_collection_id INTEGER not null, sticker_collection_name TEXT NOT NULL, sticker_id INTEGER not null, sticker_image_url TEXT NOT NULL, PRIMARY KEY(id))")
               database.execSQL("CREATE TABLE stickerhistoryentity (id INTEGER NOT NULL, sticker_collection_id INTEGER not null, sticker_collection_name TEXT NOT NULL, sticker_id INTEGER not null, sticker_image_url TEXT NOT NULL, PRIMARY KEY(id))")
            }
        }

        /**
         * Gives recentsearch a new _id primary key and moves the old id values into search_id.
         */
        val MIGRATION_7_8 = object  : Migration(7, 8) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE recentsearch_new (_id INTEGER not null, search_id INTEGER not null, text TEXT not null, type INTEGER not null, not_yet_aired INTEGER not null, just_info INTEGER not null, PRIMARY KEY(_id))")
                // _id is left out of the column list, so SQLite numbers the copied rows itself.
                database.execSQL("INSERT INTO recentsearch_new\n"
                    + "(search_id, text, type, not_yet_aired, just_info)\n"
                    + "SELECT\n"
                    + "id,\n"
                    + "text,\n"
                    + "type,\n"
                    + "not_yet_aired,\n"
                    + "just_info\n"
                    + "FROM recentsearch")
                database.execSQL("DROP TABLE recentsearch")
                database.execSQL("ALTER TABLE recentsearch_new RENAME TO recentsearch")
            }
        }

        /**
         * Creates the two recommendation tables. Their timestamp column is what
         * AnimeRecommendationDao orders by when it removes the oldest row.
         */
        val MIGRATION_8_9 = object  : Migration(8, 9) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE homeanimerecommendation (" +
                    "id INTEGER NOT NULL PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "anime_list TEXT NOT NULL, " +
                    "timestamp INTEGER NOT NULL" +
                    ")")
                database.execSQL("CREATE TABLE homemangarecommendation (" +
                    "id INTEGER NOT NULL PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "manga_list TEXT NOT NULL, " +
                    "timestamp INTEGER NOT NULL" +
                    ")")
            }
        }

        /**
         * Adds the table that stores picked GIFs, one gifItem text value per id.
         */
        val MIGRATION_9_10 = object  : Migration(9, 10) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE gifitementity (" +
                        "id INTEGER NOT NULL PRIMARY KEY, " +
                        "gifItem TEXT NOT NULL" +
                        ")")
            }
        }

        /**
         * Adds date to recentsearch without a rebuild, and existing rows get the default 0.
         */
        val Migration_10_11 = object : Migration(10, 11) {
            override fun migrate(@NonNull database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE recentsearch Add date INTEGER DEFAULT 0 NOT NULL")
            }
        }

        /**
         * The ten addMigrations calls cover every step from 1 to 11. A database at version 3, for
         * example, runs 3_4 through 10_11 in order.
         */
        fun build(context: Context): AppDatabase {
            return Room
                .databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "meltavex"
                )
                .setQueryExecutor(Dispatchers.IO.asExecutor())
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(Migration_10_11)
                .build()
        }
    }

}
