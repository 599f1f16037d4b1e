/*
 * Presents a form for creating or overwriting a contact: a name, a phone number and a region whose
 * name, dialing prefix and flag sit beside the number. The fields start from intent extras. A
 * contact picked from the system address book can later replace them; it arrives through
 * onActivityResult and the view model's contact data. Tapping finish resolves the current
 * regionCode, parses the typed number against it, validates it locally and with AuthApi, then
 * stores it through ContactRepository and opens the detail screen. Validation failures travel as
 * integer error codes through the view model to the two error hints, and any edit resets the code
 * to 0.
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

import java.util.UUID;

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
import v.free.call.common.ui.widget.ToastUtil;
import free.call.mcc.FlagImageLoader;
import free.call.mcc.RegionRepository;
import v.free.call.core.mcc.model.RegionInfo;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.AuthResponse;
import v.free.call.core.result.ResultCallback;
import v.free.call.data.resource.ApiResource;
import v.free.unlimited.call.R;

public class AddContactActivity extends CommonActivity implements View.OnClickListener, RegionPickDialog.RegionPickListener {

    ImageView avatarView;
    ImageView closeButton;
    ImageView flagView;
    private TextView regionNameView;
    private TextView regionCodeView;
    LinearLayout regionInfoLayout;
    LinearLayout regionCodeLayout;
    private EditText nameInput;
    private EditText phoneInput;
    private TextView finishView;
    private TextView phoneErrorView;
    private TextView nameErrorView;
    private LoadingDialogFragment loadingDialog;
    private ContactViewModel viewModel;
    /**
     * Region code used for every lookup and for parsing on save; it starts from the intent or a
     * fixed fallback and is replaced by onRegionPicked or by the region of a picked system
     * contact.
     */
    private String regionCode;

    /**
     * Kept so onRegionPicked can dismiss whichever picker is open.
     */
    private RegionPickDialog regionPickDialog;
    /**
     * String form of the national number extra, set to null when no usable number was passed so
     * the phone field stays empty.
     */
    private String numberText;
    private long nationalNumber;
    /**
     * When present, the saved record keeps this id instead of getting a freshly generated one.
     */
    private String contactId;
    ImageView goToSystemButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightStatusBar(getWindow(), true);
        setContentView(R.layout.activity_add_new_contact);
        initView();
        // Order matters here: the text watcher attached in initView calls viewModel.setErrorCode,
        // and the setText calls in initData fire that watcher, so viewModel must be assigned
        // before initData runs.
        observeViewModel();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();

        // getLongExtra yields -1 when the extra is absent, so the concatenation gives the string
        // "-1" in that case.
        numberText = intent.getLongExtra("NationalNumber", -1) + "";
        nationalNumber = intent.getLongExtra("NationalNumber", -1);
        regionCode = intent.getStringExtra("RegionCode");
        contactId = intent.getStringExtra("contact_id");


        nameInput.setText(intent.getStringExtra("contact_name"));
        // Moves the cursor after any prefilled name; for a missing name the text is empty and the
        // position is 0.
        nameInput.setSelection(nameInput.getText().length());
        // Without a region extra, a fixed default region code is used so the lookup below and
        // later parsing still have a region.
        if (TextUtils.isEmpty(regionCode)) {
            regionCode = "IN";

        }

        // Both -1 (no extra) and 0 mean there is no usable number, so the field is left empty
        // rather than showing those digits.
        if (TextUtils.equals(numberText, "-1") || TextUtils.equals(numberText, "0")) {
            numberText = null;
        }

        phoneInput.setText(numberText);


        RegionRepository regionRepository = RegionRepository.getInstance(this);
        // Asynchronous lookup; only a successful result with non-null data fills the region views,
        // and regionCode itself is not changed here.
        regionRepository.getRegion(regionCode, new ResultCallback<RegionInfo>() {
            @Override
            public void onResult(@NonNull ApiResult<RegionInfo> apiResult) {
                if (apiResult.isSuccess()) {
                    RegionInfo regionInfo = apiResult.getData();
                    if (regionInfo != null) {
                        regionNameView.setText(regionInfo.getName());
                        regionCodeView.setText("+" + regionInfo.getCountryCode());
                        FlagImageLoader.load(getApplicationContext(), regionInfo.getRegionCode(), flagView);
                    }
                }
            }
        });

        AvatarLoader.load(getApplicationContext(), nationalNumber, avatarView, true);

    }


    private void initView() {
        closeButton = findViewById(R.id.close_add_new_contact);
        avatarView = findViewById(R.id.edit_profile_avatar);
        nameInput = findViewById(R.id.edit_contact_name);
        // One shared watcher on both inputs, so typing in either field clears whatever error hint
        // is showing.
        nameInput.addTextChangedListener(textWatcher);
        phoneInput = findViewById(R.id.phone_number);
        phoneInput.addTextChangedListener(textWatcher);
        regionInfoLayout = findViewById(R.id.region_info);
        regionCodeLayout = findViewById(R.id.region_code_info);
        flagView = findViewById(R.id.flag);
        regionNameView = findViewById(R.id.region_name);
        regionCodeView = findViewById(R.id.region_isd_code);

        finishView =  findViewById(R.id.finish);
        phoneErrorView =  findViewById(R.id.phone_error_hint);
        nameErrorView =  findViewById(R.id.name_error_hint);
        goToSystemButton =  findViewById(R.id.go_to_system);
        closeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // The region name row and the dialing-code row both open the same picker.
        regionInfoLayout.setOnClickListener(this);
        regionCodeLayout.setOnClickListener(this);
        finishView.setOnClickListener(this);
        goToSystemButton.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback fires only when a contact was actually picked; its name and number are
        // copied into a new ContactData and posted to the view model, whose observer then fills
        // the form and region.
        ContactPickHelper.handleResult(this, requestCode, data, new ContactPickHelper.ContactPickCallback() {
            @Override
            public void onContactPicked(@NonNull ContactData contactData) {
                viewModel.setContactData(new ContactData(contactData.getName(), contactData.getPhoneNumber()));
            }
        });
    }

    /**
     * Called after onClick has shown the loading dialog, so every exit path here must hide it
     * again.
     */
    private void saveContact(String contactName, PhoneNumber phoneNumber) {

        // Checks run in this order, so when both the number and the name are empty only the phone
        // hint (code 1001) is shown.
        if (phoneNumber.getNationalNumber() == 0) {
            hideLoading();
            viewModel.setErrorCode(1001);
            return;
        }

        if (TextUtils.isEmpty(contactName)) {
            hideLoading();
            viewModel.setErrorCode(1006);
            return;
        }

        // The national number goes to the server check as a decimal string, for example 9876543210
        // becomes "9876543210".
        AuthApi.checkPhoneNumber(phoneNumber.getCountryCode(), phoneNumber.getNationalNumber() + "", new ResultCallback<AuthResponse>() {
            @Override
            public void onResult(@NonNull ApiResult<AuthResponse> apiResult) {
                if (!apiResult.isSuccess()) {
                    hideLoading();
                    // Any unsuccessful check maps to code 27, whatever the reason, which the
                    // observer shows as a phone error.
                    viewModel.setErrorCode(27);

                } else {
                    final ContactRecord contactRecord = new ContactRecord();
                    ContactData contactData = new ContactData(contactName, phoneNumber);
                    if (TextUtils.isEmpty(contactId)) {
                        // A new id is a random UUID with its four hyphens stripped, turning the
                        // 36-character form into 32 characters.
                        contactRecord.id = UUID.randomUUID().toString().replaceAll("-", "");
                    } else {
                        // Keeping the passed id makes the save target the record that id names.
                        contactRecord.id = contactId;

                    }
                    contactRecord.contactData = contactData;
                    // Observed with this activity as lifecycle owner, and the loading dialog is
                    // hidden on each emission before the result is checked.
                    ContactRepository.add(AddContactActivity.this, contactRecord).observe(AddContactActivity.this, new Observer<ApiResource<ContactRecord>>() {
                        @Override
                        public void onChanged(ApiResource<ContactRecord> apiResource) {
                            hideLoading();
                            // Result code 42 is handled like a successful save
                            if (!apiResource.isSuccess() && apiResource.getCode() != 42) {
                                ToastUtil.show(getApplicationContext(), false, R.string.fragment_star_add_faile);
                            } else {
                                // Opens the detail screen for the id of the returned record, then
                                // finishes so the form is not left on the back stack.
                                ContactDetailActivity.start(AddContactActivity.this, apiResource.getData().id);
                                ToastUtil.show(getApplicationContext(), true, R.string.fragment_star_add_success);

                                finish();
                            }

                        }
                    });

                }
            }
        });

    }


    private void hideLoading() {
        // loadingDialog stays null until showLoading first runs, so this guards calls made before
        // any dialog exists.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    private void observeViewModel() {
        // The view model is scoped to this activity, so the error code and picked contact data it
        // holds survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(ContactViewModel.class);
        viewModel.getErrorCode().observe(AddContactActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {

                // Codes not listed here leave both hints as they are.
                switch (errorCode) {
                    case 27:
                        // INVISIBLE rather than GONE keeps the hints' space reserved, so the
                        // layout does not shift when they toggle.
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
                        phoneErrorView.setVisibility(View.INVISIBLE);
                        nameErrorView.setVisibility(View.VISIBLE);
                        nameErrorView.setText(getString(R.string.contact_name_empty));
                        break;
                    case 0:
                        phoneErrorView.setVisibility(View.INVISIBLE);
                        nameErrorView.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        });


        viewModel.getContactData().observe(AddContactActivity.this, new Observer<ContactData>() {
            @Override
            public void onChanged(ContactData contactData) {
                if (contactData != null) {
                    nameInput.setText(contactData.getName());
                    nameInput.setSelection(contactData.getName().length());
                    // A national number of 0 means the picked contact has no usable number, so
                    // whatever is already typed stays.
                    if (contactData.getPhoneNumber().getNationalNumber() != 0) {
                        phoneInput.setText(contactData.getPhoneNumber().getNationalNumber() + "");
                    }
                    RegionRepository regionRepository = RegionRepository.getInstance(getApplicationContext());
                    regionRepository.getRegion(contactData.getPhoneNumber().getRegionCode(), new ResultCallback<RegionInfo>() {
                        @Override
                        public void onResult(ApiResult<RegionInfo> apiResult) {
                            if (apiResult.isSuccess()) {
                                regionNameView.setText(apiResult.getData().getName());
                                regionCodeView.setText("+" + apiResult.getData().getCountryCode());
                                // Unlike the lookup in initData, this one also updates regionCode,
                                // so the next save parses the number against the picked contact's
                                // region.
                                regionCode = apiResult.getData().getRegionCode();
                                FlagImageLoader.load(getApplicationContext(), apiResult.getData().getRegionCode(), flagView);
                            }
                        }
                    });
                }

            }
        });
    }

    private void showLoading() {
        // Replaces the reference each time, so hideLoading dismisses the most recently shown
        // dialog.
        loadingDialog = LoadingDialogFragment.showLoading(AddContactActivity.this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_add_new_contact:
                // Closing reloads the avatar and leaves without saving anything.
                AvatarLoader.load(getApplicationContext(), nationalNumber, avatarView, true);

                finish();
                break;
            case R.id.region_info:
                // The current regionCode is passed as the preselected region, and this activity
                // receives the pick through onRegionPicked.
                regionPickDialog = RegionPickDialog.showPicker(regionCode, this, AddContactActivity.this);
                break;
            case R.id.region_code_info:
                regionPickDialog = RegionPickDialog.showPicker(regionCode, this, AddContactActivity.this);
                break;

            case R.id.finish:

                // Loading is shown before the asynchronous lookup; the failure branch below and
                // every path in saveContact hide it again.
                showLoading();
                RegionRepository regionRepository = RegionRepository.getInstance(getApplicationContext());
                regionRepository.getRegion(regionCode, new ResultCallback<RegionInfo>() {
                    @Override
                    public void onResult(@NonNull ApiResult<RegionInfo> apiResult) {
                        if (apiResult.isSuccess()) {
                            // Parsing uses the looked-up region info, so the same typed digits can
                            // yield a different PhoneNumber for a different region.
                            PhoneNumber phoneNumber = PhoneNumberParser.parse(apiResult.getData(), phoneInput.getText().toString());
                            saveContact(nameInput.getText().toString(), phoneNumber);

                        } else {
                            // A failed region lookup only hides the loading dialog; no error hint
                            // is shown.
                            hideLoading();
                        }
                    }
                });
                break;
            case R.id.go_to_system:
                // The picked contact comes back through onActivityResult.
                ContactPickHelper.openSystemContacts(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRegionPicked(RegionInfo regionInfo) {
        regionNameView.setText(regionInfo.getName());
        regionCodeView.setText("+" + regionInfo.getCountryCode());
        FlagImageLoader.load(getApplicationContext(), regionInfo.getRegionCode(), flagView);
        // Updating regionCode keeps the next save in step with the region now shown in the views.
        regionCode = regionInfo.getRegionCode();
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
        }
    }


    /**
     * Initialised as a field, so it already exists when initView attaches it during onCreate.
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
            // Fires for user typing and for programmatic setText alike, and code 0 hides both
            // error hints.
            viewModel.setErrorCode(0);
        }
    };


}
