/*
 * Stores prayer-time rows in the SQLite table solat_times through Room and reads them back as
 * SolatTime objects. The constructor builds reusable insert, delete, update and delete-all
 * statements bound to one RoomDatabase. Each write method wraps one of them in a transaction
 * inside a lazy RxJava Completable, so nothing reaches the database until a subscriber arrives.
 * Each query method binds its arguments straight away into a pooled RoomSQLiteQuery; on
 * subscription it runs the query, maps the eleven columns of each row into the SolatTime
 * constructor in a fixed order, and closes the cursor. The single-row lookups complete empty when
 * no row matches.
 */
package my.com.ralvobex.raudhah.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import my.com.ralvobex.raudhah.db.models.SolatTime;

/**
 * Implements SolatTimesDao over one RoomDatabase. Every field is set once in the constructor and
 * then shared by all calls, so each statement is reused across calls rather than rebuilt.
 */
@SuppressWarnings("unchecked")
public final class SolatTimesDao_Impl implements SolatTimesDao {
  /**
   * Used for every transaction and every cursor query, so all work runs against this one database
   * instance.
   */
  private final RoomDatabase db;

  /**
   * Writes a whole SolatTime with INSERT OR REPLACE; both insertSolatTime overloads share it.
   */
  private final EntityInsertionAdapter<SolatTime> __insertionAdapterOfSolatTime;

  /**
   * Deletes by the ids column alone; the other fields of the passed object play no part in which
   * row goes.
   */
  private final EntityDeletionOrUpdateAdapter<SolatTime> __deletionAdapterOfSolatTime;

  /**
   * Rewrites every column of the row whose ids equals the object's ids; updateSolatTime is its
   * only user.
   */
  private final EntityDeletionOrUpdateAdapter<SolatTime> __updateAdapterOfSolatTime;

