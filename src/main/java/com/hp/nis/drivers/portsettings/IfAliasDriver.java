/*
 * Reads and writes the ifAlias (friendly port name) of one interface on a device over SNMP. Each
 * get or set opens a session with open(devId) from GenDevice, builds a message on m_snmp for
 * m_ftarget, appends the interface index to the OID prefix, sends it and calls close() on both the
 * normal path and the IOException handler. An IOException, including one raised for a non-OK
 * response, is rethrown as a plain Exception carrying its text. The variants that take a TracerIF
 * log through trace and stackTrace, which print to standard output when the tracer is null.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.portsettings.IfAliasInterface;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;

import java.io.IOException;
import java.net.InetAddress;

/**
 * This class is to access a device (through SNMP of course)
 * and fetch ifAlias value. This is called by tools working 
 * on top of devices.(reference isdoloader)
 */ 

public class IfAliasDriver extends GenDevice implements IfAliasInterface, DevObjIF {

   	// OID prefix for retrieving the ifAlias value
   	static final String OID_ifAlias = "" ;
	/**
	 * Starting value of fpName in both getters; a successful get replaces it with the device's
	 * value.
	 */
	protected static final String s_string = new String();
	private TracerIF   m_tracerObj;

   	public IfAliasDriver () {
      	super();
   	}

	/**
	 * @see DevObjIF#initialize(PropertyDB)
	 */
	public void initialize(PropertyDB privData) {return;}

	/**
	 * @see DevObjIF#myDevice(DeviceDataIF)
	 */
	public boolean myDevice(DeviceDataIF dev) {
		// Accepts every device, so the loader never rejects this driver on device data.
		return true;
	}

	/**
	 * @see DevObjIF#getVersion()
	 */
	public int getVersion() {
		return 1;
	}
	
	public void setTracerObj(TracerIF tracerObj) {
		m_tracerObj = tracerObj;
	}

	/**
	 * Same GET flow as getFriendlyPortNames, but a non-OK response is also logged at severity 5
	 * through tracerObj, with the index and device address.
	 */
	public String getFriendlyPortName(DevID devId, int ifIndex, TracerIF tracerObj) 
		throws Exception {


		Msg pMsg = null;
		String fpName = s_string ;

		try  {
			open(devId);

			pMsg = m_snmp.createMsg(m_ftarget);
			// The instance OID is the prefix plus the decimal ifIndex, so ifIndex 12 appends "12".
			pMsg.getPdu().addOid(OID_ifAlias + new Integer(ifIndex).toString());
			pMsg = m_snmp.get(m_ftarget, pMsg);
			// close() runs here and again in the IOException handler below, which also rewraps
			// this exception.
			if (!pMsg.isOk()) {
				close();
				trace(5,"fpName snmp response not OK :"+ifIndex+"device : "+devId.getIpAddress(), tracerObj);
				throw new IOException("Cannot fetch friendly name." + " ERROR : " + pMsg.getPdu().getErrStatusName());
			}
			
			// The request carried exactly one OID, so varbind 0 is the ifAlias value.
			fpName = pMsg.getPdu().getVal(0).asString();

		} catch(IOException e) {
			close();
			// e.toString() prefixes the message with the exception class name, and the original
			// exception is not attached as a cause.
			throw new Exception (e.toString());
		}

		close();
		return fpName ;
	}

	/**
	 * Sends a SET of fpName on the instance OID. A failure is logged with its stack trace before
	 * it is rethrown.
	 */
	public void setFriendlyPortName(DevID devId, int ifIndex, String fpName,
		TracerIF tracerObj) throws Exception {
				
		try {
			open(devId);
			System.out.println("setFriendlyPortName entered:");
			Msg pMsg = m_snmp.createMsg(m_ftarget);
			pMsg.getPdu().addVB(OID_ifAlias + new Integer(ifIndex).toString(),fpName);
			pMsg = m_snmp.set(m_ftarget, pMsg);
			// A non-OK SET is turned into an IOException so the handler below closes the session
			// and logs it.
			if (!pMsg.isOk()) {
				throw new IOException("Cannot set friendly name." + " ERROR : "
					+ pMsg.getPdu().getErrStatusName());
			}

		} catch(IOException e) {
			close();
			stackTrace(5, "exception in setFriendlyPortName() !", e, tracerObj);
			throw new Exception(e.toString());
		}

		close();
		return;
	}
	
	/**
	 * @see IfAliasInterface#getFriendlyPortNames(DevID, int)
	 */
	public String getFriendlyPortNames(DevID devId, int ifIndex) 
		throws Exception {

		Msg pMsg = null;
		String fpName = s_string ;

		// Same flow as getFriendlyPortName, without any tracing.
		try  {
			open(devId);

			pMsg = m_snmp.createMsg(m_ftarget);
			pMsg.getPdu().addOid(OID_ifAlias + new Integer(ifIndex).toString());
			pMsg = m_snmp.get(m_ftarget, pMsg);
			if (!pMsg.isOk()) {
				close();
				throw new IOException("Cannot fetch friendly name." + " ERROR : " + pMsg.getPdu().getErrStatusName());
			}
			
			fpName = pMsg.getPdu().getVal(0).asString();

		} catch(IOException e) {
			close();
			throw new Exception (e.toString());
		}

		close();
		return fpName ;
	}

	/**
	 * @see IfAliasInterface#setFriendlyPortNames(DevID, int, String)
	 */	
	public void setFriendlyPortNames(DevID devId, int ifIndex, String fpName) 
		throws Exception {
				
		// Same SET flow as setFriendlyPortName, without the console line or the stack-trace
		// logging.
		try {
			open(devId);

			Msg pMsg = m_snmp.createMsg(m_ftarget);
			pMsg.getPdu().addVB(OID_ifAlias + new Integer(ifIndex).toString(),
				fpName );
			pMsg = m_snmp.set(m_ftarget, pMsg);
			if (!pMsg.isOk()) {
				throw new IOException("Cannot set friendly name." + " ERROR : "
					+ pMsg.getPdu().getErrStatusName());
			}

		} catch(IOException e) {
			close();
			throw new Exception(e.toString());
		}

		close();
		return;
	}

	/**
	 * With no tracer, the content goes to standard output and the severity is ignored.
	 */
	protected void trace(int severity, String content, TracerIF traceObj) {

		if (traceObj != null)
			traceObj.trace(severity, content);
		else
			System.out.println(content);
	}

	/**
	 * With no tracer, only the message and t.toString() are printed, not the stack.
	 */
	protected void stackTrace(int severity, String msg, Throwable t, TracerIF traceObj) {

		if (traceObj != null)
			traceObj.stackTrace(severity, msg, t);
		else
			System.out.println(msg + ":" + t.toString());
	}

	/**
	 * Manual check on interface 1: reads its alias, sets it to args[0], then reads it back. A null
	 * tracer sends all output to the console.
	 */
	public static void main(String[] args) {
		
		try {
			DevID devId = new DevID(InetAddress.getByName(""), "alpha");
			devId.setActiveSnmpVersion(1);
			IfAliasDriver ifAlias = new IfAliasDriver();
			String fpName = ifAlias.getFriendlyPortName(devId, 1, null);
			System.out.println("fpName = " + fpName);
			
			ifAlias.setFriendlyPortName(devId, 1, args[0], null);

			fpName = ifAlias.getFriendlyPortName(devId, 1, null);
			System.out.println("fpName again = " + fpName);
			
		} catch(Exception ex) {ex.printStackTrace();}

	}

}
