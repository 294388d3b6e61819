/*
 * Drives MAC-based mirroring and port mirroring sessions on a switch over SNMP, using the
 * inherited m_snmp, m_ftarget and m_req fields. init must run first, because it opens the
 * connection that every other method uses; cleanup destroys it. Monitored MACs are stored as text
 * rules in a policy rules table under one named policy. The first rule added also creates the
 * named policy row and an application control row, and removing the last rule across all sessions
 * destroys both. Session and port state come from a port copy status table, indexed by a backplane
 * index derived from the session number and firmwareFamily, and from UDP tunnel and bridge
 * session-id tables. Methods overwrite the shared m_req as they go, so two calls running at once
 * on one instance would overwrite each other's request.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.util.MacFormatter;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;
import com.procurve.netmgmt.portmirror.drivers.MacMirrorInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorExitInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;
import com.procurve.netmgmt.portmirror.tornado.PortMirrorTornadoComponent;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * DESC: Mac mirroring driver
 * 
 */
public class MacMirroringDriver extends RemotePortMirroringDriver{

	public Vector<MacMirrorInfo> m_macsBySessn;
	/**
	 * Rebuilt on each getMonitoredMACs() call from every rule row of every session. getRuleId also
	 * resets it to an empty vector, so after a removal lookup it stays empty until
	 * getMonitoredMACs runs again.
	 */
	public Vector<MacMirrorInfo> m_allMonMacs;
	/**
	 * Filled by getMonitoredMACs() in parallel with m_allMonMacs. It is sized to the walk's row
	 * count, so index i holds the MAC parsed from rule row i. A failed walk leaves the previous
	 * array in place.
	 */
	long m_allMacs[];

	/**
	 * Column OIDs are built by string concatenation: table, then entry (.1), then column number.
	 * Callers append a row index suffix before sending.
	 */
	public static final String OID_hpicfGppcMIB="1.3.6.1.4.1.11.2.14.11.5.1.41";
	public static final String OID_hpicfGppcPolicyRulesTable=OID_hpicfGppcMIB+".4";
	public static final String OID_hpicfGppcPolicyRulesEntry=OID_hpicfGppcPolicyRulesTable+".1";
	public static final String OID_hpicfGppcPrRuleId=OID_hpicfGppcPolicyRulesEntry+".1";
	public static final String OID_hpicfGppcPrPolicyRule=OID_hpicfGppcPolicyRulesEntry+".2";
	public static final String OID_hpicfGppcPrRowStatus=OID_hpicfGppcPolicyRulesEntry+".3";

	public static final String OID_hpicfGppcNamedPolicyTable=OID_hpicfGppcMIB+".3";
	public static final String OID_hpicfGppcNamedPolicyEntry=OID_hpicfGppcNamedPolicyTable+".1";
	public static final String OID_hpicfGppcNpPolicyName=OID_hpicfGppcNamedPolicyEntry+".1";
	public static final String OID_hpicfGppcNpPolicyType=OID_hpicfGppcNamedPolicyEntry+".2";
	public static final String OID_hpicfGppcNpRowStatus=OID_hpicfGppcNamedPolicyEntry+".3";
	/**
	 * Written to the policy type column when addMacMonitoring creates the named policy row for the
	 * first rule.
	 */
	public static final int	MAC_MIRROR_TYPE = 1;

	public static final String OID_hpicfGppcAppControlTable=OID_hpicfGppcMIB+".2";
	public static final String OID_hpicfGppcAppControlEntry=OID_hpicfGppcAppControlTable+".1";
	public static final String OID_hpicfGppcAcAppName=OID_hpicfGppcAppControlEntry+".1";
	public static final String OID_hpicfGppcAcAppInstance=OID_hpicfGppcAppControlEntry+".2";
	public static final String OID_hpicfGppcAcPolicyName=OID_hpicfGppcAppControlEntry+".3";
	public static final String OID_hpicfGppcAcIngressIfList=OID_hpicfGppcAppControlEntry+".4";
	public static final String OID_hpicfGppcAcIngressVlanMap1k=OID_hpicfGppcAppControlEntry+".5";
	public static final String OID_hpicfGppcAcIngressVlanMap2k=OID_hpicfGppcAppControlEntry+".6";
	public static final String OID_hpicfGppcAcIngressVlanMap3k=OID_hpicfGppcAppControlEntry+".7";
	public static final String OID_hpicfGppcAcIngressVlanMap4k=OID_hpicfGppcAppControlEntry+".8";
	public static final String OID_hpicfGppcAcEgressIfList=OID_hpicfGppcAppControlEntry+".9";
	public static final String OID_hpicfGppcAcEgressVlanMap1k=OID_hpicfGppcAppControlEntry+".10";
	public static final String OID_hpicfGppcAcEgressVlanMap2k=OID_hpicfGppcAppControlEntry+".11";
	public static final String OID_hpicfGppcAcEgressVlanMap3k=OID_hpicfGppcAppControlEntry+".12";
	public static final String OID_hpicfGppcAcEgressVlanMap4k=OID_hpicfGppcAppControlEntry+".13";
	public static final String OID_hpicfGppcAcExpPolicy=OID_hpicfGppcAppControlEntry+".14";
	public static final String OID_hpicfGppcAcExpString=OID_hpicfGppcAppControlEntry+".15";
	public static final String OID_hpicfGppcAcLastErrorCode=OID_hpicfGppcAppControlEntry+".16";
	public static final String OID_hpicfGppcAcLastErrorString=OID_hpicfGppcAppControlEntry+".17";
	public static final String OID_hpicfGppcAcRowAdminStatus=OID_hpicfGppcAppControlEntry+".18";
	public static final String OID_hpicfGppcAcRowStatus=OID_hpicfGppcAppControlEntry+".19";

	/**
	 * Row-index suffix for the application control table. Those rows are addressed as a column OID
	 * followed by this suffix and then MacMirrorPolicy, so both constants must keep their leading
	 * dots.
	 */
	public static final String MacMirrorApp = ".12.77.97.99.77.105.114.114.111.114.65.112.112.3.79.110.101";

	/**
	 * Row-index suffix of the single named policy. Policy rule rows are addressed as a column OID
	 * plus this suffix plus "." and a rule id.
	 */
	public static final String MacMirrorPolicy=".15.77.97.99.77.105.114.114.111.114.80.111.108.105.99.121";
	
