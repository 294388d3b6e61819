package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.VariableBinding;

/**
 * An SNMP request, or the response to one. A response that never came (a timeout or a
 * transport failure) is a Msg that is not ok and carries the reason.
 */
public class Msg {

    private final Pdu m_pdu;
    private final String m_failure;

    Msg(Pdu pdu) {
        this(pdu, null);
    }

    Msg(Pdu pdu, String failure) {
        m_pdu = pdu;
        m_failure = failure;
    }

    public Pdu getPdu() {
        return m_pdu;
    }

    /** True when a response came with error status 0 and no exception value in a varbind. */
    public boolean isOk() {
        return m_failure == null && m_pdu.getErrStatus() == 0 && getExceptionVarBind() == null;
    }

    /**
     * The error of a varbind: the error status when it names a varbind (error index above 0),
     * else the syntax of a v2c exception value (noSuchObject, noSuchInstance, endOfMibView),
     * else 0.
     */
    public int getVarBindErr() {
        if (m_failure == null && m_pdu.getErrStatus() != 0 && m_pdu.getErrIndex() > 0) {
            return m_pdu.getErrStatus();
        }
        VariableBinding vb = getExceptionVarBind();
        return vb == null ? 0 : vb.getSyntax();
    }

    /** The name of getVarBindErr(), or "VARBIND_OK" when there is none. */
    public String getVarBindErrName() {
        if (getVarBindErr() == 0) {
            return "VARBIND_OK";
        }
        VariableBinding vb = getExceptionVarBind();
        return vb == null ? m_pdu.getErrStatusName() : vb.getVariable().toString();
    }

    public String getErrString() {
        return m_failure != null ? m_failure : m_pdu.getErrString();
    }

    private VariableBinding getExceptionVarBind() {
        if (m_failure != null) {
            return null;
        }
        for (VariableBinding vb : m_pdu.getVariableBindings()) {
            if (vb.isException()) {
                return vb;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return (m_failure != null ? m_failure + " " : "") + m_pdu;
    }
}
