/*
 * Exposes the selected region code and region id to the UI as LiveData, reading both from the
 * shared SettingsLiveData instance, so all view models observe the same objects.
 */
package app.settings.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.settings2.SettingsLiveData;

public class SettingsViewModel extends AndroidViewModel {
    public SettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getCountry() {
        return SettingsLiveData.getInstance(getApplication()).getCountry();
    }

    public LiveData<String> getRegionUuid() {
        return SettingsLiveData.getInstance(getApplication()).getRegionUuid();
    }
}
