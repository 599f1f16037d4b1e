package v.free.call.common.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import v.free.call.common.db.dao.SystemContactDao;
import v.free.call.common.db.entity.ContactListItem;

/**
 * The app's database. App.onCreate opens it; AppDatabase_Impl is written by hand, since Room's
 * annotation processor is not run.
 */
@Database(entities = {ContactListItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract SystemContactDao systemContactDao();

    public static void init(Context context) {
        instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "free_call.db").build();
    }

    public static AppDatabase getInstance() {
        return instance;
    }
}
