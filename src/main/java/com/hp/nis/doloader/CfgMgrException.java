package com.hp.nis.doloader;

/** A configuration failure with a code that the port-settings CLI maps to an error value. */
public class CfgMgrException extends DriverException {

    private final int m_code;

    public CfgMgrException(int code, String msg) {
        super(msg);
        m_code = code;
    }

    public CfgMgrException(int code, String msg, Throwable cause) {
        super(msg, cause);
        m_code = code;
    }

    public int getExceptionCode() {
        return m_code;
    }
}