	public static final String OID_hpicfIpConfig=".1.3.6.1.4.1.11.2.14.11.1.10";
	public static final String OID_hpicfIpConfigObjects=OID_hpicfIpConfig+".1";
	public static final String OID_hpicfIpv4InterfaceObjects=OID_hpicfIpConfigObjects+".2";
	public static final String OID_hpicfUdpTunnelTable=OID_hpicfIpv4InterfaceObjects+".3";
	public static final String OID_hpicfUdpTunnelEntry=OID_hpicfUdpTunnelTable+".1";
	public static final String OID_hpicfUdpTunnelSrcPort=OID_hpicfUdpTunnelEntry+".1";
	/**
	 * Read by getMirrorSessions and getMirrorSession, which walk this column to find remote
	 * sessions and then parse addresses and a port out of each row's OID.
	 */
	public static final String OID_hpicfUdpTunnelMirrorSessionID=OID_hpicfUdpTunnelEntry+".2";
	
	/**
	 * All three arrays are indexed by firmwareFamily. A session n maps to backplane index
	 * SWITCHBACKPLANEINDEXES[family] + n - 1; for example, session 2 with family 0 gives 4549.
	 */
	public static final int SWITCHBACKPLANEINDEXES[]={4548,100036};
	
	public static final int MINKROUTINES[]={4512,100000};
	
	/**
	 * Used as a bound. getPortsBeingMonitored keeps source indexes below it, and
	 * getRemoteMirrorPorts keeps values from it up to, but not including, the backplane base (4516
	 * to 4547 for family 0).
	 */
	public static final int MAXKROUTINES[]={4516,100004};
	

	/**
	 * Starts at 0 and selects the element of the index arrays above. A value outside 0..1 makes
	 * every array read throw ArrayIndexOutOfBoundsException.
	 */
	public int firmwareFamily = 0;
	
        /**
         * Stores the device id and tracer, creates the tracer, then opens the SNMP connection. Any
         * exception releases the connection through cleanup and is rethrown.
         */
        public void init(DevID dvid, TracerIF t) throws Exception {
                m_devID=dvid;
                m_tracer=t;

                m_pmtracer = new PortMirroringDriver.PMTracer();

                m_pmtracer.trace(5,
                                "MacMirroringDriver: In init method");
		try {
			// These traces read the arrays before open, so an out-of-range firmwareFamily fails
			// here and still goes through cleanup.
			PortMirrorTornadoComponent.trace(5,
				" Using Following Switch BackPlaneIndex ! enjoy "+ MacMirroringDriver.SWITCHBACKPLANEINDEXES[firmwareFamily] );
			PortMirrorTornadoComponent.trace(5,
				" Using Following Switch Kroutine ! enjoy "+ MacMirroringDriver.MAXKROUTINES[firmwareFamily] );
	     open(m_devID);

                // A null m_snmp is only traced and init returns normally. Callers can't tell this
                // case from success, and later methods would then fail when they dereference
                // m_snmp.
                if (m_snmp==null) {

                        PortMirrorTornadoComponent.trace(5,
                                 "MacMirroringDriver: Could not initialize snmp object");
                        return;
                }

		} catch (Exception e) {
                        cleanup();

			PortMirrorTornadoComponent.stackTrace(5,
				"MacMirroringDriver:: Exception in init method", e);
			throw(e);
		}

        }

	/**
	 * Accepts a device only when field 15 of its data splits on dots into exactly three parts and
	 * the middle part parses as 13. For example, "a.13.b" gives true, while "a.12.b", "a.13" or
	 * "a.x.b" give false. A parse error is swallowed and leaves false.
	 */
	public boolean myDevice(DeviceDataIF devIf) {
		String fwVer=devIf.getString(15);
		boolean ret=false;
		if(fwVer != null)
		{
			String[] vers=fwVer.split("[.]");
			if(vers != null && vers.length == 3) {
				try{
				int ver = Integer.parseInt(vers[1]);
				if (ver == 13){
					ret = true;
					PortMirrorTornadoComponent.trace(5,
						"Hey it is Titan3 ... Using Firmware Family : "	+ firmwareFamily);
					
				}
				} catch (Exception ex) {

				}
			}
		}
		return ret;
	}
       public int getVersion() {
                return 2;
        }

        /**
         * Destroys and nulls the connection. Exceptions from destroy are traced, not thrown. A
         * second call finds null and only sets null again.
         */
        public void cleanup() {
                try {
                        if (m_snmp!=null){ 
                               m_snmp.destroy();       
                                          }

                        m_snmp=null;

                } catch (Exception e) {
                        m_pmtracer.stackTrace(5,
                                "MacMirroringDriver:: cleanup: exception in destroy cli and snmp object",e);

                }


        }


	/**
	 * Walks the port copy status column and treats each row OID's last component as the
	 * destination and the one before it as the source. For example, a row ending ".20.7" with
	 * destmirrorport 7 adds 20, provided 20 is below MAXKROUTINES. A failed walk gives an empty
	 * vector.
	 */
	private Vector getPortsBeingMonitored (int destmirrorport) throws Exception
    {
            Vector monitoringPortsId = new Vector();
            try{
                m_req = m_snmp.createMsg(m_ftarget);
                m_req.getPdu().addOid(OID_portCopyStatus);

                WalkTable wt= m_snmp.walk(m_ftarget,m_req);
                if (wt.getEndMsg().isOk())
                {
                        int nRows = wt.getNumRows();

                        for (int i=0;i < nRows; i++)
                        {

                                String retOid=wt.getOid(i,0).asOidString();
                            	String intIds[] = retOid.split("[.]");
				// A non-numeric component throws NumberFormatException, which is traced and
				// rethrown.
				int v = Integer.parseInt(intIds[intIds.length-1]);
				if (v == destmirrorport){
					Integer p = new Integer (Integer.parseInt(intIds[intIds.length - 2]));
					if (p.intValue() < MacMirroringDriver.MAXKROUTINES[firmwareFamily]){
						monitoringPortsId.add(p.intValue());
					}
				}
                        }
                }
                return monitoringPortsId;
            }catch (Exception e) {
                PortMirrorTornadoComponent.stackTrace(5,
                        		"PortMirroring:: getPortsBeingMonitired method",e);
                throw(e);
            }
    }

