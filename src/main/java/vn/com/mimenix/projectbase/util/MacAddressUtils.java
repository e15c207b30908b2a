/*
 * Reads the device MAC address as a colon-separated hex string. On Android M and later it searches
 * the network interfaces for wlan0, then for eth0 when that gives an empty string, and falls back
 * to a fixed address string if an exception escapes; earlier versions ask WifiManager for the
 * connection's address.
 */
package vn.com.mimenix.projectbase.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtils {
    public static String getMacAddress(Context context) {
        String macAddress="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                macAddress = getInterfaceMac("wlan0");
                if (macAddress.equals(""))
                    macAddress = getInterfaceMac("eth0");
            } catch (Exception e) {
                e.printStackTrace();
                macAddress="02:00:00:00:00:00";
            }
        } else {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macAddress = wifiInf.getMacAddress();
        }
        return macAddress;
    }
    /**
     * Returns "" when no interface has the name (matched case-insensitively), its hardware address
     * is null, or listing the interfaces fails.
     */
    public static String getInterfaceMac(String name) {
        String macAddress="";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase(name)) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac == null)
                        break;

                    StringBuilder buf = new StringBuilder();
                    // Each byte prints as two uppercase hex digits, negative bytes as unsigned,
                    // e.g. {0x0A, (byte) 0xFF} gives "0A:FF:" before the trailing colon is
                    // removed.
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
        return macAddress;
    }
}
