// Stand-in for a real switch (a device outside this project), used so the drivers can run on this machine.
// StandInSwitch: serves SNMPv1/v2c (UDP) and a telnet CLI (TCP) on 127.0.0.1, both driven by a device file.
package standin;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import org.snmp4j.smi.Variable;

public class StandInSwitch {
    private final DeviceFile device;
    private final SnmpAgent snmp;
    private final TelnetCli cli;

    private StandInSwitch(DeviceFile device, int snmpPort, int cliPort, boolean verbose) throws IOException {
        this.device = device;
        this.snmp = new SnmpAgent(device, snmpPort, verbose);
        try {
            this.cli = new TelnetCli(device, cliPort, verbose);
        } catch (IOException e) {
            snmp.stop();
            throw e;
        }
    }

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free port. */
    public static StandInSwitch start(Path deviceFile, int snmpPort, int cliPort) throws IOException {
        return new StandInSwitch(DeviceFile.load(deviceFile), snmpPort, cliPort, false);
    }

    public int snmpPort() {
        return snmp.port();
    }

    public int cliPort() {
        return cli.port();
    }

    /** Current value of an instance as text, or null if absent; the OID may have a leading dot. */
    public String value(String oid) {
        synchronized (device.table) {
            Variable v = device.table.get(DeviceFile.oid(oid));
            return v == null ? null : v.toString();
        }
    }

    /** Every CLI command line received after login, in order, trimmed. */
    public List<String> commands() {
        return cli.commands();
    }

    public void stop() {
        cli.stop();
        snmp.stop();
    }

    /** Args: deviceFile [snmpPort [cliPort]]; runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInSwitch deviceFile [snmpPort [cliPort]]");
            System.exit(2);
        }
        int snmpPort = args.length > 1 ? Integer.parseInt(args[1]) : 161;
        int cliPort = args.length > 2 ? Integer.parseInt(args[2]) : 23;
        StandInSwitch sw = new StandInSwitch(DeviceFile.load(Path.of(args[0])), snmpPort, cliPort, true);
        System.out.println("standin: snmp udp 127.0.0.1:" + sw.snmpPort() + ", cli tcp 127.0.0.1:" + sw.cliPort());
        Thread.currentThread().join();
    }
}
