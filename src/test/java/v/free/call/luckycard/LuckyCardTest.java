/*
 * Exercises the lucky card page against one BackendServer shared by the whole class, which deals
 * 200, 20 and 500 in a shuffled order at a cost of 50. Each test resets the balance to 1000 and
 * opens pages through open(), whose controllers tearDown then pauses, stops and destroys. The
 * tests wait with await or idleFor for server replies and dialogs. They cover the face-up deal,
 * paying to start a round, the limit dialog, a bid and its win dialog, the interrupt dialog after
 * a failed bid or an unfinished round, the rewarded-ad peek, an early-closed video, dialogs across
 * recreation, and a failed deal with retry.
 */
package v.free.call.luckycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.free.call.TestSupport.await;
import static v.free.call.TestSupport.idleFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.yoadx.yoadx.YoAdx;

import stub.backend.BackendServer;
import v.free.call.TestSupport;
import v.free.call.base.cache.CacheHelper;
import v.free.call.core.ad.loader.AdEventReporter;
import v.free.call.core.config.ApiHost;
import v.free.call.core.credit.CreditManager;
import v.free.call.home.HomeActivity;
import v.free.call.luckycard.model.LuckyCardManager;
import v.free.call.luckycard.widget.LuckyCardView;
import v.free.unlimited.call.R;

@RunWith(RobolectricTestRunner.class)
public class LuckyCardTest {

