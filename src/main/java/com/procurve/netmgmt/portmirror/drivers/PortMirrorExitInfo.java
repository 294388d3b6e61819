package com.procurve.netmgmt.portmirror.drivers;

/**
 * The exit end of a remote mirror tunnel: traffic from srcIp to dstIp on udpPort is copied to
 * port on this device.
 */
public class PortMirrorExitInfo {

    private String srcIPaddr;
    private String dstIPaddr;
    private int udpPort;
    private int port;

    public PortMirrorExitInfo(String srcIPaddr, String dstIPaddr, int udpPort, int port) {
        this.srcIPaddr = srcIPaddr;
        this.dstIPaddr = dstIPaddr;
        this.udpPort = udpPort;
        this.port = port;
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

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return "PortMirrorExitInfo[srcIP=" + srcIPaddr + ", dstIP=" + dstIPaddr
                + ", udpPort=" + udpPort + ", port=" + port + "]";
    }
}
