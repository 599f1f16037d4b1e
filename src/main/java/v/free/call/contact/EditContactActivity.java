/*
 * Edits a stored contact's name and phone number and saves the changes back. onCreate binds the
 * views, subscribes to the ViewModel, and then loads the contact named by the contactIdKey extra
 * into the fields. regionCode is shared state set by that load, by the region picker or by a
 * system-contact pick, and every save parses the typed number against it. Saving resolves the
 * region, checks the name locally and the number with AuthApi, updates the repository and then
 * opens the detail screen. Validation errors reach the hint views through the ViewModel's error
 * code.
 */
package v.free.call.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import v.free.call.auth.AuthApi;
import v.free.call.avatar.AvatarLoader;
import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.base.i18n.phonenumber.PhoneNumberParser;
import v.free.call.base.util.StatusBarUtil;
import v.free.call.call.contact.ContactPickHelper;
import v.free.call.common.contact.ContactData;
import v.free.call.common.contact.ContactRepository;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.regionpicker.RegionPickDialog;
import v.free.call.common.ui.CommonActivity;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import free.call.mcc.FlagImageLoader;
import free.call.mcc.RegionRepository;
import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.AuthResponse;
import v.free.call.core.result.ResultCallback;
import v.free.call.data.resource.ApiResource;
import v.free.unlimited.call.R;

public class EditContactActivity extends CommonActivity implements View.OnClickListener, RegionPickDialog.RegionPickListener {

    ImageView closeButton;
    ImageView avatarView;
    private ContactViewModel viewModel;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView regionNameView;
    private TextView regionCodeView;
    private TextView phoneErrorView;
    private TextView nameErrorView;
    LinearLayout regionInfoLayout;
    LinearLayout regionCodeInfoLayout;
    /**
     * Region code that seeds the picker and is resolved at save time to parse the typed number; it
     * stays null until initData or a pick sets it.
     */
    private String regionCode;
    ImageView flagView;
    private RegionPickDialog regionPickDialog;
    private TextView finishButton;
    /**
     * National number of the loaded contact, used only for the avatar; edits to phoneEdit do not
     * change it.
     */
    private long phoneNumber;
    ImageView systemContactButton;

    private String contactId;

    /**
     * Any edit to the name or phone field clears both hints by posting error code 0.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This also runs for the setText calls in initData and in the picked-contact observer,
            // so filling the form clears any shown hint.
            viewModel.setErrorCode(0);
        }
    };

    /**
     * Fills the fields every time the stored record for contactId emits. It needs the views and
     * viewModel to exist already, because setText triggers textWatcher.
     */
    private void initData() {
        contactId = getIntent().getStringExtra(ContactExtras.contactIdKey);
        ContactRepository.getContact(contactId).observe(this, new Observer<ContactRecord>() {
            @Override
            public void onChanged(ContactRecord contactRecord) {
                if (contactRecord != null) {
                    if (contactRecord.contactData != null) {
                        phoneNumber = contactRecord.contactData.getPhoneNumber().getNationalNumber();
                        regionCode = contactRecord.contactData.getPhoneNumber().getRegionCode();
                        nameEdit.setText(contactRecord.contactData.getName());
                        // Places the cursor at the end of the name just set, so further typing
                        // appends to it.
                        nameEdit.setSelection(contactRecord.contactData.getName().length());
                        // fall back to a default region when the contact has none
                        if (TextUtils.isEmpty(regionCode)) {
                            // The fallback applies only to regionCode. phoneNumber is still shown
                            // exactly as stored.
                            regionCode = "IN";
                        }
                        phoneEdit.setText(String.valueOf(phoneNumber));
                        // The lookup is asynchronous and fills the region row and flag only when
                        // it succeeds with data. regionCode keeps the loaded or fallback value
                        // either way.
                        RegionRepository.getInstance(EditContactActivity.this).getRegion(regionCode, new ResultCallback<RegionInfo>() {
                            @Override
                            public void onResult(@NonNull ApiResult<RegionInfo> regionInfoApiResult) {
                                if (regionInfoApiResult.isSuccess()) {
                                    RegionInfo data = regionInfoApiResult.getData();
                                    if (data != null) {
                                        regionNameView.setText(data.getName());
                                        regionCodeView.setText("+" + data.getCountryCode());
                                        FlagImageLoader.load(getApplicationContext(), data.getRegionCode(), flagView);
                                    }
                                }
                            }
                        });
                        // The avatar is looked up by the loaded national number.
                        AvatarLoader.load(getApplicationContext(), phoneNumber, avatarView, true);
                    }
                }
            }
        });
    }

