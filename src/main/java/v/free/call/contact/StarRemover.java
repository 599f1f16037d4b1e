/*
 * Receives the saved-contact record looked up for the detail screen's number. When a record
 * exists, it asks ContactRepository to delete it and passes the delete result to
 * StarRemoverCallback. A null record means there is nothing to delete, so the loading dialog is
 * closed and a failure toast is shown.
 */
package v.free.call.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import v.free.call.common.contact.ContactRepository;
import v.free.call.common.db.entity.ContactRecord;
import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.core.response.DeleteResult;
import v.free.call.data.resource.ApiResource;
import v.free.unlimited.call.R;

class StarRemover implements Observer<ContactRecord> {

    /**
     * Lifecycle owner for the delete observer and source of the application context.
     */
    final ContactSystemDetailActivity activity;

    final LiveData liveData;

    StarRemover(ContactSystemDetailActivity activity, LiveData liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(ContactRecord contact) {
        if (contact != null){
            LiveData<ApiResource<DeleteResult>> deleteLiveData = ContactRepository.deleteContact(activity.getApplicationContext(), contact);
            deleteLiveData.observe(activity, new StarRemoverCallback(this));
        } else {
            activity.hideLoading();
            ToastUtil.show(activity.getApplicationContext(), Boolean.FALSE, R.string.fragment_star_delete_faile);
        }
    }
}
