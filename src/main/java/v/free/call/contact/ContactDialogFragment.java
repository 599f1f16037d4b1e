/*
 * Shows a bottom-anchored dialog at full screen height that lists the device's contacts, filters
 * them as the user types and reports a tapped contact to a ContactPickListener. onActivityCreated
 * wires things in a fixed order. The activity-scoped ContactViewModel is fetched first, because
 * both the load observer and the search watcher write its empty flag. The search watcher is
 * attached next, and the repository load then fills the adapter. The empty flag alone switches
 * between the list and the no-contact text. Callers open the dialog through show, which sets the
 * listener before committing.
 */
package v.free.call.contact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import v.free.call.base.widget.BaseDialogFragment;
import v.free.call.common.contact.ContactRepository;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.widget.LoadingDialogFragment;
import v.free.call.data.resource.ApiResource;
import v.free.unlimited.call.R;

public class ContactDialogFragment extends BaseDialogFragment implements ContactDialogListAdapter.ItemClickListener {
    /**
     * Fragment-manager tag used by show when committing the dialog.
     */
    public static final String TAG = "tag_for_" + ContactDialogFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView noContactText;
    private ImageView cancelSearchImage;
    private ImageView searchImage;
    private EditText searchEditText;
    /**
     * Area of the layout outside the panel; a tap on it dismisses the dialog.
     */
    private LinearLayout touchOutsideView;

    /**
     * Taken from the host activity's ViewModel store, so the empty flag outlives this dialog and
     * is shared with any other ContactViewModel user in that activity.
     */
    private ContactViewModel viewModel;
    /**
     * Created in loadContacts. The search watcher is attached just before it and fires only on
     * edits, which come after onActivityCreated has finished.
     */
    private ContactDialogListAdapter adapter;
    /**
     * May stay null, and onItemClick then ignores taps.
     */
    private ContactPickListener pickListener;

    public ContactDialogFragment() {
        pickListener = null;
        adapter = null;
    }

    /**
     * Binds the panel's views and click handlers. It is called from onCreateView, so these fields
     * are set before onActivityCreated uses them.
     */
    private void initView(View view) {
        searchEditText = view.findViewById(R.id.search_contact_editText);
        cancelSearchImage = view.findViewById(R.id.cancel_contact_imageView);
        searchImage = view.findViewById(R.id.search_contact_imageView);
        recyclerView = view.findViewById(R.id.contact_list);
        noContactText = view.findViewById(R.id.no_contact);

        cancelSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty query, which restores the full
                // list and hides this button.
                searchEditText.setText("");
            }
        });

        touchOutsideView = view.findViewById(R.id.touch_outside);
        touchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the same text again fires the watcher once more, so the filter re-runs
                // for the current query before the keyboard is closed.
                searchEditText.setText(searchEditText.getText());
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    /**
     * Shows a loading dialog and asks the repository for contacts. Once a finished result arrives,
     * it hands the data to the adapter and sets the empty flag.
     */
    private void loadContacts() {
        adapter = new ContactDialogListAdapter(getContext());
        List<ContactRecord> list = new ArrayList<>();
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.showLoading(getActivity());
        LiveData<ApiResource<List<ContactRecord>>> contactsLiveData = ContactRepository.getContacts(getContext());
        contactsLiveData.observe(getViewLifecycleOwner(), new Observer<ApiResource<List<ContactRecord>>>() {
            @Override
            public void onChanged(ApiResource<List<ContactRecord>> result) {
                // Intermediate updates are ignored, so the loading dialog stays up until a
                // finished result arrives.
                if (!result.isFinished()) {
                    return;
                }
                // Dismissed on both success and failure. On failure the adapter keeps its current
                // data and the empty flag is left as it was.
                loadingDialog.dismiss();
                if (result.isSuccess()) {
                    list.clear();
                    list.addAll(result.getData());
                    // initData copies the list, so clearing this local list on a later emission
                    // does not change the adapter's data.
                    adapter.initData(list);
                    // True for an empty result; for example, zero contacts shows the no-contact
                    // text instead of the list.
                    viewModel.setLoadingState(list.isEmpty());
                }
            }
        });
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Re-filters the adapter on every edit and shows the clear button only while the field has
     * text.
     */
    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                adapter.getFilter().filter(charSequence, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Runs after publishResults, so getItemCount reflects the new filtered
                        // list; a query matching nothing hides the list.
                        viewModel.setLoadingState(adapter.getItemCount() == 0);
                    }
                });
                if (charSequence.length() == 0) {
                    cancelSearchImage.setVisibility(View.GONE);
                } else {
                    cancelSearchImage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs right after the edit and before the asynchronous filter finishes, so it
                // sees the previous result's count. The filter listener then sets the state for
                // the new result.
                viewModel.setLoadingState(adapter.getItemCount() == 0);
            }
        });
    }

    /**
     * Observes the shared empty flag with the view lifecycle, so updates stop once the dialog's
     * view is destroyed.
     */
    private void observeEmptyState() {
        viewModel = new ViewModelProvider(getActivity()).get(ContactViewModel.class);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isEmpty) {
                if (isEmpty) {
                    recyclerView.setVisibility(View.GONE);
                    noContactText.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    noContactText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * showNow commits synchronously, so the dialog is attached when this returns; the listener is
     * set first so it is in place before the dialog appears.
     */
    public static ContactDialogFragment show(FragmentActivity activity, ContactPickListener listener) {
        ContactDialogFragment fragment = new ContactDialogFragment();
        fragment.setPickListener(listener);
        fragment.showNow(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onItemClick(ContactRecord contact) {
        // A null contact or a missing listener makes the tap a no-op. The dialog is not dismissed
        // here in either case.
        if (contact == null || pickListener == null) {
            return;
        }
        pickListener.onContactPicked(contact);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeEmptyState();
        setupSearch();
        loadContacts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.custom_dialog_style, 0);
        // Lets the back key and the dialog's own cancel handling dismiss it.
        setCancelable(true);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog without a title bar; the transparent background lets the inflated layout
        // draw its own panel.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window's content view is passed only so the root's layout parameters resolve; false
        // leaves attaching the view to the fragment machinery.
        View view = inflater.inflate(R.layout.dialog_contact_list, getDialog().getWindow().findViewById(android.R.id.content), false);
        initView(view);

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Anchors the window to the bottom at full width and screen height; a display reporting
        // 1920 pixels high gives a 1920-pixel window. SOFT_INPUT_ADJUST_NOTHING lets the keyboard
        // cover the panel instead of resizing it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = dm.heightPixels;
        window.setAttributes(params);
        // Applies the dialogAnim style to the window's show and hide animations.
        getDialog().getWindow().setWindowAnimations(R.style.dialogAnim);
        return view;
    }

    public void setPickListener(ContactDialogFragment.ContactPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface ContactPickListener {
        void onContactPicked(ContactRecord contact);
    }
}
