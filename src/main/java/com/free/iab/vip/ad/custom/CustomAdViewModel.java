/*
 * Holds a custom ad's title, content, image and button label as LiveData and runs a countdown from
 * 3 that sets finished to true at zero. startCountdown starts a Timer whose ticks are posted to
 * the main thread, tick lowers the count, and the observer added in the constructor ends the timer
 * and flags finished. onActionClick needs setAdCfg to have run first, because the action handler
 * reads the stored config.
 */
package com.free.iab.vip.ad.custom;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.free.iab.vip.ad.AdShowCallback;
import com.free.iab.vip.ad.bean.CustomAdCfg;

import lib.app.base.util.MainThread;

import java.util.Timer;
import java.util.TimerTask;

public class CustomAdViewModel extends AndroidViewModel {
    private static final int COUNTDOWN_SECONDS = 3;

    private CustomAdCfg adCfg = null;
    private Timer timer = null;

    //LiveData
    private MutableLiveData<String> title = new MutableLiveData<>();
    private MutableLiveData<String> content = new MutableLiveData<>();
    private MutableLiveData<String> img = new MutableLiveData<>();
    private MutableLiveData<String> actionBtn = new MutableLiveData<>();
    private MutableLiveData<Boolean> finished = new MutableLiveData<>();
    private MutableLiveData<Integer> countdown = new MediatorLiveData<>();

    public CustomAdViewModel(@NonNull Application application) {
        super(application);

        finished.setValue(false);
        countdown.setValue(COUNTDOWN_SECONDS);

        // observeForever delivers the current value 3 right away, which does nothing. Ticks at 0
        // s, 1 s and 2 s set 2, 1 and 0, so finished turns true about two seconds after
        // startCountdown.
        countdown.observeForever(seconds -> {
            if(seconds != null && seconds <= 0) {
                cancelTimer();
                finished.setValue(true);
            }
        });
    }

    private void cancelTimer() {
        if(timer == null) {
            return;
        }

        timer.cancel();
        timer = null;
    }

    /**
     * The guard stops the count from going below zero if a posted tick runs after the timer was
     * cancelled.
     */
    private void tick() {
        int seconds = countdown.getValue();

        if(seconds <= 0) {
            return;
        }

        countdown.setValue(seconds - 1);
    }

    @Override
    protected void onCleared() {
        // Stops the timer so no ticks are posted after the view model is discarded.
        cancelTimer();
    }

    public void onActionClick(AdShowCallback callback) {
        ActionHandler.handleAction(getApplication().getApplicationContext(), adCfg, callback);
    }

    public LiveData<String> getActionBtn() {
        return actionBtn;
    }

    public LiveData<String> getContent() {
        return content;
    }

    public LiveData<String> getImg() {
        return img;
    }

    public LiveData<Boolean> getFinished() {
        return finished;
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<String> getTitle() {
        return title;
    }

    /**
     * The old timer is cancelled first so a second call never runs two timers; counting resumes
     * from the current value, not from 3.
     */
    public void startCountdown() {
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // LiveData.setValue must run on the main thread, while TimerTask runs on the
                // timer's own thread.
                MainThread.post(() -> {
                    tick();
                });
            }
        }, 0, 1000);
    }

    public void setAdCfg(@NonNull CustomAdCfg adCfg) {
        this.adCfg = adCfg;

        title.setValue(adCfg.getTitle());
        content.setValue(this.adCfg.getContent());
        img.setValue(this.adCfg.getImg());
        actionBtn.setValue(this.adCfg.getActionBtn());
    }
}
