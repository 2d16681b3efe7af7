package com.tools.dlnaupdp;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the Wi-Fi connection that the phone is on.
 */
public class wifiManager {

    public interface WifiManagerCallback {
        /**
         * The SSID is passed as both WifiName and SSID.
         */
        void onSuccess(String WifiName, String BSSID, String IpAddress, String SSID);

        void onFail(String message, int code);
    }

    /**
     * Answers the connection's SSID without its quotes, BSSID and IPv4 address in dotted form;
     * with Wi-Fi off or not connected, onFail with code -1.
     */
    public void getConnectWifiInfo(Context context, WifiManagerCallback callback) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No service or Wi-Fi switched off counts the same as not connected.
        WifiInfo info = manager == null || !manager.isWifiEnabled() ? null : manager.getConnectionInfo();
        // An address of 0 means no IP has been assigned yet.
        if (info == null || info.getIpAddress() == 0) {
            callback.onFail("Wi-Fi is not connected", -1);
            return;
        }
        String ssid = info.getSSID();
        // The length check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        int ip = info.getIpAddress();
        String ipAddress = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        callback.onSuccess(ssid, info.getBSSID(), ipAddress, ssid);
    }
}
