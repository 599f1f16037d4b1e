package v.free.call.core.credit;

import androidx.lifecycle.MutableLiveData;

import v.free.call.base.cache.CacheHelper;

/**
 * The user's credit balance, kept in the cache. Every change is posted to the balance LiveData.
 */
public class CreditManager {

    private static final String CREDIT_KEY = "sp_key_credit_balance";
    private static final CreditManager INSTANCE = new CreditManager();

    private final MutableLiveData<Long> creditLiveData = new MutableLiveData<>();

    private CreditManager() {
    }

    public static CreditManager getInstance() {
        return INSTANCE;
    }

    public long getCredit() {
        return CacheHelper.getLong(CREDIT_KEY, 0L);
    }

    public void addCredit(long delta) {
        long credit = getCredit() + delta;
        CacheHelper.putLong(CREDIT_KEY, credit);
        creditLiveData.postValue(credit);
    }

    public MutableLiveData<Long> getCreditLiveData() {
        return creditLiveData;
    }
}
