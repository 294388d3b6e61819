/*
 * Carries one port's GMB percentages between PortSettingsInterface callers and the driver. The GMB
 * getters return it, and setBWMinEgressPortConfigInfo(devId, obj, portIndex) takes it. All fields
 * start at 0, and no setter checks ranges or totals, so four values that add up past 100 are
 * stored as given.
 */
package com.hp.nis.portsettings.common;

/** Guaranteed minimum bandwidth (GMB) percentages of one port, per priority. */
public class BWMinEgressPortConfigInfo {

    /**
     * Names the port this entry describes; the set call still takes portIndex as its own argument.
     */
    private int portIndex;
    private int portPrctLowPriority;
    private int portPrctNormalPriority;
    private int portPrctMedPriority;
    private int portPrctHighPriority;

    public BWMinEgressPortConfigInfo() {
    }

    public int getPortIndex() {
        return portIndex;
    }

    public void setPortIndex(int portIndex) {
        this.portIndex = portIndex;
    }

    public int getPortPrctLowPriority() {
        return portPrctLowPriority;
    }

    public void setPortPrctLowPriority(int portPrctLowPriority) {
        this.portPrctLowPriority = portPrctLowPriority;
    }

    public int getPortPrctNormalPriority() {
        return portPrctNormalPriority;
    }

    public void setPortPrctNormalPriority(int portPrctNormalPriority) {
        this.portPrctNormalPriority = portPrctNormalPriority;
    }

    public int getPortPrctMedPriority() {
        return portPrctMedPriority;
    }

    public void setPortPrctMedPriority(int portPrctMedPriority) {
        this.portPrctMedPriority = portPrctMedPriority;
    }

    public int getPortPrctHighPriority() {
        return portPrctHighPriority;
    }

    public void setPortPrctHighPriority(int portPrctHighPriority) {
        this.portPrctHighPriority = portPrctHighPriority;
    }

    /**
     * Writes every field on one line to standard output, not to the driver's tracer.
     */
    public void printAll() {
        System.out.println("portIndex=" + portIndex
                + " portPrctLowPriority=" + portPrctLowPriority
                + " portPrctNormalPriority=" + portPrctNormalPriority
                + " portPrctMedPriority=" + portPrctMedPriority
                + " portPrctHighPriority=" + portPrctHighPriority);
    }
}
