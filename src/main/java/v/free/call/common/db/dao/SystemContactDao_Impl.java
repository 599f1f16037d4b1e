/*
 * Implements SystemContactDao over a Room database by flattening ContactListItem, its nested
 * SystemContactData and that data's PhoneNumber into twelve columns of SystemContactEntity. The
 * writes use three statement adapters and one shared DELETE statement, all built in the
 * constructor. Each write method runs inside its own transaction. The count runs at once on the
 * calling thread, while the three LiveData reads rerun whenever the invalidation tracker reports a
 * change to SystemContactEntity. The readers rebuild the nested objects only when their columns
 * are not all NULL, which matches how the writers store a missing object.
 */
package v.free.call.common.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.common.contact.SystemContactData;
import v.free.call.common.db.entity.ContactListItem;

public final class SystemContactDao_Impl implements SystemContactDao {
  /**
   * Database that every statement runs against; the methods use its transactions and its
   * invalidation tracker, and the four statement holders below are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Runs the INSERT OR REPLACE for both insert and insertAll, binding one entity per row.
   */
  private final EntityInsertionAdapter<ContactListItem> __insertionAdapterOfContactListItem;

  /**
   * Deletes by id only; no other column takes part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<ContactListItem> __deletionAdapterOfContactListItem;

  /**
   * Rewrites all twelve columns of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<ContactListItem> __updateAdapterOfContactListItem;

  /**
   * Holds the unparameterised DELETE so that every deleteAll call reuses one compiled statement
   * through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only prepares the statement holders; each SQL string is compiled when its statement is first
   * acquired.
   */
  public SystemContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactListItem = new EntityInsertionAdapter<ContactListItem>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 12 in bind below, so adding or moving a
        // column means renumbering every bind call.
        return "INSERT OR REPLACE INTO `SystemContactEntity` (`id`,`isStarContact`,`name`,`mOriginalNumber`,`mDataId`,`mSysContactId`,`mRawContactId`,`mStarStatus`,`mColumnAccountType`,`mRegionCode`,`mCountryCode`,`mNationalNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactListItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.isStarContact);
        // The nested contact data is flattened into columns 3 to 12; when it is null, every one of
        // those columns is stored as NULL, which the readers take to mean that there is no contact
        // data.
        final SystemContactData _tmpContactData;
        _tmpContactData = value.contactData;
        if (_tmpContactData != null) {
          if (_tmpContactData.name == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpContactData.name);
          }
          if (_tmpContactData.mOriginalNumber == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpContactData.mOriginalNumber);
          }
          if (_tmpContactData.mDataId == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpContactData.mDataId);
          }
          if (_tmpContactData.mSysContactId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpContactData.mSysContactId);
          }
          if (_tmpContactData.mRawContactId == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpContactData.mRawContactId);
          }
          // mStarStatus is bound as a number whenever contactData exists, so its column is never
          // NULL for such a row. The readers therefore always rebuild a non-null SystemContactData
          // for that row, even when every string field is null.
          stmt.bindLong(8, _tmpContactData.mStarStatus);
          if (_tmpContactData.mColumnAccountType == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpContactData.mColumnAccountType);
          }
          final PhoneNumber _tmpPhoneNumber;
          _tmpPhoneNumber = _tmpContactData.phoneNumber;
          // Columns 11 and 12 are bound as numbers whenever a PhoneNumber is present, so such a
          // row always reads back with a PhoneNumber, even when its region code is null.
          if (_tmpPhoneNumber != null) {
            if (_tmpPhoneNumber.getRegionCode() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpPhoneNumber.getRegionCode());
            }
            stmt.bindLong(11, _tmpPhoneNumber.getCountryCode());
            stmt.bindLong(12, _tmpPhoneNumber.getNationalNumber());
          } else {
            // A missing PhoneNumber writes NULL to all three of its columns, the pattern the
            // readers turn back into a null phoneNumber.
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
        } else {
          // Index 8 is included so that a null contactData leaves no non-NULL column from 3 to 12.
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
      }
    };
    this.__deletionAdapterOfContactListItem = new EntityDeletionOrUpdateAdapter<ContactListItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SystemContactEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactListItem value) {
        // A null id binds NULL, and id = NULL matches no row in SQL, so deleting such an entity
        // removes nothing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfContactListItem = new EntityDeletionOrUpdateAdapter<ContactListItem>(__db) {
      @Override
      public String createQuery() {
        // SET id and WHERE id both take the entity's id, so the key itself never changes; OR ABORT
        // makes a constraint failure throw and undo this statement.
        return "UPDATE OR ABORT `SystemContactEntity` SET `id` = ?,`isStarContact` = ?,`name` = ?,`mOriginalNumber` = ?,`mDataId` = ?,`mSysContactId` = ?,`mRawContactId` = ?,`mStarStatus` = ?,`mColumnAccountType` = ?,`mRegionCode` = ?,`mCountryCode` = ?,`mNationalNumber` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactListItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.isStarContact);
        final SystemContactData _tmpContactData;
        _tmpContactData = value.contactData;
        if (_tmpContactData != null) {
          if (_tmpContactData.name == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpContactData.name);
          }
          if (_tmpContactData.mOriginalNumber == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpContactData.mOriginalNumber);
          }
          if (_tmpContactData.mDataId == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpContactData.mDataId);
          }
          if (_tmpContactData.mSysContactId == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpContactData.mSysContactId);
          }
          if (_tmpContactData.mRawContactId == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpContactData.mRawContactId);
          }
          stmt.bindLong(8, _tmpContactData.mStarStatus);
          if (_tmpContactData.mColumnAccountType == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpContactData.mColumnAccountType);
          }
          final PhoneNumber _tmpPhoneNumber;
          _tmpPhoneNumber = _tmpContactData.phoneNumber;
          if (_tmpPhoneNumber != null) {
            if (_tmpPhoneNumber.getRegionCode() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpPhoneNumber.getRegionCode());
            }
            stmt.bindLong(11, _tmpPhoneNumber.getCountryCode());
            stmt.bindLong(12, _tmpPhoneNumber.getNationalNumber());
          } else {
            stmt.bindNull(10);
            stmt.bindNull(11);
            stmt.bindNull(12);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        // Index 13 fills the WHERE clause; because it holds the same id as index 1, it targets the
        // row being rewritten.
        if (value.id == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SystemContactEntity";
        return _query;
      }
    };
  }

  /**
   * Runs synchronously on the caller's thread and counts the rows that store exactly this national
   * number, ignoring country and region code; for example, two contacts with the same digits in
   * different countries count as 2.
   */
  @Override
  public int countByNationalNumber(final long phone) {
    final String _sql = "SELECT count(*) FROM SystemContactEntity where mNationalNumber=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, phone);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row even when nothing matches, so the 0 fallback only matters for an
      // empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Release hands the query object back to Room's shared pool, so it must not be used after
      // this point.
      _statement.release();
    }
  }

  @Override
  public LiveData<ContactListItem> getById(final String contactId) {
    final String _sql = "SELECT * FROM SystemContactEntity where id=?";
    // The bound statement is captured by the callable and reused on every rerun, so it cannot be
    // released when this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contactId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contactId);
    }
    // The callable reruns the query each time a write to SystemContactEntity is reported while the
    // LiveData is active; false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"SystemContactEntity"}, false, new Callable<ContactListItem>() {
      @Override
      public ContactListItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsStarContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarContact");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMOriginalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mOriginalNumber");
          final int _cursorIndexOfMDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "mDataId");
          final int _cursorIndexOfMSysContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mSysContactId");
          final int _cursorIndexOfMRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mRawContactId");
          final int _cursorIndexOfMStarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStarStatus");
          final int _cursorIndexOfMColumnAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnAccountType");
          final int _cursorIndexOfMRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
          final int _cursorIndexOfMCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
          final int _cursorIndexOfMNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
          final ContactListItem _result;
          // Only the first row is used; if no row has this id, the LiveData receives null.
          if(_cursor.moveToFirst()) {
            final SystemContactData _tmpContactData;
            // contactData is rebuilt unless all ten of its columns are NULL, the pattern the
            // writers store for a null contactData.
            if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMOriginalNumber) && _cursor.isNull(_cursorIndexOfMDataId) && _cursor.isNull(_cursorIndexOfMSysContactId) && _cursor.isNull(_cursorIndexOfMRawContactId) && _cursor.isNull(_cursorIndexOfMStarStatus) && _cursor.isNull(_cursorIndexOfMColumnAccountType) && _cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpMStarStatus;
              _tmpMStarStatus = _cursor.getInt(_cursorIndexOfMStarStatus);
              final PhoneNumber _tmpPhoneNumber;
              // A PhoneNumber is created when any of its three columns holds a value; for example,
              // region NULL with country 1 still yields one.
              if (!(_cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
                _tmpPhoneNumber = new PhoneNumber();
                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfMRegionCode));
                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfMCountryCode));
                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfMNationalNumber));
              } else {
                _tmpPhoneNumber = null;
              }
              // Name, PhoneNumber and star status go through the constructor; the other strings
              // are assigned afterwards, so a NULL column leaves that field null.
              _tmpContactData = new SystemContactData(_tmpName,_tmpPhoneNumber,_tmpMStarStatus);
              _tmpContactData.mOriginalNumber = _cursor.getString(_cursorIndexOfMOriginalNumber);
              _tmpContactData.mDataId = _cursor.getString(_cursorIndexOfMDataId);
              _tmpContactData.mSysContactId = _cursor.getString(_cursorIndexOfMSysContactId);
              _tmpContactData.mRawContactId = _cursor.getString(_cursorIndexOfMRawContactId);
              _tmpContactData.mColumnAccountType = _cursor.getString(_cursorIndexOfMColumnAccountType);
            } else {
              _tmpContactData = null;
            }
            _result = new ContactListItem();
            _result.id = _cursor.getString(_cursorIndexOfId);
            _result.isStarContact = _cursor.getInt(_cursorIndexOfIsStarContact);
            _result.contactData = _tmpContactData;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement returns to the pool only when this callable is garbage-collected, which
      // keeps it bound for every rerun until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row ordered by name, ignoring ASCII case; rows with a NULL name come first,
   * because SQLite sorts NULL lowest in ascending order.
   */
  @Override
  public LiveData<List<ContactListItem>> getAllSorted() {
    final String _sql = "SELECT * FROM SystemContactEntity ORDER BY name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"SystemContactEntity"}, false, new Callable<List<ContactListItem>>() {
      @Override
      public List<ContactListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsStarContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarContact");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMOriginalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mOriginalNumber");
          final int _cursorIndexOfMDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "mDataId");
          final int _cursorIndexOfMSysContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mSysContactId");
          final int _cursorIndexOfMRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mRawContactId");
          final int _cursorIndexOfMStarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStarStatus");
          final int _cursorIndexOfMColumnAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnAccountType");
          final int _cursorIndexOfMRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
          final int _cursorIndexOfMCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
          final int _cursorIndexOfMNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
          // The list is sized from the row count so that adding the rows never regrows it; an
          // empty table gives an empty list, never null.
          final List<ContactListItem> _result = new ArrayList<ContactListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactListItem _item;
            final SystemContactData _tmpContactData;
            if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMOriginalNumber) && _cursor.isNull(_cursorIndexOfMDataId) && _cursor.isNull(_cursorIndexOfMSysContactId) && _cursor.isNull(_cursorIndexOfMRawContactId) && _cursor.isNull(_cursorIndexOfMStarStatus) && _cursor.isNull(_cursorIndexOfMColumnAccountType) && _cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpMStarStatus;
              _tmpMStarStatus = _cursor.getInt(_cursorIndexOfMStarStatus);
              final PhoneNumber _tmpPhoneNumber;
              if (!(_cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
                _tmpPhoneNumber = new PhoneNumber();
                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfMRegionCode));
                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfMCountryCode));
                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfMNationalNumber));
              } else {
                _tmpPhoneNumber = null;
              }
              _tmpContactData = new SystemContactData(_tmpName,_tmpPhoneNumber,_tmpMStarStatus);
              _tmpContactData.mOriginalNumber = _cursor.getString(_cursorIndexOfMOriginalNumber);
              _tmpContactData.mDataId = _cursor.getString(_cursorIndexOfMDataId);
              _tmpContactData.mSysContactId = _cursor.getString(_cursorIndexOfMSysContactId);
              _tmpContactData.mRawContactId = _cursor.getString(_cursorIndexOfMRawContactId);
              _tmpContactData.mColumnAccountType = _cursor.getString(_cursorIndexOfMColumnAccountType);
            } else {
              _tmpContactData = null;
            }
            _item = new ContactListItem();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.isStarContact = _cursor.getInt(_cursorIndexOfIsStarContact);
            _item.contactData = _tmpContactData;
            _result.add(_item);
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
   * All rows go in one transaction. If one insert throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back the rows already written; for example, a failure on the third of
   * five rows leaves none of the five stored.
   */
  @Override
  public void insertAll(final List<ContactListItem> contacts) {
    // Room's check that this blocking call is not made from inside a suspending transaction; the
    // same check opens every blocking method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are written in list order, so when two items share an id, the later one is the row
      // that remains.
      __insertionAdapterOfContactListItem.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both values must match exactly; name uses SQLite's default case-sensitive comparison, unlike
   * the NOCASE sort in getAllSorted.
   */
  @Override
  public LiveData<List<ContactListItem>> getByNationalNumberAndName(final long phone,
      final String name) {
    final String _sql = "SELECT * FROM SystemContactEntity where mNationalNumber=? and name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, phone);
    _argIndex = 2;
    // A null name binds NULL, and name = NULL is never true in SQL, so the list stays empty for a
    // null name.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"SystemContactEntity"}, false, new Callable<List<ContactListItem>>() {
      @Override
      public List<ContactListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsStarContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isStarContact");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMOriginalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mOriginalNumber");
          final int _cursorIndexOfMDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "mDataId");
          final int _cursorIndexOfMSysContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mSysContactId");
          final int _cursorIndexOfMRawContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "mRawContactId");
          final int _cursorIndexOfMStarStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mStarStatus");
          final int _cursorIndexOfMColumnAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "mColumnAccountType");
          final int _cursorIndexOfMRegionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mRegionCode");
          final int _cursorIndexOfMCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "mCountryCode");
          final int _cursorIndexOfMNationalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mNationalNumber");
          final List<ContactListItem> _result = new ArrayList<ContactListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactListItem _item;
            final SystemContactData _tmpContactData;
            if (!(_cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfMOriginalNumber) && _cursor.isNull(_cursorIndexOfMDataId) && _cursor.isNull(_cursorIndexOfMSysContactId) && _cursor.isNull(_cursorIndexOfMRawContactId) && _cursor.isNull(_cursorIndexOfMStarStatus) && _cursor.isNull(_cursorIndexOfMColumnAccountType) && _cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final int _tmpMStarStatus;
              _tmpMStarStatus = _cursor.getInt(_cursorIndexOfMStarStatus);
              final PhoneNumber _tmpPhoneNumber;
              if (!(_cursor.isNull(_cursorIndexOfMRegionCode) && _cursor.isNull(_cursorIndexOfMCountryCode) && _cursor.isNull(_cursorIndexOfMNationalNumber))) {
                _tmpPhoneNumber = new PhoneNumber();
                _tmpPhoneNumber.setRegionCode(_cursor.getString(_cursorIndexOfMRegionCode));
                _tmpPhoneNumber.setCountryCode(_cursor.getInt(_cursorIndexOfMCountryCode));
                _tmpPhoneNumber.setNationalNumber(_cursor.getLong(_cursorIndexOfMNationalNumber));
              } else {
                _tmpPhoneNumber = null;
              }
              _tmpContactData = new SystemContactData(_tmpName,_tmpPhoneNumber,_tmpMStarStatus);
              _tmpContactData.mOriginalNumber = _cursor.getString(_cursorIndexOfMOriginalNumber);
              _tmpContactData.mDataId = _cursor.getString(_cursorIndexOfMDataId);
              _tmpContactData.mSysContactId = _cursor.getString(_cursorIndexOfMSysContactId);
              _tmpContactData.mRawContactId = _cursor.getString(_cursorIndexOfMRawContactId);
              _tmpContactData.mColumnAccountType = _cursor.getString(_cursorIndexOfMColumnAccountType);
            } else {
              _tmpContactData = null;
            }
            _item = new ContactListItem();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.isStarContact = _cursor.getInt(_cursorIndexOfIsStarContact);
            _item.contactData = _tmpContactData;
            _result.add(_item);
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
   * Empties the table in one transaction; once it commits, the active LiveData reads rerun and
   * deliver null or empty lists.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after the
    // transaction ends, so the next call can reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Changes the row with the entity's id inside a transaction; if no row has that id, nothing is
   * written, no error is raised, and the affected-row count returned by handle is dropped.
   */
  @Override
  public void update(final ContactListItem contactEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfContactListItem.handle(contactEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction and replace behaviour as insertAll, but takes the rows as varargs; an empty
   * array commits an empty transaction.
   */
  @Override
  public void insert(final ContactListItem... contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactListItem.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes each given entity by id within one transaction, so a failure on any of them keeps
   * every row; entities whose id matches no row are passed over.
   */
  @Override
  public void delete(final ContactListItem... contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfContactListItem.handleMultiple(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
