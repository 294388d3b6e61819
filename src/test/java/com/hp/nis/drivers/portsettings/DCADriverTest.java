package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.portsettings.DCAException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import standin.StandInSwitch;

class DCADriverTest {
    static final String PROFILE = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.";
    static final String BIND = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.4.1.";
    static final String NEW_MAC = "00:00:00:00:00:0A";
    StandInSwitch sw;
    DCADriver dca = new DCADriver();
    DevID dev;

    @BeforeEach
    void start() throws Exception {
        sw = StandIn.start("dca.txt");
        dca.initialize(new PropertyDB());
        dev = StandIn.devId("10.0.0.1");
    }

    @AfterEach
    void stop() {
        sw.stop();
    }

    /** Column col of profile id: "18" row status, "3" PVID flag, ... */
    String profile(String col, int id) {
        return sw.value(PROFILE + col + "." + id);
    }

    /** The bind row status and selected profile of port.MAC. */
    void assertBound(String portMac, String profileId) {
        assertEquals(profileId, sw.value(BIND + "3." + portMac));
        assertEquals("1", sw.value(BIND + "4." + portMac));
    }

    /** The 128-byte VLAN map as the switch shows it, byte i set to b (i < 0: none). */
    static String map(int i, String b) {
        String[] bytes = new String[128];
        Arrays.fill(bytes, "00");
        if (i >= 0) {
            bytes[i] = b;
        }
        return String.join(":", bytes);
    }

    static int code(Executable call) {
        return assertThrows(DCAException.class, call).getErrorStatus();
    }

    // D1: PVID on a new port and MAC (profile 3 fills the hole), on binding 1 (MAC with dashes), revert of 2
    @Test
    void pvid() throws Exception {
        assertTrue(dca.createUsrProfilePvid(dev, 1, NEW_MAC, 30));
        assertEquals("1", profile("3", 3));
        assertEquals("30", profile("2", 3));
        assertEquals("1", profile("18", 3));
        assertBound("1.0.0.0.0.0.10", "3");
        assertTrue(dca.createUsrProfilePvid(dev, 1, "00-00-00-00-00-01", 20));
        assertEquals("1", profile("3", 1));
        assertEquals("20", profile("2", 1));
        assertEquals("1", profile("18", 1));
        assertBound("1.0.0.0.0.0.1", "1");
        assertTrue(dca.revertUsrProfilePvid(dev, 2, "00:00:00:00:00:02"));
        assertEquals("2", profile("3", 2));
        assertEquals("1", profile("18", 2));
        assertBound("2.0.0.0.0.0.2", "2");
    }

    // D2: max ingress in kbps as a share of ifSpeed (100 Mbit/s): new port and MAC, binding 1, revert of 2
    @Test
    void maxIngressBandwidth() throws Exception {
        assertTrue(dca.createUsrProfileMaxIngressBw(dev, 1, NEW_MAC, 50));
        assertEquals("1", profile("13", 3));
        assertEquals("50000", profile("12", 3));
        assertEquals("1", profile("18", 3));
        assertBound("1.0.0.0.0.0.10", "3");
        assertTrue(dca.createUsrProfileMaxIngressBw(dev, 1, "00:00:00:00:00:01", 25));
        assertEquals("1", profile("13", 1));
        assertEquals("25000", profile("12", 1));
        assertEquals("1", profile("18", 1));
        assertBound("1.0.0.0.0.0.1", "1");
        assertTrue(dca.revertUsrProfileMaxIngressBw(dev, 2, "00:00:00:00:00:02"));
        assertEquals("2", profile("13", 2));
        assertEquals("1", profile("18", 2));
        assertBound("2.0.0.0.0.0.2", "2");
    }

    // D3: tagged egress VLAN maps (one bit per id, high bit first, 1024 ids per map): new, binding 1, revert of 2
    @Test
    void taggedEgressVlans() throws Exception {
        assertTrue(dca.createUsrProfileEgressVlan(dev, 1, NEW_MAC, new Vector<>(List.of(10, 1030))));
        assertEquals("1", profile("8", 3));
        assertEquals(map(1, "20"), profile("4", 3));
        assertEquals(map(0, "02"), profile("5", 3));
        assertEquals(map(-1, null), profile("6", 3));
        assertEquals(map(-1, null), profile("7", 3));
        assertEquals("1", profile("18", 3));
        assertBound("1.0.0.0.0.0.10", "3");
        assertTrue(dca.createUsrProfileEgressVlan(dev, 1, "00:00:00:00:00:01", new Vector<>(List.of(10))));
        assertEquals("1", profile("8", 1));
        assertEquals(map(1, "20"), profile("4", 1));
        assertEquals("1", profile("18", 1));
        assertBound("1.0.0.0.0.0.1", "1");
        assertTrue(dca.revertUsrProfileEgressVlan(dev, 2, "00:00:00:00:00:02"));
        assertEquals("2", profile("8", 2));
        assertEquals("1", profile("18", 2));
        assertBound("2.0.0.0.0.0.2", "2");
    }

