/*
 * Lays out a reward prompt from layout_add_time_reward_i whose negative button can run a
 * five-second countdown and then report itself as clicked. Title, message and button setters fill
 * the inflated views and make them visible. Clicks on the positive text or the negative area go to
 * the ConfirmListener. Both notify paths cancel the running countdown first, so a tap during the
 * countdown keeps the timer from later reporting a negative click of its own.
 */
package com.mideza.home;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.mideza.vpnspace.zentetro.R;

public class AddTimeRewardInterstitialAdView extends RelativeLayout {

    private Activity mActivity;
    private CommonConfirmDialog.ConfirmListener mListener = null;
    private LayoutInflater mInflater;
    private TextView mMsgTv;
    private TextView mMsgTv2;
    private TextView mNegativeBtn;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private TextView mPositiveBtn;
    private View mRootView;
    private TextView mTitleTv;
    /**
     * Holds the running countdown; it is null when none runs, and cancelCountDown sets it back to
     * null.
     */
    private CountDownTimer mCountDownTimer;

    public AddTimeRewardInterstitialAdView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private String genCountDownString(long seconds) {
        return "Video starting in " + seconds + "...";
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mRootView = mInflater.inflate(R.layout.layout_add_time_reward_i, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mMsgTv2 = mRootView.findViewById(R.id.msg_tv_2);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener((v -> notifyPositive()));

        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = mRootView.findViewById(R.id.negative_iv);

        // The click listener sits on the whole negative area, which holds both the text and the
        // icon.
        mNegativeView.setOnClickListener((v -> notifyNegative()));

    }

    private void notifyNegative() {
        cancelCountDown();
        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyPositive() {
        cancelCountDown();
        if (mListener != null) {
            mListener.onPositive();
        }
    }

    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        mListener = listener;
    }

    public void setMsgTvText(String msg) {
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(@StringRes int resId) {
        mMsgTv.setText(resId);
        mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setNegativeBtnText(String text) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(@StringRes int resId) {
        mTitleTv.setText(resId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void startCountDown() {
        // The button is disabled and shows "Video starting in 5..." before the timer starts. Any
        // earlier countdown is cancelled, so only one timer updates the text.
        mNegativeBtn.setEnabled(false);
        mNegativeBtn.setText(genCountDownString(5));
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(5000, 1000) {
            public void onFinish() {
                mNegativeBtn.setEnabled(true);
                // notifyNegative cancels this finished timer and clears the field. "Watch Video"
                // is set after the listener returns, so it replaces any text the listener put on
                // the button.
                notifyNegative();
                mNegativeBtn.setText("Watch Video");
            }

            public void onTick(long millsUntilFinished) {
                // Integer division truncates, so 4999 ms left shows "Video starting in 4...".
                long seconds = millsUntilFinished / 1000;
                mNegativeBtn.setText(genCountDownString(seconds));
            }
        };
        mCountDownTimer.start();
    }

    public void updateNegativeDone(String text, String msg) {
        // Here msg goes to the second message line and text to the negative button, and the
        // negative area switches to the green background and ok icon.
        mMsgTv2.setText(msg);
        mNegativeBtn.setText(text);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
    }

}
