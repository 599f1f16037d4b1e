/*
 * Declares the Room queries and writes on SystemContactEntity, whose rows map to ContactListItem:
 * a blocking count by national number, LiveData views of one row, of all rows, or of rows matching
 * a number and a name, plus insert, replace, update and delete operations.
 */
package v.free.call.common.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import v.free.call.common.db.entity.ContactListItem;

@Dao
public interface SystemContactDao {

    @Query("SELECT count(*) FROM SystemContactEntity where mNationalNumber=:phone")
    int countByNationalNumber(long phone);

    @Query("SELECT * FROM SystemContactEntity where id=:contactId")
    LiveData<ContactListItem> getById(String contactId);

    /**
     * NOCASE folds only ASCII letters, so 'bob' sorts between 'Alice' and 'Carol', while accented
     * letters still compare by their code values.
     */
    @Query("SELECT * FROM SystemContactEntity ORDER BY name COLLATE NOCASE ASC")
    LiveData<List<ContactListItem>> getAllSorted();

    /**
     * A row with the same id is removed and the new one written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ContactListItem> contacts);

    @Query("SELECT * FROM SystemContactEntity where mNationalNumber=:phone and name=:name")
    LiveData<List<ContactListItem>> getByNationalNumberAndName(long phone, String name);

    @Query("DELETE FROM SystemContactEntity")
    void deleteAll();

    @Update
    void update(ContactListItem contactEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContactListItem... contacts);

    @Delete
    void delete(ContactListItem... contact);

}
