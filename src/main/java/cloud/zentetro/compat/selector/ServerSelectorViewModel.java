/*
 * Holds the selector's server data as LiveData: the full list, the free entries, the entries that
 * are VIP or need unblocking, and the selected server. splitServers fills the three lists in one
 * pass, and selectServer updates the selection. Screens observe these through the getters.
 */
package cloud.zentetro.compat.selector;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cloud.zentetro.common.core.bean.VPNServerCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * VPN server selector view model
 */

public class ServerSelectorViewModel extends ViewModel {
    private final MutableLiveData<List> freeServers = new MutableLiveData<>();
    private final MutableLiveData<List> vipServers = new MutableLiveData<>();
    private final MutableLiveData<List> allServers = new MutableLiveData<>();
    private final MutableLiveData<VPNServerCountry> selectedServer =  new MutableLiveData<>();

    public MutableLiveData<List> getAllServers() {
        return allServers;
    }
    public MutableLiveData<List> getFreeServers() {
        return freeServers;
    }
    public MutableLiveData<VPNServerCountry> getSelectedServer() {
        return selectedServer;
    }
    public MutableLiveData<List> getVipServers() {
        return vipServers;
    }

    public LiveData<Boolean> getLoadingFlag() {
        return new MutableLiveData<>(Boolean.FALSE);
    }

    public void selectServer(VPNServerCountry server) {
        // setValue must be called on the main thread, and it notifies active observers at once.
        selectedServer.setValue(server);
    }
    public void splitServers(List<VPNServerCountry> servers) {
        // allServers gets its own copy in input order, so later changes to the caller's list do
        // not reach observers. The list and its entries must be non-null.
        List<VPNServerCountry> mergeServers = new ArrayList<>(servers);
        List<VPNServerCountry> freeList = new ArrayList<>();
        List<VPNServerCountry> vipList = new ArrayList<>();
        for(VPNServerCountry serverGroup : servers) {
            boolean isVip = serverGroup.isVip();
            boolean isUnblock = serverGroup.isNeedUnblock();
            // Both lists keep input order, and a server that is both VIP and unblock-only is added
            // once, to vipList.
            if(isVip || isUnblock) {
                vipList.add(serverGroup);
            } else {
                freeList.add(serverGroup);
            }
        }
        // The values are set synchronously, so getVipServers().getValue() is current as soon as
        // this method returns.
        freeServers.setValue(freeList);
        vipServers.setValue(vipList);
        allServers.setValue(mergeServers);
    }
}