    // Codes before any row is touched: flag already on (20, 22, 24), already off (21, 23, 25), no binding (28)
    @Test
    void flagStateErrorCodes() {
        String on = "00:00:00:00:00:02";
        String off = "00:00:00:00:00:01";
        assertEquals(20, code(() -> dca.createUsrProfilePvid(dev, 2, on, 5)));
        assertEquals(22, code(() -> dca.createUsrProfileMaxIngressBw(dev, 2, on, 5)));
        assertEquals(24, code(() -> dca.createUsrProfileEgressVlan(dev, 2, on, new Vector<>(List.of(5)))));
        assertEquals(21, code(() -> dca.revertUsrProfilePvid(dev, 1, off)));
        assertEquals(23, code(() -> dca.revertUsrProfileMaxIngressBw(dev, 1, off)));
        assertEquals(25, code(() -> dca.revertUsrProfileEgressVlan(dev, 1, off)));
        assertEquals(28, code(() -> dca.revertUsrProfilePvid(dev, 5, off)));
        assertEquals("1", profile("3", 2));
        assertEquals("2", profile("3", 1));
        assertBound("2.0.0.0.0.0.2", "2");
        assertBound("1.0.0.0.0.0.1", "1");
    }

    // A commitFailed on the update of an existing binding gives the flag's code (20, 22), not 1, and
    // leaves the bind and profile rows active; so do an egress update with an invalid VLAN id (24) and
    // a refused egress revert (1)
    @Test
    void updateCommitFailed() {
        assertEquals(1, code(() -> dca.revertUsrProfileEgressVlan(dev, 3, "00:00:00:00:00:03")));
        assertEquals("1", profile("18", 5));
        assertBound("3.0.0.0.0.0.3", "5");
        assertEquals(24, code(() -> dca.createUsrProfileEgressVlan(dev, 1, "00:00:00:00:00:01", new Vector<>(List.of(4096)))));
        assertEquals("1", profile("18", 1));
        assertBound("1.0.0.0.0.0.1", "1");
        assertEquals(20, code(() -> dca.createUsrProfilePvid(dev, 3, "00:00:00:00:00:03", 9)));
        assertEquals("1", profile("18", 5));
        assertBound("3.0.0.0.0.0.3", "5");
        assertEquals(22, code(() -> dca.createUsrProfileMaxIngressBw(dev, 3, "00:00:00:00:00:03", 9)));
        assertEquals("1", profile("18", 5));
        assertBound("3.0.0.0.0.0.3", "5");
    }

    // A failed egress create destroys its new profile: invalid VLAN id (reported as 24), bind commitFailed (29)
    @Test
    void failedEgressCreateDestroysProfile() {
        assertEquals(24, code(() -> dca.createUsrProfileEgressVlan(dev, 1, NEW_MAC, new Vector<>(List.of(4096)))));
        assertNull(profile("18", 3));
        assertNull(sw.value(BIND + "3.1.0.0.0.0.0.10"));
        assertEquals(29, code(() -> dca.createUsrProfileEgressVlan(dev, 7, NEW_MAC, new Vector<>(List.of(10)))));
        assertNull(profile("18", 3));
        assertNull(profile("8", 3));
    }

    // First free profile id: 1 on an empty table, next after 1 without holes; noCreation (11) gives 20;
    // no ifSpeed sends 0 kbps
    @Test
    void profileIdsOnEmptyTable() throws Exception {
        sw.stop();
        sw = StandIn.start("ifalias.txt");
        assertTrue(dca.createUsrProfileMaxIngressBw(dev, 1, NEW_MAC, 50));
        assertEquals("1", sw.value(BIND + "3.1.0.0.0.0.0.10"));
        assertEquals("0", profile("12", 1));
        assertEquals(20, code(() -> dca.createUsrProfilePvid(dev, 1, "00:00:00:00:00:0B", 10)));
        assertNull(sw.value(BIND + "3.1.0.0.0.0.0.11"));
    }

    // myDevice: a three-part version needs middle part > 13, or 13 with third part >= 9; other shapes pass
    @Test
    void myDevice() {
        assertTrue(dca.myDevice(StandIn.firmware("K.14.00")));
        assertTrue(dca.myDevice(StandIn.firmware("K.13.09")));
        assertFalse(dca.myDevice(StandIn.firmware("K.13.08")));
        assertFalse(dca.myDevice(StandIn.firmware("H.10.50")));
        assertFalse(dca.myDevice(StandIn.firmware("K.xx.10")));
        assertTrue(dca.myDevice(StandIn.firmware("K.15")));
        assertTrue(dca.myDevice(StandIn.firmware(null)));
    }
}
