/*
 * Holds one QoS entry for a TCP or UDP port, returned by the app-type getters and taken by
 * setQoSAppTypeConfigInfo. The config type and destination port tell which entry it is. Nothing
 * here checks that values fall in range.
 */
package com.hp.nis.portsettings.common;

/**
 * QoS setting of one TCP or UDP port (config type 5 TCP, 2 UDP): apply policy, DSCP policy and
 * priority (255 = no override).
 */
public class QoSAppTypeConfigInfo {

    /**
     * Nothing here rejects values other than 5 (TCP) or 2 (UDP).
     */
    private int appTypeConfigType;
    private int appTypeDestPort;
    private int appTypeApplyPolicy;
    private int appTypeDSCPPolicy;
    private int appTypePriority;

    /**
     * All fields start at 0, so priority must be set to 255 explicitly to mean no override.
     */
    public QoSAppTypeConfigInfo() {
    }

    public int getAppTypeConfigType() {
        return appTypeConfigType;
    }

    public void setAppTypeConfigType(int appTypeConfigType) {
        this.appTypeConfigType = appTypeConfigType;
    }

    public int getAppTypeDestPort() {
        return appTypeDestPort;
    }

    public void setAppTypeDestPort(int appTypeDestPort) {
        this.appTypeDestPort = appTypeDestPort;
    }

    public int getAppTypeApplyPolicy() {
        return appTypeApplyPolicy;
    }

    public void setAppTypeApplyPolicy(int appTypeApplyPolicy) {
        this.appTypeApplyPolicy = appTypeApplyPolicy;
    }

    public int getAppTypeDSCPPolicy() {
        return appTypeDSCPPolicy;
    }

    public void setAppTypeDSCPPolicy(int appTypeDSCPPolicy) {
        this.appTypeDSCPPolicy = appTypeDSCPPolicy;
    }

    public int getAppTypePriority() {
        return appTypePriority;
    }

    public void setAppTypePriority(int appTypePriority) {
        this.appTypePriority = appTypePriority;
    }

    /**
     * Prints every field on one line to standard output, not to the driver's tracer.
     */
    public void printAll() {
        System.out.println("appTypeConfigType=" + appTypeConfigType
                + " appTypeDestPort=" + appTypeDestPort
                + " appTypeApplyPolicy=" + appTypeApplyPolicy
                + " appTypeDSCPPolicy=" + appTypeDSCPPolicy
                + " appTypePriority=" + appTypePriority);
    }
}
