package v.free.call.luckycard.model;

import android.app.Application;

import androidx.annotation.g0;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.v_2;

import v.free.call.api.callback.ApiResult;
import v.free.call.api.callback.ResultListener;
import v.free.call.luckycard.data.LuckyCardConfig;
import v.free.call.luckycard.data.LuckyCardReward;

/**
 * Exposes the singleton's results as LiveData. It registers with the manager in the constructor
 * and unregisters in onCleared.
 */
public class LuckyCardViewModel extends AndroidViewModel {

    private ResultListener<ApiResult<LuckyCardConfig>> dealCallback = new ResultListener<ApiResult<LuckyCardConfig>>() {
        @Override
        public void onResult(ApiResult<LuckyCardConfig>... results) {
            // Only the first argument is forwarded. The manager's notify methods always pass
            // exactly one value.
            getDealLiveData().m(results[0]);
        }
    };

    private ResultListener<ApiResult<LuckyCardReward>> bidCallback = new ResultListener<ApiResult<LuckyCardReward>>() {
        @Override
        public void onResult(ApiResult<LuckyCardReward>... results) {
            getBidLiveData().m(results[0]);
        }
    };

    private ResultListener<Long> creditCallback = new ResultListener<Long>() {
        @Override
        public void onResult(Long... results) {
            getCreditLiveData().m(results[0]);
        }
    };

    /**
     * These are declared after the callbacks, which is fine because the callbacks only read them
     * through the getters when they are invoked.
     */
    private v_2<ApiResult<LuckyCardConfig>> dealLiveData = new v_2<>();
    private v_2<ApiResult<LuckyCardReward>> bidLiveData = new v_2<>();
    private v_2<Long> creditLiveData = new v_2<>();

    public LuckyCardViewModel(@g0 Application application) {
        super(application);
        LuckyCardManager.getInstance().addDealListener(dealCallback);
        LuckyCardManager.getInstance().addBidListener(bidCallback);
        LuckyCardManager.getInstance().addCreditListener(creditCallback);
        // Pushes the cached win total right away, so creditLiveData has a value before any bid
        // completes.
        LuckyCardManager.getInstance().notifyCreditListeners();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without these removals, the singleton's lists would keep every cleared ViewModel
        // reachable.
        LuckyCardManager.getInstance().removeDealListener(dealCallback);
        LuckyCardManager.getInstance().removeBidListener(bidCallback);
        LuckyCardManager.getInstance().removeCreditListener(creditCallback);
    }

    public v_2<ApiResult<LuckyCardConfig>> getDealLiveData() {
        return dealLiveData;
    }

    public v_2<ApiResult<LuckyCardReward>> getBidLiveData() {
        return bidLiveData;
    }

    public v_2<Long> getCreditLiveData() {
        return creditLiveData;
    }
}
