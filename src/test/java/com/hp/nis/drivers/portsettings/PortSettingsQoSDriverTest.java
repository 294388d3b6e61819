/*
 * Runs PortSettingsQoSDriver and its subclasses against a switch started from a device file, and
 * checks both what the getters return and what the setters leave behind: OID values the switch now
 * holds, or the exact CLI commands it received. qos.txt answers the port QoS table over SNMP,
 * while qos-cli.txt makes that table fail, so the driver parses CLI output instead. Each test
 * calls start before building a driver, because start sets the properties that the driver's
 * connections use. CLI assertions first record how many commands have arrived, then compare only
 * those sent after that point.
 */
package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.portsettings.common.QoSAddressConfigInfo;
import com.hp.nis.portsettings.common.QoSAppTypeConfigInfo;
import com.hp.nis.portsettings.common.QoSDSCPPolicyConfigInfo;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;
import com.hp.nis.portsettings.common.QoSProtocolConfigInfo;
import com.hp.nis.portsettings.common.QoSTosConfigInfo;
import com.hp.nis.portsettings.common.QoSVlanConfigInfo;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInSwitch;

class PortSettingsQoSDriverTest {

    /**
     * Tests append the rest of an OID to this prefix to read what a set wrote; the switch returns
     * null for an OID it does not hold.
     */
    private static final String COS = ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.";

    private StandInSwitch sw;
    private DevID dev;

    @AfterEach
    void stop() {
        // Every test calls start first, so sw is set here; skipping it would throw a
        // NullPointerException.
        sw.stop();
    }

    /**
     * Must run before init, since StandIn.start points the SNMP and CLI port properties at this
     * switch; dev is rebuilt per test, so a changed community does not leak into another test.
     */
    private void start(String file) throws Exception {
        sw = StandIn.start(file);
        dev = StandIn.devId("10.0.0.1");
    }

    /**
     * Generic so callers keep the concrete subtype, such as PortSettingsQoSDriver2500, without a
     * cast; initialize gets an empty PropertyDB.
     */
    private static <T extends PortSettingsDriver> T init(T d) {
        d.initialize(new PropertyDB());
        return d;
    }

    /** Commands received from index n on, without the logouts (they may arrive late). */
    private List<String> sent(int n) {
        // Logouts are filtered both here and when the baseline is taken, so a late logout cannot
        // shift the index.
        List<String> c = sw.commands().stream().filter(s -> !s.equals("logout")).toList();
        // For example, if sent(0) has 5 commands before the sets and 14 after, sent(5) returns the
        // last 9.
        return c.subList(n, c.size());
    }

    /**
     * Only these four fields are set; everything else in the bean stays at its default.
     */
    private static QoSPortConfigInfo port(int index, int policy, int dscp, int priority) {
        QoSPortConfigInfo p = new QoSPortConfigInfo();
        p.setPortIndex(index);
        p.setPortApplyPolicy(policy);
        p.setPortDSCPPolicy(dscp);
        p.setPortPriority(priority);
        return p;
    }

