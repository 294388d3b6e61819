package com.procurve.netmgmt.core.fsnmp;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/** The varbinds of a request or a response, with the response's error status and index. */
public class Pdu {

    private final List<VariableBinding> m_vbs = new ArrayList<VariableBinding>();
    private int m_errStatus;
    private int m_errIndex;

    Pdu() {
    }

    Pdu(PDU response) {
        m_vbs.addAll(response.getVariableBindings());
        m_errStatus = response.getErrorStatus();
        m_errIndex = response.getErrorIndex();
    }

    /** Adds an OID to read; the leading dot is optional. */
    public void addOid(String oid) {
        m_vbs.add(new VariableBinding(toOid(oid), Null.instance));
    }

    public void addVB(String oid, AsnObj value) {
        m_vbs.add(new VariableBinding(toOid(oid), value.getVariable()));
    }

    /** Adds an INTEGER value. */
    public void addVB(String oid, int value) {
        addVB(oid, new AsnObj(value));
    }

    /** Adds an OCTET STRING value. */
    public void addVB(String oid, String value) {
        addVB(oid, new AsnObj(value));
    }

    public void clearVBs() {
        m_vbs.clear();
    }

    public AsnObj getVal(int i) {
        return new AsnObj(m_vbs.get(i).getVariable());
    }

    public AsnObj getOid(int i) {
        return new AsnObj(m_vbs.get(i).getOid());
    }

    /** The error status, numbered as in RFC 3416 (0 = noError, 2 = noSuchName, ...). */
    public int getErrStatus() {
        return m_errStatus;
    }

    /** The 1-based index of the varbind the error status names, 0 when none. */
    int getErrIndex() {
        return m_errIndex;
    }

    public String getErrStatusName() {
        return PDU.toErrorStatusText(m_errStatus);
    }

    /** The error status name followed by "INDEX:" and the error index. */
    public String getErrString() {
        return getErrStatusName() + " INDEX:" + m_errIndex;
    }

    List<VariableBinding> getVariableBindings() {
        return m_vbs;
    }

    static OID toOid(String oid) {
        return new OID(oid.startsWith(".") ? oid.substring(1) : oid);
    }

    @Override
    public String toString() {
        return getErrString() + " " + m_vbs;
    }
}
