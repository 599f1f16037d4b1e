/*
 * Shows one system contact, looked up by the phone number passed in the launch intent, with its
 * avatar, flag, name and number. The user can call, invite, add or remove the number as a saved
 * contact, or open the edit and delete menu. onCreate binds views, then loads data, then wires
 * events, so every listener finds its views set. A non-cancelable loading dialog covers the screen
 * from initData until the contact lookup or the star status ends it. removeStar shows it again,
 * and StarRemover and StarRemoverCallback close it through hideLoading.
 */
package v.free.call.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import v.free.call.avatar.AvatarLoader;
import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.base.util.ActivityStarter;
import v.free.call.base.util.StatusBarUtil;
import v.free.call.call.CallLauncher;
import v.free.call.call.repository.ContactListRepository;
import v.free.call.common.auth.AuthManager;
import v.free.call.common.contact.ContactData;
import v.free.call.common.contact.ContactRepository;
import v.free.call.common.db.entity.ContactListItem;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.CommonActivity;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.contact.widget.BottomDialog;
import free.call.mcc.FlagImageLoader;
import v.free.call.core.invite.task.InviteTaskInfo;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.invite.InviteLauncher;
import v.free.call.invite.data.InviteDataManager;
import v.free.call.invite.viewmodel.InviteTaskViewModel;
import v.free.unlimited.call.R;

public class ContactSystemDetailActivity extends CommonActivity implements BottomDialog.MenuListener {

    private ImageView closeButton;
    private ImageView avatarImage;
    private ImageView flagImage;
    private ImageView callButton;
    private ImageView menuButton;
    private ImageView starImage;
    private View bottomView;
    private Button inviteButton;
    private TextView nameText;
    private TextView regionCodeText;
    private TextView phoneText;
    /**
     * Set while the menu is showing. Each BottomDialog callback clears it, so the next menu tap
     * builds a new dialog.
     */
    private BottomDialog bottomDialog;
    /**
     * Null until the system contact loads; the call and star handlers depend on it.
     */
    private ContactListItem contactItem;
    /**
     * True when ContactRepository holds a record for phoneNumber; it decides whether a star tap
     * adds or removes the contact.
     */
    private boolean isStarred;
    /**
     * Taken from the "contact_system" extra. It is used for both contact lookups and passed to the
     * menu and the edit screen.
     */
    private String phoneNumber;
    private LoadingDialogFragment loadingDialog;

