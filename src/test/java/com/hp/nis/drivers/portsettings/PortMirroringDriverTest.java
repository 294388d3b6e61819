package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.procurve.netmgmt.portmirror.drivers.DevicePortsPairInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorExitInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInSwitch;

class PortMirroringDriverTest {
    /**
     * Column prefixes of the port-copy table. A row is addressed by appending ".<source>.<mirror
     * port>", so STATUS + ".3.4" is the status of copying port 3 to port 4.
     */
    private static final String STATUS = ".1.3.6.1.2.1.16.22.1.3.1.1.5";
    private static final String DIRECTION = ".1.3.6.1.2.1.16.22.1.3.1.1.4";

    /**
     * Holds every driver opened in a test, including Pilsner drivers opened mid-test, so that stop
     * can clean up each of them.
     */
    private final List<PortMirroringDriver> opened = new ArrayList<>();
    private StandInSwitch sw;
    private DevID dev;
    private PortMirroringDriver drv;

    @BeforeEach
    void start() throws Exception {
        sw = StandIn.start("mirroring.txt");
        dev = StandIn.devId("10.0.0.1");
        drv = open(new PortMirroringDriver());
    }

    @AfterEach
    void stop() {
        opened.forEach(PortMirroringDriver::cleanup);
        sw.stop();
    }

    /**
     * Prepares a driver in the order the tests rely on: empty properties first, then init on the
     * device, then it is registered for cleanup.
     */
    private PortMirroringDriver open(PortMirroringDriver d) throws Exception {
        d.initialize(new PropertyDB());
        d.init(dev, null);
        opened.add(d);
        return d;
    }

    /**
     * Reads only the first pair; get(0) throws if the driver returned an empty vector.
     */
    private static int[] ports(Vector<?> v) {
        return ((DevicePortsPairInfo) v.get(0)).getPorts();
    }

    // M1: monitored sources from the port-copy table, all (-1) or by mirror port without tunnel sources
    @Test
    void localMonitoredPorts() throws Exception {
        // The file starts with copy rows 1->4480, 2->4 and 4470->3. With -1 all three sources come
        // back. Filtering by mirror port 4 gives {2}. Port 3 gives an empty array even though 4470
        // copies to it, because tunnel sources are left out of the per-port result.
        assertArrayEquals(new int[] {1, 2, 4470}, drv.getPortsBeingMonitored());
        DevicePortsPairInfo all = (DevicePortsPairInfo) drv.getMonitoringPorts(0, -1).get(0);
        assertEquals("10.0.0.1", all.getIPaddr());
        assertArrayEquals(new int[] {1, 2, 4470}, all.getPorts());
        assertArrayEquals(new int[] {2}, ports(drv.getMonitoringPorts(4, 1)));
        assertArrayEquals(new int[0], ports(drv.getMonitoringPorts(3, 1)));
    }

    // M1: session -1 creates copy rows (direction both, createAndGo kept as active) and destroys them
    @Test
    void localMonitoringAddAndRemove() throws Exception {
        // The row is created as .3.4. Its direction reads 3 (both) and its status reads 1
        // (active), not the createAndGo value that was written.
        assertTrue(drv.addMonitoring(dev, dev, 3, 4, -1));
        assertEquals("3", sw.value(DIRECTION + ".3.4"));
        assertEquals("1", sw.value(STATUS + ".3.4"));
        assertTrue(drv.addMonitoring(dev, dev, new int[] {1, 3}, 2, -1));
        assertEquals("3", sw.value(DIRECTION + ".1.2"));
        assertEquals("1", sw.value(STATUS + ".1.2"));
        assertEquals("1", sw.value(STATUS + ".3.2"));
        assertTrue(drv.removeMonitoring(dev, dev, 3, 4, -1));
        assertNull(sw.value(STATUS + ".3.4"));
        assertNull(sw.value(DIRECTION + ".3.4"));
        assertTrue(drv.removeMonitoring(dev, dev, new int[] {1, 3}, 2, -1));
        assertNull(sw.value(STATUS + ".1.2"));
        assertNull(sw.value(STATUS + ".3.2"));
        // The row 2->4 from the file survives, so the removals delete only their own rows.
        assertEquals("1", sw.value(STATUS + ".2.4"));
    }

