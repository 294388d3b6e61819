/*
 * A plain mutable holder for one DSCP map entry, filled by setters and read back by getters;
 * nothing is validated, so any int is stored as given.
 */
package com.hp.nis.portsettings.common;

/** One DSCP map entry: codepoint, priority (255 = no override) and optional policy name. */
public class QoSDSCPPolicyConfigInfo {

    private int dscpPolicy;
    private int dscpPolicyPriority;
    /**
     * Null until set, while a new entry also holds 0 as its codepoint and priority.
     */
    private String dscpPolicyName;

    public QoSDSCPPolicyConfigInfo() {
    }

    public int getDSCPPolicy() {
        return dscpPolicy;
    }

    public void setDSCPPolicy(int dscpPolicy) {
        this.dscpPolicy = dscpPolicy;
    }

    public int getDSCPPolicyPriority() {
        return dscpPolicyPriority;
    }

    public void setDSCPPolicyPriority(int dscpPolicyPriority) {
        this.dscpPolicyPriority = dscpPolicyPriority;
    }

    public String getDSCPPolicyName() {
        return dscpPolicyName;
    }

    public void setDSCPPolicyName(String dscpPolicyName) {
        this.dscpPolicyName = dscpPolicyName;
    }
}