  /**
   * Statement with no parameters that empties the table. It must be taken with acquire and handed
   * back with release around each use, as deleteAllTimes does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimes;

  /**
   * Only builds the adapters and statements; no SQL runs here, so creating the DAO costs no
   * database work.
   */
  public SolatTimesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfSolatTime = new EntityInsertionAdapter<SolatTime>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of 0 into ids, so an object whose ids is still 0 does
        // not store a literal 0 key, while ids 7 is written as 7. OR REPLACE means that inserting
        // ids 7 when row 7 already exists overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `solat_times` (`ids`,`date`,`imsak`,`subuh`,`syuruk`,`zohor`,`asar`,`maghrib`,`isyak`,`city`,`country`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SolatTime value) {
        // Parameter positions follow the column list in the query above: ids is 1, date is 2, and
        // so on through country at 11. Reordering either side would write values into the wrong
        // columns.
        stmt.bindLong(1, value.getIds());
        // Each string column is checked for null first, because a null has to be bound through
        // bindNull rather than bindString. The same pattern repeats for every text column below.
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getImsak() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImsak());
        }
        if (value.getSubuh() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubuh());
        }
        if (value.getSyuruk() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSyuruk());
        }
        if (value.getZohor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZohor());
        }
        if (value.getAsar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAsar());
        }
        if (value.getMaghrib() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMaghrib());
        }
        if (value.getIsyak() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsyak());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCountry());
        }
      }
    };
    this.__deletionAdapterOfSolatTime = new EntityDeletionOrUpdateAdapter<SolatTime>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound. If no row has this ids, the statement removes nothing and no
        // error is raised.
        return "DELETE FROM `solat_times` WHERE `ids` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SolatTime value) {
        stmt.bindLong(1, value.getIds());
      }
    };
    this.__updateAdapterOfSolatTime = new EntityDeletionOrUpdateAdapter<SolatTime>(__db) {
      @Override
      public String createQuery() {
        // Twelve parameters: positions 1 to 11 set the columns in the same order as the insert,
        // and position 12 is the ids used in WHERE. OR ABORT makes a constraint violation fail
        // this statement instead of replacing other rows.
        return "UPDATE OR ABORT `solat_times` SET `ids` = ?,`date` = ?,`imsak` = ?,`subuh` = ?,`syuruk` = ?,`zohor` = ?,`asar` = ?,`maghrib` = ?,`isyak` = ?,`city` = ?,`country` = ? WHERE `ids` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SolatTime value) {
        // Same binding order as the insert adapter, so positions 1 through 11 line up with the SET
        // list.
        stmt.bindLong(1, value.getIds());
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getImsak() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImsak());
        }
        if (value.getSubuh() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubuh());
        }
        if (value.getSyuruk() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSyuruk());
        }
        if (value.getZohor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getZohor());
        }
        if (value.getAsar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAsar());
        }
        if (value.getMaghrib() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMaghrib());
        }
        if (value.getIsyak() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIsyak());
        }
        if (value.getCity() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCity());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCountry());
        }
        // The WHERE key and the new ids come from the same getter, so a row keeps its key. An
        // object whose ids matches no row changes nothing.
        stmt.bindLong(12, value.getIds());
      }
    };
    this.__preparedStmtOfDeleteAllTimes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in solat_times is removed.
        final String _query = "DELETE FROM solat_times";
        return _query;
      }
    };
  }

  /**
   * Completable.fromCallable defers the work until subscription, and each subscription inserts
   * again. setTransactionSuccessful runs only after the insert returns, so a thrown error leaves
   * the transaction unmarked. endTransaction in finally then rolls it back, and the error reaches
   * the subscriber's onError.
   */
  @Override
  public Completable insertSolatTime(final SolatTime time) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfSolatTime.insert(time);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertSolatTime(final List<SolatTime> time) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfSolatTime.insert(time);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs the delete adapter inside a transaction. A missing row still completes normally, because
   * handle only reports how many rows were affected and that count is dropped here.
   */
  @Override
  public Completable deleteSolatTime(final SolatTime time) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __deletionAdapterOfSolatTime.handle(time);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * Same transaction pattern as the insert, applied to the update adapter. An OR ABORT conflict
   * throws before setTransactionSuccessful, so nothing is committed.
   */
  @Override
  public Completable updateSolatTime(final SolatTime time) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfSolatTime.handle(time);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  /**
   * The statement is acquired before the transaction begins and released in finally after
   * endTransaction. This order hands the shared statement back even when the delete throws, so
   * later calls can reuse it.
   */
  @Override
  public Completable deleteAllTimes() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimes.acquire();
        db.beginTransaction();
        try {
          // Returns the number of rows removed, which is discarded; the Completable carries no
          // count.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAllTimes.release(_stmt);
        }
      }
    });
  }

  /**
   * The pooled query is acquired when this method is called, not when it is subscribed, and is
   * released only in finalize below. Each subscription reruns the select against the current table
   * contents.
   */
  @Override
  public Maybe<List<SolatTime>> getSolatTimesList() {
    final String _sql = "select * from solat_times";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<SolatTime>>() {
      @Override
      @SuppressWarnings("unchecked")
      public List<SolatTime> call() throws Exception {
        // The cursor is opened on the subscribing thread each time call runs and is closed in
        // finally below, whether the mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the physical column order of
          // the table does not matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfImsak = CursorUtil.getColumnIndexOrThrow(_cursor, "imsak");
          final int _cursorIndexOfSubuh = CursorUtil.getColumnIndexOrThrow(_cursor, "subuh");
          final int _cursorIndexOfSyuruk = CursorUtil.getColumnIndexOrThrow(_cursor, "syuruk");
          final int _cursorIndexOfZohor = CursorUtil.getColumnIndexOrThrow(_cursor, "zohor");
          final int _cursorIndexOfAsar = CursorUtil.getColumnIndexOrThrow(_cursor, "asar");
          final int _cursorIndexOfMaghrib = CursorUtil.getColumnIndexOrThrow(_cursor, "maghrib");
          final int _cursorIndexOfIsyak = CursorUtil.getColumnIndexOrThrow(_cursor, "isyak");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          // The list is sized to the cursor's row count up front. With no rows it stays empty, so
          // this Maybe emits an empty list rather than completing without a value.
          final List<SolatTime> _result = new ArrayList<SolatTime>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SolatTime _item;
            final int _tmpIds;
            // ids is read back as an int, even though the adapters bind it with bindLong.
            _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpImsak;
            _tmpImsak = _cursor.getString(_cursorIndexOfImsak);
            final String _tmpSubuh;
            _tmpSubuh = _cursor.getString(_cursorIndexOfSubuh);
            final String _tmpSyuruk;
            _tmpSyuruk = _cursor.getString(_cursorIndexOfSyuruk);
            final String _tmpZohor;
            _tmpZohor = _cursor.getString(_cursorIndexOfZohor);
            final String _tmpAsar;
            _tmpAsar = _cursor.getString(_cursorIndexOfAsar);
            final String _tmpMaghrib;
            _tmpMaghrib = _cursor.getString(_cursorIndexOfMaghrib);
            final String _tmpIsyak;
            _tmpIsyak = _cursor.getString(_cursorIndexOfIsyak);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            // Arguments must follow the constructor's parameter order: ids, date, the seven
            // prayer-time strings from imsak to isyak, then city and country.
            _item = new SolatTime(_tmpIds,_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruk,_tmpZohor,_tmpAsar,_tmpMaghrib,_tmpIsyak,_tmpCity,_tmpCountry);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled RoomSQLiteQuery only when the callable is garbage collected. Until then
      // the bound statement stays with this Maybe, which is what lets it be subscribed more than
      // once.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<SolatTime> findSolatTimesByDate(final String date) {
    // LIMIT 1 with no ORDER BY returns whichever matching row SQLite reaches first when several
    // rows share a date.
    final String _sql = "select * from solat_times where date = ? Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is bound as NULL. Because date = NULL is never true in SQL, a null argument
    // always produces an empty Maybe.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The argument is already bound at this point, so every subscription to the returned Maybe
    // looks up the same date.
    return Maybe.fromCallable(new Callable<SolatTime>() {
      @Override
      public SolatTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfImsak = CursorUtil.getColumnIndexOrThrow(_cursor, "imsak");
          final int _cursorIndexOfSubuh = CursorUtil.getColumnIndexOrThrow(_cursor, "subuh");
          final int _cursorIndexOfSyuruk = CursorUtil.getColumnIndexOrThrow(_cursor, "syuruk");
          final int _cursorIndexOfZohor = CursorUtil.getColumnIndexOrThrow(_cursor, "zohor");
          final int _cursorIndexOfAsar = CursorUtil.getColumnIndexOrThrow(_cursor, "asar");
          final int _cursorIndexOfMaghrib = CursorUtil.getColumnIndexOrThrow(_cursor, "maghrib");
          final int _cursorIndexOfIsyak = CursorUtil.getColumnIndexOrThrow(_cursor, "isyak");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final SolatTime _result;
          // moveToFirst is false when nothing matched. _result then stays null, and
          // Maybe.fromCallable turns a null return into completion without a value.
          if(_cursor.moveToFirst()) {
            final int _tmpIds;
            _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpImsak;
            _tmpImsak = _cursor.getString(_cursorIndexOfImsak);
            final String _tmpSubuh;
            _tmpSubuh = _cursor.getString(_cursorIndexOfSubuh);
            final String _tmpSyuruk;
            _tmpSyuruk = _cursor.getString(_cursorIndexOfSyuruk);
            final String _tmpZohor;
            _tmpZohor = _cursor.getString(_cursorIndexOfZohor);
            final String _tmpAsar;
            _tmpAsar = _cursor.getString(_cursorIndexOfAsar);
            final String _tmpMaghrib;
            _tmpMaghrib = _cursor.getString(_cursorIndexOfMaghrib);
            final String _tmpIsyak;
            _tmpIsyak = _cursor.getString(_cursorIndexOfIsyak);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result = new SolatTime(_tmpIds,_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruk,_tmpZohor,_tmpAsar,_tmpMaghrib,_tmpIsyak,_tmpCity,_tmpCountry);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the single pooled statement once the callable is collected; this pairs with the
      // acquire made when the method was called.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same single-row lookup as findSolatTimesByDate, keyed on country. With several rows for one
   * country, such as rows for several dates, the row returned is not fixed by any ordering.
   */
  @Override
  public Maybe<SolatTime> findSolatTimesByCountryName(final String country) {
    final String _sql = "select * from solat_times where country = ? Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null country is bound as NULL, which matches no row, so the Maybe completes empty.
    if (country == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, country);
    }
    return Maybe.fromCallable(new Callable<SolatTime>() {
      @Override
      public SolatTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfImsak = CursorUtil.getColumnIndexOrThrow(_cursor, "imsak");
          final int _cursorIndexOfSubuh = CursorUtil.getColumnIndexOrThrow(_cursor, "subuh");
          final int _cursorIndexOfSyuruk = CursorUtil.getColumnIndexOrThrow(_cursor, "syuruk");
          final int _cursorIndexOfZohor = CursorUtil.getColumnIndexOrThrow(_cursor, "zohor");
          final int _cursorIndexOfAsar = CursorUtil.getColumnIndexOrThrow(_cursor, "asar");
          final int _cursorIndexOfMaghrib = CursorUtil.getColumnIndexOrThrow(_cursor, "maghrib");
          final int _cursorIndexOfIsyak = CursorUtil.getColumnIndexOrThrow(_cursor, "isyak");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final SolatTime _result;
          // As in the date lookup, no match leaves _result null and the subscriber sees completion
          // without onSuccess.
          if(_cursor.moveToFirst()) {
            final int _tmpIds;
            _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpImsak;
            _tmpImsak = _cursor.getString(_cursorIndexOfImsak);
            final String _tmpSubuh;
            _tmpSubuh = _cursor.getString(_cursorIndexOfSubuh);
            final String _tmpSyuruk;
            _tmpSyuruk = _cursor.getString(_cursorIndexOfSyuruk);
            final String _tmpZohor;
            _tmpZohor = _cursor.getString(_cursorIndexOfZohor);
            final String _tmpAsar;
            _tmpAsar = _cursor.getString(_cursorIndexOfAsar);
            final String _tmpMaghrib;
            _tmpMaghrib = _cursor.getString(_cursorIndexOfMaghrib);
            final String _tmpIsyak;
            _tmpIsyak = _cursor.getString(_cursorIndexOfIsyak);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result = new SolatTime(_tmpIds,_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruk,_tmpZohor,_tmpAsar,_tmpMaghrib,_tmpIsyak,_tmpCity,_tmpCountry);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Both conditions must hold. For example, date "A" with country "B" matches only a row whose
   * date is "A" and whose country is "B"; a row with date "A" and another country is skipped.
   */
  @Override
  public Maybe<SolatTime> findSolatTimesByDateAndCountry(final String date, final String country) {
    final String _sql = "select * from solat_times where date = ? and country = ? Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The second placeholder is bound by position, so the order of date then country here must
    // match the order in the SQL text.
    _argIndex = 2;
    // A null in either argument makes its comparison never true, so the whole lookup returns
    // empty.
    if (country == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, country);
    }
    return Maybe.fromCallable(new Callable<SolatTime>() {
      @Override
      public SolatTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfImsak = CursorUtil.getColumnIndexOrThrow(_cursor, "imsak");
          final int _cursorIndexOfSubuh = CursorUtil.getColumnIndexOrThrow(_cursor, "subuh");
          final int _cursorIndexOfSyuruk = CursorUtil.getColumnIndexOrThrow(_cursor, "syuruk");
          final int _cursorIndexOfZohor = CursorUtil.getColumnIndexOrThrow(_cursor, "zohor");
          final int _cursorIndexOfAsar = CursorUtil.getColumnIndexOrThrow(_cursor, "asar");
          final int _cursorIndexOfMaghrib = CursorUtil.getColumnIndexOrThrow(_cursor, "maghrib");
          final int _cursorIndexOfIsyak = CursorUtil.getColumnIndexOrThrow(_cursor, "isyak");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final SolatTime _result;
          // At most one row is read, because of LIMIT 1 together with moveToFirst.
          if(_cursor.moveToFirst()) {
            final int _tmpIds;
            _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpImsak;
            _tmpImsak = _cursor.getString(_cursorIndexOfImsak);
            final String _tmpSubuh;
            _tmpSubuh = _cursor.getString(_cursorIndexOfSubuh);
            final String _tmpSyuruk;
            _tmpSyuruk = _cursor.getString(_cursorIndexOfSyuruk);
            final String _tmpZohor;
            _tmpZohor = _cursor.getString(_cursorIndexOfZohor);
            final String _tmpAsar;
            _tmpAsar = _cursor.getString(_cursorIndexOfAsar);
            final String _tmpMaghrib;
            _tmpMaghrib = _cursor.getString(_cursorIndexOfMaghrib);
            final String _tmpIsyak;
            _tmpIsyak = _cursor.getString(_cursorIndexOfIsyak);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result = new SolatTime(_tmpIds,_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruk,_tmpZohor,_tmpAsar,_tmpMaghrib,_tmpIsyak,_tmpCity,_tmpCountry);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same shape as the date-and-country lookup, but filtered on city. A city name stored under
   * several countries for the same date can match any one of those rows.
   */
  @Override
  public Maybe<SolatTime> findSolatTimesByDateAndCity(final String date, final String city) {
    final String _sql = "select * from solat_times where date = ? and city = ? Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // Position 2 belongs to city, following the order of the placeholders in the SQL text.
    _argIndex = 2;
    if (city == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, city);
    }
    return Maybe.fromCallable(new Callable<SolatTime>() {
      @Override
      public SolatTime call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfIds = CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfImsak = CursorUtil.getColumnIndexOrThrow(_cursor, "imsak");
          final int _cursorIndexOfSubuh = CursorUtil.getColumnIndexOrThrow(_cursor, "subuh");
          final int _cursorIndexOfSyuruk = CursorUtil.getColumnIndexOrThrow(_cursor, "syuruk");
          final int _cursorIndexOfZohor = CursorUtil.getColumnIndexOrThrow(_cursor, "zohor");
          final int _cursorIndexOfAsar = CursorUtil.getColumnIndexOrThrow(_cursor, "asar");
          final int _cursorIndexOfMaghrib = CursorUtil.getColumnIndexOrThrow(_cursor, "maghrib");
          final int _cursorIndexOfIsyak = CursorUtil.getColumnIndexOrThrow(_cursor, "isyak");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final SolatTime _result;
          // An empty cursor gives a null result, which the Maybe turns into plain completion, as
          // in the other single-row lookups.
          if(_cursor.moveToFirst()) {
            final int _tmpIds;
            _tmpIds = _cursor.getInt(_cursorIndexOfIds);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpImsak;
            _tmpImsak = _cursor.getString(_cursorIndexOfImsak);
            final String _tmpSubuh;
            _tmpSubuh = _cursor.getString(_cursorIndexOfSubuh);
            final String _tmpSyuruk;
            _tmpSyuruk = _cursor.getString(_cursorIndexOfSyuruk);
            final String _tmpZohor;
            _tmpZohor = _cursor.getString(_cursorIndexOfZohor);
            final String _tmpAsar;
            _tmpAsar = _cursor.getString(_cursorIndexOfAsar);
            final String _tmpMaghrib;
            _tmpMaghrib = _cursor.getString(_cursorIndexOfMaghrib);
            final String _tmpIsyak;
            _tmpIsyak = _cursor.getString(_cursorIndexOfIsyak);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result = new SolatTime(_tmpIds,_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruk,_tmpZohor,_tmpAsar,_tmpMaghrib,_tmpIsyak,_tmpCity,_tmpCountry);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases this lookup's pooled statement at garbage collection, as the other query methods
      // do; no other code returns it to the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
