/*
 * Reads machine facts through oshi on every call, with no caching. The ServerType parameters are
 * accepted but not used. Interface-based values all come from one filtered, name-sorted list, so
 * the same index gives the same interface between calls as long as the hardware stays the same.
 * Failures fall back to "" rather than throwing.
 */
package com.zenvetia.worldcard.team.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.zenvetia.worldcard.team.enums.ServerType;

import oshi.SystemInfo;
import oshi.hardware.NetworkIF;

/**
 * Machine data used to bind the licence to this machine (read with oshi): machine id, MAC
 * addresses, current IP and installed memory. Every server type reads them the same way.
 */
public class HardwareIdUtil {

    private static final Logger LOG = LoggerFactory.getLogger(HardwareIdUtil.class);

    /**
     * 4 GiB, 4294967296 bytes; the long arithmetic avoids int overflow.
     */
    private static final long FOUR_GB = 4L * 1024 * 1024 * 1024;

    /**
     * The MAC of the first network interface (interfaces sorted by name), "" when there is none.
     */
    public static String getEthernetInterfaceMac(ServerType serverType) {
        return getEthernetInterfacebyid(serverType, 0);
    }

    /**
     * The MAC of network interface #index (interfaces sorted by name), "" when there is none.
     */
    public static String getEthernetInterfacebyid(ServerType serverType, int index) {
        List<NetworkIF> nics = getNetworkInterfaces();
        // An index that is negative or past the end gives "" instead of throwing.
        return index >= 0 && index < nics.size() ? nics.get(index).getMacaddr() : "";
    }

    /**
     * The first IPv4 address of the network interfaces, else the local host's address.
     */
    public static String GetCurrentNetIP() {
        for (NetworkIF nic : getNetworkInterfaces()) {
            // Interfaces are tried in name order, and the first one that has any IPv4 address
            // wins.
            if (nic.getIPv4addr().length > 0) {
                return nic.getIPv4addr()[0];
            }
        }
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (IOException ex) {
            LOG.warn("No local address: {}", ex.getMessage());
            return "";
        }
    }

    /**
     * The serial number of the machine; where the firmware gives none, the Linux machine id.
     */
    public static String GetMachineID(ServerType serverType) {
        String serial = new SystemInfo().getHardware().getComputerSystem().getSerialNumber();
        // Blank or "unknown" serial numbers are ignored, so that the fallback is used instead.
        if (serial != null && !serial.trim().isEmpty() && !"unknown".equalsIgnoreCase(serial.trim())) {
            return serial.trim();
        }
        Path machineId = Paths.get("/etc/machine-id");
        try {
            // Where the file is missing or unreadable, "" is returned.
            if (Files.isReadable(machineId)) {
                return new String(Files.readAllBytes(machineId), StandardCharsets.UTF_8).trim();
            }
        } catch (IOException ex) {
            LOG.warn("Cannot read {}: {}", machineId, ex.getMessage());
        }
        return "";
    }

    public static boolean systeminstalledMemoryLargerThan4G() {
        // Strictly greater, so a machine with exactly 4294967296 bytes gives false.
        return new SystemInfo().getHardware().getMemory().getTotal() > FOUR_GB;
    }

    // Non-loopback interfaces with a real MAC, sorted by name so that the order is stable.
    private static List<NetworkIF> getNetworkInterfaces() {
        List<NetworkIF> nics = new ArrayList<>();
        for (NetworkIF nic : Arrays.asList(new SystemInfo().getHardware().getNetworkIFs())) {
            String mac = nic.getMacaddr();
            // Interfaces without a MAC, with the all-zero MAC, or marked virtual by Java are
            // dropped, so they never shift the index order.
            if (mac != null && !mac.isEmpty() && !"00:00:00:00:00:00".equals(mac)
                    && !nic.getNetworkInterface().isVirtual()) {
                nics.add(nic);
            }
        }
        // oshi's order is not guaranteed, so sorting by name keeps index 0 the same interface
        // between calls.
        nics.sort(Comparator.comparing(NetworkIF::getName));
        return nics;
    }
}