    // Rule: with no port-copy rows left, getPortsBeingMonitored gives null
    @Test
    void noMonitoredPortsGivesNull() throws Exception {
        // These three calls remove every row the file starts with, which leaves the table empty.
        drv.removeMonitoring(dev, dev, 1, 4480, -1);
        drv.removeMonitoring(dev, dev, 2, 4, -1);
        drv.removeMonitoring(dev, dev, 4470, 3, -1);
        assertNull(drv.getPortsBeingMonitored());
    }

    // M2: a session above 0 goes over the CLI by port name, each change followed by write mem
    @Test
    void sessionMonitoringOverCli() throws Exception {
        // Port index 1 is sent by name as A1, and a list of ports is joined as A1,A2. The mirror
        // port argument 0 appears nowhere in the commands; only session 2 does.
        assertTrue(drv.addMonitoring(dev, dev, 1, 0, 2));
        assertTrue(drv.addMonitoring(dev, dev, new int[] {1, 2}, 0, 2));
        assertTrue(drv.removeMonitoring(dev, dev, 1, 0, 2));
        assertTrue(drv.removeMonitoring(dev, dev, new int[] {1, 2}, 0, 2));
        assertEquals(List.of("configure terminal",
                "interface A1 monitor all both mirror 2", "write mem",
                "interface A1,A2 monitor all both mirror 2", "write mem",
                "no interface A1 monitor all both mirror 2", "write mem",
                "no interface A1,A2 monitor all both mirror 2", "write mem"), sw.commands());
    }

    // M3: both drivers set and clear the mirror port, plain (-1) and for a session
    @Test
    void enableAndDisableMirrorPort() throws Exception {
        // The same sequence is appended once per driver, so both drivers must produce identical
        // commands on one shared log.
        List<String> expected = new ArrayList<>();
        for (PortMirroringDriver d : new PortMirroringDriver[] {drv, new PilsnerPortMirroringDriver()}) {
            // drv was already opened in setup, so only the Pilsner driver still needs opening.
            if (d != drv) {
                open(d);
            }
            assertTrue(d.enableMirrorPort(-1, 4));
            assertTrue(d.enableMirrorPort(1, 4));
            assertTrue(d.disableMirrorPort(-1, 4));
            assertTrue(d.disableMirrorPort(1, 4));
            expected.addAll(List.of("configure terminal", "mirror-port A4", "write mem",
                    "mirror 1 port A4", "write mem", "no mirror-port A4", "write mem",
                    "no mirror 1", "write mem"));
        }
        assertEquals(expected, sw.commands());
    }

    // M3: mirror ports from "show monitor"; sessions from "show monitor <n>", unconfigured ones skipped
    @Test
    void mirrorPortsAndSessions() throws Exception {
        // Session 1 is local and reports its mirror port. Session 2 is remote and reports its
        // tunnel ends and UDP port instead.
        assertArrayEquals(new int[] {4}, drv.getMirrorPorts());
        PortMirrorSessionInfo local = drv.getMirrorSession(1);
        assertEquals(1, local.getSessionId());
        assertEquals("10.0.0.1", local.getIPaddr());
        assertEquals(4, local.getMirrorPort());
        PortMirrorSessionInfo remote = drv.getMirrorSession(2);
        assertEquals(2, remote.getSessionId());
        assertEquals("10.0.0.1", remote.getSrcIPaddr());
        assertEquals("10.0.0.2", remote.getDstIPaddr());
        assertEquals(7922, remote.getUdpPort());
        // Only sessions 1 and 2 are configured; show monitor output for the others is skipped.
        List<Integer> ids = new ArrayList<>();
        drv.getMirrorSessions().forEach(s -> ids.add(s.getSessionId()));
        assertEquals(List.of(1, 2), ids);
    }

    // M4: remote entry (answering the destination caution with y) and exit, set up and removed
    @Test
    void remoteMirrorSetUpOverCli() throws Exception {
        assertTrue(drv.enableRemoteMirrorForEntry(1, 7922, "10.0.0.2"));
        assertTrue(drv.enableRemoteMirrorForExit("10.0.0.9", 7933, 3));
        assertTrue(drv.disableRemoteMirrorForEntry(1));
        assertTrue(drv.disableRemoteMirrorForExit("10.0.0.9", 7933));
        assertEquals(List.of("configure terminal",
                "mirror 1 remote ip 10.0.0.1 7922 10.0.0.2", "y", "write mem",
                "mirror endpoint ip 10.0.0.9 7933 10.0.0.1 port A3", "write mem",
                "no mirror 1", "write mem",
                "no mirror endpoint ip 10.0.0.9 7933 10.0.0.1", "write mem"), sw.commands());
    }

