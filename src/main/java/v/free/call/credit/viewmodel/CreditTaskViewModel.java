package v.free.call.credit.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import v.free.call.core.credit.CreditManager;

/**
 * The credit balance a screen shows. It starts at the stored balance; the task manager can show
 * another value, such as the balance left once a game's cost is paid.
 */
public class CreditTaskViewModel extends ViewModel {

    private final TaskManager taskManager = new TaskManager();

    public CreditTaskViewModel() {
        CreditManager.getInstance().getCreditLiveData().setValue(CreditManager.getInstance().getCredit());
    }

    public LiveData<Long> getCreditLiveData() {
        return CreditManager.getInstance().getCreditLiveData();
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
