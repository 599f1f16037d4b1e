/*
 * Backs the contact picker's RecyclerView with two lists: the full set given to initData and the
 * filtered set that is displayed. getFilter builds a Filter whose worker-thread pass matches the
 * query against each contact's phone text and name. Its main-thread publish then swaps in the new
 * shown list. Each row shows the name, the phone and a flag for the number's region, and a tap
 * reports that row's contact to the ItemClickListener.
 */
package v.free.call.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import v.free.call.common.db.entity.ContactRecord;
import free.call.mcc.FlagImageLoader;
import v.free.unlimited.call.R;

public class ContactDialogListAdapter extends RecyclerView.Adapter implements Filterable {
    private Context mAppContext;
    /**
     * Complete list from the last initData call; the filter reads it and never changes it.
     */
    private List<ContactRecord> mContactList = new ArrayList<>();
    /**
     * Rows currently displayed; binding and clicks both index into this list.
     */
    private List<ContactRecord> mFilteredList = new ArrayList<>();
    private ItemClickListener mItemClickListener;

    public ContactDialogListAdapter(@NonNull Context context) {
        mAppContext = context;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created for each call, so each keystroke in the dialog uses a fresh one.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String search = charSequence.toString();
                // The worker thread only reads mContactList, and the shown list changes in
                // publishResults on the main thread. An empty query shows every contact.
                if (search.isEmpty()) {
                    // The full list itself is published, not a copy, so the shown and full lists
                    // are the same object until initData replaces both.
                    filterResults.values = mContactList;
                } else {
                    List<ContactRecord> filteredList = new ArrayList<>();
                    // Matches the search text against the phone number first, then the name
                    for (ContactRecord contact : mContactList) {
                        String phone = String.valueOf(contact.contactData.getPhoneNumber().toString());
                        if (phone != null && !phone.isEmpty() && phone.contains(search)) {
                            filteredList.add(contact);
                        }
                        // Skips the name test for a contact already added by its phone number, so
                        // a contact matching both appears once. The check scans the results so far
                        // for every contact.
                        if (!filteredList.contains(contact)){
                            String name = contact.contactData.getName();
                            // Matching is case-sensitive: the query "ann" matches "Joanna" but not
                            // "Ann".
                            if (contact.contactData.getName() != null && name.contains(search)) {
                                filteredList.add(contact);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list on the main thread and redraws every row.
                mFilteredList = (List<ContactRecord>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as no rows.
        if (this.mFilteredList == null) {
            return 0;
        }
        return this.mFilteredList.size();
    }

    /**
     * Called with a completed repository result. Both the full list and the shown list are
     * replaced by copies of it, so a filter still reading the old list is not disturbed.
     */
    public void initData(List<ContactRecord> list) {
        mContactList = new ArrayList<>(list);
        mFilteredList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only one view type is created, so every holder is a ContactViewHolder.
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        contactViewHolder.nameText.setText(mFilteredList.get(position).contactData.getName());
        contactViewHolder.phoneText.setText(mFilteredList.get(position).contactData.getPhoneNumber().toString());
        // The flag image is chosen from the phone number's region code.
        FlagImageLoader.load(mAppContext, mFilteredList.get(position).contactData.getPhoneNumber().getRegionCode(), contactViewHolder.flagImage);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null){
                    // Reads the contact when clicked, using the position captured at bind time.
                    mItemClickListener.onItemClick(mFilteredList.get(position));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout parameters but not attached; RecyclerView attaches
        // it.
        View view = LayoutInflater.from(mAppContext).inflate(R.layout.dialog_contact_item, viewGroup, false);
        return new ContactViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Holds the row's flag, name and phone views, looked up once per inflated row.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagImage;
        private TextView nameText;
        private TextView phoneText;

        public ContactViewHolder(View view) {
            super(view);
            flagImage = view.findViewById(R.id.contact_flag);
            nameText = view.findViewById(R.id.contact_name);
            phoneText = view.findViewById(R.id.contact_phone);
        }
    }

    public interface ItemClickListener {
        void onItemClick(ContactRecord contact);
    }
}
