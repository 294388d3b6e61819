package com.hp.nis.doloader;

import java.io.IOException;

/**
 * A driver failure. It is an IOException: PortSettingsDriver.initCli catches the CLI login's
 * CfgMgrException as one.
 */
public class DriverException extends IOException {
    public DriverException(String msg) {
        super(msg);
    }

    public DriverException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
