/*
 * Builds the content of the add-time reward dialog: a title, two message lines, a positive button
 * and a negative row that stays locked during a five-second countdown. When the countdown ends,
 * the row is unlocked and the listener's onNegative is called automatically, just as if the row
 * had been tapped. A positive tap or cancelCountDown stops the timer, so after a positive click
 * the automatic negative callback does not fire. updateNegativeDone restyles the negative row into
 * a finished state.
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

import com.mideza.vpnspace.zentetro.R;

public class AddTimeRewardInterstitialAdView extends RelativeLayout {
    private Activity mActivity;

    private CommonConfirmDialog.ConfirmListener mListener = null;

    private LayoutInflater mInflater;
    private View mNegativeView;
    private TextView mMsgTv2;
    private TextView mNegativeBtn;
    private ImageView mNegativeIv;
    /**
     * Non-null only while a countdown runs; cancelCountDown, and through it both notify paths,
     * reset it to null.
     */
    private CountDownTimer mCountDownTimer;
    private View mRootView;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mPositiveBtn;

    public AddTimeRewardInterstitialAdView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddTimeRewardInterstitialAdView(Context context, @Nullable AttributeSet attrs,
                                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Builds the countdown label; for example, 3 gives "Video starting in 3...". The text is fixed
     * English, not a string resource.
     */
    private String genCountDownString(long seconds) {
        return "Video starting in " + seconds + "...";
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity)context;
        mInflater = LayoutInflater.from(mActivity);

        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // the view then becomes this layout's only child.
        mRootView = mInflater.inflate(R.layout.layout_add_time_reward_i, null, false);
        addView(mRootView);

        initUI();
    }

    private void initUI() {
        mTitleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        mMsgTv = (TextView) mRootView.findViewById(R.id.msg_tv);
        mMsgTv2 = (TextView) mRootView.findViewById(R.id.msg_tv_2);
        mPositiveBtn = (TextView) mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());

        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = (TextView) mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = (ImageView) mRootView.findViewById(R.id.negative_iv);
        mNegativeView.setOnClickListener(v -> notifyNegative());

    }

    /*** 取消 */
    private void notifyNegative() {
        // Also runs from onFinish, where cancelling an already finished timer only clears the
        // field.
        cancelCountDown();
        if (null != mListener)
            mListener.onNegative();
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

    public void setMsgTvText(String msg) {
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setNegativeBtnText(String text) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(@StringRes int resourceId) {
        mTitleTv.setText(resourceId);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void startCountDown() {
        // Both the label and the row are disabled, so neither can be tapped mid-countdown.
        mNegativeBtn.setEnabled(false);
        mNegativeView.setEnabled(false); // the row holds the click listener

        long RUN_TIME = 5 * 1000;  //开始倒计时
        final long COUNT_INTERVAL = 1000;

        mNegativeBtn.setText(genCountDownString(5));


        // Cancelling any running timer first means repeated show calls never leave two timers
        // updating the label.
        cancelCountDown();

        mCountDownTimer = new CountDownTimer(RUN_TIME, COUNT_INTERVAL) {

            @Override
            public void onFinish() {
                mNegativeBtn.setEnabled(true); // 恢复可点击
                mNegativeView.setEnabled(true);
                notifyNegative();
                // Runs after notifyNegative, so this label replaces any text the listener set on
                // the button in that callback.
                mNegativeBtn.setText("Watch Video");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 4,987 ms left shows as 4.
                long second = millisUntilFinished / 1000;
                mNegativeBtn.setText(genCountDownString(second));
            }
        }.start();
    }

    public void updateNegativeDone(String text, String msg2) {
        // Changes only texts, background and icon; the enabled state and any running timer are
        // left as they are.
        mMsgTv2.setText(msg2);
        mNegativeBtn.setText(text);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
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

    public void setTitleTv(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(VISIBLE);
    }

}
