/*
 * Reads and writes QoS settings on a switch, using SNMP for per-port settings when the device
 * answers and CLI commands for everything else or when SNMP declines. The list getters send "no
 * page" and then a "show qos ..." command, and a matching private parser finds the table header,
 * takes column offsets from the ruler line below it, and slices each following row into a config
 * object until a blank line. On the CLI side, set methods fill placeholder templates and send
 * them, and any rule that uses a DSCP codepoint first updates the DSCP map through
 * setQoSDSCPPolicyConfigInfo, which can share the caller's open session. Codepoints are held as
 * integers and appear on the CLI as six-digit binary strings.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.portsettings.common.QoSAddressConfigInfo;
import com.hp.nis.portsettings.common.QoSAppTypeConfigInfo;
import com.hp.nis.portsettings.common.QoSDSCPPolicyConfigInfo;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;
import com.hp.nis.portsettings.common.QoSProtocolConfigInfo;
import com.hp.nis.portsettings.common.QoSTosConfigInfo;
import com.hp.nis.portsettings.common.QoSVlanConfigInfo;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relies on inherited members: open/close with m_snmp and m_ftarget for SNMP, and
 * openCLISession/closeCLISession with the cli field for CLI commands.
 */
public class PortSettingsQoSDriver extends PortSettingsDriver 
{
	/**
	 * Show commands whose tabular output the private parse methods read; every getter sends one
	 * right after "no page".
	 */
	protected static final String STR_SH_QOS_DEV_PRIO = "show qos device-priority";
	protected static final String STR_SH_QOS_DSCP_MAP = "show qos dscp-map";
	protected static final String STR_SH_QOS_PORT_PRIO = "show qos port-priority";
	protected static final String STR_SH_QOS_PROTOCOL_PRIO = "show qos protocol-priority";
	protected static final String STR_SH_QOS_TCPUDP_PRIO = "show qos tcp-udp-port-priority";
	protected static final String STR_SH_QOS_VLAN_PRIO = "show qos vlan-priority";
	protected static final String STR_SH_QOS_TOS = "show qos type-of-service";
	/**
	 * Command templates: each <name> placeholder is filled with String.replaceFirst, codepoints as
	 * six-digit binary from getBinFrmDec and priorities, ports and VLAN ids as decimal text.
	 */
	protected static final String STR_QOS_UDP = "qos udp-port <port> priority <priority>";
	protected static final String STR_QOS_UDP_DSCP = "qos udp-port <port> dscp <codepoint>";
	protected static final String STR_QOS_NO_UDP = "no qos udp-port <port>";
	protected static final String STR_QOS_TCP = "qos tcp-port <port> priority <priority>";
	protected static final String STR_QOS_TCP_DSCP = "qos tcp-port <port> dscp <codepoint>";
	protected static final String STR_QOS_NO_TCP = "no qos tcp-port <port>";
	protected static final String STR_QOS_DEVPRIO = "qos device-priority <ip-addr> priority <priority>";
	protected static final String STR_QOS_DEVPRIO_DSCP = "qos device-priority <ip-addr> dscp <codepoint>";
	protected static final String STR_QOS_NO_DEVPRIO = "no qos device-priority <ip-addr>";
	protected static final String STR_QOS_DSCP_MAP = "qos dscp-map <codepoint> name <code-name> priority <priority>";
	protected static final String STR_QOS_DSCP_MAP_NONAME = "qos dscp-map <codepoint> priority <priority>";
	protected static final String STR_QOS_NO_DSCP_NAME = "no qos dscp-map <codepoint> name <code-name>";
	protected static final String STR_QOS_NO_DSCP = "no qos dscp-map <codepoint>";
	protected static final String STR_QOS_PROTO_PRIO = "qos protocol <protocol> priority <priority>";
	protected static final String STR_QOS_NO_PROTO_PRIO = "no qos protocol <protocol>";
	/**
	 * This template holds <codepoint> twice, so successive replaceFirst calls fill the source
	 * codepoint first and the DSCP codepoint second.
	 */
	protected static final String STR_QOS_TOS_DIFFSERV_DSCP = "qos type-of-service diff-services <codepoint> dscp <codepoint>";
	protected static final String STR_QOS_TOS_DIFFSERV = "qos type-of-service diff-services";
	protected static final String STR_QOS_NO_TOS_DIFFSERV = "no qos type-of-service diff-services <codepoint>";
	protected static final String STR_QOS_NO_TOS = "no qos type-of-service";
	protected static final String STR_QOS_TOS_IPPREC = "qos type-of-service ip-precedence";
	protected static final String STR_QOS_SRC_PORT_DSCP = "qos dscp <codepoint>";
	protected static final String STR_QOS_SRC_PORT_PRIO = "qos priority <priority>";
	protected static final String STR_QOS_NO_SRC_PORT = "no qos";
	protected static final String STR_QOS_VLAN_DSCP = "vlan <vlan-id> qos dscp <codepoint>";
	protected static final String STR_QOS_VLAN_PRIO = "vlan <vlan-id> qos priority <priority>";
	protected static final String STR_QOS_VLAN = "vlan";
	protected static final String STR_QOS_NO_VLAN = "no qos";
	
	
	
	/**
	 * Entry OID of the port QoS table, walked only to probe whether the device answers for it; the
	 * column OIDs below extend it, and a port index is appended as the last component for GET and
	 * SET.
	 */
	public static final String OID_hpSwitchCosPortConfigEntry = 
	    ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.1.1";
	public static final String OID_hpSwitchCosPortApplyPolicy = 
	    ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.1.1.6";
	public static final String OID_hpSwitchCosPortResolvedPriority = 
	    ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.1.1.5";
	public static final String OID_hpSwitchCosPortDSCPPolicy = 
	    ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.1.1.4";
	public static final String OID_hpSwitchCosPortPriority = 
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.1.1.3";
	/**
	 * Priority column of the DSCP policy table, indexed by the decimal codepoint rather than by a
	 * port.
	 */
	public static final String OID_hpSwitchCosDSCPPolicyPriority = 
		".1.3.6.1.4.1.11.2.14.11.5.1.7.1.17.6.1.2";
	
