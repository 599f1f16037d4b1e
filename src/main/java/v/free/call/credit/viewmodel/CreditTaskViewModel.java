package v.free.call.credit.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import v.free.call.core.credit.CreditManager;
import v.free.call.core.credit.data.model.CreditTaskPayload;
import v.free.call.core.result.ApiResult;

/**
 * The credit balance a screen shows, and the answers to the task claims it makes. The balance
 * starts at the stored one; the task manager can show another value, such as the balance left
 * once a game's cost is paid. A new screen hears only the task answers still to come.
 */
public class CreditTaskViewModel extends ViewModel {

    private final TaskManager taskManager = new TaskManager();

    public CreditTaskViewModel() {
        CreditManager manager = CreditManager.getInstance();
        manager.getCreditLiveData().setValue(manager.getCredit());
        manager.getTaskCreditResult().setValue(null);
    }

    public LiveData<Long> getCreditLiveData() {
        return CreditManager.getInstance().getCreditLiveData();
    }

    public LiveData<ApiResult<CreditTaskPayload>> getTaskCreditResult() {
        return CreditManager.getInstance().getTaskCreditResult();
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public static class TaskManager {

        /** Shows credit as the balance; the stored balance is left as it is. */
        public void addCredit(long credit) {
            CreditManager.getInstance().getCreditLiveData().postValue(credit);
        }
    }
}
