package com.procurve.netmgmt.portmirror.drivers;

/** A MAC address mirrored on the device at ipAddr, with the traffic direction the device reports. */
public class MacMirrorInfo {

    private String ipAddr;
    private long mac;
    private String direction;

    public MacMirrorInfo(String ipAddr, long mac, String direction) {
        this.ipAddr = ipAddr;
        this.mac = mac;
        this.direction = direction;
    }

    public String getIPaddr() {
        return ipAddr;
    }

    public long getMac() {
        return mac;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "MacMirrorInfo[ip=" + ipAddr + ", mac=" + String.format("%012x", mac)
                + ", direction=" + direction + "]";
    }
}
