/*
 * Keeps the invite tasks and the user's invite progress in two process-wide LiveData fields,
 * filled from one POST to invite/info. init fetches only while no task info has arrived, while
 * refresh always fetches. Both models are parsed from the same JSON body. Views read them through
 * InviteTaskViewModel, so one successful response updates every observer, and a failed one leaves
 * earlier values as they were.
 */
package v.free.call.invite.data;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import v.free.call.core.config.ApiHost;
import v.free.call.core.invite.task.InviteProgress;
import v.free.call.core.invite.task.InviteTaskInfo;
import v.free.call.core.net.NetworkClient;
import v.free.call.core.net.UrlBuilder;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;
import v.free.call.common.model.BaseModel;

/**
 * The invite tasks and the user's invite progress, from the backend's invite/info.
 */
public class InviteDataManager {

    /**
     * Created eagerly with the class, so every caller shares the same two LiveData objects.
     */
    private static final InviteDataManager INSTANCE = new InviteDataManager();
    private final MutableLiveData<InviteTaskInfo> taskInfo = new MutableLiveData<>();
    private final MutableLiveData<InviteProgress> inviteProgress = new MutableLiveData<>();

    public static InviteDataManager getInstance() {
        return INSTANCE;
    }

    /** Loads the invite data unless it has been loaded already. */
    public void init(Context context) {
        // Only the task info is checked. After a failed request it is still null, so the next init
        // tries again. Two inits before the first reply both send a request.
        if (taskInfo.getValue() == null) {
            refresh(context);
        }
    }

    public void refresh(Context context) {
        // The request body is an empty BaseModel.
        NetworkClient.with(context).post(UrlBuilder.build(ApiHost.BASE_URL, "invite/info"), new BaseModel(),
                new ResultCallback<JsonObject>() {
                    @Override
                    public void onResult(ApiResult<JsonObject> result) {
                        if (result.isSuccess()) {
                            Gson gson = new Gson();
                            // postValue works from any thread and delivers on the main thread, so
                            // this is correct whichever thread the callback runs on.
                            taskInfo.postValue(gson.fromJson(result.getData(), InviteTaskInfo.class));
                            inviteProgress.postValue(gson.fromJson(result.getData(), InviteProgress.class));
                        }
                    }
                });
    }

    /**
     * The mutable type is returned, so any caller can also set values here.
     */
    public MutableLiveData<InviteTaskInfo> getTaskInfo() {
        return taskInfo;
    }

    public MutableLiveData<InviteProgress> getInviteProgress() {
        return inviteProgress;
    }
}
