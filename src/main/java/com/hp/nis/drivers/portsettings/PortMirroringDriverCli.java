/*
 * Wraps an AbstractCliAlphinity telnet session for the port-mirroring drivers. It adds login and a
 * "write mem" commit, and exposes the prompt sentinel. The telnet read and write overrides catch
 * CfgMgrException, and IOException on raw writes. Reads return null on failure and writes drop the
 * error, so callers detect trouble by a null read result. PMTracer forwards log calls to the
 * component's shared driver tracer.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cli.AbstractCliAlphinity;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DriverException;
import com.hp.nis.doloader.TracerIF;
import com.procurve.netmgmt.portmirror.tornado.PortMirrorTornadoComponent;

import java.io.IOException;
import java.util.regex.Pattern;

public class PortMirroringDriverCli extends AbstractCliAlphinity {

    protected static final String STR_ENABLE = "enable";
    protected static final String STR_CFG_TERM = "configure terminal";
    protected static final String STR_NOPAGE = "terminal length 480";
    protected static final String STR_EXIT = "exit";
    protected static final String STR_CONFIG = "configure terminal";
    protected TracerIF m_tracer;
    /**
     * Only the two- and three-argument constructors create this; after the no-argument constructor
     * it and m_tracer stay null.
     */
    PMTracer m_pmtracer;

    public PortMirroringDriverCli() {
        super();
    }

    public PortMirroringDriverCli(DevID devid, TracerIF t) {
        this(devid, t, null);
    }

    public PortMirroringDriverCli(DevID devid, TracerIF t,
            PropertyDB privateData) {
        super(devid, t, privateData);
        m_tracer = t;
        m_pmtracer = new PMTracer();
    }

    public int loginToDevice() throws DriverException {
        return loginAuthenticate();
    }

    /**
     * Sends "write mem" to save the configuration and returns the device's reply as given by
     * sendCLICommand.
     */
    public String commit() throws CfgMgrException {
        return sendCLICommand("write mem");
    }

    @Override
    protected String telnetRawRead(Pattern[] termPattern) {
        String str = null;
        try {
            str = super.telnetRawRead(termPattern);
        } catch (CfgMgrException e) {
            // Failure becomes a null result rather than an exception, the signal callers test for.
            str = null;
        }
        return str;
    }

    @Override
    protected String telnetRead(Pattern[] termPattern) {
        String str = null;
        try {
            str = super.telnetRead(termPattern);
        } catch (CfgMgrException e) {
            str = null;
        }

        return str;
    }

    @Override
    protected void telnetWrite(String cliCmd) {
        // Errors are discarded, so a failed write shows up only through the following read.
        try {
            super.telnetWrite(cliCmd);
        } catch (CfgMgrException e) {

        }
    }

    @Override
    protected void telnetRawWrite(String cmd) {
        try {
            super.telnetRawWrite(cmd);
        } catch (CfgMgrException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Exposes the inherited prompt sentinel so drivers can compile it into a termination Pattern.
     */
    public String getSentinal() {
        return m_sentinal;
    }

    private class PMTracer implements TracerIF {
        /**
         * Read once when the tracer is built. If the static tracer is still null then, this
         * instance prints to the console for its whole life.
         */
        private TracerIF m_t = PortMirrorTornadoComponent.s_DriverTracer;

        public PMTracer() {
        }

        @Override
        public void trace(int severity, String content) {
            if (m_t != null) {
                m_t.trace(severity, content);
            }
            else {
                System.out.println(content);
            }
        }

        @Override
        public void stackTrace(int severity, String msg, Throwable t) {
            if (m_t != null) {
                m_t.stackTrace(severity, msg, t);
            }
            else {
                t.printStackTrace();
            }
        }
    }

}
