package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.procurve.netmgmt.portmirror.drivers.DevicePortsPairInfo;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInSwitch;

class RemotePortMirroringDriverTest {
    private static final String TUNNEL = ".1.3.6.1.2.1.10.131.1.1.3.1.";
    private static final String UDP_TUNNEL = ".1.3.6.1.4.1.11.2.14.11.1.10.1.2.3.1.";
    private static final String COPY = ".1.3.6.1.2.1.16.22.1.3.1.1.";
    private static final String SESSION = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.6.2.1.1.1.";

    private StandInSwitch sw;
    private DevID self;
    private RemotePortMirroringDriver drv;

    @BeforeEach
    void start() throws Exception {
        sw = StandIn.start("remote-mirroring.txt");
        self = StandIn.devId("10.0.0.1");
        drv = new RemotePortMirroringDriver();
        drv.initialize(new PropertyDB());
        drv.init(self, null);
    }

    @AfterEach
    void stop() {
        drv.cleanup();
        sw.stop();
    }

    private static String tunnel(String src, String dst, int udpPort) {
        return ".1.4." + src + ".4." + dst + ".8." + udpPort;
    }

    // M6: the entry end creates and activates a tunnel row that carries the session ID
    @Test
    void enableRemoteMirrorForEntry() throws Exception {
        assertTrue(drv.enableRemoteMirrorForEntry(3, 7944, "10.0.0.3"));
        String row = tunnel("10.0.0.1", "10.0.0.3", 7944);
        assertEquals("1", sw.value(TUNNEL + "7" + row));
        // The session ID 3 is stored against the row whose source is this device and whose
        // destination is the given exit address.
        assertEquals("3", sw.value(UDP_TUNNEL + "2" + row));
    }

    // M6: the exit end activates the tunnel and copies it to a local port; disabling removes both
    @Test
    void enableAndDisableRemoteMirrorForExit() throws Exception {
        String row = tunnel("10.0.0.8", "10.0.0.1", 7955);
        // At the exit end the remote address is the source and this device is the destination; the
        // session column holds 0, and mirror port 6 gets a copy row.
        assertTrue(drv.enableRemoteMirrorForExit("10.0.0.8", 7955, 6));
        assertEquals("1", sw.value(TUNNEL + "7" + row));
        assertEquals("0", sw.value(UDP_TUNNEL + "2" + row));
        assertEquals("1", sw.value(COPY + "5.4522.6"));
        assertEquals("1", sw.value(COPY + "4.4522.6"));

        assertTrue(drv.disableRemoteMirrorForExit("10.0.0.8", 7955));
        assertNull(sw.value(COPY + "5.4522.6"));
        assertNull(sw.value(TUNNEL + "7" + row));
        // A copy row belonging to another tunnel survives, so disable removes only this tunnel's
        // rows.
        assertEquals("1", sw.value(COPY + "5.4521.5"));
    }

    // M6: with two switch addresses the ports are copied into the session's tunnel (ifIndex 4520)
    @Test
    void addAndRemoveMonitoringThroughTunnel() throws Exception {
        DevID remote = StandIn.devId("10.0.0.2");
        // Two different device addresses make each port go through the tunnel rows, with session 2
        // recorded per port; the driver also queries the monitor over the CLI.
        assertTrue(drv.addMonitoring(self, remote, 6, 0, 2));
        assertTrue(drv.addMonitoring(self, remote, new int[] {7, 8}, 0, 2));
        for (int port = 6; port <= 8; port++) {
            assertEquals("1", sw.value(COPY + "5." + port + ".4520"));
            assertEquals("3", sw.value(COPY + "4." + port + ".4520"));
            assertEquals("2", sw.value(SESSION + port + ".4520"));
        }
        assertTrue(sw.commands().contains("show monitor 2"));

        assertTrue(drv.removeMonitoring(self, remote, 6, 0, 2));
        assertTrue(drv.removeMonitoring(self, remote, new int[] {7, 8}, 0, 2));
        for (int port = 6; port <= 8; port++) {
            assertNull(sw.value(COPY + "5." + port + ".4520"));
        }
        // Port 2's copy row from the device file is untouched by the removals.
        assertEquals("1", sw.value(COPY + "5.2.4520"));
    }

    // M6: with one address the session's copy rows go straight to the given mirror port
    @Test
    void addAndRemoveMonitoringOnOneSwitch() throws Exception {
        // With the same device on both ends, copy rows target mirror port 7 and record session 1;
        // the loop checks ports 6 and 8.
        assertTrue(drv.addMonitoring(self, self, 6, 7, 1));
        assertTrue(drv.addMonitoring(self, self, new int[] {8}, 7, 1));
        for (int port = 6; port <= 8; port += 2) {
            assertEquals("1", sw.value(COPY + "5." + port + ".7"));
            assertEquals("3", sw.value(COPY + "4." + port + ".7"));
            assertEquals("1", sw.value(SESSION + port + ".7"));
        }

        assertTrue(drv.removeMonitoring(self, self, 6, 7, 1));
        assertTrue(drv.removeMonitoring(self, self, new int[] {8}, 7, 1));
        assertNull(sw.value(COPY + "5.6.7"));
        assertNull(sw.value(COPY + "5.8.7"));
    }

    // M6: the ports copied into a tunnel; an unknown tunnel gives no ports
    @Test
    void getRemoteMonitoringPorts() throws Exception {
        DevicePortsPairInfo info = drv.getRemoteMonitoringPort("10.0.0.1", "10.0.0.2", 7922);
        assertEquals("10.0.0.2", info.getIPaddr());
        assertArrayEquals(new int[] {2, 3}, info.getPorts());

        Vector<DevicePortsPairInfo> all = drv.getRemoteMonitoringPorts("10.0.0.1", "10.0.0.2", 7922);
        assertEquals(1, all.size());
        assertArrayEquals(new int[] {2, 3}, all.get(0).getPorts());

        // An unknown destination still returns an info object, but its ports are null.
        assertNull(drv.getRemoteMonitoringPort("10.0.0.1", "10.0.0.7", 7922).getPorts());
    }

    // M6: disabling the entry end removes the tunnel's copy rows, then the tunnel row
    @Test
    void disableRemoteMirrorForEntry() throws Exception {
        assertTrue(drv.disableRemoteMirrorForEntry(2));
        assertNull(sw.value(COPY + "5.2.4520"));
        assertNull(sw.value(COPY + "5.3.4520"));
        assertNull(sw.value(TUNNEL + "7" + tunnel("10.0.0.1", "10.0.0.2", 7922)));
        assertEquals("1", sw.value(COPY + "5.2.4"));
    }
}
