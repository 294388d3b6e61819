package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/** One ASN.1 value of a varbind: an SNMP4J variable with the conversions the drivers read. */
public class AsnObj {

    /** The BER application tag of Gauge32, which the (byte, long) constructor takes. */
    public static final byte GAUGE32 = 0x42;

    private final Variable m_var;

    /** An INTEGER. */
    public AsnObj(int value) {
        this(new Integer32(value));
    }

    /** An OCTET STRING. */
    public AsnObj(String value) {
        this(new OctetString(value));
    }

    /** An OCTET STRING. */
    public AsnObj(byte[] value) {
        this(new OctetString(value));
    }

    /** An unsigned value of the given BER tag; only Gauge32 (0x42) is taken. */
    public AsnObj(byte tag, long value) {
        this(gauge(tag, value));
    }

    AsnObj(Variable var) {
        m_var = var;
    }

    private static Variable gauge(byte tag, long value) {
        if (tag != GAUGE32) {
            throw new IllegalArgumentException("unsupported tag 0x" + Integer.toHexString(tag & 0xff));
        }
        return new Gauge32(value);
    }

    Variable getVariable() {
        return m_var;
    }

    /** Throws when the varbind holds no value (noSuchObject, noSuchInstance, endOfMibView, Null). */
    public int asInt() {
        return value().toInt();
    }

    /** Throws when the varbind holds no value, as asInt does. */
    public long asLong() {
        return value().toLong();
    }

    private Variable value() {
        if (m_var instanceof Null) {
            throw new IllegalStateException("no value: " + m_var.getSyntaxString());
        }
        return m_var;
    }

    /** The text of an OCTET STRING, or the value's own text form for other types. */
    public String asString() {
        if (m_var instanceof OctetString) {
            return new String(((OctetString) m_var).getValue());
        }
        return m_var.toString();
    }

    public byte[] asBytes() {
        if (m_var instanceof OctetString) {
            return ((OctetString) m_var).getValue();
        }
        return asString().getBytes();
    }

    /** An OBJECT IDENTIFIER as dotted text with a leading dot, e.g. ".1.3.6.1.2.1.2.2.1.1.5". */
    public String asOidString() {
        if (m_var instanceof OID) {
            return "." + ((OID) m_var).toDottedString();
        }
        return m_var.toString();
    }

    @Override
    public String toString() {
        return m_var.getSyntaxString() + ": " + m_var;
    }
}