    // P3: port priority read from and written to the port QoS table over SNMP
    @Test
    void portPriorityOverSnmp() throws Exception {
        start("qos.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSPortConfigInfo[] all = d.getQoSPortConfigInfo(dev);
        assertEquals(3, all.length);
        assertEquals(1, all[0].getPortApplyPolicy());
        assertEquals(2, all[1].getPortApplyPolicy());
        assertEquals(4, all[1].getPortPriority());
        QoSPortConfigInfo p3 = d.getQoSPortConfigInfo(dev, 3);
        assertEquals(3, p3.getPortApplyPolicy());
        assertEquals(10, p3.getPortDSCPPolicy());
        assertEquals(5, p3.getPortPriority());

        // A policy-2 port gets its priority written directly, while a policy-3 port gets its DSCP
        // value written, and its priority lands in a row whose suffix ends in that DSCP value
        // (10), not in the port index.
        d.setQoSPortConfigInfo(dev, port(1, 2, 0, 6));
        d.setQoSPortConfigInfo(dev, port(2, 3, 10, 7));
        d.setQoSPortConfigInfo(dev, port(3, 1, 0, 0));
        assertEquals("2", sw.value(COS + "1.1.6.1"));
        assertEquals("6", sw.value(COS + "1.1.3.1"));
        assertEquals("7", sw.value(COS + "6.1.2.10"));
        assertEquals("10", sw.value(COS + "1.1.4.2"));
        assertEquals("3", sw.value(COS + "1.1.6.2"));
        assertEquals("1", sw.value(COS + "1.1.6.3"));
        // No CLI commands were sent, so all three SNMP SETs succeeded.
        assertEquals(List.of(), sw.commands());
    }

    // P3: port priority over the CLI when the port QoS table fails; a no-override row is policy 1
    @Test
    void portPriorityOverCli() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSPortConfigInfo[] all = d.getQoSPortConfigInfo(dev);
        assertEquals(3, all.length);
        assertEquals("A1", all[0].getPortName());
        assertEquals(1, all[0].getPortIndex());
        // The port name A1 and the policy come from parsed CLI text, not from SNMP.
        assertEquals(2, all[0].getPortApplyPolicy());
        assertEquals(6, all[0].getPortPriority());
        assertEquals(3, all[1].getPortApplyPolicy());
        assertEquals(2, all[1].getPortDSCPPolicy());
        assertEquals(5, all[1].getPortPriority());
        QoSPortConfigInfo p3 = d.getQoSPortConfigInfo(dev, 3);
        assertEquals(1, p3.getPortApplyPolicy());
        // A row with no override reads back as policy 1 with priority 255.
        assertEquals(255, p3.getPortPriority());

        // The expected list below has no configure terminal before interface A1, so these sets run
        // in the CLI session the gets already opened.
        int n = sent(0).size();
        d.setQoSPortConfigInfo(dev, port(1, 1, 0, 0));
        d.setQoSPortConfigInfo(dev, port(1, 2, 0, 6));
        // Policy 3 with DSCP 2 does three things in turn: it touches the interface, maps DSCP 2
        // (six binary digits, 000010) to priority 5, and only then, under a new configure
        // terminal, assigns that codepoint to the port.
        d.setQoSPortConfigInfo(dev, port(2, 3, 2, 5));
        assertEquals(List.of("interface A1", "no qos", "exit",
                "interface A1", "qos priority 6", "exit",
                "interface A2", "exit", "qos dscp-map 000010 priority 5", "exit",
                "configure terminal", "interface A2", "qos dscp 000010", "exit"), sent(n));
    }

    // P3: the two-column CLI port priority table; an unknown port is refused
    @Test
    void portPriority2500() throws Exception {
        start("qos.txt");
        // The 2500 subclass reads a two-column CLI table from the same file and returns two ports;
        // asking for port 9, which it does not have, throws.
        PortSettingsQoSDriver2500 d = init(new PortSettingsQoSDriver2500());
        QoSPortConfigInfo[] all = d.getQoSPortConfigInfo(dev);
        assertEquals(2, all.length);
        assertEquals(1, all[0].getPortIndex());
        assertEquals(3, all[0].getPortPriority());
        QoSPortConfigInfo p2 = d.getQoSPortConfigInfo(dev, 2);
        assertEquals("A2", p2.getPortName());
        assertEquals(2, p2.getPortApplyPolicy());
        assertEquals(7, p2.getPortPriority());
        assertThrows(Exception.class, () -> d.getQoSPortConfigInfo(dev, 9));
    }

