package v.free.call;

import android.app.Application;

import v.free.call.base.cache.CacheHelper;
import v.free.call.common.db.AppDatabase;

/**
 * The application: sets up the static helpers the screens use.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CacheHelper.init(this);
        AppDatabase.init(this);
    }
}
