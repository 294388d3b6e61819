package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.procurve.netmgmt.portmirror.drivers.DevicePortsPairInfo;
import com.procurve.netmgmt.portmirror.drivers.MacMirrorInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorExitInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirroringIF;

import java.util.Vector;

public class PortMirroringAdapter extends GenDevice implements PortMirroringIF {

	private PropertyDB m_privData;

	/* (non-Javadoc)
	 * @see com.procurve.netmgmt.portmirror.drivers.PortMirroringIF#cleanup()
	 */
	public void cleanup() {
		return;
	}
	
	/**
	 * Initialization. The device specific driver objects can have execution environment
	 * info in the privData hashtable. This call, made only once per device type driver
	 * initialization, allows this information to be retrieved and stored for later
	 * use. For example, the lab a device's folder resides in may define snmp timeout
	 * values, cli prompt values, etc. Although defaults will be provided by the infrastructure
	 * these values should be overridden for best results.
	 * @param ptPd
	 */

	public void initialize(PropertyDB ptPd) {
		m_privData = ptPd;

	    return;

	}
	
	
	
	/**
	 * true if the object instance can be used with the device passed. The properties
	 * of the DeviceData object, obtained from the device during discovery, can be
	 * used to make the compatibility determination.
	 * @param dev
	 */
	public boolean myDevice(DeviceDataIF dev) {
		
		return true;

	}
	
	
	/**
	 * the version number of the driver instance
	 */
	public int getVersion() {
		return 1;
	}
	
	public void release() {
		m_snmp.destroy();
	}
	
	
	
	public void init(DevID devID, TracerIF tracer)  throws Exception {
	}
	
	
	public boolean addMonitoring(DevID srcDev, DevID dstDevId,
			int toBeMonitoredPort, int destMirrorPort, int sessionid) throws Exception {
			return new Boolean(null);

	}

	public boolean addMonitoring(DevID srcDev, DevID dstDevId,
			int[] toBeMonitoredPorts, int destMirrorPort, int sessionid) throws Exception {
			return new Boolean(null);

	}

	
	public boolean removeMonitoring(DevID srcDev, DevID dstDevId,
			int monitoredPort, int destMirrorPort, int sessionid) throws Exception {
			return new Boolean(null);

	}

	public boolean removeMonitoring(DevID srcDev, DevID dstDevId,
			int[] monitoredPort, int destMirrorPort, int sessionid) throws Exception {
			return new Boolean(null);

	}
	/* (non-Javadoc)
	 * @see com.procurve.netmgmt.portmirror.drivers.PortMirroringIF#getPortsBeingMonitored()
	 */
	public int[] getPortsBeingMonitored() throws Exception{
		return new int[0];
	}

	/* (non-Javadoc)
	 * @see com.procurve.netmgmt.portmirror.drivers.PortMirroringIF#getMirrorPorts()
	 */
	public int[] getMirrorPorts() throws Exception {
		return new int[0];
	}
	
	/* (non-Javadoc)
	 * @see com.procurve.netmgmt.portmirror.drivers.PortMirroringIF#getRemoteMirrorPorts()
	 */
	public Vector<PortMirrorExitInfo> getRemoteMirrorPorts() throws Exception {
		return new Vector();
	}
	
	public Vector getMonitoringPorts(int mirrorport, int sessionid) throws Exception {
		return new Vector();
	}


	public Vector<DevicePortsPairInfo> getRemoteMonitoringPorts(String srcip, String dstip, int udpport)throws Exception{
		return new Vector();

	}
	
	public Vector<DevicePortsPairInfo> getDestinationMirrorPort(DevID sourceDevice, int sourcePort) 
	throws Exception {

		return new Vector<DevicePortsPairInfo> ();
	}
	public Vector<PortMirrorSessionInfo> getMirrorSessions()	throws Exception {
		return new Vector();

	}
	
	
	public PortMirrorSessionInfo getMirrorSession(int sessionIndex)	throws Exception {
		return new PortMirrorSessionInfo();

	}
	
	public boolean enableMirrorPort(int sessionid, int port)  throws Exception {
		return new Boolean(null);
	}
	
	public boolean enableRemoteMirrorForEntry(int sessionid, int udpport, String destinationIP) throws Exception{
		return new Boolean(null);
	}
	
	public boolean enableRemoteMirrorForExit(String sourceIP, int udpport, int remoteport) throws Exception{
		return new Boolean(null);
	}

	public boolean disableRemoteMirrorForEntry(int sessionid) throws Exception{
		return new Boolean(null);
	}
	
	
	public boolean disableRemoteMirrorForExit(String sourceIP, int udpport) throws Exception{
		return new Boolean(null);
	}
	public boolean disableMirrorPort(int sessionid, int port)  throws Exception {
		return new Boolean(null);
	}
	
	public boolean remoteMonitoringCapable()  throws Exception{
			return new Boolean(null);
	}

	public Vector<MacMirrorInfo> getMonitoredMACs() throws Exception {
			return new Vector();
		}

	public Vector<MacMirrorInfo> getMonitoredMACs(int sessionID) throws Exception {
			return new Vector();
		}
	
	public boolean removeMacMonitoring(long[] macsToRemove, int sessionid)throws Exception{
		return new Boolean(null);
	}
	
	public boolean removeMacMonitoring(long macToRemove, int sessionid)throws Exception{
		return new Boolean(null);
	}
	public boolean addMacMonitoring(long[] toBeMonitoredMacs, int sessionid,String direction[])throws Exception{
		return new Boolean(null);
	}
	
	public boolean addMacMonitoring(long toBeMonitoredMac, int sessionid,String direction)throws Exception{
		return new Boolean(null);
	}
	

}
