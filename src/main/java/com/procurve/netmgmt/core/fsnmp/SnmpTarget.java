package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.CommunityTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;

/** Where and how an SnmpSession sends: agent address, SNMP version and communities. */
public class SnmpTarget {

    static final long TIMEOUT_MS = 2000;
    static final int RETRIES = 1;

    private final Address m_address;
    private final int m_version;
    private final String m_readCommunity;
    private final String m_writeCommunity;

    /**
     * @param version 1 for SNMPv1, any other value for SNMPv2c
     */
    public SnmpTarget(String host, int port, int version, String readCommunity,
            String writeCommunity) {
        m_address = GenericAddress.parse("udp:" + host + "/" + port);
        m_version = version == 1 ? SnmpConstants.version1 : SnmpConstants.version2c;
        m_readCommunity = readCommunity;
        m_writeCommunity = writeCommunity;
    }

    int getVersion() {
        return m_version;
    }

    /** The SNMP4J target, with the write community for a SET and the read community otherwise. */
    CommunityTarget<Address> toCommunityTarget(boolean write) {
        CommunityTarget<Address> target = new CommunityTarget<Address>(m_address,
                new OctetString(write ? m_writeCommunity : m_readCommunity));
        target.setVersion(m_version);
        target.setTimeout(TIMEOUT_MS);
        target.setRetries(RETRIES);
        return target;
    }
}
