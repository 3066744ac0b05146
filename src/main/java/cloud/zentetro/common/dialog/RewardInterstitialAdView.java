/*
 * Builds a reward prompt view with a title, an optional icon and message, a loading indicator and
 * a single positive button. startCountDown writes a localized five-second countdown into the
 * message and calls the listener's onCountDownFinish when it ends. A positive tap cancels the
 * timer first, so that run's onCountDownFinish never fires. The countdown reuses the message text
 * view, so any message set earlier is overwritten while it runs.
 */
package cloud.zentetro.common.dialog;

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

import cloud.zentetro.base.widget.LoadingCircleView;

import com.mideza.vpnspace.zentetro.R;

public class RewardInterstitialAdView extends RelativeLayout {
    private Activity mActivity;
    private CommonConfirmDialog.ConfirmListener mListener = null;
    private LayoutInflater mInflater;
    /**
     * Non-null only while a countdown runs; every cancel resets it to null.
     */
    private CountDownTimer mCountDownTimer;
    private View mRootView;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private ImageView mMsgIv;
    private TextView mPositiveBtn;
    private LoadingCircleView mLoadingView;

    public RewardInterstitialAdView(Context context) {
        super(context);
        init(context);
    }

    public RewardInterstitialAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RewardInterstitialAdView(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private String genCountDownString(long seconds) {
        // Formats R.string.video_starting_in with the seconds passed as a string argument; for
        // example, 3 is passed as "3".
        return getResources().getString(R.string.video_starting_in, seconds+"");
    }

    private void init(Context context) {
        // Requires an Activity context; the cast throws otherwise.
        mActivity = (Activity)context;
        mInflater = LayoutInflater.from(mActivity);

        // Inflated without a parent, so the root's layout parameters are dropped; it becomes the
        // only child.
        mRootView = mInflater.inflate(R.layout.layout_reward_i, null, false);
        addView(mRootView);

        initUI();
    }

    private void initUI() {
        mTitleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        mMsgTv = (TextView) mRootView.findViewById(R.id.msg_tv);
        mMsgIv = (ImageView) mRootView.findViewById(R.id.left_iv);
        mLoadingView = (LoadingCircleView) mRootView.findViewById(R.id.loading_view);

        mPositiveBtn = (TextView) mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());
    }

    /*** 确定 */
    private void notifyPositive() {
        cancelCountDown();
        if (null != mListener)
            mListener.onPositive();
    }

    public void cancelCountDown() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.mListener = listener;
    }

    public void setMsgIv(int drawableResId) {
        mMsgIv.setImageResource(drawableResId);
        mMsgIv.setVisibility(VISIBLE);
    }

    public void setMsgTvText(String msg) {
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    /*** 倒计时结束回调 */
    private void notifyOnCountDownFinish() {
        // Cancelling here only clears the field, since the timer has already finished.
        cancelCountDown();
        if (null != mListener)
            mListener.onCountDownFinish();
    }

    public void setTitleTv(int strResId) {
        mTitleTv.setText(strResId);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void setTitleTvText(String titleTv) {
        mTitleTv.setText(titleTv);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void showLoading(boolean show) {
        // Showing makes the indicator visible before starting it; hiding stops it first and then
        // removes it from the layout with GONE.
        if (show) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startLoading();
        } else {
            mLoadingView.stopLoading();
            mLoadingView.setVisibility(View.GONE);
        }

    }

    public void startCountDown() {
        long RUN_TIME = 5 * 1000;  //开始倒计时
        final long COUNT_INTERVAL = 1000;

        // The first label is set directly, before the timer starts.
        setMsgTvText(genCountDownString(5));

        // Cancelling any running timer first keeps two timers from writing into the message at
        // once.
        cancelCountDown();

        mCountDownTimer = new CountDownTimer(RUN_TIME, COUNT_INTERVAL) {

            @Override
            public void onFinish() {
                notifyOnCountDownFinish();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 2,300 ms left shows as 2.
                long second = millisUntilFinished / 1000;
                setMsgTvText(genCountDownString(second));
            }
        }.start();
    }

    // 以下待优化
    public void setMsgTvText(@StringRes int strResId) {
        mMsgTv.setText(strResId);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(VISIBLE);
    }

}
