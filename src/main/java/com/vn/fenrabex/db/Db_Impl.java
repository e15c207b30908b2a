/*
 * Sets up the SQLite database behind the DAOs, with two tables, films and categories.
 * createOpenHelper builds a RoomOpenHelper delegate at schema version 13 that creates, drops and
 * validates both tables, then hands it to the configured helper factory. On open, the delegate
 * stores the database handle, starts invalidation tracking and forwards the event to any
 * registered callbacks. createInvalidationTracker watches the same two tables. filmDao and
 * categoryDao each build one DAO on first use and share it across threads through double-checked
 * locking on volatile fields.
 */
package com.vn.fenrabex.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class Db_Impl extends Db {
    /**
     * Set on first use by filmDao(). It is volatile so a DAO published inside the lock is fully
     * visible to threads that read it without the lock.
     */
    private volatile FilmDao _filmDao;

    private volatile CategoryDao _categoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 13 is the schema version that RoomOpenHelper compares with the version stored in the
        // file when it decides whether to create or migrate.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drop order does not matter, because neither table declares foreign keys (both
                // foreign-key sets in validateMigration are empty).
                _db.execSQL("DROP TABLE IF EXISTS `films`");
                _db.execSQL("DROP TABLE IF EXISTS `categories`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The primary key is composite over (id, filmType), and both columns are NOT NULL.
                // One id can therefore appear once per filmType: id "5" stored under two filmType
                // values gives two rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `films` (`id` TEXT NOT NULL, `category` TEXT, `actors` TEXT, `director` TEXT, `rate` TEXT, `rateStar` REAL NOT NULL, `nation` TEXT, `viewCount` TEXT, `episodes` INTEGER NOT NULL, `serverCount` INTEGER NOT NULL, `thumb` TEXT, `yearPublish` TEXT, `profileName` TEXT, `duration` TEXT, `urlShare` TEXT, `isVertical` INTEGER NOT NULL, `verticalImage` TEXT, `isHorizon` INTEGER NOT NULL, `horizonImage` TEXT, `favourite` INTEGER NOT NULL, `isVip` INTEGER NOT NULL, `title` TEXT, `titleOriginal` TEXT, `thumbUrl` TEXT, `description` TEXT, `content` TEXT, `lastUpdate` INTEGER NOT NULL, `filmType` TEXT NOT NULL, PRIMARY KEY(`id`, `filmType`))");
                // Rows are keyed by real_id, not id. The id column may be null and may repeat.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT, `real_id` TEXT NOT NULL, `label` TEXT, `lastUpdate` INTEGER NOT NULL, PRIMARY KEY(`real_id`))");
                // A single row with a fixed id holds the hash that RoomOpenHelper reads back on
                // later opens, to check the file against the hash passed to its constructor below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one row with this id, even if table creation
                // runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c9decea04e4f5048fa2e7954ae2346c3\")");
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before the tracker and callbacks run, so anything they
                // trigger sees an open database.
                Db_Impl.this.mDatabase = _db;
                // Invalidation tracking is initialised on this connection before user callbacks
                // get the database.
                Db_Impl.this.internalInitInvalidationTracker(_db);
                // mCallbacks is null when no callbacks were registered, so both loops guard
                // against that.
                if (Db_Impl.this.mCallbacks != null) {
                    final int _size = Db_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Db_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (Db_Impl.this.mCallbacks != null) {
                    final int _size = Db_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        Db_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Runs after migrations. It compares the expected schema with the one on disk and
                // throws IllegalStateException with both, so an incomplete migration stops the
                // open instead of letting reads run against the wrong columns. The fourth Column
                // argument is the column's position in the primary key, with 0 meaning not part of
                // it.
                final HashMap<String, TableInfo.Column> _columnsFilms = new HashMap<String, TableInfo.Column>(28);
                _columnsFilms.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsFilms.put("category", new TableInfo.Column("category", "TEXT", false, 0));
                _columnsFilms.put("actors", new TableInfo.Column("actors", "TEXT", false, 0));
                _columnsFilms.put("director", new TableInfo.Column("director", "TEXT", false, 0));
                _columnsFilms.put("rate", new TableInfo.Column("rate", "TEXT", false, 0));
                _columnsFilms.put("rateStar", new TableInfo.Column("rateStar", "REAL", true, 0));
                _columnsFilms.put("nation", new TableInfo.Column("nation", "TEXT", false, 0));
                _columnsFilms.put("viewCount", new TableInfo.Column("viewCount", "TEXT", false, 0));
                _columnsFilms.put("episodes", new TableInfo.Column("episodes", "INTEGER", true, 0));
                _columnsFilms.put("serverCount", new TableInfo.Column("serverCount", "INTEGER", true, 0));
                _columnsFilms.put("thumb", new TableInfo.Column("thumb", "TEXT", false, 0));
                _columnsFilms.put("yearPublish", new TableInfo.Column("yearPublish", "TEXT", false, 0));
                _columnsFilms.put("profileName", new TableInfo.Column("profileName", "TEXT", false, 0));
                _columnsFilms.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
                _columnsFilms.put("urlShare", new TableInfo.Column("urlShare", "TEXT", false, 0));
                _columnsFilms.put("isVertical", new TableInfo.Column("isVertical", "INTEGER", true, 0));
                _columnsFilms.put("verticalImage", new TableInfo.Column("verticalImage", "TEXT", false, 0));
                _columnsFilms.put("isHorizon", new TableInfo.Column("isHorizon", "INTEGER", true, 0));
                _columnsFilms.put("horizonImage", new TableInfo.Column("horizonImage", "TEXT", false, 0));
                _columnsFilms.put("favourite", new TableInfo.Column("favourite", "INTEGER", true, 0));
                _columnsFilms.put("isVip", new TableInfo.Column("isVip", "INTEGER", true, 0));
                _columnsFilms.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsFilms.put("titleOriginal", new TableInfo.Column("titleOriginal", "TEXT", false, 0));
                _columnsFilms.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0));
                _columnsFilms.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                _columnsFilms.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFilms.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 0));
                // Position 2 after id's 1, which matches PRIMARY KEY(`id`, `filmType`).
                _columnsFilms.put("filmType", new TableInfo.Column("filmType", "TEXT", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFilms = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFilms = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFilms = new TableInfo("films", _columnsFilms, _foreignKeysFilms, _indicesFilms);
                // Reads the columns, foreign keys and indices the table actually has in the opened
                // file.
                final TableInfo _existingFilms = TableInfo.read(_db, "films");
                // Equality covers columns, foreign keys and indices, so any difference in type,
                // nullability or key position aborts the open.
                if (!_infoFilms.equals(_existingFilms)) {
                    throw new IllegalStateException("Migration didn't properly handle films(com.vn.fenrabex.model.FilmObject).\n"
                            + " Expected:\n" + _infoFilms + "\n"
                            + " Found:\n" + _existingFilms);
                }
                final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(4);
                _columnsCategories.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                // real_id is the only key column, at position 1.
                _columnsCategories.put("real_id", new TableInfo.Column("real_id", "TEXT", true, 1));
                _columnsCategories.put("label", new TableInfo.Column("label", "TEXT", false, 0));
                _columnsCategories.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
                final TableInfo _existingCategories = TableInfo.read(_db, "categories");
                if (!_infoCategories.equals(_existingCategories)) {
                    throw new IllegalStateException("Migration didn't properly handle categories(com.vn.fenrabex.model.CategoryObject).\n"
                            + " Expected:\n" + _infoCategories + "\n"
                            + " Found:\n" + _existingCategories);
                }
            }
        }, "c9decea04e4f5048fa2e7954ae2346c3", "375b649ed563104d194fbaf2bfaeef8c");
        // The RoomOpenHelper becomes the SQLite callback, so its delegate methods run when the
        // file is created, upgraded or opened.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the created tables, or writes to them would not notify observers.
        return new InvalidationTracker(this, "films", "categories");
    }

    @Override
    public FilmDao filmDao() {
        if (_filmDao != null) {
            return _filmDao;
        } else {
            synchronized(this) {
                if(_filmDao == null) {
                    _filmDao = new FilmDao_Impl(this);
                }
                return _filmDao;
            }
        }
    }

    @Override
    public CategoryDao categoryDao() {
        if (_categoryDao != null) {
            return _categoryDao;
        } else {
            synchronized(this) {
                if(_categoryDao == null) {
                    _categoryDao = new CategoryDao_Impl(this);
                }
                return _categoryDao;
            }
        }
    }
}
