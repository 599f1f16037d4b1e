/*
 * Bridges the LuckyCardManager singleton to LiveData. At construction it registers deal, bid and
 * credit callbacks that post each result into a matching MutableLiveData, and it removes them
 * again in onCleared. Screens then observe those LiveData instead of listening to the manager
 * directly.
 */
package v.free.call.luckycard.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import v.free.call.api.callback.ResultListener;
import v.free.call.core.result.ApiResult;
import v.free.call.luckycard.data.LuckyCardConfig;
import v.free.call.luckycard.data.LuckyCardReward;

public class LuckyCardViewModel extends AndroidViewModel {

    /**
     * Each callback posts only the first of its varargs results. postValue may be called from any
     * thread, and the value reaches observers on the main thread.
     */
    private ResultListener<ApiResult<LuckyCardConfig>> dealCallback = new ResultListener<ApiResult<LuckyCardConfig>>() {
        @Override
        public void onResult(ApiResult<LuckyCardConfig>... results) {
            getDealLiveData().postValue(results[0]);
        }
    };

    private ResultListener<ApiResult<LuckyCardReward>> bidCallback = new ResultListener<ApiResult<LuckyCardReward>>() {
        @Override
        public void onResult(ApiResult<LuckyCardReward>... results) {
            getBidLiveData().postValue(results[0]);
        }
    };

    private ResultListener<Long> creditCallback = new ResultListener<Long>() {
        @Override
        public void onResult(Long... results) {
            getCreditLiveData().postValue(results[0]);
        }
    };

    private MutableLiveData<ApiResult<LuckyCardConfig>> dealLiveData = new MutableLiveData<>();
    private MutableLiveData<ApiResult<LuckyCardReward>> bidLiveData = new MutableLiveData<>();
    private MutableLiveData<Long> creditLiveData = new MutableLiveData<>();

    public LuckyCardViewModel(@NonNull Application application) {
        super(application);
        LuckyCardManager.getInstance().addDealListener(dealCallback);
        LuckyCardManager.getInstance().addBidListener(bidCallback);
        LuckyCardManager.getInstance().addCreditListener(creditCallback);
        // Pushes the stored win total at once, so creditLiveData holds a value before any win.
        // This notifies every registered credit listener, not only this one.
        LuckyCardManager.getInstance().notifyCreditListeners();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without these removes, the singleton would keep references to the callbacks, and through
        // them this ViewModel, after it is cleared.
        LuckyCardManager.getInstance().removeDealListener(dealCallback);
        LuckyCardManager.getInstance().removeBidListener(bidCallback);
        LuckyCardManager.getInstance().removeCreditListener(creditCallback);
    }

    public MutableLiveData<ApiResult<LuckyCardConfig>> getDealLiveData() {
        return dealLiveData;
    }

    public MutableLiveData<ApiResult<LuckyCardReward>> getBidLiveData() {
        return bidLiveData;
    }

    public MutableLiveData<Long> getCreditLiveData() {
        return creditLiveData;
    }
}
