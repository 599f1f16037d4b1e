/*
 * Dialog fragment that inflates the contact menu layout and forwards taps on its edit, delete and
 * cancel rows to a MenuListener. The caller builds it with the contact id, sets the listener and
 * shows it. The dialog never closes itself on a tap.
 */
package v.free.call.contact.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import v.free.unlimited.call.R;

/**
 * A contact's menu: edit, delete, cancel.
 */
public class BottomDialog extends DialogFragment {

    private final String contactId;
    /**
     * Read only when a row is tapped, so setListener must be called before any tap.
     */
    private MenuListener listener;

    public BottomDialog(String contactId) {
        this.contactId = contactId;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_menu, container, false);
        view.findViewById(R.id.tv_menu_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEdit();
            }
        });
        view.findViewById(R.id.tv_menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });
        view.findViewById(R.id.tv_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        return view;
    }

    /**
     * Callbacks for the three menu rows, one method for each row.
     */
    public interface MenuListener {
        void onDelete();

        void onCancel();

        void onEdit();
    }
}
