/*
 * Lays out the unblock-server dialog content: a tap-to-connect button with an ad spinner, an
 * optional region flag row, two subscription plan slots with their own spinners, and a close
 * button. Clicks on connect, close and either plan slot are forwarded to a confirm listener,
 * connect and close first clearing the view's children. Public setters let the owning dialog
 * switch the spinners, fill the slots from plan items, or mark both slots not for sale.
 */
package com.free.iab.vip.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cloud.zentetro.base.widget.LoadingCircleView;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.common.dialog.CommonConfirmDialog;

import com.free.iab.vip.R;
import com.free.iab.vip.plan.PlanItem;

import app.region.FlagManager;

public class UnblockServerView extends RelativeLayout {
    private LayoutInflater mInflater;
    private View mRootView;
    private Activity mActivity;

    private View mConnectLayout;
    private TextView mTapConnectTv1;
    private TextView mTapConnectTv2;
    private LoadingCircleView mLoading1;

    private View mSelectRegionLayout;
    private ImageView mRegionFlagIv;

    private View mSubsLayout1;
    private View mSubsLayout2;
    private TextView mSubsTitleTv1;
    private TextView mSubsTitleTv2;
    private TextView mSubsDetailTv1;
    private TextView mSubsDetailTv2;
    private TextView mSubsSubdetailTv1;
    private TextView mSubsSubdetailTv2;
    private LoadingCircleView mLoading2;
    private LoadingCircleView mLoading3;

    private View mCloseV;

    private CommonConfirmDialog.ConfirmListener mListener = null;

    public UnblockServerView(Context context) {
        super(context);

        init(context);
    }

    public UnblockServerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public UnblockServerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * The context must be an Activity or the cast throws. The layout is inflated without a parent
     * and then added as this view's only child.
     */
    private void init(Context context) {
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);
        mRootView = mInflater.inflate(R.layout.layout_unblock_server, null, false);
        addView(mRootView);

