package v.free.call.invite;

import android.app.Activity;
import android.content.Intent;

import v.free.unlimited.call.R;

public class InviteLauncher {

    /** Opens the invite page; shares from it carry source as their campaign. */
    public static void openInvite(Activity activity, String source) {
        activity.startActivity(new Intent(activity, InviteFriendsActivity.class)
                .putExtra("share_utm_campaign", source)
                .putExtra("share_img", R.mipmap.ic_invite_share));
    }
}