	private int[] m_ports;
	private String[] m_portDescr;

	
	/**
	 * Lists per-port QoS over SNMP when the probe walk succeeds, otherwise over CLI. A failed
	 * probe or an IOException switches to CLI; a successful probe followed by a failing column
	 * walk returns an empty array without falling back.
	 */
	@Override
	public QoSPortConfigInfo[] getQoSPortConfigInfo(DevID devId) throws Exception
	{
		boolean snmpWay = true;
		QoSPortConfigInfo result[] = null;
		
		try
		{
			open(devId);
		
			Msg req = m_snmp.createMsg(m_ftarget);
			Pdu pdu = req.getPdu();
			// The probe walk only decides snmpWay; its rows are never read.
			pdu.addOid(OID_hpSwitchCosPortConfigEntry);
			WalkTable walk = m_snmp.walk(m_ftarget,req);
		
			// A null walk or an end message that is not OK marks SNMP as unusable for this device.
			if (walk != null)
				if (!walk.getEndMsg().isOk())
					snmpWay = false;
				
			if (walk == null)
				snmpWay = false;
			
			if (snmpWay)
			{
				
				Vector portList = new Vector();
				// Reuses the request with the probe OID cleared; walk rows then hold apply policy
				// at column 0, resolved priority at 1 and DSCP policy at 2, in the order the OIDs
				// are added.
				pdu = req.getPdu();
				pdu.clearVBs();
				pdu.addOid(OID_hpSwitchCosPortApplyPolicy);
				pdu.addOid(OID_hpSwitchCosPortResolvedPriority);
				pdu.addOid(OID_hpSwitchCosPortDSCPPolicy);
				
				walk = m_snmp.walk(m_ftarget,req);
				if (walk != null)
				{
					if (walk.getEndMsg().isOk()) 
					{
						int rows = walk.getNumRows();
						int portPriority;
						String oid;
						int portIndex = 0;
		
						for (int r=0; r < rows; r++)
						{
							QoSPortConfigInfo p = new QoSPortConfigInfo();
							int applyPolicy = walk.getVal(r,0).asInt();
							
							// The port index is the last OID component: a row OID ending in
							// ".6.24" leaves "24", so port index 24.
							oid = walk.getOid(r,0).asOidString();
							oid = oid.substring(oid.lastIndexOf(".")+1);
							portIndex = new Integer(oid).intValue();
							p.setPortIndex(portIndex);
							portPriority = walk.getVal(r,1).asInt();
							
							p.setPortApplyPolicy(applyPolicy);
							// The DSCP column is read only when the apply policy is 3; other rows
							// leave the DSCP policy unset.
							if (applyPolicy == 3)
							{
								int dscpVal = walk.getVal(r,2).asInt();
								p.setPortDSCPPolicy(dscpVal);
							}
		
							p.setPortPriority(portPriority);
							portList.add(p);
						}
					}
				}
		
				// Copies the Vector into a typed array; no rows give a zero-length array, not
				// null.
				result = new QoSPortConfigInfo[portList.size()];
				for (int i=0; i < portList.size(); i++)
				{
					result[i] = (QoSPortConfigInfo)portList.elementAt(i);
				}
			}
			
		}
		catch(IOException ioe)
		{
			close();
			snmpWay = false;
		}
	
		// Runs after both the normal and the IOException path, so the SNMP session is released
		// before any CLI fallback starts.
		close();
		if (!snmpWay)
		{
			String res="";
			try
			{
				// The fallback uses a long session timeout with keep-alive, as the CLI path of
				// setQoSPortConfigInfo does. A reply holding "Invalid input:" is raised as
				// IOException, and the catch below closes the session and rethrows it.
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);
				res = cli.sendCLICommand("no page");
				res = cli.sendCLICommand(STR_SH_QOS_PORT_PRIO);
				if (res.indexOf("Invalid input:") != -1)
					throw new IOException("QoS is not supported on this device");
				result = parsePortConfigInfo(res);
				closeCLISession();
			}
			catch(Exception e)
			{
				closeCLISession();
				throw e;
			}
		}
			
