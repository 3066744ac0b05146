/*
 * Lays out the add-time prompt from layout_add_time_2 with a title, a message, a positive text and
 * a negative area, and forwards clicks to a ConfirmListener. Its loading states only hide or show
 * the message and disable or enable the negative area. The positive action stays clickable
 * throughout. AddTimeDialogV2 creates it and applies its stored texts through these setters.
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

import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.mideza.vpnspace.zentetro.R;

public class AddTimeViewV2 extends RelativeLayout {

    private Activity mActivity;
    private CommonConfirmDialog.ConfirmListener mListener = null;
    private LayoutInflater mInflater;
    private TextView mMsgTv;
    private TextView mNegativeBtn;
    private ImageView mNegativeIv;
    private View mNegativeView;
    private TextView mPositiveBtn;
    private View mRootView;
    private TextView mTitleTv;

    public AddTimeViewV2(Context context) {
        super(context);
        init(context);
    }

    public AddTimeViewV2(Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public AddTimeViewV2(Context context, @Nullable AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        mRootView = mInflater.inflate(R.layout.layout_add_time_2, null, false);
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

        // Enabling or disabling mNegativeView in the loading methods is what turns this listener's
        // clicks on or off.
        mNegativeView.setOnClickListener((v -> notifyNegative()));
    }

    private void notifyNegative() {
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
     * Reverses showLoading by showing the message and enabling the negative area; this layout has
     * no spinner to stop. AddTimeDialogV2 calls it from dismiss.
     */
    public void dismissLoading() {
        mMsgTv.setVisibility(View.VISIBLE);
        mNegativeView.setEnabled(true);
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Making the message visible here also reveals it again if showLoading had hidden it.
     */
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

    /**
     * Unlike AddTimeRewardView, the positive text stays enabled while loading.
     */
    public void showLoading() {
        mMsgTv.setVisibility(View.GONE);
        mNegativeView.setEnabled(false);
    }

    public void updateNegativeDone(String text, String msg) {
    }

}