    /**
     * Static, so one server and its last deal serve every test, and the server keeps a single port
     * for the whole class.
     */
    private static BackendServer backend;
    /**
     * Every controller a test opens, including extra pages opened in the same test, so tearDown
     * can end each one.
     */
    private final List<ActivityController<LuckyCardActivity>> opened = new ArrayList<>();
    private LuckyCardActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.Options options = new BackendServer.Options();
        // The server shuffles these values on every deal; the page still shows them as 500, 200
        // and 20.
        options.cards = Arrays.asList(200, 20, 500);
        options.cost = 50;
        backend = BackendServer.start(0, options);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // Reset before each test because some tests point BASE_URL at a stopped server.
        ApiHost.BASE_URL = backend.getBaseUrl();
        // Sets the balance to exactly 1000 by adding the difference, since CreditManager keeps the
        // balance across tests.
        CreditManager.getInstance().addCredit(1000 - CreditManager.getInstance().getCredit());
    }

    @After
    public void tearDown() {
        for (ActivityController<LuckyCardActivity> controller : opened) {
            // setup() left each page resumed, so it is taken down in lifecycle order: pause, stop,
            // then destroy.
            controller.pause().stop().destroy();
        }
    }

    private LuckyCardActivity open() {
        ActivityController<LuckyCardActivity> controller = Robolectric.buildActivity(LuckyCardActivity.class).setup();
        opened.add(controller);
        activity = controller.get();
        return activity;
    }

    /**
     * The start button turns visible only after the deal reply has been shown.
     */
    private void openAndDeal() {
        open();
        await(() -> view(R.id.ll_lucky_card_start_btn).getVisibility() == View.VISIBLE);
    }

    private void recreate() {
        // ActivityController.recreate swaps in a new activity instance, as on a configuration
        // change, so activity must be fetched again.
        activity = opened.get(opened.size() - 1).recreate().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private LuckyCardView card(int id) {
        return (LuckyCardView) view(id);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void startRound() {
        view(R.id.ll_lucky_card_start_btn).performClick();
        // Cards turn clickable only once the round has started; before that, the deal lies face up
        // and cannot be picked.
        await(() -> card(R.id.tv_lucky_card_first_card).isClickable());
    }

    @Test
    public void openShowsBalanceAndTheDeal() {
        openAndDeal();
        assertEquals("1,000", text(R.id.tv_lucky_card_user_credit));
        assertEquals("Start for 50 credits", text(R.id.tv_lucky_card_start_cost));
        // The server deals in a shuffled order, yet the cards read 500, 200 and 20 in every test,
        // so the page lays them out largest first.
        assertEquals("500", card(R.id.tv_lucky_card_first_card).getCredit());
        assertEquals("200", card(R.id.tv_lucky_card_second_card).getCredit());
        assertEquals("20", card(R.id.tv_lucky_card_third_card).getCredit());
        assertFalse(card(R.id.tv_lucky_card_first_card).isClickable());
    }

    @Test
    public void startPaysTheCostAndTurnsTheCardsDown() {
        openAndDeal();
        startRound();

        // The page shows 1000 - 50 = 950, while CreditManager still holds 1000. Starting a round
        // only displays the cost; the charge comes with the bid, as the bid test shows.
        assertEquals("950", text(R.id.tv_lucky_card_user_credit));
        assertEquals(1000, CreditManager.getInstance().getCredit());
        for (int id : new int[]{R.id.tv_lucky_card_first_card, R.id.tv_lucky_card_second_card, R.id.tv_lucky_card_third_card}) {
            // Face down: each card has empty credit text and can be clicked.
            assertEquals("", card(id).getCredit());
            assertTrue(card(id).isClickable());
        }
        assertEquals(View.INVISIBLE, view(R.id.ll_lucky_card_start_btn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_lucky_card_get_message).getVisibility());
        // The default of true proves that false was written; the flag turns true after a winning
        // bid.
        assertFalse(CacheHelper.getBoolean(LuckyCardKeys.playSuccessKey, true));
    }

    @Test
    public void tooLittleCreditShowsLimitDialog() {
        // 30 is below the round cost of 50.
        CreditManager.getInstance().addCredit(30 - CreditManager.getInstance().getCredit());
        openAndDeal();

        view(R.id.ll_lucky_card_start_btn).performClick();
        idleFor(100);
        DialogFragment limit = dialog("LuckyCardCreditLimitDialogFragment");
        // The get button leads to the home screen and closes the dialog.
        limit.getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        idleFor(100);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(limit.isAdded());

        view(R.id.ll_lucky_card_start_btn).performClick();
        idleFor(100);
        DialogFragment again = dialog("LuckyCardCreditLimitDialogFragment");
        // Deny only closes the dialog: nothing is started and the balance stays at 30.
        again.getView().findViewById(R.id.tv_lucky_card_dialog_deny).performClick();
        idleFor(100);
        assertFalse(again.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(30, CreditManager.getInstance().getCredit());
    }

    @Test
    public void pickBidsFlipsAndShowsTheWin() {
        // The win total lives in LuckyCardManager across tests, so it is read before the round.
        long winBefore = LuckyCardManager.getInstance().getWinCredit();
        openAndDeal();
        startRound();
        // After the start, getCards holds the hidden values in the order of the card views, so
        // index 1 belongs to the second card.
        int reward = LuckyCardManager.getInstance().getCards().get(1).getCredit();

        view(R.id.tv_lucky_card_second_card).performClick();
        // The result dialog appears once the playingcard/bid reply arrives.
        await(() -> dialog("luckyCardDialogFragment") != null);

        DialogFragment result = dialog("luckyCardDialogFragment");
        assertEquals(String.valueOf(reward), ((TextView) result.getView().findViewById(R.id.tv_lucky_card_dialog_credit)).getText().toString());
        assertEquals(String.valueOf(reward), card(R.id.tv_lucky_card_second_card).getCredit());
        // The bid charges the cost and pays the reward together: 1000 - 50 + reward, which is 1150
        // when the card holds 200.
        assertEquals(1000 - 50 + reward, CreditManager.getInstance().getCredit());
        assertEquals(winBefore + reward, LuckyCardManager.getInstance().getWinCredit());
        // "%,d" gives the same grouping the page uses, for example 1,200.
        assertEquals(String.format("%,d", winBefore + reward), text(R.id.tv_lucky_card_win_credit));
        assertTrue(CacheHelper.getBoolean(LuckyCardKeys.playSuccessKey, false));

        // Clears the log so that only the ad report from the get click can match.
        ShadowLog.clear();
        result.getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        await(() -> view(R.id.ll_lucky_card_start_btn).getVisibility() == View.VISIBLE);
        // Taking the reward logs an event for the ad_scenes_lucky_card scene under the tag of
        // AdEventReporter, and then the page deals again.
        assertTrue(ShadowLog.getLogsForTag(AdEventReporter.TAG).stream().anyMatch(log -> log.msg.contains("ad_scenes_lucky_card")));
        assertEquals("500", card(R.id.tv_lucky_card_first_card).getCredit());
        // The new deal lies face up again, with no peek left over from the last round.
        assertFalse(card(R.id.tv_lucky_card_first_card).isPeeking());
    }

    @Test
    public void bidToStoppedBackendAndUnfinishedRoundShowTheInterruptDialog() throws Exception {
        openAndDeal();
        startRound();
        // The bid goes to a server that is not running, so it fails.
        ApiHost.BASE_URL = TestSupport.stoppedBackendUrl();
        view(R.id.tv_lucky_card_first_card).performClick();
        await(() -> dialog("luckyCardInterruptDialogFragment") != null);
        // A failed bid charges nothing, so the balance is still 1000.
        assertEquals(1000, CreditManager.getInstance().getCredit());

        ApiHost.BASE_URL = backend.getBaseUrl();
        // Restores the server before the get button is clicked, since that button makes the page
        // deal again.
        dialog("luckyCardInterruptDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        await(() -> view(R.id.ll_lucky_card_start_btn).getVisibility() == View.VISIBLE);
        assertEquals("1,000", text(R.id.tv_lucky_card_user_credit));

        // A round started and left unfinished shows the dialog on the next visit, and on back.
        startRound();
        // Opening a new page while the round started above is still unfinished shows the interrupt
        // dialog on that page.
        openAndDeal();
        assertNotNull(dialog("luckyCardInterruptDialogFragment"));
        dialog("luckyCardInterruptDialogFragment").dismiss();
        idleFor(100);
        // This page has no round under way, so back finishes it at once.
        view(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());

        openAndDeal();
        startRound();
        // Back during a round keeps the page and raises the interrupt dialog instead; the dialog's
        // get button then finishes the page.
        view(R.id.iv_back).performClick();
        idleFor(100);
        assertFalse(activity.isFinishing());
        dialog("luckyCardInterruptDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        idleFor(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedAdGivesOnePeek() {
        openAndDeal();
        startRound();
        // The watch-ad button is offered once a round is under way.
        assertEquals(View.VISIBLE, view(R.id.rl_lucky_card_watch_ad_btn).getVisibility());

        // YoAdx.show reports shown, rewarded, closed and finished all at once, so after idling the
        // page is in peek mode.
        view(R.id.rl_lucky_card_watch_ad_btn).performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, view(R.id.v_lucky_peek_bg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_lucky_card_peeking_message).getVisibility());

        int value = LuckyCardManager.getInstance().getCards().get(2).getCredit();
        // In peek mode, tapping a card turns it up to show its value and ends peek mode; the card
        // stays clickable for the bid.
        view(R.id.tv_lucky_card_third_card).performClick();
        await(() -> view(R.id.v_lucky_peek_bg).getVisibility() != View.VISIBLE);
        LuckyCardView third = card(R.id.tv_lucky_card_third_card);
        assertEquals(String.valueOf(value), third.getCredit());
        assertTrue(third.isClickable());
        // A peek toggle then appears for the peeked card, here the third one.
        assertEquals(View.VISIBLE, view(R.id.iv_lucky_card_peek_card3).getVisibility());

        // Each tap on the toggle flips the card between face down and its value.
        view(R.id.iv_lucky_card_peek_card3).performClick();
        assertFalse(third.isPeeking());
        assertEquals("", third.getCredit());
        view(R.id.iv_lucky_card_peek_card3).performClick();
        assertTrue(third.isPeeking());
        assertEquals(String.valueOf(value), third.getCredit());
    }

    @Test
    public void unfinishedVideoOffersAnotherOrLeavesTheRound() {
        openAndDeal();
        startRound();
        // The next video closes before its end with no reward, so no peek starts and the video
        // dialog shows instead.
        YoAdx.closeNextVideoEarly();
        view(R.id.rl_lucky_card_watch_ad_btn).performClick();
        idleFor(300);
        assertEquals(View.INVISIBLE, view(R.id.v_lucky_peek_bg).getVisibility());

        // Giving up closes the dialog and leaves the round as it was.
        dialog("videoDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_deny).performClick();
        idleFor(100);
        assertNull(dialog("videoDialogFragment"));
        assertEquals(View.INVISIBLE, view(R.id.v_lucky_peek_bg).getVisibility());
        // The round is untouched: the cards are still face down and clickable, and the shown
        // balance is still 950.
        assertTrue(card(R.id.tv_lucky_card_first_card).isClickable());
        assertEquals("", card(R.id.tv_lucky_card_first_card).getCredit());
        assertEquals("950", text(R.id.tv_lucky_card_user_credit));

        // Watching again plays a new video to its end, which gives the peek.
        YoAdx.closeNextVideoEarly();
        view(R.id.rl_lucky_card_watch_ad_btn).performClick();
        idleFor(300);
        // The early-close flag was used up by the button's video, so the video that get starts
        // runs to its end and grants the peek.
        dialog("videoDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        idleFor(100);
        assertNull(dialog("videoDialogFragment"));
        assertEquals(View.VISIBLE, view(R.id.v_lucky_peek_bg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_lucky_card_peeking_message).getVisibility());
    }

    @Test
    public void openDialogsSurviveRecreation() {
        openAndDeal();
        startRound();
        view(R.id.tv_lucky_card_second_card).performClick();
        await(() -> dialog("luckyCardDialogFragment") != null);
        // Recreating the page while the result dialog is open restores that fragment without its
        // result.
        recreate();
        // The restored result dialog has no result and closes; the page deals again.
        await(() -> view(R.id.ll_lucky_card_start_btn).getVisibility() == View.VISIBLE);
        assertNull(dialog("luckyCardDialogFragment"));

        startRound();
        // Back during the round raises the interrupt dialog, and the steps below check that it
        // comes back after recreation.
        view(R.id.iv_back).performClick();
        idleFor(100);
        recreate();
        idleFor(100);
        // After recreation the dialog is found again by its tag, and its get button closes it.
        dialog("luckyCardInterruptDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_get).performClick();
        idleFor(100);
        assertNull(dialog("luckyCardInterruptDialogFragment"));

        startRound();
        YoAdx.closeNextVideoEarly();
        view(R.id.rl_lucky_card_watch_ad_btn).performClick();
        idleFor(300);
        // The video dialog also comes back after recreation, and its deny button still closes it.
        recreate();
        idleFor(100);
        dialog("videoDialogFragment").getView().findViewById(R.id.tv_lucky_card_dialog_deny).performClick();
        idleFor(100);
        assertNull(dialog("videoDialogFragment"));
    }

    @Test
    public void failedDealShowsRetryAndItsCode() throws Exception {
        // The first request goes to a server that is not running, so the deal fails.
        ApiHost.BASE_URL = TestSupport.stoppedBackendUrl();
        open();
        await(() -> view(R.id.ll_lucky_card_start_retry_btn).getVisibility() == View.VISIBLE);
        // -1 appears in place of a server code, because no reply came back.
        assertEquals("Network error (-1), please retry", ShadowToast.getTextOfLatestToast());
        // The start button stays hidden while only the retry button is offered.
        assertEquals(View.INVISIBLE, view(R.id.ll_lucky_card_start_btn).getVisibility());

        ApiHost.BASE_URL = backend.getBaseUrl();
        // Once the server is back, retry deals again.
        view(R.id.ll_lucky_card_start_retry_btn).performClick();
        await(() -> view(R.id.ll_lucky_card_start_btn).getVisibility() == View.VISIBLE);
        assertEquals("500", card(R.id.tv_lucky_card_first_card).getCredit());
    }
}
