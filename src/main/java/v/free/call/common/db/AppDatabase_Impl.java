/*
 * Creates and checks the SQLite side of AppDatabase, and hands out the contact DAO. Room's open
 * helper runs the delegate: on first creation it builds the single contact table and the master
 * table. On each open it compares the stored identity hash with IDENTITY_HASH and checks the
 * table's columns against COLUMNS. clearAllTables empties the table inside one transaction. The
 * DAO is created lazily once and shared by all callers.
 */
package v.free.call.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import v.free.call.common.db.dao.SystemContactDao;
import v.free.call.common.db.dao.SystemContactDao_Impl;

/**
 * What Room's processor would generate for AppDatabase: the table SystemContactDao_Impl reads and
 * writes, and the DAO itself.
 */
public final class AppDatabase_Impl extends AppDatabase {

    private static final String TABLE = "SystemContactEntity";
    private static final String IDENTITY_HASH = "system-contact-entity-v1";
    /**
     * Must name exactly the columns of the CREATE statement below, because onValidateSchema
     * compares the two as sets; adding a column in only one place makes every open fail
     * validation, while column order does not matter.
     */
    private static final Set<String> COLUMNS = new HashSet<>(Arrays.asList("id", "isStarContact", "name",
            "mOriginalNumber", "mDataId", "mSysContactId", "mRawContactId", "mStarStatus", "mColumnAccountType",
            "mRegionCode", "mCountryCode", "mNationalNumber"));

    /**
     * Volatile so the double-checked locking in systemContactDao() never lets another thread see a
     * half-built DAO.
     */
    private volatile SystemContactDao systemContactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, which must match the version in AppDatabase's @Database annotation.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `SystemContactEntity` (`id` TEXT NOT NULL, "
                        + "`isStarContact` INTEGER NOT NULL, `name` TEXT, `mOriginalNumber` TEXT, `mDataId` TEXT, "
                        + "`mSysContactId` TEXT, `mRawContactId` TEXT, `mStarStatus` INTEGER, `mColumnAccountType` TEXT, "
                        + "`mRegionCode` TEXT, `mCountryCode` INTEGER, `mNationalNumber` INTEGER, PRIMARY KEY(`id`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Stores IDENTITY_HASH in the master table so that later opens can compare it with
                // the hash passed to RoomOpenHelper.
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `SystemContactEntity`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database in RoomDatabase's field before change tracking starts
                // on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Compares column names only, not types or nullability; a table that also had a
                // column "phone" would fail, and the message would list the columns actually
                // found.
                Set<String> found = TableInfo.read(db, TABLE).columns.keySet();
                return new RoomOpenHelper.ValidationResult(COLUMNS.equals(found), TABLE + " has columns " + found);
            }
        };
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only SystemContactEntity is tracked, since it is the sole table.
        return new InvalidationTracker(this, TABLE);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            // DELETE removes every row but keeps the table and its schema.
            db.execSQL("DELETE FROM `SystemContactEntity`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public SystemContactDao systemContactDao() {
        if (systemContactDao == null) {
            synchronized (this) {
                if (systemContactDao == null) {
                    systemContactDao = new SystemContactDao_Impl(this);
                }
            }
        }
        return systemContactDao;
    }
}
