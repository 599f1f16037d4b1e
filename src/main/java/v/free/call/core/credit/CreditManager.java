/*
 * Keeps the single shared credit balance in the cache under one key and mirrors each change into a
 * LiveData. addCredit reads the stored value, adds the delta, writes the sum back and posts it.
 * fetchTaskCredit posts a claim to the backend and, on success, adds the credit paid before the
 * reply is set on the task LiveData.
 */
package v.free.call.core.credit;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import v.free.call.base.cache.CacheHelper;
import v.free.call.common.model.BaseModel;
import v.free.call.core.config.ApiHost;
import v.free.call.core.credit.data.model.CreditTaskPayload;
import v.free.call.core.net.NetworkClient;
import v.free.call.core.net.UrlBuilder;
import v.free.call.core.result.ApiResult;
import v.free.call.core.result.ResultCallback;

/**
 * The user's credit balance, kept in the cache. Every change is posted to the balance LiveData;
 * the backend's answers to task claims are posted to the task LiveData.
 */
public class CreditManager {

    private static final String CREDIT_KEY = "sp_key_credit_balance";
    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private static final CreditManager INSTANCE = new CreditManager();

    private final MutableLiveData<Long> creditLiveData = new MutableLiveData<>();
    private final MutableLiveData<ApiResult<CreditTaskPayload>> taskCreditResult = new MutableLiveData<>();

    private CreditManager() {
    }

    public static CreditManager getInstance() {
        return INSTANCE;
    }

    public long getCredit() {
        return CacheHelper.getLong(CREDIT_KEY, 0L);
    }

    public void addCredit(long delta) {
        // The delta may be negative: a stored 100 with delta -30 stores and posts 70.
        long credit = getCredit() + delta;
        CacheHelper.putLong(CREDIT_KEY, credit);
        // postValue lets this be called from any thread; observers get the value on the main
        // thread.
        creditLiveData.postValue(credit);
    }

    public MutableLiveData<Long> getCreditLiveData() {
        return creditLiveData;
    }

    /** Claims the task's credit at the backend; code 0 adds the credit it pays. */
    public void fetchTaskCredit(Context context, String taskKey, int attempt) {
        // The body is serialized by Gson as {"taskKey": ...}.
        NetworkClient.with(context).post(UrlBuilder.build(ApiHost.BASE_URL, "credit/task"), new TaskBody(taskKey),
                new ResultCallback<CreditTaskPayload>() {
                    @Override
                    public void onResult(ApiResult<CreditTaskPayload> result) {
                        if (result.isSuccess()) {
                            // The credit is added before the result is published, so observers of
                            // the result already find the new stored balance.
                            addCredit(result.getData().getCredit());
                        }
                        // setValue is allowed because NetworkClient delivers the callback on the
                        // main thread.
                        taskCreditResult.setValue(result);
                    }
                });
    }

    public MutableLiveData<ApiResult<CreditTaskPayload>> getTaskCreditResult() {
        return taskCreditResult;
    }

    private static class TaskBody extends BaseModel {
        final String taskKey;

        TaskBody(String taskKey) {
            this.taskKey = taskKey;
        }
    }
}
