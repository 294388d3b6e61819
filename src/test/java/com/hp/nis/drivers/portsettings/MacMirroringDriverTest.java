package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.procurve.netmgmt.portmirror.drivers.MacMirrorInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorExitInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.StandInSwitch;

class MacMirroringDriverTest {
    private static final String GPPC = ".1.3.6.1.4.1.11.2.14.11.5.1.41.";
    private static final String POLICY = ".15.77.97.99.77.105.114.114.111.114.80.111.108.105.99.121";
    private static final String APP_ROW = ".12.77.97.99.77.105.114.114.111.114.65.112.112.3.79.110.101" + POLICY;
    private static final String COPY = ".1.3.6.1.2.1.16.22.1.3.1.1.5.";
    private static final long A = 0x001122334455L;
    private static final long B = 0x00a0b0c0d0e0L;
    private static final long C = 0x0000aa000001L;

    private StandInSwitch sw;
    private MacMirroringDriver drv;

    private void start(String file, MacMirroringDriver driver) throws Exception {
        sw = StandIn.start(file);
        drv = driver;
        drv.initialize(new PropertyDB());
        drv.init(StandIn.devId("10.0.0.1"), null);
    }

    @AfterEach
    void stop() {
        drv.cleanup();
        sw.stop();
    }

    private String rule(int id) {
        return sw.value(GPPC + "4.1.2" + POLICY + "." + id);
    }

    private String policyStatus() {
        return sw.value(GPPC + "3.1.3" + POLICY);
    }

    private String appStatus() {
        return sw.value(GPPC + "2.1.19" + APP_ROW);
    }

    // M7: the first MAC gets rule 10 and brings up the named policy and the app control row;
    // another app's row keeps its ingress lists
    @Test
    void addOneMac() throws Exception {
        start("mac-mirroring.txt", new MacMirroringDriver());
        assertTrue(drv.addMacMonitoring(A, 1, "both"));
        assertEquals("monitor mac 001122334455 both mirror 1", rule(10));
        assertEquals("1", sw.value(GPPC + "4.1.3" + POLICY + ".10"));
        assertEquals("1", sw.value(GPPC + "3.1.2" + POLICY));
        assertEquals("1", policyStatus());
        assertEquals("1", appStatus());
        assertEquals("2", sw.value(GPPC + "2.1.18" + APP_ROW));
        assertEquals("1", sw.value(GPPC + "2.1.14" + APP_ROW));
        assertEquals("ff:ff", sw.value(GPPC + "2.1.4" + APP_ROW));
        assertEquals("12", sw.value(GPPC + "2.1.4.1.65.3.79.110.101.1.80"));
        assertEquals("12", sw.value(GPPC + "2.1.8.1.65.3.79.110.101.1.80"));
    }

    // M7: several MACs in one call get rules 10 and 20; the T4 driver (family 1) shares this code
    @Test
    void addSeveralMacs() throws Exception {
        start("mac-mirroring.txt", new PortMirroringT4Driver());
        assertTrue(drv.addMacMonitoring(new long[] {A, B}, 2, new String[] {"in", "out"}));
        assertEquals("monitor mac 001122334455 in mirror 2", rule(10));
        assertEquals("monitor mac 00a0b0c0d0e0 out mirror 2", rule(20));
        assertEquals("1", policyStatus());
    }

    // M7: the monitored MACs of all sessions and of one session
    @Test
    void getMonitoredMacs() throws Exception {
        start("mac-mirroring.txt", new MacMirroringDriver());
        drv.addMacMonitoring(new long[] {A, B}, 1, new String[] {"both", "in"});
        drv.addMacMonitoring(C, 2, "out");

        Vector<MacMirrorInfo> all = drv.getMonitoredMACs();
        assertEquals(3, all.size());
        assertEquals(A, all.get(0).getMac());
        assertEquals("both", all.get(0).getDirection());
        assertEquals(B, all.get(1).getMac());
        assertEquals("in", all.get(1).getDirection());
        assertEquals("10.0.0.1", all.get(2).getIPaddr());

        Vector<MacMirrorInfo> session2 = drv.getMonitoredMACs(2);
        assertEquals(1, session2.size());
        assertEquals(C, session2.get(0).getMac());
        assertEquals("out", session2.get(0).getDirection());
    }

    // M7 + rule: removing one MAC keeps the policy; a new rule gets the highest id plus 10;
    // removing the last MAC tears the policy down
    @Test
    void removeMacsOneByOne() throws Exception {
        start("mac-mirroring.txt", new MacMirroringDriver());
        drv.addMacMonitoring(new long[] {A, B}, 1, new String[] {"both", "both"});
        assertTrue(drv.removeMacMonitoring(A, 1));
        assertNull(rule(10));
        assertNotNull(rule(20));
        assertEquals("1", policyStatus());

        assertTrue(drv.addMacMonitoring(C, 1, "both"));
        assertEquals("monitor mac 0000aa000001 both mirror 1", rule(30));

        assertTrue(drv.removeMacMonitoring(B, 1));
        assertTrue(drv.removeMacMonitoring(C, 1));
        assertNull(rule(30));
        assertNull(policyStatus());
        assertNull(appStatus());
    }