        /**
         * Joins two walks. The first maps source index k to the port v in each port copy status
         * OID ending ".k.v", keeping only k in the tunnel range. The second reads each tunnel's
         * value as k, looks up its port, and builds exit info from addresses and a UDP port taken
         * from fixed positions of the tunnel row's OID.
         */
        public Vector<PortMirrorExitInfo> getRemoteMirrorPorts() throws Exception {
	
		Vector<PortMirrorExitInfo> pmeInfoList =  new Vector<PortMirrorExitInfo>();
                WalkTable wt=null;

                int nRows=0,actualRows=0;
                // A duplicate k in the first walk overwrites the earlier entry, so only the last
                // port seen for that index survives.
                HashMap<Integer,Integer>kValueToPortIndex = new HashMap<Integer,Integer>(256);
		try{

                // first build the kroutine -> mirrored port index map

		String retOid;
		m_req=m_snmp.createMsg(m_ftarget);
                m_req.getPdu().addOid(OID_portCopyStatus);
		wt=m_snmp.walk(m_ftarget,m_req);
		// If the first walk fails, the second is never tried and the result is empty.
		if (!wt.getEndMsg().isOk()){
			return pmeInfoList;
		}
		nRows=wt.getNumRows();
		for(int i=0;i<nRows;i++){
			retOid=wt.getOid(i,0).asOidString();
                         String intIds[] = retOid.split("[.]");
			
			int k = Integer.parseInt(intIds[intIds.length - 2]);
			int v = Integer.parseInt(intIds[intIds.length - 1]);
			
			// MAXKROUTINES - 1 < k means k >= MAXKROUTINES. For family 0, this keeps k from 4516
			// through 4547.
			if ((MAXKROUTINES[firmwareFamily] - 1 < k)
					&& (k < SWITCHBACKPLANEINDEXES[firmwareFamily])) {
				kValueToPortIndex.put(new Integer(k), new Integer(v));
				actualRows++;
			}
                }

		// kValueToPortIndex contains mirrored ports

		m_req = m_snmp.createMsg(m_ftarget);
		m_req.getPdu().addOid(OID_tunnelInetConfigIfIndex);
		wt = m_snmp.walk(m_ftarget, m_req);
		if (wt.getEndMsg().isOk()) {
			nRows = wt.getNumRows();
			for (int i = 0; i < nRows; i++) {
				retOid = wt.getOid(i, 0).asOidString();
				int kroutineValue = wt.getVal(i, 0).asInt();

				if ((MAXKROUTINES[firmwareFamily] - 1 < kroutineValue)
						&& (kroutineValue < SWITCHBACKPLANEINDEXES[firmwareFamily])) {
										
					String intIds[] = retOid.split("[.]");
					// Split positions 16–19, 21–24 and 26 of the tunnel OID supply the source
					// address, destination address and UDP port.
					String srcip = getStringFromOid(intIds, 16, 19);
					String dstip = getStringFromOid(intIds, 21, 24);
					int udpport = getIntFromOid(intIds, 26);

					Integer portIndex = kValueToPortIndex
							.get(new Integer(kroutineValue));
					// Tunnels whose index has no entry in the first walk's map are dropped.
					if (portIndex != null) {


						PortMirrorExitInfo pmeinfo = new PortMirrorExitInfo(
								srcip, dstip, udpport,portIndex);
						pmeInfoList.add(pmeinfo);
						// pmeInfoList now contains Mirrored Ports (
						// with the correct ports )
					}
				}
			}

		}
                return pmeInfoList;
		}catch (Exception e) {

                PortMirrorTornadoComponent.stackTrace(5,
                                        "PortMirroring:: getRemoteMirrorPorts method",e);

                throw(e);

		    }

        }

        /**
         * Creates the port copy row for this session and port with create-and-wait. A non-OK
         * response returns false without throwing; exceptions are traced and rethrown.
         */
        public boolean enableMirrorPort(int sessionid, int port) throws Exception 
	{
		int nsessionId = sessionid;
		// Session 1 gives the base index itself, so session 3 with family 0 gives 4548 + 3 - 1 =
		// 4550.
		int backplane = MacMirroringDriver.SWITCHBACKPLANEINDEXES[firmwareFamily]+nsessionId-1;
		int mirr_port = port;
		boolean isMirrEnabled = false;
		try{
                	m_req=m_snmp.createMsg(m_ftarget);
                	m_req.getPdu().addVB(OID_portCopyStatus+"."+backplane+"."+mirr_port,new AsnObj(ROW_STATUS_CREATE_AND_WAIT));

			Msg resp=m_snmp.set(m_ftarget,m_req);
                if (!resp.isOk())
                {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: enableMirrorPort method snmp resp not ok:"+ resp);

                } else
                {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: enableMirrorPort method snmp resp OK");
			isMirrEnabled = true;
                }
		}catch (Exception e)
		{
			PortMirrorTornadoComponent.trace(5,"Execption in MacMirroringDriver: enableMirrorPort:" + e);
                	throw(e);
           
		}
		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:: Mirror port:" + mirr_port + "of Session:" + nsessionId + "Enabled successfully");

                return isMirrEnabled;
	}

        /**
         * Reads the status of this session's row for the port first. Unless that row is already
         * not-in-service, it destroys every port copy row matching the port in one request. It
         * then destroys the session's own row in a separate request.
         */
        public boolean disableMirrorPort(int sessionid, int port) throws Exception
	{
		int nsessionId = sessionid;
		int backplane = MacMirroringDriver.SWITCHBACKPLANEINDEXES[firmwareFamily]+nsessionId-1;
		int mirr_port = port;
		boolean isMirrDisabled = false;
		try{
                	m_req=m_snmp.createMsg(m_ftarget);
                	m_req.getPdu().addOid(OID_portCopyStatus+"."+backplane+"."+mirr_port);
			Msg resp=m_snmp.get(m_ftarget,m_req);
			// The value is read without checking resp.isOk(), so a failed get surfaces as an
			// exception from getVal or asInt.
			int row_status = resp.getPdu().getVal(0).asInt();
			PortMirrorTornadoComponent.trace(5,"Row Status obtained::"+row_status);
			if(row_status != ROW_STATUS_NOT_IN_SERVICE)
			{
				m_req=m_snmp.createMsg(m_ftarget);
				m_req.getPdu().addOid(OID_portCopyStatus);
				WalkTable wt= m_snmp.walk(m_ftarget,m_req);
				
                        	// One message collects a destroy varbind for every matching row, so
                        	// all of them go out in a single set.
                        	m_req=m_snmp.createMsg(m_ftarget);
				if (wt.getEndMsg().isOk())
				{
					int nRows = wt.getNumRows();
					for (int i=0;i < nRows; i++)
					{
						String retOid=wt.getOid(i,0).asOidString();
						String []intIds = retOid.split("[.]");
						PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: oid as array "+Arrays.toString(intIds));
						// Rows are matched on split position 15 alone, so rows of every backplane
						// index that carry this port are destroyed.
						int MirrorPort = getIntFromOid(intIds, 15);
						if(MirrorPort == port)
						{
							m_req.getPdu().addVB(retOid,new AsnObj(ROW_STATUS_DESTROY));
						}
					}
                			resp=m_snmp.set(m_ftarget,m_req);
		        	
					if(!resp.isOk())
                        		{
						PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: Could not disable Mirror Port: resp not ok " + resp);
                                        		// A failed bulk destroy throws a bare Exception,
                                        		// which the catch traces and rethrows, so the final
                                        		// per-session destroy never runs.
                                        		throw new Exception(); 
                			} else
                			{
						PortMirrorTornadoComponent.trace(5,"MacMirroringDriver : disabled successfully ");
						isMirrDisabled = true;
					}
				}
			}
			// This destroy runs on both paths. If the bulk branch succeeded, the result is already
			// true and stays true. Otherwise this set's response alone decides the return value.
			m_req=m_snmp.createMsg(m_ftarget);
                	m_req.getPdu().addVB(OID_portCopyStatus+"."+backplane+"."+mirr_port,new AsnObj(ROW_STATUS_DESTROY));

			resp=m_snmp.set(m_ftarget,m_req);
                if (!resp.isOk())
                {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: disableMirrorPort method snmp resp not ok:"+ resp);

                } else
                {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: disableMirrorPort method snmp resp OK");
			isMirrDisabled = true;
                }
		}catch (Exception e)
		{
			PortMirrorTornadoComponent.trace(5,"Execption in MacMirroringDriver: disableMirrorPort:" + e);
                	throw(e);
           
		}
		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:: Mirror port:" + mirr_port + "of Session:" + nsessionId + "Disabled successfully");

                return isMirrDisabled;
	}


