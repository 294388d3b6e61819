package com.hp.nis.portsettings;

/** A failed DCA (user profile) operation; the error status is the code the host reports. */
public class DCAException extends Exception {

    private int errorStatus;

    public DCAException(String msg, int errorStatus) {
        super(msg);
        this.errorStatus = errorStatus;
    }

    public DCAException(String msg) {
        super(msg);
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }
}
