package com.hp.nis.portsettings.common;

/**
 * QoS priority of one protocol. The type is 1 IP, 2 IPX, 3 ARP, 4 DEC_LAT, 5 AppleTalk, 6 SNA,
 * 7 NetBEUI; a priority of 255 means no override.
 */
public class QoSProtocolConfigInfo {

    private int protocolType;
    private int protocolPriority;

    public QoSProtocolConfigInfo() {
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getProtocolPriority() {
        return protocolPriority;
    }

    public void setProtocolPriority(int protocolPriority) {
        this.protocolPriority = protocolPriority;
    }
}
