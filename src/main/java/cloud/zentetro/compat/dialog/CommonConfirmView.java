/*
 * Builds the confirm dialog's content. It inflates a fixed layout into itself and finds the title,
 * the message, three buttons, an ad container and a loading spinner. Its setters fill a label and
 * make it visible. A button tap clears this view's children and then calls the matching
 * ConfirmListener method, so the listener set through setListener is the only link back to the
 * owner.
 */
package cloud.zentetro.compat.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.dialog.CommonConfirmDialog.ConfirmListener;

import vpn.app.compat.R;

public class CommonConfirmView extends RelativeLayout {

    private ViewGroup mAdContainer;
    private TextView mTitleTv;
    private TextView mMsgTv;

    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView mNeutralBtn;
    private View mNegativeView;
    private View mNeutralView;

    private LoadingCircleView mLoadingView;

    private ConfirmListener mListener = null;

    private Activity mActivity;
    private View mRootView;
    private LayoutInflater mInflater;

    public CommonConfirmView(Context context) {
        super(context);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Inflating with a
     * null parent leaves the layout root's own layout_ attributes unapplied, so addView gives it
     * this RelativeLayout's default params.
     */
    private void init(Context context) {
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);
        mRootView = mInflater.inflate(R.layout.layout_confirm_view_2, null, false);
        addView(mRootView);

        initUI();
    }

    /**
     * The text and button lookups are used without null checks, so the layout must contain those
     * ids. Only the loading view is checked later.
     */
    private void initUI() {
        mTitleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        mMsgTv = (TextView) mRootView.findViewById(R.id.msg_tv);

        mAdContainer = (ViewGroup) mRootView.findViewById(R.id.fl_native_ad_container);

        mPositiveBtn = (TextView) mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());

        mNegativeView = mRootView.findViewById(R.id.negative_mrl);
        mNegativeBtn = (TextView) mRootView.findViewById(R.id.negative_tv);
        mNegativeBtn.setOnClickListener(v -> notifyNegative());

        mNeutralView = mRootView.findViewById(R.id.neutral_mrl);
        mNeutralBtn = (TextView) mRootView.findViewById(R.id.neutral_tv);
        mNeutralBtn.setOnClickListener(v -> notifyNeutral());

        mLoadingView = (LoadingCircleView) mRootView.findViewById(R.id.loading_view);
    }

    /**
     * All children are removed before notifying, so the content is emptied even when no listener
     * is set.
     */
    private void notifyNegative() {
          removeAllViews();

        if (mListener != null) {
            mListener.onNegative();
        }
    }

    private void notifyNeutral() {
          removeAllViews();
        if (mListener != null) {
            mListener.onNeutral();
        }
    }

    private void notifyPositive() {
        removeAllViews();

        if (mListener != null) {
            mListener.onPositive();
        }
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public void setListener(ConfirmListener listener) {
        mListener = listener;
    }

    /**
     * Setting text also forces the message visible, so a message the caller never sets keeps
     * whatever visibility the layout gives it.
     */
    public void setMsgTvText(@StringRes int resId) {
        mMsgTv.setText(resId);
        mMsgTv.setVisibility(View.VISIBLE);
    }

    public void setMsgTvText(String text) {
        mMsgTv.setText(text);
        mMsgTv.setVisibility(View.VISIBLE);
    }

    /**
     * The negative and neutral setters also show their wrapper views, so the label appears even if
     * its container starts hidden in the layout.
     */
    public void setNegativeBtnText(@StringRes int resId) {
        mNegativeBtn.setText(resId);
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeView.setVisibility(View.VISIBLE);
    }

    public void setNeutralBtnText(@StringRes int resId) {
        mNeutralBtn.setText(resId);
        mNeutralBtn.setVisibility(View.VISIBLE);
        mNeutralView.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setPositiveBtnText(String text) {
        mPositiveBtn.setText(text);
        mPositiveBtn.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(@StringRes int resId) {
        mTitleTv.setText(resId);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setTitleTv(String text) {
        mTitleTv.setText(text);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    /**
     * The null check covers a layout without loading_view. Passing true shows and starts the
     * spinner; passing false sets it to GONE and stops it.
     */
    public void updateLoading(boolean loading) {
        if (mLoadingView == null)  {
            return;
        }

        if (loading) {
            mLoadingView.setVisibility(VISIBLE);
            mLoadingView.startLoading();
        } else {
            mLoadingView.setVisibility(GONE);
            mLoadingView.stopLoading();
        }
    }
}
