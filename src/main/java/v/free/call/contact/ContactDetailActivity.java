/*
 * Shows one stored contact, loaded by the id passed under "contact_id", with buttons to call it,
 * invite friends and open a bottom menu for editing or deleting. The contact arrives as LiveData
 * from ContactRepository, so the views and the cached contact field refresh whenever the record is
 * emitted again; calling and deleting read that cached field. The menu callbacks dismiss the
 * BottomDialog and clear menuDialog before acting, and editing and deleting both finish this
 * screen. The invite button's label comes from InviteTaskViewModel's task info, and the whole
 * bottom bar is hidden for inactive accounts.
 */
package v.free.call.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import v.free.call.auth.AuthApi;
import v.free.call.avatar.AvatarLoader;
import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.base.util.ActivityStarter;
import v.free.call.base.util.StatusBarUtil;
import v.free.call.call.CallLauncher;
import v.free.call.common.auth.AuthManager;
import v.free.call.common.contact.ContactData;
import v.free.call.common.contact.ContactRepository;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.CommonActivity;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.contact.widget.BottomDialog;
import free.call.mcc.FlagImageLoader;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.AuthResponse;
import v.free.call.core.result.ResultCallback;
import v.free.call.core.invite.task.InviteTaskInfo;
import v.free.call.core.response.DeleteResult;
import v.free.call.credit.util.CreditFormatter;
import v.free.call.data.resource.ApiResource;
import v.free.call.invite.InviteLauncher;
import v.free.call.invite.data.InviteDataManager;
import v.free.call.invite.viewmodel.InviteTaskViewModel;
import v.free.unlimited.call.R;