        initUI();
    }

    private void initUI() {
        mConnectLayout = mRootView.findViewById(R.id.tap_to_connect_rl);
        // Connect stays disabled until setTapConnectEnable(true) is called after a successful ad
        // load.
        mConnectLayout.setEnabled(false);
        mConnectLayout.setOnClickListener(v -> notifyPositive());
        mTapConnectTv1 = mRootView.findViewById(R.id.tap_text_tv_1);
        mTapConnectTv2 = mRootView.findViewById(R.id.tap_text_tv_2);

        mCloseV = mRootView.findViewById(R.id.close_iv);
        mCloseV.setOnClickListener(v -> notifyNegative());

        mRegionFlagIv = mRootView.findViewById(R.id.region_flag_iv);
        mSelectRegionLayout = mRootView.findViewById(R.id.select_region_mrl);

        mSubsLayout1 = mRootView.findViewById(R.id.subs_rl_1);
        // Both slots forward the clicked view itself so the listener can read the sku stored in
        // its tag.
        mSubsLayout1.setOnClickListener(v -> notifyClick(v));
        mSubsLayout2 = mRootView.findViewById(R.id.subs_rl_2);
        mSubsLayout2.setOnClickListener(v -> notifyClick(v));
        mSubsTitleTv1 = mRootView.findViewById(R.id.subs_title_tv_1);
        mSubsTitleTv2 = mRootView.findViewById(R.id.subs_title_tv_2);
        mSubsDetailTv1 = mRootView.findViewById(R.id.subs_detail_tv_1);
        mSubsDetailTv2 = mRootView.findViewById(R.id.subs_detail_tv_2);
        mSubsSubdetailTv1 = mRootView.findViewById(R.id.subs_subdetail_tv_1);
        mSubsSubdetailTv1.setVisibility(VISIBLE);
        mSubsSubdetailTv2 = mRootView.findViewById(R.id.subs_subdetail_tv_2);
        mSubsSubdetailTv2.setVisibility(VISIBLE);

        mLoading1 = mRootView.findViewById(R.id.loading_1);
        mLoading1.setVisibility(GONE);

        mLoading2 = mRootView.findViewById(R.id.loading_2);
        mLoading2.setBarColor(getResources().getColor(R.color.textColorSecondary));
        mLoading2.setVisibility(GONE);

        mLoading3 = mRootView.findViewById(R.id.loading_3);
        mLoading3.setBarColor(getResources().getColor(R.color.textColorSecondary));
        mLoading3.setVisibility(GONE);
    }

    private void notifyClick(View v) {
        if (null != mListener) {
            mListener.onClick(v);
        }
    }

    /**
     * Children are removed before notifying, so the content is blank while the dialog closes.
     */
    private void notifyNegative() {
        removeAllViews();
        if (null != mListener) {
            mListener.onNegative();
        }
    }

    private void notifyNeutral() {
        removeAllViews();
        if (null != mListener) {
            mListener.onNeutral();
        }
    }

    private void notifyPositive() {
        removeAllViews();
        if (null != mListener) {
            mListener.onPositive();
        }
    }

    /**
     * An empty or null text hides the TextView instead of showing a blank line.
     */
    private void setTVText(TextView tv, String txt) {
        if (TextUtils.isEmpty(txt)) {
            tv.setVisibility(GONE);
        } else {
            tv.setText(txt);
            tv.setVisibility(VISIBLE);
        }
    }

    public void setAdLoading() {
        if (null != mLoading1) {
            mLoading1.setVisibility(VISIBLE);
            mLoading1.startLoading();
        }
    }

    public void setListener(CommonConfirmDialog.ConfirmListener listener) {
        mListener = listener;
    }

    /**
     * A null country hides the region row and stops the ad spinner, since no ad is offered without
     * a server.
     */
    public void setServerCountry(VPNServerCountry country) {
        if (country == null) {
            mSelectRegionLayout.setVisibility(GONE);
            if (null != mLoading1) {
                mLoading1.setVisibility(GONE);
                mLoading1.stopLoading();
            }
            return;
        }

        if (null != mSelectRegionLayout) {
            mSelectRegionLayout.setVisibility(VISIBLE);
        }
        // The flag bitmap comes from the country's region code and is assigned only when the image
        // view exists.
        Bitmap flag = FlagManager.getInstance(mActivity).getFlag(country.getRegionCode());
        if (null != mRegionFlagIv) {
            mRegionFlagIv.setImageBitmap(flag);
        }
    }

    /**
     * The sku stored in the slot's tag is what a click on this slot reports.
     */
    public void setSubsDetail1(PlanItem plan) {
        String sku = plan.sku;
        mSubsLayout1.setTag(sku);
        setTVText(mSubsTitleTv1, plan.title);
        setTVText(mSubsDetailTv1, plan.detail);
        setTVText(mSubsSubdetailTv1, plan.subDetail);
    }

    public void setSubsDetail2(PlanItem plan) {
        String sku = plan.sku;
        mSubsLayout2.setTag(sku);
        setTVText(mSubsTitleTv2, plan.title);
        setTVText(mSubsDetailTv2, plan.detail);
        setTVText(mSubsSubdetailTv2, plan.subDetail);
    }

    /**
     * Disables both slots and replaces their price and sub-text with not-for-sale and Play Store
     * messages.
     */
    public void setSubsDisable() {
        mSubsLayout1.setEnabled(false);
        mSubsLayout2.setEnabled(false);
        setTVText(mSubsDetailTv1, getContext().getString(R.string.not_for_sale));
        setTVText(mSubsDetailTv2, getContext().getString(R.string.not_for_sale));
        setTVText(mSubsSubdetailTv1, getContext().getString(R.string.make_sure_play_store_is_active));
        setTVText(mSubsSubdetailTv2, getContext().getString(R.string.make_sure_play_store_is_active));
    }

    /**
     * Loading disables both slots and hides all price and sub-text views behind the spinners.
     */
    public void setSubsLoading(boolean loading) {
        if (loading) {
            mSubsLayout1.setEnabled(false);
            mSubsLayout2.setEnabled(false);

            mLoading2.setVisibility(VISIBLE);
            mLoading2.startLoading();
            mLoading3.setVisibility(VISIBLE);
            mLoading3.startLoading();

            mSubsDetailTv1.setVisibility(GONE);
            mSubsDetailTv2.setVisibility(GONE);
            mSubsSubdetailTv1.setVisibility(GONE);
            mSubsSubdetailTv2.setVisibility(GONE);
        } else {
            // Ending loading re-enables both slots even after setSubsDisable, and shows only the
            // price texts; sub-texts stay hidden until a setter fills them again.
            mSubsLayout1.setEnabled(true);
            mSubsLayout2.setEnabled(true);

            mLoading2.setVisibility(GONE);
            mLoading2.stopLoading();
            mLoading3.setVisibility(GONE);
            mLoading3.stopLoading();

            mSubsDetailTv1.setVisibility(VISIBLE);
            mSubsDetailTv2.setVisibility(VISIBLE);
        }
    }

    /**
     * Always stops the ad spinner, then styles connect as enabled or as a disabled retry-later
     * button with the second line hidden.
     */
    public void setTapConnectEnable(boolean enable) {
        if (null != mLoading1) {
            mLoading1.setVisibility(GONE);
            mLoading1.stopLoading();
        }
        if (null != mConnectLayout) {
            mConnectLayout.setEnabled(enable);
            mConnectLayout.setBackground(enable ? getResources().getDrawable(R.drawable.btn_gradient_bg_gold) : getResources().getDrawable(R.drawable.shape_disable_btn_bg));
        }
        if (null != mTapConnectTv1) {
            mTapConnectTv1.setText(enable ? R.string.tap_to_free_connect : R.string.load_failed_try_it_later);
        }
        if (null != mTapConnectTv2) {
            mTapConnectTv2.setVisibility(enable ? VISIBLE : GONE);
        }
    }
}
