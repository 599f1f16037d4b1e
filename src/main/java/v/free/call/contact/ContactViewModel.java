/*
 * Holds the contact screen's observable state: a loading flag, an error code, a picked contact and
 * a Boolean flag. Each setter uses postValue, so it can be called from any thread, and observers
 * receive the value on the main thread. If several posts happen before that delivery, observers
 * see only the last one.
 */
package v.free.call.contact;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import v.free.call.common.contact.ContactData;

public class ContactViewModel extends AndroidViewModel {
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * EditContactActivity maps 0 to hiding both hints and 27, 1001 and 1006 to specific hint
     * messages.
     */
    private MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    private MutableLiveData<ContactData> contactData = new MutableLiveData<>();

    private MutableLiveData<Boolean> boolFlag = new MutableLiveData<>();

    public LiveData<ContactData> getContactData() {
        return contactData;
    }

    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    private Context appContext;

    /**
     * Unlike the other getters, this returns the mutable object itself, so callers can also set it
     * directly.
     */
    public MutableLiveData<Boolean> getBoolFlag() {
        return boolFlag;
    }

    public ContactViewModel(Application application) {
        super(application);
        appContext = application.getApplicationContext();
    }

    public void setContactData(ContactData contactData) {
        this.contactData.postValue(contactData);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode.postValue(errorCode);
    }

    public void setLoadingState(boolean state) {
        this.loadingState.postValue(state);
    }

    public void setBoolFlag(Boolean boolFlag) {
        this.boolFlag.postValue(boolFlag);
    }

}
