package com.hp.nis.portsettings.agent;

import com.hp.nis.doloader.TracerIF;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Gives the port-settings drivers their tracer, which writes to java.util.logging. */
public class PSLoggerService {

    private static final Logger s_logger = Logger.getLogger("com.hp.nis.portsettings");

    private static final TracerIF s_driverLogger = new TracerIF() {
        public void trace(int severity, String content) {
            s_logger.log(level(severity), content);
        }

        public void stackTrace(int severity, String msg, Throwable t) {
            s_logger.log(level(severity), msg, t);
        }
    };

    /** Severities up to 5 are logged as INFO, finer ones as FINE. */
    private static Level level(int severity) {
        return severity <= 5 ? Level.INFO : Level.FINE;
    }

    public static TracerIF getDriverLogger() {
        return s_driverLogger;
    }
}
