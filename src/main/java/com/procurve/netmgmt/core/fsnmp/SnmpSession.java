package com.procurve.netmgmt.core.fsnmp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * An SNMP session over UDP, handed to SNMP4J: GET, SET and walks by GETNEXT. No call throws a
 * checked exception; a timeout or transport failure answers a Msg that is not ok.
 */
public class SnmpSession {

    private final Snmp m_snmp;

    public SnmpSession() throws IOException {
        m_snmp = new Snmp(new DefaultUdpTransportMapping());
        m_snmp.listen();
    }

    /** A new, empty request for the target. */
    public Msg createMsg(SnmpTarget target) {
        return new Msg(new Pdu());
    }

    public Msg get(SnmpTarget target, Msg req) {
        return send(target, PDU.GET, req.getPdu().getVariableBindings(), false);
    }

    public Msg set(SnmpTarget target, Msg req) {
        return send(target, PDU.SET, req.getPdu().getVariableBindings(), true);
    }

    /**
     * Walks each column OID of the request by GETNEXT until it leaves the column or reaches the
     * end of the MIB view. The request keeps its varbinds.
     */
    public WalkTable walk(SnmpTarget target, Msg req) {
        List<List<VariableBinding>> columns = new ArrayList<List<VariableBinding>>();
        Msg endMsg = null;
        for (VariableBinding columnVb : req.getPdu().getVariableBindings()) {
            OID column = columnVb.getOid();
            List<VariableBinding> rows = new ArrayList<VariableBinding>();
            columns.add(rows);
            OID next = column;
            while (true) {
                List<VariableBinding> vbs = new ArrayList<VariableBinding>();
                vbs.add(new VariableBinding(next));
                endMsg = send(target, PDU.GETNEXT, vbs, false);
                Pdu resp = endMsg.getPdu();
                if (target.getVersion() == SnmpConstants.version1
                        && resp.getErrStatus() == PDU.noSuchName) {
                    endMsg = new Msg(new Pdu());
                    break;
                }
                if (!endMsg.isOk()) {
                    if (endMsg.getVarBindErr() == org.snmp4j.smi.SMIConstants.EXCEPTION_END_OF_MIB_VIEW) {
                        endMsg = new Msg(new Pdu());
                    }
                    break;
                }
                VariableBinding vb = resp.getVariableBindings().get(0);
                if (!vb.getOid().startsWith(column) || vb.getOid().compareTo(next) <= 0) {
                    break;
                }
                rows.add(vb);
                next = vb.getOid();
            }
            if (!endMsg.isOk()) {
                break;
            }
        }
        if (endMsg == null) {
            endMsg = new Msg(new Pdu());
        }
        return new WalkTable(columns, endMsg);
    }

    /** Closes the session's transport. */
    public void destroy() {
        try {
            m_snmp.close();
        } catch (IOException e) {
            // the transport is gone either way
        }
    }

    private Msg send(SnmpTarget target, int type, List<VariableBinding> vbs, boolean write) {
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.addAll(vbs);
        Pdu request = new Pdu();
        request.getVariableBindings().addAll(vbs);
        try {
            ResponseEvent<Address> event = m_snmp.send(pdu, target.toCommunityTarget(write));
            if (event.getResponse() == null) {
                return new Msg(request, event.getError() != null
                        ? "no response: " + event.getError() : "no response: timeout");
            }
            return new Msg(new Pdu(event.getResponse()));
        } catch (IOException e) {
            return new Msg(request, "no response: " + e);
        }
    }
}
