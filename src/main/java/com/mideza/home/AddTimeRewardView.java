/*
 * Lays out the reward prompt from layout_add_time_reward with a title, a message, a positive text,
 * a negative area and a loading circle. showLoading and dismissLoading switch between two states.
 * Loading hides the message, runs the circle and disables both actions, and dismissLoading
 * reverses each of these. Setters fill and reveal the inflated views, and clicks go to the
 * ConfirmListener when one is set.
 */
package com.mideza.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.mideza.vpnspace.zentetro.R;

public class AddTimeRewardView extends RelativeLayout {

    private Activity mActivity;
    private CommonConfirmDialog.ConfirmListener mListener = null;
    private LayoutInflater mInflater;
    private LoadingCircleView mLoadingView;
    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private TextView mPositiveBtn;
    private View mRootView;
    private TextView mTitleTv;

    public AddTimeRewardView(Context context) {
        super(context);
        init(context);
    }

    public AddTimeRewardView(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public AddTimeRewardView(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mRootView = mInflater.inflate(R.layout.layout_add_time_reward, null, false);
        addView(mRootView);
        initUI();
    }

    private void initUI() {
        mTitleTv = mRootView.findViewById(R.id.title_tv);
        mMsgTv = mRootView.findViewById(R.id.msg_tv);
        mPositiveBtn = mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener((v -> notifyPositive()));

        mNegativeView = mRootView.findViewById(R.id.negative_rl);
        mNegativeBtn = mRootView.findViewById(R.id.negative_tv);
        mNegativeIv = mRootView.findViewById(R.id.negative_iv);

        // The listener is on the whole negative area, so disabling mNegativeView during loading
        // blocks negative clicks.
        mNegativeView.setOnClickListener((v -> notifyNegative()));

        mLoadingView = mRootView.findViewById(R.id.loading_view);
    }

    private void notifyNegative() {
        // With no listener set, clicks on either action do nothing.
        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyPositive() {
        if (mListener != null) {
            mListener.onPositive();
        }
    }

    /**
     * AddTimeRewardDialog calls this both when the ad is ready and from its dismiss. Calling it
     * outside the loading state just applies the ready state again.
     */
    public void dismissLoading() {
        mMsgTv.setVisibility(View.VISIBLE);
        mLoadingView.stopLoading();
        mLoadingView.setVisibility(View.GONE);
        mPositiveBtn.setEnabled(true);
        mNegativeView.setEnabled(true);
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        mListener = listener;
    }

    public void setMsgTvText(String msg) {
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setMsgTvText(@StringRes int resId) {
        mMsgTv.setText(resId);
        mMsgTv.setVisibility(VISIBLE);
    }

    public void setNegativeBtnText(String text) {
        mNegativeBtn.setText(text);
        mNegativeBtn.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void setTitleTv(@StringRes int resId) {
        mTitleTv.setText(resId);
        mTitleTv.setVisibility(VISIBLE);
    }

    public void showLoading() {
        mMsgTv.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        // The positive text is disabled directly, while the negative side is disabled through its
        // container, which holds both text and icon.
        mPositiveBtn.setEnabled(false);
        mNegativeView.setEnabled(false);
    }

    /**
     * Unlike the interstitial view, this writes title into the title line and msg into the main
     * message. The negative area gets the green background and ok icon.
     */
    public void updateNegativeDone(String title, String msg) {
        mTitleTv.setText(title);
        mMsgTv.setText(msg);
        mNegativeView.setBackgroundResource(R.drawable.shape_btn_bg_green_light);
        mNegativeIv.setImageResource(R.mipmap.ic_ok);
    }

}
