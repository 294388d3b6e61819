/*
 * Holds one VLAN's QoS setting in mutable fields with getters and setters, and printAll echoes all
 * five fields on one line. Nothing is validated, and a new instance has 0 in every field.
 */
package com.hp.nis.portsettings.common;

/** QoS setting of one VLAN: apply policy, DSCP policy and priorities (255 = no override). */
public class QoSVlanConfigInfo {

    private int vlanIndex;
    private int vlanApplyPolicy;
    private int vlanDSCPPolicy;
    private int vlanPriority;
    /**
     * Stored separately from vlanPriority; this class never computes it, so it holds only what a
     * caller sets.
     */
    private int vlanResolvedPriority;

    public QoSVlanConfigInfo() {
    }

    public int getVlanIndex() {
        return vlanIndex;
    }

    public void setVlanIndex(int vlanIndex) {
        this.vlanIndex = vlanIndex;
    }

    public int getVlanApplyPolicy() {
        return vlanApplyPolicy;
    }

    public void setVlanApplyPolicy(int vlanApplyPolicy) {
        this.vlanApplyPolicy = vlanApplyPolicy;
    }

    public int getVlanDSCPPolicy() {
        return vlanDSCPPolicy;
    }

    public void setVlanDSCPPolicy(int vlanDSCPPolicy) {
        this.vlanDSCPPolicy = vlanDSCPPolicy;
    }

    public int getVlanPriority() {
        return vlanPriority;
    }

    public void setVlanPriority(int vlanPriority) {
        this.vlanPriority = vlanPriority;
    }

    public int getVlanResolvedPriority() {
        return vlanResolvedPriority;
    }

    public void setVlanResolvedPriority(int vlanResolvedPriority) {
        this.vlanResolvedPriority = vlanResolvedPriority;
    }

    /**
     * Prints with System.out rather than a tracer; a new instance with index 10 prints
     * "vlanIndex=10 vlanApplyPolicy=0 vlanDSCPPolicy=0 vlanPriority=0 vlanResolvedPriority=0".
     */
    public void printAll() {
        System.out.println("vlanIndex=" + vlanIndex
                + " vlanApplyPolicy=" + vlanApplyPolicy
                + " vlanDSCPPolicy=" + vlanDSCPPolicy
                + " vlanPriority=" + vlanPriority
                + " vlanResolvedPriority=" + vlanResolvedPriority);
    }
}
