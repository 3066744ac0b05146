/*
 * Renders a connection summary inside a RelativeLayout from Intent extras: server flag, IP,
 * duration, and download and upload totals. Construction inflates the layout and looks up its
 * child views, and setIntentData then fills them. A tap on the got-it view clears this view and
 * calls the registered ReportListener.
 */
package cloud.zentetro.compat.vpn.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.region.FlagManager;
import app.ui.util.TimeFormatUtils;
import shared.lib.ui.R;

/**
 * 链接时间与流量统计视图
 */
public class ConnectionReportView extends RelativeLayout {

    private Activity mActivity;
    private LayoutInflater mInflater;

    private View mRootView;
    private ImageView mIpFlagIV;
    private TextView mIpNumberTv;
    private TextView mDurationTv;
    private TextView mDownloadTv;
    private TextView mUploadTv;

    private ReportListener mListener = null;

    public ConnectionReportView(Context context) {
        super(context);
        init(context);
    }

    public ConnectionReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectionReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The context must be an Activity, or the cast fails. The layout is inflated without a parent
     * and then added as the only child.
     */
    private void init(Context context) {
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(mActivity);

        mRootView = mInflater.inflate(R.layout.layout_connection_report, null, false);
        addView(mRootView);

        initUI();
    }

    private void initUI() {
        mIpFlagIV = (ImageView) mRootView.findViewById(R.id.ip_flag_iv);
        mIpNumberTv = (TextView) mRootView.findViewById(R.id.ip_number_tv);
        mDurationTv = (TextView) mRootView.findViewById(R.id.duration_tv);
        mDownloadTv = (TextView) mRootView.findViewById(R.id.download_tv);
        mUploadTv = (TextView) mRootView.findViewById(R.id.upload_tv);
        ((TextView) mRootView.findViewById(R.id.got_it_tv)).setOnClickListener( view -> notifyPositive());
    }

    /**
     * Child views are removed before the listener runs; with no listener set, the tap only empties
     * the view.
     */
    private void notifyPositive() {
        this.removeAllViews();
        if( mListener != null) {
            mListener.onPositive();
        }
    }

    /**
     * A null intent leaves every field unchanged. A missing string extra becomes null text, and a
     * missing duration counts as 0 ms, which is passed to TimeFormatUtils.formatDuration.
     */
    public void setIntentData(Intent intent) {
        if( intent == null) {
            return;
        }
        String regionCode = intent.getStringExtra("param_region_code");
        String serverIP = intent.getStringExtra("param_server_ip");
        long millis = intent.getLongExtra("param_connected_milli_seconds", 0l);
        String download = intent.getStringExtra("param_download_total");
        String upload = intent.getStringExtra("param_upload_total");

        Bitmap iconBm = FlagManager.getInstance(mActivity).getFlag(regionCode);

        String duration = TimeFormatUtils.formatDuration(millis);

        // Upload and download strings are shown exactly as sent; only the duration is formatted
        // here.
        mIpNumberTv.setText(serverIP);
        mDurationTv.setText(duration);
        mUploadTv.setText(upload);
        mDownloadTv.setText(download);
        mIpFlagIV.setImageBitmap(iconBm);

    }

    public void setListener(ReportListener listener) {
        mListener = listener;
    }

    /**
     * Single callback fired when the user confirms the report.
     */
    public interface ReportListener {
        void onPositive();
    }
}
