/*
 * Drives the contact screens in Robolectric against a local backend started once for the class,
 * with an invite credit of 15 that the detail screen shows. Each test opens an activity with an
 * intent and keeps it in the activity field, so the text, type, visibility and click helpers act
 * on it. After actions that post work, the main looper is stepped with idleFor or await. Contacts
 * are seeded through ContactRepository or the phone-contact DAO. Outcomes are checked through
 * started intents, toasts, dialog fragments found by tag, and repository reads.
 */
package v.free.call.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static v.free.call.TestSupport.await;
import static v.free.call.TestSupport.awaitValue;
import static v.free.call.TestSupport.idleFor;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;
import java.util.concurrent.Executors;

import stub.backend.BackendServer;
import v.free.call.base.cache.CacheHelper;
import v.free.call.base.i18n.phonenumber.PhoneNumber;
import v.free.call.common.auth.AuthManager;
import v.free.call.common.contact.ContactData;
import v.free.call.common.contact.ContactRepository;
import v.free.call.common.contact.SystemContactData;
import v.free.call.common.db.AppDatabase;
import v.free.call.common.db.entity.ContactListItem;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.core.config.ApiHost;
import v.free.call.home.HomeActivity;
import v.free.call.invite.InviteFriendsActivity;
import v.free.call.invite.data.InviteDataManager;
import v.free.unlimited.call.R;

