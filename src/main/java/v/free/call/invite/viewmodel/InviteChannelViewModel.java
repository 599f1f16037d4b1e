package v.free.call.invite.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import v.free.call.core.invite.channel.InviteChannelItem;

/**
 * The apps the invite can be shared to; InviteShareHelper.updateInviteData fills it.
 */
public class InviteChannelViewModel extends ViewModel {

    private final MutableLiveData<List<InviteChannelItem>> channelList = new MutableLiveData<>();

    public MutableLiveData<List<InviteChannelItem>> getChannelList() {
        return channelList;
    }
}
