package com.ralvivan.media.networksignalinfo.llc.AppContent;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * The address of the first interface that isn't loopback, of the asked family; "" when
     * there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // A null from getNetworkInterfaces or a SocketException ends in the catch, and the
            // method gives "".
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // With useIPv4 false, any address that isn't IPv4 matches. The first match in
                    // enumeration order wins.
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        // An IPv6 address may end in %interface, which is not part of it.
                        return addr.getHostAddress().split("%")[0];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
