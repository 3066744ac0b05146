/*
 * Keeps one process-wide countdown and publishes its progress through two LiveData values holding
 * the remaining and elapsed milliseconds. start replaces any running timer. Each one-second tick
 * posts both values, and the elapsed value includes the offset set by setOffset.
 */
package com.mideza.reward;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

public class CountdownTimerManager {

    private static CountdownTimerManager instance;
    private MutableLiveData<Long> remainingTime = new MutableLiveData<>();
    private MutableLiveData<Long> elapsedTime = new MutableLiveData<>();
    private CountDownTimer timer;
    /**
     * Added to each elapsed value and read at every tick, so changing it mid-run shifts the next
     * posts.
     */
    private long offset = 0;

    private CountdownTimerManager() {
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static synchronized CountdownTimerManager getInstance() {
        if (instance == null) {
            instance = new CountdownTimerManager();
        }
        return instance;
    }

    private void startTimer(long duration) {
        cancelTimer();
        timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With duration 60000, 45000 left and offset 10000, elapsed is 60000 - 45000 +
                // 10000 = 25000.
                postElapsed(duration - millisUntilFinished + offset);
                postRemaining(millisUntilFinished);
            }

            // onFinish posts nothing, so both values keep whatever the last tick posted.
            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void postRemaining(long time) {
        // postValue hands the value to the main thread, so getValue may still return the old value
        // right after a post.
        remainingTime.postValue(time);
    }

    private void postElapsed(long time) {
        elapsedTime.postValue(time);
    }

    public MutableLiveData<Long> getRemainingTime() {
        return remainingTime;
    }

    public long getElapsedValue() {
        // Returns 0 before the first tick has been delivered.
        return elapsedTime.getValue() != null ? elapsedTime.getValue() : 0L;
    }

    public MutableLiveData<Long> getElapsedTime() {
        return elapsedTime;
    }

    public void stop() {
        cancelTimer();
    }

    public void start(long duration) {
        startTimer(duration);
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
