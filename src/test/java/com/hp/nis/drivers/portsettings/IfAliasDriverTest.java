package com.hp.nis.drivers.portsettings;

import static org.junit.jupiter.api.Assertions.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.*;
import standin.StandInSwitch;

class IfAliasDriverTest {
    StandInSwitch sw;
    IfAliasDriver alias = new IfAliasDriver();
    List<String> traced = new ArrayList<>();
    TracerIF tracer = new TracerIF() {
        public void trace(int severity, String content) {
            traced.add(severity + " " + content);
        }

        public void stackTrace(int severity, String msg, Throwable t) {
            traced.add(severity + " " + msg + " " + t.getClass().getSimpleName());
        }
    };

    @AfterEach
    void stop() {
        sw.stop();
    }

    DevID start(String deviceFile) throws Exception {
        sw = StandIn.start(deviceFile);
        alias.initialize(new PropertyDB());
        return StandIn.devId("10.0.0.1");
    }

    // F1: friendly port names set and read back, with and without a tracer. The OID prefix is blank,
    // so the OID is the ifIndex alone, one arc, which SNMP4J sends as .0.0 for every ifIndex.
    @Test
    void friendlyPortNames() throws Exception {
        DevID dev = start("ifalias.txt");
        assertEquals("uplink", alias.getFriendlyPortNames(dev, 1));
        alias.setFriendlyPortNames(dev, 1, "core");
        assertEquals("core", sw.value(".0.0"));
        alias.setFriendlyPortName(dev, 1, "edge", tracer);
        assertEquals("edge", sw.value(".0.0"));
        assertEquals("edge", alias.getFriendlyPortName(dev, 13, tracer));
        assertEquals(List.of(), traced);
    }

    // Failures throw and go to the tracer: no instance to read (trace), a refused write (stack trace)
    @Test
    void failuresGoToTracer() throws Exception {
        DevID dev = start("dca.txt");
        Exception get = assertThrows(Exception.class, () -> alias.getFriendlyPortName(dev, 1, tracer));
        assertTrue(get.getMessage().contains("Cannot fetch friendly name."), get.getMessage());
        Exception set = assertThrows(Exception.class, () -> alias.setFriendlyPortName(dev, 1, "x", tracer));
        assertTrue(set.getMessage().contains("Cannot set friendly name."), set.getMessage());
        assertNull(sw.value(".0.0"));
        assertEquals(List.of("5 fpName snmp response not OK :1device : 10.0.0.1",
                "5 exception in setFriendlyPortName() ! IOException"), traced);
    }
}