    //This method gets mirror sessions on both local and remote device
    public Vector<PortMirrorSessionInfo> getMirrorSessions() throws Exception {

        // Collects remote sessions from the UDP tunnel column first, then local sessions from the
        // bridge column. Each row's value is fetched again with its own get. Session id 0 is
        // skipped, and a session already seen remotely isn't added again as local. Each entry's
        // mirror mode comes from getMonMode, which runs a further walk per session.
        Vector<PortMirrorSessionInfo> PortMirrorSessionInfoList = new Vector<PortMirrorSessionInfo>();
	Vector<Integer> SessionList = new Vector<Integer>();
        String retOid;
        int nSessionId = -1;
        try{
            m_req=m_snmp.createMsg(m_ftarget);

            // first get the remote mirror ports info
            m_req.getPdu().addOid(OID_hpicfUdpTunnelMirrorSessionID);
            WalkTable wt= m_snmp.walk(m_ftarget,m_req);

            if(wt.getEndMsg().isOk()){
               int nRows = wt.getNumRows();

               for(int i=0;i<nRows;i++)
               {

                    retOid=wt.getOid(i,0).asOidString();
                    m_req=m_snmp.createMsg(m_ftarget);
                    m_req.getPdu().addOid(retOid);
                    Msg resp=m_snmp.get(m_ftarget,m_req);
                    if (!resp.isOk())
                    {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: getMirrorSession method snmp resp not ok:"+ resp);
                        // A failed per-row get throws a bare Exception, so the whole list is lost,
                        // not just that row.
                        throw(new Exception());
                    }
                    nSessionId = resp.getPdu().getVal(0).asInt();

                    String intIds[] = retOid.split("[.]");
                    // This column's OIDs put the addresses at split positions 20–23 and 25–28 and
                    // the UDP port at 30, further out than the positions getRemoteMirrorPorts
                    // uses.
                    String strSrcip = getStringFromOid(intIds,20,23);
                    String strDstip = getStringFromOid(intIds,25,28);
                    int nUdpport = getIntFromOid(intIds,30);

                    if (nSessionId != 0)
                    {
			PortMirrorSessionInfo pmsinfo =new PortMirrorSessionInfo(nSessionId,strSrcip,strDstip,nUdpport);
		        pmsinfo.setMirrorMode(getMonMode(nSessionId));
                        PortMirrorTornadoComponent.trace(5,"MMD:getmirroesession():pms remote info"+pmsinfo.toString());
                        PortMirrorSessionInfoList.add(pmsinfo);

    		    SessionList.add(new Integer(nSessionId));	 
                    }
                }
            }
            //get the local mirror port info
            m_req=m_snmp.createMsg(m_ftarget);
            m_req.getPdu().addOid(OID_hpicfBridgeMirrorSessionID);
            wt= m_snmp.walk(m_ftarget,m_req);

            if(wt.getEndMsg().isOk()){
               int nRows = wt.getNumRows();

               for(int i=0;i<nRows;i++)
               {

                    retOid=wt.getOid(i,0).asOidString();
                    m_req=m_snmp.createMsg(m_ftarget);
                    m_req.getPdu().addOid(retOid);
                    Msg resp=m_snmp.get(m_ftarget,m_req);
                    if (!resp.isOk())
                    {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: getMirrorSession method snmp resp not ok:"+ resp);
                        throw(new Exception());
                    }
                    nSessionId = resp.getPdu().getVal(0).asInt();

                    String intIds[] = retOid.split("[.]");
		    // Split position 21 of the bridge OID is taken as the local port index.
		    int nPortIndex = getIntFromOid(intIds,21);

		    if(nSessionId != 0)
                    {
		    // Because remote rows are read first, a session id present in both tables is reported
		    // only as remote.
		    if(!SessionList.contains(new Integer(nSessionId)))
			{
		   	 PortMirrorSessionInfo pmsLinfo =new PortMirrorSessionInfo(nSessionId,m_devID.getIpAddress(),nPortIndex);
			 pmsLinfo.setMirrorMode(getMonMode(nSessionId));
			 PortMirrorTornadoComponent.trace(5,"MMD:getmirroesession():pms Local info"+pmsLinfo.toString());
                   	 PortMirrorSessionInfoList.add(pmsLinfo);
		    	 SessionList.add(new Integer(nSessionId));
                    	}
	            }
		}
            }

        }catch (Exception e) {

                PortMirrorTornadoComponent.stackTrace(5,
                                "MacMirroringDriver::getRemoteMirrorPort method:",e);
                throw(e);
            }

	    PortMirrorTornadoComponent.trace(5,"PortMirrorSessionInfoList::"+PortMirrorSessionInfoList.toString());
        return PortMirrorSessionInfoList;
    }

