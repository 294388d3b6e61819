/*
 * Sink for driver traces; PSLoggerService logs severity ≤5 as INFO.
 */
package com.hp.nis.doloader;

public interface TracerIF {
    void trace(int severity, String content);

    void stackTrace(int severity, String msg, Throwable t);
}
