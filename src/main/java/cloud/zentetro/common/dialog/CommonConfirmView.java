/*
 * Inflates the standard confirm layout with an optional title, message and up to three buttons,
 * and reports taps through a ConfirmListener. Each setter both fills a view and makes it visible,
 * so parts that are never set keep the visibility given in the layout. Every tap first removes all
 * child views, which empties the content and blocks further taps, and then calls the listener.
 */
package cloud.zentetro.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mideza.vpnspace.zentetro.R;

public class CommonConfirmView extends RelativeLayout {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private CommonConfirmDialog.ConfirmListener mListener = null;
    private View mRootView;
    private TextView mTitleTv;
    private TextView mMsgTv;
    private TextView mPositiveBtn;
    private View mNegativeView;
    private TextView mNegativeBtn;
    private View mNeutralView;
    private TextView mNeutralBtn;

    public CommonConfirmView(Context context) {
        super(context);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonConfirmView(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        mInflater = LayoutInflater.from(mActivity);


        // Inflated without a parent, so the root's layout parameters are dropped; it becomes the
        // only child of this layout.
        mRootView = mInflater.inflate(R.layout.layout_confirm_view, null, false);
        addView(mRootView);

        initUI();
    }

    private void initUI() {
        mTitleTv = (TextView) mRootView.findViewById(R.id.title_tv);
        mMsgTv = (TextView) mRootView.findViewById(R.id.msg_tv);
        mPositiveBtn = (TextView) mRootView.findViewById(R.id.positive_tv);
        mPositiveBtn.setOnClickListener(v -> notifyPositive());

        // The listeners sit on the text views; the surrounding rows only have their visibility
        // switched by the setters.
        mNegativeView = mRootView.findViewById(R.id.negative_mrl);
        mNegativeBtn = (TextView) mRootView.findViewById(R.id.negative_tv);
        mNegativeBtn.setOnClickListener(v -> notifyNegative());

        mNeutralView = mRootView.findViewById(R.id.neutral_mrl);
        mNeutralBtn = (TextView) mRootView.findViewById(R.id.neutral_tv);
        mNeutralBtn.setOnClickListener(v -> notifyNeutral());

    }

    /*** 取消 */
    private void notifyNegative() {
        // Emptying the layout before the callback means a second tap cannot fire a second callback
        // while the dialog closes.
        removeAllViews();
        if (null != mListener)
            mListener.onNegative();
    }

    /*** 中间按钮 */
    private void notifyNeutral() {
        removeAllViews();
        if (null != mListener)
            mListener.onNeutral();
    }

    /*** 确定 */
    private void notifyPositive() {
        removeAllViews();
        if (null != mListener)
            mListener.onPositive();
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        this.mListener = listener;
    }

    public void setMsgTvText(String msg) {
        mMsgTv.setText(msg);
        mMsgTv.setVisibility(VISIBLE);
    }

    /**
     * Shows both the label and its row, as the neutral setter does; the positive and title setters
     * show only their own view.
     */
    public void setNegativeBtnText(@StringRes int resId) {
        mNegativeBtn.setText(resId);
        mNegativeBtn.setVisibility(VISIBLE);
        mNegativeView.setVisibility(VISIBLE);
    }

    public void setNeutralBtnText(@StringRes int resId) {
        mNeutralBtn.setText(resId);
        mNeutralBtn.setVisibility(VISIBLE);
        mNeutralView.setVisibility(VISIBLE);
    }

    public void setPositiveBtnText(@StringRes int resId) {
        mPositiveBtn.setText(resId);
        mPositiveBtn.setVisibility(VISIBLE);
    }

    public void setTitleTv(@StringRes int resourceId) {
        mTitleTv.setText(resourceId);
        mTitleTv.setVisibility(VISIBLE);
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
