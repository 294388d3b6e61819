package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/** One ASN.1 value of a varbind: an SNMP4J variable with the conversions the drivers read. */
public class AsnObj {

    /** BER application tags that the (byte, long) constructor takes. */
    public static final byte GAUGE32 = 0x42;
    public static final byte COUNTER32 = 0x41;
    public static final byte TIMETICKS = 0x43;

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

    /** An unsigned value of the given BER tag: Gauge32 (0x42), Counter32 or TimeTicks. */
    public AsnObj(byte tag, long value) {
        this(unsigned(tag, value));
    }

    AsnObj(Variable var) {
        m_var = var;
    }

    private static Variable unsigned(byte tag, long value) {
        switch (tag) {
        case GAUGE32:
            return new Gauge32(value);
        case COUNTER32:
            return new Counter32(value);
        case TIMETICKS:
            return new TimeTicks(value);
        default:
            throw new IllegalArgumentException("unsupported tag 0x" + Integer.toHexString(tag & 0xff));
        }
    }

    Variable getVariable() {
        return m_var;
    }

    public int asInt() {
        return m_var.toInt();
    }

    public long asLong() {
        if (m_var instanceof UnsignedInteger32 || m_var instanceof Counter64) {
            return m_var.toLong();
        }
        return m_var.toInt();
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
