/*
 * Single-method callback that hands a chosen VPNServerCountry to its listener.
 */
package cloud.zentetro.compat.vpn;

import cloud.zentetro.common.core.bean.VPNServerCountry;

/**
 * 服务器选择回调
 */
public interface ServerSelectCallback {

    void onSelected (VPNServerCountry serverCountry);

}
