/*
 * Holds the selected region code and region id as app-wide LiveData. Both are filled from
 * ServerSelector when the singleton is first built and again on each refresh call.
 */
package app.settings2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.locale.ServerSelector;

public class SettingsLiveData {

    private Context appContext;
    private static SettingsLiveData instance;
    private MutableLiveData<String> countryLive;
    private MutableLiveData<String> regionUuidLive;

    private SettingsLiveData(@NonNull Context context) {
        countryLive = new MutableLiveData<>();
        regionUuidLive = new MutableLiveData<>();
        appContext = context;
        refresh();
    }

    public static synchronized SettingsLiveData getInstance(@NonNull Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, since the instance lives as
            // long as the process.
            instance = new SettingsLiveData(context.getApplicationContext());
        }
        return instance;
    }

    public LiveData<String> getCountry() {
        return countryLive;
    }

    public LiveData<String> getRegionUuid() {
        return regionUuidLive;
    }

    /**
     * Observers see a new selection only after this runs. LiveData.setValue must be called on the
     * main thread, so this method and the first getInstance call must run there.
     */
    public void refresh() {
        countryLive.setValue(ServerSelector.getRegionCode(appContext));
        regionUuidLive.setValue(ServerSelector.getRegionUuid(appContext));
    }
}
