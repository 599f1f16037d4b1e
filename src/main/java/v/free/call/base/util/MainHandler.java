package v.free.call.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper, shared by the whole app.
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
