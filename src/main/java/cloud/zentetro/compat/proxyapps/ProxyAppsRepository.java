/*
 * Holds, as a process-wide singleton, the LiveData for installed apps and for selected package
 * names that the settings screen observes. loadApps creates both holders if they are absent and
 * asks ProxyApps to load the data; its callbacks publish non-empty results into them. Until
 * loadApps has run once, the getters return null and the setters have no holder to write to.
 */
package cloud.zentetro.compat.proxyapps;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cloud.zentetro.common.localappinfo.LocalAppInfo;

import app.vpn.proxyapps.ProxyApps;

import java.util.LinkedHashSet;
import java.util.List;

public class ProxyAppsRepository {
    private static ProxyAppsRepository instance = null;
    private MutableLiveData<List<LocalAppInfo>> appListData = null;
    private MutableLiveData<LinkedHashSet<String>> selectedAppsData = null;
    /**
     * The application context is kept, so the process-wide instance holds no activity.
     */
    private Context appContext = null;

    private ProxyAppsRepository(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; context arguments on
     * later calls are ignored.
     */
    public static synchronized ProxyAppsRepository getInstance(Context context) {
        if (null == instance) {
            instance = new ProxyAppsRepository(context);
        }
        return instance;
    }

    public LiveData<List<LocalAppInfo>> getAppListData() {
        return appListData;
    }

    public LiveData<LinkedHashSet<String>> getSelectedAppsData() {
        return selectedAppsData;
    }

    public void loadApps() {
        // Holders are created once and reused, so observers attached earlier keep receiving later
        // loads.
        if (null == appListData) {
            appListData = new MutableLiveData<>();
        }
        if (null == selectedAppsData) {
            selectedAppsData = new MutableLiveData<>();
        }

        ProxyApps.loadSelectedApps(appContext, new ProxyApps.AppsCallback() {
            @Override
            public void onAppsLoaded(Pair<List<LocalAppInfo>, List<LocalAppInfo>> appListPair) {
                if (null == appListPair) {
                    return;
                }

                // the first list is only inspected, never published
                if (null != appListPair.first) {
                    if (appListPair.first.size() > 0) {
                    }
                }

                // Null or empty lists are skipped, which leaves the previously published value in
                // place.
                if (null != appListPair.second) {
                    if (appListPair.second.size() > 0) {
                        setAppList(appListPair.second);
                    }
                }
            }

            @Override
            public void onSelectedAppsLoaded(Pair<LinkedHashSet<String>, List<LocalAppInfo>> selectedPair) {
                if (null == selectedPair) {
                    return;
                }

                // An empty saved selection is not published, so observers keep the prior set, or
                // have none on the first load.
                if (null != selectedPair.first) {
                    if (selectedPair.first.size() > 0) {
                        setSelectedApps(selectedPair.first);
                    }
                }

                if (null != selectedPair.second) {
                    List<LocalAppInfo> appList = selectedPair.second;
                    if (appList.size() > 0) {
                        setAppList(appList);
                    }
                }
            }
        });
    }

    public void setAppList(List<LocalAppInfo> applicationInfoList) {
        // setValue must run on the main thread, as LiveData requires.
        appListData.setValue(applicationInfoList);
    }

    public void setSelectedApps(LinkedHashSet<String> selected) {
        selectedAppsData.setValue(selected);
    }

    public void reset() {
    }
}