		return result;
	}
	
	
	/**
	 * Turns port-priority CLI output into port config objects. The apply rule text "priority"
	 * gives policy 2, "dscp" gives 3 and anything else 1; a priority of "No-override" is stored as
	 * 255.
	 */
	private QoSPortConfigInfo[] parsePortConfigInfo(String response) throws Exception
	{
		QoSPortConfigInfo result[] = null;
		Vector portList = new Vector();
		// Splitting on carriage returns makes each token one output line, which the loops below
		// read in order.
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String portName = "";
		int applyPolicy = 1;
		String applyRule = "";
		String dscp = "";
		String tmp = "";
		
		//Move tokenizer pointer to port config info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			// Tokens are taken in pairs, so the header matches only when "Port" and "Apply" sit at
			// positions 0-1, 2-3 and so on, compared case-insensitively.
			while (strTokenizerLine.hasMoreElements())
			{
				portName = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					applyRule = strTokenizerLine.nextToken();
	
				if ((portName.equalsIgnoreCase("Port")) && (applyRule.equalsIgnoreCase("Apply")))
				{
					access = true;
					break;
				}
			}
	
			// Stops on the header line, leaving the tokenizer just after it; with no header every
			// line is consumed and the result is empty.
			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			// The line right after the header is taken as the column ruler; tokenDelimFind turns
			// it into the offsets used to slice every data row, so rows must line up with it.
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSPortConfigInfo p = new QoSPortConfigInfo();
				int i = 0;
				
				// A line with no tokens ends the table, so anything after the first blank line,
				// such as a prompt, is ignored.
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						// position[i] to position[i+1] bounds one column; the columns here are
						// port name, apply rule, a column that is passed over, DSCP codepoint and
						// priority. getPortIndex supplies the numeric index that
						// setQoSPortConfigInfo later uses.
						portName = (res.substring(position[i],position[i+1])).trim();
						i++;
						p.setPortName(portName);
						int portIndex = getPortIndex(portName);
						p.setPortIndex(portIndex);
	
						applyRule = (res.substring(position[i],position[i+1])).trim();
						i++;
						if (applyRule.trim().equalsIgnoreCase("priority"))
						{
							applyPolicy = 2;
						}
						else
							if (applyRule.trim().equalsIgnoreCase("dscp"))
								applyPolicy = 3;
							else
								applyPolicy = 1;
						p.setPortApplyPolicy(applyPolicy);
	
						tmp = res.substring(position[i], position[i+1]).trim();
						i++;
	
						// Both branches advance i past the DSCP column, so the priority is read at
						// the same offset whatever the rule; only a dscp row parses the binary
						// codepoint, for example "001010" gives 10.
						if (applyRule.trim().equalsIgnoreCase("dscp"))
						{
							dscp = (res.substring(position[i],position[i+1])).trim();
							int dscpVal = getDecFrmBin(dscp);
							i++;
							p.setPortDSCPPolicy(dscpVal);
						}
						else
							i++;
						
						// The priority is read to the end of the line; if that text still holds a
						// space, more columns follow and it is cut back to its own column. Text
						// other than "No-override" must parse as an integer, or
						// NumberFormatException propagates to the caller.
						dscp = (res.substring(position[i])).trim();
						int priority;
						if (dscp.indexOf(" ") != -1)
						{
							dscp = (res.substring(position[i],position[i+1])).trim();
							i++;
						}
						if (dscp.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(dscp)).intValue();
						i++;
	
						if (applyRule.equalsIgnoreCase("dscp"))
							p.setPortPriority(priority);
						else
							p.setPortPriority(priority);
	
						portList.add(p);
					}
				}
				else
					break;
	
			}
		}

		// Copies the collected rows into a typed array, zero-length when no data rows were found.
		result = new QoSPortConfigInfo[portList.size()];

		for (int i=0; i < portList.size(); i++)
		{
			result[i] = (QoSPortConfigInfo)portList.elementAt(i);
		}
		
		return result;
	}

	
	/**
	 * Lists VLAN QoS over CLI only; any failure closes the session and rethrows.
	 */
	@Override
	public QoSVlanConfigInfo[] getQoSVlanConfigInfo(DevID devId) throws Exception
	{
		QoSVlanConfigInfo result[] = null;
		
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_VLAN_PRIO);
			result = parseVlanConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * Uses the same column layout as the port parser, keyed by the "VLAN ID" header. The first
	 * column must be a decimal VLAN id, and the last goes to the resolved priority for dscp rows
	 * and to the VLAN priority otherwise.
	 */
	private QoSVlanConfigInfo[] parseVlanConfigInfo(String response) throws Exception
	{
		QoSVlanConfigInfo result[] = null;
		Vector vlanList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String vlan = "";
		int applyPolicy = 0;
		String applyRule = "";
		String dscp = "";
		String tmp = "";
		
		//Move tokenizer pointer to vlan config info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			while (strTokenizerLine.hasMoreElements())
			{
				vlan = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					applyRule = strTokenizerLine.nextToken();
	
				if ((vlan.equalsIgnoreCase("VLAN")) && (applyRule.equalsIgnoreCase("ID")))
				{
					access = true;
					break;
				}
			}
	
			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSVlanConfigInfo p = new QoSVlanConfigInfo();
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						vlan = (res.substring(position[i],position[i+1])).trim();
						i++;
						p.setVlanIndex((new Integer(vlan)).intValue());
						
						applyRule = (res.substring(position[i],position[i+1])).trim();
						i++;
						// Rule text "priority" gives 2, "dscp" gives 3 and "No-override" gives 1.
						if (applyRule.equalsIgnoreCase("priority"))
							applyPolicy = 2;
						else
							if (applyRule.equalsIgnoreCase("dscp"))
								applyPolicy = 3;
							else
								if (applyRule.equalsIgnoreCase("No-override"))
									applyPolicy = 1;
	
						p.setVlanApplyPolicy(applyPolicy);
	
						tmp = res.substring(position[i], position[i+1]).trim();
						i++;
	
						// i moves past the DSCP column in both branches, so the priority column
						// offset is the same for every rule.
						if (applyRule.equalsIgnoreCase("dscp"))
						{
							dscp = (res.substring(position[i],position[i+1])).trim();
							int dscpVal = getDecFrmBin(dscp);
							i++;
							p.setVlanDSCPPolicy(dscpVal);
						}
						else
							i++;
							
						// The whole rest of the line is taken as the priority, so the priority
						// must be the last column; "No-override" becomes 255.
						dscp = (res.substring(position[i])).trim();
						int priority;
						if (dscp.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(dscp)).intValue();
						i++;
	
						if (applyRule.equalsIgnoreCase("dscp"))
							p.setVlanResolvedPriority(priority);
						else
							p.setVlanPriority(priority);
	
						vlanList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSVlanConfigInfo[vlanList.size()];

		for (int i=0; i < vlanList.size(); i++)
		{
			result[i] = (QoSVlanConfigInfo)vlanList.elementAt(i);
		}

		return result;
	}

	
	/**
	 * Lists protocol priorities over CLI only; any failure closes the session and rethrows.
	 */
	@Override
	public QoSProtocolConfigInfo[] getQoSProtocolConfigInfo(DevID devId) throws Exception
	{
		QoSProtocolConfigInfo result[] = null;
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_PROTOCOL_PRIO);
			result = parseProtocolConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * The header is "Protocol Priority"; each row has a protocol name column and a priority that
	 * runs to the end of the line.
	 */
	private QoSProtocolConfigInfo[] parseProtocolConfigInfo(String response) throws Exception
	{
		QoSProtocolConfigInfo result[] = null;
		Vector protoList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String protocol = "";
		String name = "";
		
		//Move tokenizer pointer to protocol config info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			while (strTokenizerLine.hasMoreElements())
			{
				protocol = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					name = strTokenizerLine.nextToken();
	
				if ((protocol.equalsIgnoreCase("protocol")) && (name.equalsIgnoreCase("priority")))
				{
					access = true;
					break;
				}
			}
	
			if (access)
				break;
		}
		
		// The line after the header is the column ruler; only the protocol column is sliced by it,
		// the priority being read to end of line.
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSProtocolConfigInfo p = new QoSProtocolConfigInfo();
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						protocol = (res.substring(position[i],position[i+1])).trim();
						i++;
						// Names map to type codes 1 to 7 in the order IP, IPX, ARP, DEC_LAT,
						// AppleTalk, SNA, NetBEUI; an unlisted name leaves the type unset.
						if (protocol.equalsIgnoreCase("IP"))
							p.setProtocolType(1);
						else
							if (protocol.equalsIgnoreCase("IPX"))
								p.setProtocolType(2);
							else
								if (protocol.equalsIgnoreCase("ARP"))
									p.setProtocolType(3);
								else	
									if (protocol.equalsIgnoreCase("DEC_LAT"))
										p.setProtocolType(4);
									else
										if (protocol.equalsIgnoreCase("AppleTalk"))
											p.setProtocolType(5);
										else
											if (protocol.equalsIgnoreCase("SNA"))
												p.setProtocolType(6);
											else
												if (protocol.equalsIgnoreCase("NetBEUI"))
													p.setProtocolType(7);
												
						
						name = res.substring(position[i]).trim();
						i++;
	
						// "No-override" is stored as 255, the same value setQoSProtocolConfigInfo
						// turns into the removal command.
						if (name.equalsIgnoreCase("No-override"))
							p.setProtocolPriority(255);
						else
							p.setProtocolPriority((new Integer(name)).intValue());
	
						protoList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSProtocolConfigInfo[protoList.size()];

		for (int i=0; i < protoList.size(); i++)
		{
			result[i] = (QoSProtocolConfigInfo)protoList.elementAt(i);
		}

		return result;
	}

	
	/**
	 * Lists TCP/UDP port rules over CLI only; any failure closes the session and rethrows.
	 */
	@Override
	public QoSAppTypeConfigInfo[] getQoSAppTypeConfigInfo(DevID devId) throws Exception
	{
		QoSAppTypeConfigInfo result[] = null;
		
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_TCPUDP_PRIO);
			result = parseAppTypeConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * The header is found by three tokens in a row, "Protocol", "|" and "Port", so tokens are
	 * taken in threes; the rows then follow the port parser's pattern with extra protocol and port
	 * columns in front.
	 */
	private QoSAppTypeConfigInfo[] parseAppTypeConfigInfo(String response) throws Exception
	{
		QoSAppTypeConfigInfo result[] = null;
		Vector portList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String protocol = "";
		String port = "";
		int applyPolicy = 0;
		String applyRule = "";
		String dscp = "";
		String tmp = "";
		
		//Move tokenizer pointer to tcp/udp port config info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			while (strTokenizerLine.hasMoreElements())
			{
				protocol = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					tmp = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					port = strTokenizerLine.nextToken();
	
				if ((protocol.equalsIgnoreCase("protocol")) && (tmp.equalsIgnoreCase("|")) && (port.equalsIgnoreCase("port")))
				{
					access = true;
					break;
				}
			}
	
			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSAppTypeConfigInfo p = new QoSAppTypeConfigInfo();
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						// Columns are protocol, a "|" separator that is passed over, destination
						// port, apply rule, a column passed over, DSCP codepoint and priority. UDP
						// is stored as type 2 and TCP as 5, the codes setQoSAppTypeConfigInfo
						// switches on.
						protocol = (res.substring(position[i],position[i+1])).trim();
						i++;
						if (protocol.equalsIgnoreCase("UDP"))
							p.setAppTypeConfigType(2);
						else
							if (protocol.equalsIgnoreCase("TCP"))
								p.setAppTypeConfigType(5);
						
						tmp = res.substring(position[i],position[i+1]).trim();
						i++;
						
						// The destination port column must hold a decimal number or
						// NumberFormatException propagates.
						port = res.substring(position[i],position[i+1]).trim();
						i++;
						p.setAppTypeDestPort((new Integer(port)).intValue());
	
						applyRule = (res.substring(position[i],position[i+1])).trim();
						i++;
						// "priority" gives 2, "dscp" gives 3 and any other rule text 1.
						if (applyRule.equalsIgnoreCase("priority"))
							applyPolicy = 2;
						else
							if (applyRule.equalsIgnoreCase("dscp"))
								applyPolicy = 3;
						else
							applyPolicy = 1;
	
						p.setAppTypeApplyPolicy(applyPolicy);
	
						tmp = res.substring(position[i], position[i+1]).trim();
						i++;
	
						if (applyRule.equalsIgnoreCase("dscp"))
						{
							dscp = (res.substring(position[i],position[i+1])).trim();
							int dscpVal = getDecFrmBin(dscp);
							i++;
							p.setAppTypeDSCPPolicy(dscpVal);
						}
						else
							i++;
						
						// The priority runs to the end of the line; "No-override" becomes 255.
						dscp = (res.substring(position[i])).trim();
						int priority;
						if (dscp.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(dscp)).intValue();
						i++;
	
						if (applyRule.equalsIgnoreCase("dscp"))
							p.setAppTypePriority(priority);
						else
							p.setAppTypePriority(priority);
	
						portList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSAppTypeConfigInfo[portList.size()];

		for (int i=0; i < portList.size(); i++)
		{
			result[i] = (QoSAppTypeConfigInfo)portList.elementAt(i);
		}

		return result;
	}

	
	/**
	 * Lists the DSCP map over CLI only; any failure closes the session and rethrows.
	 */
	@Override
	public QoSDSCPPolicyConfigInfo[] getQoSDSCPPolicyConfigInfo(DevID devId) throws Exception
	{
		QoSDSCPPolicyConfigInfo result[] = null;
		
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_DSCP_MAP);
			result = parseDSCPPolicyConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * The header is "DSCP Policy"; each row holds a binary codepoint, a priority and a name that
	 * runs to the end of the line.
	 */
	private QoSDSCPPolicyConfigInfo[] parseDSCPPolicyConfigInfo(String response) throws Exception
	{
		QoSDSCPPolicyConfigInfo result[] = null;
		Vector codeList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String dscp = "";
		String name = "";
		String dscpPriority = "";
		
		//Move tokenizer pointer to dscp map info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			while (strTokenizerLine.hasMoreElements())
			{
				dscp = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					name = strTokenizerLine.nextToken();
	
				if ((dscp.equalsIgnoreCase("DSCP")) && (name.equalsIgnoreCase("policy")))
				{
					access = true;
					break;
				}
			}
	
			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSDSCPPolicyConfigInfo p = new QoSDSCPPolicyConfigInfo();
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						// The codepoint column is binary, so "101110" gives 46.
						dscp = (res.substring(position[i],position[i+1])).trim();
						int dscpVal= getDecFrmBin(dscp);
						i++;
						p.setDSCPPolicy(dscpVal);
						
						// "No-override" is stored as 255, the value setQoSDSCPPolicyConfigInfo
						// treats as removal.
						dscpPriority = (res.substring(position[i],position[i+1])).trim();
						i++;
						
						int priority;
						if (dscpPriority.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(dscpPriority)).intValue();
						p.setDSCPPolicyPriority(priority);
	
						// The name is the rest of the line after trimming, empty when the entry
						// has no name.
						name = res.substring(position[i]).trim();
						i++;
						if (name.equalsIgnoreCase(""))
							p.setDSCPPolicyName("");
						else
							p.setDSCPPolicyName(name);
	
						codeList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSDSCPPolicyConfigInfo[codeList.size()];

		for (int i=0; i < codeList.size(); i++)
		{
			result[i] = (QoSDSCPPolicyConfigInfo)codeList.elementAt(i);
		}

		return result;
	}

	
	/**
	 * Lists device (IP address) priority rules over CLI only; any failure closes the session and
	 * rethrows.
	 */
	@Override
	public QoSAddressConfigInfo[] getQoSAddressConfigInfo(DevID devId) throws Exception
	{
		QoSAddressConfigInfo result[] = null;
		
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_DEV_PRIO);
			result = parseAddressConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * The header is "Device Address"; the columns follow the port parser's layout with the IP
	 * address, kept as text, in place of the port name.
	 */
	private QoSAddressConfigInfo[] parseAddressConfigInfo(String response) throws Exception
	{
		QoSAddressConfigInfo result[] = null;
		Vector deviceList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String ipAddr = "";
		int applyPolicy = 0;
		String applyRule = "";
		String dscp = "";
		String tmp = "";
		
		//Move tokenizer pointer to device priority info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);
	
			while (strTokenizerLine.hasMoreElements())
			{
				ipAddr = strTokenizerLine.nextToken();
				if (strTokenizerLine.hasMoreElements())
					applyRule = strTokenizerLine.nextToken();
	
				if ((ipAddr.equalsIgnoreCase("Device")) && (applyRule.equalsIgnoreCase("Address")))
				{
					access = true;
					break;
				}
			}
	
			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSAddressConfigInfo p = new QoSAddressConfigInfo();
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						ipAddr = (res.substring(position[i],position[i+1])).trim();
						i++;
						p.setAddressIp(ipAddr);
							
						applyRule = (res.substring(position[i],position[i+1])).trim();
						i++;
						// "priority" gives 2 and "dscp" gives 3.
						if (applyRule.equalsIgnoreCase("priority"))
							applyPolicy = 2;
						else
							if (applyRule.equalsIgnoreCase("dscp"))
								applyPolicy = 3;
	
						p.setAddressApplyPolicy(applyPolicy);
	
						tmp = res.substring(position[i], position[i+1]).trim();
						i++;
	
						if (applyRule.equalsIgnoreCase("dscp"))
						{
							dscp = (res.substring(position[i],position[i+1])).trim();
							int dscpVal = getDecFrmBin(dscp);
							i++;
							p.setAddressDSCPPolicy(dscpVal);
						}
						else
							i++;
							
						dscp = (res.substring(position[i])).trim();
						int priority;
						if (dscp.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(dscp)).intValue();
						i++;
	
						// A dscp row stores its priority as the resolved priority; other rows
						// store it as the address priority.
						if (applyRule.equalsIgnoreCase("dscp"))
							p.setAddressResolvedPriority(priority);
						else
							p.setAddressPriority(priority);
	
						deviceList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSAddressConfigInfo[deviceList.size()];
		
		for (int i=0; i < deviceList.size(); i++)
		{
			result[i] = (QoSAddressConfigInfo)deviceList.elementAt(i);
		}

		return result;
	}

	
	/**
	 * Parses a binary codepoint string, for example "001010" gives 10; text with spaces or other
	 * digits throws NumberFormatException, which the parsers let propagate.
	 */
	private int getDecFrmBin(String val)
	{
		return Integer.parseInt(val,2);
	}

	
	// Formats the value as a 6-digit binary codepoint, left-padded with zeros
	private String getBinFrmDec(int val)
	{
		String result = Integer.toBinaryString(val);
		char[] r = result.toCharArray();
		char[] newR = new char[6];
		// diff is the count of leading zeros needed: 5 gives "101", diff 3, and the result
		// "000101". Input must be 0 to 63, because a longer binary string makes diff negative and
		// the copy throws ArrayIndexOutOfBoundsException.
		int diff = newR.length - r.length;

		for (int i=0; i < r.length; i++)
		{
			newR[i+diff] = r[i];
		}


			
		for (int i=0; i < diff; i++)
		{
			newR[i] = '0';
		}

		result = new String(newR);
		
		return result;
	}

	
	/**
	 * Lists type-of-service codepoints over CLI only; any failure closes the session and rethrows.
	 */
	@Override
	public QoSTosConfigInfo[] getQoSTosConfigInfo(DevID devId) throws Exception
	{
		QoSTosConfigInfo result[] = null;
		
		String res="";
		try
		{
			openCLISession(devId, 0);
			res = cli.sendCLICommand("no page");
			res = cli.sendCLICommand(STR_SH_QOS_TOS);
			result = parseTosConfigInfo(res);
			closeCLISession();
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
			
		return result;
	}
	
	
	/**
	 * Reads the mode line and the codepoint table of type-of-service output. Mode text "Disabled"
	 * gives 1, "IP Precedence" 2 and "Differentiated Services" 3; other text leaves 0. Every
	 * returned entry carries that mode.
	 */
	private QoSTosConfigInfo[] parseTosConfigInfo(String response) throws Exception
	{
		QoSTosConfigInfo result[] = null;
		Vector codeList = new Vector();
		StringTokenizer strTokenizer = new StringTokenizer(response,"\r");
		String res = "";
		boolean access = false;
		String code = "";
		String dscp = "";
		String tos = "";
		int configMode = 0;
		
		//Move tokenizer pointer to type-of-service info
		while (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			StringTokenizer strTokenizerLine = new StringTokenizer(res);		
			
			while (strTokenizerLine.hasMoreElements())
			{
				code = strTokenizerLine.nextToken();
				// Only a ":" that stands alone as a token counts; the first colon on the line then
				// marks where the mode text starts.
				if (code.equals(":"))
				{
					tos = res.substring(res.indexOf(":") + 1).trim();
					if (tos.equalsIgnoreCase("Disabled"))
						configMode = 1;
					else
						if (tos.equalsIgnoreCase("Differentiated Services"))
							configMode = 3;
						else
							if (tos.equalsIgnoreCase("IP Precedence"))
								configMode = 2;
				}
				
				if (strTokenizerLine.hasMoreElements())
					dscp = strTokenizerLine.nextToken();
	
				// The table header is "Codepoint DSCP", checked on token pairs as in the other
				// parsers.
				if (code.equalsIgnoreCase("Codepoint") && (dscp.equalsIgnoreCase("DSCP")))
				{
					access = true;
					break;
				}
			}

			if (access)
				break;
		}
		
		if (strTokenizer.hasMoreElements())
		{
			res = strTokenizer.nextToken();
			
			int position[] = tokenDelimFind(res);
	
			while(strTokenizer.hasMoreElements())
			{
				res = strTokenizer.nextToken();
				StringTokenizer strTokenizerLine = new StringTokenizer(res);
				QoSTosConfigInfo p = new QoSTosConfigInfo();
				// The mode found above is stamped on each row object before its columns are read.
				p.setTosConfigMode(configMode);
				int i = 0;
				
				if (strTokenizerLine.hasMoreElements())
				{
					while(strTokenizerLine.hasMoreElements() && (i< position.length))
					{
						// Columns are the binary codepoint, stored as the index, an optional DSCP
						// codepoint and the priority to end of line; "000101" gives index 5.
						code = (res.substring(position[i],position[i+1])).trim();
						i++;

						p.setTosIndex(getDecFrmBin(code));
	
						dscp = res.substring(position[i], position[i+1]).trim();
						i++;
						
						if (!dscp.equals(""))
							p.setTosDSCPPolicy(getDecFrmBin(dscp));
							
						String prio = (res.substring(position[i])).trim();
						int priority;
						if (prio.equalsIgnoreCase("No-override"))
							priority = 255;
						else
							priority = (new Integer(prio)).intValue();
						i++;
	
						// With a blank DSCP column the priority goes to tosPriority, otherwise to
						// tosResolvedPriority.
						if (dscp.equals(""))
							p.setTosPriority(priority);
						else
							p.setTosResolvedPriority(priority);
	
						codeList.add(p);
					}
				}
				else
					break;
	
			}
		}

		result = new QoSTosConfigInfo[codeList.size()];

		for (int i=0; i < codeList.size(); i++)
		{
			result[i] = (QoSTosConfigInfo)codeList.elementAt(i);
		}
		
		// With no data rows a single entry carrying only the mode is returned, so the array is
		// never empty and callers can still read the mode.
		if (codeList.size() == 0)
		{
			QoSTosConfigInfo p = new QoSTosConfigInfo();
			p.setTosConfigMode(configMode);
			result = new QoSTosConfigInfo[1];
			result[0] = p;
		}
		
		return result;
	}


	/**
	 * Writes one port's rule over SNMP first and CLI when SNMP declines. Policy 1 sets only the
	 * apply policy, 2 sets the policy and then the port priority, and 3 brings the DSCP map
	 * priority in line before setting codepoint and policy together. Apply values outside 1 to 3
	 * change nothing on either path.
	 */
	@Override
	public void setQoSPortConfigInfo(DevID devId, QoSPortConfigInfo obj) throws Exception
	{
		boolean snmpWay = true;
		
		try
		{
			open(devId);

			int applyRule = obj.getPortApplyPolicy();
			int portIndex = obj.getPortIndex();
			if (applyRule == 1)
			{
				Msg req = m_snmp.createMsg(m_ftarget);
				Pdu pdu = req.getPdu();
				pdu.addOid(OID_hpSwitchCosPortApplyPolicy+"."+portIndex);
				Msg resp = m_snmp.get(m_ftarget,req);
				
				// A failed GET is only a probe failure: nothing has been written yet, and snmpWay
				// goes false so the CLI path runs.
				if (!resp.isOk())
					snmpWay = false;
				else
				{
					req.getPdu().clearVBs();
					pdu = req.getPdu();
					// clearVBs empties the request so the SET carries only the new binding.
					pdu.addVB(OID_hpSwitchCosPortApplyPolicy+"."+portIndex, new AsnObj(applyRule));
					resp = m_snmp.set(m_ftarget,req);
					if (!resp.isOk())
					{
						// A failed SET whose varbind error name is VARBIND_OK closes SNMP and
						// throws without a CLI retry; any other varbind error falls back to CLI.
						if (resp.getVarBindErrName().equals("VARBIND_OK"))
						{
							close();
							throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
								+"Please check if SNMP credentials are correct in PCM. QoS cannot be set if port is a member of a trunk or a mesh");
						}
					
						snmpWay = false;
					}
				}
			}
			else
				if (applyRule == 2)
				{
					Msg req = m_snmp.createMsg(m_ftarget);
					Pdu pdu = req.getPdu();
					pdu.addOid(OID_hpSwitchCosPortApplyPolicy+"."+portIndex);
					Msg resp = m_snmp.get(m_ftarget,req);
					
					if (!resp.isOk())
						snmpWay = false;
					else
					{
						req.getPdu().clearVBs();
						pdu = req.getPdu();
						pdu.addVB(OID_hpSwitchCosPortApplyPolicy+"."+portIndex, new AsnObj(applyRule));
						resp = m_snmp.set(m_ftarget,req);
						if (!resp.isOk())
						{
							if (resp.getVarBindErrName().equals("VARBIND_OK"))
							{
								close();
								throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
									+"Please check if SNMP credentials are correct in PCM. QoS cannot be set if port is a member of a trunk or a mesh");
							}
						
							snmpWay = false;
						}
						else
						{
							req.getPdu().clearVBs();
							pdu = req.getPdu();
							// The priority is written as a separate SET, only after the apply
							// policy SET has succeeded.
							pdu.addVB(OID_hpSwitchCosPortPriority+"."+portIndex, new AsnObj(obj.getPortPriority()));
							resp = m_snmp.set(m_ftarget,req);
							if (!resp.isOk())
							{
								if (resp.getVarBindErrName().equals("VARBIND_OK"))
								{
									close();
									throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
										+"Please check if SNMP credentials are correct in PCM. QoS cannot be set if port is a member of a trunk or a mesh");
								}
							
								snmpWay = false;
							}
						}
					}
				}
				else
					if (applyRule == 3)
					{
						Msg req = m_snmp.createMsg(m_ftarget);
						Pdu pdu = req.getPdu();
						// The DSCP priority row is addressed by the decimal codepoint, so
						// codepoint 10 reads the priority OID with ".10" appended.
						pdu.addOid(OID_hpSwitchCosDSCPPolicyPriority + "." + obj.getPortDSCPPolicy());
						Msg resp = m_snmp.get(m_ftarget,req);
						
						if (!resp.isOk())
							snmpWay = false;
						else
						{
							// The map's current priority for this codepoint; it is rewritten only
							// when it differs from the requested port priority.
							int applyPriority = resp.getPdu().getVal(0).asInt();
							if (applyPriority != obj.getPortPriority())
							{
								req.getPdu().clearVBs();
								pdu = req.getPdu();
								pdu.addVB(OID_hpSwitchCosDSCPPolicyPriority + "." + obj.getPortDSCPPolicy(), new AsnObj(obj.getPortPriority()));
								resp = m_snmp.set(m_ftarget,req);
								if (!resp.isOk())
								{
									if (resp.getVarBindErrName().equals("VARBIND_OK"))
									{
										close();
										throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
											+"Please check if SNMP credentials are correct in PCM. Also, check if DSCP codepoint is already in use by other QoS rules. QoS cannot be set if port is a member of a trunk or a mesh.");
									}
								
									snmpWay = false;
								}
								else
								{
									req.getPdu().clearVBs();
									pdu = req.getPdu();
									// Codepoint and apply policy go in one PDU; the branch below
									// sends the same pair when no map change is needed.
									pdu.addVB(OID_hpSwitchCosPortDSCPPolicy+"."+portIndex, new AsnObj(obj.getPortDSCPPolicy()));
									pdu.addVB(OID_hpSwitchCosPortApplyPolicy+"."+portIndex, new AsnObj(applyRule));
									resp = m_snmp.set(m_ftarget,req);
									if (!resp.isOk())
									{
										if (resp.getVarBindErrName().equals("VARBIND_OK"))
										{
											close();
											throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
												+"Please check if SNMP credentials are correct in PCM. QoS cannot be set if port is a member of a trunk or a mesh");
										}
									
										snmpWay = false;
									}
								}
							}
							else
							{
								req.getPdu().clearVBs();
								pdu = req.getPdu();
								pdu.addVB(OID_hpSwitchCosPortDSCPPolicy+"."+portIndex, new AsnObj(obj.getPortDSCPPolicy()));
								pdu.addVB(OID_hpSwitchCosPortApplyPolicy+"."+portIndex, new AsnObj(applyRule));
								resp = m_snmp.set(m_ftarget,req);
								if (!resp.isOk())
								{
									if (resp.getVarBindErrName().equals("VARBIND_OK"))
									{
										close();
										throw new Exception("QoS set operation failed for port index["+portIndex+"]. "
											+"Please check if SNMP credentials are correct in PCM. QoS cannot be set if port is a member of a trunk or a mesh");
									}
								
									snmpWay = false;
								}
							}
						}
						
					}
		}
		catch(IOException ioe)
		{
			close();
			snmpWay = false;
		}
		
		close();
		if (!snmpWay)
		{
			String res;
			try
			{
				// The CLI path enters the port's interface context by the description from
				// getPortDesc and sends the command for the rule; "Invalid input:" in a reply
				// throws.
				openCLISession(devId, 200000);
				keepCLISessionAlive(true);
	
				String portDesc = getPortDesc(obj.getPortIndex());
				res = cli.sendCLICommand("interface "+portDesc);
				int applyRule = obj.getPortApplyPolicy();
				if (applyRule == 1)
				{
					res = cli.sendCLICommand(STR_QOS_NO_SRC_PORT);
					if (res.indexOf("Invalid input:") != -1)
						throw new Exception("QoS set operation failed for port index["+portDesc+"]");
				}
				else
					if (applyRule == 2)
					{
						// For example priority 6 gives "qos priority 6".
						String cliCmd = STR_QOS_SRC_PORT_PRIO.replaceFirst("<priority>", (new Integer(obj.getPortPriority())).toString());
						res = cli.sendCLICommand(cliCmd);
						if (res.indexOf("Invalid input:") != -1)
							throw new Exception("QoS set operation failed for port index["+portDesc+"]");
					}
					else
						if (applyRule == 3)
						{
							String cliCmd = STR_QOS_SRC_PORT_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getPortDSCPPolicy()));
							// The DSCP map is set at global configuration level, so the interface
							// context is left first. setQoSDSCPPolicyConfigInfo ends with exit, so
							// configure terminal and the interface command are sent again before
							// "qos dscp", for example "qos dscp 001010" for codepoint 10.
							res = cli.sendCLICommand("exit");
							QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
							q.setDSCPPolicy(obj.getPortDSCPPolicy());
							q.setDSCPPolicyPriority(obj.getPortPriority());
							setQoSDSCPPolicyConfigInfo(devId, q);
							res = cli.sendCLICommand("configure terminal");
							res = cli.sendCLICommand("interface "+portDesc);
							res = cli.sendCLICommand(cliCmd);
							if (res.indexOf("Invalid input:") != -1)
								throw new Exception("QoS set operation failed for port index["+portDesc+"]");
						}
				res = cli.sendCLICommand("exit");
				closeCLISession();
			}
			catch(Exception e)
			{
				closeCLISession();
				throw e;
			}
		}
	}
	

	/**
	 * Writes one VLAN's rule over CLI; any failure closes the session and rethrows.
	 */
	@Override
	public void setQoSVlanConfigInfo(DevID devId, QoSVlanConfigInfo obj) throws Exception
	{
			
		try
		{
			openCLISession(devId, 0);
			String res;
			int applyRule = obj.getVlanApplyPolicy();
			if (applyRule == 1)
			{
				// Removal enters the VLAN context and sends "no qos" there; the other rules use
				// one-line vlan commands.
				res = cli.sendCLICommand("vlan "+ obj.getVlanIndex());
				res = cli.sendCLICommand(STR_QOS_NO_SRC_PORT);
			}
			else
				if (applyRule == 2)
				{
					// For example VLAN 3 with priority 5 gives "vlan 3 qos priority 5".
					String cliCmd = STR_QOS_VLAN_PRIO.replaceFirst("<priority>", (new Integer(obj.getVlanPriority())).toString());
					cliCmd = cliCmd.replaceFirst("<vlan-id>", (new Integer(obj.getVlanIndex())).toString());
					res = cli.sendCLICommand(cliCmd);
				}
				else
					if (applyRule == 3)
					{
						// VLAN 3 with codepoint 1 gives "vlan 3 qos dscp 000001". The DSCP map
						// gets the resolved priority first, then configure terminal re-enters
						// configuration mode after that call's exit.
						String cliCmd = STR_QOS_VLAN_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getVlanDSCPPolicy()));
						cliCmd = cliCmd.replaceFirst("<vlan-id>", (new Integer(obj.getVlanIndex())).toString());
						QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
						q.setDSCPPolicy(obj.getVlanDSCPPolicy());
						q.setDSCPPolicyPriority(obj.getVlanResolvedPriority());
						setQoSDSCPPolicyConfigInfo(devId, q);
						res = cli.sendCLICommand("configure terminal");
						res = cli.sendCLICommand(cliCmd);
					}

			res = cli.sendCLICommand("exit");
			closeCLISession();
			return;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
	}	

	
	/**
	 * Sends one protocol priority command over CLI; any failure closes the session and rethrows.
	 */
	@Override
	public void setQoSProtocolConfigInfo(DevID devId, QoSProtocolConfigInfo obj) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
				
			String protocol = "";
	
			// Type codes 1 to 7 map to CLI keywords; an unmatched code leaves an empty keyword.
			switch (obj.getProtocolType())
			{
				case 1:
					protocol = "ip";
					break;
				case 2:
					protocol = "ipx";
					break;
				case 3:
					protocol = "arp";
					break;
				case 4:
					protocol = "decnet";
					break;
				case 5:
					protocol = "appletalk";
					break;
				case 6:
					protocol = "sna";
					break;
				case 7:
					protocol = "netbios";
					break;	
			}
	
			String cliCmd = STR_QOS_PROTO_PRIO.replaceFirst("<priority>", (new Integer(obj.getProtocolPriority())).toString());
			// Priority 255 selects the removal command: type 3 with priority 6 gives "qos protocol
			// arp priority 6", and with 255 "no qos protocol arp".
			if (obj.getProtocolPriority() == 255)
				cliCmd = STR_QOS_NO_PROTO_PRIO;
			cliCmd = cliCmd.replaceFirst("<protocol>", protocol);
			String res = cli.sendCLICommand(cliCmd);
	
			closeCLISession();
			return;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
	}	
	
	
	/**
	 * Writes one TCP or UDP port rule over CLI; any failure closes the session and rethrows.
	 */
	@Override
	public void setQoSAppTypeConfigInfo(DevID devId, QoSAppTypeConfigInfo obj) throws Exception
	{
			
		try
		{
			openCLISession(devId, 0);
			
			String portDesc = (new Integer(obj.getAppTypeDestPort())).toString();
	
			String res;
			int applyRule = obj.getAppTypeApplyPolicy();
			// Type 5 builds TCP commands and type 2 UDP ones; other types send nothing.
			if (obj.getAppTypeConfigType()==5)
			{
				if (applyRule == 1)
				{
					String cliCmd = STR_QOS_NO_TCP.replaceFirst("<port>", portDesc);
					res = cli.sendCLICommand(cliCmd);
				}
				else
					if (applyRule == 2)
					{
						String cliCmd = STR_QOS_TCP.replaceFirst("<priority>", (new Integer(obj.getAppTypePriority())).toString());
						cliCmd = cliCmd.replaceFirst("<port>", portDesc);
						res = cli.sendCLICommand(cliCmd);
					}
					else
						if (applyRule == 3)
						{
							// The DSCP map gets this rule's priority before the port command, and
							// configure terminal is re-sent because that call ends with exit.
							String cliCmd = STR_QOS_TCP_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getAppTypeDSCPPolicy()));
							cliCmd = cliCmd.replaceFirst("<port>", portDesc);
							QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
							q.setDSCPPolicy(obj.getAppTypeDSCPPolicy());
							q.setDSCPPolicyPriority(obj.getAppTypePriority());
							setQoSDSCPPolicyConfigInfo(devId, q);
							res = cli.sendCLICommand("configure terminal");
							res = cli.sendCLICommand(cliCmd);
						}
			}
			else if (obj.getAppTypeConfigType()==2)
			{
				if (applyRule == 1)
				{
					String cliCmd = STR_QOS_NO_UDP.replaceFirst("<port>", portDesc);
					res = cli.sendCLICommand(cliCmd);
				}
				else
					if (applyRule == 2)
					{
						String cliCmd = STR_QOS_UDP.replaceFirst("<priority>", (new Integer(obj.getAppTypePriority())).toString());
						cliCmd = cliCmd.replaceFirst("<port>", portDesc);
						res = cli.sendCLICommand(cliCmd);
					}
					else
						if (applyRule == 3)
						{
							// For example UDP port 22 with codepoint 2 gives "qos udp-port 22 dscp
							// 000010".
							String cliCmd = STR_QOS_UDP_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getAppTypeDSCPPolicy()));
							cliCmd = cliCmd.replaceFirst("<port>", portDesc);
							QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
							q.setDSCPPolicy(obj.getAppTypeDSCPPolicy());
							q.setDSCPPolicyPriority(obj.getAppTypePriority());
							setQoSDSCPPolicyConfigInfo(devId, q);
							res = cli.sendCLICommand("configure terminal");
							res = cli.sendCLICommand(cliCmd);
						}
			}
			
			closeCLISession();
			return;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
	}
	

	/**
	 * Writes one DSCP map entry over CLI. Priority 255 removes the entry, by name when one is set,
	 * and any other priority creates it with or without a name. It always ends with exit, and it
	 * closes the session only when it opened it, so other set methods can call it in the middle of
	 * their own session.
	 */
	@Override
	public void setQoSDSCPPolicyConfigInfo(DevID devId, QoSDSCPPolicyConfigInfo obj) throws Exception
	{
			
		String res;
		// Decided before openCLISession is called: when a caller already holds a session in cli,
		// that session is left open for the caller.
		boolean ownSession = (cli == null);
		openCLISession(devId, 0);
		
		if (obj.getDSCPPolicyPriority() != 255)
		{
			if ((obj.getDSCPPolicyName() != null) && (!obj.getDSCPPolicyName().equals("")))
			{
				// For example codepoint 46, priority 7 and name "ef" give "qos dscp-map 101110
				// name ef priority 7".
				String cliCmd = STR_QOS_DSCP_MAP.replaceFirst("<codepoint>", getBinFrmDec(obj.getDSCPPolicy()));
				cliCmd = cliCmd.replaceFirst("<priority>", (new Integer(obj.getDSCPPolicyPriority())).toString());
				cliCmd = cliCmd.replaceFirst("<code-name>", obj.getDSCPPolicyName());
				res = cli.sendCLICommand(cliCmd);
			}
			else
			{
				String cliCmd = STR_QOS_DSCP_MAP_NONAME.replaceFirst("<codepoint>", getBinFrmDec(obj.getDSCPPolicy()));
				cliCmd = cliCmd.replaceFirst("<priority>", (new Integer(obj.getDSCPPolicyPriority())).toString());
				res = cli.sendCLICommand(cliCmd);
			}
		}
		else
		{
			// Removal: a name is filled in when present; otherwise the entry is removed by
			// codepoint alone.
			if ((obj.getDSCPPolicyName() != null) && (!obj.getDSCPPolicyName().equals("")))
			{
				String cliCmd = STR_QOS_NO_DSCP_NAME.replaceFirst("<codepoint>", getBinFrmDec(obj.getDSCPPolicy()));
				cliCmd = cliCmd.replaceFirst("<code-name>", obj.getDSCPPolicyName());
				res = cli.sendCLICommand(cliCmd);
			}
			else
			{
				String cliCmd = STR_QOS_NO_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getDSCPPolicy()));
				res = cli.sendCLICommand(cliCmd);
			}
		}
		
		res = cli.sendCLICommand("exit");
		if (ownSession)
			closeCLISession();
	}
	
	
	/**
	 * Writes one device priority rule over CLI; any failure closes the session and rethrows.
	 */
	@Override
	public void setQoSAddressConfigInfo(DevID devId, QoSAddressConfigInfo obj) throws Exception
	{
			
		try
		{
			openCLISession(devId, 0);
			
			int applyRule = obj.getAddressApplyPolicy();
			if (applyRule == 1)
			{
				String cliCmd = STR_QOS_NO_DEVPRIO.replaceFirst("<ip-addr>", obj.getAddressIp());
				String res = cli.sendCLICommand(cliCmd);
			}
			else
				if (applyRule == 2)
				{
					String cliCmd = STR_QOS_DEVPRIO.replaceFirst("<priority>", (new Integer(obj.getAddressPriority())).toString());
					cliCmd = cliCmd.replaceFirst("<ip-addr>", obj.getAddressIp());
					String res = cli.sendCLICommand(cliCmd);
				}
				else
					if (applyRule == 3)
					{
						// The DSCP map gets the resolved priority first, then configure terminal
						// is re-sent because that call ends with exit.
						String cliCmd = STR_QOS_DEVPRIO_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getAddressDSCPPolicy()));
						cliCmd = cliCmd.replaceFirst("<ip-addr>", obj.getAddressIp());
						QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
						q.setDSCPPolicy(obj.getAddressDSCPPolicy());
						q.setDSCPPolicyPriority(obj.getAddressResolvedPriority());
						setQoSDSCPPolicyConfigInfo(devId, q);
						String res = cli.sendCLICommand("configure terminal");
						res = cli.sendCLICommand(cliCmd);
					}

			closeCLISession();
			return;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
	}
	

	/**
	 * Mode 1 with apply policy 1 turns type-of-service off, and with apply policy 2 drops the
	 * diff-services mapping for the DSCP codepoint. Mode 2 selects IP precedence, and mode 3 maps
	 * the codepoint in tosIndex to a DSCP after updating the DSCP map with the resolved priority.
	 */
	@Override
	public void setQoSTosConfigInfo(DevID devId, QoSTosConfigInfo obj) throws Exception
	{
			
		try
		{
			openCLISession(devId, 0);
			
			int configMode = obj.getTosConfigMode();
			String res;
			if (configMode == 1)
			{
				if (obj.getTosApplyPolicy() == 1)
				{
					res = cli.sendCLICommand(STR_QOS_NO_TOS);
				}
				else
					if (obj.getTosApplyPolicy()==2)
					{
						String cliCmd = STR_QOS_NO_TOS_DIFFSERV.replaceFirst("<codepoint>", getBinFrmDec(obj.getTosDSCPPolicy()));
						res = cli.sendCLICommand(cliCmd);
					}
			}
			else
				if (configMode == 2)
				{
					res = cli.sendCLICommand(STR_QOS_TOS_IPPREC);
				}
				else
					if (configMode == 3)
					{
						// The first replaceFirst fills the source codepoint and the second the
						// DSCP: index 5 and DSCP 10 give "qos type-of-service diff-services 000101
						// dscp 001010".
						String cliCmd = STR_QOS_TOS_DIFFSERV_DSCP.replaceFirst("<codepoint>", getBinFrmDec(obj.getTosIndex()));
						cliCmd = cliCmd.replaceFirst("<codepoint>", getBinFrmDec(obj.getTosDSCPPolicy()));
						QoSDSCPPolicyConfigInfo q = new QoSDSCPPolicyConfigInfo();
						q.setDSCPPolicy(obj.getTosDSCPPolicy());
						q.setDSCPPolicyPriority(obj.getTosResolvedPriority());
						setQoSDSCPPolicyConfigInfo(devId, q);
						res = cli.sendCLICommand("configure terminal");
						res = cli.sendCLICommand(cliCmd);
					}
			
			closeCLISession();
			return;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}
	}
	

	/**
	 * Finds one codepoint by scanning the full list from getQoSTosConfigInfo(devId); returns null
	 * when none matches.
	 */
	@Override
	public QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, int codePoint) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSTosConfigInfo result = null;
			
			QoSTosConfigInfo t[] = getQoSTosConfigInfo(devId);
			
			for(int i=0; i < t.length; i++)
				if (t[i].getTosIndex() == codePoint)
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}


	@Override
	public QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, String codePoint) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSTosConfigInfo result = null;
			
			QoSTosConfigInfo t[] = getQoSTosConfigInfo(devId);
			
			// The binary string is converted on each comparison, so "000101" matches index 5.
			for(int i=0; i < t.length; i++)
				if (t[i].getTosIndex() == getDecFrmBin(codePoint))
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}


	/**
	 * Finds one protocol by type code in the full list; returns null when none matches.
	 */
	public QoSProtocolConfigInfo getQoSProtocolConfigInfo(DevID devId, int protocol) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSProtocolConfigInfo result = null;
			
			QoSProtocolConfigInfo t[] = getQoSProtocolConfigInfo(devId);
			
			for(int i=0; i < t.length; i++)
				if (t[i].getProtocolType() == protocol)
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}


	@Override
	public QoSProtocolConfigInfo getQoSProtocolConfigInfo(DevID devId, String protocol) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSProtocolConfigInfo result = null;
			
			QoSProtocolConfigInfo t[] = getQoSProtocolConfigInfo(devId);
			
			// Reverses the keyword mapping of setQoSProtocolConfigInfo; an unmatched name leaves
			// proto at 0.
			int proto = 0;
			if (protocol.equals("ip"))
				proto = 1;
			else
				if (protocol.equals("ipx"))
					proto = 2;
				else
					if (protocol.equals("arp"))
						proto = 3;
					else
						if (protocol.equals("decnet"))
							proto = 4;
						else
							if (protocol.equals("appletalk"))
								proto = 5;
							else
								if (protocol.equals("sna"))
									proto = 6;
								else
									if (protocol.equals("netbios"))
										proto = 7;
			
			for(int i=0; i < t.length; i++)
				if (t[i].getProtocolType() == proto)
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}


	/**
	 * Unlike the other single-item getters, this one throws when no port matches instead of
	 * returning null, and it opens no CLI session of its own.
	 */
	@Override
	public QoSPortConfigInfo getQoSPortConfigInfo(DevID devId, int portIndex) throws Exception
	{
		QoSPortConfigInfo result = null;
	
		QoSPortConfigInfo t[] = getQoSPortConfigInfo(devId);
		
		for(int i=0; i < t.length; i++)
			if (t[i].getPortIndex() == portIndex)
			{
				result = t[i];
				break;
			}

		if (result == null)
			throw new Exception("QoS not supported in the device");
		
		return result;
	}										


	/**
	 * Matches on destination port only, so when TCP and UDP entries share a port the first one
	 * listed is returned; null when none matches.
	 */
	@Override
	public QoSAppTypeConfigInfo getQoSAppTypeConfigInfo(DevID devId, int portIndex) throws Exception
	{
		QoSAppTypeConfigInfo result = null;
	
		QoSAppTypeConfigInfo t[] = getQoSAppTypeConfigInfo(devId);
		
		for(int i=0; i < t.length; i++)
			if (t[i].getAppTypeDestPort() == portIndex)
			{
				result = t[i];
				break;
			}
		
		return result;
	}										


	/**
	 * Finds one VLAN by id in the full list; returns null when none matches.
	 */
	@Override
	public QoSVlanConfigInfo getQoSVlanConfigInfo(DevID devId, int vlanId) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSVlanConfigInfo result = null;
			
			QoSVlanConfigInfo t[] = getQoSVlanConfigInfo(devId);
			
			for(int i=0; i < t.length; i++)
				if (t[i].getVlanIndex() == vlanId)
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}										


	@Override
	public QoSAddressConfigInfo getQoSAddressConfigInfo(DevID devId, String ipAddress) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSAddressConfigInfo result = null;
			
			QoSAddressConfigInfo t[] = getQoSAddressConfigInfo(devId);
			
			// The address is compared as exact text, so it must be written the same way the CLI
			// prints it.
			for(int i=0; i < t.length; i++)
				if (t[i].getAddressIp().equals(ipAddress))
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}

	/**
	 * Finds one DSCP map entry by decimal codepoint; returns null when none matches.
	 */
	@Override
	public QoSDSCPPolicyConfigInfo getQoSDSCPPolicyConfigInfo(DevID devId, int dscpPolicy) throws Exception
	{
		try
		{
			openCLISession(devId, 0);
			
			QoSDSCPPolicyConfigInfo result = null;
			
			QoSDSCPPolicyConfigInfo t[] = getQoSDSCPPolicyConfigInfo(devId);
			
			for(int i=0; i < t.length; i++)
				if (t[i].getDSCPPolicy() == dscpPolicy)
				{
					result = t[i];
					break;
				}
			
			closeCLISession();
			return result;
		}
		catch(Exception e)
		{
			closeCLISession();
			throw e;
		}						
	}										


	/**
	 * Manual exercise: sets a DSCP rule on VLAN 3 and reads it back, then sets a UDP port 22 DSCP
	 * rule and prints every TCP/UDP entry. On failure it logs out with a null tracer and prints
	 * the stack trace.
	 */
	public static void main(String args[]) throws Exception
	{
		DevID devId = new
			DevID(InetAddress.getByName("203.0.113.42"),"alpha");

		devId.setCliParameters("admin","admin","admin","admin","admin");

		TracerIF t = null;
		PortSettingsQoSDriver r = new PortSettingsQoSDriver();
		
		try
		{
			QoSVlanConfigInfo vinfo =  new QoSVlanConfigInfo();
			vinfo.setVlanIndex(3);
			vinfo.setVlanDSCPPolicy(1);
			vinfo.setVlanResolvedPriority(5);
			vinfo.setVlanApplyPolicy(3);
			r.setQoSVlanConfigInfo(devId, vinfo);
			QoSVlanConfigInfo v = r.getQoSVlanConfigInfo(devId,3);
			v.printAll();

			QoSAppTypeConfigInfo ai = new QoSAppTypeConfigInfo();
			ai.setAppTypeConfigType(2);
			ai.setAppTypeDestPort(22);
			ai.setAppTypeDSCPPolicy(2);
			ai.setAppTypePriority(5);
			ai.setAppTypeApplyPolicy(3);
			r.setQoSAppTypeConfigInfo(devId, ai);
			
			QoSAppTypeConfigInfo a[] = r.getQoSAppTypeConfigInfo(devId);
			for(int i=0; i < a.length; i++)
			{
				a[i].printAll();
			}
		}
		catch(Exception e)
		{
			r.logout(t);
			e.printStackTrace();
		}
	}
}
