/*
 * Configures port mirroring on one network device through two channels: SNMP reads and writes
 * against the port copy table, the interface table and the tunnel table, and CLI commands sent
 * over a telnet session held in m_cli. Port indexes move between the two channels by walking the
 * ifDescr and ifIndex columns, because the CLI names interfaces by description while SNMP rows are
 * keyed by index. Each CLI-changing method writes one command, reads the reply, and checks it
 * against the same ordered patterns: an invalid or incomplete match fails, and a sentinel match
 * triggers commit. Shared state is the inherited SNMP handle and target that open fills, the
 * logged-in CLI, and m_req, which every SNMP method overwrites. Call init before any query, so the
 * SNMP handle is open and the CLI logged in, and call cleanup when done.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;
import com.procurve.netmgmt.portmirror.drivers.DevicePortsPairInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorExitInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;
import com.procurve.netmgmt.portmirror.tornado.PortMirrorTornadoComponent;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PortMirroringDriver driver is used to get/set the monitoring and destination
 * mirror ports
 */
public class PortMirroringDriver extends PortMirroringAdapter {

	/**
	 * Port copy rows are indexed by source port index followed by destination port index; callers
	 * append ".src.dst" to a column OID to address one row, and walk results are split on dots to
	 * read those two trailing parts back.
	 */
	public static final String OID_switchRMON = ".1.3.6.1.2.1.16.22";
	public static final String OID_smonMIBObjects = ".1.3.6.1.2.1.16.22.1";
	public static final String OID_portCopyConfig = ".1.3.6.1.2.1.16.22.1.3";
	public static final String OID_portCopyTable = ".1.3.6.1.2.1.16.22.1.3.1";
	public static final String OID_portCopyEntry = ".1.3.6.1.2.1.16.22.1.3.1.1";
	public static final String OID_portCopySource = ".1.3.6.1.2.1.16.22.1.3.1.1.1";
	public static final String OID_portCopyDest = ".1.3.6.1.2.1.16.22.1.3.1.1.2";
	public static final String OID_portCopyDirection = ".1.3.6.1.2.1.16.22.1.3.1.1.4";
	public static final String OID_portCopyStatus = ".1.3.6.1.2.1.16.22.1.3.1.1.5";
	public static final String OID_ifIndex = ".1.3.6.1.2.1.2.2.1.1";
	public static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";
	/**
	 * Direction values for a port copy row; the SNMP add paths always write copyBoth.
	 */
	public static final int copyRxOnly = 1;
	public static final int copyTxOnly = 2;
	public static final int copyBoth = 3;
	/**
	 * Row status values; adds write CREATE_AND_GO so the row becomes active in one set, and
	 * removes write DESTROY.
	 */
	public static final int ROW_STATUS_UNKNOWN = 0;
	public static final int ROW_STATUS_ACTIVE = 1;
	public static final int ROW_STATUS_NOT_IN_SERVICE = 2;
	public static final int ROW_STATUS_NOT_READY = 3;
	public static final int ROW_STATUS_CREATE_AND_GO = 4;
	public static final int ROW_STATUS_CREATE_AND_WAIT = 5;
	public static final int ROW_STATUS_DESTROY = 6;
	/**
	 * These three values form the tunnel table index as
	 * ADDRESS_TYPE.IP_VERSION.src.IP_VERSION.dst.ENCAPSULATION_METHOD.udpport; for source a.b.c.d,
	 * destination e.f.g.h and port 7000 the suffix is .1.4.a.b.c.d.4.e.f.g.h.8.7000.
	 */
	public static final int IP_VERSION = 4;
	public static final int ENCAPSULATION_METHOD = 8;
	public static final int ADDRESS_TYPE = 1;
	/**
	 * Tunnel table columns; only the ifIndex column is read here, and its value is matched against
	 * port copy row indexes.
	 */
	public static final String OID_tunnelInetConfigIfIndex = ".1.3.6.1.2.1.10.131.1.1.3.1.6";
	public static final String OID_tunnelInetConfigStatus = ".1.3.6.1.2.1.10.131.1.1.3.1.7";
	public static final String OID_tunnelInetConfigStorageType = ".1.3.6.1.2.1.10.131.1.1.3.1.8";

	/**
	 * Property store handed over by initialize and passed to the CLI constructor inside init, so
	 * initialize has to come first for the CLI to receive it.
	 */
	private PropertyDB m_privData = null;
	protected TracerIF m_tracer ;
	protected PortMirroringDriverCli m_cli; 
	protected DevID m_devID;
	/**
	 * Scratch SNMP request; each SNMP method replaces it with a fresh message from createMsg
	 * before adding varbinds, so nothing carries over from one request to the next.
	 */
	protected Msg m_req;
	/**
	 * Tracer used for all logging in this class; it forwards to a shared driver tracer or falls
	 * back to the console.
	 */
	protected PMTracer m_pmtracer;
	
	
	/**
	 * Leaves every field unset; init must be called next to open SNMP and log in to the CLI, as
	 * main does.
	 */
	public PortMirroringDriver(  )
	{
	} 

	/**
	 * Only stores the property store; it does not open any connection.
	 */
	@Override
	public void initialize(PropertyDB ptPd)
    {
        this.m_privData = ptPd;
    }

	/**
	 * Claims every device without inspecting it.
	 */
	@Override
	 public boolean myDevice(DeviceDataIF dev)
	    {
	        return true;
	    }
	@Override
	 public int getVersion()
	    {
	        return 1;
	        
	    }
	/**
	 * Destroys the SNMP handle but leaves the field set and does not log out of the CLI; cleanup
	 * does both.
	 */
	@Override
		public void release()
		{
			m_snmp.destroy();
		}


