/*
 * Robolectric tests of the turntable wheel and its dialogs. Each test builds a TurntableView with
 * eight sectors in a plain FragmentActivity, spins it and advances the main looper's clock so the
 * spin and stop animations finish. It then checks the final rotation, the result dialog's text and
 * coin, the CreditManager balance, and the log line reported when the dialog closes. One test
 * stops the wheel while it is still speeding up, and another drives the un-reward dialog's retry
 * and deny buttons. CreditManager is a singleton that outlives each test, so balances are compared
 * with a value read at the start.
 */
package app.free.call.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import app.free.call.turntable.dialog.TurntableUnRewardDialog;
import app.free.call.turntable.widget.TurntableView;
import v.free.call.core.ad.loader.AdEventReporter;
import v.free.call.core.credit.CreditManager;
import v.free.unlimited.call.R;

/**
 * The runner supplies the Android framework, so views, dialogs and the main looper work on the
 * JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TurntableTest {

    private FragmentActivity activity;
    private TurntableView wheel;

    @Before
    public void setUp() {
        // Drives the activity through create, start and resume so dialogs shown from it can
        // display.
        activity = Robolectric.setupActivity(FragmentActivity.class);
        wheel = new TurntableView(activity);
        activity.setContentView(wheel);
        // Eight sectors at 45 degrees apart. Sector i lands at the top after the wheel turns 360
        // minus 45 times i degrees: sector 2 (50) at 270 degrees, sector 6 (100) at 90.
        wheel.setData(Arrays.asList(10, 0, 50, -9999, 20, 0, 100, 5));
    }

    /**
     * Spins, then lets the wheel run for the given time before the caller stops it.
     */
    private void spinFor(long millis) {
        wheel.spin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stopAtCreditsNumericPrizeAndReportsCloseOnDismiss() {
        long before = CreditManager.getInstance().getCredit();
        // 1500 ms of spinning before the stop is requested.
        spinFor(1500);
        wheel.stopAt(2, "50");
        // Five seconds of clock is room for the stop animation and for the dialog that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Sector 2 (+50) is drawn 90° clockwise of the top, so the wheel turns 270° to bring it up.
        assertEquals(270f, wheel.getRotation() % 360, 0.01f);
        // The dialog shown most recently is the wheel's result dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prize label "50" is shown with a plus sign.
        assertEquals("+50", ((TextView) dialog.findViewById(R.id.tv_credit)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_coin).getVisibility());
        // Compared with the starting balance because the singleton keeps credit from other tests.
        assertEquals(before + 50, CreditManager.getInstance().getCredit());

        // Clearing first means only logs from closing the dialog are checked.
        ShadowLog.clear();
        dialog.findViewById(R.id.tv_got_it).performClick();
        assertFalse(dialog.isShowing());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdEventReporter.TAG)) {
            // Any DEBUG entry under AdEventReporter.TAG that mentions ad_scenes_spin counts, and
            // |= keeps the result true once one is found.
            reported |= item.type == Log.DEBUG && item.msg.contains("ad_scenes_spin");
        }
        assertTrue(reported);
    }

    @Test
    public void stopsDuringSpinUpStayAtTheStopSector() {
        wheel.spin();
        // Stopped with no idle in between, so the stop arrives while the wheel is still speeding
        // up.
        wheel.stopAt(2, "50");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(270f, wheel.getRotation() % 360, 0.01f);
        // Another 300 ms must not move it, showing the spin-up does not carry on after the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(270f, wheel.getRotation() % 360, 0.01f);

        wheel.spin();
        // Sector 6 needs a 90 degree turn.
        wheel.stopWithResult(new TextView(activity), 6, "100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(90f, wheel.getRotation() % 360, 0.01f);
    }

    @Test
    public void thanksPrizeHidesCoinAndCreditsNothing() {
        // Sector 1 holds 0 and is stopped with the non-numeric label "Thanks".
        long before = CreditManager.getInstance().getCredit();
        spinFor(1500);
        wheel.stopAt(1, "Thanks");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Thanks", ((TextView) dialog.findViewById(R.id.tv_credit)).getText().toString());
        // A non-numeric prize hides both the coin and the name.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_coin).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_name).getVisibility());
        assertEquals(before, CreditManager.getInstance().getCredit());
    }

    @Test
    public void stopWithResultShowsBalanceTextAndOpensResult() {
        // Adding 1234 first makes the expected balance at least four digits, so the grouping
        // separator shows up in the text.
        CreditManager.getInstance().addCredit(1234);
        // Expected text is the current balance plus sector 6's 100.
        long balance = CreditManager.getInstance().getCredit() + 100;
        TextView balanceText = new TextView(activity);
        spinFor(1500);
        wheel.stopWithResult(balanceText, 6, "100");
        // idle runs what is due now without moving the clock, which is enough for the balance text
        // and the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // Formatted with the default locale's grouping, for example 1,334 when the starting
        // balance was 0.
        assertEquals(String.format("%,d", balance), balanceText.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(90f, wheel.getRotation() % 360, 0.01f);

        // A second spin speeds up from 90° through half a turn and turns on from 270°, not from
        // 180°; the test's animations run to their ends at once.
        spinFor(1500);
        assertEquals(270f, wheel.getRotation() % 360, 0.01f);
    }

    @Test
    public void unRewardDialogWiresRetryAndDeny() {
        // A one-element array lets the lambda record the click.
        boolean[] retried = {false};
        TurntableUnRewardDialog dialog = new TurntableUnRewardDialog();
        dialog.setRetryListener(v -> retried[0] = true);
        // showNow commits at once, so getView is available on the next line.
        dialog.showNow(activity.getSupportFragmentManager(), "unReward");

        dialog.getView().findViewById(R.id.sd_try_again).performClick();
        assertTrue(retried[0]);
        dialog.getView().findViewById(R.id.tv_un_reward_deny).performClick();
        // Runs the dismissal's fragment transaction before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
