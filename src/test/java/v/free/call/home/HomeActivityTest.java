/*
 * Checks that the start screen shows the stored credit with a thousands separator, and that each
 * of its three buttons starts the lucky card, invite or add-contact screen.
 */
package v.free.call.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import v.free.call.TestSupport;
import v.free.call.contact.AddContactActivity;
import v.free.call.core.credit.CreditManager;
import v.free.call.invite.InviteFriendsActivity;
import v.free.call.luckycard.LuckyCardActivity;
import v.free.unlimited.call.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsBalanceAndOpensEachScreen() {
        // addCredit takes a difference, so adding 2500 minus the current balance sets the balance
        // to exactly 2500, whatever earlier tests left in the CreditManager singleton.
        CreditManager.getInstance().addCredit(2500 - CreditManager.getInstance().getCredit());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleFor(100);
        assertEquals("2,500", ((TextView) home.findViewById(R.id.tv_home_credit)).getText().toString());

        home.findViewById(R.id.btn_home_lucky_card).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // screen started by the click just before it.
        assertEquals(LuckyCardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_home_invite).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_home_add_contact).performClick();
        assertEquals(AddContactActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