	/**
	 * Opens SNMP and builds the CLI object but does not log in, unlike init, so the CLI methods
	 * still need a login before they can succeed.
	 */
	public PortMirroringDriver( DevID devID, TracerIF t )
	{
		super();

		m_tracer = t;     
		m_devID = devID;
		
		m_pmtracer = new PMTracer();
		m_cli = new PortMirroringDriverCli( m_devID , m_tracer, m_privData); 
		// A failure to open SNMP is only logged here; the object is still constructed, and any
		// later SNMP call will fail on the missing handle.
		try {
			open(m_devID);
			if( m_snmp == null )
			{
				m_pmtracer.trace(5,"PortMirroringDriver: Could not initialize snmp object");
			}
		}catch (Exception e) {
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: Exception in initialize snmp object",e);
		}
	}

	/**
	 * Same steps as the tracer constructor, except the CLI is built with the two-argument
	 * constructor and no property store.
	 */
	public PortMirroringDriver( DevID devID )
	{
		super();

		m_devID= devID;
		m_tracer = null;
		m_pmtracer = new PMTracer();
		m_cli = new PortMirroringDriverCli( m_devID , null); 
		try {
			open(m_devID);
			if( m_snmp == null )
			{
				m_pmtracer.trace(5,"PortMirroringDriver: Could not initialize snmp object");
			}
		}catch (Exception e) {
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: Exception in initialize snmp object",e);
		}
	}

	/**
	 * Order matters: SNMP is opened, then the CLI is created and logged in. Any exception triggers
	 * cleanup before it is rethrown, so a failed init leaves m_cli and m_snmp set to null.
	 */
	@Override
	public void init(DevID dvid, com.hp.nis.doloader.TracerIF t)
	throws Exception
	{
		this.m_devID = dvid;
		this.m_tracer = t;
		m_pmtracer = new PMTracer();

		
		m_pmtracer.trace(5,"PortMirroringDriver: In init method");

		try{
			open(m_devID);
			if( m_snmp == null )
			{
				m_pmtracer.trace(5,"PortMirroringDriver: Could not initialize snmp object");
			}				
			
			m_cli = new PortMirroringDriverCli( m_devID , m_tracer, m_privData); 
			if( m_cli == null )
			{			
				m_pmtracer.trace(5,"PortMirroringDriver: Could not initialize cli object");
			}else 
			{
				m_cli.loginToDevice();
			}
		}catch( Exception e )
		{
			cleanup();
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: Exception in init method",e );
			throw e;

		}
	}

	/**
	 * Logs out and destroys in that order. If logout or destroy throws, the catch logs it and both
	 * fields keep their old references.
	 */
	@Override
	public void cleanup()
	{
		//log out of the CLI and release the snmp object
		try{
			if( m_cli != null)
			{
				m_cli.logout();
			}
			if( m_snmp != null)
			{
				m_snmp.destroy();
			}
			m_cli = null;
			m_snmp = null;
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: cleanup: exception in destroy cli and snmp object",e );
		}
	}
	

