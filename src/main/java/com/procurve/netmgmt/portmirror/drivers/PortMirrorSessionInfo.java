package com.procurve.netmgmt.portmirror.drivers;

/**
 * One mirror session: either local (the device's address and its mirror port) or remote (the
 * tunnel's source and destination addresses and UDP port). Fields of the other kind stay
 * unset.
 */
public class PortMirrorSessionInfo {

    private int sessionId;
    private String ipAddr;
    private int mirrorPort;
    private String srcIPaddr;
    private String dstIPaddr;
    private int udpPort;
    private int mirrorMode;

    public PortMirrorSessionInfo() {
    }

    /** A local session mirroring to mirrorPort on the device at ipAddr. */
    public PortMirrorSessionInfo(int sessionId, String ipAddr, int mirrorPort) {
        this.sessionId = sessionId;
        this.ipAddr = ipAddr;
        this.mirrorPort = mirrorPort;
    }

    /** A remote session sent from srcIPaddr to dstIPaddr on udpPort. */
    public PortMirrorSessionInfo(int sessionId, String srcIPaddr, String dstIPaddr, int udpPort) {
        this.sessionId = sessionId;
        this.srcIPaddr = srcIPaddr;
        this.dstIPaddr = dstIPaddr;
        this.udpPort = udpPort;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getIPaddr() {
        return ipAddr;
    }

    public int getMirrorPort() {
        return mirrorPort;
    }

    public String getSrcIPaddr() {
        return srcIPaddr;
    }

    public String getDstIPaddr() {
        return dstIPaddr;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public int getMirrorMode() {
        return mirrorMode;
    }

    public void setMirrorMode(int mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    @Override
    public String toString() {
        return "PortMirrorSessionInfo[session=" + sessionId + ", ip=" + ipAddr
                + ", mirrorPort=" + mirrorPort + ", srcIP=" + srcIPaddr + ", dstIP=" + dstIPaddr
                + ", udpPort=" + udpPort + ", mirrorMode=" + mirrorMode + "]";
    }
}
