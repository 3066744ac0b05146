/*
 * Shows installed apps in a RecyclerView and lets the user toggle each one in or out of a set of
 * package names. The set passed to the constructor is held by reference, so taps change the
 * caller's set directly and getSelectedPackages hands back that same object. Binding paints a row
 * as selected when its package is in the set. A tap updates both the set and the row, then
 * notifies the registered click listener.
 */
package cloud.zentetro.compat.proxyapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import cloud.zentetro.common.localappinfo.LocalAppInfo;

import lib.app.common.R;
import app.config.ColorScheme;

import java.util.LinkedHashSet;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    private LayoutInflater inflater;
    /**
     * Shared with the creator; toggleSelection adds and removes entries in place.
     */
    private LinkedHashSet<String> selectedPackages;
    private List<LocalAppInfo> appList;
    private Context context;

    private OnItemClickListener itemClickListener;

    public AppListAdapter(Context context, LinkedHashSet<String> selectedPackages, List<LocalAppInfo> appList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedPackages = selectedPackages;
        this.appList = appList;
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public MaterialRippleLayout rippleLayout;
        private View anchorView = null;
        private View selectionBackground = null;
        private TextView nameText = null;
        private ImageView iconView = null;

        public AppViewHolder(View itemView) {
            super(itemView);
            rippleLayout = itemView.findViewById(R.id.item_mrl);
            selectionBackground = itemView.findViewById(R.id.select_bg_rl);
            nameText = itemView.findViewById(R.id.tv_allow_proxy_app);
            iconView = itemView.findViewById(R.id.img_allow_proxy_app);
        }
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, final int position) {
        holder.rippleLayout.setRippleColor(context.getResources().getColor(ColorScheme.getGrayColor()));
        holder.nameText.setText(appList.get(position).appName);
        holder.iconView.setImageDrawable(appList.get(position).icon);

        // Selection is shown through alpha: 0.3 dims the background of a selected package and 1
        // restores it. Both branches are needed because holders are recycled.
        if (selectedPackages.contains(appList.get(position).packageName)) {
            holder.selectionBackground.setAlpha(0.3f);
        } else {
            holder.selectionBackground.setAlpha(1f);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = inflater.inflate(R.layout.item_allow_proxy_apps_v2, parent, false);

        final AppViewHolder holder = new AppViewHolder(itemView);
        // The click listener is attached once per holder, and the position is looked up at click
        // time, so a recycled holder acts on the row it currently shows.
        holder.selectionBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection((RecyclerView) parent, holder);
            }
        });

        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void toggleSelection(RecyclerView parent, AppViewHolder holder) {
        int position = holder.getAdapterPosition();

        // getAdapterPosition returns -1 when the holder has no current position, and a stale index
        // could exceed a list replaced by setApps; both cases are ignored.
        if (position < 0 || position >= appList.size()) {
            return;
        }

        LocalAppInfo app = appList.get(position);
        String pkg = app.packageName;

        if (selectedPackages.contains(pkg)) {
            selectedPackages.remove(pkg);
            holder.selectionBackground.setAlpha(1f);
        } else {
            selectedPackages.add(pkg);
            holder.selectionBackground.setAlpha(0.3f);
        }

        // Called after the set is updated, so the listener sees the new selection; the listener
        // must be registered before the first tap.
        itemClickListener.onItemClick(holder.anchorView, position, app);
    }

    public void setApps(List<LocalAppInfo> apps) {
        // The list reference is replaced and every row is rebound, while the selection set is
        // kept.
        appList = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        return super.getItemViewType(pos);
    }

    public LinkedHashSet<String> getSelectedPackages() {
        return selectedPackages;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position, LocalAppInfo appInfo);
    }
}
