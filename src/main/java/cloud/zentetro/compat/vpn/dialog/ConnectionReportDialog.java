/*
 * Shows a ConnectionReportView as a dialog that cannot be cancelled. onCreate builds the view from
 * the stored intent, and a confirm tap in the view calls the dialog's ReportListener and then
 * dismisses the dialog.
 */
package cloud.zentetro.compat.vpn.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.app.SafeDialog;

import shared.lib.app.R;

/**
 * Vpn 链接统计弹窗
 */
public class ConnectionReportDialog extends SafeDialog {

    private AppCompatActivity activity;
    private ConnectionReportView reportView;
    private Intent intent;
    private ConnectionReportView.ReportListener listener;

    /**
     * Uses the RatingDialog style as the default theme.
     */
    public ConnectionReportDialog(@NonNull AppCompatActivity activity, Intent intent) {
        this(activity, R.style.RatingDialog, intent);
    }

    public ConnectionReportDialog(@NonNull AppCompatActivity activity, int themeResId, Intent intent) {
        super(activity, themeResId);
        bindActivityAndIntent(activity, intent);
    }

    private void bindActivityAndIntent(Context activity, Intent intent) {
        this.activity = (AppCompatActivity) activity;
        this.intent = intent;
    }

    public void setReportListener(ConnectionReportView.ReportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportView = new ConnectionReportView(activity);
        reportView.setIntentData(intent);
        // Requires setReportListener to have been called before the user taps the view's button;
        // the outer listener runs before dismiss.
        reportView.setListener(() -> {
            listener.onPositive();
            dismiss();
        });
        setContentView(reportView);
        // With cancel disabled, back presses and outside taps do not close the dialog, so only the
        // button path above does.
        setCancelable(false);
    }

}
