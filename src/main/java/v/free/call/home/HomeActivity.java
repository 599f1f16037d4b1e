/*
 * Shows the user's credit balance and sends taps to the lucky card game, the invite page, the
 * add-contact screen and a contact picker. The balance comes from CreditTaskViewModel's LiveData,
 * observed with this activity as lifecycle owner, so the text updates only while the activity is
 * started and the observer goes away on destroy. Each button only starts another screen. The
 * picker's callback passes the chosen contact's id on to ContactDetailActivity.
 */
package v.free.call.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.CommonActivity;
import v.free.call.contact.AddContactActivity;
import v.free.call.contact.ContactDetailActivity;
import v.free.call.contact.ContactDialogFragment;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.credit.viewmodel.CreditTaskViewModel;
import v.free.call.invite.InviteLauncher;
import v.free.call.luckycard.LuckyCardActivity;
import v.free.unlimited.call.R;

/**
 * The start screen and credit page: the credit balance and the way into each screen.
 */
public class HomeActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_home);
        TextView creditText = findViewById(R.id.tv_home_credit);
        // ViewModelProvider(this) scopes the view model to this activity, so a configuration
        // change reuses the same instance and its LiveData rather than building a new one.
        new ViewModelProvider(this).get(CreditTaskViewModel.class).getCreditLiveData()
                .observe(this, new Observer<Long>() {
                    @Override
                    public void onChanged(Long credit) {
                        // The boxed Long is handed to CreditFormatter unchanged, so whatever it
                        // does with the value decides the text.
                        creditText.setText(CreditFormatter.format(credit));
                    }
                });
        findViewById(R.id.btn_home_lucky_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, LuckyCardActivity.class));
            }
        });
        findViewById(R.id.btn_home_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "home" becomes the share_utm_campaign extra of the invite page, so shares
                // started from there are tagged with this screen.
                InviteLauncher.openInvite(HomeActivity.this, "home");
            }
        });
        findViewById(R.id.btn_home_add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, AddContactActivity.class));
            }
        });
        findViewById(R.id.btn_home_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDialogFragment.show(HomeActivity.this, new ContactDialogFragment.ContactPickListener() {
                    @Override
                    public void onContactPicked(ContactRecord contact) {
                        // Only the id is passed on, and ContactDetailActivity works from it rather
                        // than from the record object.
                        ContactDetailActivity.start(HomeActivity.this, contact.id);
                    }
                });
            }
        });
    }
}
