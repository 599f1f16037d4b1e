/*
 * Drives the invite page against a local BackendServer that reports four invited friends, entering
 * each time through the start screen's invite button. The tests check the task rows (counts,
 * progress bars, colored bar segments and claim buttons), a first claim and a refused second one,
 * sharing through a chat activity registered with the package manager, the invite button's share
 * dialog, and the rules page. The claimed state of a task comes from both the server and
 * CacheHelper flags, and the tests write those flags directly to force each case.
 */
package v.free.call.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.free.call.TestSupport.await;
import static v.free.call.TestSupport.idleFor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;
import v.free.call.base.cache.CacheHelper;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.core.config.ApiHost;
import v.free.call.core.credit.CreditManager;
import v.free.call.home.HomeActivity;
import v.free.unlimited.call.R;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /**
     * setUp registers this activity as the only handler of ACTION_SEND with text/plain, so the
     * channel grid lists exactly this one target.
     */
    private static final ComponentName CHAT = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server is started for each test, so its set of claimed tasks starts out empty every
     * time.
     */
    private BackendServer backend;
    /**
     * The page last opened by open(); text, claimable and coloredSegments read their views from
     * it.
     */
    private InviteFriendsActivity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.Options options = new BackendServer.Options();
        // Four friends reach the 3-friend task only, so task one can be claimed and tasks two and
        // three cannot.
        options.invites = 4;
        backend = BackendServer.start(0, options);
        // BASE_URL is a static field, so it must point at this server before any page sends its
        // first request.
        ApiHost.BASE_URL = backend.getBaseUrl();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The activity and a matching filter are both needed before an ACTION_SEND text/plain
        // query resolves to CHAT.
        packages.addActivityIfNotPresent(CHAT);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(CHAT, filter);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the page the way the start screen does, with extra intent extras. */
    private InviteFriendsActivity open(int shareCredit) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_home_invite).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity().putExtra("share_credit", shareCredit);
        activity = Robolectric.buildActivity(InviteFriendsActivity.class, intent).setup().get();
        // This text appears only after the invite/info reply: 4 is options.invites, and 10 is
        // inviteTotalNum, the largest task count the server sends.
        await(() -> text(R.id.tv_invite_num).equals("Invited 4 of 10 friends"));
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean claimable(int id) {
        // The page tags a task button with Boolean.TRUE when its reward can be claimed; any other
        // tag, or none, counts as not claimable.
        return Boolean.TRUE.equals(activity.findViewById(id).getTag());
    }

    /**
     * Counts the children of a bar line whose background is color_E8BD65; every child must have a
     * ColorDrawable background for the cast to hold.
     */
    private int coloredSegments(int id) {
        RelativeLayout line = activity.findViewById(id);
        int colored = 0;
        for (int i = 0; i < line.getChildCount(); i++) {
            colored += ((ColorDrawable) line.getChildAt(i).getBackground()).getColor() == app.getColor(R.color.color_E8BD65) ? 1 : 0;
        }
        return colored;
    }

    @Test
    public void pageShowsTasksProgressAndChannels() {
        open(0);
        // currentCredit from invite/info: 4 invites × 10 credits = 40, with no task claimed on
        // this server yet.
        assertEquals("40", text(R.id.tv_invite_info));
        assertEquals("10 credits for each friend who joins", text(R.id.tv_each_invite_credit));
        assertEquals("+100 credits", text(R.id.tv_invite_task_first_credit));
        assertEquals("+200 credits", text(R.id.tv_invite_task_second_credit));
        assertEquals("+500 credits", text(R.id.tv_invite_task_third_credit));
        // Counts are capped at each task's goal: 4 friends against 3 gives 3/3, which is 100%;
        // against 5 it gives 4/5, which is 80%; against 10 it gives 4/10, which is 40%.
        assertEquals("3/3", text(R.id.tv_invite_task_first_status));
        assertEquals("4/5", text(R.id.tv_invite_task_second_status));
        assertEquals("4/10", text(R.id.tv_invite_task_third_status));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_invite_task_first_status)).getProgress());
        assertEquals(80, ((ProgressBar) activity.findViewById(R.id.pb_invite_task_second_status)).getProgress());
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pb_invite_task_third_status)).getProgress());
        // Each bar line colors as many segments as its capped count: 3, 4 and 4.
        assertEquals(3, coloredSegments(R.id.rl_invite_bar_line1));
        assertEquals(4, coloredSegments(R.id.rl_invite_bar_line2));
        assertEquals(4, coloredSegments(R.id.rl_invite_bar_line3));
        assertTrue(claimable(R.id.tv_invite_btn_first));
        assertFalse(claimable(R.id.tv_invite_btn_second));
        assertFalse(claimable(R.id.tv_invite_btn_third));
        GridView grid = activity.findViewById(R.id.invite_channel_grid);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void claimingATaskCreditsItOnce() {
        // The balance lives in a singleton shared across tests, so the checks below are made
        // relative to this value.
        long before = CreditManager.getInstance().getCredit();
        open(0);
        activity.findViewById(R.id.tv_invite_btn_first).performClick();
        // Runs the pending fragment transaction so the loading dialog can be found by its tag
        // right after the click.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));
        // The toast appears only once the credit/task reply has arrived, and by then the loading
        // dialog has been removed.
        await(() -> "Success: +100 credits".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 100, CreditManager.getInstance().getCredit());
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoadingDialogFragment.TAG));
        assertFalse(claimable(R.id.tv_invite_btn_first));
        assertEquals("Claimed", text(R.id.tv_invite_task_first_credit));

        // A fresh page still shows the task as claimed, read from the cache flag that is cleared
        // below.
        open(0);
        assertFalse(claimable(R.id.tv_invite_btn_first));
        assertEquals("Claimed", text(R.id.tv_invite_task_first_credit));

        // Claimed on another install: the backend refuses it with code 7.
        CacheHelper.putBoolean("sp_key_invite_invite_3_friends", false);
        // With the local flag cleared, the button is claimable again, but the server still holds
        // the task and answers code 7. The page then marks the task claimed without adding any
        // credit.
        open(0);
        assertTrue(claimable(R.id.tv_invite_btn_first));
        activity.findViewById(R.id.tv_invite_btn_first).performClick();
        await(() -> "This reward was claimed already".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Still before + 100, because a code 7 reply adds nothing.
        assertEquals(before + 100, CreditManager.getInstance().getCredit());
        assertFalse(claimable(R.id.tv_invite_btn_first));
        assertEquals("Claimed", text(R.id.tv_invite_task_first_credit));
    }

    @Test
    public void channelSharesTheInviteWithItsCredit() {
        open(25);
        GridView grid = activity.findViewById(R.id.invite_channel_grid);
        // performItemClick needs a view, so getView(0, null, grid) builds the cell of the first
        // channel.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(CHAT, share.getComponent());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I got 25 free credits on Free Call."));
        // The link names the package and a referrer of utm_campaign=home, with "=" encoded as %3D.
        assertTrue(text, text.contains("id=v.free.unlimited.call&referrer=utm_campaign%3Dhome"));
        assertEquals("image/*", share.getType());
    }

    @Test
    public void inviteButtonOpensTheShareDialogUntilTaskThreeIsClaimed() {
        open(0);
        activity.findViewById(R.id.tv_invite_friends).performClick();
        // The invite button adds a DialogFragment with this tag, and passes the text and image
        // resource ids as its arguments.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showShareDialogFragment");
        assertEquals(R.string.invite_friend_msg, dialog.requireArguments().getInt("share_text"));
        assertEquals(R.mipmap.ic_invite_share, dialog.requireArguments().getInt("share_img"));
        GridView grid = dialog.getView().findViewById(R.id.share_channel_grid);
        idleFor(100);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Call anyone for free with Free Call."));
        // The image is shared as an android.resource URI built from the package name and the
        // mipmap id.
        assertEquals(Uri.parse("android.resource://v.free.unlimited.call/" + R.mipmap.ic_invite_share),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        idleFor(100);
        // Picking a channel closes the dialog once the main looper has run.
        assertFalse(dialog.isAdded());

        // Marking the 10-friend task as claimed in the cache turns off the invite button, even
        // though the server has only 4 invites and never saw a claim.
        CacheHelper.putBoolean("sp_key_invite_invite_10_friends", true);
        open(0);
        activity.findViewById(R.id.tv_invite_friends).performClick();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("showShareDialogFragment"));
    }

    @Test
    public void infoIconOpensTheRules() {
        open(0);
        activity.findViewById(R.id.img_remind_info).performClick();
        Intent rules = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteFriendsDetailActivity.class.getName(), rules.getComponent().getClassName());
        InviteFriendsDetailActivity page = Robolectric.buildActivity(InviteFriendsDetailActivity.class, rules).setup().get();
        // The back arrow finishes the rules page.
        page.findViewById(R.id.back_imageView).performClick();
        assertTrue(page.isFinishing());
    }
}
