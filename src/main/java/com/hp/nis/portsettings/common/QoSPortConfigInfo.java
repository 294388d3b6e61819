/*
 * Holds the QoS setting of one source port in mutable fields that are set one by one and read back
 * by getters, and printAll writes all five on one line for tracing. Nothing is validated, and a
 * new instance holds 0 in every number and null as the name.
 */
package com.hp.nis.portsettings.common;

/** QoS setting of one source port: apply policy, DSCP policy and priority (255 = no override). */
public class QoSPortConfigInfo {

    private int portIndex;
    /**
     * Null until set, and printAll then prints the text null.
     */
    private String portName;
    private int portApplyPolicy;
    private int portDSCPPolicy;
    private int portPriority;

    public QoSPortConfigInfo() {
    }

    public int getPortIndex() {
        return portIndex;
    }

    public void setPortIndex(int portIndex) {
        this.portIndex = portIndex;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public int getPortApplyPolicy() {
        return portApplyPolicy;
    }

    public void setPortApplyPolicy(int portApplyPolicy) {
        this.portApplyPolicy = portApplyPolicy;
    }

    public int getPortDSCPPolicy() {
        return portDSCPPolicy;
    }

    public void setPortDSCPPolicy(int portDSCPPolicy) {
        this.portDSCPPolicy = portDSCPPolicy;
    }

    public int getPortPriority() {
        return portPriority;
    }

    public void setPortPriority(int portPriority) {
        this.portPriority = portPriority;
    }

    /**
     * Writes straight to System.out, not through a tracer; a new instance with index 3 prints
     * "portIndex=3 portName=null portApplyPolicy=0 portDSCPPolicy=0 portPriority=0".
     */
    public void printAll() {
        System.out.println("portIndex=" + portIndex
                + " portName=" + portName
                + " portApplyPolicy=" + portApplyPolicy
                + " portDSCPPolicy=" + portDSCPPolicy
                + " portPriority=" + portPriority);
    }
}
