package v.free.call.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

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
        setContentView(R.layout.activity_home);
        TextView creditText = findViewById(R.id.tv_home_credit);
        new ViewModelProvider(this).get(CreditTaskViewModel.class).getCreditLiveData()
                .observe(this, credit -> creditText.setText(CreditFormatter.format(credit)));
        findViewById(R.id.btn_home_lucky_card).setOnClickListener(
                v -> startActivity(new Intent(this, LuckyCardActivity.class)));
        findViewById(R.id.btn_home_invite).setOnClickListener(v -> InviteLauncher.openInvite(this, "home"));
        findViewById(R.id.btn_home_add_contact).setOnClickListener(
                v -> startActivity(new Intent(this, AddContactActivity.class)));
        findViewById(R.id.btn_home_contacts).setOnClickListener(
                v -> ContactDialogFragment.show(this, contact -> ContactDetailActivity.start(this, contact.id)));
    }
}