    /**
     * Package-private so StarRemover and StarRemoverCallback can close the dialog; it does nothing
     * if no loading dialog was ever shown.
     */
    final void hideLoading(){
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * Watches the saved-contact record for phoneNumber and reflects it in the star icon; each
     * result also closes the loading dialog.
     */
    private void observeStarStatus(){
        LiveData<ContactRecord> liveData = ContactRepository.findContact(phoneNumber);
        liveData.observe(this, new Observer<ContactRecord>() {
            @Override
            public void onChanged(ContactRecord contactRecord) {
                if (contactRecord == null){
                    isStarred = false;
                    starImage.setImageResource(R.mipmap.ic_star_no);
                } else {
                    isStarred = true;
                    starImage.setImageResource(R.mipmap.ic_system_added);
                }
                starImage.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });
    }

    /**
     * The contactId string is stored under "contact_system", which initData reads back as the
     * phone number for lookups.
     */
    public static void start(@NonNull Context context, @NonNull String contactId) {
        Intent intent = new Intent(context, ContactSystemDetailActivity.class);
        intent.putExtra("contact_system", contactId);
        ActivityStarter.start(context, intent);
    }

    private void showBottomDialog() {
        // BottomDialog gets the number string. Its actions come back through onDelete, onCancel and
        // onEdit.
        bottomDialog = new BottomDialog(phoneNumber);
        bottomDialog.setListener(this);
        bottomDialog.showNow(getSupportFragmentManager(), "bottom");
    }

    private void showLoading() {
        // Not cancelable, so the user cannot dismiss it while a lookup or delete is pending.
        loadingDialog = LoadingDialogFragment.showLoading(this);
        loadingDialog.setCancelable(false);
    }

    private void initData() {
        showLoading();
        // Runs before the extras check, so invite data is initialized even when the intent carries
        // no extras.
        InviteDataManager.getInstance().init(getApplicationContext());

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // An inactive account hides the bottom area; INVISIBLE keeps its space in the layout.
        if (!AuthManager.getInstance().getAccount().isActive()){
            bottomView.setVisibility(View.INVISIBLE);
        }

        phoneNumber = intent.getStringExtra("contact_system");
        // An empty or missing number skips the lookup entirely.
        if (!TextUtils.isEmpty(phoneNumber)) {
            LiveData<ContactListItem> contactListItemLiveData = ContactListRepository.getSystemContact(phoneNumber);
            contactListItemLiveData.observe(this, new Observer<ContactListItem>() {
                @Override
                public void onChanged(ContactListItem contactListItem) {
                    // A null item leaves the views unfilled and closes the loading dialog.
                    if (contactListItem == null) {
                        hideLoading();
                        return;
                    }
                    contactItem = contactListItem;
                    PhoneNumber phoneNumber = contactListItem.contactData.getPhoneNumber();
                    AvatarLoader.load(getApplicationContext(), phoneNumber.getNationalNumber(), avatarImage, Boolean.TRUE);
                    FlagImageLoader.load(getApplicationContext(), phoneNumber.getRegionCode(), flagImage);
                    nameText.setText(contactListItem.contactData.getName());
                    // Converts the national number to text for display.
                    phoneText.setText(phoneNumber.getNationalNumber() + "");
                    // The country code gets a leading plus; for example, 44 shows as "+44".
                    regionCodeText.setText("+" + phoneNumber.getCountryCode());
                    // Starts the star lookup only once the contact is known; its result then
                    // closes the loading dialog.
                    observeStarStatus();
                }
            });
        }
    }

    /**
     * Attaches the click handlers and the invite-credit observer; it needs initView to have run.
     */
    private void initEvent() {
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the contact has loaded, contactItem is null. The resulting exception is
                // caught here, so the tap has no effect.
                try {
                    // Builds a new ContactRecord holding just the name and a fresh PhoneNumber
                    // with the same region, country code and national number, and passes that to
                    // CallLauncher.
                    ContactRecord contactRecord = new ContactRecord();
                    contactRecord.contactData = new ContactData();
                    contactRecord.contactData.setName(contactItem.contactData.getName());
                    PhoneNumber number = new PhoneNumber(contactItem.contactData.phoneNumber.getRegionCode(), contactItem.contactData.phoneNumber.getCountryCode(), contactItem.contactData.phoneNumber.getNationalNumber());
                    contactRecord.contactData.setPhoneNumber(number);
                    CallLauncher.startCall(ContactSystemDetailActivity.this, contactRecord);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });

        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteLauncher.openInvite(ContactSystemDetailActivity.this, "contact_detail");
            }
        });

        InviteTaskViewModel inviteTaskViewModel = ViewModelProviders.of(this).get(InviteTaskViewModel.class);
        inviteTaskViewModel.getTaskInfo().observe(this, new Observer<InviteTaskInfo>() {
            @Override
            public void onChanged(InviteTaskInfo invite) {
                // A null task keeps the button's existing text; otherwise it shows the per-invite
                // credit as formatted by CreditFormatter.
                if (invite != null) {
                    inviteButton.setText(getResources().getString(R.string.credit_invite_info, CreditFormatter.format(invite.getEachInviteCredit())));
                }
            }
        });

        // Adds the contact when it is not saved yet, otherwise removes it
        starImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the contact has loaded, or when it has no phone number, are ignored.
                if (contactItem == null || contactItem.contactData == null){
                    return;
                }
                PhoneNumber phoneNumber = contactItem.contactData.phoneNumber;
                if (phoneNumber == null){
                    return;
                }
                if (!isStarred) {
                    // Opens the add screen with the contact id, region code, national number and
                    // name, then finishes so this screen is not left underneath.
                    Intent intent = new Intent(view.getContext(), AddContactActivity.class);
                    intent.putExtra("contact_id", contactItem.id);
                    intent.putExtra("RegionCode", phoneNumber.getRegionCode());
                    intent.putExtra("NationalNumber", phoneNumber.getNationalNumber());
                    intent.putExtra("contact_name", contactItem.contactData.getName());
                    ActivityStarter.start(view.getContext(), intent);
                    finish();
                } else {
                    // removeStar looks the saved record up again before deleting it.
                    removeStar();
                }
            }
        });
    }

    private void initView() {
        closeButton = findViewById(R.id.close_contact_detail);
        avatarImage = findViewById(R.id.contact_avatar);
        flagImage = findViewById(R.id.flag);
        callButton = findViewById(R.id.call_contact);
        menuButton = findViewById(R.id.contact_menu);
        bottomView = findViewById(R.id.bottom_btn);
        inviteButton = findViewById(R.id.finish);
        nameText = findViewById(R.id.contact_name);
        regionCodeText = findViewById(R.id.region_isd_code);
        phoneText = findViewById(R.id.contact_phone);
        starImage = findViewById(R.id.iv_contact_star);
        // The detail layout's title is set to the system-contact tab text.
        TextView titleTextView = findViewById(R.id.tv_contact_tittle);
        titleTextView.setText(R.string.activity_contact_tab_system);
    }

    /**
     * Shows the loading dialog again and hands the lookup LiveData to StarRemover. StarRemover
     * keeps it so the callback can stop observing once the delete ends.
     */
    private void removeStar() {
        showLoading();
        LiveData<ContactRecord> liveData = ContactRepository.findContact(phoneNumber);
        liveData.observe(this, new StarRemover(this, liveData));
    }

    @Override
    public void onDelete() {
        // Each menu callback dismisses and clears the dialog first; the null check covers a
        // callback arriving after it was already cleared.
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
            this.bottomDialog = null;
        }
        // The screen closes after the menu's delete action.
        finish();
    }

    @Override
    public void onCancel() {
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
            this.bottomDialog = null;
        }
    }

    @Override
    public void onEdit() {
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
            this.bottomDialog = null;
        }
        Intent intent = new Intent(this, EditContactActivity.class);
        // The edit screen receives phoneNumber under the "contact_id" key, and this screen then
        // finishes.
        intent.putExtra("contact_id", phoneNumber);
        ActivityStarter.startFromActivity(this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.activity_contact_detail);
        initView();
        initData();
        initEvent();
    }
}