    // M5: remote look-ups join tunnel rows (.1.4.<src>.4.<dst>.8.<udp>) with port-copy rows
    @Test
    void remoteLookUpsOverSnmp() throws Exception {
        Vector<PortMirrorExitInfo> exits = drv.getRemoteMirrorPorts();
        assertEquals(1, exits.size());
        PortMirrorExitInfo exit = exits.get(0);
        assertEquals(List.of("10.0.0.9", "10.0.0.1", 7933, 3),
                List.of(exit.getSrcIPaddr(), exit.getDstIPaddr(), exit.getUdpPort(), exit.getPort()));
        Vector<DevicePortsPairInfo> entry = drv.getRemoteMonitoringPorts("10.0.0.1", "10.0.0.2", 7922);
        assertEquals("10.0.0.2", entry.get(0).getIPaddr());
        assertArrayEquals(new int[] {1}, ports(entry));
        Vector<DevicePortsPairInfo> dest = drv.getDestinationMirrorPort(StandIn.devId("10.0.0.9"), 7933);
        assertEquals("10.0.0.1", dest.get(0).getIPaddr());
        assertArrayEquals(new int[] {3}, ports(dest));
        // With a UDP port that matches no tunnel row, the result is empty rather than null.
        assertTrue(drv.getDestinationMirrorPort(StandIn.devId("10.0.0.9"), 7000).isEmpty());
    }

    // Rules: an unknown port index sends nothing and an "Invalid input" reply gets no write mem; both false
    @Test
    void refusalsGiveFalse() throws Exception {
        // Port 99 has no name, so neither mirror-port call sends a command. The log therefore
        // holds only the two lines of the refused addMonitoring, with no write mem after it.
        assertFalse(drv.enableMirrorPort(-1, 99));
        assertFalse(drv.disableMirrorPort(-1, 99));
        assertFalse(drv.addMonitoring(dev, dev, 3, 0, 2));
        assertEquals(List.of("configure terminal", "interface A3 monitor all both mirror 2"), sw.commands());
    }

    // Rule: with the CLI connection gone, disabling a mirror port gives false
    @Test
    void lostConnectionGivesFalse() throws Exception {
        PortMirroringDriver pilsner = open(new PilsnerPortMirroringDriver());
        // The switch is stopped after the driver opened, so the CLI command fails on a dead
        // connection.
        sw.stop();
        assertFalse(pilsner.disableMirrorPort(1, 4));
    }

    // M9: which drivers accept a firmware version (y/n in the order below) and each driver's version
    @Test
    void driverChoiceByFirmware() {
        // The order of these drivers matches the order of the letters in each expected string.
        DevObjIF[] drivers = {new RemotePortMirroringDriver(), new MacMirroringDriver(),
            new PortMirroringT4Driver(), new DCADriver(), new PortMirroringDriver(),
            new PilsnerPortMirroringDriver(), new PortMirroringAdapter()};
        // For example, "K.14.00" gives "nnyyyyy": only RemotePortMirroringDriver and
        // MacMirroringDriver reject it. "H.x.5" is accepted only by the last three drivers.
        Map<String, String> accepted = Map.of("H.10.12", "ynnnyyy", "K.13.01", "nynnyyy",
                "K.13.09", "nynyyyy", "K.14.00", "nnyyyyy", "H.10", "nnnyyyy", "H.x.5", "nnnnyyy");
        accepted.forEach((fw, expected) -> {
            StringBuilder got = new StringBuilder();
            for (DevObjIF d : drivers) {
                got.append(d.myDevice(StandIn.firmware(fw)) ? 'y' : 'n');
            }
            assertEquals(expected, got.toString(), fw);
        });
        int[] versions = new int[drivers.length];
        for (int i = 0; i < drivers.length; i++) {
            versions[i] = drivers[i].getVersion();
        }
        // Only MacMirroringDriver (2) and PortMirroringT4Driver (3) report a version other than 1.
        assertArrayEquals(new int[] {1, 2, 3, 1, 1, 1, 1}, versions);
    }
}
