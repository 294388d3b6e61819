package com.hp.nis.drivers.portsettings;

import com.hp.nis.cli.AbstractCliSession;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.drivers.util.GenDevice;

import java.net.InetAddress;
import java.nio.file.Paths;

import standin.StandInSwitch;

/**
 * Starts the stand-in switch from a device file under src/test/resources, on free ports, and
 * points the drivers' settings at it.
 */
final class StandIn {

    private StandIn() {
    }

    static StandInSwitch start(String deviceFile) throws Exception {
        StandInSwitch sw = StandInSwitch.start(
                Paths.get(StandIn.class.getResource("/" + deviceFile).toURI()), 0, 0);
        System.setProperty(GenDevice.SNMP_PORT_PROPERTY, String.valueOf(sw.snmpPort()));
        System.setProperty(AbstractCliSession.CLI_PORT_PROPERTY, String.valueOf(sw.cliPort()));
        System.setProperty(DevID.HOST_PROPERTY, "127.0.0.1");
        return sw;
    }

    /** A DevID for the address, with the communities and CLI login of the test device files. */
    static DevID devId(String address) throws Exception {
        DevID devId = new DevID(InetAddress.getByName(address), "switch");
        devId.setSnmpParameters("public", "private");
        devId.setCliParameters("manager", "secret", null, null, null);
        return devId;
    }

    /** Device data whose firmware version (key 15) is the given text. */
    static DeviceDataIF firmware(String version) {
        return key -> key == 15 ? version : null;
    }
}
