/*
 * Binds a list of VPNServerCountry entries into home-screen rows that show a flag, a title and
 * three corner icons, and reports a tapped row's server to a ServerSelectCallback. setServers
 * replaces the list and redraws it. onCreateViewHolder inflates a row and sends its ripple
 * layout's clicks to this adapter. onBindViewHolder stores each row's server as the tag of the
 * ripple layout's child view, and onClick reads that tag back and passes it to the listener set
 * through setServerListener. Titles and icons depend on whether the region uuid is "smart" and on
 * ForegroundState.isVip().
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

public class HomeServerAdapter extends RecyclerView.Adapter<HomeServerAdapter.HomeItemHolder> implements View.OnClickListener {
    /**
     * Set only by setServers and kept as the same list object; null or empty yields zero rows.
     */
    private List<VPNServerCountry> servers = null;
    private Context context = null;
    /**
     * Source of flag bitmaps and country names keyed by region code. If it is null, binding falls
     * back to the generic region drawable and the server's own region name.
     */
    private FlagManager regionResources = null;
    /**
     * Receives the server of a tapped row; while it is null, taps do nothing.
     */
    private ServerSelectCallback serverListener;

    // view holder
    public class HomeItemHolder extends RecyclerView.ViewHolder {
        public MaterialRippleLayout rippleLayout;
        public ImageView flagView;
        public TextView titleView;
        public ImageView topRightIcon1;
        public ImageView topRightIcon2;
        public ImageView topRightIcon3;

        /**
         * Looks up the row's views once so that every later bind reuses them; the ids must exist
         * in the layout that onCreateViewHolder inflates.
         */
        public HomeItemHolder(View itemView) {
            super(itemView);
            rippleLayout = (MaterialRippleLayout) itemView.findViewById(R.id.vpn_selector_item_main_layout);
            flagView = (ImageView) itemView.findViewById(R.id.iv_region_flag);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            topRightIcon1 = (ImageView) itemView.findViewById(R.id.top_right_iv_1);
            topRightIcon2 = (ImageView) itemView.findViewById(R.id.top_right_iv_2);
            topRightIcon3 = (ImageView) itemView.findViewById(R.id.top_right_iv_3);
        }
    }
    // constructor
    public HomeServerAdapter(Context context) {
        this.context = context;
        regionResources = FlagManager.getInstance(context);
    }

    private boolean isNameDifferent(String regionCode, String regionUuid) {
        if(TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(regionUuid)) {
            return false;
        } else {
            return !TextUtils.equals(regionCode.toLowerCase(), regionUuid.toLowerCase());
        }
    }
    // implement the abstract methods of superclass
    @Override
    public void onBindViewHolder(HomeItemHolder holder, int position) {
        // getItemCount already reports zero rows for a null or empty list, so this is only a guard
        // against a bind with no data.
        if (servers == null || servers.size() == 0) {
            return;
        }
        final VPNServerCountry server = servers.get(position);
        // A null entry returns before any view is touched.
        if (server == null) {
            return;
        }
        // The ripple color is read from ColorScheme on each bind, so a bind picks up the scheme's
        // current gray.
        holder.rippleLayout.setRippleColor(context.getResources().getColor(ColorScheme.getGrayColor()));
        // The tag is reset on every bind, so a recycled holder always carries the server of the
        // row it now shows; onClick depends on this.
        holder.rippleLayout.getChildView().setTag(server);

        String regionName = server.getRegionName();
        String regionCode = server.getRegionCode();
        String regionUuid = server.getRegionUuid();
        Bitmap flagImage = null;
        if (regionResources != null) {
            flagImage = regionResources.getFlag(regionCode);
        }
        // When no flag bitmap is available for the code, the generic region drawable is used.
        if (flagImage != null) {
            holder.flagView.setImageBitmap(flagImage);
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.flagView.setImageResource(R.drawable.ic_region);
        }

        // The title color is reapplied on every bind from the scheme's primary text color.
        holder.titleView.setTextColor(context.getResources().getColor(ColorScheme.getTextColorPrimary()));
        String countryName = regionName;
        if (regionResources != null) {
            // Whenever FlagManager exists, its name for the region code replaces the server's
            // region name, so regionName is only the fallback.
            countryName = regionResources.getCountryName(regionCode);
        }
        // The smart entry ignores FlagManager's name. It shows free_more, or more_str when
        // ForegroundState.isVip() is true.
        if (TextUtils.equals(server.getRegionUuid(), "smart")) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(R.string.free_more);
            if(ForegroundState.isVip()) {
                holder.titleView.setText(R.string.more_str);
            }
        } else {
            holder.titleView.setText(countryName);
            holder.titleView.setVisibility(View.VISIBLE);
        }

        // Each branch sets all three icons, because holders are reused across rows. For a VIP
        // user, icon1 shows on every row except smart. Otherwise, VIP or unblock rows show icon2
        // and the rest show icon3.
        if(ForegroundState.isVip()) {
            holder.topRightIcon1.setVisibility(View.VISIBLE);
            holder.topRightIcon2.setVisibility(View.GONE);
            holder.topRightIcon3.setVisibility(View.GONE);
            if(TextUtils.equals(server.getRegionUuid(), "smart")) {
                holder.topRightIcon1.setVisibility(View.GONE);
            }
        } else {
            // A non-VIP user sees a row as locked when the server is VIP-only or needs unblocking.
            // For example, isVip false and isNeedUnblock true shows icon2 and hides icon3.
            boolean isUnblock = server.isNeedUnblock() || server.isVip();
            if(isUnblock) {
                holder.topRightIcon1.setVisibility(View.GONE);
                holder.topRightIcon2.setVisibility(View.VISIBLE);
                holder.topRightIcon3.setVisibility(View.GONE);
            } else {
                holder.topRightIcon1.setVisibility(View.GONE);
                holder.topRightIcon2.setVisibility(View.GONE);
                holder.topRightIcon3.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public HomeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the item layout apply.
        View selectorItemlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.vpn_server_selector_list_item_home, parent, false);
        HomeItemHolder holder = new HomeItemHolder(selectorItemlayout);
        // inner click listener for the holder
        holder.rippleLayout.setOnClickListener(this);

        return holder;
    }
    public void setServerListener(ServerSelectCallback listener) {
        this.serverListener = listener;
    }
    /**
     * Swaps in the new list and calls notifyDataSetChanged, so every visible row is rebound. There
     * is no item-level diff.
     */
    public void setServers(List<VPNServerCountry> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // Both null and empty give zero, which keeps RecyclerView from asking onBindViewHolder for
        // any position.
        if(servers == null || servers.size() == 0) return 0;
        return servers.size();
    }
    @Override
    public void onClick(View v) {
        // get holder container which has been binded tag with specified server
        if(v == null || v.getTag() == null) return;
        // The tag's type is checked before the cast, so a view tagged with anything else is
        // ignored instead of throwing.
        if(!(v.getTag() instanceof VPNServerCountry)) return;
        // select server callback
        VPNServerCountry selectedServer = (VPNServerCountry) v.getTag();
        if(selectedServer == null) return;
        if(this.serverListener == null) return;
        // Click callbacks run on the main thread, so the listener may update views directly.
        this.serverListener.onSelected(selectedServer);
    }
}
