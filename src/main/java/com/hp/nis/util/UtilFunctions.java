package com.hp.nis.util;

import com.hp.nis.doloader.DevID;
import com.hp.nis.drivers.util.GenDevice;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.util.HashMap;

/** Port look-ups on a device, read over SNMP from its interface table. */
public class UtilFunctions {

    static final String OID_ifIndex = ".1.3.6.1.2.1.2.2.1.1";
    static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";

    /**
     * @return port name (ifDescr) to Integer ifIndex, or null when the table cannot be read
     */
    public static HashMap<String, Integer> getDevicePortIndexDescrMap(DevID devId)
            throws IOException {
        PortTable table = new PortTable();
        try {
            WalkTable wt = table.walkPorts(devId);
            if (!wt.getEndMsg().isOk()) {
                return null;
            }
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            for (int r = 0; r < wt.getNumRows(); r++) {
                map.put(wt.getVal(r, 0).asString().trim(), wt.getVal(r, 1).asInt());
            }
            return map;
        } finally {
            table.close();
        }
    }

    /**
     * @return the ifDescr of the port with that ifIndex, or null when the device has none
     */
    public static String getDevicePortDescr(DevID devId, int portIndex) throws IOException {
        PortTable table = new PortTable();
        try {
            WalkTable wt = table.walkPorts(devId);
            if (wt.getEndMsg().isOk()) {
                for (int r = 0; r < wt.getNumRows(); r++) {
                    if (wt.getVal(r, 1).asInt() == portIndex) {
                        return wt.getVal(r, 0).asString().trim();
                    }
                }
            }
            return null;
        } finally {
            table.close();
        }
    }

    private static class PortTable extends GenDevice {
        WalkTable walkPorts(DevID devId) throws IOException {
            open(devId);
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_ifDescr);
            req.getPdu().addOid(OID_ifIndex);
            return m_snmp.walk(m_ftarget, req);
        }
    }
}