    //This method gets a particular mirror session, looking at remote sessions first and then local ones
    public PortMirrorSessionInfo getMirrorSession(int sessionid) throws Exception {

        // Searches in the same order as getMirrorSessions and returns the first match. If nothing
        // matches, or a walk fails, this default-constructed object is returned instead of null.
        PortMirrorSessionInfo pmsinfo = new PortMirrorSessionInfo();
        int nSessionId = -1;
        try{
            m_req=m_snmp.createMsg(m_ftarget);

            // first get the remote mirror ports info
            m_req.getPdu().addOid(OID_hpicfUdpTunnelMirrorSessionID);
            WalkTable wt= m_snmp.walk(m_ftarget,m_req);

            if(wt.getEndMsg().isOk()){
               int nRows = wt.getNumRows();

               for(int i=0;i<nRows;i++)
               {

                    String retOid=wt.getOid(i,0).asOidString();
                    m_req=m_snmp.createMsg(m_ftarget);
                    m_req.getPdu().addOid(retOid);
                    Msg resp=m_snmp.get(m_ftarget,m_req);
                    if (!resp.isOk())
                    {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: getMirrorSession method snmp resp not ok:"+ resp);
                        throw(new Exception());
                    }
                    nSessionId = resp.getPdu().getVal(0).asInt();

                    String intIds[] = retOid.split("[.]");
                    String strSrcip = getStringFromOid(intIds,20,23);
                    String strDstip = getStringFromOid(intIds,25,28);
                    int nUdpport = getIntFromOid(intIds,30);

                    // Unlike getMirrorSessions, session 0 isn't skipped, so asking for 0 can match
                    // a row whose value is 0.
                    if (nSessionId == sessionid)
                    {
			 pmsinfo =new PortMirrorSessionInfo(nSessionId,strSrcip,strDstip,nUdpport);
                         pmsinfo.setMirrorMode(getMonMode(nSessionId));
		         PortMirrorTornadoComponent.trace(5,"MMD:getmirroesession(int):pms remote info"+pmsinfo.toString());
		         return pmsinfo;
                    }
                }
            }

            //get the local mirror port info
            m_req=m_snmp.createMsg(m_ftarget);
            m_req.getPdu().addOid(OID_hpicfBridgeMirrorSessionID);
            wt= m_snmp.walk(m_ftarget,m_req);

            if(wt.getEndMsg().isOk()){
               int nRows = wt.getNumRows();

               for(int i=0;i<nRows;i++)
               {

                    String retOid=wt.getOid(i,0).asOidString();
                    m_req=m_snmp.createMsg(m_ftarget);
                    m_req.getPdu().addOid(retOid);
                    Msg resp=m_snmp.get(m_ftarget,m_req);
                    if (!resp.isOk())
                    {
                        PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: getMirrorSession method snmp resp not ok:"+ resp);
                        throw(new Exception());
                    }
                    nSessionId = resp.getPdu().getVal(0).asInt();

                    String intIds[] = retOid.split("[.]");
                    int nPortIndex = getIntFromOid(intIds,21);

                    if (nSessionId == sessionid)
                    {
		         pmsinfo =new PortMirrorSessionInfo(nSessionId,m_devID.getIpAddress(),nPortIndex);
			 pmsinfo.setMirrorMode(getMonMode(nSessionId));
			PortMirrorTornadoComponent.trace(5,"MMD:getmirroesession(int):pms local info"+pmsinfo.toString());
                        return pmsinfo;
                    }
                }
            }

        }catch (Exception e) {

                PortMirrorTornadoComponent.stackTrace(5,
                                "MacMirroringDriver::getRemoteMirrorPort method:",e);
                throw(e);
            }

        PortMirrorTornadoComponent.trace(5,"last return::pms info::"+pmsinfo.toString());
	return pmsinfo;
    }

        /**
         * Walks the policy rule column, then fetches each rule's text with its own get. Rule text
         * has the form addMacMonitoring writes: "monitor mac <hex> <direction> mirror <session>".
         * Token 2 is parsed as a hex MAC and token 3 is the direction, and rules of all sessions
         * are included.
         */
        public Vector<MacMirrorInfo> getMonitoredMACs() throws Exception {

		try{
		m_req=m_snmp.createMsg(m_ftarget);
		m_req.getPdu().addOid(OID_hpicfGppcPrPolicyRule);
		WalkTable wt=m_snmp.walk(m_ftarget,m_req);
		m_allMonMacs = new Vector<MacMirrorInfo>();

		if(wt.getEndMsg().isOk()){
			int nRows = wt.getNumRows();
			m_allMacs= new long [nRows];
			for( int i = 0; i < nRows; i++){
			String retOid=wt.getOid(i,0).asOidString();

			m_req=m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(retOid);
			Msg resp=m_snmp.get(m_ftarget,m_req);

			String res= resp.getPdu().getVal(0).asString();
			// The split is on single whitespace characters, so two adjacent spaces create an empty
			// token and shift the indexes used below.
			String strings[] = res.split("[\\p{Space}]");

			// A token that isn't valid hex throws NumberFormatException, which the catch traces
			// and rethrows.
			m_allMacs[i]=Long.parseLong(strings[2],16);
			String direction=strings[3];

			PortMirrorTornadoComponent.trace(5,"MACs::"+strings[2]+"DIRECTN:"+direction);

			MacMirrorInfo devmacinfo=new MacMirrorInfo(m_devID.getIpAddress(), m_allMacs[i],direction);
			m_allMonMacs.addElement(devmacinfo);

			}
			PortMirrorTornadoComponent.trace(5,"ALL MON MACS[]::"+m_allMonMacs.toString()+"mon macs size::"+m_allMonMacs.size());	
			
			}

		} catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",e);
			throw(e);
			}