	/**
	 * @throws Exception 
	 *
	 * @param toBeMonitoredPort
	 * @param destMirrorPort
	 */
	@Override
	public boolean addMonitoring(DevID srcDev, DevID dstDevId, int toBeMonitoredPort, int destMirrorPort,int sessionid) throws Exception
	{
		srcDev.getIpAddress();
		try{
			// The first test is covered by the second; zero and negative ids both take the SNMP
			// path.
			if( sessionid != -1 && sessionid > 0 )
			{
				//enable cli implementation
				String sessionStr = Integer.toString(sessionid);
				// Looks up the interface description with a full ifTable walk, and returns null
				// when the index is not in the table.
				String portStr = getIfDescrForPortIndex(srcDev, toBeMonitoredPort);

				String cmd = "interface " + portStr + " " + "monitor all both " + "mirror " + sessionStr;
				return ( addMonitoring(cmd) );

			}
			m_req = m_snmp.createMsg(m_ftarget);
			String portCopyStatus = OID_portCopyStatus + "." + toBeMonitoredPort + "." + destMirrorPort;
			String portCopyDirection = OID_portCopyDirection + "." + toBeMonitoredPort + "." + destMirrorPort;		

			// Both varbinds travel in the same PDU, so the device receives direction and status in
			// a single set request.
			m_req.getPdu().addVB(portCopyDirection,new AsnObj(copyBoth));
			m_req.getPdu().addVB(portCopyStatus,new AsnObj(ROW_STATUS_CREATE_AND_GO ));
			// True only when the SNMP response reports no error; a failed response is logged and
			// turns into false rather than an exception.
			Msg resp = m_snmp.set(m_ftarget, m_req);
			if ( resp.isOk() )
			{
				return true;
			} else {
				m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+ resp); 
				return false;
			}

		}catch( Exception e )
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: addMonitoring method",e );
			throw e;
		}
		
	}

	/**
	 * @throws Exception 
	 *
	 * @param toBeMonitoredPorts
	 * @param destMirrorPort
	 */
	@Override
	public boolean addMonitoring(DevID srcDev, DevID dstDevId, int[] toBeMonitoredPorts, int destMirrorPort,int sessionid) throws Exception
	{
		srcDev.getIpAddress();
		try{
			if( sessionid != -1  && sessionid > 0 )
			{
				//enable cli implementation
				String sessionStr = Integer.toString(sessionid);
				String portListStr = new String();
				// Each port triggers its own ifTable walk, so the cost grows with the number of
				// ports times the table size.
				for( int i = 0 ; i < toBeMonitoredPorts.length; i++)
				{
					String portStr = getIfDescrForPortIndex(srcDev, toBeMonitoredPorts[i]);
					portListStr += portStr;
					if( i < toBeMonitoredPorts.length - 1 )
					{
						portListStr += ",";
					}
				}

				String cmd = "interface " + portListStr + " " + "monitor all both " + "mirror " + sessionStr;
				return ( addMonitoring( cmd) );

			}
			m_req = m_snmp.createMsg(m_ftarget);

			for(int i =0; i < toBeMonitoredPorts.length; i++)
			{
				String portCopyStatus = OID_portCopyStatus + "." + toBeMonitoredPorts[i] + "." + destMirrorPort;
				String portCopyDirection = OID_portCopyDirection + "." + toBeMonitoredPorts[i] + "." + destMirrorPort;		

				m_req.getPdu().addVB(portCopyDirection,new AsnObj(copyBoth));
				m_req.getPdu().addVB(portCopyStatus,new AsnObj(ROW_STATUS_CREATE_AND_GO ));
			}
			Msg resp = m_snmp.set(m_ftarget, m_req);
			if ( resp.isOk() )
			{
				return true;
			} else {
				m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method (multiple) snmp resp not ok:"+ resp); 
				return false;
			}

		}catch( Exception e )
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: addMonitoring (multiple) method",e );
			throw e;
		}
		
	}



	@SuppressWarnings("unchecked")
	/**
	 * @throws Exception 
	 *
	 * remove port monitoring between from monitoredPort to destMirrorPort
	 **
	 * @param monitoredPort
	 * @param destMirrorPort
	 * @return true if successful false if not
	 */
	@Override
	public boolean removeMonitoring(DevID srcDev, DevID dstDevId, int monitoredPort, int destMirrorPort,int sessionid) throws Exception
	{
		srcDev.getIpAddress();
		try{

			if( sessionid != -1 && sessionid > 0 )
			{
				//enable cli implementation
				String sessionStr = Integer.toString(sessionid);
				String portStr = getIfDescrForPortIndex(srcDev, monitoredPort);

				String cmd = "no interface " + portStr + " " + "monitor all both " + "mirror " + sessionStr;
				return ( removeMonitoring( cmd) );

			}
			m_req = m_snmp.createMsg(m_ftarget);

			String portCopyStatus = OID_portCopyStatus + "." + monitoredPort + "." + destMirrorPort;

			m_req.getPdu().addVB(portCopyStatus,new AsnObj(ROW_STATUS_DESTROY));
			Msg resp = m_snmp.set(m_ftarget, m_req);
			if ( resp.isOk() )
			{
				return true;
			} else {
				m_pmtracer.trace(5,"PortMirroringDriver:: removeMonitoring method, snmp resp not ok: "+ resp); 
				return false;
			}

		}catch( Exception e )
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: removeMonitoring method",e );
			throw e;
		}
	}

	/**
	 * @throws Exception 
	 *
	 * @param monitoredPort
	 * @param destMirrorPort
	 * @return true if successfull, false if not
	 */
	@Override
	public boolean removeMonitoring(DevID srcDev, DevID dstDevId, int[] monitoredPort, int destMirrorPort,int sessionid) throws Exception
	{
		srcDev.getIpAddress();
		try{

			if( sessionid != -1 && sessionid > 0 )
			{
				//enable cli implementation
				String sessionStr = Integer.toString(sessionid);
				String portListStr = new String();
				for( int i = 0 ; i < monitoredPort.length; i++)
				{
					String portStr = getIfDescrForPortIndex(srcDev, monitoredPort[i]);
					portListStr += portStr;
					if( i < monitoredPort.length - 1 )
					{
						portListStr += ",";
					}
				}

				String cmd = "no interface " + portListStr + " " + "monitor all both " + "mirror " + sessionStr;
				return ( removeMonitoring( cmd) );

			}
			m_req = m_snmp.createMsg(m_ftarget);

			for (int i = 0; i < monitoredPort.length; i++)
			{
				String portCopyStatus = OID_portCopyStatus + "." + monitoredPort[i] + "." + destMirrorPort;

				m_req.getPdu().addVB(portCopyStatus,new AsnObj(ROW_STATUS_DESTROY));
			}

			Msg resp = m_snmp.set(m_ftarget, m_req);
			if ( resp.isOk() )
			{
				return true;
			} else {
				m_pmtracer.trace(5,"PortMirroringDriver:: removeMonitoring (multiple) method, snmp resp not ok:"+ resp); 
				return false;
			}

		}catch( Exception e )
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: removeMonitoring (multiple) method",e );
			throw e;
		}
	}

	/**
	 * Runs one configuration command and judges the reply. The patterns are checked in order,
	 * invalid then incomplete, and either returns false before the sentinel is tested. Only a
	 * sentinel match commits and yields true, and a reply matching none of them returns false.
	 * Exceptions become false instead of propagating.
	 */
	private boolean addMonitoring(String cmd) {

		boolean retValue = false;
		try{
			// The [\p{ASCII}]* padding lets find match the keyword anywhere in the reply; the
			// sentinel pattern comes from the CLI object and is also handed to telnetRead.
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())
			};	

			m_pmtracer.trace(8,"PortMirroringDriver::addMonitoring method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			// A null reply sets false and then reaches the matcher, whose exception is caught
			// below, so the method still returns false.
			if( result == null )
			{
				retValue = false;
			}
			else
			{
				m_pmtracer.trace(8,"PortMirroringDriver::addMonitoring method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::addMonitoring method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::addMonitoring method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}   

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::addMonitoring method:",e);
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Same reply handling as the command form of addMonitoring: invalid or incomplete returns
	 * false, a sentinel match commits and returns true, and exceptions become false.
	 */
	private boolean removeMonitoring(String cmd) {

		boolean retValue = false;
		try{
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())
			};	

			m_pmtracer.trace(8,"PortMirroringDriver::removeMonitoring method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				retValue = false;
			}
			else
			{
				m_pmtracer.trace(8,"PortMirroringDriver::removeMonitoring method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::removeMonitoring method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::removeMonitoring method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}   

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::removeMonitoring method:",e);
			retValue = false;
		}
		return retValue;
	}

	/**
	 * @throws Exception 
	 *
	 * @return the indexes of the monitored ports, or null if there are none
	 */
	@Override
	public int[] getPortsBeingMonitored() throws Exception
	{
		int[] monitoringPortsIdList = null;
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_portCopyStatus);
			WalkTable wt = m_snmp.walk(m_ftarget, m_req);
			if (wt.getEndMsg().isOk()) 
			{
				int nRows = wt.getNumRows();
				if(nRows > 0 )
				{
					monitoringPortsIdList = new int[nRows];
				}
				// With zero rows the loop never runs, so the null array is never indexed.
				for (int i = 0; i < nRows; i++) 
				{
					String retOid = wt.getOid(i, 0).asOidString();
					String intIds[] = retOid.split("[.]");
					monitoringPortsIdList[i] = Integer.parseInt(intIds[intIds.length-2]);				
				}
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getPortsBeingMonitired method",e );
			throw e;
		}
		return monitoringPortsIdList;
	}
	/**
	 * @param mirrorport
	 * @return the indexes of the ports mirrored to mirrorport
	 * @throws Exception
	 */
	private Vector getPortsBeingMonitored(int mirrorport) throws Exception
	{
		Vector monitoringPortsId = new Vector();
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_portCopyStatus);
			WalkTable wt = m_snmp.walk(m_ftarget, m_req);
			if (wt.getEndMsg().isOk()) 
			{
				int nRows = wt.getNumRows();
				for (int i = 0; i < nRows; i++) 
				{
					String retOid = wt.getOid(i, 0).asOidString();
					String intIds[] = retOid.split("[.]");
					int v = Integer.parseInt(intIds[intIds.length-1]);				
					if( v == mirrorport )
					{
						// we found our session
						Integer p = new Integer(Integer.parseInt(intIds[intIds.length-2]));	
						if( p < 4464 )
						{
							monitoringPortsId.add(p.intValue());
						}
					}
				}
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getPortsBeingMonitired method",e );
			throw e;
		}
		return monitoringPortsId;

	}

	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#getMirrorPorts()
	 */
	@Override
	public int[] getMirrorPorts() throws Exception {

		int[] mirrorPortsifIndexList = null;
		String mirrorPortsifDescr=null;
		Vector portIndexList = new Vector();
		try{
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid input[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Port Mirroring is currently disabled[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			String cmd="show monitor";
			m_pmtracer.trace(8,"PortMirroringDriver::getMirrorPorts method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorPorts method: result is null");
				return mirrorPortsifIndexList;
			}

			m_pmtracer.trace(8,"PortMirroringDriver::getMirrorPorts method:result:" + result);

			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorPorts method: Invalid input");
				return mirrorPortsifIndexList;
			}

			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorPorts method:Incomplete command");
				return mirrorPortsifIndexList;
			}

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorPorts method: TelnetRead Port Mirroring disabled");
				return mirrorPortsifIndexList;
			}

			if( result != null )
			{
				int startIndex = result.indexOf("Mirror Port");	    		
				int endIndex = result.indexOf("Monitoring sources");
				// If either marker is missing, indexOf returns -1 and substring throws; the catch
				// logs the exception and rethrows it.
				String newResult = result.substring(startIndex, endIndex);
				startIndex = newResult.indexOf(":");
				newResult = newResult.substring(startIndex + 1);

				String[] mirrorPorts = newResult.split("\n");
				for(int i=0; i < mirrorPorts.length; i++)
				{
					mirrorPortsifDescr = mirrorPorts[i];
					//make sure that it is not a blank line
					if( mirrorPortsifDescr.trim().length() == 0 )
					{
						continue;
					}
					//get ifIndex for ifDescr
					int portIndex = getIfIndexForifDescr(m_devID, mirrorPortsifDescr.trim());
					if( portIndex != -1 )
					{
						portIndexList.add(new Integer(portIndex));
					}
				}
				if( portIndexList.size() > 0 )
				{
					mirrorPortsifIndexList = new int[portIndexList.size()];
				}
				for( int i = 0; i < portIndexList.size(); i++ )
				{
					Integer portIndex = (Integer)portIndexList.get(i);
					mirrorPortsifIndexList[i] = portIndex.intValue();
				}
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::getMirrorPorts method:",e);
			throw e;
		}
		return mirrorPortsifIndexList;
	}


	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#getRemoteMirrorPorts()
	 */
	@Override
	public Vector<PortMirrorExitInfo> getRemoteMirrorPorts() throws Exception {

		Vector pmeInfoList = new Vector();
		WalkTable wt = null;
		int nRows = 0;
		int actualRows = 0;
		int k = -1;
		int v = -1;

		// This map goes from source index k to destination index v; a repeated k
		// keeps only the last v walked.
		HashMap kValueToPortIndex = new HashMap(256);
		try{

			// collect the port copy entries whose source index k is above 4467
			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_portCopyStatus);
			wt = m_snmp.walk(m_ftarget, m_req);
			if( ! wt.getEndMsg().isOk() )
			{
				return pmeInfoList;
			}
			nRows = wt.getNumRows();
			for (int i = 0; i < nRows; i++) {
				String retOid = wt.getOid(i, 0).asOidString();
				String intIds[] = retOid.split("[.]");
				k = Integer.parseInt(intIds[intIds.length-2]);
				v = Integer.parseInt(intIds[intIds.length-1]);
				if( k > 4467)
				{
					kValueToPortIndex.put(new Integer(k), new Integer(v));
					actualRows++;
				}
			}

			// match them against the tunnel configuration table
			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_tunnelInetConfigIfIndex);
			wt = m_snmp.walk(m_ftarget, m_req);
			if (wt.getEndMsg().isOk()) {
				nRows = wt.getNumRows();
				for (int i = 0; i < nRows; i++) {
					String retOid = wt.getOid(i, 0).asOidString();
					int kroutineValue = wt.getVal(i, 0).asInt();
					if( kroutineValue > 4467) { 
						String intIds[] = retOid.split("[.]");
						// Offsets 16–19, 21–24 and 26 fit the index layout built in
						// getRemoteMonitoringPorts when the split column OID occupies positions
						// 0–13, including the empty element before its leading dot.
						String srcip = getStringFromOid(intIds, 16, 19);
						String dstip = getStringFromOid(intIds, 21, 24);
						int udpport = getIntFromOid(intIds, 26);
						//  compare the k value in the variable to find the right entry
						Integer portIndex = (Integer)kValueToPortIndex.get(new Integer(kroutineValue));
						if( portIndex != null )
						{
							//we found an exit session
							PortMirrorExitInfo pmeinfo = new PortMirrorExitInfo(srcip, dstip, udpport, portIndex.intValue());
							pmeInfoList.add(pmeinfo);
						}
					}
				}
			}
		}catch( Exception e )
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getRemoteMirrorPorts method",e );
			throw e;
		}

		return pmeInfoList;
	}


	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#enableRemoteMirrorForEntry(int, int, java.lang.String)
	 */
	@Override
	public boolean enableRemoteMirrorForEntry(int sessionid, int udpport,
			String destinationIP) throws Exception {

		boolean retValue = true;
		try{
			String srcIPAddr = m_devID.getIpAddress();
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Caution: Please configure destination switch first[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			m_pmtracer.trace(8,"login");

			String cmd  = "mirror " + Integer.toString(sessionid) + " " + "remote ip " + srcIPAddr + " " + 
			Integer.toString(udpport) + " " + destinationIP;
			m_pmtracer.trace(8,"PortMirroringDriver::enableRemoteMirrorForEntry method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				return false;
			}
			else
			{

				m_pmtracer.trace(8,"PortMirroringDriver::enableRemoteMirrorForEntry method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableRemoteMirrorForEntry method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableRemoteMirrorForEntry method: Incomplete command");
				return false;
			}

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				// After answering the caution prompt, the sentinel check below runs on the reply
				// to the confirmation, not on the first reply.
				m_cli.telnetWrite("y \r");
				result = m_cli.telnetRead(currentPattern);
				if( result == null )
				{
					return false;
				}

			}

			matcher = currentPattern[3].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::enableRemoteMirrorForEntry method:",e);
			throw e;
		}
		return retValue;
	}

	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#enableRemoteMirrorForExit(java.lang.String, int, int)
	 */
	@Override
	public boolean enableRemoteMirrorForExit(String sourceIP, int udpport,
			int remotemirrorport) throws Exception {

		boolean retValue = true;
		try{
			String dstIPAddr = m_devID.getIpAddress();
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			m_pmtracer.trace(8,"login");

			String mirrorport = getIfDescrForPortIndex(m_devID, remotemirrorport);
			String cmd  = "mirror endpoint ip " + sourceIP + " " + Integer.toString(udpport) + " " + dstIPAddr + " " + "port " + mirrorport;
			m_pmtracer.trace(8,"PortMirroringDriver::enableRemoteMirrorForExit method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				return false;
			}
			else
			{

				m_pmtracer.trace(8,"PortMirroringDriver::enableRemoteMirrorForExit method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableRemoteMirrorForExit method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableRemoteMirrorForExit method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::enableRemoteMirrorForExit method:",e);
			throw e;
		}
		return retValue;		
	}


	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#disableRemoteMirrorForEntry(int)
	 */
	@Override
	public boolean disableRemoteMirrorForEntry(int sessionid)
	throws Exception {
		boolean retValue = true;
		try{
			m_devID.getIpAddress();
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			m_pmtracer.trace(8,"login");

			String cmd  = "no mirror " + Integer.toString(sessionid);
			m_pmtracer.trace(8,"PortMirroringDriver::disableRemoteMirrorForEntry method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				return false;
			}
			else
			{

				m_pmtracer.trace(8,"PortMirroringDriver::disableRemoteMirrorForEntry method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableRemoteMirrorForEntry method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableRemoteMirrorForEntry method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::disableRemoteMirrorForEntry method:",e);
			throw e;
		}
		return retValue;
	}

	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#disableRemoteMirrorForExit(java.lang.String, int)
	 */
	@Override
	public boolean disableRemoteMirrorForExit(String sourceIP, int udpport)
	throws Exception {
		boolean retValue = true;
		try{
			String dstIPAddr = m_devID.getIpAddress();
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			m_pmtracer.trace(8,"login");

			String cmd  = "no mirror endpoint ip " + sourceIP + " " + Integer.toString(udpport) + " " + dstIPAddr;
			m_pmtracer.trace(8,"PortMirroringDriver::disableRemoteMirrorForExit method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				return false;
			}
			else
			{

				m_pmtracer.trace(8,"PortMirroringDriver::disableRemoteMirrorForExit method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableRemoteMirrorForExit method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableRemoteMirrorForExit method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::disableRemoteMirrorForExit method:",e);
			throw e;
		}
		return retValue;

	}



	/**
	 * @throws Exception
	 * @see PortMirroringAdapter#getMonitoringPorts(int, int)
	 */
	@Override
	public Vector<DevicePortsPairInfo> getMonitoringPorts(int mirrorport, int sessionid)
	throws Exception {

		Vector dportsPairInfoList = new Vector();
		int localMonitoredPorts[];

		if( sessionid == -1)
		{

			localMonitoredPorts = getPortsBeingMonitored();
		}
		else
		{
			Vector monitorPorts = getPortsBeingMonitored(mirrorport);
			localMonitoredPorts = new int[monitorPorts.size()];
			for( int i = 0; i < monitorPorts.size(); i++ )
			{
				Integer monitorport = (Integer)monitorPorts.get(i);
				localMonitoredPorts[i] = monitorport.intValue(); 
			}

		}
		DevicePortsPairInfo dvpinfo = new DevicePortsPairInfo(m_devID.getIpAddress(), localMonitoredPorts);
		dportsPairInfoList.add(dvpinfo);
		return dportsPairInfoList;

	}

	/**
	 *
	 * @param srcip
	 * @param dstip
	 * @param udpport
	 * @return the ports monitored through the given tunnel
	 * @throws Exception
	 */
	@Override
	public Vector<DevicePortsPairInfo> getRemoteMonitoringPorts(String srcip, String dstip, int udpport)
	throws Exception
	{
		Vector monitoredPorts = new Vector();
		int kvalue = -1;
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			String tunnelConfigIndex = OID_tunnelInetConfigIfIndex + "." + ADDRESS_TYPE + "." + IP_VERSION + "." + srcip + "." + 
			IP_VERSION + "." + dstip + "." + ENCAPSULATION_METHOD + "." + Integer.toString(udpport);

			m_req.getPdu().addOid(tunnelConfigIndex);
			Msg resp = m_snmp.get( m_ftarget, m_req);
			if( ! resp.isOk() )
			{
				return monitoredPorts;
			}
			kvalue = resp.getPdu().getVal(0).asInt();	
			Vector remoteMonitoredPorts = getPortsBeingMonitoredRemotely(kvalue);
			int[] mports = new int[remoteMonitoredPorts.size()];
			for( int i = 0; i < remoteMonitoredPorts.size(); i++)
			{
				Integer portIndex = (Integer)remoteMonitoredPorts.get(i);
				mports[i] = portIndex.intValue();
			}
			DevicePortsPairInfo dvpinfo = new DevicePortsPairInfo(dstip, mports );
			monitoredPorts.add(dvpinfo);
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5, "PortMirroringDriver:: getRemoteMonitoringPorts:: Exception:",e );
			throw e;
		}
		return monitoredPorts;
	}


	@Override
	public Vector<PortMirrorSessionInfo> getMirrorSessions() throws Exception 
	{

		Vector<PortMirrorSessionInfo> PortMirrorSessionInfoList = new Vector();
		try{
			//support mirror sessions id 1 to 4
			for (int i = 1; i < 5; i++)
			{
				// Each id costs one CLI round trip; ids whose session is unconfigured, disabled or
				// unparsable come back null and are skipped.
				PortMirrorSessionInfo pmsinfo = getMirrorSession(i);
				if( pmsinfo != null )
				{
					PortMirrorSessionInfoList.add(pmsinfo);
				}
			}
		}catch( Exception e)
		{
			throw e;
		}
		return PortMirrorSessionInfoList;
	}



	/**
	 * Sends "show monitor <id>" and returns null on a null reply, invalid input or an incomplete
	 * command. Any other reply goes to parseResForMirrorSessionInfo, which may also return null.
	 * The sentinel pattern is only handed to telnetRead here and is never tested.
	 */
	@Override
	public PortMirrorSessionInfo getMirrorSession(int sessionid)
	throws Exception {

		PortMirrorSessionInfo pmsinfo = null;
		try{
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())	    		
			};					
			String cmd = "show monitor " + String.valueOf(sessionid);
			m_pmtracer.trace(8,"PortMirroringDriver::getMirrorSession method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;


			if( result == null )
			{
				m_pmtracer.trace(8,"PortMirroringDriver::getMirrorSession method: telnet read was null");
				return pmsinfo;
			}

			m_pmtracer.trace(8,"PortMirroringDriver::getMirrorSession method: result:" + result);


			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorSession method: Invalid input");
				return pmsinfo;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::getMirrorSession method: Incomplete command");
				return pmsinfo;
			}

			pmsinfo = parseResForMirrorSessionInfo(result, sessionid);			


		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::getMirrorSession method:",e);
			throw e;
		}
		return pmsinfo;
	}

	/**
	 * Resolves the port to a description first, returning false if the index is not in ifTable.
	 * Session -1 sends "mirror-port <description>", and any other id sends "mirror <id> port
	 * <description>". Exceptions, including the one from a null reply reaching the matcher, are
	 * logged and turned into false.
	 */
	@Override
	public boolean enableMirrorPort(int sessionid, int port)
	throws Exception {

		boolean retValue = true;
		try{
			String cmd;
			//get the interface description corresponding to this port
			String portString = getIfDescrForPortIndex(m_devID, port);
			if( portString == null )
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableMirrorPort method:Could not convert port index:[ "
						+ port
						+ "] to Interface description");
				return false;
			}

			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			m_pmtracer.trace(8,"login");
			if( sessionid == -1 )
			{
				cmd  = "mirror-port " + portString;
			}
			else
			{
				cmd  = "mirror " + Integer.toString(sessionid) + " port " + portString;
			}
			m_pmtracer.trace(8,"PortMirroringDriver::enableMirrorPort method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				retValue = false;
			}
			else
			{

				m_pmtracer.trace(8,"PortMirroringDriver::enableMirrorPort method: result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableMirrorPort method: Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::enableMirrorPort method: Incomplete command");
				return false;
			}   

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::enableMirrorPort method:",e);
			retValue = false;
		}		
		return retValue;
	}

	/**
	 * For session -1, resolves the port and sends "no mirror-port <description>". For any other
	 * id, sends "no mirror <id>", which ignores port. The invalid pattern here requires "invalid
	 * input", so a reply containing only "invalid" does not fail. Exceptions are rethrown.
	 */
	@Override
	public boolean disableMirrorPort(int sessionid, int port)
	throws Exception {

		boolean retValue = true;
		try{
			String cmd;
			Pattern[] currentPattern = 
			{
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid input[\\p{ASCII}]*"),
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())    		
			};

			if( sessionid == -1)
			{
				//get the interface description corresponding to this port
				String portString = getIfDescrForPortIndex(m_devID, port);
				if( portString == null )
				{
					m_pmtracer.trace(5,"PortMirroringDriver::disableMirrorPort method:Could not convert port index:[ " 
							+ port
							+ "] to Interface description");
					return false;
				}

				cmd  = "no mirror-port " + portString;
			}else 
			{
				cmd = "no mirror " + Integer.toString(sessionid);
			}
			m_pmtracer.trace(8,"PortMirroringDriver::disableMirrorPort method:Execute cmd:" + cmd);

			m_cli.telnetWrite(cmd+"\r");
			String result = m_cli.telnetRead(currentPattern);

			Matcher matcher;

			if( result == null )
			{
				return false;
			}
			else
			{
				m_pmtracer.trace(8,"PortMirroringDriver::disableMirrorPort method: TelnetRead result:" + result);
			}
			matcher = currentPattern[0].matcher(result);
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableMirrorPort method: TelnetRead Invalid input");
				return false;
			}


			matcher = currentPattern[1].matcher(result);	    		
			if(matcher.find())
			{
				m_pmtracer.trace(5,"PortMirroringDriver::disableMirrorPort method: TelnetRead Incomplete command");
				return false;
			} 

			matcher = currentPattern[2].matcher(result);	    		
			if(matcher.find())
			{
				m_cli.commit();
				retValue = true;
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::disableMirrorPort method:",e);
			throw e;
		}	
		return retValue;

	}


	/**
	 * @param srcip
	 * @param udpport
	 * @return the mirror port of the tunnel, or -1 if none was found
	 * @throws Exception
	 */
	private int getRemoteMirrorPort(String srcip, int udpport) throws Exception
	{

		int mirrorport = -1;
		int kvalue = -1;
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			String tunnelConfigIndex = OID_tunnelInetConfigIfIndex + "." + ADDRESS_TYPE + "." + IP_VERSION + "." + srcip + "." + 
			IP_VERSION + "." + m_devID.getIpAddress() + "." + ENCAPSULATION_METHOD + "." + Integer.toString(udpport);

			m_req.getPdu().addOid(tunnelConfigIndex);
			Msg resp = m_snmp.get( m_ftarget, m_req);
			if( ! resp.isOk() )
			{
				return mirrorport;
			}
			kvalue = resp.getPdu().getVal(0).asInt();

			//now walk the table looking for this k
			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_portCopyStatus);
			WalkTable wt = m_snmp.walk(m_ftarget, m_req);
			if (wt.getEndMsg().isOk()) {
				int nRows = wt.getNumRows();
				for (int i = 0; i < nRows; i++) {
					String retOid = wt.getOid(i, 0).asOidString();
					String intIds[] = retOid.split("[.]");
					int k = Integer.parseInt(intIds[intIds.length-2]);
					if( k == kvalue )
					{
						mirrorport = Integer.parseInt(intIds[intIds.length-1]);				
					}
				}
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::getRemoteMirrorPort method:",e);
			throw e;
		}
		return mirrorport;
	}

	@Override
	public Vector<DevicePortsPairInfo> getDestinationMirrorPort(DevID srcdv, int sourcePort)
	throws Exception {

		Vector<DevicePortsPairInfo> remotemirrorlist = new Vector();
		try{
			// get the remote mirror port for the source ip and udp port
			int remotemirrorport = getRemoteMirrorPort(srcdv.getIpAddress(), sourcePort);
			// The list therefore holds zero or one entry.
			if( remotemirrorport != -1 )
			{
				int[] mirrorport = new int[1];
				mirrorport[0] = remotemirrorport;
				DevicePortsPairInfo dvpinfo = new DevicePortsPairInfo(m_devID.getIpAddress(), mirrorport);
				remotemirrorlist.add(dvpinfo);	
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver::getDestinationMirrorPort method:",e);
			throw e;
		}
		return remotemirrorlist;
	}

	/**
	 * Reports no remote monitoring capability regardless of device.
	 */
	@Override
	public boolean remoteMonitoringCapable()
	throws Exception {

		return false;
	}


	/**
	 * Matches kvalue against each row's destination, the last OID part, and collects the sources.
	 * getRemoteMirrorPort matches against the source instead. Exceptions are logged, and whatever
	 * was collected so far is returned.
	 */
	protected Vector<Integer> getPortsBeingMonitoredRemotely(int kvalue) 
	{

		Vector<Integer> monitorList = new Vector();
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_portCopyStatus);
			WalkTable wt = m_snmp.walk(m_ftarget, m_req);
			if (wt.getEndMsg().isOk()) {
				int nRows = wt.getNumRows();
				for (int i = 0; i < nRows; i++) {
					String retOid = wt.getOid(i, 0).asOidString();
					String intIds[] = retOid.split("[.]");
					int k = Integer.parseInt(intIds[intIds.length-1]);
					if( k == kvalue )
					{
						int v = Integer.parseInt(intIds[intIds.length-2]);	
						System.out.println("k:" + k + " v:" + v);
						monitorList.add(new Integer(v));
					}	
				}
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getPortsBeingMonitoredRemotely method",e);
		}
		return monitorList;

	}

	/**
	 * Walks ifDescr and ifIndex together, so column 0 of each row is the description and column 1
	 * is its index. The comparison trims the device string and ignores case, and the last matching
	 * row wins. Returns -1 when nothing matches.
	 */
	protected int getIfIndexForifDescr(DevID device, String portString) throws Exception
	{

		int portIndex = -1;
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_ifDescr);
			m_req.getPdu().addOid(OID_ifIndex);

			WalkTable wt = m_snmp.walk(m_ftarget, m_req);

			if (wt.getEndMsg().isOk()) 
			{
				int nRows = wt.getNumRows();

				for (int i = 0; i < nRows; i++) 
				{

					String retString = wt.getVal(i, 0).asString();

					if( portString.equalsIgnoreCase(retString.trim()) )
					{
						portIndex = wt.getVal(i, 1).asInt();
					}
				}			
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getIfIndexForifDescr method:",e );
			throw e;
		}
		return portIndex;
	}

	/**
	 * Inverse of getIfIndexForifDescr: an exact index match returns the trimmed description, the
	 * last match wins, and the result is null when the index is absent.
	 */
	protected String getIfDescrForPortIndex(DevID device, int portIndex) throws Exception
	{

		String ifDescr = null;
		try{

			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(OID_ifDescr);
			m_req.getPdu().addOid(OID_ifIndex);

			WalkTable wt = m_snmp.walk(m_ftarget, m_req);

			if (wt.getEndMsg().isOk()) 
			{
				int nRows = wt.getNumRows();

				for (int i = 0; i < nRows; i++) 
				{

					int ifIndex = wt.getVal(i, 1).asInt();
					if( ifIndex == portIndex )
					{
						ifDescr = wt.getVal(i, 0).asString().trim();
					}
				}			
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getIfDescrForPortIndex method:",e );
			throw e;
		}
		return ifDescr;
	}

	/**
	 * Reads a single OID and returns its integer value. SNMP errors and exceptions both give -1.
	 */
	protected int getTunnelConfigIfIndex( String oid )
	{
		int tunnelIndex = -1;
		try{
			m_req = m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(oid);
			Msg resp = m_snmp.get(m_ftarget, m_req);
			if ( ! resp.isOk() )
			{
				System.out.println("snmp error in getTunnelConfigIfIndex");
			} else {
				tunnelIndex = resp.getPdu().getVal(0).asInt();
				System.out.println("tunnelIndex: " + tunnelIndex);
			}

		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: getTunnelConfigIfIndex method:", e );
		}
		return tunnelIndex;
	}
	/**
	 * Joins oid[start] through oid[end] inclusive with dots; for example ["", "1", "2", "3"] with
	 * 1 and 3 gives "1.2.3". An out-of-range index throws to the caller.
	 */
	protected String getStringFromOid( String oid[], int start, int end)
	{

		String retStr= new String();
		for (int i = start; i <= end; i++) {
			retStr += oid[i];
			if (i != end) {
				retStr += ".";
			}
		}
		return retStr;

	}

	/**
	 * A missing element or a non-numeric part prints the stack trace and returns -1.
	 */
	protected int getIntFromOid( String oid[], int index)
	{

		int retInt = -1;
		try{

			retInt = Integer.parseInt(oid[index]);
		}catch( Exception e)
		{
			e.printStackTrace();
		}
		return retInt;

	}


	/**
	 * Returns null when the session is reported unconfigured or mirroring is disabled. Without
	 * "IPv4" in the reply, it treats the session as local: for "Mirror Destination: A1\nPort..."
	 * it cuts up to the first "Port", takes ": A1\n" from the colon, trims one character at each
	 * end to " A1", then looks up A1's ifIndex. Otherwise it treats the session as remote, as
	 * handled below. Any exception gives null.
	 */
	private PortMirrorSessionInfo parseResForMirrorSessionInfo(String s, int sessionid)
	{

		PortMirrorSessionInfo pmsinfo=null;
		int index=-1;
		int startindex=-1;
		int endindex=-1;
		try{

			if( s == null )
			{
				m_pmtracer.trace(5,"parseResForMirrorSessionInfo::Result string is null");
				return pmsinfo;
			}

			index = s.indexOf("has not been configured");	    	
			if( index != -1 )
			{
				return pmsinfo;
			}

			index = s.indexOf("Mirroring is currently disabled");
			if( index != -1 )
			{
				return pmsinfo;
			}
			index = s.indexOf("IPv4"); 
			if( index == -1 )
			{
				//parse for port mirror type session
				startindex = s.indexOf("Mirror Destination:");
				endindex = s.indexOf("Port");
				String portStr = s.substring(startindex, endindex);
				startindex = portStr.indexOf(":");
				portStr = portStr.substring(startindex);
				portStr = portStr.substring(1, portStr.length() - 1); 
				pmsinfo = new PortMirrorSessionInfo(sessionid, m_devID.getIpAddress(), getIfIndexForifDescr(m_devID, portStr.trim()));

			}else
			{

				//parse for remote mirror type session
				startindex = s.indexOf("---------------  --------  ---------------  --------");
				endindex = s.indexOf("active");	    	
				String t = s.substring(startindex, endindex);
				System.out.println("t: " + t);
				// The split breaks at a space character followed by a control character, such as
				// "\r\n", so element 1 is the first line after the dashed header. That line splits
				// on whitespace runs into source, port and destination; "a.b.c.d 7000 e.f.g.h"
				// becomes the session with source a.b.c.d, destination e.f.g.h and port 7000.
				String strings[] = t.split("[\\p{Space}][\\p{Cntrl}]");
				strings = strings[1].trim().split("[\\p{Space}]+");
				pmsinfo = new PortMirrorSessionInfo(sessionid,strings[0],strings[2],Integer.parseInt(strings[1]));
			}
		}catch( Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroring:: parseResForMirrorSessionInfo method:", e );
		}
		return pmsinfo;
	}



	/**
	 * Takes the shared static driver tracer when constructed. When that tracer is null, messages
	 * go to standard output and stack traces to standard error, so the tracer passed to the driver
	 * constructors is never used here.
	 */
	protected class PMTracer implements TracerIF
	{

		private TracerIF m_t;

		public PMTracer()
		{
			this.m_t = PortMirrorTornadoComponent.s_DriverTracer;	    	
		}
		@Override
		public void trace(int pri, String content) {
			if( m_t != null )
			{
				m_t.trace(pri, content);
			}
			else
			{
				System.out.println(content);
			}


		}

		@Override
		public void stackTrace(int pri, String msg, Throwable t) {
			if ( m_t != null )
			{
				m_t.stackTrace(pri, msg, t);
			}
			else
			{
				t.printStackTrace();					
			}

		}
	}




	/**
	 * @param args
	 */
	public static void main(String[] args)
	throws Exception{

		String device_ip="203.0.113.1";
		DevID devID = new DevID(
				InetAddress.getByName(device_ip), "alpha");
		//  SNMP specific parameter
		devID.setActiveSnmpVersion(1);
		devID.setSnmpParameters("public", "public");

		devID.setCliParameters(null,null, null, null, null);

		PortMirroringDriver portdrv = new PortMirroringDriver();
		portdrv.init(devID, null);

		Vector v = portdrv.getMonitoringPorts(10,1);
		if( v.size() == 0 )
		{
			System.out.println("no monitoring ports");
		}else 
		{
			for( int i = 0; i < v.size(); i++)
			{
				DevicePortsPairInfo dvpinfo = (DevicePortsPairInfo)v.get(i);
				System.out.println("DevicePortsPair:"  + dvpinfo.toString());
				int[] ports = dvpinfo.getPorts();

				for( int j = 0; j < ports.length; j++)
				{			
					System.out.println("monitoring port[" + j + "]:" + ports[j]);	
				}
			}
		}
		portdrv.cleanup();
	}
}
