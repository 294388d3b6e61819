package com.hp.nis.drivers.util;

import com.hp.nis.doloader.DevID;
import com.procurve.netmgmt.core.fsnmp.SnmpSession;
import com.procurve.netmgmt.core.fsnmp.SnmpTarget;

import java.io.IOException;

/**
 * Base of the SNMP drivers: holds the SNMP session and target of one device.
 */
public class GenDevice {

    /** System property with the agent's UDP port; 161 when unset. */
    public static final String SNMP_PORT_PROPERTY = "nis.snmp.port";

    protected SnmpSession m_snmp;
    protected SnmpTarget m_ftarget;

    /** Opens an SNMP session to the device, with its SNMP version and communities. */
    public void open(DevID devId) throws IOException {
        close();
        m_ftarget = new SnmpTarget(devId.getConnectHost(),
                Integer.getInteger(SNMP_PORT_PROPERTY, 161),
                devId.getActiveSnmpVersion(), devId.getReadCommunity(),
                devId.getWriteCommunity());
        m_snmp = new SnmpSession();
    }

    /** Destroys the session; safe to call when none is open. */
    public void close() {
        if (m_snmp != null) {
            m_snmp.destroy();
            m_snmp = null;
        }
    }
}
