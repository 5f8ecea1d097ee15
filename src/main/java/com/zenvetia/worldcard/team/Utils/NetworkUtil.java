/*
 * Finds the address of an HTTP client from proxy headers, and tests whether an address belongs to
 * this server.
 */
package com.zenvetia.worldcard.team.Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * Client and server addresses.
 */
public class NetworkUtil {

    /**
     * The client address: the first X-Forwarded-For entry, else X-Real-IP, else the peer address.
     */
    public static String getClientIp(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty() && !"unknown".equalsIgnoreCase(forwarded.trim())) {
            // Only the first comma-separated entry is kept, so "client, proxy1" gives "client".
            return forwarded.split(",")[0].trim();
        }
        String realIp = request.getHeader("X-Real-IP");
        if (realIp != null && !realIp.trim().isEmpty() && !"unknown".equalsIgnoreCase(realIp.trim())) {
            return realIp.trim();
        }
        return request.getRemoteAddr();
    }

    /**
     * True when the address is this server's own: a loopback address or an address of one of its
     * network interfaces.
     */
    public static boolean isRemoteIpAddressSameWithServerForGoogleCloud(String remoteIp)
            throws UnknownHostException, SocketException {
        // A literal address is parsed directly, but a host name triggers a DNS lookup, and an
        // unknown name throws UnknownHostException.
        InetAddress address = InetAddress.getByName(remoteIp);
        // getByInetAddress returns null when no local interface holds the address.
        return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
    }
}
