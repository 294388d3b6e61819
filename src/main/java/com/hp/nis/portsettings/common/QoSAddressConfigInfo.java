/*
 * Holds one QoS address entry, returned by the address getters and taken by
 * setQoSAddressConfigInfo, with addressIp naming the entry.
 */
package com.hp.nis.portsettings.common;

/** QoS setting of one device address: apply policy, DSCP policy and priorities (255 = no override). */
public class QoSAddressConfigInfo {

    /**
     * Same text form as the ipAddress key of getQoSAddressConfigInfo.
     */
    private String addressIp;
    private int addressApplyPolicy;
    private int addressDSCPPolicy;
    private int addressPriority;
    private int addressResolvedPriority;

    /**
     * Fields start at 0, not at the no-override value 255. An entry built here and sent unchanged
     * carries priority 0.
     */
    public QoSAddressConfigInfo() {
    }

    public String getAddressIp() {
        return addressIp;
    }

    public void setAddressIp(String addressIp) {
        this.addressIp = addressIp;
    }

    public int getAddressApplyPolicy() {
        return addressApplyPolicy;
    }

    public void setAddressApplyPolicy(int addressApplyPolicy) {
        this.addressApplyPolicy = addressApplyPolicy;
    }

    public int getAddressDSCPPolicy() {
        return addressDSCPPolicy;
    }

    public void setAddressDSCPPolicy(int addressDSCPPolicy) {
        this.addressDSCPPolicy = addressDSCPPolicy;
    }

    public int getAddressPriority() {
        return addressPriority;
    }

    public void setAddressPriority(int addressPriority) {
        this.addressPriority = addressPriority;
    }

    public int getAddressResolvedPriority() {
        return addressResolvedPriority;
    }

    public void setAddressResolvedPriority(int addressResolvedPriority) {
        this.addressResolvedPriority = addressResolvedPriority;
    }
}
