package com.hp.nis.portsettings.common;

/** Outcome of a port-settings CLI step for one device; an error value of 0 means success. */
public class PortSettingsErrorStatus {

    private String ipAddress;
    private int errorVal;

    public PortSettingsErrorStatus(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getErrorVal() {
        return errorVal;
    }

    public void setErrorVal(int errorVal) {
        this.errorVal = errorVal;
    }
}
