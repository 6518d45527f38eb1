/*
 * Defines the local SQLite schema for nine tables and hands out one data-access object per table
 * family on top of it. When the database is first opened, createOpenHelper wires a RoomOpenHelper
 * delegate into the platform open helper; that delegate creates or drops the tables, validates the
 * on-disk schema against expected column lists, and starts invalidation tracking on open.
 * createInvalidationTracker names the same nine tables so that observers can be told when they
 * change, and clearAllTables empties all of them inside one transaction. Each DAO getter builds
 * its implementation lazily on first call and caches it in a volatile field that is shared across
 * threads.
 */
package com.meltavex.android.data.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database for AppDatabase. Every table name appears in four places: createAllTables,
 * dropAllTables, onValidateSchema and clearAllTables, plus the invalidation tracker list. Adding
 * or renaming a table means updating all of them together, and the identity hashes as well.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is set at most once, under the lock on this instance. It is
  // volatile so that the unlocked null check in the getter sees a fully constructed object written
  // by another thread.
  private volatile RecentSearchDao _recentSearchDao;

  private volatile NotificationDao _notificationDao;

  private volatile ConversationDao _conversationDao;

  private volatile HashtagTrendingDao _hashtagTrendingDao;

  private volatile StickerDao _stickerDao;

  private volatile StickerHistoryDao _stickerHistoryDao;

  private volatile AnimeRecommendationDao _animeRecommendationDao;

  private volatile MangaRecommendationDao _mangaRecommendationDao;

  private volatile PickGifDao _pickGifDao;

  // Room calls this once while building the database. The returned helper opens the file lazily,
  // so none of the delegate callbacks below run until the first readable or writable database is
  // requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 11 given to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file and picks between creating, migrating and validating. For
    // example, a file at version 10 leads to a migration path, or to dropAllTables plus
    // createAllTables if destructive fallback is configured.
    final SupportSQLiteOpenHelper.Callback _openCallback =
        new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
          @Override
          public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            // `_id` is AUTOINCREMENT, so inserting a row with `_id` 0 or null gets the next id and
            // ids are never reused after deletes. `search_id` is a plain NOT NULL column and may
            // repeat across rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `RecentSearch` (`search_id` INTEGER NOT NULL, `text` TEXT NOT NULL, `type` INTEGER NOT NULL, `not_yet_aired` INTEGER NOT NULL, `just_info` INTEGER NOT NULL, `date` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // The key is `notification_text_id` without autoincrement, so callers must supply it.
            // A second row with the same value breaks the primary key unless the insert resolves
            // the conflict. The nine columns without NOT NULL accept null and must stay nullable
            // in the validation map below.
            db.execSQL("CREATE TABLE IF NOT EXISTS `BaseNotificationModel` (`notification_action_id` INTEGER NOT NULL, `notification_text_id` INTEGER NOT NULL, `notification_read_status` TEXT NOT NULL, `notification_sent_at` TEXT NOT NULL, `notification_text` TEXT NOT NULL, `reaction` TEXT, `user_id` INTEGER, `post_id` INTEGER, `comment_id` INTEGER, `comment_parent_id` INTEGER, `reference_id` INTEGER, `comment_type` TEXT, `reference_text` TEXT, `user_image_url` TEXT NOT NULL, `conversation_id` INTEGER, `reply_to` TEXT, PRIMARY KEY(`notification_text_id`))");
            // `data` is a single TEXT column, so whatever the entity holds there is stored as one
            // string per conversation.
            db.execSQL("CREATE TABLE IF NOT EXISTS `ConversationEntity` (`conversation_id` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`conversation_id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `HashtagTrendingItem` (`hashtag_id` INTEGER NOT NULL, `hashtag_topic` TEXT NOT NULL, `hashtag_count` INTEGER NOT NULL, PRIMARY KEY(`hashtag_id`))");
            // StickerEntity and StickerHistoryEntity have identical column layouts but are
            // separate tables, so rows in one are never seen through the other's DAO.
            db.execSQL("CREATE TABLE IF NOT EXISTS `StickerEntity` (`sticker_collection_id` INTEGER NOT NULL, `sticker_collection_name` TEXT NOT NULL, `sticker_id` INTEGER NOT NULL, `sticker_image_url` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `StickerHistoryEntity` (`sticker_collection_id` INTEGER NOT NULL, `sticker_collection_name` TEXT NOT NULL, `sticker_id` INTEGER NOT NULL, `sticker_image_url` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // The anime and manga recommendation tables differ only in the list column name. Both
            // key on a caller-supplied `id`, not an autoincrement one.
            db.execSQL("CREATE TABLE IF NOT EXISTS `HomeAnimeRecommendation` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `anime_list` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `HomeMangaRecommendation` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `manga_list` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            // Holds a single TEXT payload per row with an autoincrement `id`, so identical
            // payloads can be stored more than once.
            db.execSQL("CREATE TABLE IF NOT EXISTS `GifItemEntity` (`gifItem` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // room_master_table keeps the schema identity hash in a single row. Its fixed id means
            // INSERT OR REPLACE overwrites the one row instead of adding more.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This hash must equal the first hash passed to RoomOpenHelper at the end of this
            // method. On a later open, a stored hash that matches neither that one nor the second
            // hash makes the helper reject the file as having an unexpected schema.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9fa9246b0405afc6e7f80fb7448726e4')");
          }

          // Runs during destructive migration, when Room discards the old file's contents.
          // createAllTables is called afterwards to rebuild the schema. The tables are dropped
          // before the callbacks are notified, so callbacks see an empty database.
          @Override
          public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `RecentSearch`");
            db.execSQL("DROP TABLE IF EXISTS `BaseNotificationModel`");
            db.execSQL("DROP TABLE IF EXISTS `ConversationEntity`");
            db.execSQL("DROP TABLE IF EXISTS `HashtagTrendingItem`");
            db.execSQL("DROP TABLE IF EXISTS `StickerEntity`");
            db.execSQL("DROP TABLE IF EXISTS `StickerHistoryEntity`");
            db.execSQL("DROP TABLE IF EXISTS `HomeAnimeRecommendation`");
            db.execSQL("DROP TABLE IF EXISTS `HomeMangaRecommendation`");
            db.execSQL("DROP TABLE IF EXISTS `GifItemEntity`");
            // mCallbacks is null when no callback was added to the database builder, hence the
            // null guard before looping.
            if (mCallbacks != null) {
              // The size is read once before the loop. A callback that adds to the list while
              // iterating would not be visited in this pass.
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(db);
              }
            }
          }

          // Only runs when the file had no schema and createAllTables has just built it. It
          // forwards to user callbacks, which can seed initial rows.
          @Override
          protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(db);
              }
            }
          }

          // Runs on every open, after creation or migration and validation have completed.
          @Override
          public void onOpen(@NonNull final SupportSQLiteDatabase db) {
            // mDatabase must be set before the tracker is initialised, because the tracker reads
            // and writes through this connection. Registered callbacks run last, so they can
            // already rely on invalidation tracking.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(db);
              }
            }
          }

          // Runs before any migration step so that trigger definitions do not interfere with table
          // changes made by migrations.
          @Override
          public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
          }

          @Override
          public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
          }

          @Override
          @NonNull
          protected RoomOpenHelper.ValidationResult onValidateSchema(
              @NonNull final SupportSQLiteDatabase db) {
            // Each Column takes name, affinity type, notNull, primary-key position and default
            // value. Position 0 means not part of the key, and 1 means the first key column. The
            // map capacity 7 matches the seven columns put below.
            final HashMap<String, TableInfo.Column> _columnsRecentSearch = new HashMap<String, TableInfo.Column>(7);
            _columnsRecentSearch.put("search_id", new TableInfo.Column("search_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentSearch.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentSearch.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentSearch.put("not_yet_aired", new TableInfo.Column("not_yet_aired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentSearch.put("just_info", new TableInfo.Column("just_info", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsRecentSearch.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // `_id` is the only column with position 1, matching `PRIMARY KEY AUTOINCREMENT` in
            // the CREATE statement.
            _columnsRecentSearch.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            // No foreign keys or indices are expected. A file with an extra index on this table
            // would therefore fail equality and validation.
            final HashSet<TableInfo.ForeignKey> _foreignKeysRecentSearch = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesRecentSearch = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoRecentSearch = new TableInfo("RecentSearch", _columnsRecentSearch, _foreignKeysRecentSearch, _indicesRecentSearch);
            // TableInfo.read inspects the live table. For a missing table it returns an info with
            // no columns, which also fails the equals check below.
            final TableInfo _existingRecentSearch = TableInfo.read(db, "RecentSearch");
            // Equality covers table name, columns, foreign keys and indices. A column that changed
            // from NOT NULL to nullable, for instance, is enough to fail.
            if (!_infoRecentSearch.equals(_existingRecentSearch)) {
              // The message names the table, then the expected and found definitions on separate
              // lines, so a mismatch can be diffed by reading both halves.
              return new RoomOpenHelper.ValidationResult(false, "RecentSearch(com.meltavex.android.model.database.RecentSearch).\n"
                      + " Expected:\n" + _infoRecentSearch + "\n"
                      + " Found:\n" + _existingRecentSearch);
            }
            // Sixteen columns, matching the CREATE statement. Seven are notNull and nine are
            // nullable.
            final HashMap<String, TableInfo.Column> _columnsBaseNotificationModel = new HashMap<String, TableInfo.Column>(16);
            _columnsBaseNotificationModel.put("notification_action_id", new TableInfo.Column("notification_action_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // `notification_text_id` carries key position 1, matching PRIMARY
            // KEY(`notification_text_id`) in createAllTables.
            _columnsBaseNotificationModel.put("notification_text_id", new TableInfo.Column("notification_text_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("notification_read_status", new TableInfo.Column("notification_read_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("notification_sent_at", new TableInfo.Column("notification_sent_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("notification_text", new TableInfo.Column("notification_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The notNull flag is false here and for the other optional columns, because the
            // CREATE statement gives them no NOT NULL. Flipping either side alone makes validation
            // fail on every open.
            _columnsBaseNotificationModel.put("reaction", new TableInfo.Column("reaction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("post_id", new TableInfo.Column("post_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("comment_id", new TableInfo.Column("comment_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("comment_parent_id", new TableInfo.Column("comment_parent_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("reference_id", new TableInfo.Column("reference_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("comment_type", new TableInfo.Column("comment_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("reference_text", new TableInfo.Column("reference_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("user_image_url", new TableInfo.Column("user_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsBaseNotificationModel.put("reply_to", new TableInfo.Column("reply_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysBaseNotificationModel = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesBaseNotificationModel = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoBaseNotificationModel = new TableInfo("BaseNotificationModel", _columnsBaseNotificationModel, _foreignKeysBaseNotificationModel, _indicesBaseNotificationModel);
            final TableInfo _existingBaseNotificationModel = TableInfo.read(db, "BaseNotificationModel");
            if (!_infoBaseNotificationModel.equals(_existingBaseNotificationModel)) {
              return new RoomOpenHelper.ValidationResult(false, "BaseNotificationModel(com.meltavex.android.model.BaseNotificationModel).\n"
                      + " Expected:\n" + _infoBaseNotificationModel + "\n"
                      + " Found:\n" + _existingBaseNotificationModel);
            }
            // Three columns, with `conversation_id` as the sole key column.
            final HashMap<String, TableInfo.Column> _columnsConversationEntity = new HashMap<String, TableInfo.Column>(3);
            _columnsConversationEntity.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsConversationEntity.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsConversationEntity.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysConversationEntity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesConversationEntity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoConversationEntity = new TableInfo("ConversationEntity", _columnsConversationEntity, _foreignKeysConversationEntity, _indicesConversationEntity);
            final TableInfo _existingConversationEntity = TableInfo.read(db, "ConversationEntity");
            if (!_infoConversationEntity.equals(_existingConversationEntity)) {
              return new RoomOpenHelper.ValidationResult(false, "ConversationEntity(com.meltavex.android.model.database.ConversationEntity).\n"
                      + " Expected:\n" + _infoConversationEntity + "\n"
                      + " Found:\n" + _existingConversationEntity);
            }
            // `hashtag_id` is the key, and topic and count are both required.
            final HashMap<String, TableInfo.Column> _columnsHashtagTrendingItem = new HashMap<String, TableInfo.Column>(3);
            _columnsHashtagTrendingItem.put("hashtag_id", new TableInfo.Column("hashtag_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHashtagTrendingItem.put("hashtag_topic", new TableInfo.Column("hashtag_topic", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHashtagTrendingItem.put("hashtag_count", new TableInfo.Column("hashtag_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysHashtagTrendingItem = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesHashtagTrendingItem = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoHashtagTrendingItem = new TableInfo("HashtagTrendingItem", _columnsHashtagTrendingItem, _foreignKeysHashtagTrendingItem, _indicesHashtagTrendingItem);
            final TableInfo _existingHashtagTrendingItem = TableInfo.read(db, "HashtagTrendingItem");
            if (!_infoHashtagTrendingItem.equals(_existingHashtagTrendingItem)) {
              return new RoomOpenHelper.ValidationResult(false, "HashtagTrendingItem(com.meltavex.android.model.HashtagTrendingItem).\n"
                      + " Expected:\n" + _infoHashtagTrendingItem + "\n"
                      + " Found:\n" + _existingHashtagTrendingItem);
            }
            // Same five-column layout as StickerHistoryEntity below. The two checks are separate,
            // so a change to one table does not need the other.
            final HashMap<String, TableInfo.Column> _columnsStickerEntity = new HashMap<String, TableInfo.Column>(5);
            _columnsStickerEntity.put("sticker_collection_id", new TableInfo.Column("sticker_collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerEntity.put("sticker_collection_name", new TableInfo.Column("sticker_collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerEntity.put("sticker_id", new TableInfo.Column("sticker_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerEntity.put("sticker_image_url", new TableInfo.Column("sticker_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysStickerEntity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesStickerEntity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoStickerEntity = new TableInfo("StickerEntity", _columnsStickerEntity, _foreignKeysStickerEntity, _indicesStickerEntity);
            final TableInfo _existingStickerEntity = TableInfo.read(db, "StickerEntity");
            if (!_infoStickerEntity.equals(_existingStickerEntity)) {
              return new RoomOpenHelper.ValidationResult(false, "StickerEntity(com.meltavex.android.model.StickerEntity).\n"
                      + " Expected:\n" + _infoStickerEntity + "\n"
                      + " Found:\n" + _existingStickerEntity);
            }
            // Validated independently of StickerEntity, even though the expected columns are the
            // same.
            final HashMap<String, TableInfo.Column> _columnsStickerHistoryEntity = new HashMap<String, TableInfo.Column>(5);
            _columnsStickerHistoryEntity.put("sticker_collection_id", new TableInfo.Column("sticker_collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerHistoryEntity.put("sticker_collection_name", new TableInfo.Column("sticker_collection_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerHistoryEntity.put("sticker_id", new TableInfo.Column("sticker_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerHistoryEntity.put("sticker_image_url", new TableInfo.Column("sticker_image_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsStickerHistoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysStickerHistoryEntity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesStickerHistoryEntity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoStickerHistoryEntity = new TableInfo("StickerHistoryEntity", _columnsStickerHistoryEntity, _foreignKeysStickerHistoryEntity, _indicesStickerHistoryEntity);
            final TableInfo _existingStickerHistoryEntity = TableInfo.read(db, "StickerHistoryEntity");
            if (!_infoStickerHistoryEntity.equals(_existingStickerHistoryEntity)) {
              return new RoomOpenHelper.ValidationResult(false, "StickerHistoryEntity(com.meltavex.android.model.StickerHistoryEntity).\n"
                      + " Expected:\n" + _infoStickerHistoryEntity + "\n"
                      + " Found:\n" + _existingStickerHistoryEntity);
            }
            // The key is `id` at position 1. `anime_list` and `timestamp` are required.
            final HashMap<String, TableInfo.Column> _columnsHomeAnimeRecommendation = new HashMap<String, TableInfo.Column>(4);
            _columnsHomeAnimeRecommendation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeAnimeRecommendation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeAnimeRecommendation.put("anime_list", new TableInfo.Column("anime_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeAnimeRecommendation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysHomeAnimeRecommendation = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesHomeAnimeRecommendation = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoHomeAnimeRecommendation = new TableInfo("HomeAnimeRecommendation", _columnsHomeAnimeRecommendation, _foreignKeysHomeAnimeRecommendation, _indicesHomeAnimeRecommendation);
            final TableInfo _existingHomeAnimeRecommendation = TableInfo.read(db, "HomeAnimeRecommendation");
            if (!_infoHomeAnimeRecommendation.equals(_existingHomeAnimeRecommendation)) {
              return new RoomOpenHelper.ValidationResult(false, "HomeAnimeRecommendation(com.meltavex.android.model.database.HomeAnimeRecommendation).\n"
                      + " Expected:\n" + _infoHomeAnimeRecommendation + "\n"
                      + " Found:\n" + _existingHomeAnimeRecommendation);
            }
            // Mirrors the anime check, with `manga_list` as the list column.
            final HashMap<String, TableInfo.Column> _columnsHomeMangaRecommendation = new HashMap<String, TableInfo.Column>(4);
            _columnsHomeMangaRecommendation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeMangaRecommendation.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeMangaRecommendation.put("manga_list", new TableInfo.Column("manga_list", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHomeMangaRecommendation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysHomeMangaRecommendation = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesHomeMangaRecommendation = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoHomeMangaRecommendation = new TableInfo("HomeMangaRecommendation", _columnsHomeMangaRecommendation, _foreignKeysHomeMangaRecommendation, _indicesHomeMangaRecommendation);
            final TableInfo _existingHomeMangaRecommendation = TableInfo.read(db, "HomeMangaRecommendation");
            if (!_infoHomeMangaRecommendation.equals(_existingHomeMangaRecommendation)) {
              return new RoomOpenHelper.ValidationResult(false, "HomeMangaRecommendation(com.meltavex.android.model.database.HomeMangaRecommendation).\n"
                      + " Expected:\n" + _infoHomeMangaRecommendation + "\n"
                      + " Found:\n" + _existingHomeMangaRecommendation);
            }
            // Two columns. The autoincrement `id` is the key, and `gifItem` is required text.
            final HashMap<String, TableInfo.Column> _columnsGifItemEntity = new HashMap<String, TableInfo.Column>(2);
            _columnsGifItemEntity.put("gifItem", new TableInfo.Column("gifItem", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsGifItemEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final HashSet<TableInfo.ForeignKey> _foreignKeysGifItemEntity = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesGifItemEntity = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoGifItemEntity = new TableInfo("GifItemEntity", _columnsGifItemEntity, _foreignKeysGifItemEntity, _indicesGifItemEntity);
            final TableInfo _existingGifItemEntity = TableInfo.read(db, "GifItemEntity");
            if (!_infoGifItemEntity.equals(_existingGifItemEntity)) {
              return new RoomOpenHelper.ValidationResult(false, "GifItemEntity(com.meltavex.android.model.post.GifItemEntity).\n"
                      + " Expected:\n" + _infoGifItemEntity + "\n"
                      + " Found:\n" + _existingGifItemEntity);
            }
            // Reached only when all nine tables matched, so the open proceeds to onOpen.
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "9fa9246b0405afc6e7f80fb7448726e4", "c3dcb437c2899ac47c92b1c41b953b58");
    // The database file name and context come from the builder configuration, and the callback
    // built above drives create, migrate and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The configured factory decides which SQLite open-helper implementation backs the database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that Room uses to notify observers of writes. The table list must name
  // every table observers may watch. A table left out here cannot trigger invalidation.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a shadow table and no view is declared, so each
    // name maps only to itself.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RecentSearch","BaseNotificationModel","ConversationEntity","HashtagTrendingItem","StickerEntity","StickerHistoryEntity","HomeAnimeRecommendation","HomeMangaRecommendation","GifItemEntity");
  }

  // Deletes every row from all nine tables while keeping the schema. Rows disappear together or
  // not at all because of the surrounding transaction.
  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless the builder allowed main-thread queries, since
    // the deletes and VACUUM can block for a long time.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      // RoomDatabase.beginTransaction also syncs the invalidation tracker, so observers of these
      // tables are notified once the transaction ends.
      beginTransaction();
      _db.execSQL("DELETE FROM `RecentSearch`");
      _db.execSQL("DELETE FROM `BaseNotificationModel`");
      _db.execSQL("DELETE FROM `ConversationEntity`");
      _db.execSQL("DELETE FROM `HashtagTrendingItem`");
      _db.execSQL("DELETE FROM `StickerEntity`");
      _db.execSQL("DELETE FROM `StickerHistoryEntity`");
      _db.execSQL("DELETE FROM `HomeAnimeRecommendation`");
      _db.execSQL("DELETE FROM `HomeMangaRecommendation`");
      _db.execSQL("DELETE FROM `GifItemEntity`");
      // Marks the transaction for commit. If any DELETE throws first, this is skipped and
      // endTransaction rolls back all of them.
      setTransactionSuccessful();
    } finally {
      endTransaction();
      // Runs in finally, so it happens even after a failed delete. A full checkpoint writes WAL
      // content back into the main file before VACUUM compacts it. The cursor is closed at once,
      // since only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside an open transaction. When this call is nested in an outer transaction
      // that is still open after endTransaction, the vacuum is skipped and only the deletes
      // remain.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room, per DAO class, which type converter classes that DAO needs provided. Each list is
  // empty, so none of the nine DAOs requires a converter supplied through the builder.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecentSearchDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(NotificationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ConversationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(HashtagTrendingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(StickerDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(StickerHistoryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(AnimeRecommendationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MangaRecommendationDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PickGifDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  // Empty set: no auto-migration spec classes need to be supplied by the builder.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty fixed-size list, so any version change must be handled by migrations given to
  // the builder, or by destructive fallback.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  // Double-checked creation: the first read skips locking once the field is set. If two threads
  // both see null, the second to enter the lock finds the field set by the first and returns the
  // same instance, so only one DAO is ever built.
  @Override
  public RecentSearchDao getRecentSearch() {
    if (_recentSearchDao != null) {
      return _recentSearchDao;
    } else {
      synchronized(this) {
        if(_recentSearchDao == null) {
          // The DAO receives this database, so its queries run through the same open helper and
          // transactions as the rest of this class.
          _recentSearchDao = new RecentSearchDao_Impl(this);
        }
        return _recentSearchDao;
      }
    }
  }

  // Same lazy, lock-guarded creation for the notification DAO, which is shared by every caller
  // once built.
  @Override
  public NotificationDao getNotification() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  // Lazily builds and caches the conversation DAO, using the same locking pattern as above.
  @Override
  public ConversationDao getConversation() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  // Lazily builds and caches the trending-hashtag DAO, and returns the cached instance on later
  // calls without taking the lock.
  @Override
  public HashtagTrendingDao getHashtagTrending() {
    if (_hashtagTrendingDao != null) {
      return _hashtagTrendingDao;
    } else {
      synchronized(this) {
        if(_hashtagTrendingDao == null) {
          _hashtagTrendingDao = new HashtagTrendingDao_Impl(this);
        }
        return _hashtagTrendingDao;
      }
    }
  }

  // Returns the one shared StickerDao instance, creating it under the lock on first use.
  @Override
  public StickerDao getSticker() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao_Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  // Separate cached DAO for the sticker history table. It is independent of getSticker even though
  // the two tables share one layout.
  @Override
  public StickerHistoryDao getStickerHistory() {
    if (_stickerHistoryDao != null) {
      return _stickerHistoryDao;
    } else {
      synchronized(this) {
        if(_stickerHistoryDao == null) {
          _stickerHistoryDao = new StickerHistoryDao_Impl(this);
        }
        return _stickerHistoryDao;
      }
    }
  }

  // Lazily creates the anime recommendation DAO. The lock is on this database instance, the same
  // lock used by every other getter here.
  @Override
  public AnimeRecommendationDao getAnimeRecommendation() {
    if (_animeRecommendationDao != null) {
      return _animeRecommendationDao;
    } else {
      synchronized(this) {
        if(_animeRecommendationDao == null) {
          _animeRecommendationDao = new AnimeRecommendationDao_Impl(this);
        }
        return _animeRecommendationDao;
      }
    }
  }

  // Lazily creates the manga recommendation DAO with the same double-checked pattern.
  @Override
  public MangaRecommendationDao getMangaRecommendation() {
    if (_mangaRecommendationDao != null) {
      return _mangaRecommendationDao;
    } else {
      synchronized(this) {
        if(_mangaRecommendationDao == null) {
          _mangaRecommendationDao = new MangaRecommendationDao_Impl(this);
        }
        return _mangaRecommendationDao;
      }
    }
  }

  // Lazily creates the DAO over GifItemEntity, caching it in the volatile field for later calls.
  @Override
  public PickGifDao getPickGif() {
    if (_pickGifDao != null) {
      return _pickGifDao;
    } else {
      synchronized(this) {
        if(_pickGifDao == null) {
          _pickGifDao = new PickGifDao_Impl(this);
        }
        return _pickGifDao;
      }
    }
  }
}
