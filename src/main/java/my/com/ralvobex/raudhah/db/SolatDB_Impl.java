/*
 * Implements SolatDB on Room's runtime. createOpenHelper wires a RoomOpenHelper whose delegate
 * creates, drops and checks the one solat_times table, createInvalidationTracker watches that same
 * table, and solatDao lazily builds the DAO bound to this database. The DDL in createAllTables and
 * the columns in onValidateSchema describe the same table, so they must change together with
 * IDENTITY_HASH and the Delegate's version. When the file disagrees with them, opening fails with
 * the Expected/Found message rather than running on a mismatched table.
 */
package my.com.ralvobex.raudhah.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import my.com.ralvobex.raudhah.db.dao.SolatTimesDao;
import my.com.ralvobex.raudhah.db.dao.SolatTimesDao_Impl;

/**
 * The database class Room.databaseBuilder looks up by name for SolatDB: it creates and checks the
 * solat_times table of schema version 2 and hands out the one SolatTimesDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SolatDB_Impl extends SolatDB {
  // Written into room_master_table when the tables are created and compared on every open;
  // RoomOpenHelper gets it as both the identity hash and the legacy hash.
  private static final String IDENTITY_HASH = "5c1d1a3f9b1e4d0f8a2b7c6e3d9f0a41";

  private volatile SolatTimesDao _solatTimesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version; RoomOpenHelper compares it with the file's version to choose
    // between creating, migrating or just opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `solat_times` (`ids` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `imsak` TEXT NOT NULL, `subuh` TEXT NOT NULL, `syuruk` TEXT NOT NULL, `zohor` TEXT NOT NULL, `asar` TEXT NOT NULL, `maghrib` TEXT NOT NULL, `isyak` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity; INSERT OR REPLACE keeps that row single even if this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `solat_times`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape: ids is the INTEGER primary key at position 1, the other ten columns are
        // TEXT, every column is NOT NULL, and there are no foreign keys or indices. TableInfo.read
        // returns the file's actual shape, and any difference, such as a nullable city, fails
        // validation.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
        _columns.put("ids", new TableInfo.Column("ids", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : new String[] {"date", "imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "isyak", "city", "country"}) {
          _columns.put(_name, new TableInfo.Column(_name, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        final TableInfo _info = new TableInfo("solat_times", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "solat_times");
        if (!_info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "solat_times(my.com.ralvobex.raudhah.db.models.SolatTime).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "solat_times");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the DELETE and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `solat_times`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SolatTimesDao solatDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // null check stops two threads that both saw null from building two DAOs.
    if (_solatTimesDao != null) {
      return _solatTimesDao;
    } else {
      synchronized(this) {
        if(_solatTimesDao == null) {
          _solatTimesDao = new SolatTimesDao_Impl(this);
        }
        return _solatTimesDao;
      }
    }
  }
}
