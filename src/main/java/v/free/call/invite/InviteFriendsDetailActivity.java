/*
 * Shows the page of invite task rules from activity_invite_friends_detail, whose back image closes
 * it. open starts it through ActivityStarter with a plain intent that carries no extras.
 */
package v.free.call.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import v.free.call.base.util.ActivityStarter;
import v.free.call.common.ui.CommonActivity;
import v.free.unlimited.call.R;

/**
 * The rules of the invite tasks.
 */
public class InviteFriendsDetailActivity extends CommonActivity {

    public static void open(Context context, String source) {
        ActivityStarter.start(context, new Intent(context, InviteFriendsDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends_detail);
        findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing it returns to whichever screen opened it.
                finish();
            }
        });
    }
}