        return m_allMonMacs;
        }

	/**
	 * Parses rules the same way as getMonitoredMACs() and keeps those whose token 5 equals the
	 * session. The local m_macsBySessn shadows the field of the same name, so the field isn't
	 * changed here. A failed walk returns an empty vector.
	 */
	public Vector<MacMirrorInfo> getMonitoredMACs(int sessionID) throws Exception
	{
		int nSession = sessionID;
		Vector<MacMirrorInfo> m_macsBySessn=new Vector<MacMirrorInfo> ();
		try{
		m_req=m_snmp.createMsg(m_ftarget);
		m_req.getPdu().addOid(OID_hpicfGppcPrPolicyRule);
		WalkTable wt=m_snmp.walk(m_ftarget,m_req);
		if(wt.getEndMsg().isOk())
		{
			int nRows = wt.getNumRows();
			for( int i=0;i<nRows;i++)
			{
			String retOid=wt.getOid(i,0).asOidString();

			m_req=m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(retOid);
			Msg resp=m_snmp.get(m_ftarget,m_req);

			String res= resp.getPdu().getVal(0).asString();
			String strings[] = res.split("[\\p{Space}]");

			long mac_addr=Long.parseLong(strings[2],16);
			String direction=strings[3];
			String sessn = strings[5];
			// For "monitor mac X both mirror 2", token 5 is "2", so the rule matches only when
			// sessionID is 2.
			int sessn_no = Integer.valueOf(sessn);
			if( sessn_no == nSession)
			{
			MacMirrorInfo devmacinfo=new MacMirrorInfo(m_devID.getIpAddress(), mac_addr,direction); 
			m_macsBySessn.addElement(devmacinfo);
			}
			
		}
		PortMirrorTornadoComponent.trace(5,"MACs by session::"+m_macsBySessn.toString());
		}
		return m_macsBySessn; 
		}	catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",e);
			throw(e);
			}
		
	}

        /**
         * Adds one rule row with create-and-go, using a rule id ten above the largest existing
         * one. When the new id is 10, it also creates the named policy row first and the
         * application control row afterward. Returns true only when the rule set succeeds;
         * exceptions are printed and rethrown.
         */
        public boolean addMacMonitoring(long toBeMonitoredMac, int sessionid, String direction) throws Exception
	{
	     	boolean isMacAdded = false;
		try{
		String hexMac=MacFormatter.convert2hex(toBeMonitoredMac);
		// With sessionid 2 and direction "both", the text is "monitor mac <hex> both mirror 2",
		// matching the token positions the parsing methods read.
		String cmd="monitor mac "+hexMac+" "+direction+" mirror "+sessionid;
		
			int nruleId=createUniqueRuleId();
			// An id of 10 means createUniqueRuleId found a maximum of 0: no rules, or its walk
			// failed. This is treated as the first MAC, so the policy row is created. A failure
			// there is only traced, and the rule is still attempted.
			if (nruleId==10){
				Msg req=m_snmp.createMsg(m_ftarget);

				req.getPdu().addVB(
				OID_hpicfGppcNpPolicyType+
				MacMirroringDriver.MacMirrorPolicy,
				new AsnObj(MAC_MIRROR_TYPE));

				req.getPdu().addVB(
				OID_hpicfGppcNpRowStatus+
				MacMirroringDriver.MacMirrorPolicy,
				new AsnObj(ROW_STATUS_CREATE_AND_GO));

		        	Msg resp=m_snmp.set(m_ftarget,req);
		        	if (!resp.isOk()){
	                		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: Named Policy entry snmp failed::"+ resp);
				} else
				{
	                		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: Named Policy entry snmp OK");
				}
				
			}
				Msg req=m_snmp.createMsg(m_ftarget);

				// The rule text and its row status are sent in one set, so the row is created with
				// its content already in place.
				req.getPdu().addVB(
				OID_hpicfGppcPrPolicyRule+
				MacMirroringDriver.MacMirrorPolicy+"."+nruleId,
				new AsnObj(cmd));

				req.getPdu().addVB(
				OID_hpicfGppcPrRowStatus+
				MacMirroringDriver.MacMirrorPolicy+"."+nruleId,
				new AsnObj(ROW_STATUS_CREATE_AND_GO));

		        	Msg resp=m_snmp.set(m_ftarget,req);
		        	if (!resp.isOk()){
	                		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: addMacMonitoring method snmp resp not ok:"+ resp);
					PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: Mac:"+hexMac+":adding failed");
				} else
				{
				isMacAdded = true;
                                PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:addMacMonitoring method snmp resp is ok,added Successfuly");
	                		PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:"+hexMac+"mac is added successfully:");
				}
			// Runs after the rule set whatever that set's result was, so the application row can
			// exist even if the first rule failed.
			if (nruleId==10){
			createAppControlEntries();
			}
		}catch(Exception e){
			e.printStackTrace();
			throw(e);
			}	
		return isMacAdded;
	}

	/**
	 * Expects parallel arrays, where direction[i] applies to toBeMonitoredMacs[i]. A MAC that
	 * returns false is traced and the loop continues. An exception stops it, leaving the MACs
	 * already added in place. A shorter direction array throws ArrayIndexOutOfBoundsException
	 * partway through.
	 */
	public boolean addMacMonitoring(long toBeMonitoredMacs[], int sessionid, String[] direction) throws Exception
	{
		int nSessionId=sessionid;
		boolean isAllMacsAdded = true;
		boolean macAdded; 
		int no_MacstobeAdded=toBeMonitoredMacs.length;
		String[] mirror_Dirn=direction;
		try{
		for(int i=0;i<no_MacstobeAdded;i++)
		{
			macAdded=addMacMonitoring(toBeMonitoredMacs[i],nSessionId,mirror_Dirn[i]);
			if(macAdded)
				PortMirrorTornadoComponent.trace(5,"MAC:"+toBeMonitoredMacs[i]+"added successfully");
			else{
				PortMirrorTornadoComponent.trace(5,"MAC:"+toBeMonitoredMacs[i]+"FAILED to add");
				isAllMacsAdded = false;
			}
		}
		} catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,"EXCEPTION::",e);
			throw(e);
		}	
		return isAllMacsAdded;
	}

        /**
         * Finds the rule row for this MAC and session, then destroys it. If no rule matches,
         * getRuleId gives 0 and the destroy targets rule index 0. Afterward it counts the
         * remaining rules and tears mirroring down when none are left, even if this destroy
         * failed.
         */
        public boolean removeMacMonitoring(long macToRemove, int sessionid) throws Exception
	{
		boolean ismacRemoved = false;
		int nSessionId=sessionid;
		try{
			int nruleId=getRuleId(macToRemove,nSessionId);
			
			m_req=m_snmp.createMsg(m_ftarget);

				m_req.getPdu().addVB(
				OID_hpicfGppcPrRowStatus+
				MacMirroringDriver.MacMirrorPolicy+"."+nruleId,
				new AsnObj(ROW_STATUS_DESTROY));

		        Msg resp=m_snmp.set(m_ftarget,m_req);
		        if (!resp.isOk())
		        {
	                  PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: removeMacMonitoring method snmp resp not ok:"+ resp);
			  PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: removeMacMirror:"+macToRemove+"Failed");
		        } else {
			      PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: removeMacMonitoring method snmp resp ok:");
			      PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: removeMacMirror:"+macToRemove+"successsful");
			      ismacRemoved = true;
		        }
			
			// The count covers rules of every session, so removing one session's last MAC doesn't
			// disable mirroring while other sessions still have rules.
			int no_MonMacs=getMonitoredMACs().size();
			if(no_MonMacs == 0)
			{
				disableMacMirroring();
			}

		}catch(Exception E) {
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",E);
			throw(E);
			}
		return ismacRemoved;
	}

	/**
	 * Sends one destroy per MAC and keeps going after failures, returning false if any failed. The
	 * teardown check runs once, after the loop.
	 */
	public boolean removeMacMonitoring(long macsToRemove[], int sessionid) throws Exception
	{
		int nSessionId=sessionid;
		boolean ismacRemoved = true;
		// Counted once, before any removal, for the trace.
		int no_MonMacs=getMonitoredMACs().size();
		PortMirrorTornadoComponent.trace(5,"removeMacMirror array::no of macs available"+no_MonMacs);
		try{
		PortMirrorTornadoComponent.trace(5,"rem macmirr:: no of macs to be removed:"+macsToRemove.length);
		for(int i=0;i<macsToRemove.length;i++)
		{
			// Each lookup walks the whole rule column again, so removing n MACs costs n walks plus
			// one get per rule row each time.
			int nruleId=getRuleId(macsToRemove[i],nSessionId);

			m_req=m_snmp.createMsg(m_ftarget);

				m_req.getPdu().addVB(
				OID_hpicfGppcPrRowStatus+
				MacMirroringDriver.MacMirrorPolicy+"."+nruleId,
				new AsnObj(ROW_STATUS_DESTROY));

		        Msg resp=m_snmp.set(m_ftarget,m_req);
		        if (!resp.isOk())
		        {
	                   PortMirrorTornadoComponent.trace(5,"MacMirroringDriver::removeMacMonitoring method snmp resp not ok:"+ resp);
			   PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:: Removing:"+macsToRemove[i]+"Mac failed");
			   ismacRemoved = false;
		        } 
			else
			{
			      PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: removeMacMonitoring method snmp resp ok:");
			      PortMirrorTornadoComponent.trace(5,"MacMirroringDriver:: Removing:"+macsToRemove[i]+"Mac successful");
		        }


		}//end of for loop

		// A fresh count over every rule in the policy column, across all sessions. Mirroring is
		// torn down only when none remain.
		if(getMonitoredMACs().size() == 0){
			PortMirrorTornadoComponent.trace(5,
					"MacMirroringDriver: removeMacMonitoring: Last mac removed, so disabling mac mirroring");
			disableMacMirroring();
		}

		}catch(Exception E) {
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",E);
			throw(E);
			}

		return ismacRemoved;
		}
	// This creates the application control table entries ...

	private void createAppControlEntries(){

		// Creates the application control row with create-and-wait, setting admin status 1 and
		// policy value 1 in the same set. If that succeeds, it finds this application's row among
		// the ingress interface and VLAN map columns. Each cell is rewritten with all bits set,
		// and the row is then marked active with admin status 2. Any exception is only traced, so
		// callers never see a failure.
		try{
		Msg req=m_snmp.createMsg(m_ftarget);

		req.getPdu().addVB(
		OID_hpicfGppcAcRowStatus+
		MacMirroringDriver.MacMirrorApp+
		MacMirroringDriver.MacMirrorPolicy,
		new AsnObj(ROW_STATUS_CREATE_AND_WAIT));

		req.getPdu().addVB(
		OID_hpicfGppcAcRowAdminStatus+
		MacMirroringDriver.MacMirrorApp+
		MacMirroringDriver.MacMirrorPolicy,
		new AsnObj(1));

		req.getPdu().addVB(
		OID_hpicfGppcAcExpPolicy+
		MacMirroringDriver.MacMirrorApp+
		MacMirroringDriver.MacMirrorPolicy,
		new AsnObj(1));

		Msg resp=m_snmp.set(m_ftarget,req);

                if (!resp.isOk()){
	                PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: App Control entry snmp failed::"+ resp);
                }else{

			req=m_snmp.createMsg(m_ftarget);
			// Holds one buffer per ingress column, at the same position as the five addOid calls
			// below.
			byte[][] Ingress=new byte[5][];

			req.getPdu().addOid(
			OID_hpicfGppcAcIngressIfList);
			req.getPdu().addOid(
			OID_hpicfGppcAcIngressVlanMap1k);
			req.getPdu().addOid(
			OID_hpicfGppcAcIngressVlanMap2k);
			req.getPdu().addOid(
			OID_hpicfGppcAcIngressVlanMap3k);
			req.getPdu().addOid(
			OID_hpicfGppcAcIngressVlanMap4k);

			int nCols = 5;

			// The walk covers the ingress columns of every app control row; only this app's row
			// is used. Each of its cells is read for its length and then overwritten with all
			// bits set.
			WalkTable wt=m_snmp.walk(m_ftarget,req);

                	if (wt.getEndMsg().isOk()) {
 				int nRows = wt.getNumRows();
				
 				for (int i = 0; i < nRows; i++) 
				{
					// Rows of other applications and policies appear in the walk too and are
					// skipped by comparing the OID suffix.
					if (!wt.getOid(i,0).asOidString().endsWith(MacMirroringDriver.MacMirrorApp+MacMirroringDriver.MacMirrorPolicy))
						continue;
					for(int v=0;v < nCols; v++)
					{
				  		String retOid=wt.getOid(i,v).asOidString();
						req=m_snmp.createMsg(m_ftarget);
						req.getPdu().addOid(retOid);

						resp=m_snmp.get(m_ftarget,req);

                				if (!resp.isOk()){
	                			PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: Bit setting snmp failed::"+ resp);
                				}else{
						// The buffer copies the length of the cell's current value; for example, a
						// 16-byte value is replaced by 16 bytes of 0xFF.
						int len=resp.getPdu().getVal(0).asBytes().length;
						Ingress[v]=new byte [len];
						for(int j=0;j<len;j++)
						{
							Ingress[v][j]=(byte)0xFF;
						} 
						
						req=m_snmp.createMsg(m_ftarget);
                			          req.getPdu().addVB(retOid,new AsnObj(Ingress[v]));
		     				resp=m_snmp.set(m_ftarget,req);
						if (!resp.isOk()){
                                                                 PortMirrorTornadoComponent.trace(5," Breaking ....as cudnt set fffffffffff... ");
                                                                 // This break leaves only the column loop. The outer
                                                                 // row loop continues, though only rows ending with
                                                                 // this suffix are acted on.
                                                                 break;
						}else
						{
                                                req=m_snmp.createMsg(m_ftarget);

                                                // Activation is sent after every successful column
                                                // write, so it can go out up to five times for one
                                                // row.
                                                req.getPdu().addVB(
                                                OID_hpicfGppcAcRowStatus+
                                                MacMirroringDriver.MacMirrorApp+
                                                MacMirroringDriver.MacMirrorPolicy,
                                                new AsnObj(ROW_STATUS_ACTIVE));

                                                req.getPdu().addVB(
                                                OID_hpicfGppcAcRowAdminStatus+
                                                MacMirroringDriver.MacMirrorApp+
                                                MacMirroringDriver.MacMirrorPolicy,
                                                new AsnObj(2));

                                                resp=m_snmp.set(m_ftarget,req);
							if (!resp.isOk()){
							PortMirrorTornadoComponent.trace(5," Breaking .... Err;r "+ resp);
							break;
							}
							}
						}
						
					}
				}
			}
		}
		
		} catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,"error in app control entry",e);
		}
	}
	// This method will get you the ruleid of the monitored mac port that needs to be disabled,
	// based on Mac and Session number..

	private int getRuleId(long MacAddr, int sessionId){
		// Walks all rules and fetches each one, matching token 2 against MacFormatter's hex form
		// of the MAC and token 5 against the session. There's no break, so the last matching row
		// wins. The result is 0 when nothing matches, and also when an exception is swallowed
		// before a match.
		int ruleId = 0; 
		try{
		m_req=m_snmp.createMsg(m_ftarget);
		m_req.getPdu().addOid(OID_hpicfGppcPrPolicyRule);
		WalkTable wt=m_snmp.walk(m_ftarget,m_req);
		// Resets the shared m_allMonMacs to empty as a side effect, and nothing here refills it.
		m_allMonMacs = new Vector<MacMirrorInfo>();
		if(wt.getEndMsg().isOk()){
			int nRows = wt.getNumRows();
			for( int i = 0; i < nRows; i++){
			String retOid=wt.getOid(i,0).asOidString();
			m_req=m_snmp.createMsg(m_ftarget);
			m_req.getPdu().addOid(retOid);
			Msg resp=m_snmp.get(m_ftarget,m_req);
			String res= resp.getPdu().getVal(0).asString();
			String strings[] = res.split("[\\p{Space}]");
			
			String sessn=strings[5];
			int sessn_no = Integer.valueOf(sessn);
			String parsedMac=strings[2];
			String obtainedMac = MacFormatter.convert2hex(MacAddr);
			if( (parsedMac.equals(obtainedMac)) && (sessn_no==sessionId) )
			{
			String intIds[] = retOid.split("[.]");
			// The rule id is read from split position 33, the same position createUniqueRuleId
			// reads.
			ruleId=getIntFromOid(intIds,33);
			}
			PortMirrorTornadoComponent.trace(5,"MACs::"+parsedMac+"RULEID::"+ruleId);	
			}
			} 

		} catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",e);
		}
	return ruleId;
	}
	
	// This method gets the maximum available ruleid from the existing Policy
	// rules table and creates unique rule id for new entry to be added on policy table
	// 	
	private int createUniqueRuleId(){
		// Takes the maximum rule id found at split position 33 and adds 10. For example, existing
		// ids 10 and 20 give 30, and an empty table gives 10. A failure mid-walk leaves the
		// maximum found so far, plus 10. Ids at or below 0 never raise the maximum, because it
		// starts at 0.
		int ruleId = 0, newRuleId= 0; 
		try{
		m_req=m_snmp.createMsg(m_ftarget);
		m_req.getPdu().addOid(OID_hpicfGppcPrPolicyRule);
		WalkTable wt=m_snmp.walk(m_ftarget,m_req);
		if(wt.getEndMsg().isOk()){
			int nRows = wt.getNumRows();
			for( int i = 0; i < nRows; i++){
			String retOid=wt.getOid(i,0).asOidString();
			String intIds[] = retOid.split("[.]");
			ruleId=getIntFromOid(intIds,33);
			newRuleId = ruleId> newRuleId ? ruleId: newRuleId;
			PortMirrorTornadoComponent.trace(5,"EXISTING RULEIDs::"+ ruleId);	
			}
			} 

		} catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,
					"EXCEPTION::",e);
		}
	newRuleId +=10;
	PortMirrorTornadoComponent.trace(5,
					 "NEW RULEID::"+newRuleId);
	return newRuleId;
	}

