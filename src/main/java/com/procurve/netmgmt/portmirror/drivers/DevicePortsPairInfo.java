package com.procurve.netmgmt.portmirror.drivers;

import java.util.Arrays;

/** A device address with a list of its port indexes (monitored or mirror ports). */
public class DevicePortsPairInfo {

    private String ipAddr;
    private int[] ports;

    public DevicePortsPairInfo() {
    }

    public DevicePortsPairInfo(String ipAddr, int[] ports) {
        this.ipAddr = ipAddr;
        this.ports = ports;
    }

    public String getIPaddr() {
        return ipAddr;
    }

    /** The ports, or null when none were set. */
    public int[] getPorts() {
        return ports;
    }

    @Override
    public String toString() {
        return "DevicePortsPairInfo[ip=" + ipAddr + ", ports=" + Arrays.toString(ports) + "]";
    }
}
