/*
 * Holds a port index and its rate-limit percentage in mutable fields, and printAll writes both to
 * standard output; the percentage is not checked against 0 to 100.
 */
package com.hp.nis.portsettings.common;

/** Rate limit of one port, as a percentage of its bandwidth (0 when disabled). */
public class RateLimitPortConfigInfo {

    private int portIndex;
    private int portSingleControlPrct;

    public RateLimitPortConfigInfo() {
    }

    public int getPortIndex() {
        return portIndex;
    }

    public void setPortIndex(int portIndex) {
        this.portIndex = portIndex;
    }

    public int getPortSingleControlPrct() {
        return portSingleControlPrct;
    }

    public void setPortSingleControlPrct(int portSingleControlPrct) {
        this.portSingleControlPrct = portSingleControlPrct;
    }

    public void printAll() {
        // A port with its limit disabled prints as "portIndex=5 portSingleControlPrct=0".
        System.out.println("portIndex=" + portIndex
                + " portSingleControlPrct=" + portSingleControlPrct);
    }
}