// This method disables Mac mirror .. ports removed..
// by deleting app control and policy named entries
	private boolean disableMacMirroring(){
            // Undoes what addMacMonitoring sets up on first use: the application control row and
            // the named policy row. Returns true only when the set response is OK.
            boolean isDisabled = false;
		try{
		m_req=m_snmp.createMsg(m_ftarget);

		// Both rows are destroyed (RowStatus 6) in one request. Exceptions are logged and
		// reported as false.
		m_req.getPdu().addVB(
			OID_hpicfGppcAcRowStatus+
			MacMirroringDriver.MacMirrorApp+
			MacMirroringDriver.MacMirrorPolicy,
			new AsnObj(ROW_STATUS_DESTROY));

		m_req.getPdu().addVB(
		OID_hpicfGppcNpRowStatus+
		MacMirroringDriver.MacMirrorPolicy,
			new AsnObj(ROW_STATUS_DESTROY));
		Msg resp=m_snmp.set(m_ftarget,m_req);
		if (!resp.isOk())
			{
	                  PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: disableMonitoring method snmp resp not ok:"+ resp);
		} else {
			      PortMirrorTornadoComponent.trace(5,"MacMirroringDriver: disableMonitoring method snmp resp ok:");
						isDisabled = true;
		        }
		}catch(Exception e){
			PortMirrorTornadoComponent.stackTrace(5,"MacMirroringDriver: disableMonitoring method",e);
		}
	return isDisabled;	
	}

