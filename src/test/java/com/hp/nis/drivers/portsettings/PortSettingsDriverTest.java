package com.hp.nis.drivers.portsettings;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cli.AbstractCliSession;
import com.hp.nis.doloader.DevID;
import com.hp.nis.portsettings.common.BWMinEgressPortConfigInfo;
import com.hp.nis.portsettings.common.RateLimitPortConfigInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInSwitch;

class PortSettingsDriverTest {

    // column prefixes: + column "." port (four-priority GMB, rate limit) or + port "." queue
    static final String GMB = ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1.";
    static final String RL = ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.23.1.1.";
    static final String IN_RL = ".1.3.6.1.4.1.11.2.14.10.2.14.1.5.1.2.1.";
    static final String QUEUE = ".1.3.6.1.4.1.11.2.14.10.2.14.1.2.1.2.1.2.";
    static final String[] Q = {"1", "2", "3", "4", "5", "6", "7", "8"};

    private StandInSwitch sw;
    private DevID dev;

    private PortSettingsDriver start(String file) throws Exception {
        sw = StandIn.start(file);
        dev = StandIn.devId("10.0.0.1");
        PortSettingsDriver d = new PortSettingsDriver();
        d.initialize(new PropertyDB());
        return d;
    }

    @AfterEach
    void stop() {
        sw.stop();
    }

    /** CLI commands received, without a closing logout that may still be on its way. */
    private List<String> cli() {
        return sw.commands().stream().filter(c -> !c.equals("logout")).toList();
    }

    /** The values the switch holds at prefix + each suffix, joined by "/". */
    private String held(String prefix, String... suffixes) {
        return Arrays.stream(suffixes).map(s -> sw.value(prefix + s)).collect(joining("/"));
    }

    private static String gmb(BWMinEgressPortConfigInfo... g) {
        return Arrays.stream(g).map(x -> x.getPortIndex() + ":" + x.getPortPrctLowPriority() + "/"
                + x.getPortPrctNormalPriority() + "/" + x.getPortPrctMedPriority() + "/"
                + x.getPortPrctHighPriority()).collect(joining(" "));
    }

    private static String rl(RateLimitPortConfigInfo... r) {
        return Arrays.stream(r).map(x -> x.getPortIndex() + ":" + x.getPortSingleControlPrct())
                .collect(joining(" "));
    }

    private static RateLimitPortConfigInfo limit(int prct) {
        RateLimitPortConfigInfo r = new RateLimitPortConfigInfo();
        r.setPortSingleControlPrct(prct);
        return r;
    }

    @Test // P1: GMB over the four-priority table: get all, set, disable over SNMP; set from a bean over the CLI
    void gmbFourPriorityTable() throws Exception {
        PortSettingsDriver d = start("portsettings.txt");
        assertEquals("1:10/70/10/10 2:25/25/25/25", gmb(d.getBWMinEgressPortConfigInfo(dev)));
        d.setBWMinEgressPortConfigInfo(dev, 20, 30, 10, 40, 2);
        assertEquals("20/30/10/40", held(GMB, "2.2", "3.2", "4.2", "5.2"));
        d.disableBWMinEgressPortConfigInfo(dev, 1);
        assertEquals("0/0/0/0", held(GMB, "2.1", "3.1", "4.1", "5.1"));
        assertEquals(List.of(), sw.commands());
        BWMinEgressPortConfigInfo bean = new BWMinEgressPortConfigInfo();
        bean.setPortPrctLowPriority(5);
        bean.setPortPrctNormalPriority(15);
        bean.setPortPrctMedPriority(30);
        bean.setPortPrctHighPriority(50);
        d.setBWMinEgressPortConfigInfo(dev, bean, 2);
        assertEquals(List.of("configure terminal", "interface 2", "bandwidth-min output 5 15 30 50", "exit"), cli());
    }

    @Test // P1: GMB over the eight-queue table: set splits each priority into two queues, get sums them back, disable zeroes all
    void gmbEightQueueTable() throws Exception {
        PortSettingsDriver d = start("portsettings-8q.txt");
        d.setBWMinEgressPortConfigInfo(dev, 25, 20, 30, 25, 1);
        assertEquals("13/12/10/10/15/15/13/12", held(QUEUE + "1.", Q));
        assertEquals("1:25/20/30/25", gmb(d.getBWMinEgressPortConfigInfo(dev)));
        d.disableBWMinEgressPortConfigInfo(dev, 1);
        assertEquals("0/0/0/0/0/0/0/0", held(QUEUE + "1.", Q));
        assertEquals(List.of(), sw.commands());
    }

    @Test // P1: GMB over the CLI: four-priority (with a Disabled port) and eight-queue tables, eight-value retry
    void gmbOverCli() throws Exception {
        PortSettingsDriver d = start("portsettings-cli.txt");
        assertEquals("1:10/70/10/10 2:0/0/0/0 3:25/25/25/25", gmb(d.getBWMinEgressPortConfigInfo(dev)));
        assertEquals("2:10/20/40/30", gmb(d.getBWMinEgressPortConfigInfo(dev, 2)));
        d.setBWMinEgressPortConfigInfo(dev, 25, 20, 30, 25, 1);
        d.disableBWMinEgressPortConfigInfo(dev, 3);
        assertEquals(List.of("configure terminal", "no page", "show bandwidth output",
                "no page", "show bandwidth output 2",
                "no page", "show bandwidth output", "interface 1", "bandwidth-min output 25 20 30 25",
                "bandwidth-min output 13 12 10 10 15 15 13 12", "exit",
                "no page", "show bandwidth output", "interface 3", "no bandwidth-min output", "exit"), cli());
    }

