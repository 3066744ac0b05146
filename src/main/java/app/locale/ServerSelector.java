package app.locale;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.model.ReloadResponse;
import app.cloud.reload.ServerManager;
import app.region.FlagManager;
import app.settings.PrefsWrapper;
import cloud.zentetro.common.core.bean.VPNServer;
import cloud.zentetro.common.core.bean.VPNServerCountry;

import java.util.ArrayList;
import java.util.List;

/**
 * The region list of the stored reload config (the cached one, else the bundled one), the smart
 * group, and the region the user selected ("smart" until one is saved).
 */
public class ServerSelector {
    private static final String KEY_REGION_UUID = "key_selected_region_uuid";
    private static final String KEY_REGION_CODE = "key_selected_region_code";
    private static final String SMART_UUID = "smart";
    private static final String SMART_CODE = "SMART";

    /**
     * A new list on every call, so callers may change it; empty when no config is stored.
     */
    public static List<VPNServerCountry> getServerGroups(Context context) {
        ServerManager manager = ServerManager.getInstance(context);
        ReloadResponse resp = manager.loadCachedConfig();
        if (resp == null || resp.getCode() != 0 || resp.getNodes() == null) {
            resp = manager.loadLocalConfig();
        }
        List<VPNServerCountry> groups = new ArrayList<>();
        if (resp != null && resp.getCode() == 0 && resp.getNodes() != null) {
            groups.addAll(resp.getNodes());
        }
        return groups;
    }

    public static VPNServerCountry createSmartGroup(Context context) {
        VPNServerCountry smart = new VPNServerCountry();
        smart.setRegionName(FlagManager.getInstance(context).getCountryName(SMART_CODE));
        smart.setRegionCode(SMART_CODE);
        smart.setRegionUuid(SMART_UUID);
        return smart;
    }

    public static void saveSelected(Context context, VPNServerCountry server) {
        PrefsWrapper store = PrefsWrapper.getInstance(context);
        store.putString(KEY_REGION_UUID, server.getRegionUuid());
        store.putString(KEY_REGION_CODE, server.getRegionCode());
    }

    public static String getRegionUuid(Context context) {
        return PrefsWrapper.getInstance(context).getString(KEY_REGION_UUID, SMART_UUID);
    }

    public static String getRegionCode(Context context) {
        return PrefsWrapper.getInstance(context).getString(KEY_REGION_CODE, SMART_CODE);
    }

    /**
     * The region whose uuid, code or name is the given one; the smart group when none is.
     */
    public static VPNServerCountry findCountry(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            for (VPNServerCountry group : getServerGroups(context)) {
                if (name.equals(group.getRegionUuid()) || name.equals(group.getRegionCode())
                        || name.equals(group.getRegionName())) {
                    return group;
                }
            }
        }
        return createSmartGroup(context);
    }

    /**
     * The saved region, or the smart group when it is smart or no longer listed.
     */
    public static VPNServerCountry getSelectedServer(Context context) {
        return findCountry(context, getRegionUuid(context));
    }

    public static boolean isVip(Context context) {
        return getSelectedServer(context).isVip();
    }

    public static boolean needUnblock(Context context) {
        return getSelectedServer(context).isNeedUnblock();
    }

    /**
     * The hosts of the selected region, or of every region in smart mode. Each is a copy that
     * carries its region's name and code and whether the region is locked (VIP or unblock).
     */
    public static List<VPNServer> getServers(Context context) {
        String uuid = getSelectedServer(context).getRegionUuid();
        List<VPNServer> servers = new ArrayList<>();
        for (VPNServerCountry group : getServerGroups(context)) {
            if (group.getHosts() == null
                    || (!SMART_UUID.equals(uuid) && !uuid.equals(group.getRegionUuid()))) {
                continue;
            }
            for (VPNServer host : group.getHosts()) {
                VPNServer server = new VPNServer(host);
                server.setRemark(group.getRegionName());
                server.setLocation(group.getRegionCode());
                server.setUnblock(group.isVip() || group.isNeedUnblock());
                servers.add(server);
            }
        }
        return servers;
    }
}
