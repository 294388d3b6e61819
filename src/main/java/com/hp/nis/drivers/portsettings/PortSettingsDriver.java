package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cli.AbstractCliSession;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.portsettings.PortSettingsInterface;
import com.hp.nis.portsettings.agent.PSLoggerService;
import com.hp.nis.portsettings.common.BWMinEgressPortConfigInfo;
import com.hp.nis.portsettings.common.PortSettingsErrorStatus;
import com.hp.nis.portsettings.common.QoSAddressConfigInfo;
import com.hp.nis.portsettings.common.QoSAppTypeConfigInfo;
import com.hp.nis.portsettings.common.QoSDSCPPolicyConfigInfo;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;
import com.hp.nis.portsettings.common.QoSProtocolConfigInfo;
import com.hp.nis.portsettings.common.QoSTosConfigInfo;
import com.hp.nis.portsettings.common.QoSVlanConfigInfo;
import com.hp.nis.portsettings.common.RateLimitPortConfigInfo;
import com.hp.nis.util.UtilFunctions;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the <code>PortSettingsInterface</code> interface for
 * managing switch port settings such as GMB and rate limiting, using SNMP
 * first and falling back to the CLI.
 * 
 */
public class PortSettingsDriver extends GenDevice implements
		PortSettingsInterface {

	// Instance variables
	public String m_strPassword = null;
	public String m_strUsername = null;
	public String m_ipAddress;

	// CLI command strings and responses
	protected static final String STR_NO_PAGE = "no page";
	protected static final String STR_WALK_PORT_INDEX = "walkmib ifIndex";
	protected static final String STR_GET_PORT_TYPE = "getmib ifType.";
	protected static final String STR_GET_PORT_DESCR = "getmib hpSwitchPortDescr.";
	protected static final String STR_INTERFACE = "interface";
	protected static final String STR_EXIT = "exit";
	protected static final String STR_ENABLE = "en";
	protected static final String STR_CONFIG = "configure terminal";
	protected static final String INVALID_INPUT = "Invalid input";
	protected static final String INCOMPLETE_INPUT="Incomplete input";
	protected static final String STR_CR = "\r";
	protected static final String STR_SH_BANDWIDTH_OUTPUT = "show bandwidth output";
	protected static final String STR_SET_BANDWIDTH_MIN_OUTPUT = "bandwidth-min output";
	protected static final String STR_DISABLE_BANDWIDTH_MIN_OUTPUT = "no bandwidth-min output";

	protected static final String STR_SH_RATE_LIMIT = "show rate-limit all";
	protected static final String STR_SET_RATE_LIMIT = "rate-limit";
	protected static final String STR_SET_RATE_LIMIT_ALL = "rate-limit all";
	protected static final String STR_SET_RATE_LIMIT_ALL_INBOUND = "rate-limit all in percent";
	protected static final String STR_DISABLE_RATE_LIMIT_ALL_INBOUND = "no rate-limit all in";
	protected static final String STR_DISABLE_RATE_LIMIT_ALL = "no rate-limit all";
	protected static final String STR_DISABLE_RATE_LIMIT = "no rate-limit";
	private int[] m_ports;
	private String[] m_portDescr;

	public static final int s_timeOut = 2000; // default timeout between clis
	public static final int s_retries = 2; // default number of retries for clis

	/**
	 * The session object holds the CLI session for the duration of the data
	 * gathering operation. It is obtained by a call to
	 * <code>openCLISession()</code>
	 * 
	 * @see #openCLISession(DevID, int)
	 */
	protected PortSettingsCli cli = null;

	/**
	 * A flag to request that the CLI session should not be closed at the end of
	 * the task. <code>closeCLISession()</code> will not close a session if this
	 * flag is TRUE
	 * 
	 * @see #closeCLISession()
	 */
	protected boolean m_keepSesssionAlive = false;

	private int m_oldTimeout = 0;

	/**
	 * Private properties container
	 */
	protected PropertyDB m_privateData = null;

	/**
	 * public trace object
	 */
	public TracerIF m_t = null;

	/**
	 * Cached port description to port index map
	 */
	protected HashMap m_portIndexDescr = null;

	/**
	 * Default constructor for the <code>PortSettingsDriver</code> class
	 */
	public PortSettingsDriver() {
		m_t = PSLoggerService.getDriverLogger();
	}

	/**
	 * The single invocation public method for initializing this object
	 * 
	 * @param propertyDet
	 *            private information available to this object
	 */
	public void initialize(PropertyDB propertyDet) {
		m_privateData = propertyDet;
	}

	/**
	 * Checks to see if this device corresponds to this driver. <b>Note:</b> in
	 * it's default implementation, this method simply returns <code>true</code>
	 * 
	 * @param dev
	 *            the device description containing particulars about the device
	 *            such as the IP address and capabilities
	 * 
	 * @return <code>true</code> is the devices matches the one supported by this
	 *         driver, <code>false</code> otherwise
	 */
	public boolean myDevice(DeviceDataIF dev) {
		return true;
	}

	/**
	 * Fetch the version of this driver.
	 * 
	 * @return the version of this driver
	 */
	public int getVersion() {
		return 1;
	}

	/**
	 * Obtain the <code>DevID</code> object.
	 * 
	 * @return the <code>DevID</code> object
	 */
	protected DevID getDevID() {
		// Needs an open session, because the DevID is taken from cli.
		return cli.getDevID();
	}

	/**
	 * Open a CLI session to the device. This method also sets the CLI socket
	 * timeout for non-SSH sessions.
	 * 
	 * @param devId
	 *            the device identification object
	 * @param timeout
	 *            the desired timeout in millidsec
	 * 
	 * @return an <code>AbstractCliSession</code> object representing the CLI
	 *         session to the device.
	 * @throws IOException
	 */
	public AbstractCliSession openCLISession(DevID devId, int timeout)
			throws IOException {
		PortSettingsErrorStatus errorMsg;
		// An existing session is returned unchanged, whatever devId is passed. A new one is
		// created only when cli is null.
		if (cli == null) {
			cli = new PortSettingsCli(devId, m_t, m_privateData);
			try {
				errorMsg = initCli(devId, 0, 0, null);

				// After a failed login, closeCLISession clears cli unless the keep-alive flag is
				// set, so the caller can get null back.
				if (errorMsg.getErrorVal() != 0) {

					closeCLISession(); // logout if there was an error
				}
				// A timeout of 0 leaves the socket timeout unchanged. SSH sessions are never given
				// one here.
				if ((!devId.isManagementCliModeSSH()) && (timeout != 0))
					cli.setSoTimeout(timeout);
			} catch (Exception e) {

				closeCLISession();
				// Any exception during setup is swallowed. cli is forced to null even when the
				// keep-alive flag stopped closeCLISession from clearing it, so the caller sees
				// null rather than an exception.
				cli = null;
			}
		}

		return cli;
	}

	/**
	 * Set a <code>AbstractCliSession</code> object representing the CLI session
	 * to the device.
	 * 
	 * @param session
	 *            A CLI session
	 */
	public void setCLISession(AbstractCliSession session) {
		// A null session is ignored. Any other session must be a PortSettingsCli, or the cast
		// throws ClassCastException.
		if (session != null)
			cli = (PortSettingsCli) session;
	}

	/**
	 * For use of setCLISession/getCLISession methods
	 */
	public AbstractCliSession getCLISession() {
		if (cli != null)
			return cli;
		else
			return null;
	}

	/**
	 * Closes a CLI session to the device.
	 * 
	 */
	public void closeCLISession() {
		if (cli != null && !m_keepSesssionAlive) {
			// Logout errors are ignored and cli is cleared regardless, so the next openCLISession
			// logs in again.
			try {
				logout(m_t);
			} catch (Exception e) {
				// Do nothing here...
			}
			cli = null;
		}
	}

	/**
	 * A flag to request that the CLI session should not be closed at the end of
	 * the task. <code>closeCLISession()</code> will not close a session if this
	 * flag is TRUE
	 * 
	 * @param alive
	 *            whether or not to keep the session alive
	 * 
	 * @see #closeCLISession()
	 */
	public void keepCLISessionAlive(boolean alive) {
		m_keepSesssionAlive = alive;
	}

	/**
	 * Set the port index to description map.
	 * 
	 */
	public void setPortIndexDescrMap(HashMap portIndexDescr) throws Exception {
		m_portIndexDescr = portIndexDescr;
	}

	/**
	 * Obtain the port index to description map
	 * 
	 */
	public HashMap getPortIndexDescrMap() throws Exception {
		return m_portIndexDescr;
	}

	// --------------------------------------------------------------------------------------------
	// ----------------------------The following methods are utility methods
	// -------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Generic trace method used by the driver for tracing varied types of
	 * information.
	 * 
	 * @param strMessage
	 *            the message to trace with format INFO
	 */
	protected void trace(String strMessage) {
		// With no tracer, messages go to standard output. Plain messages use severity 4.
		if (m_t != null)
			m_t.trace(4, strMessage);
		else
			System.out.println(strMessage);
	}

	/**
	 * Generic trace method used by the driver for tracing varied types of
	 * information.
	 * 
	 * @param severity
	 *            the trace severity
	 * @param content
	 *            the message to trace
	 */
	protected void trace(int severity, String content) {
		if (m_t != null)
			m_t.trace(severity, content);
		else
			System.out.println(content);
	}

	/**
	 * Generic trace method used by the driver for tracing varied types of
	 * information using the trace object that is passed.
	 * 
	 * @param severity
	 *            the trace severity
	 * @param content
	 *            the message to trace
	 * @param traceObj
	 *            the tracer object to be used
	 */
	protected void trace(int severity, String content, TracerIF traceObj) {
		if (traceObj != null)
			traceObj.trace(severity, content);
		else
			System.out.println(content);
	}

	/**
	 * Generic trace method used by the driver for tracing debug exception
	 * information. This is generated from the local trace object.
	 * 
	 * @param severity
	 *            the trace severity
	 * @param msg
	 *            the message to trace
	 * @param t
	 *            the throwable containing the exception to trace
	 */
	protected void stackTrace(int severity, String msg, Throwable t) {
		if (m_t != null)
			m_t.stackTrace(severity, msg, t);
		else
			System.out.println(msg);
	}

	/**
	 * Generic trace method used by the driver for tracing debug exception
	 * information using the trace object that is passed.
	 * 
	 * @param severity
	 *            the trace severity
	 * @param msg
	 *            the message to trace
	 * @param t
	 *            the throwable containing the exception to trace
	 * @param traceObj
	 *            the tracer object to be used
	 */
	protected void stackTrace(int severity, String msg, Throwable t,
			TracerIF traceObj) {
		// Unlike the other trace helpers, nothing is printed when traceObj is null.
		if (traceObj != null)
			traceObj.stackTrace(severity, msg, t);
	}

	// --------------------------------------------------------------------------------------------
	// ----------------------------End of utility methods ---------------------------
	// --------------------------------------------------------------------------------------------

	/**
	 * Initiates and logs into a CLI session with the device to obtain varied
	 * interfaces to/from the device
	 * 
	 * @param devId
	 *            the device identification object
	 * @param timeOut
	 *            the desired timeout in millidsec
	 * @param numRetries
	 *            the desired number of retries
	 * @param t
	 *            the tracer object
	 * 
	 */
	public PortSettingsErrorStatus initCli(DevID devId, int timeOut,
			int numRetries, TracerIF t) throws Exception {
		m_ipAddress = devId.getAddress().getHostAddress();
		PortSettingsErrorStatus errorMsg = new PortSettingsErrorStatus(
				m_ipAddress);

		// Login failures are reported through the returned status instead of being thrown: 3 for
		// an IOException, 1 for any other exception, and the session is logged out first. The
		// value returned by loginDriver is not checked.
		try {

			loginDriver();

		}

		catch (java.io.IOException ioe) {
			logout(t);
			errorMsg
					.setErrorVal(3);
			stackTrace(5,
					"exception in BWPortConfigurationCli init method", ioe,
					m_t);
		} catch (Exception ue) {
			logout(t);
			errorMsg.setErrorVal(1);
			stackTrace(5,
					"exception in init method: Unknown host error", ue, m_t);

		}
		return errorMsg;
	}

	// Logs into the device.
	public int loginDriver() throws CfgMgrException {
		return cli.loginAuthenticate();
	}

	// Logs out from the device.
	public PortSettingsErrorStatus logout(TracerIF t) throws Exception {
		PortSettingsErrorStatus errorMsg = new PortSettingsErrorStatus(
				m_ipAddress);
		try {

			cli.logout();

		} catch (Exception e) {
			errorMsg.setErrorVal(1);
			stackTrace(5, "exception in logout method:", e, t);
		}
		return errorMsg;
	}

	// Gets the GMB parameters for all the ports.
	public BWMinEgressPortConfigInfo[] getBWMinEgressPortConfigInfo(
			DevID devId) throws java.lang.Exception {

		BWMinEgressPortConfigInfo[] result = null;


		// SNMP way

		boolean snmpWay = true;
		boolean bLlq20Qos = false;

		Vector portList = new Vector();
		try {
			open(devId);
			/*
			 * First walk hpBWMinEgressPortPrctEntry (per queue GMB). If it has
			 * rows, use that MIB, otherwise fall back to
			 * hpSwitchBWMinEgressPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			// If this probe walk returns at least one row, the eight-queue layout is used. If it
			// is empty or fails, the four-priority table is tried. If that walk also fails or
			// returns null, the CLI is used.
			pdu.addOid(OID_hpBWMinEgressPortPrctEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bLlq20Qos = true;
				}
			}
			
			if (!bLlq20Qos) {
				// The request PDU still holds the probe OID, so it is cleared before adding
				// another one. Otherwise the next walk would cover both tables.
				pdu.clearVBs();
				pdu.addOid(OID_hpSwitchBWMinEgressPortConfigEntry);
				walk = m_snmp.walk(m_ftarget, req);
				if (walk != null) {
					if (!(walk.getEndMsg()).isOk())
						snmpWay = false;
				}
				if (walk == null)
					snmpWay = false;
				if (snmpWay) {
					pdu = req.getPdu();
					pdu.clearVBs();
					pdu.addOid(OID_hpSwitchBWMinEgressPortPrctLowPriority);
					pdu.addOid(OID_hpSwitchBWMinEgressPortPrctNormalPriority);
					pdu.addOid(OID_hpSwitchBWMinEgressPortPrctMedPriority);
					pdu.addOid(OID_hpSwitchBWMinEgressPortPrctHighPriority);
					walk = m_snmp.walk(m_ftarget, req);
					// If this walk fails, the result is an empty array and the CLI is not tried,
					// because snmpWay stays true.
					if (walk != null && (walk.getEndMsg()).isOk()) {
						int rows = walk.getNumRows();
						int portIndex = 0;
						for (int r = 0; r < rows; r++) {
							BWMinEgressPortConfigInfo p = new BWMinEgressPortConfigInfo();
							// Column numbers follow the order in which the four OIDs were added: 0
							// low, 1 normal, 2 medium, 3 high.
							int lowPriority = walk.getVal(r, 0).asInt();
							p.setPortPrctLowPriority(lowPriority);
							String oid = walk.getOid(r, 0)
									.asOidString();
							// Rows of the four-priority table end in the port index alone, so the
							// last arc is the port.
							oid = oid.substring(oid.lastIndexOf(".") + 1);
							portIndex = (new Integer(oid)).intValue();
							p.setPortIndex(portIndex);

							int normalPriority = walk.getVal(r, 1).asInt();
							p.setPortPrctNormalPriority(normalPriority);

							int mediumPriority = walk.getVal(r, 2).asInt();
							p.setPortPrctMedPriority(mediumPriority);

							int highPriority = walk.getVal(r, 3).asInt();
							p.setPortPrctHighPriority(highPriority);

							portList.add(p);
						}// end of all rows
					}

					result = new BWMinEgressPortConfigInfo[portList.size()];
					for (int i = 0; i < portList.size(); i++)
						result[i] = (BWMinEgressPortConfigInfo) portList
								.elementAt(i);
				}

		} else {
			pdu = req.getPdu();
			pdu.clearVBs();

			// walk the 8 queue percentages; each priority is the sum of two queues
		
			pdu.addOid(OID_hpBWMinEgressPortPrct);
			walk = m_snmp.walk(m_ftarget, req); 
			
			if (walk != null && (walk.getEndMsg()).isOk()) {
				int rows = walk.getNumRows();
				int portIndex = 0;
				for (int r = 0; r + 7 < rows; r += 8) {
					BWMinEgressPortConfigInfo p = new BWMinEgressPortConfigInfo();
					String index = walk.getOid(r, 0).asOidString();
					// Rows of the per-queue table end in the port index followed by the queue
					// number. The last arc is dropped and the one before it is taken as the port,
					// so an OID ending in ".24.3" gives port 24.
					index = index.substring(0, index.lastIndexOf("."));
					index = index.substring(index.lastIndexOf(".") + 1);
					portIndex = (new Integer(index)).intValue();
					p.setPortIndex(portIndex);
					
					// The walk has one column, so rows r to r+7 are read as queues 1 to 8 and
					// summed in pairs into the four priorities. For example, queues 1 and 2
					// holding 13 and 12 report a low priority of 25.
					int lowPriority  = walk.getVal(r + 0, 0).asInt(); /* Queue 1 */
					int lowPriority2 = walk.getVal(r + 1, 0).asInt(); /* Queue 2 */
					
					p.setPortPrctLowPriority(lowPriority+lowPriority2);
					
					int normalPriority = walk.getVal(r + 2, 0).asInt(); /* Queue 3 */
					int normalPriority2 = walk.getVal(r + 3, 0).asInt(); /* Queue 4 */
					p.setPortPrctNormalPriority(normalPriority + normalPriority2);

					
					int mediumPriority = walk.getVal(r + 4, 0).asInt(); /* Queue 5 */
					int mediumPriority2 = walk.getVal(r + 5, 0).asInt(); /* Queue 6 */
					p.setPortPrctMedPriority(mediumPriority + mediumPriority2);

					
					int highPriority = walk.getVal(r + 6, 0).asInt(); /* Queue 7 */
					int highPriority2 = walk.getVal(r + 7, 0).asInt(); /* Queue 8 */
					p.setPortPrctHighPriority(highPriority + highPriority2);
					
					portList.add(p);
				}// end of all rows
			}
			result = new BWMinEgressPortConfigInfo [portList.size()];
			for (int i = 0; i < portList.size(); i++)
				result[i] = (BWMinEgressPortConfigInfo) portList.elementAt(i);
						
		}

		}
		catch (IOException ioe) {
			// Only an IOException in the SNMP path switches to the CLI. Any other exception
			// propagates to the caller.
			close();
			snmpWay = false;
		}
		close();

		// CLI way

		if (!snmpWay) {
			try {
				openCLISession(devId, 200000);
				// While this flag is set, the closeCLISession calls below keep the session logged
				// in and leave cli in place. Nothing in this class sets the flag back to false.
				keepCLISessionAlive(true);

				String res = "";
				// Paging is turned off first so the next command returns the whole table in one
				// reply.
				res = cli.sendCLICommand(STR_NO_PAGE);
				// show the bandwidth output settings
				res = cli.sendCLICommand(STR_SH_BANDWIDTH_OUTPUT);

				// The parser returns an array or throws, never null. An unreadable reply therefore
				// yields an empty array, not the null branch below.
				result = parseBWMinEgressPortConfigInfo(res);

				if (result != null) {
					for (int i = 0; i < result.length; i++) {
						result[i].printAll();
					}
					closeCLISession();
					return result;
				}
				closeCLISession();
				return null;
			} catch (Exception e) {
				closeCLISession();
				throw e;
			}
		}

		return result;
	}

	// Parser for GMB parameters.
	private BWMinEgressPortConfigInfo[] parseBWMinEgressPortConfigInfo(
			String response) throws Exception {

		BWMinEgressPortConfigInfo[] bandwidthDetails = null;
		Vector portList = new Vector(); // Holding the parsed values of Port
										// Info

		StringTokenizer strTokenizer = new StringTokenizer(response, STR_CR);
		String res = "";
		boolean access = false;
		String port = "";
		int portIndex = 0;
		String lowPriority = "";

		String normalPriority = "";

		String mediumPriority = "";

		String highPriority = "";

		String lowPriority2 = "";

		String normalPriority2 = "";

		String mediumPriority2 = "";

		String highPriority2 = "";
		while (strTokenizer.hasMoreElements()) {
			res = strTokenizer.nextToken();

			StringTokenizer strTokenizerLine = new StringTokenizer(res);
			// Tokens are consumed two at a time. The header is the first line in which a pair
			// reads "port" then "priority", ignoring case.
			while (strTokenizerLine.hasMoreElements()) {// first token will be
														// 'port'
				port = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements()) {// 2nd token will be
															// 'priority'
					lowPriority = strTokenizerLine.nextToken();
				}
				if (port.equalsIgnoreCase("port")
						&& lowPriority.equalsIgnoreCase("priority")) {
					access = true;
					break;
				}
			}// end of inner while
			if (access) {
				break;
			}
		}// end of while
		// The line after the header is the dash separator. Its token start columns mark where each
		// field begins. Data lines are cut at those columns rather than split on spaces, so a
		// field keeps its place even when a neighbour is empty.
		if (strTokenizer.hasMoreElements()) { // the separator line below the header
			res = strTokenizer.nextToken();

			int[] position = tokenDelimFind(res);

			while (strTokenizer.hasMoreElements()) { // this line would have the
														// output

				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				BWMinEgressPortConfigInfo p = new BWMinEgressPortConfigInfo();
				int i = 0;
				// A blank line ends the table.
				if (!strTokenizerLine.hasMoreElements()) {
					break;
				}

				while (strTokenizerLine.hasMoreElements()
						&& i < position.length) {

					port = (res.substring(position[i], position[i + 1]))
							.trim();
					// A port name missing from the map gives index 0.
					portIndex = getPortIndex(port.trim());
					i++;
					p.setPortIndex(portIndex);

					lowPriority = (res.substring(position[i],
							position[i + 1])).trim();
					i++;
					// A "Disabled" port keeps only its index. i skips the remaining columns (3 in
					// the four-priority case, 7 otherwise) so the inner loop ends.
					if (lowPriority.trim().equalsIgnoreCase("Disabled")) {
						if (position.length == 5)
							i = i + 3;
						else
							i = i + 7;
					} else {
						try {
							// The separator's column count, the Port column included, picks the
							// layout. A count of 5 reads one value per priority. A count of 9
							// reads two queue values per priority and adds them. Any other count
							// leaves only the port index set.
							if (position.length == 5) {
								p.setPortPrctLowPriority((new Integer(
										lowPriority)).intValue());
								normalPriority = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								p.setPortPrctNormalPriority((new Integer(
										normalPriority)).intValue());
								mediumPriority = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								p.setPortPrctMedPriority((new Integer(
										mediumPriority)).intValue());
								highPriority = (res.substring(position[i]))
										.trim();
								i++;
								p.setPortPrctHighPriority((new Integer(
										highPriority)).intValue());
							} else if (position.length == 9) {
								lowPriority2 = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								p.setPortPrctLowPriority(new Integer(
										lowPriority).intValue()
										+ new Integer(lowPriority2)
												.intValue());
								normalPriority = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								normalPriority2 = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								p.setPortPrctNormalPriority(new Integer(
										normalPriority).intValue()
										+ new Integer(normalPriority2)
												.intValue());
								mediumPriority = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								mediumPriority2 = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								p.setPortPrctMedPriority(new Integer(
										mediumPriority).intValue()
										+ new Integer(mediumPriority2)
												.intValue());
								highPriority = (res.substring(
										position[i], position[i + 1]))
										.trim();
								i++;
								highPriority2 = (res.substring(position[i]))
										.trim();
								i++;
								p.setPortPrctHighPriority(new Integer(
										highPriority).intValue()
										+ new Integer(highPriority2)
												.intValue());
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A value that is not an integer stops this line. The entry is still
							// added, with whatever fields were set before the failure.
							i = position.length; // just skip further
													// processing
						}
					}
					portList.add(p);
				}// end of inner while

			}// end of while
		}
		bandwidthDetails = new BWMinEgressPortConfigInfo[portList.size()];
		for (int i = 0; i < portList.size(); i++)
			bandwidthDetails[i] = (BWMinEgressPortConfigInfo) portList
					.elementAt(i);

		return bandwidthDetails;

	}

	// Gets the GMB parameters for <port index>
	public BWMinEgressPortConfigInfo getBWMinEgressPortConfigInfo(DevID devId,
			int portIndex) throws Exception {


		try {

			// CLI only. The command is narrowed to one port by its description, and the first
			// parsed entry is returned, or null when nothing parses.
			openCLISession(devId, 0);

			BWMinEgressPortConfigInfo[] result = null;
			String res = "";

			res = cli.sendCLICommand(STR_NO_PAGE);

			res = cli.sendCLICommand(STR_SH_BANDWIDTH_OUTPUT + " "
					+ getPortDesc(portIndex));

			result = parseBWMinEgressPortConfigInfo(res);
			if (result != null && result.length > 0) {
				closeCLISession();
				return result[0];
			} else {
				closeCLISession();
				return null;
			}
		} catch (Exception e) {
			closeCLISession();
			throw e;
		}
	}

	/**
	 * This utility method finds out all the physical ports of the device
	 */
	protected int[] getPhysicalPorts() throws Exception {
		int[] ports = null;
		String res = "";

		res = cli.sendCLICommand(STR_NO_PAGE);

		// walk physical port index
		res = cli.sendCLICommand(STR_WALK_PORT_INDEX);
		// parse to obtain port index values into ports[] int array
		ports = parsePhysicalPortIndex(res);

		// The result is also cached in m_ports.
		m_ports = ports;
		return ports;
	}

	/**
	 * This utility method parses the strings returned from a call to
	 * <code>getPhysicalPorts()</code>
	 * 
	 * @see #getPhysicalPorts()
	 */
	protected int[] parsePhysicalPortIndex(String response) throws Exception {
		int[] ports = null;
		Vector p = new Vector();

		StringTokenizer strTokenizer = new StringTokenizer(response, STR_CR);
		while (strTokenizer.hasMoreElements()) {
			String str = strTokenizer.nextToken();

			// Each line is read as "name = value", and the text after '=' is the index. A line
			// without '=' is parsed whole. The first line that is not a number ends the list.
			str = str.substring((str.indexOf("=") + 1), str.length());
			try {
				int port = (new Integer(str.trim())).intValue();
				// Only ifType 6 (ethernetCsmacd) entries are kept. Each index costs a separate
				// getmib round trip.
				if (getPhysicalPortType(port) == 6) {
					p.add(new Integer(port));
				}
			} catch (java.lang.NumberFormatException e) {
				// hence we have all the physical ports...
				break;
			}
		}

		ports = new int[p.size()];
		for (int i = 0; i < p.size(); i++) {
			ports[i] = ((Integer) p.get(i)).intValue();
		}
		return ports;
	}

	/**
	 * This utility method finds out the type of the physical port index passed
	 * by the walk
	 */
	protected int getPhysicalPortType(int portIndex) throws Exception {

		String res = "";

		res = cli.sendCLICommand(STR_GET_PORT_TYPE + portIndex);

		// A reply whose text after '=' is not a number throws NumberFormatException to the caller.
		res = res.substring((res.indexOf("=") + 1), res.length());
		res = res.trim();
		int portType = (new Integer(res.trim())).intValue();
		return portType;
	}

	/**
	 * This method fetches a port Index corresponding to a port
	 * description/name. If no map is cached yet, it is loaded from the device
	 * and cached.
	 * 
	 * @see #getPortIndexDescrMap()
	 * @see #setPortIndexDescrMap(HashMap)
	 * 
	 * @param port
	 *            the port description/name
	 * 
	 * @return the port index associated with the passed port in this device
	 * @throws Exception
	 * 
	 */
	protected int getPortIndex(String port) throws Exception {
		HashMap mp = getPortIndexDescrMap();
		// Index 0 is returned for a port not in the map, or when no map can be loaded.
		int index = 0;
		if (mp != null) {
			Integer in = (Integer) mp.get(port);
			if (in != null)
				index = Integer.parseInt(in.toString());
		} else {
			// The map is loaded from the device on first use and cached. A null map is cached too,
			// so the next call tries to load it again.
			if (getDevID() != null) {
				mp = UtilFunctions.getDevicePortIndexDescrMap(this.getDevID());
				setPortIndexDescrMap(mp);
				if (mp != null) {
					Integer in = (Integer) mp.get(port);
					if (in != null)
						index = Integer.parseInt(in.toString());
				}
			}
		}
		return index;
	}

	protected String getPortDesc(int portIndex) throws Exception {
		// Looked up on the device on every call. This needs an open session, since the DevID comes
		// from cli.
		String portName = UtilFunctions.getDevicePortDescr(this.getDevID(),
				portIndex);

		return portName;

	}

	// Sets the GMB parameters for a port.
	public void setBWMinEgressPortConfigInfo(DevID devId, int lowPriority,
			int normalPriority, int mediumPriority, int highPriority,
			int portIndex) throws Exception {

		// SNMP way

		boolean snmpWay = true;
		boolean bLlq20Qos = false;
		try {
			open(devId);
			/*
			 * First walk hpBWMinEgressPortPrctEntry (per queue GMB). If it has
			 * rows, use that MIB, otherwise fall back to
			 * hpSwitchBWMinEgressPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			pdu.addOid(OID_hpBWMinEgressPortPrctEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bLlq20Qos = true;
				}
			}
			
			if (!bLlq20Qos) {
				pdu.clearVBs();
				pdu.addVB(OID_hpSwitchBWMinEgressPortPrctLowPriority+"."+portIndex,new AsnObj(lowPriority));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctNormalPriority+"."+portIndex,new AsnObj(normalPriority));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctMedPriority+"."+portIndex,new AsnObj(mediumPriority));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctHighPriority+"."+portIndex,new AsnObj(highPriority));
                
                Msg resp =m_snmp.set(m_ftarget, req);
                if(!resp.isOk()) {
					
                    // A failed set with no single varbind blamed (the error name is still
                    // VARBIND_OK) is treated as final and thrown. Any named varbind error instead
                    // drops to the CLI path. close() is called first because this exception is not
                    // an IOException, so it bypasses the catch below.
                    if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
                        close();
                        throw new Exception("GMB set operation failed for " +
                                "port index["+portIndex+"]. " +
                                "Please check if SNMP credentials are correct in PCM." +
                                " GMB cannot be set if port is a member of a trunk or a mesh.");
                        }
                    snmpWay = false;
                }	
		} else {
			pdu.clearVBs();

			// set the pdu to accomodate the 8 Queue percentages
			
			
			/*
			 * Split each priority's percentage across its two queues: the
			 * first gets the rounded-up half, the second the rounded-down half
			 */
			double low      = (double)lowPriority / 2;
			double normal   = (double)normalPriority / 2;
			double medium   = (double)mediumPriority / 2;
			double high     = (double)highPriority / 2;
			// Each priority's percentage is split across its two queues. The first queue gets the
			// rounded-up half and the second the rounded-down half, so the pair always adds back
			// to the original. For example, 25 becomes 13 and 12, and 20 becomes 10 and 10. The
			// getter sums each pair back into one priority.
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".1",new AsnObj((int)Math.ceil(low)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".2",new AsnObj((int)Math.floor(low)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".3",new AsnObj((int)Math.ceil(normal)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".4",new AsnObj((int)Math.floor(normal)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".5",new AsnObj((int)Math.ceil(medium)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".6",new AsnObj((int)Math.floor(medium)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".7",new AsnObj((int)Math.ceil(high)));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".8",new AsnObj((int)Math.floor(high)));
            
			Msg resp =m_snmp.set(m_ftarget, req);
			if(!resp.isOk()) {
	                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
	                    close();
	                    throw new Exception("GMB set operation failed for " +
	                            "port index["+portIndex+"]. " +
	                            "Please check if SNMP credentials are correct in PCM." +
	                            " GMB cannot be set if port is a member of a trunk or a mesh.");
	                    }
		                    snmpWay = false;
			}
		}
			
		}
		catch (IOException ioe) {
			close();
			snmpWay = false;
		}
		close();

		// CLI way

		if (!snmpWay) {
			try {
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);
				/*
				 * Detect whether the device under consideration supports GMB or
				 * not
				 */
				if (!isGmbSupported()) {
					closeCLISession();
					throw new Exception("GMB not supported in the device");
				}
				String portDesc = getPortDesc(portIndex);
				//get into interface configuration, by specifying the port name /
				// description
				String res = cli.sendCLICommand(STR_INTERFACE + " " + portDesc);
				// now issue the command to set the GMB parameters
				res = cli.sendCLICommand(
						STR_SET_BANDWIDTH_MIN_OUTPUT + " " + lowPriority
								+ " " + normalPriority + " " + mediumPriority + " " + highPriority);
				double low = (double) lowPriority / 2;
				double normal = (double) normalPriority / 2;
				double medium = (double) mediumPriority / 2;
				double high = (double) highPriority / 2;

				// the device expects 8 queue values instead of 4 priorities
				 if(res.indexOf(INCOMPLETE_INPUT) != -1){
			            res = cli.sendCLICommand(STR_SET_BANDWIDTH_MIN_OUTPUT+
			            		" " +  (int)Math.ceil(low) + " " +  (int)Math.floor(low) + " " 
			            		+  (int)Math.ceil(normal) +  " " +  (int)Math.floor(normal) +
			            		" " +  (int)Math.ceil(medium) +   " " +  (int)Math.floor(medium) +
			            		" " +  (int)Math.ceil(high) +   " " +  (int)Math.floor(high));
				 }

				
				// now exit from the configuration mode
				
				res = cli.sendCLICommand(STR_EXIT);
				closeCLISession();
				} catch (Exception e) {
					closeCLISession();
					throw e;
				}
		}
		return;
	}

	// Sets the GMB parameters for a port.
	public void setBWMinEgressPortConfigInfo(DevID devId,
			BWMinEgressPortConfigInfo obj, int portIndex) throws Exception {

		try {

			// This overload uses the CLI only. It sends the four values as given, with no support
			// check and no eight-value retry.
			openCLISession(devId, 0);

		
			String portDesc = getPortDesc(portIndex);
			//get into interface configuration, by specifying the port name / description 
			String res = cli.sendCLICommand(STR_INTERFACE + " " + portDesc);
			// now issue the command to set the GMB parameters
			res = cli.sendCLICommand(STR_SET_BANDWIDTH_MIN_OUTPUT + " "
					+ obj.getPortPrctLowPriority()+  " "  +obj.getPortPrctNormalPriority() +  
					" " +  obj.getPortPrctMedPriority() + " " +obj.getPortPrctHighPriority());
			// now exit from the configuration mode
			res = cli.sendCLICommand(STR_EXIT);
			closeCLISession();
		} catch (Exception e) {
			closeCLISession();
			throw e;
		}
		return;

	}


	// Disable GMB for a port.
	public void disableBWMinEgressPortConfigInfo(DevID devId, int portIndex) throws Exception {
		boolean snmpWay = true;
		boolean bLlq20Qos = false;
		try {
			open(devId);
			/*
			 * First walk hpBWMinEgressPortPrctEntry (per queue GMB). If it has
			 * rows, use that MIB, otherwise fall back to
			 * hpSwitchBWMinEgressPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			pdu.addOid(OID_hpBWMinEgressPortPrctEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bLlq20Qos = true;
				}
			}
			
			if (!bLlq20Qos) {
				pdu.clearVBs();
				// Disabling writes 0 to every priority, or to every queue in the per-queue table.
				// A failed set is handled the same way as in the set path.
				pdu.addVB(OID_hpSwitchBWMinEgressPortPrctLowPriority+"."+portIndex,new AsnObj(0));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctNormalPriority+"."+portIndex,new AsnObj(0));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctMedPriority+"."+portIndex,new AsnObj(0));
                pdu.addVB(OID_hpSwitchBWMinEgressPortPrctHighPriority+"."+portIndex,new AsnObj(0));
                
                Msg resp =m_snmp.set(m_ftarget, req);
                if(!resp.isOk()) {
					
                    if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
                        close();
                        throw new Exception("GMB set operation failed for " +
                                "port index["+portIndex+"]. " +
                                "Please check if SNMP credentials are correct in PCM." +
                                " GMB cannot be set if port is a member of a trunk or a mesh.");
                        }
                    snmpWay = false;
                }	
		} else {
			pdu.clearVBs();

			// set the pdu to accomodate the 8 Queue percentages
			
			

			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".1",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".2",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".3",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".4",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".5",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".6",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".7",new AsnObj(0));
			pdu.addVB(OID_hpBWMinEgressPortPrct+"."+portIndex+".8",new AsnObj(0));
            
			Msg resp =m_snmp.set(m_ftarget, req);
			if(!resp.isOk()) {
	                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
	                    close();
	                    throw new Exception("GMB set operation failed for " +
	                            "port index["+portIndex+"]. " +
	                            "Please check if SNMP credentials are correct in PCM." +
	                            " GMB cannot be set if port is a member of a trunk or a mesh.");
	                    }
		                    snmpWay = false;
			}
		}
			
		}
		catch (IOException ioe) {
			close();
			snmpWay = false;
		}
		close();

		// CLI way

		if (!snmpWay) {
			try {
				// No keep-alive is requested here, so closeCLISession logs out unless the flag was
				// set by an earlier call.
				openCLISession(devId, 0);

				/*
				 * Detect whether the device under consideration supports GMB or
				 * not
				 */
				if (!isGmbSupported()) {
					closeCLISession();
					throw new Exception("GMB not supported in the device");
				}
				String portDesc = getPortDesc(portIndex);
				//get into interface configuration, by specifying the port name / description 
				String res = cli.sendCLICommand(STR_INTERFACE + " " + portDesc);
				// now issue the command to disable the GMB
				res = cli.sendCLICommand(STR_DISABLE_BANDWIDTH_MIN_OUTPUT);
				// now exit from the configuration mode
				res = cli.sendCLICommand(STR_EXIT);
				closeCLISession();
			} catch (Exception e) {
				closeCLISession();
				throw e;
			}
		}
		return;
	}

	// Returns the start column of each whitespace separated token in the line.
	protected int[] tokenDelimFind(String response) throws Exception {
		StringTokenizer strTokenizer = new StringTokenizer(response);
		// Each token is searched for only in the text after the previous token, so a repeated
		// token such as a second dash run cannot match an earlier occurrence. For example, "  ----
		// --" gives {2, 7}.
		String remainingResponse = response;
		// An empty or all-blank line gives an empty array.
		int[] positions = new int[strTokenizer.countTokens()];
		int count = 0;
		int prevcount = 0;
		while (strTokenizer.hasMoreTokens()) {
			String token = strTokenizer.nextToken();
			// find where the token appears
			positions[count] = prevcount + remainingResponse.indexOf(token);
			// now increment the appearance of the token with the length of the
			// token that was found
			prevcount = positions[count] + token.length();

			remainingResponse = remainingResponse.substring(remainingResponse
					.indexOf(token)
					+ token.length());
			count++;

		}
		return positions;
	}

	/**
	 * 
	 * Routine for testing purpose
	 */
	public static void main(String[] args) throws Exception {
		// Runs against a live device and changes GMB and rate-limit settings on several ports
		// before reading them back. A failure in the GMB part does not stop the rate-limit part.
		DevID devId = new DevID(InetAddress.getByName("203.0.113.10"),
				"alpha");
		devId.setCliParameters("admin", "admin", "admin", "admin", "admin");
		TracerIF t = null;

		PortSettingsDriver r = new PortSettingsDriver();
		try {
			BWMinEgressPortConfigInfo ri = new BWMinEgressPortConfigInfo();
			ri.setPortIndex(24);
			ri.setPortPrctLowPriority(25);
			ri.setPortPrctMedPriority(25);
			ri.setPortPrctHighPriority(25);
			ri.setPortPrctNormalPriority(25);
			r.setBWMinEgressPortConfigInfo(devId, ri, 24);
			r.setBWMinEgressPortConfigInfo(devId, 20, 20, 20, 20, 23);

			r.disableBWMinEgressPortConfigInfo(devId, 22);
			BWMinEgressPortConfigInfo[] rinfo = (r
					.getBWMinEgressPortConfigInfo(devId));
			if (rinfo != null) {

				for (int i = 0; i < rinfo.length; i++) {

					rinfo[i].printAll();
				}
			}
			ri = (r.getBWMinEgressPortConfigInfo(devId, 21));
			if (ri != null)
				ri.printAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			RateLimitPortConfigInfo ri = new RateLimitPortConfigInfo();
			ri.setPortIndex(20);
			ri.setPortSingleControlPrct(80);
			r.setRateLimitPortConfigInfo(devId, ri, 20);
			RateLimitPortConfigInfo[] rinfo = (r
					.getRateLimitPortConfigInfo(devId));
			if (rinfo != null) {

				for (int i = 0; i < rinfo.length; i++) {

					rinfo[i].printAll();
				}
			}

			r.disableRateLimitPortConfigInfo(devId, 22);

			rinfo = (r.getRateLimitPortConfigInfo(devId));

			if (rinfo != null) {

				for (int i = 0; i < rinfo.length; i++) {

					rinfo[i].printAll();
				}
			}
			ri = (r.getRateLimitPortConfigInfo(devId, 21));
			if (ri != null)
				ri.printAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each column OID is its entry OID plus a column number. A cell is addressed by appending "."
	 * and the port index; in the per-queue GMB table, the port index is followed by the queue
	 * number 1 to 8.
	 */
	public static final String OID_hpSwitchRateLimitPortConfigEntry =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.23.1.1"; // Old
	public static final String OID_hpSwitchRateLimitPortControlMode =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.23.1.1.2"; // Old
	public static final String OID_hpSwitchRateLimitPortSingleControlPrct =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.23.1.1.3"; // Old

	public static final String OID_hpSwitchBWMinEgressPortConfigEntry =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1"; // Old
	public static final String OID_hpSwitchBWMinEgressPortPrctLowPriority =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1.2"; // Old
	public static final String OID_hpSwitchBWMinEgressPortPrctNormalPriority =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1.3"; // Old
	public static final String OID_hpSwitchBWMinEgressPortPrctMedPriority =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1.4"; // Old
	public static final String OID_hpSwitchBWMinEgressPortPrctHighPriority =
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.22.1.1.5"; // Old
	
	public static final String OID_hpIngressRateLimitPortConfigEntry =
		".1.3.6.1.4.1.11.2.14.10.2.14.1.5.1.2.1"; // New
	public static final String OID_hpIngressRateLimitPortControlMode =
		".1.3.6.1.4.1.11.2.14.10.2.14.1.5.1.2.1.2"; // New 
	public static final String OID_hpIngressRateLimitPortSingleControlPrct =
		".1.3.6.1.4.1.11.2.14.10.2.14.1.5.1.2.1.3"; // New 
	
	public static final String OID_hpBWMinEgressPortPrctEntry =
		".1.3.6.1.4.1.11.2.14.10.2.14.1.2.1.2.1"; // New
	public static final String OID_hpBWMinEgressPortPrct =
		".1.3.6.1.4.1.11.2.14.10.2.14.1.2.1.2.1.2"; // New 

	// Rate limit port control modes
	public static final int DISABLED = 1;
	/**
	 * These values are compared with, and written to, the control-mode column over SNMP.
	 */
	public static final int RATE_LIMIT_PER_PORT = 2;
	public static final int RATE_LIMIT_PER_QUEUE = 3;
	

	// Function to get the rate limiting parameters for all ports.
	public RateLimitPortConfigInfo[] getRateLimitPortConfigInfo(DevID devId)
			throws Exception {

		boolean snmpWay = true;
		boolean bPerQueueConfig = false;
		RateLimitPortConfigInfo[] rateLimitDetails = null;

		try {
			open(devId);
			/*
			 * First walk hpIngressRateLimitPortConfigEntry. If it has rows, use
			 * that MIB, otherwise fall back to hpSwitchRateLimitPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			// If the ingress table walk has rows, the newer OIDs are used. Otherwise the older
			// table is checked, and the CLI is used if that walk fails.
			pdu.addOid(OID_hpIngressRateLimitPortConfigEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bPerQueueConfig = true;
				}
			}

			// Check if rate limiting per port is supported or not.
			if (!bPerQueueConfig) {
				pdu.clearVBs();
				pdu.addOid(OID_hpSwitchRateLimitPortConfigEntry);
				walk = m_snmp.walk(m_ftarget, req);
				if (walk != null) {
					if (!(walk.getEndMsg()).isOk()) {
						snmpWay = false;
					}
				}
				if (walk == null) {
					snmpWay = false;
				}
				if (snmpWay) {
					Vector portList = new Vector();
					pdu = req.getPdu();
					pdu.clearVBs();

					pdu.addOid(OID_hpSwitchRateLimitPortControlMode);

					walk = m_snmp.walk(m_ftarget, req);

					// If this walk fails, an empty array is returned and the CLI is not tried.
					if (walk != null && (walk.getEndMsg()).isOk()) {
						int rows = walk.getNumRows();
						int portIndex = 0;
						for (int r = 0; r < rows; r++) {
							RateLimitPortConfigInfo p = new RateLimitPortConfigInfo();
							int portCtrlMode = walk.getVal(r, 0).asInt(); // Port
																			// control
																			// mode
						String oid = walk.getOid(r, 0)
									.asOidString();
							oid = oid.substring(oid.lastIndexOf(".") + 1);
							portIndex = (new Integer(oid)).intValue();
							p.setPortIndex(portIndex);

							// Only per-port mode carries a single percentage, fetched with its own
							// get using the row's port suffix. DISABLED is reported as 0. Any
							// other mode, such as RATE_LIMIT_PER_QUEUE, leaves the percentage
							// unset. A failed get stops the loop and switches to the CLI, whose
							// result replaces the partial array.
							if (portCtrlMode == PortSettingsDriver.RATE_LIMIT_PER_PORT) {
								Msg req1 = m_snmp.createMsg(m_ftarget);
								Pdu pdu1 = req1.getPdu();
								pdu1
										.addOid(OID_hpSwitchRateLimitPortSingleControlPrct
												+ "." + oid);
								Msg resp1 = m_snmp.get(m_ftarget, req1);
								if (!resp1.isOk()) {
									snmpWay = false;
									break;
								}
								int singlePrct = resp1.getPdu().getVal(0).asInt();
								p.setPortSingleControlPrct(singlePrct);
							} else if (portCtrlMode == PortSettingsDriver.DISABLED){
								p.setPortSingleControlPrct(0);
							}
							portList.add(p);
						}
					}
					rateLimitDetails = new RateLimitPortConfigInfo[portList
							.size()];
					for (int i = 0; i < portList.size(); i++) {
						rateLimitDetails[i] = (RateLimitPortConfigInfo) portList
								.elementAt(i);
					}
				}

			} else {
                    Vector portList = new Vector();
					pdu = req.getPdu();
					pdu.clearVBs();

					pdu.addOid(OID_hpIngressRateLimitPortControlMode);

					walk = m_snmp.walk(m_ftarget, req);

					if (walk != null && (walk.getEndMsg()).isOk()) {
						int rows = walk.getNumRows();
						int portIndex = 0;
						for (int r = 0; r < rows; r++) {
							RateLimitPortConfigInfo p = new RateLimitPortConfigInfo();
							int portCtrlMode = walk.getVal(r, 0).asInt(); // Port
																			// control
																			// mode
						String oid = walk.getOid(r, 0)
									.asOidString();
							oid = oid.substring(oid.lastIndexOf(".") + 1);
							portIndex = (new Integer(oid)).intValue();
							p.setPortIndex(portIndex);

							if (portCtrlMode == PortSettingsDriver.RATE_LIMIT_PER_PORT) {
								Msg req1 = m_snmp.createMsg(m_ftarget);
								Pdu pdu1 = req1.getPdu();
								pdu1
										.addOid(OID_hpIngressRateLimitPortSingleControlPrct
												+ "." + oid);
								Msg resp1 = m_snmp.get(m_ftarget, req1);
								if (!resp1.isOk()) {
									snmpWay = false;
									break;
								}
								int singlePrct = resp1.getPdu().getVal(0).asInt();
								p.setPortSingleControlPrct(singlePrct);
							} else if (portCtrlMode == PortSettingsDriver.DISABLED){
								p.setPortSingleControlPrct(0);
							}
							portList.add(p);
						}
					}
					rateLimitDetails = new RateLimitPortConfigInfo[portList
							.size()];
					for (int i = 0; i < portList.size(); i++) {
						rateLimitDetails[i] = (RateLimitPortConfigInfo) portList
								.elementAt(i);
					}				
			}

		}
		catch (IOException ioe) {
			close();
			snmpWay = false;
		}

		close();

		if (!snmpWay) {
			try {
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);
				String res = "";

				res = cli.sendCLICommand(STR_NO_PAGE);

				/* run the command to show the rate limit settings */
				res = cli.sendCLICommand(STR_SH_RATE_LIMIT);
				trace("output of getRateLimitPortConfigInfo is " + res);
				// An "Invalid input:" reply is raised as an IOException. The catch below closes
				// the session and rethrows it.
				if (res.indexOf("Invalid input:") != -1) {
					throw new IOException(
							"Rate Limit is not supported on this device");
				}
				rateLimitDetails = parseRateLimitConfigInfo(res);

				closeCLISession();
			} catch (Exception e) {
				closeCLISession();
				throw e;
			}

		}
		return rateLimitDetails;

	}

	// Parser for rate limiting parameters for all the ports.
	private RateLimitPortConfigInfo[] parseRateLimitConfigInfo(String response)
			throws Exception {

		RateLimitPortConfigInfo[] rateLimitDetails = null;
		Vector portList = new Vector(); // Holding the parsed values of Port
										// Info

		StringTokenizer strTokenizer = new StringTokenizer(response, STR_CR);
		String res = "";
		boolean access = false;
		String port = "";
		int portIndex = 0;
		String rateLimit = "";
		String radiusOverride = "";
		String tmp = "";
		String limitTotal = "";
		while (strTokenizer.hasMoreElements()) {
			res = strTokenizer.nextToken();

			StringTokenizer strTokenizerLine = new StringTokenizer(res);
			// Tokens are read three at a time. The header is the line in which a triple reads
			// "port", "|", then "limit", "total" or "inbound". That third word is kept in
			// limitTotal and decides how data columns are read.
			while (strTokenizerLine.hasMoreElements()) { // first token will be
															// 'port'
				port = strTokenizerLine.nextToken();
				trace("port = " + port);
				if (strTokenizerLine.hasMoreElements())
					tmp = strTokenizerLine.nextToken();
				trace("tmp = " + tmp);
				if (strTokenizerLine.hasMoreElements())
					rateLimit = strTokenizerLine.nextToken();
				
				trace("rateLimit = " + rateLimit);
				if (port.equalsIgnoreCase("port") && tmp.equalsIgnoreCase("|") &&
						 (rateLimit.equalsIgnoreCase("limit") || rateLimit.equalsIgnoreCase("total") || 
								 rateLimit.equalsIgnoreCase("inbound"))){
					limitTotal = rateLimit;
					access = true;
					trace("limitTotal = " + limitTotal);
					break;
				}
			}// end of inner while
			if (access)
				break;
		}// end of while
		if (strTokenizer.hasMoreElements()) { // the separator line below the header
			trace("strTokenizer.hasMoreElements()");
			res = strTokenizer.nextToken();
			int[] position = tokenDelimFind(res);
			while (strTokenizer.hasMoreElements()) { // this line would have the
														// output

				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);

				RateLimitPortConfigInfo p = new RateLimitPortConfigInfo();

				int i = 0;
				// A blank line ends the table.
				if (!strTokenizerLine.hasMoreElements()) {
					break;
				}
				while (strTokenizerLine.hasMoreElements()
						&& i < position.length) {
					port = (res.substring(position[i], position[i + 1]))
							.trim();
					trace("*******port*******" + port);
					portIndex = getPortIndex(port);
					trace("*******portIndex*******" + portIndex);
					i++; // just to jump to next token
					p.setPortIndex(portIndex);
					// The second column is read only to step past it. Its value is not used.
					tmp = (res.substring(position[i], position[i + 1])).trim();
					i++; // just to next token
					// For "total" the limit runs to the end of the line. For "limit" and "inbound"
					// it ends at the next column start.
					if(limitTotal.equalsIgnoreCase("total")){
						rateLimit = (res.substring(position[i])).trim();
						trace("*******rateLimit*******" + rateLimit);
					}
					else if (limitTotal.equalsIgnoreCase("limit") ||limitTotal.equalsIgnoreCase("inbound")){
						rateLimit = (res.substring(position[i], position[i + 1])).trim();
						trace("&&&&&rateLimit&&&&&" + rateLimit);
					}	
					
					 i++; // just to next token
					// "Disabled" is stored as 0. Any other non-numeric text throws
					// NumberFormatException out of the parser, since nothing here catches it.
					if(!rateLimit.equalsIgnoreCase("Disabled")) {
						p.setPortSingleControlPrct(
								(new Integer(rateLimit)).intValue());
						trace("*******rateLimitEnabled*******");
					} else {
						p.setPortSingleControlPrct(
								0);
						trace("*******rateLimitDisbled*******");
					}
					
					// Only the "limit" layout has a further column, read into radiusOverride and
					// not stored. The other layouts end the line by moving i past the last column.
					if(limitTotal.equalsIgnoreCase("limit")){
					radiusOverride = (res.substring(position[i])).trim();
					trace("*******radiusOverride*******" + radiusOverride);
					i++;
					}
					
					
					else{
						i = position.length;
					}
					trace("*******Adding port *******" +p);
					portList.add(p);
				}// end of inner while
			}// end of while
		}
		rateLimitDetails = new RateLimitPortConfigInfo[portList.size()];
		for (int i = 0; i < portList.size(); i++)
			rateLimitDetails[i] = (RateLimitPortConfigInfo) portList
					.elementAt(i);

		return rateLimitDetails;
	}

	// Function to get the rate limiting parameters for port.
	public RateLimitPortConfigInfo getRateLimitPortConfigInfo(DevID devId,
			int portIndex) throws Exception {

		
		RateLimitPortConfigInfo[] result = null;
		
		// Every port is fetched and then searched by index, so each call costs a full SNMP or CLI
		// pass.
		result = this.getRateLimitPortConfigInfo(devId);
		trace("output of getRateLimitPortConfigInfo is " + result.length);
		for (int i = 0; i < result.length; i++) {
			trace(" result[" + i + "].portIndex :"
					+ result[i].getPortIndex());
			if (portIndex == result[i].getPortIndex()) {
				closeCLISession();
				return result[i];
			}
		}

		// With no matching index, the first entry is returned in its place. Only an empty array
		// raises the "not supported" exception.
		if (result != null && result.length > 0) { // no matching port index,
													// fall back to the first entry
			return result[0];
		} else {
			throw new Exception("Rate Limiting not supported in the device");
		}
	}

	// Function to set the rate limiting parameters for port.
	public void setRateLimitPortConfigInfo(DevID devId,
			RateLimitPortConfigInfo obj, int portIndex) throws Exception {

		// SNMP way

		boolean snmpWay = true;
		boolean bPerQueueConfig = false;

		try {
			open(devId);
			/*
			 * First walk hpIngressRateLimitPortConfigEntry. If it has rows, use
			 * that MIB, otherwise fall back to hpSwitchRateLimitPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			pdu.addOid(OID_hpIngressRateLimitPortConfigEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bPerQueueConfig = true;
				}
			}

			// Check if rate limiting per port is supported or not.
			if (!bPerQueueConfig) {

				pdu.clearVBs();

				// The current control mode is read first because it decides what is written.
				// Per-port mode writes only the percentage. DISABLED writes mode
				// RATE_LIMIT_PER_PORT and the percentage in one PDU. Any other mode writes nothing
				// and does not fall back to the CLI. A failed read switches to the CLI.
				pdu.addOid(OID_hpSwitchRateLimitPortControlMode + "."
						+ portIndex);
				Msg resp = m_snmp.get(m_ftarget, req);

				if (!resp.isOk()) {
					snmpWay = false;
				} else {
					int mode = resp.getPdu().getVal(0).asInt();
					
					if (mode == PortSettingsDriver.RATE_LIMIT_PER_PORT) {
						req.getPdu().clearVBs();
						pdu = req.getPdu();
						pdu.addVB(OID_hpSwitchRateLimitPortSingleControlPrct
								+ "." + portIndex, new AsnObj(obj
								.getPortSingleControlPrct()));
						resp = m_snmp.set(m_ftarget, req);
						if (!resp.isOk()) {
			                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
			                    close();
			                    throw new Exception("Rate-limit set operation failed for " +
			                            "port index["+portIndex+"]. " +
			                            "Please check if SNMP credentials are correct in PCM." +
			                            " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
			                    }
							snmpWay = false;

						}
					} else if (mode == PortSettingsDriver.DISABLED){
						req.getPdu().clearVBs();
						pdu = req.getPdu();
						pdu.addVB(OID_hpSwitchRateLimitPortControlMode
								+ "." + portIndex, new AsnObj(RATE_LIMIT_PER_PORT));
						pdu.addVB(OID_hpSwitchRateLimitPortSingleControlPrct
								+ "." + portIndex, new AsnObj(obj
								.getPortSingleControlPrct()));
						resp = m_snmp.set(m_ftarget, req);
						if (!resp.isOk()) {
			                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
				                close();
				                throw new Exception("Rate-limit set operation failed for " +
				                        "port index["+portIndex+"]. " +
				                        "Please check if SNMP credentials are correct in PCM." +
				                        " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
			                    }
							snmpWay = false;

						}
					}
				}
			} else { 
				
				pdu.clearVBs();

				pdu.addOid(OID_hpIngressRateLimitPortControlMode + "."
						+ portIndex);
				Msg resp = m_snmp.get(m_ftarget, req);

				if (!resp.isOk()) {
					snmpWay = false;
				} else {
					int mode = resp.getPdu().getVal(0).asInt();
					
					if (mode == PortSettingsDriver.RATE_LIMIT_PER_PORT) {
						req.getPdu().clearVBs();
						pdu = req.getPdu();
						pdu.addVB(OID_hpIngressRateLimitPortSingleControlPrct
								+ "." + portIndex, new AsnObj(obj
								.getPortSingleControlPrct()));
						resp = m_snmp.set(m_ftarget, req);
						if (!resp.isOk()) {
			                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
			                    close();
			                    throw new Exception("Rate-limit set operation failed for " +
			                            "port index["+portIndex+"]. " +
			                            "Please check if SNMP credentials are correct in PCM." +
			                            " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
			                    }
							snmpWay = false;

						}
					} else if (mode == PortSettingsDriver.DISABLED){
						req.getPdu().clearVBs();
						pdu = req.getPdu();
						pdu.addVB(OID_hpIngressRateLimitPortControlMode
								+ "." + portIndex, new AsnObj(RATE_LIMIT_PER_PORT));
						pdu.addVB(OID_hpIngressRateLimitPortSingleControlPrct
								+ "." + portIndex, new AsnObj(obj
								.getPortSingleControlPrct()));
						resp = m_snmp.set(m_ftarget, req);
						if (!resp.isOk()) {
			                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
			                    close();
			                    throw new Exception("Rate-limit set operation failed for " +
			                            "port index["+portIndex+"]. " +
			                            "Please check if SNMP credentials are correct in PCM." +
			                            " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
			                    }
							snmpWay = false;

						}
					}
				}
			}

		}
		catch (IOException ioe) {
			close();
			snmpWay = false;
		}
		close();

		// CLI way

		if (!snmpWay) {

			try {
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);

				String portDesc = getPortDesc(portIndex);
				//get into interface configuration, by specifying the port name / description 
				trace("about to send interface command on " + portDesc);
				String res = cli.sendCLICommand(STR_INTERFACE + " "
						+ portDesc.trim());
				trace("output of interface comand " + res);
				// now issue the commands to set the Rate Limiting parameters
				trace("about to send command "+STR_SET_RATE_LIMIT + " "+ obj.getPortSingleControlPrct());
				// All three command forms are sent in turn, and none of the replies is checked.
				res = cli
						.sendCLICommand(STR_SET_RATE_LIMIT + " "
								+ obj.getPortSingleControlPrct());
				res = cli
				.sendCLICommand(STR_SET_RATE_LIMIT_ALL + " "
						+ obj.getPortSingleControlPrct());
				res = cli
				.sendCLICommand(STR_SET_RATE_LIMIT_ALL_INBOUND + " "
						+ obj.getPortSingleControlPrct());
				// now exit from the configuration mode
				trace("about to exit" + res);
				res = cli.sendCLICommand(STR_EXIT);
				closeCLISession();
			} catch (Exception e) {
				closeCLISession();
				throw e;
			}
		}
		return;

	}

	// Function to disable rate limiting parameters for a port.
	public void disableRateLimitPortConfigInfo(DevID devId, int portIndex)
			throws Exception {

		boolean snmpWay = true;
		boolean bPerQueueConfig = false;

		try {
			open(devId);
			/*
			 * First walk hpIngressRateLimitPortConfigEntry. If it has rows, use
			 * that MIB, otherwise fall back to hpSwitchRateLimitPortConfigEntry.
			 */
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			
			pdu.addOid(OID_hpIngressRateLimitPortConfigEntry);
			WalkTable walk = m_snmp.walk(m_ftarget, req); 
			if (walk != null && (walk.getEndMsg()).isOk()) {
				if (walk.getNumRows() > 0) {
					bPerQueueConfig = true;
				}
			}

			// Check if rate limiting per port is supported or not.
			if (!bPerQueueConfig) {
				pdu.clearVBs();
				// Disabling only writes control mode DISABLED. The stored percentage is left as it
				// is.
				pdu.addVB(OID_hpSwitchRateLimitPortControlMode + "."
						+ portIndex, new AsnObj(DISABLED));
				Msg resp = m_snmp.set(m_ftarget, req);

				if (!resp.isOk()) {
	                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
	                    close();
	                    throw new Exception("Rate-limit disable operation failed for " +
	                            "port index["+portIndex+"]. " +
	                            "Please check if SNMP credentials are correct in PCM." +
	                            " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
	                    }
					snmpWay = false;
				}
			} else {
				pdu.clearVBs();
				pdu.addVB(OID_hpIngressRateLimitPortControlMode + "."
						+ portIndex, new AsnObj(DISABLED));
				Msg resp = m_snmp.set(m_ftarget, req);

				if (!resp.isOk()) {
	                if ( resp.getVarBindErrName().equals("VARBIND_OK") ) {
	                    close();
	                    throw new Exception("Rate-limit disable operation failed for " +
	                            "port index["+portIndex+"]. " +
	                            "Please check if SNMP credentials are correct in PCM." +
	                            " Rate-Limit cannot be set if port is a member of a trunk or a mesh");
	                    }
					snmpWay = false;
				}

			}
		}
		catch (IOException ioe) {
			close();
			snmpWay = false;
		}
		close();

		// CLI way

		if (!snmpWay) {
			try {
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);
				String portDesc = getPortDesc(portIndex);
				trace("in disableRateLimitPortConfigInfo sending interface command");
				//get into interface configuration, by specifying the port name / description 
				String res = cli.sendCLICommand(STR_INTERFACE + " "
						+ portDesc.trim());
				trace("result of interface command " + STR_INTERFACE + " "
						+ portDesc.trim() + " = " + res);
				// This support check runs after entering interface context and uses the same
				// session.
				if (!isRateLimitingSupported()) {
					closeCLISession();
					throw new Exception(
							"Rate Limiting not supported in the device");
				}
				// now issue the command to disable the Rate Limiting parameters
				res = cli
						.sendCLICommand(STR_DISABLE_RATE_LIMIT);
				trace("after " + STR_DISABLE_RATE_LIMIT + " result "
								+ res);
				res = cli
				.sendCLICommand(STR_DISABLE_RATE_LIMIT_ALL);
				trace("result of " + STR_DISABLE_RATE_LIMIT_ALL + " is  " +
						res);
				res = cli
				.sendCLICommand(STR_DISABLE_RATE_LIMIT_ALL_INBOUND);
				// now exit from the configuration mode
				res = cli.sendCLICommand(STR_EXIT);
				closeCLISession();
			} catch (Exception e) {
				closeCLISession();
				throw e;
			}
		}
		return;

	}

	// QoS METHOD - Not implemented yet
	public QoSPortConfigInfo[] getQoSPortConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSPortConfigInfo getQoSPortConfigInfo(DevID devId, int portIndex)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSVlanConfigInfo[] getQoSVlanConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSVlanConfigInfo getQoSVlanConfigInfo(DevID devId, int vlanId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSProtocolConfigInfo[] getQoSProtocolConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSProtocolConfigInfo getQoSProtocolConfigInfo(DevID devId,
			String protocol) throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSAppTypeConfigInfo[] getQoSAppTypeConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSAppTypeConfigInfo getQoSAppTypeConfigInfo(DevID devId,
			int portIndex) throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSDSCPPolicyConfigInfo[] getQoSDSCPPolicyConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSDSCPPolicyConfigInfo getQoSDSCPPolicyConfigInfo(DevID devId,
			int dscpPolicy) throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSAddressConfigInfo[] getQoSAddressConfigInfo(DevID devId)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSAddressConfigInfo getQoSAddressConfigInfo(DevID devId,
			String ipAddress) throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSTosConfigInfo[] getQoSTosConfigInfo(DevID devId) throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, int codePoint)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, String codePoint)
			throws Exception {
		return null;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSPortConfigInfo(DevID devId, QoSPortConfigInfo obj)
			throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSVlanConfigInfo(DevID devId, QoSVlanConfigInfo obj)
			throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSProtocolConfigInfo(DevID devId, QoSProtocolConfigInfo obj)
			throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSAppTypeConfigInfo(DevID devId, QoSAppTypeConfigInfo obj)
			throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSDSCPPolicyConfigInfo(DevID devId,
			QoSDSCPPolicyConfigInfo obj) throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSAddressConfigInfo(DevID devId, QoSAddressConfigInfo obj)
			throws Exception {
		return;
	}

	// QoS METHOD - Not implemented yet
	public void setQoSTosConfigInfo(DevID devId, QoSTosConfigInfo obj)
			throws Exception {
		return;
	}

	/*
	 * All the helper functions are declared below.
	 */
	// Detects whether the device supports GMB.
	private boolean isGmbSupported() throws Exception {
		String res = "";
		res = cli.sendCLICommand(STR_NO_PAGE);

		res = cli.sendCLICommand(STR_SH_BANDWIDTH_OUTPUT);
		// Either "Invalid input" or "Incomplete input" counts as unsupported here. The rate-limit
		// check looks only for "Invalid input".
		if (res.indexOf(INVALID_INPUT) == -1 && res.indexOf(INCOMPLETE_INPUT)==-1) {
			return true;
		}
		return false;
	}

	// Detects whether the device supports Rate Limiting.
	private boolean isRateLimitingSupported() throws Exception {
		String res = "";
		res = cli.sendCLICommand(STR_NO_PAGE);

		res = cli.sendCLICommand(STR_SH_RATE_LIMIT);
		if (res.indexOf(INVALID_INPUT) != -1) {
			return false;
		}
		return true;
	}

}