@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    /**
     * Shared by every test in the class; its base URL is copied into ApiHost before each test.
     */
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screen the helpers act on. open replaces it, so helper calls always go to the most
     * recently opened activity.
     */
    private Activity activity;

    /** The phone's contacts provider, holding one contact. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are positional: the projection must have exactly two columns, name first and
            // number second, or addRow throws IllegalArgumentException.
            cursor.addRow(new Object[]{"Ravi", "+91 91234 56789"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.Options options = new BackendServer.Options();
        options.inviteCredit = 15;
        backend = BackendServer.start(0, options);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // Set before any screen opens, so the requests made in each test reach this backend.
        ApiHost.BASE_URL = backend.getBaseUrl();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts, resumes and shows the activity, so its views exist before the
        // helpers look them up.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        activity = opened;
        return opened;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private DialogFragment dialog(String tag) {
        ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ContactRecord save(String id, String name, long number) {
        ContactRecord record = new ContactRecord();
        record.id = id;
        record.contactData = new ContactData(name, new PhoneNumber("IN", 91, number));
        // The LiveData that add returns is ignored; callers step the looper or await before
        // reading the contact back.
        ContactRepository.add(RuntimeEnvironment.getApplication(), record);
        return record;
    }

    private Intent detailIntent(Class<?> screen, String key, String id) {
        return new Intent(app, screen).putExtra(key, id);
    }

    @Test
    public void addChecksTheFormAndSaves() {
        open(AddContactActivity.class, new Intent(app, AddContactActivity.class));
        // A new form starts on India, +91, with a flag image.
        assertEquals("India", text(R.id.region_name));
        assertEquals("+91", text(R.id.region_isd_code));
        assertNotNull(((ImageView) activity.findViewById(R.id.flag)).getDrawable());

        // The region name area and the code area both open the same picker, tagged
        // RegionPickDialog.
        click(R.id.region_info);
        AlertDialog picker = (AlertDialog) dialog("RegionPickDialog").getDialog();
        ListView regions = picker.getListView();
        int uk = -1;
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            // The loop keeps the last matching position; uk stays -1 if no row reads "United
            // Kingdom (+44)".
            uk = "United Kingdom (+44)".equals(regions.getAdapter().getItem(i)) ? i : uk;
        }
        // Picking a row updates the name and the code and closes the dialog.
        regions.performItemClick(null, uk, uk);
        assertEquals("United Kingdom", text(R.id.region_name));
        assertEquals("+44", text(R.id.region_isd_code));
        assertNull(dialog("RegionPickDialog"));
        click(R.id.region_code_info);
        regions = ((AlertDialog) dialog("RegionPickDialog").getDialog()).getListView();
        // On reopening, the earlier pick is the checked row, so the choice is kept.
        assertEquals(uk, regions.getCheckedItemPosition());

        type(R.id.edit_contact_name, "Asha");
        click(R.id.finish);
        // The short idle lets any posted validation run before the hint is read.
        idleFor(50);
        assertEquals(View.VISIBLE, visibility(R.id.phone_error_hint));
        assertEquals("Please enter a phone number", text(R.id.phone_error_hint));
        type(R.id.phone_number, "12345");
        idleFor(50);
        // Typing a number hides the hint again as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(R.id.phone_error_hint));

        type(R.id.edit_contact_name, "");
        click(R.id.finish);
        idleFor(50);
        assertEquals(View.VISIBLE, visibility(R.id.name_error_hint));
        assertEquals("Please enter a name", text(R.id.name_error_hint));

        type(R.id.edit_contact_name, "Asha");
        click(R.id.finish);
        // "12345" passes the empty check but fails number validation for the UK region. That
        // result comes after the click's own work, hence the await.
        await(() -> visibility(R.id.phone_error_hint) == View.VISIBLE);
        assertEquals("This phone number is not valid", text(R.id.phone_error_hint));

        // A valid UK national number: saving finishes the form and starts the detail screen with
        // the new contact's id.
        type(R.id.phone_number, "20 7946 0958");
        click(R.id.finish);
        await(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The saved record is found by its national number as text, 2079460958, with the spaces
        // removed.
        ContactRecord saved = awaitValue(ContactRepository.findContact("2079460958"), Objects::nonNull);
        assertEquals(saved.id, detail.getStringExtra("contact_id"));
        assertEquals("Asha", saved.contactData.getName());
        assertEquals(44, saved.contactData.getPhoneNumber().getCountryCode());
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPhoneContactFillsTheForm() {
        // Installs PhoneContacts so that the screen's query on the picked URI returns Ravi.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        open(AddContactActivity.class, new Intent(app, AddContactActivity.class));
        click(R.id.go_to_system);
        // Choosing from the phone book starts ACTION_PICK for a result, which the test answers
        // directly with a phone data URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idleFor(50);
        assertEquals("Ravi", text(R.id.edit_contact_name));
        // "+91 91234 56789" is split into region India and national number 9123456789.
        assertEquals("9123456789", text(R.id.phone_number));
        assertEquals("India", text(R.id.region_name));
    }

    @Test
    public void editShowsTheContactAndUpdatesIt() {
        save("c1", "Asha", 9876543210L);
        // The edit screen reads the id under the key from ContactExtras.
        open(EditContactActivity.class, detailIntent(EditContactActivity.class, ContactExtras.contactIdKey, "c1"));
        idleFor(50);
        assertEquals("Asha", text(R.id.edit_contact_name));
        assertEquals("9876543210", text(R.id.phone_number));
        assertEquals("+91", text(R.id.region_isd_code));

        type(R.id.edit_contact_name, "");
        click(R.id.finish);
        idleFor(50);
        assertEquals(View.VISIBLE, visibility(R.id.name_error_hint));

        type(R.id.edit_contact_name, "Asha K");
        click(R.id.finish);
        // Saving finishes the edit screen, opens the detail screen for the same id and stores the
        // new name.
        await(activity::isFinishing);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("contact_id"));
        assertEquals("Asha K", awaitValue(ContactRepository.getContact("c1"), Objects::nonNull).contactData.getName());
    }

    @Test
    public void detailShowsCallsEditsInvitesAndDeletes() {
        save("c2", "Bala", 9123456789L);
        // Refreshing the invite data lets the bottom button show the backend's credit of 15; the
        // await covers the request's round trip.
        InviteDataManager.getInstance().refresh(app);
        open(ContactDetailActivity.class, detailIntent(ContactDetailActivity.class, "contact_id", "c2"));
        idleFor(50);
        assertEquals("Bala", text(R.id.contact_name));
        assertEquals("+91", text(R.id.region_isd_code));
        assertEquals("9123456789", text(R.id.contact_phone));
        assertNotNull(((ImageView) activity.findViewById(R.id.contact_avatar)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.flag)).getDrawable());
        await(() -> text(R.id.finish).equals("Invite friends, get 15 credits each"));

        click(R.id.call_contact);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call button starts a dial intent, not a direct call, with the country code and
        // national number joined: +91 and 9123456789 become tel:+919123456789.
        assertEquals("tel:+919123456789", call.getDataString());

        click(R.id.finish);
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.contact_menu);
        // The menu is a dialog fragment tagged "bottom". Choosing edit opens the edit screen for
        // c2 and finishes the detail screen.
        dialog("bottom").getView().findViewById(R.id.tv_menu_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("c2", edit.getStringExtra("contact_id"));
        assertTrue(activity.isFinishing());

        // A fresh detail screen is opened, because the previous one finished.
        open(ContactDetailActivity.class, detailIntent(ContactDetailActivity.class, "contact_id", "c2"));
        idleFor(50);
        click(R.id.contact_menu);
        dialog("bottom").getView().findViewById(R.id.tv_menu_delete).performClick();
        assertTrue(activity.isFinishing());
        // After delete the first emission for c2 is null.
        assertNull(awaitValue(ContactRepository.getContact("c2"), record -> true));

        // With the active flag in the cache set to false, a detail screen opened afterwards keeps
        // its bottom button INVISIBLE.
        CacheHelper.putBoolean(AuthManager.ACTIVE_KEY, false);
        open(ContactDetailActivity.class, detailIntent(ContactDetailActivity.class, "contact_id", "c2"));
        assertEquals(View.INVISIBLE, visibility(R.id.bottom_btn));
    }

    @Test
    public void systemContactStarAddsOrRemovesTheSavedContact() throws Exception {
        ContactListItem item = new ContactListItem();
        item.id = "9876543210";
        item.contactData = new SystemContactData("Chitra", new PhoneNumber("IN", 91, 9876543210L), 0);
        // Room refuses the main thread for writes, so the insert runs on a worker thread and get()
        // waits for it.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().systemContactDao().insert(item)).get();

        // An id with no stored row: the test only needs the loading dialog to go away for a
        // missing contact.
        open(ContactSystemDetailActivity.class, detailIntent(ContactSystemDetailActivity.class, "contact_system", "5550001"));
        await(() -> dialog(LoadingDialogFragment.TAG) == null);

        Intent intent = detailIntent(ContactSystemDetailActivity.class, "contact_system", "9876543210");
        open(ContactSystemDetailActivity.class, intent);
        // The star becomes visible once the stored row has loaded.
        await(() -> visibility(R.id.iv_contact_star) == View.VISIBLE);
        assertEquals("Chitra", text(R.id.contact_name));
        assertEquals("Phone contact", text(R.id.tv_contact_tittle));
        // The contact is not yet saved, so the star shows ic_star_no.
        assertEquals(R.mipmap.ic_star_no, shadowOf(((ImageView) activity.findViewById(R.id.iv_contact_star)).getDrawable()).getCreatedFromResId());

        click(R.id.iv_contact_star);
        // On an unsaved contact, the star opens the add form filled with the id, region, national
        // number and name, and finishes this screen.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("9876543210", add.getStringExtra("contact_id"));
        assertEquals("IN", add.getStringExtra("RegionCode"));
        assertEquals(9876543210L, add.getLongExtra("NationalNumber", 0));
        assertEquals("Chitra", add.getStringExtra("contact_name"));
        assertTrue(activity.isFinishing());

        // Saving under the phone contact's id marks it as added, so the star shows
        // ic_system_added.
        save("9876543210", "Chitra", 9876543210L);
        open(ContactSystemDetailActivity.class, intent);
        await(() -> visibility(R.id.iv_contact_star) == View.VISIBLE);
        assertEquals(R.mipmap.ic_system_added, shadowOf(((ImageView) activity.findViewById(R.id.iv_contact_star)).getDrawable()).getCreatedFromResId());
        int toasts = ShadowToast.shownToastCount();
        click(R.id.iv_contact_star);
        idleFor(100);
        // On a saved contact, the star shows exactly one new toast. The record is removed and the
        // star returns to ic_star_no.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Contact removed", ShadowToast.getTextOfLatestToast());
        assertNull(awaitValue(ContactRepository.findContact("9876543210"), record -> true));
        assertEquals(R.mipmap.ic_star_no, shadowOf(((ImageView) activity.findViewById(R.id.iv_contact_star)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactListSearchesAndHandsOnThePick() {
        // The contact list is a dialog fragment opened from the home screen.
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        click(R.id.btn_home_contacts);
        idleFor(50);
        ContactDialogFragment empty = (ContactDialogFragment) dialog(ContactDialogFragment.TAG);
        // With no saved contacts the no_contact view shows, and touching outside dismisses the
        // dialog.
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.no_contact).getVisibility());
        empty.getView().findViewById(R.id.touch_outside).performClick();
        assertNull(dialog(ContactDialogFragment.TAG));

        save("d1", "Asha", 9876543210L);
        save("d2", "Bala", 9123456789L);
        click(R.id.btn_home_contacts);
        idleFor(50);
        ContactDialogFragment list = (ContactDialogFragment) dialog(ContactDialogFragment.TAG);
        RecyclerView recycler = list.getView().findViewById(R.id.contact_list);
        // After the two saves, reopening the list shows both contacts.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recycler.getVisibility());

        EditText search = list.getView().findViewById(R.id.search_contact_editText);
        // Search matches name text ("Bal") and part of a number ("98765"); filtering completes
        // later, so each check awaits the adapter.
        search.setText("Bal");
        await(() -> recycler.getAdapter().getItemCount() == 1);
        search.setText("98765");
        await(() -> recycler.getAdapter().getItemCount() == 1 && recycler.findViewHolderForAdapterPosition(0) != null
                && "Asha".equals(((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contact_name)).getText().toString()));

        // Tapping a row starts the detail screen from the home activity with that row's id, and
        // the dialog is not being removed afterwards.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d1", detail.getStringExtra("contact_id"));
        assertFalse(list.isRemoving());
    }
}
