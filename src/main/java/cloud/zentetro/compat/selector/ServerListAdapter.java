/*
 * Binds VPNServerCountry entries into selector-grid rows that show a flag, a title, a secondary
 * intro line and two corner icons, and hands a tapped row's server to a ServerSelectCallback.
 * setServers swaps the list and redraws it. onCreateViewHolder routes the ripple layout's clicks
 * to onClick. onBindViewHolder tags the ripple layout's child view with the row's server, and
 * onClick passes that tag to the listener. The "smart" entry gets its own title and an intro
 * chosen by VIP state. Other rows use the intro for their region name only when region code and
 * uuid differ.
 */
package cloud.zentetro.compat.selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import cloud.zentetro.common.core.bean.VPNServerCountry;
import cloud.zentetro.compat.vpn.ServerSelectCallback;

import app.lib.base.util.ForegroundState;
import app.region.FlagManager;
import app.config.ColorScheme;
import lib.vpn.compat.R;

import java.util.List;

/**
 *
 * VPN server selector
 */

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ListItemHolder> implements View.OnClickListener {
    /**
     * Set only by setServers; null or empty yields zero rows.
     */
    private List<VPNServerCountry> servers = null;
    private Context context = null;
    /**
     * Flag and country-name lookup by region code. When it is null, rows fall back to the generic
     * drawable and the server's own name.
     */
    private FlagManager regionResources = null;
    /**
     * While null, taps on rows are ignored.
     */
    private ServerSelectCallback serverListener;

    // view holder
    public class ListItemHolder extends RecyclerView.ViewHolder {
        public MaterialRippleLayout rippleLayout;
        public ImageView flagView;
        public TextView titleView;
        public TextView introView;
        public ImageView topRightIcon1;
        public ImageView topRightIcon2;

        /**
         * Finds the row's views once for reuse; the ids must exist in
         * vpn_server_selector_list_item_v5.
         */
        public ListItemHolder(View itemView) {
            super(itemView);
            rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.vpn_selector_item_main_layout);
            flagView = (ImageView) itemView.findViewById(R.id.iv_region_flag);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            introView = (TextView) itemView.findViewById(R.id.tx_vpn_intro);
            topRightIcon1 = (ImageView) itemView.findViewById(R.id.top_right_iv_1);
            topRightIcon2 = (ImageView) itemView.findViewById(R.id.top_right_iv_2);
        }
    }
    public ServerListAdapter(Context context) {
        this.context = context;
        regionResources = FlagManager.getInstance(context);
    }

    /**
     * Compares code and uuid ignoring case, and treats an empty or null side as not different. For
     * example, code "US" with uuid "us" gives false, while code "US" with uuid "us-west" gives
     * true.
     */
    private boolean isNameDifferent(String regionCode, String regionUuid) {
        if(TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(regionUuid)) {
            return false;
        } else {
            return !TextUtils.equals(regionCode.toLowerCase(), regionUuid.toLowerCase());
        }
    }
    // implement the abstract methods of superclass
    @Override
    public void onBindViewHolder(ListItemHolder holder, int position) {
        // A guard only, since getItemCount returns zero in this case.
        if(servers == null || servers.size() == 0) {
            return;
        }
        final VPNServerCountry server = servers.get(position);
        // A null entry returns before any view is touched.
        if(server == null) {
            return;
        }
        holder.rippleLayout.setRippleColor(context.getResources().getColor(ColorScheme.getGrayColor()));
        // The tag is reset on each bind so a recycled holder carries its current row's server for
        // onClick.
        holder.rippleLayout.getChildView().setTag(server);

        String regionName = server.getRegionName();
        String regionCode = server.getRegionCode();
        String regionUuid = server.getRegionUuid();
        Bitmap flagImage = null;
        if(regionResources != null) {
            flagImage = regionResources.getFlag(regionCode);
        }
        // Without a flag bitmap, the generic region drawable is used.
        if(flagImage != null) {
            holder.flagView.setImageBitmap(flagImage);
            holder.flagView.setVisibility(View.VISIBLE);
        }
        else {
            holder.flagView.setImageResource(R.drawable.ic_region);
        }

        holder.titleView.setTextColor(context.getResources().getColor(ColorScheme.getTextColorPrimary()));
        // The intro line takes the scheme's secondary text color, which sets it apart from the
        // title.
        holder.introView.setTextColor(context.getResources().getColor(ColorScheme.getTextColorSecondary()));
        String countryName = regionName;
        if(regionResources != null) {
            // The FlagManager name for the code wins whenever FlagManager exists; regionName is
            // only the fallback.
            countryName = regionResources.getCountryName(regionCode);
        }
        // show country name first, if SMART.
        if(TextUtils.equals(server.getRegionUuid(), "smart")) {
            // For smart, the title is the server's own regionName, which the activity's
            // refreshServers fills from FlagManager's name for "SMART". An empty name hides the
            // title.
            if(TextUtils.isEmpty(regionName)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(regionName);
                holder.titleView.setVisibility(View.VISIBLE);
            }
            // For smart, the user's own VIP status also counts, so a VIP user sees the VIP wording
            // even when the entry itself is free.
            boolean isUnblock = server.isNeedUnblock() || server.isVip() || ForegroundState.isVip();
            if(isUnblock) {
                holder.introView.setText(R.string.fastest_vip_servers);
            } else  {
                holder.introView.setText(R.string.fastest_free_servers);
            }
            holder.introView.setVisibility(View.VISIBLE);
        }
        else {
            holder.titleView.setText(countryName);
            holder.titleView.setVisibility(View.VISIBLE);
            // The intro shows regionName only when code and uuid differ and the name is not empty.
            // Every other case hides the intro, which also clears text a recycled holder showed
            // before.
            boolean isDifferentName = isNameDifferent(regionCode, regionUuid);
            if(isDifferentName) {
                if(TextUtils.isEmpty(regionName)) {
                    holder.introView.setVisibility(View.GONE);
                } else {
                    holder.introView.setText(regionName);
                    holder.introView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.introView.setVisibility(View.GONE);
            }
        }

        // icon1 marks VIP or unblock rows, and icon2 joins it only for a non-VIP user. Both
        // icons are set in every branch because holders are reused.
        boolean isUnblock = server.isNeedUnblock() || server.isVip();
        if(isUnblock) {
            holder.topRightIcon1.setVisibility(View.VISIBLE);
            if(ForegroundState.isVip()) {
                holder.topRightIcon2.setVisibility(View.GONE);
            } else {
                holder.topRightIcon2.setVisibility(View.VISIBLE);
            }
        } else {
            holder.topRightIcon1.setVisibility(View.GONE);
            holder.topRightIcon2.setVisibility(View.GONE);
        }
    }
    @Override
    public ListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the grid-item layout; attachToRoot is false because RecyclerView adds the view
        // itself.
        View selectorItemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpn_server_selector_list_item_v5, parent, false);
        ListItemHolder holder = new ListItemHolder(selectorItemlayout);
        // inner click listener for the holder
        holder.rippleLayout.setOnClickListener(this);

        return holder;
    }
    public void setServerListener(ServerSelectCallback listener) {
        this.serverListener = listener;
    }
    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row is rebound.
     */
    public void setServers(List<VPNServerCountry> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Null and empty both give zero rows.
        if(servers == null || servers.size() == 0) return 0;
        return servers.size();
    }
    @Override
    public void onClick(View v) {
        // get holder container which has been binded tag with specified server
        if(v == null || v.getTag() == null) return;
        // Checking the type before the cast means a view tagged with something else is ignored.
        if(!(v.getTag() instanceof VPNServerCountry)) return;
        // select server callback
        VPNServerCountry selectedServer = (VPNServerCountry)v.getTag();
        if(selectedServer == null) return;
        if(this.serverListener == null) return;
        // Runs on the main thread from the click, so the listener may touch views directly.
        this.serverListener.onSelected(selectedServer);
    }

}
