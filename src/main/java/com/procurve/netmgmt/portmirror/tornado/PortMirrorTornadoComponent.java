/*
 * Sends driver trace output to the tracer that the host stores in the shared static field, and
 * falls back to standard output while that field is null, which drops the severity.
 */
package com.procurve.netmgmt.portmirror.tornado;

import com.hp.nis.doloader.TracerIF;

/** The port-mirroring component's tracer: the host sets s_DriverTracer; until then traces print. */
public class PortMirrorTornadoComponent {

    public static TracerIF s_DriverTracer;

    public static void trace(int severity, String content) {
        if (s_DriverTracer != null) {
            s_DriverTracer.trace(severity, content);
        } else {
            System.out.println(content);
        }
    }

    public static void stackTrace(int severity, String msg, Throwable t) {
        if (s_DriverTracer != null) {
            s_DriverTracer.stackTrace(severity, msg, t);
        } else {
            System.out.println(msg);
            // Without a tracer, the stack trace goes to standard error through printStackTrace,
            // whereas msg goes to standard output.
            t.printStackTrace();
        }
    }
}
