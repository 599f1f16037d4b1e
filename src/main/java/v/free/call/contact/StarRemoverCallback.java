/*
 * Handles the outcome of a contact delete started by StarRemover. It shows a success or failure
 * toast, closes the detail screen's loading dialog and unregisters observers from the lookup
 * LiveData that the StarRemover holds.
 */
package v.free.call.contact;

import androidx.lifecycle.Observer;

import v.free.call.common.ui.widget.ToastUtil;
import v.free.call.core.response.DeleteResult;
import v.free.call.data.resource.ApiResource;
import v.free.unlimited.call.R;

class StarRemoverCallback implements Observer<ApiResource<DeleteResult>> {

    final StarRemover starRemover;

    StarRemoverCallback(StarRemover starRemover) {
        this.starRemover = starRemover;
    }

    @Override
    public void onChanged(ApiResource<DeleteResult> result) {
        // Any result, successful or not, ends with the loading dialog closed and the lookup
        // observers removed. Removing them keeps a later non-null lookup emission from starting
        // another delete.
        if (result.isSuccess()){
            ToastUtil.show(starRemover.activity.getApplicationContext(), Boolean.TRUE, R.string.fragment_star_delete_success);
        } else {
            ToastUtil.show(starRemover.activity.getApplicationContext(), Boolean.FALSE, R.string.fragment_star_delete_faile);
        }
        starRemover.activity.hideLoading();
        // Stops listening for the looked-up contact once the delete has finished
        starRemover.liveData.removeObservers(starRemover.activity);
    }

}