/**
 * Walks the port copy status column for the first row whose split position 14 equals the session's
 * backplane index. It then reads that row's value and maps it to a mode. For session 2 with family
 * 0, rows with 4549 at that position are matched.
 */
private int getMonMode(int sessionid)
{
// Returned when no row matches, when the row value is neither 1 nor 2, or when any exception is
// caught.
int monitorMode = 2; //Default value.
int sessn_planeindx = MacMirroringDriver.SWITCHBACKPLANEINDEXES[firmwareFamily]+sessionid-1;
PortMirrorTornadoComponent.trace(5,"MMD: getmonmode::sesion backplane index"+sessn_planeindx);
try{
m_req=m_snmp.createMsg(m_ftarget);
m_req.getPdu().addOid(OID_portCopyStatus);
WalkTable wt= m_snmp.walk(m_ftarget,m_req);
if (wt.getEndMsg().isOk()){
	int nRows = wt.getNumRows();
	
	for( int i=0; i<nRows;i++){
		String retOid=wt.getOid(i,0).asOidString();
		String intIds[] = retOid.split("[.]");
		int srcindx=getIntFromOid(intIds,14);
		PortMirrorTornadoComponent.trace(5,"MMD: getmonmode::srcindex::"+srcindx);
		if( srcindx == sessn_planeindx ){
			m_req=m_snmp.createMsg(m_ftarget);
                        m_req.getPdu().addOid(retOid);
			Msg resp=m_snmp.get(m_ftarget,m_req);
			int res= resp.getPdu().getVal(0).asInt();
			PortMirrorTornadoComponent.trace(5,"MMD: getmonmode::session status::"+res);
			// Value 1 maps to mode 1, value 2 maps to mode 3, and anything else keeps 2.
			if ( res == 1 )
				monitorMode = 1;
			else if (res == 2)
				monitorMode = 3;
			return monitorMode;
		}
		PortMirrorTornadoComponent.trace(5,"MMD: getmonmode::session monitrin mode::"+monitorMode);	
	}
	}

                }catch (Exception e) {

                PortMirrorTornadoComponent.stackTrace(5,
                                "PortMirroring:: getMonMode method",e);

            }
return monitorMode;	
}

	/**main method for testing purpose -- adds a mac to be monitored
	 * */

	public static void main(String[] args) {

		// Builds a device from the address in args[0], initialises with a null tracer, and adds
		// one MAC to session 2 in both directions. A missing argument or any failure is printed
		// rather than thrown.
		try {
			InetAddress dev1 = InetAddress.getByName(args[0]);
			DevID dev=new DevID(dev1,null);
			MacMirroringDriver MMD = new MacMirroringDriver(); 
			long addmac = 20006851258520L;
			long remMacsarr[]={20015998341138L,18764998447377L};
			MMD.init(dev, null);
			MMD.addMacMonitoring(addmac, 2, "both");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
} // end of main class
