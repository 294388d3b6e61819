// Stand-in for the management server (a host program outside this project): it does the host's
// part and no more, so the drivers can be tried against the stand-in switch on this machine.
// HostExample: picks a driver by firmware version, initializes it and prints a few reads.
package standin;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.drivers.portsettings.MacMirroringDriver;
import com.hp.nis.drivers.portsettings.PilsnerPortMirroringDriver;
import com.hp.nis.drivers.portsettings.PortMirroringDriver;
import com.hp.nis.drivers.portsettings.PortMirroringT4Driver;
import com.hp.nis.drivers.portsettings.PortSettingsDriver;
import com.hp.nis.drivers.portsettings.RemotePortMirroringDriver;
import com.hp.nis.portsettings.PortSettingsInterface;
import com.hp.nis.portsettings.common.BWMinEgressPortConfigInfo;
import com.hp.nis.portsettings.common.RateLimitPortConfigInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirroringIF;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class HostExample {

    /** Args: [firmware version, default H.10.50]. The switch is reached through the settings. */
    public static void main(String[] args) throws Exception {
        String firmware = args.length > 0 ? args[0] : "H.10.50";
        DeviceDataIF deviceData = key -> key == 15 ? firmware : null;
        DevID devId = new DevID(InetAddress.getLoopbackAddress(), "Switch-1");
        devId.setSnmpParameters("public", "public");
        devId.setCliParameters("admin", "admin", null, null, null);

        PortMirroringIF mirroring = pick(deviceData, Arrays.asList(new PortMirroringDriver(),
                new PilsnerPortMirroringDriver(), new RemotePortMirroringDriver(),
                new MacMirroringDriver(), new PortMirroringT4Driver()));
        mirroring.init(devId, null);
        System.out.println("monitored ports: " + Arrays.toString(mirroring.getPortsBeingMonitored()));
        System.out.println("mirror sessions: " + mirroring.getMirrorSessions());
        mirroring.cleanup();

        PortSettingsInterface settings = pick(deviceData,
                Arrays.<PortSettingsInterface>asList(new PortSettingsDriver()));
        for (BWMinEgressPortConfigInfo gmb : settings.getBWMinEgressPortConfigInfo(devId)) {
            System.out.print("GMB ");
            gmb.printAll();
        }
        for (RateLimitPortConfigInfo rateLimit : settings.getRateLimitPortConfigInfo(devId)) {
            System.out.print("rate limit ");
            rateLimit.printAll();
        }
    }

    /** The driver whose myDevice accepts the device; the highest getVersion wins. */
    static <T extends DevObjIF> T pick(DeviceDataIF deviceData, List<T> drivers) {
        T chosen = null;
        for (T driver : drivers) {
            if (driver.myDevice(deviceData)
                    && (chosen == null || driver.getVersion() > chosen.getVersion())) {
                chosen = driver;
            }
        }
        System.out.println("driver: " + chosen.getClass().getSimpleName());
        chosen.initialize(new PropertyDB());
        return chosen;
    }
}
