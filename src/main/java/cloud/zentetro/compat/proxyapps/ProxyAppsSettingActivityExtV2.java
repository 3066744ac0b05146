/*
 * Screen where the user picks which apps go through the proxy. It reads the saved package set and
 * shows apps in a three-column grid whose adapter edits that set in place. The app list is loaded
 * through ProxyAppsRepository and observed via ProxyAppsViewModel. When the activity stops after
 * any tap, the edited set is saved, which may stop the VPN.
 */
package cloud.zentetro.compat.proxyapps;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import cloud.zentetro.common.activity.ToolbarBaseActivity;
import cloud.zentetro.common.localappinfo.LocalAppInfo;

import lib.app.base.util.MainThread;
import lib.app.common.R;
import app.ui.GridSpacingItemDecoration;
import app.config.colors.PageStyle;
import app.config.ColorScheme;
import app.vpn.proxyapps.ProxyApps;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ProxyAppsSettingActivityExtV2 extends ToolbarBaseActivity {
    private List<LocalAppInfo> apps = new ArrayList<>();
    private LinkedHashSet<String> selectedPackages = new LinkedHashSet<>();
    private AppListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set by the first tap and never cleared, so onStop saves only if at least one toggle has
     * happened.
     */
    private boolean selectionChanged = false;

    private void setupViews() {
        this.setTitle(R.string.proxy_filter_str_2);
        this.setRootViewBackgroundColor(PageStyle.getDividerRes());

        ((TextView) this.findViewById(R.id.tvListLoadMore)).setTextColor(getResources().getColor(ColorScheme.getTextColorPrimary()));

        recyclerView = this.findViewById(R.id.local_app_recyler);
        recyclerView.setBackgroundColor(getResources().getColor(PageStyle.getSurfaceColor()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, 3, 5, 5));

        // The adapter receives this selectedPackages object, so the field must already hold the
        // saved set.
        adapter = new AppListAdapter(this, selectedPackages, apps);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AppListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LocalAppInfo appInfo) {
                selectionChanged = true;
                Toast.makeText(ProxyAppsSettingActivityExtV2.this, appInfo.appName, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadApps() {
        ProxyAppsRepository.getInstance(getApplicationContext()).loadApps();

        // Must follow the repository's loadApps, which creates the LiveData this getter returns.
        ViewModelProviders.of(this).get(ProxyAppsViewModel.class)
                .getAppList()
                .observe(this, applicationInfoList -> {
                    if (null == applicationInfoList) {
                        return;
                    }

                    // The first non-null list hides the loading indicator and reveals the grid.
                    findViewById(R.id.ll_proxy_apps_loading).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.setApps(applicationInfoList);
                });
    }

    private void loadSavedSelection() {
        // Replaces the empty initial set with the saved one.
        selectedPackages = ProxyApps.getProxyAppPackages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_proxy_apps_setting_activity);

        // Runs before setupViews so that the adapter is built around the saved selection rather
        // than the empty default.
        loadSavedSelection();
        setupViews();
        // Posted to the main thread, so loading starts only after onCreate has returned.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        });
    }

    @Override
    protected void onStop() {
        if (selectionChanged) {
            // Passes the adapter's set, which is the same object as selectedPackages.
            ProxyAppsHelper.applySelection(adapter.getSelectedPackages(), getApplicationContext());
        }

        super.onStop();
    }
}
