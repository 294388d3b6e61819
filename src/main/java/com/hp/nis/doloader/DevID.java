package com.hp.nis.doloader;

import java.net.InetAddress;

/**
 * Identifies a managed device: its address and name, and the SNMP and CLI parameters that
 * the drivers' SNMP and CLI layers use to reach it.
 */
public class DevID {

    /** System property with a host that replaces the device address when connecting. */
    public static final String HOST_PROPERTY = "nis.device.host";

    private final InetAddress m_address;
    private final String m_name;
    private int m_snmpVersion = 2;
    private String m_readCommunity = "public";
    private String m_writeCommunity = "public";
    private String m_cliUser;
    private String m_cliPassword;
    private String m_cliEnableUser;
    private String m_cliEnablePassword;
    private String m_cliPrompt;

    public DevID(InetAddress address, String name) {
        m_address = address;
        m_name = name;
    }

    public InetAddress getAddress() {
        return m_address;
    }

    /** The device address as dotted text. */
    public String getIpAddress() {
        return m_address.getHostAddress();
    }

    /**
     * The host that SNMP and the CLI connect to: the host setting when it is given, else the
     * device address. OIDs and CLI commands keep using the device's own address.
     */
    public String getConnectHost() {
        return System.getProperty(HOST_PROPERTY, getIpAddress());
    }

    /** 1 selects SNMPv1; any other value selects SNMPv2c. */
    public void setActiveSnmpVersion(int version) {
        m_snmpVersion = version;
    }

    public int getActiveSnmpVersion() {
        return m_snmpVersion;
    }

    public void setSnmpParameters(String readCommunity, String writeCommunity) {
        m_readCommunity = readCommunity;
        m_writeCommunity = writeCommunity;
    }

    public String getReadCommunity() {
        return m_readCommunity;
    }

    public String getWriteCommunity() {
        return m_writeCommunity;
    }

    public void setCliParameters(String user, String password, String enableUser,
            String enablePassword, String prompt) {
        m_cliUser = user;
        m_cliPassword = password;
        m_cliEnableUser = enableUser;
        m_cliEnablePassword = enablePassword;
        m_cliPrompt = prompt;
    }

    public String getCliUser() {
        return m_cliUser;
    }

    public String getCliPassword() {
        return m_cliPassword;
    }

    /** The CLI connects by telnet. */
    public boolean isManagementCliModeSSH() {
        return false;
    }

    @Override
    public String toString() {
        return m_name + "/" + getIpAddress();
    }
}
