/*
 * Holds one type-of-service entry in mutable fields with getters and setters. Nothing is checked,
 * so a config mode outside 1 to 3 or any priority is stored as given. A new instance has 0 in
 * every field, which is none of the listed config modes.
 */
package com.hp.nis.portsettings.common;

/**
 * One type-of-service entry. The config mode is 1 disabled, 2 IP precedence, 3 differentiated
 * services; priorities of 255 mean no override.
 */
public class QoSTosConfigInfo {

    private int tosIndex;
    private int tosConfigMode;
    private int tosApplyPolicy;
    private int tosDSCPPolicy;
    private int tosPriority;
    /**
     * Kept apart from tosPriority, and the two are set independently: no code here derives the
     * resolved value, so it holds only what a caller stores.
     */
    private int tosResolvedPriority;

    public QoSTosConfigInfo() {
    }

    /** The codepoint of the entry. */
    public int getTosIndex() {
        return tosIndex;
    }

    public void setTosIndex(int tosIndex) {
        this.tosIndex = tosIndex;
    }

    public int getTosConfigMode() {
        return tosConfigMode;
    }

    public void setTosConfigMode(int tosConfigMode) {
        this.tosConfigMode = tosConfigMode;
    }

    public int getTosApplyPolicy() {
        return tosApplyPolicy;
    }

    public void setTosApplyPolicy(int tosApplyPolicy) {
        this.tosApplyPolicy = tosApplyPolicy;
    }

    public int getTosDSCPPolicy() {
        return tosDSCPPolicy;
    }

    public void setTosDSCPPolicy(int tosDSCPPolicy) {
        this.tosDSCPPolicy = tosDSCPPolicy;
    }

    public int getTosPriority() {
        return tosPriority;
    }

    public void setTosPriority(int tosPriority) {
        this.tosPriority = tosPriority;
    }

    public int getTosResolvedPriority() {
        return tosResolvedPriority;
    }

    public void setTosResolvedPriority(int tosResolvedPriority) {
        this.tosResolvedPriority = tosResolvedPriority;
    }
}
