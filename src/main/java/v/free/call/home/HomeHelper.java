package v.free.call.home;

import android.app.Activity;
import android.content.Intent;

public class HomeHelper {

    /** Opens the credit page, which is the start screen. */
    public static void openCreditPage(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }
}