    // P3: the single-column port priority tables of the other three drivers
    @Test
    void portPrioritySingleColumns() throws Exception {
        start("qos.txt");
        // The same qos.txt gives each of these drivers a different set of rows: two, one and one.
        QoSPortConfigInfo[] v3 = init(new PortSettingsQos3comv3driver()).getQoSPortConfigInfo(dev);
        assertEquals(2, v3.length);
        assertEquals(1, v3[0].getPortIndex());
        assertEquals(3, v3[0].getPortPriority());
        assertEquals(2, v3[1].getPortIndex());
        assertEquals(0, v3[1].getPortPriority());
        QoSPortConfigInfo[] v5 = init(new PortSettingsQos3comv5driver()).getQoSPortConfigInfo(dev);
        assertEquals(1, v5.length);
        assertEquals(2, v5[0].getPortIndex());
        assertEquals(4, v5[0].getPortPriority());
        QoSPortConfigInfo[] h = init(new PortSettingsQosH3Cdriver()).getQoSPortConfigInfo(dev);
        assertEquals(1, h.length);
        assertEquals(3, h[0].getPortIndex());
        assertEquals(6, h[0].getPortPriority());
    }

    // Rule: a SET refused for a named varbind falls back to the CLI
    @Test
    void refusedSetFallsBackToCli() throws Exception {
        start("qos.txt");
        // The SNMP SET for port 3 is refused for a named varbind, so the value stays unset (null),
        // and the driver sends the same change over the CLI, using the port name A3.
        init(new PortSettingsQoSDriver()).setQoSPortConfigInfo(dev, port(3, 2, 0, 6));
        assertNull(sw.value(COS + "1.1.3.3"));
        assertEquals(List.of("configure terminal", "interface A3", "qos priority 6", "exit"),
                sw.commands());
    }

    // Rule: a SET that fails without naming a varbind (no answer) throws, without the CLI
    @Test
    void unansweredSetThrows() throws Exception {
        start("qos.txt");
        // With the write community set to "unknown", the SET gets no answer at all; the driver
        // throws, leaves the old value 2 in place and sends no CLI commands.
        dev.setSnmpParameters("public", "unknown");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        Exception e = assertThrows(Exception.class, () -> d.setQoSPortConfigInfo(dev, port(2, 1, 0, 0)));
        assertTrue(e.getMessage().startsWith("QoS set operation failed for port index[2]"));
        assertEquals("2", sw.value(COS + "1.1.6.2"));
        assertEquals(List.of(), sw.commands());
    }

    // P4: VLAN priority; a DSCP entry read and written back maps the DSCP and sets the VLAN
    @Test
    void vlanPriority() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSVlanConfigInfo[] all = d.getQoSVlanConfigInfo(dev);
        assertEquals(3, all.length);
        assertEquals(1, all[0].getVlanApplyPolicy());
        assertEquals(255, all[0].getVlanPriority());
        assertEquals(10, all[1].getVlanIndex());
        assertEquals(2, all[1].getVlanApplyPolicy());
        assertEquals(4, all[1].getVlanPriority());
        // A VLAN on DSCP policy 3 reports a resolved priority of 6 for its codepoint.
        QoSVlanConfigInfo v = d.getQoSVlanConfigInfo(dev, 20);
        assertEquals(3, v.getVlanApplyPolicy());
        assertEquals(3, v.getVlanDSCPPolicy());
        assertEquals(6, v.getVlanResolvedPriority());