    // M7: removing all monitored MACs in one call tears the policy down
    @Test
    void removeSeveralMacs() throws Exception {
        start("mac-mirroring.txt", new MacMirroringDriver());
        drv.addMacMonitoring(new long[] {A, B}, 1, new String[] {"both", "both"});
        assertTrue(drv.removeMacMonitoring(new long[] {A, B}, 1));
        assertNull(rule(10));
        assertNull(rule(20));
        assertNull(policyStatus());
        assertNull(appStatus());
    }

    // Rule: removing a MAC that is not monitored leaves the rules and the policy in place
    @Test
    void removeMacNotMonitored() throws Exception {
        start("mac-mirroring.txt", new MacMirroringDriver());
        drv.addMacMonitoring(A, 1, "both");
        drv.removeMacMonitoring(B, 1);
        assertNotNull(rule(10));
        assertEquals("1", policyStatus());
    }

    // Rule: a refused SET of the rule row gives false and stores no rule
    @Test
    void addMacRefused() throws Exception {
        start("remote-mirroring.txt", new MacMirroringDriver());
        assertFalse(drv.addMacMonitoring(A, 1, "both"));
        assertNull(rule(10));
    }

    // M8: remote sessions from the UDP tunnel table, then local ones from the bridge session
    // table (session 2 only once); the mode comes from the backplane row (1 -> 1, none -> 2, 2 -> 3)
    @Test
    void getMirrorSessions() throws Exception {
        start("remote-mirroring.txt", new MacMirroringDriver());
        Vector<PortMirrorSessionInfo> sessions = drv.getMirrorSessions();
        assertEquals(3, sessions.size());
        PortMirrorSessionInfo remote = sessions.get(0);
        assertEquals(2, remote.getSessionId());
        assertEquals("10.0.0.1", remote.getSrcIPaddr());
        assertEquals("10.0.0.2", remote.getDstIPaddr());
        assertEquals(7922, remote.getUdpPort());
        assertEquals(2, remote.getMirrorMode());
        assertEquals(1, sessions.get(1).getSessionId());
        assertEquals(4, sessions.get(1).getMirrorPort());
        assertEquals(1, sessions.get(1).getMirrorMode());
        assertEquals(3, sessions.get(2).getSessionId());
        assertEquals(6, sessions.get(2).getMirrorPort());
        assertEquals(3, sessions.get(2).getMirrorMode());
    }

    // M8: one session, looked up among remote then local sessions
    @Test
    void getMirrorSession() throws Exception {
        start("remote-mirroring.txt", new MacMirroringDriver());
        PortMirrorSessionInfo remote = drv.getMirrorSession(2);
        assertEquals("10.0.0.2", remote.getDstIPaddr());
        assertEquals(7922, remote.getUdpPort());
        PortMirrorSessionInfo local = drv.getMirrorSession(1);
        assertEquals("10.0.0.1", local.getIPaddr());
        assertEquals(4, local.getMirrorPort());
        assertEquals(1, local.getMirrorMode());
        assertEquals(0, drv.getMirrorSession(5).getSessionId());
    }

    // M8: enabling creates the session's backplane row; disabling a row not yet in service
    // removes only that row, disabling an active one also removes the copies to the port;
    // disabling a session that has no row throws and keeps the exit tunnel's copy to the port
    @Test
    void enableAndDisableMirrorPort() throws Exception {
        start("remote-mirroring.txt", new MacMirroringDriver());
        assertThrows(Exception.class, () -> drv.disableMirrorPort(4, 5));
        assertEquals("1", sw.value(COPY + "4521.5"));
        assertTrue(drv.enableMirrorPort(4, 5));
        assertEquals("2", sw.value(COPY + "4551.5"));
        assertTrue(drv.disableMirrorPort(4, 5));
        assertNull(sw.value(COPY + "4551.5"));
        assertEquals("1", sw.value(COPY + "4521.5"));

        assertTrue(drv.disableMirrorPort(1, 4));
        assertNull(sw.value(COPY + "4548.4"));
        assertNull(sw.value(COPY + "2.4"));
        assertEquals("1", sw.value(COPY + "2.4520"));
    }

    // M8: the exit tunnels copied to local ports, for copy sources in 4516..4547 only
    @Test
    void getRemoteMirrorPorts() throws Exception {
        start("remote-mirroring.txt", new MacMirroringDriver());
        Vector<PortMirrorExitInfo> exits = drv.getRemoteMirrorPorts();
        assertEquals(1, exits.size());
        assertEquals("10.0.0.9", exits.get(0).getSrcIPaddr());
        assertEquals("10.0.0.1", exits.get(0).getDstIPaddr());
        assertEquals(7933, exits.get(0).getUdpPort());
        assertEquals(5, exits.get(0).getPort());
    }

    // Rule: firmware family 1 (T4) uses its own backplane base and tunnel index range
    @Test
    void t4IndexRanges() throws Exception {
        start("remote-mirroring.txt", new PortMirroringT4Driver());
        assertTrue(drv.getRemoteMirrorPorts().isEmpty());
        assertTrue(drv.enableMirrorPort(1, 7));
        assertEquals("2", sw.value(COPY + "100036.7"));
    }
}
