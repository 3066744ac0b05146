/*
 * Exposes the repository's app list and selected-package LiveData to the UI, and as an
 * AndroidViewModel it survives configuration changes.
 */
package cloud.zentetro.compat.proxyapps;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import cloud.zentetro.common.localappinfo.LocalAppInfo;

import java.util.LinkedHashSet;
import java.util.List;

public class ProxyAppsViewModel extends AndroidViewModel {
    private ProxyAppsRepository repository = null;

    public ProxyAppsViewModel(@NonNull
    Application application) {
        super(application);

        // Both getters return the singleton's holders, which stay null until
        // ProxyAppsRepository.loadApps has run.
        repository = ProxyAppsRepository.getInstance(getApplication().getApplicationContext());
    }

    public LiveData<List<LocalAppInfo>> getAppList() {
        return repository.getAppListData();
    }

    public LiveData<LinkedHashSet<String>> getSelectedApps() {
        return repository.getSelectedAppsData();
    }
}