        int n = sent(0).size();
        // Writing the unchanged entry back first maps DSCP 3 (000011) to the resolved priority 6,
        // then assigns that codepoint to VLAN 20, each step in its own configure terminal block.
        d.setQoSVlanConfigInfo(dev, v);
        assertEquals(List.of("configure terminal", "qos dscp-map 000011 priority 6", "exit",
                "configure terminal", "vlan 20 qos dscp 000011", "exit"), sent(n));
    }

    // P5: protocol priority, found by name and by number; a No-override (255) entry written
    // back removes the protocol's priority
    @Test
    void protocolPriority() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSProtocolConfigInfo[] all = d.getQoSProtocolConfigInfo(dev);
        assertEquals(3, all.length);
        assertEquals(1, all[0].getProtocolType());
        assertEquals(7, all[0].getProtocolPriority());
        // Protocol type 2 carries priority 255, meaning no override.
        QoSProtocolConfigInfo ipx = d.getQoSProtocolConfigInfo(dev, 2);
        assertEquals(255, ipx.getProtocolPriority());
        // Lookup by name: "arp" resolves to protocol type 3.
        QoSProtocolConfigInfo arp = d.getQoSProtocolConfigInfo(dev, "arp");
        assertEquals(3, arp.getProtocolType());
        assertEquals(2, arp.getProtocolPriority());

        int n = sent(0).size();
        arp.setProtocolPriority(5);
        d.setQoSProtocolConfigInfo(dev, arp);
        // Writing back a priority-255 entry removes the protocol's priority with a "no" command
        // instead of setting 255.
        d.setQoSProtocolConfigInfo(dev, ipx);
        assertEquals(List.of("configure terminal", "qos protocol arp priority 5",
                "configure terminal", "no qos protocol ipx"), sent(n));
    }

    // P6: TCP/UDP port priority; a DSCP entry read and written back
    @Test
    void tcpUdpPortPriority() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSAppTypeConfigInfo[] all = d.getQoSAppTypeConfigInfo(dev);
        assertEquals(2, all.length);
        assertEquals(5, all[0].getAppTypeConfigType());
        assertEquals(80, all[0].getAppTypeDestPort());
        assertEquals(2, all[0].getAppTypeApplyPolicy());
        assertEquals(5, all[0].getAppTypePriority());
        // Lookup by destination port: 53 returns a UDP entry (type 2) that uses DSCP policy 4.
        QoSAppTypeConfigInfo udp = d.getQoSAppTypeConfigInfo(dev, 53);
        assertEquals(2, udp.getAppTypeConfigType());
        assertEquals(3, udp.getAppTypeApplyPolicy());
        assertEquals(4, udp.getAppTypeDSCPPolicy());
        assertEquals(3, udp.getAppTypePriority());

        int n = sent(0).size();
        // Maps DSCP 4 (000100) to priority 3 first, then points UDP port 53 at that codepoint.
        d.setQoSAppTypeConfigInfo(dev, udp);
        assertEquals(List.of("configure terminal", "qos dscp-map 000100 priority 3", "exit",
                "configure terminal", "qos udp-port 53 dscp 000100"), sent(n));
    }

    // P7: DSCP map; the setter called on a fresh driver opens its own CLI session and closes it,
    // so a second call on the same driver runs in configuration mode too
    @Test
    void dscpMap() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSDSCPPolicyConfigInfo[] all = d.getQoSDSCPPolicyConfigInfo(dev);
        assertEquals(2, all.length);
        assertEquals(2, all[0].getDSCPPolicy());
        assertEquals(5, all[0].getDSCPPolicyPriority());
        assertEquals("af11", all[0].getDSCPPolicyName());
        QoSDSCPPolicyConfigInfo cs1 = d.getQoSDSCPPolicyConfigInfo(dev, 3);
        // A codepoint with no mapped priority reads as 255.
        assertEquals(255, cs1.getDSCPPolicyPriority());
        assertEquals("cs1", cs1.getDSCPPolicyName());

        int n = sent(0).size();
        cs1.setDSCPPolicyPriority(2);
        // A driver with no open session opens and closes one for each call, so both commands below
        // are wrapped in their own configure terminal and exit.
        PortSettingsQoSDriver fresh = init(new PortSettingsQoSDriver());
        fresh.setQoSDSCPPolicyConfigInfo(dev, cs1);
        fresh.setQoSDSCPPolicyConfigInfo(dev, all[0]);
        assertEquals(List.of("configure terminal", "qos dscp-map 000011 name cs1 priority 2", "exit",
                "configure terminal", "qos dscp-map 000010 name af11 priority 5", "exit"), sent(n));
    }

    // P8: device-address priority; priority and DSCP rows read and written back, then removed, each
    // call in a session of its own
    @Test
    void deviceAddressPriority() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSAddressConfigInfo[] all = d.getQoSAddressConfigInfo(dev);
        assertEquals(2, all.length);
        assertEquals("10.0.0.5", all[0].getAddressIp());
        assertEquals(2, all[0].getAddressApplyPolicy());
        assertEquals(6, all[0].getAddressPriority());
        QoSAddressConfigInfo a6 = d.getQoSAddressConfigInfo(dev, "10.0.0.6");
        assertEquals(3, a6.getAddressApplyPolicy());
        assertEquals(5, a6.getAddressDSCPPolicy());
        assertEquals(4, a6.getAddressResolvedPriority());

        int n = sent(0).size();
        // Replays a policy-2 row, then a policy-3 row whose DSCP 5 is first mapped to resolved
        // priority 4, then the same row switched to policy 1, which removes its device priority.
        d.setQoSAddressConfigInfo(dev, all[0]);
        d.setQoSAddressConfigInfo(dev, a6);
        a6.setAddressApplyPolicy(1);
        d.setQoSAddressConfigInfo(dev, a6);
        // No session is left open afterwards, since each call opened and closed its own.
        assertNull(d.getCLISession());
        assertEquals(List.of("configure terminal", "qos device-priority 10.0.0.5 priority 6",
                "configure terminal", "qos dscp-map 000101 priority 4", "exit", "configure terminal",
                "qos device-priority 10.0.0.6 dscp 000101",
                "configure terminal", "no qos device-priority 10.0.0.6"), sent(n));
    }

    // P9: type of service in Differentiated Services mode, rows found by codepoint; a DSCP row's
    // priority is its resolved priority, written back to the DSCP map
    @Test
    void typeOfService() throws Exception {
        start("qos-cli.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        QoSTosConfigInfo[] all = d.getQoSTosConfigInfo(dev);
        assertEquals(2, all.length);
        assertEquals(3, all[0].getTosConfigMode());
        assertEquals(3, all[0].getTosIndex());
        assertEquals(5, all[0].getTosDSCPPolicy());
        assertEquals(4, all[0].getTosResolvedPriority());
        assertEquals(7, all[1].getTosIndex());
        assertEquals(255, all[1].getTosPriority());
        assertEquals(255, d.getQoSTosConfigInfo(dev, 7).getTosPriority());
        // Rows can be found by index (7) or by codepoint text; "000011" gives the row with index
        // 3.
        QoSTosConfigInfo t = d.getQoSTosConfigInfo(dev, "000011");
        assertEquals(3, t.getTosIndex());
        assertEquals(5, t.getTosDSCPPolicy());

        d.setQoSTosConfigInfo(dev, t);
        // Only the last four commands are compared, so whatever the set sends before the DSCP map
        // line is left unchecked.
        List<String> c = sent(0);
        assertEquals(List.of("qos dscp-map 000101 priority 4", "exit", "configure terminal",
                "qos type-of-service diff-services 000011 dscp 000101"), c.subList(c.size() - 4, c.size()));
    }

    // Rule: the IP Precedence mode with no codepoint table gives one entry that sets the mode
    @Test
    void typeOfServiceIpPrecedence() throws Exception {
        start("qos.txt");
        PortSettingsQoSDriver d = init(new PortSettingsQoSDriver());
        // qos.txt is in IP Precedence mode with no codepoint table, so a single mode-2 entry comes
        // back.
        QoSTosConfigInfo[] all = d.getQoSTosConfigInfo(dev);
        assertEquals(1, all.length);
        assertEquals(2, all[0].getTosConfigMode());

        int n = sent(0).size();
        // Writing that entry back only sets the mode; no codepoint commands follow.
        d.setQoSTosConfigInfo(dev, all[0]);
        assertEquals(List.of("configure terminal", "qos type-of-service ip-precedence"), sent(n));
    }
}