public class ContactDetailActivity extends CommonActivity implements BottomDialog.MenuListener
{
    private ImageView avatarView;
    private ImageView flagView;
    private TextView nameView;
    private TextView phoneView;
    private ImageView callButton;
    private ImageView closeButton;
    private ImageView menuButton;
    private TextView regionIsdCodeView;
    /**
     * Null until the repository emits a non-null record; the call button and onDelete depend on it
     * being set.
     */
    private ContactRecord contact;
    private BottomDialog menuDialog;
    private Button inviteButton;
    private View bottomBar;
    /**
     * Taken from the intent and reused for the menu dialog and the edit screen.
     */
    private String contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.activity_contact_detail);
        // Views are looked up first because initData and initEvent both use them.
        initView();
        initData();
        initEvent();
    }

    private void initData()
    {
        // Starts a refresh of invite data each time the screen is created.
        InviteDataManager.getInstance()
                         .refresh(this.getApplicationContext());
        Intent intent = getIntent();
        // Without extras nothing is loaded, so contactId and contact stay null.
        if (intent != null && intent.getExtras() != null)
        {
            contactId = intent.getStringExtra("contact_id");
            ContactRepository.getContact(contactId).observe(this, new Observer<ContactRecord>()
            {
                @Override
                public void onChanged(ContactRecord contactRecord)
                {
                    // A null emission is ignored and the previously shown contact stays in place.
                    if (contactRecord == null)
                    {
                        return;
                    }
                    contact = contactRecord;
                    PhoneNumber phoneNumber = contact.contactData.getPhoneNumber();
                    AvatarLoader.load(getApplicationContext(),
                                   phoneNumber.getNationalNumber(),
                                   avatarView,
                                   Boolean.TRUE);
                    FlagImageLoader.load(getApplicationContext(),
                                           phoneNumber.getRegionCode(),
                                           flagView);

                    nameView.setText(contact.contactData.getName());
                    // Only the national number is shown in the phone field; the country code goes
                    // to its own view with a "+" prefix, for example 44 becomes "+44".
                    phoneView.setText(phoneNumber.getNationalNumber() + "");
                    regionIsdCodeView.setText("+" + phoneNumber.getCountryCode());
                }
            });

            // The invite button is hidden when inviting is not available
            if (!AuthManager.getInstance()
                       .getAccount()
                       .isActive())
            {
                // INVISIBLE keeps the bar's layout space while hiding it.
                bottomBar.setVisibility(View.INVISIBLE);

            }


        }
    }

    private void initEvent()
    {
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMenu();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {

                    // Builds a separate record whose PhoneNumber copies the region code, country
                    // code and national number field by field; no id is set on it.
                    ContactRecord contactRecord = new ContactRecord();
                    contactRecord.contactData = new ContactData();
                    contactRecord.contactData.setName(contact.contactData.getName());
                    PhoneNumber phoneNumber = new PhoneNumber(contact.contactData.phoneNumber.getRegionCode(),
                                                              contact.contactData.phoneNumber.getCountryCode(),
                                                              contact.contactData.phoneNumber.getNationalNumber());
                    contactRecord.contactData.setPhoneNumber(phoneNumber);
                    CallLauncher.startCall(ContactDetailActivity.this, contactRecord);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
        });


        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes this screen's source label along with the launch.
                InviteLauncher.openInvite(ContactDetailActivity.this,
                              "contact_detail");
            }
        });

        ViewModelProviders.of(ContactDetailActivity.this)
          .get(InviteTaskViewModel.class)
          .getTaskInfo()
          .observe(ContactDetailActivity.this, new Observer<InviteTaskInfo>()
          {
              @Override
              public void onChanged(InviteTaskInfo inviteTaskInfo)
              {
                  // Null task info leaves the button text unchanged; otherwise the per-invite
                  // credit is formatted and inserted into the label string.
                  if (inviteTaskInfo != null)
                  {
                      String text = getResources().getString(R.string.credit_invite_info, CreditFormatter.format(inviteTaskInfo.getEachInviteCredit()));

                      inviteButton.setText(text);

                  }

              }
          });

    }

    private void initView()
    {
        closeButton = findViewById(R.id.close_contact_detail);
        avatarView = findViewById(R.id.contact_avatar);
        flagView = findViewById(R.id.flag);
        callButton = findViewById(R.id.call_contact);
        menuButton = findViewById(R.id.contact_menu);
        bottomBar =  findViewById(R.id.bottom_btn);
        inviteButton =  findViewById(R.id.finish);

        nameView = findViewById(R.id.contact_name);
        regionIsdCodeView = findViewById(R.id.region_isd_code);
        phoneView = findViewById(R.id.contact_phone);


    }


    public static void start(@NonNull Context context, @NonNull String contactId)
    {
        // Stores the id under the "contact_id" key that initData reads.
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact_id", contactId);
        ActivityStarter.start(context, intent);
    }


    private void showMenu()
    {
        // A new dialog is built for each tap with the current contactId; showNow adds it at once,
        // so menuDialog is showing when this returns.
        menuDialog = new BottomDialog(contactId);
        menuDialog.setListener(this);
        menuDialog.showNow(getSupportFragmentManager(), "bottom");
    }



    private void saveContact(String contactId, String contactName, PhoneNumber phoneNumber, String regionCode)
    {
        // The number is checked remotely first; only a successful check leads to the update, and a
        // failed one ends without any message.
        AuthApi.checkPhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNationalNumber() + "", new ResultCallback<AuthResponse>()
        {
            @Override
            public void onResult(ApiResult<AuthResponse> apiResult)
            {
                if (apiResult.isSuccess())
                {

                    final ContactRecord contactRecord = new ContactRecord();
                    ContactData contactData = new ContactData(contactName, phoneNumber, regionCode);
                    contactRecord.contactData = contactData;
                    contactRecord.id = contactId;
                    // The loading dialog appears only after the check passes, just before the
                    // update starts.
                    final LoadingDialogFragment fragment = LoadingDialogFragment.showLoading(ContactDetailActivity.this);
                    ContactRepository.updateContact(getApplicationContext(), contactRecord).observe(ContactDetailActivity.this, new Observer<ApiResource<AuthResponse>>()
                    {
                        @Override
                        public void onChanged(ApiResource<AuthResponse> apiResource)
                        {
                            // Intermediate emissions are ignored; once finished the dialog is
                            // dismissed, and only a failure shows a toast.
                            if (! apiResource.isFinished())
                            {
                                return;
                            }
                            fragment.dismiss();
                            if (! apiResource.isSuccess())
                            {
                                ToastUtil.show(getApplicationContext(),
                                                false,
                                                getResources().getString(R.string.unknown_error));
                            }

                        }
                    });

                }

            }
        });

    }


    @Override
    public void onDelete()
    {
        if (menuDialog != null)
        {
            menuDialog.dismiss();
            menuDialog = null;
        }
        final LoadingDialogFragment fragment = LoadingDialogFragment.showLoading(ContactDetailActivity.this);
        // The delete starts only when a contact has loaded, but the loading dialog is shown either
        // way.
        if (contact != null)
        {
            ContactRepository.deleteContact(ContactDetailActivity.this, contact)
                    .observe(ContactDetailActivity.this, new Observer<ApiResource<DeleteResult>>()
                    {
                        @Override
                        public void onChanged(ApiResource<DeleteResult> apiResource)
                        {
                            if (apiResource.isFinished())
                            {
                                fragment.dismiss();
                            }

                        }
                    });

        }

        // The screen finishes right away without waiting for the delete; the observer above
        // dismisses the loading dialog once the delete finishes.
        finish();
    }

    @Override
    public void onCancel()
    {
        if (menuDialog != null)
        {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }


    @Override
    public void onEdit()
    {
        if (menuDialog != null)
        {
            menuDialog.dismiss();
            menuDialog = null;
        }
        // Hands the same contact id to the edit screen, then finishes this one so going back does
        // not return here.
        Intent intent = new Intent(ContactDetailActivity.this, EditContactActivity.class);
        intent.putExtra("contact_id", contactId);
        ActivityStarter.startFromActivity(ContactDetailActivity.this,
                       intent);
        finish();

    }
}
