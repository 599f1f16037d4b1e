/*
 * Exposes InviteDataManager's singleton task and progress LiveData as read-only LiveData, so every
 * instance shows the same data and holds none itself.
 */
package v.free.call.invite.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import v.free.call.core.invite.task.InviteProgress;
import v.free.call.core.invite.task.InviteTaskInfo;
import v.free.call.invite.data.InviteDataManager;

public class InviteTaskViewModel extends ViewModel {

    public LiveData<InviteTaskInfo> getTaskInfo() {
        return InviteDataManager.getInstance().getTaskInfo();
    }

    public LiveData<InviteProgress> getInviteProgress() {
        return InviteDataManager.getInstance().getInviteProgress();
    }
}