    @Test // P2: rate limit over the older table: get all and one, set in per-port and disabled mode, disable
    void rateLimitOldTable() throws Exception {
        PortSettingsDriver d = start("portsettings.txt");
        assertEquals("1:40 2:0", rl(d.getRateLimitPortConfigInfo(dev)));
        assertEquals("2:0", rl(d.getRateLimitPortConfigInfo(dev, 2)));
        assertEquals("1:40", rl(d.getRateLimitPortConfigInfo(dev, 9))); // unknown port: the first entry
        d.setRateLimitPortConfigInfo(dev, limit(30), 1);
        d.setRateLimitPortConfigInfo(dev, limit(70), 2);
        assertEquals("2/2/30/70", held(RL, "2.1", "2.2", "3.1", "3.2"));
        d.disableRateLimitPortConfigInfo(dev, 1);
        assertEquals("1/30", held(RL, "2.1", "3.1"));
        assertEquals(List.of(), sw.commands());
    }

    @Test // P2: rate limit over the newer table: get all, set in per-port and disabled mode, disable
    void rateLimitNewTable() throws Exception {
        PortSettingsDriver d = start("portsettings-8q.txt");
        assertEquals("1:40 2:0 3:50", rl(d.getRateLimitPortConfigInfo(dev)));
        d.setRateLimitPortConfigInfo(dev, limit(30), 1);
        d.setRateLimitPortConfigInfo(dev, limit(70), 2);
        assertEquals("2/2/30/70", held(IN_RL, "2.1", "2.2", "3.1", "3.2"));
        d.disableRateLimitPortConfigInfo(dev, 2);
        assertEquals("1/70", held(IN_RL, "2.2", "3.2"));
        assertEquals(List.of(), sw.commands());
    }

    @Test // P2: rate limit over the CLI: "show rate-limit all" with a Disabled port, set, disable
    void rateLimitOverCli() throws Exception {
        PortSettingsDriver d = start("portsettings-cli.txt");
        assertEquals("1:40 2:0 3:75", rl(d.getRateLimitPortConfigInfo(dev)));
        d.setRateLimitPortConfigInfo(dev, limit(30), 2);
        d.disableRateLimitPortConfigInfo(dev, 1);
        assertEquals(List.of("configure terminal", "no page", "show rate-limit all",
                "interface 2", "rate-limit 30", "rate-limit all 30", "rate-limit all in percent 30", "exit",
                "interface 1", "no page", "show rate-limit all",
                "no rate-limit", "no rate-limit all", "no rate-limit all in", "exit"), cli());
    }

    @Test // P2: show rate-limit all with a "Total" header (limit to the line end) and an "Inbound" one
    void rateLimitCliHeaders() throws Exception {
        assertEquals("1:40 2:0", rl(start("ratelimit-total.txt").getRateLimitPortConfigInfo(dev)));
        sw.stop();
        assertEquals("1:55 2:0", rl(start("ratelimit-inbound.txt").getRateLimitPortConfigInfo(dev)));
    }

    @Test // P10: CLI login, commit, logout; refused login; the driver's session open, keep-alive and close
    void cliSession() throws Exception {
        PortSettingsDriver d = start("portsettings.txt");
        PortSettingsCli c = new PortSettingsCli(dev, null);
        assertEquals(0, c.loginToDevice().getErrorVal());
        assertNotNull(c.commit());
        assertTrue(c.logoutFromDevice());
        assertEquals(List.of("configure terminal", "write mem"), cli());

        DevID wrong = StandIn.devId("10.0.0.1");
        wrong.setCliParameters("manager", "wrong", null, null, null);
        assertEquals(70, new PortSettingsCli(wrong, null).loginToDevice().getErrorVal());
        assertNull(new PortSettingsDriver().openCLISession(wrong, 0));

        AbstractCliSession s = d.openCLISession(dev, 0);
        assertNotNull(s);
        assertSame(s, d.openCLISession(dev, 0));
        d.keepCLISessionAlive(true);
        d.closeCLISession();
        assertSame(s, d.getCLISession());
        d.keepCLISessionAlive(false);
        d.closeCLISession();
        assertNull(d.getCLISession());
        assertEquals(List.of("configure terminal", "write mem", "configure terminal"), cli());
    }

    @Test // rule: a SET refused for a named varbind falls back to the CLI (eight-queue GMB, per-port rate limit)
    void refusedSetFallsBackToCli() throws Exception {
        PortSettingsDriver d = start("portsettings-8q.txt");
        d.setBWMinEgressPortConfigInfo(dev, 20, 30, 10, 40, 2);
        d.setRateLimitPortConfigInfo(dev, limit(30), 3);
        assertEquals(List.of("configure terminal", "no page", "show bandwidth output",
                "interface 2", "bandwidth-min output 20 30 10 40", "exit",
                "interface 3", "rate-limit 30", "rate-limit all 30", "rate-limit all in percent 30", "exit"), cli());
        assertEquals("50", sw.value(IN_RL + "3.3"));
    }

    @Test // rule: a SET failing without naming a varbind (no answer to the write community) throws
    void unansweredSetThrows() throws Exception {
        PortSettingsDriver d = start("portsettings.txt");
        dev.setSnmpParameters("public", "unknown");
        Exception e = assertThrows(Exception.class, () -> d.setBWMinEgressPortConfigInfo(dev, 20, 30, 10, 40, 2));
        assertTrue(e.getMessage().startsWith("GMB set operation failed"));
        assertEquals("25", sw.value(GMB + "2.2"));
        assertEquals(List.of(), sw.commands());
    }
}