    /**
     * Binds the views and routes every clickable one through onClick; both text fields share the
     * same textWatcher.
     */
    private void initView() {
        closeButton = findViewById(R.id.close_add_new_contact);
        avatarView = findViewById(R.id.edit_profile_avatar);
        nameEdit = findViewById(R.id.edit_contact_name);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit = findViewById(R.id.phone_number);
        phoneEdit.addTextChangedListener(textWatcher);
        regionInfoLayout = findViewById(R.id.region_info);
        regionCodeInfoLayout = findViewById(R.id.region_code_info);
        flagView = findViewById(R.id.flag);
        regionNameView = findViewById(R.id.region_name);
        regionCodeView = findViewById(R.id.region_isd_code);
        finishButton = findViewById(R.id.finish);
        phoneErrorView = findViewById(R.id.phone_error_hint);
        nameErrorView = findViewById(R.id.name_error_hint);
        systemContactButton = findViewById(R.id.go_to_system);
        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        regionInfoLayout.setOnClickListener(this);
        regionCodeInfoLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        systemContactButton.setOnClickListener(this);
    }

    private void observeViewModel() {
        // The ViewModel is scoped to this activity, so its LiveData values persist across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // For code 0, the phone hint becomes GONE but the name hint becomes INVISIBLE, so
                // the phone row collapses while the name row keeps its space.
                switch (errorCode) {
                    case 0:
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        break;
                    case 27:
                        phoneErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        phoneErrorView.setText(getString(R.string.auth_error_phone_text_error));
                        break;
                    case 1001:
                        phoneErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        phoneErrorView.setText(getString(R.string.auth_error_phone_empty));
                        break;
                    case 1006:
                        phoneErrorView.setVisibility(View.GONE);
                        nameErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setText(getString(R.string.contact_name_empty));
                        break;
                    default:
                        break;
                }
            }
        });
        // Fired when a contact is picked from the system contacts. Unlike initData, regionCode
        // changes only after the region lookup succeeds with data, so a failed lookup keeps the
        // previous region for the next save.
        viewModel.getContactData().observe(this, new Observer<ContactData>() {
            @Override
            public void onChanged(ContactData contactData) {
                if (contactData != null) {
                    nameEdit.setText(contactData.getName());
                    nameEdit.setSelection(contactData.getName().length());
                    // Concatenating with "" turns the long national number into text, the same as
                    // String.valueOf in initData.
                    phoneEdit.setText("" + contactData.getPhoneNumber().getNationalNumber());
                    RegionRepository.getInstance(getApplicationContext()).getRegion(contactData.getPhoneNumber().getRegionCode(), new ResultCallback<RegionInfo>() {
                        @Override
                        public void onResult(ApiResult<RegionInfo> regionInfoApiResult) {
                            if (regionInfoApiResult.isSuccess() && regionInfoApiResult.getData() != null) {
                                regionNameView.setText(regionInfoApiResult.getData().getName());
                                regionCodeView.setText("+" + regionInfoApiResult.getData().getCountryCode());
                                FlagImageLoader.load(getApplicationContext(), regionInfoApiResult.getData().getRegionCode(), flagView);
                                regionCode = regionInfoApiResult.getData().getRegionCode();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Rejects an empty name locally with 1006 before any network call. It then validates the
     * number with AuthApi, and only on success builds a record under the same contactId for
     * updateContact; a failed check posts 27.
     */
    private void saveContact(String contactId, String name, PhoneNumber phoneNumber) {
        if (TextUtils.isEmpty(name)) {
            viewModel.setErrorCode(1006);
            return;
        }
        // The country code is passed separately, and the national number is sent as a decimal
        // string, so 9876543210 becomes "9876543210".
        AuthApi.checkPhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNationalNumber() + "", new ResultCallback<AuthResponse>() {
            @Override
            public void onResult(ApiResult<AuthResponse> apiResult) {
                if (apiResult.isSuccess()) {
                    ContactRecord contactRecord = new ContactRecord();
                    contactRecord.contactData = new ContactData(name, phoneNumber);
                    contactRecord.id = contactId;
                    // The loading dialog appears only after validation passes, and the repository
                    // observer below dismisses it.
                    LoadingDialogFragment loadingDialogFragment = LoadingDialogFragment.showLoading(EditContactActivity.this);
                    ContactRepository.updateContact(getApplicationContext(), contactRecord).observe(EditContactActivity.this, new Observer<ApiResource<AuthResponse>>() {
                        @Override
                        public void onChanged(ApiResource<AuthResponse> authResultApiResource) {
                            // Intermediate emissions are skipped, so the dialog stays up until the
                            // resource reports that it has finished.
                            if (!authResultApiResource.isFinished()) {
                                return;
                            }
                            loadingDialogFragment.dismiss();
                            // On success or code 42, the detail screen opens for the same id and
                            // this screen closes. Any other finished failure only dismisses the
                            // dialog and leaves the form open for another try.
                            if (authResultApiResource.isSuccess()) {
                                ContactDetailActivity.start(EditContactActivity.this, contactRecord.id);
                                finish();
                            } else if (authResultApiResource.getCode() == 42) {
                                // code 42 is handled like a successful save
                                ContactDetailActivity.start(EditContactActivity.this, contactRecord.id);
                                finish();
                            }
                        }
                    });
                } else {
                    viewModel.setErrorCode(27);
                }
            }
        });
    }

    @Override
    public void onRegionPicked(RegionInfo regionInfo) {
        regionNameView.setText(regionInfo.getName());
        regionCodeView.setText("+" + regionInfo.getCountryCode());
        FlagImageLoader.load(getApplicationContext(), regionInfo.getRegionCode(), flagView);
        regionCode = regionInfo.getRegionCode();
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContactPickHelper.handleResult(this, requestCode, data, new ContactPickHelper.ContactPickCallback() {
            @Override
            public void onContactPicked(@NonNull ContactData contactData) {
                ContactData newData = new ContactData(contactData.getName(), contactData.getPhoneNumber());
                viewModel.setContactData(newData);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_add_new_contact:
                // Reloads the avatar for the loaded number before closing.
                AvatarLoader.load(getApplicationContext(), phoneNumber, avatarView, true);
                finish();
                break;

            case R.id.region_info:
                // Both region rows open the same picker, seeded with the current regionCode. The
                // dialog is kept so onRegionPicked can dismiss it.
                regionPickDialog = RegionPickDialog.showPicker(regionCode, this, this);
                break;

            case R.id.region_code_info:
                regionPickDialog = RegionPickDialog.showPicker(regionCode, this, this);
                break;

            case R.id.finish:
                // Resolves regionCode on every press so the number is parsed against the current
                // region. If the lookup fails, nothing is saved and no hint is shown.
                RegionRepository.getInstance(getApplicationContext()).getRegion(regionCode, new ResultCallback<RegionInfo>() {
                    @Override
                    public void onResult(@NonNull ApiResult<RegionInfo> regionInfoApiResult) {
                        if (regionInfoApiResult.isSuccess()) {
                            // The fields are read when the callback runs, so text typed while the
                            // lookup is pending is included.
                            PhoneNumber phoneNumber = PhoneNumberParser.parse(regionInfoApiResult.getData(), phoneEdit.getText().toString());
                            saveContact(contactId, nameEdit.getText().toString(), phoneNumber);
                        }
                    }
                });

                break;

            case R.id.go_to_system:
                ContactPickHelper.openSystemContacts(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views must exist before the observers touch them, and viewModel
        // must exist before initData's setText calls trigger textWatcher.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.activity_edit_contact);
        initView();
        observeViewModel();
        initData();
    }
}
