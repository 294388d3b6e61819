/*
 * Configures port mirroring on a switch over SNMP, extending the base mirroring driver so that
 * mirrored traffic can also travel through a UDP tunnel between two switches. Each tunnel
 * operation builds instance OIDs by appending the source address, destination address and UDP port
 * to tunnel table columns. It reads the tunnel's interface index with a GET, then creates or
 * destroys port copy rows keyed by that index in one SET. Calls with session id -1 go to the
 * superclass unchanged, and calls whose two devices share an address key the copy rows by the
 * local destination port instead. The entry side creates and activates the tunnel on the sending
 * switch; the exit side creates the tunnel plus a receive-only copy to a local port on the
 * receiving switch. All requests reuse the inherited m_req, m_snmp and m_ftarget fields,
 * rebuilding m_req before every exchange.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;
import com.procurve.netmgmt.portmirror.drivers.DevicePortsPairInfo;
import com.procurve.netmgmt.portmirror.drivers.PortMirrorSessionInfo;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Relies on inherited state: m_snmp and m_ftarget send requests to the device given to init,
 * m_devID supplies this device's own address, m_pmtracer logs, and OID_portCopyStatus,
 * OID_portCopyDirection and the row status and copy direction values come from the superclass.
 */
public class RemotePortMirroringDriver extends PortMirroringDriver
{

    //This class is software switch dependent.
    // It will be only called when device is software switch.
	public static final String OID_tunnelMIB                    = ".1.3.6.1.2.1.10.131";
	/**
	 * Each OID below is its parent plus one more arc, so editing a parent string moves every child
	 * built from it.
	 */
	public static final String OID_tunnelMIBObjects             = OID_tunnelMIB + ".1";
    public static final String OID_tunnel                       = OID_tunnelMIBObjects + ".1";
    public static final String OID_tunnelInetConfigTable        = OID_tunnel + ".3";
    public static final String OID_tunnelInetConfigEntry        = OID_tunnelInetConfigTable + ".1";
    public static final String OID_tunnelInetConfigIfIndex      = OID_tunnelInetConfigEntry + ".6";
    public static final String OID_tunnelInetConfigStatus       = OID_tunnelInetConfigEntry + ".7";
    public static final String OID_hpicfIpConfig                = ".1.3.6.1.4.1.11.2.14.11.1.10";
    public static final String OID_hpicfIpConfigObjects         = OID_hpicfIpConfig + ".1";
    public static final String OID_hpicfIpv4InterfaceObjects    = OID_hpicfIpConfigObjects + ".2";
    public static final String OID_hpicfUdpTunnelTable          = OID_hpicfIpv4InterfaceObjects + ".3";
    public static final String OID_hpicfUdpTunnelEntry          = OID_hpicfUdpTunnelTable + ".1";
    public static final String OID_hpicfUdpTunnelSrcPort        = OID_hpicfUdpTunnelEntry + ".1";
	public static final String OID_hpicfUdpTunnelMirrorSessionID = OID_hpicfUdpTunnelEntry + ".2";
    /**
     * Instances of this column are addressed by the same "<port>.<index>" suffix as the port copy
     * rows, which ties each copy row to a mirror session.
     */
    public static final String OID_hpicfBridgeMirrorSessionID   = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.6.2.1.1.1";




	/**
	 * Accepts the device only when its firmware string splits on dots into exactly three parts and
	 * the middle part is a number no greater than 12. For example, "H.10.12" gives middle part 10
	 * and returns true, while "A.13.05" gives 13 and returns false.
	 */
	public boolean myDevice(DeviceDataIF devIf){

		String fwVer = devIf.getString(15);
		boolean ret = false;
		//software switches
		//J4139AX H.10.12
		if(fwVer != null){
        	// split takes a regex, so the dot is put in a character class to match it literally.
        	String[] vers = fwVer.split("[.]");
        	if (vers != null && vers.length == 3){
        	   	// A non-numeric middle part throws and is swallowed here, which leaves ret false.
        	   	try{
        	   		int ver= Integer.parseInt(vers[1]);
        	 	   	if (ver <= 12)  		ret = true;
       			}catch(Exception ex){
       	  	   	}
        	}
		}
     	return ret;
	}

	public int getVersion(){
		return 1;
	}


	/**
	 * Mirrors one port into a session; in the tunnel case every request goes to the device given
	 * to init, and the source switch's address, the destination's address and the session's UDP
	 * port select the tunnel row. Returns false on any non-OK SNMP response, and logs then
	 * rethrows any exception.
	 */
	public boolean addMonitoring(com.hp.nis.doloader.DevID srcDev, com.hp.nis.doloader.DevID dstDevId, int toBeMonitoredPort, int destMirrorPort, int sessionid)throws Exception{

		String strSrcIPAddr = srcDev.getIpAddress();
		String strDestIPAddr = dstDevId.getIpAddress();
		String[] result = null;
		int udpPort;
		int nKroutine = -1;
		try{
			// Session id -1 means no session, and the superclass's plain mirroring is used.
			if(sessionid == -1){
				return super.addMonitoring(srcDev, dstDevId, toBeMonitoredPort, destMirrorPort, sessionid);
			}

			//There was a UDP Tunnel Entry was present in the Destination Switch
			if(!strSrcIPAddr.equalsIgnoreCase(strDestIPAddr)){

				// get the session info from bridge mib ( it has info about Destination ip address, udp port
				//monitored device src port
				PortMirrorSessionInfo pmsInfo = getMirrorSession(sessionid);

				// Only the UDP port is taken from the session; the addresses come from the two
				// DevID arguments.
				udpPort = pmsInfo.getUdpPort();

				String strTunnelInetConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + strSrcIPAddr + ".4." + strDestIPAddr + ".8." + Integer.toString(udpPort);
	      	 	m_req = m_snmp.createMsg(m_ftarget);
            	m_req.getPdu().addOid(strTunnelInetConfigIfIndex);
            	Msg resp = m_snmp.get(m_ftarget, m_req);

            	if(!resp.isOk()){
            		m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
            		return false;
            	}

            	// This interface index becomes the second index of the port copy row, e.g.
            	// monitored port 5 with index 12 yields rows ending ".5.12".
            	nKroutine = resp.getPdu().getVal(0).asInt();
            	m_req = m_snmp.createMsg(m_ftarget);
            	String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(nKroutine);
            	String portCopyDirection = OID_portCopyDirection + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(nKroutine);

            	// Status, direction and session id go in one SET PDU, so the row is created
            	// together with its direction and session in a single request.
            	m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_CREATE_AND_GO)); //create an entry
            	m_req.getPdu().addVB(portCopyDirection, new AsnObj(copyBoth)); //copy direction

            	String strhpicfBridgeSession = OID_hpicfBridgeMirrorSessionID + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(nKroutine) ;
            	m_req.getPdu().addVB(strhpicfBridgeSession, new AsnObj(sessionid));  //associating device port copy entry with mirror session.

				resp = m_snmp.set(m_ftarget, m_req);
				if(!resp.isOk()){
        			m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
        			return false;
        		}
				return true;
			}
			else{
				// Both devices have the same address, so the copy is local and is keyed by
				// monitored port then destMirrorPort.
				m_req = m_snmp.createMsg(m_ftarget);

				String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(destMirrorPort);
				String portCopyDirection = OID_portCopyDirection + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(destMirrorPort);

				m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_CREATE_AND_GO)); //create an entry
				m_req.getPdu().addVB(portCopyDirection, new AsnObj(copyBoth));	//copy direction

				String strhpicfBridgeSession = OID_hpicfBridgeMirrorSessionID + "." + Integer.toString(toBeMonitoredPort) + "." + Integer.toString(destMirrorPort) ;
		    	m_req.getPdu().addVB(strhpicfBridgeSession, new AsnObj(sessionid));  //associating device port copy entry with mirror session.

				Msg resp = m_snmp.set(m_ftarget, m_req);
				if(resp.isOk() ){
					return true;
				}

				m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
				return false;
			}
		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: addMonitoring method",e);
			throw e;
		}
	}

    //multi entry enableMirror
	public boolean addMonitoring(com.hp.nis.doloader.DevID srcDev, com.hp.nis.doloader.DevID dstDevId, int[] toBeMonitoredPorts, int destMirrorPort, int sessionid)throws Exception{

		String strSrcIPAddr = srcDev.getIpAddress();
        String strDestIPAddr = dstDevId.getIpAddress();

        String[] result = null;
        int udpPort;
        int nKroutine = -1;

		try{

			if(sessionid == -1){
				return super.addMonitoring(srcDev,dstDevId, toBeMonitoredPorts, destMirrorPort, sessionid);
			}


			//There was a UDP Tunnel Entry was present in the Destination Switch
			if(!strSrcIPAddr.equalsIgnoreCase(strDestIPAddr)){

				// Fails with an exception, logged and rethrown, if the session cannot be read,
				// before any SNMP request is sent.
				PortMirrorSessionInfo pmsInfo = getMirrorSession(sessionid);

				udpPort = pmsInfo.getUdpPort();

				String strTunnelInetConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + strSrcIPAddr + ".4." + strDestIPAddr + ".8." + Integer.toString(udpPort);


	      	 	m_req = m_snmp.createMsg(m_ftarget);
            	m_req.getPdu().addOid(strTunnelInetConfigIfIndex);
            	Msg resp = m_snmp.get(m_ftarget, m_req);

            	if(!resp.isOk()){
            		m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
            		return false;
            	}

            	nKroutine = resp.getPdu().getVal(0).asInt();

            	// One request accumulates the rows of all ports, so a refused varbind fails the
            	// whole batch and the method returns false.
            	m_req = m_snmp.createMsg(m_ftarget);

            	for( int i = 0 ; i < toBeMonitoredPorts.length; i++){


            		String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(nKroutine);
            		String portCopyDirection = OID_portCopyDirection + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(nKroutine);

            		m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_CREATE_AND_GO)); //create an entry
            		m_req.getPdu().addVB(portCopyDirection, new AsnObj(copyBoth)); //copy direction

            		String strhpicfBridgeSession = OID_hpicfBridgeMirrorSessionID + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(nKroutine) ;
            		m_req.getPdu().addVB(strhpicfBridgeSession, new AsnObj(sessionid)); // associating device port copy entry with mirror session.


				}
				resp = m_snmp.set(m_ftarget, m_req);

				if(!resp.isOk()){
            			m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
            			return false;
        		}
				return true;
			}
			else{
				m_req = m_snmp.createMsg(m_ftarget);

				// Local case: every port is copied to destMirrorPort, each with its own three
				// varbinds in one SET.
				for( int i = 0 ; i < toBeMonitoredPorts.length; i++){
					String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(destMirrorPort);
					String portCopyDirection = OID_portCopyDirection + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(destMirrorPort);

					m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_CREATE_AND_GO)); //create an entry
					m_req.getPdu().addVB(portCopyDirection, new AsnObj(copyBoth));	//copy direction

					String strhpicfBridgeSession = OID_hpicfBridgeMirrorSessionID + "." + Integer.toString(toBeMonitoredPorts[i]) + "." + Integer.toString(destMirrorPort) ;
					m_req.getPdu().addVB(strhpicfBridgeSession, new AsnObj(sessionid)); //associating device port copy entry with mirror session.
				}

				Msg resp = m_snmp.set(m_ftarget, m_req);
				if(resp.isOk()){
					return true;
				}

				m_pmtracer.trace(5,"PortMirroringDriver: addMonitoring method snmp resp not ok:"+resp);
				return false;

			}


		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: addMonitoring method",e);
			throw e;
		}
	}
	/**
	 * Undoes the scalar addMonitoring by destroying the same port copy row; it resolves the tunnel
	 * index the same way, so the session's UDP port and the two addresses must still match an
	 * existing tunnel row.
	 */
	public boolean removeMonitoring(com.hp.nis.doloader.DevID srcDev, com.hp.nis.doloader.DevID dstDevId, int monitoredPort, int destMirrorPort, int sessionid)throws Exception{
		String strSrcIPAddr = srcDev.getIpAddress();
        String strDestIPAddr = dstDevId.getIpAddress();

        String[] result = null;

        int udpPort;
        int nKroutine = -1;
		try{

			if(sessionid == -1 ){
				return super.removeMonitoring(srcDev, dstDevId, monitoredPort, destMirrorPort, sessionid);
			}

			if(!strSrcIPAddr.equalsIgnoreCase(strDestIPAddr)){

				// get the session info from bridge mib ( it has info about Destination ip address, udp port
				//monitored device src port
				PortMirrorSessionInfo pmsInfo = getMirrorSession(sessionid);

				udpPort = pmsInfo.getUdpPort();

				String strTunnelInetConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + strSrcIPAddr + ".4." + strDestIPAddr + ".8." + Integer.toString(udpPort);
	      	    m_req = m_snmp.createMsg(m_ftarget);
            	m_req.getPdu().addOid(strTunnelInetConfigIfIndex);
            	Msg resp = m_snmp.get(m_ftarget, m_req);

            	if(!resp.isOk()){
            		m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
        			return false;
            	}

            	nKroutine = resp.getPdu().getVal(0).asInt();
            	m_req = m_snmp.createMsg(m_ftarget);

            	String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(monitoredPort) + "." + Integer.toString(nKroutine);
            	// Only the status column is set; destroying the row also removes the direction and
            	// session values written alongside it.
            	m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //destroy an entry

				resp = m_snmp.set(m_ftarget, m_req);
				if(!resp.isOk()){
        			m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
                	return false;
        		}

				return true;

			}
			else{
				m_req = m_snmp.createMsg(m_ftarget);

				String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(monitoredPort) + "." + Integer.toString(destMirrorPort);
				m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //Destroy

				Msg resp = m_snmp.set(m_ftarget, m_req);
				if(resp.isOk()){
					return true;
				}

				m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
                return false;

			}

		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: removeMonitoring method",e);
			throw e;
		}
	}

	//multi entry disable mirror
	public boolean removeMonitoring(com.hp.nis.doloader.DevID srcDev, com.hp.nis.doloader.DevID dstDevId, int[] monitoredPort, int destMirrorPort, int sessionid)throws Exception{

		String strSrcIPAddr = srcDev.getIpAddress();
        String strDestIPAddr = dstDevId.getIpAddress();

        String[] result = null;

        int udpPort;
        int nKroutine = -1;
		try{

			if(sessionid == -1 ){
				return super.removeMonitoring(srcDev,dstDevId, monitoredPort, destMirrorPort, sessionid);
			}

			if(!strSrcIPAddr.equalsIgnoreCase(strDestIPAddr)){

				 PortMirrorSessionInfo pmsInfo = getMirrorSession(sessionid);

				udpPort = pmsInfo.getUdpPort();

				String strTunnelInetConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + strSrcIPAddr + ".4." + strDestIPAddr + ".8." + Integer.toString(udpPort);
				 m_req = m_snmp.createMsg(m_ftarget);
            	m_req.getPdu().addOid(strTunnelInetConfigIfIndex);
            	Msg resp = m_snmp.get(m_ftarget, m_req);

            	if(!resp.isOk()){
            		m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
            		return false;
            	}

            	// tunnel interface index
            	nKroutine = resp.getPdu().getVal(0).asInt();
            	m_req = m_snmp.createMsg(m_ftarget);

            	// Each port adds one destroy varbind, so n ports give n varbinds in the request.
            	for(int i = 0; i < monitoredPort.length ; i++){

            		String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(monitoredPort[i]) + "." + Integer.toString(nKroutine);
            		m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //destroy an entry
            	}

				resp = m_snmp.set(m_ftarget, m_req);
				if(!resp.isOk()){
        			m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
        			return false;
        		}

				return true;
			}
			else{
				m_req = m_snmp.createMsg(m_ftarget);

				for(int i = 0; i < monitoredPort.length; i++){
					String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(monitoredPort[i]) + "." + Integer.toString(destMirrorPort);
					m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //Destroy
				}

				Msg resp = m_snmp.set(m_ftarget, m_req);
				if(resp.isOk()){
					return true;
				}

				m_pmtracer.trace(5,"PortMirroringDriver: removeMonitoring method snmp resp not ok:"+resp);
				return false;
			}
		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: removeMonitoring method",e);
			throw e;
		}
	}

	/**
	 * Sets up the receiving end on this device: m_devID's address is the tunnel's destination,
	 * sourceIP the sender and udpport the tunnel port. The steps run in order and stop at the
	 * first non-OK response, leaving rows created by earlier steps in place.
	 */
	public boolean enableRemoteMirrorForExit(String sourceIP, int udpport, int remotemirrorport)throws Exception{

		try{
			int nKroutine = -1;
			 String strDstIpAddress = m_devID.getIpAddress();

			 m_req = m_snmp.createMsg(m_ftarget);

			 String tunnelConfigStatus = OID_tunnelInetConfigStatus + ".1.4." + sourceIP
		     			+ ".4." + strDstIpAddress + ".8." + Integer.toString(udpport);


		     String strUdpTunnelMirrorSession = OID_hpicfUdpTunnelMirrorSessionID + ".1.4." + sourceIP
		     			+ ".4." + strDstIpAddress + ".8." + Integer.toString(udpport);


		     // The tunnel's mirror session column is written as 0 in the same PDU that creates the
		     // row in the waiting state.
		     m_req.getPdu().addVB(strUdpTunnelMirrorSession,new AsnObj(0));
			 m_req.getPdu().addVB(tunnelConfigStatus,new AsnObj(ROW_STATUS_CREATE_AND_WAIT));

			 System.out.println("enableRemoteMirrorForExit:oid " + tunnelConfigStatus);

            Msg resp = m_snmp.set(m_ftarget, m_req);

            if(!resp.isOk()){
                m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForExit method snmp resp not ok:"+resp);
                return false;
             }

             m_req = m_snmp.createMsg(m_ftarget);

             // A second SET moves the row from the waiting state to active.
             m_req.getPdu().addVB(tunnelConfigStatus,new AsnObj(ROW_STATUS_ACTIVE));

             resp = m_snmp.set(m_ftarget, m_req);

             if(!resp.isOk()){
                 m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForExit method snmp resp not ok:"+resp);
                 return false;
             }

             m_req = m_snmp.createMsg(m_ftarget);

			// The interface index is read only after activation, so it belongs to the row just
			// created.
			String strTunnelInetConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + sourceIP + ".4." + strDstIpAddress + ".8." + Integer.toString(udpport);
	        m_req.getPdu().addOid(strTunnelInetConfigIfIndex);
	        resp = m_snmp.get(m_ftarget, m_req);

			if(!resp.isOk()){
				m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForExit method snmp resp not ok:"+resp);
				return false;
			}

			nKroutine = resp.getPdu().getVal(0).asInt();

			m_req = m_snmp.createMsg(m_ftarget);

			// Here the tunnel index comes first and the physical port second, the reverse of
			// addMonitoring's port-then-tunnel order, so the tunnel is the copied source and
			// remotemirrorport the receiving port; getRemoteMirrorPort depends on this order.
			String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(nKroutine) + "." + Integer.toString(remotemirrorport);
			String strPortCopyDirection = OID_portCopyDirection + "." + Integer.toString(nKroutine) + "." + Integer.toString(remotemirrorport);

			// Receive-only direction is set with the createAndGo status in the same request.
			m_req.getPdu().addVB(strPortCopyDirection,new AsnObj(copyRxOnly));
			m_req.getPdu().addVB(strPortCopyStatus,new AsnObj(ROW_STATUS_CREATE_AND_GO));

			resp = m_snmp.set(m_ftarget, m_req);
			if(resp.isOk()) return true;

            m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForExit method snmp resp not ok:"+resp);
            return false;


		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: enableRemoteMirrorForExit method",e);
			throw e;
		}
	}

	//automatically disabling remote monitor port

	public boolean disableRemoteMirrorForExit(String sourceIP, int udpport)throws Exception{
		try{
			String strDestIPAddr = m_devID.getIpAddress();
			 int nKroutine = -1;
			 String strTunnelConfigStatus = OID_tunnelInetConfigStatus + ".1.4." + sourceIP
		     	+ ".4." + strDestIPAddr + ".8." + Integer.toString(udpport);

			 String strTunnelConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + sourceIP + ".4." + strDestIPAddr + ".8." + Integer.toString(udpport);

			 m_req = m_snmp.createMsg(m_ftarget);

			 m_req.getPdu().addOid(strTunnelConfigIfIndex);
			 Msg resp = m_snmp.get(m_ftarget, m_req);
			 if(!resp.isOk()){
				  m_pmtracer.trace(5,"PortMirroringDriver:: disableRemoteMirrorForExit method, snmp resp not ok: "+ resp);
				  return false;
			 }

			 nKroutine = resp.getPdu().getVal(0).asInt();

			 // Returns -1 when no copy row starts with this tunnel index; then only the tunnel row
			 // is destroyed.
			 int nMirrorPort = getRemoteMirrorPort(nKroutine);

			 m_req = m_snmp.createMsg(m_ftarget);

			 //Destination Port, when the tunnel is copied to one
			 if(nMirrorPort != -1){
				 String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(nKroutine) + "." + Integer.toString(nMirrorPort);
				 m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //destroy
			 }

			 //UDP ENtry
			 m_req.getPdu().addVB(strTunnelConfigStatus,new AsnObj(ROW_STATUS_DESTROY));

			 resp = m_snmp.set(m_ftarget, m_req);
			 if(resp.isOk()){
				 return true;
			 }

			 m_pmtracer.trace(5,"PortMirroringDriver:: disableRemoteMirrorForExit method, snmp resp not ok: "+ resp);
			 return false;

		}catch(Exception e){
			return false;
		}


	}

	/**
	 * Walks the port copy status column and returns the last index arc of the first row whose
	 * second-to-last arc equals kvalue. For example, a row OID ending ".7.24" with kvalue 7 gives
	 * 24. Returns -1 when nothing matches, the walk ends badly, or an exception occurs, which is
	 * logged.
	 */
	protected int getRemoteMirrorPort(int kvalue){

		int nMirrorPort = -1;
		try{
			 m_req = m_snmp.createMsg(m_ftarget);
		     m_req.getPdu().addOid(OID_portCopyStatus);
		     WalkTable wt = m_snmp.walk(m_ftarget, m_req);

		     if (wt.getEndMsg().isOk()) {
		     	int nRows = wt.getNumRows();

		     	for(int i = 0; i < nRows; i++)
		     	{
		        	String retOid = wt.getOid(i, 0).asOidString();
		     	    String[] intIds = retOid.split("[.]");
					// Assumes every walked OID ends in two numeric index arcs; a shorter or
					// non-numeric OID throws and ends the search with -1.
					int k = Integer.parseInt(intIds[intIds.length - 2]);

		     	    if(k ==  kvalue){
		     	    	nMirrorPort = Integer.parseInt(intIds[ intIds.length - 1 ]);
		     	    	break;
		     	    }
		     	}
		     }
		     return nMirrorPort;

		}catch(Exception e){
			m_pmtracer.stackTrace(5,"PortMirroring:: getPortsBeingMonitoredRemotely method",e);
			return nMirrorPort;
		}

	}

	/**
	 * Lists the ports copied into the tunnel identified by the two addresses and the UDP port. A
	 * non-OK GET returns an empty default-constructed result instead of failing, while exceptions
	 * are logged and rethrown.
	 */
	public DevicePortsPairInfo getRemoteMonitoringPort(String srcip, String dstip, int udpport) throws Exception
	{
		DevicePortsPairInfo monitoredPorts = new DevicePortsPairInfo();
		int kvalue = -1;
		try{


			m_req = m_snmp.createMsg(m_ftarget);

		    String strTunnelConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + srcip + ".4."
		    		+ dstip + ".8." + Integer.toString(udpport);

		    m_req.getPdu().addOid(strTunnelConfigIfIndex);
			Msg resp = m_snmp.get(m_ftarget, m_req);

			if(!resp.isOk()){
				return monitoredPorts;
			}

			kvalue = resp.getPdu().getVal(0).asInt();

			// getPortsBeingMonitoredRemotely is inherited; its Vector elements are cast to
			// Integer, so any other element type throws ClassCastException, which is then
			// rethrown.
			Vector remoteMonitoredPorts = getPortsBeingMonitoredRemotely(kvalue);

			int[] mports =new int[remoteMonitoredPorts.size()];
			for(int i =0; i<remoteMonitoredPorts.size();i++)
			{
				Integer portIndex = (Integer)remoteMonitoredPorts.get(i);
				mports[i] = portIndex.intValue();
			}

			// The result pairs the destination address with the ports, in the order the Vector
			// gave them.
			monitoredPorts  = new DevicePortsPairInfo(dstip, mports);

		}
		catch (Exception e)
		{
			m_pmtracer.stackTrace(5,"PortMirroringDriver:: getRemoteMonitoringPorts:: Exception:",e);
			throw e;
		}

		return monitoredPorts;
	}


	/**
	 * Destroys the copy row of one port into the tunnel given by addresses and UDP port. It has no
	 * try block, so exceptions reach the caller, which in disableRemoteMirrorForEntry turns them
	 * into false.
	 */
	private boolean removeMonitoring(String srcIp, String dstIp, int udpPort, int monitoredPort)
	{
		 String strSrcIPAddr = srcIp;
	     String strDestIPAddr = dstIp;
	     int nUdpPort = udpPort;
	     String[] result = null;
	     int nKroutine = -1;
	     String strTunnelConfigIfIndex = OID_tunnelInetConfigIfIndex + ".1.4." + strSrcIPAddr + ".4." + strDestIPAddr + ".8." + Integer.toString(nUdpPort);
	     m_req = m_snmp.createMsg(m_ftarget);
	     m_req.getPdu().addOid(strTunnelConfigIfIndex);
	     Msg resp = m_snmp.get(m_ftarget, m_req);

	     if(!resp.isOk()){
               m_pmtracer.trace(5,"PortMirroringDriver:: removeMonitoring method, snmp resp not ok: "+resp);
               return false;
         }

         nKroutine = resp.getPdu().getVal(0).asInt();
         m_req = m_snmp.createMsg( m_ftarget);
         String strPortCopyStatus = OID_portCopyStatus + "." + Integer.toString(monitoredPort) + "." + Integer.toString(nKroutine);
         m_req.getPdu().addVB(strPortCopyStatus, new AsnObj(ROW_STATUS_DESTROY)); //destroy
         resp = m_snmp.set(m_ftarget, m_req);

         if(!resp.isOk()){
               m_pmtracer.trace(5,"PortMirroringDriver:: removeMonitoring method, snmp resp not ok: "+resp);
               return false;
          }
          return true;
	}

	/**
	 * Destroys the tunnel row itself; exceptions yield false without logging. Callers should first
	 * remove the copy rows keyed by its interface index, as disableRemoteMirrorForEntry does.
	 */
	private boolean removeSessionEntry(String srcIp, String dstIp, int udpPort){

		String strSrcIPAddr = srcIp;
        String strDestIPAddr = dstIp;
        int nUdpPort = udpPort;
        String[] result = null;

		try{

		     String strTunnelConfigStatus = OID_tunnelInetConfigStatus + ".1.4." + strSrcIPAddr
	     		+ ".4." + strDestIPAddr + ".8." + Integer.toString(nUdpPort);

		     m_req = m_snmp.createMsg(m_ftarget);
		     m_req.getPdu().addVB(strTunnelConfigStatus,new AsnObj(ROW_STATUS_DESTROY));
		     Msg resp = m_snmp.set(m_ftarget, m_req);


		     if(resp.isOk()){
		    	 return true;
		     }

		     m_pmtracer.trace(5,"PortMirroringDriver:: removeSessionEntry method, snmp resp not ok: "+resp);
		     return false;

		}catch(Exception e){
			return false;
		}
	}


	/**
	 * Sets up the sending end on this device: m_devID's address is the tunnel source,
	 * destinationIP the far switch and udpport the tunnel port. Ports are attached later through
	 * addMonitoring with the same session id.
	 */
	public boolean enableRemoteMirrorForEntry(int sessionid, int udpport, String destinationIP)throws Exception{

		String srcIPAddr = m_devID.getIpAddress();
		try{

			m_req = m_snmp.createMsg(m_ftarget);

			String tunnelConfigStatus = OID_tunnelInetConfigStatus + ".1.4." + srcIPAddr
			     			+ ".4." + destinationIP + ".8." + Integer.toString(udpport);

			String strUdpTunnelMirrorSession = OID_hpicfUdpTunnelMirrorSessionID + ".1.4." + srcIPAddr
			     			+ ".4." + destinationIP + ".8." + Integer.toString(udpport);

            // The session id is stored in the tunnel row in the same PDU that creates it in the
            // waiting state, and a second SET then activates it; if activation fails, the created
            // row is left behind.
            m_req.getPdu().addVB(strUdpTunnelMirrorSession,new AsnObj(sessionid));
            m_req.getPdu().addVB(tunnelConfigStatus,new AsnObj(ROW_STATUS_CREATE_AND_WAIT));

            Msg resp = m_snmp.set(m_ftarget, m_req);
            if(!resp.isOk()){
                m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForEntry method snmp resp not ok:"+resp);
                return false;
            }

            m_req = m_snmp.createMsg(m_ftarget);
            m_req.getPdu().addVB(tunnelConfigStatus,new AsnObj(ROW_STATUS_ACTIVE));

            resp = m_snmp.set(m_ftarget, m_req);
            if(resp.isOk()){
            	return true;
            }

            m_pmtracer.trace(5,"PortMirroringDriver: enableRemoteMirrorForEntry method snmp resp not ok:"+resp);
            System.out.println("ERrror in Enable mirror for Entry Enabling Activate");
            return false;

		}catch(Exception e){
				m_pmtracer.stackTrace(5,"PortMirroringDriver:: enableRemoteMirrorForEntry method",e);
				throw e;
		}
	}

	//automatically disabling remote monitor Entry
	public boolean disableRemoteMirrorForEntry(int sessionid)throws Exception{

		boolean bFlag = true;
		try{
			PortMirrorSessionInfo psmInfo = getMirrorSession(sessionid);

			String strSrcIpAddress = psmInfo.getSrcIPaddr();
			String strDstIpAddress = psmInfo.getDstIPaddr();

			int nUdpPort = psmInfo.getUdpPort();

			// The addresses come from the session info rather than from m_devID, so the lookups
			// target the tunnel recorded for that session.
			DevicePortsPairInfo portInfo = getRemoteMonitoringPort(strSrcIpAddress, strDstIpAddress, nUdpPort);

			int Ports[] = portInfo.getPorts();

			if(Ports != null)
			{
				for(int j=0; j<Ports.length; j++)
				{
					int monitorPort = Ports[j];

					// A failed port does not stop the loop; the remaining ports are still tried
					// and the failure is kept in bFlag.
					if(!removeMonitoring(strSrcIpAddress, strDstIpAddress, nUdpPort, monitorPort)){
						bFlag = false;
					}
				}
			}

			// Keeps the tunnel row when any copy row could not be removed, so a later call can
			// retry the full teardown.
			if(!bFlag){
				return bFlag;
			}

			return removeSessionEntry(strSrcIpAddress, strDstIpAddress, nUdpPort);

		}catch(Exception e){
			return false;
		}

	}

   /**
    * Exercises both addMonitoring forms, first ports 8 and 12 together and then port 14 alone,
    * passing udport in the destination mirror port position.
    */
   private void TestAddMonitoringFunctionalities(DevID srcdevID, DevID dstdevID, PortMirroringDriver portdrv,int udport, int sessionid ) throws Exception
   {
         // Test vector add monitoring
         int[] portlist = {8,12};
         boolean result = portdrv.addMonitoring(srcdevID,dstdevID, portlist, udport, sessionid);
         System.out.println(" Scalar Add Result : " + result);

           // Test scalar add monitoring
         result = portdrv.addMonitoring(srcdevID,dstdevID,14, udport, sessionid );
         System.out.println(" Vector  Add Result : " + result);
   }

   /**
    * Removes ports 8 and 12 with session 2 and port 14 with session 1; neither id is -1, so both
    * calls take this class's paths.
    */
   private void TestRemoveMonitoringFunctionalities(DevID srcdevID, DevID dstdevID, PortMirroringDriver portdrv,int udport)
             throws Exception
   {
         int[] portlist = {8,12};
         boolean result = portdrv.removeMonitoring(srcdevID,dstdevID,portlist,udport, 2);
         System.out.println(" Vector remove  Result : " + result);

         result = portdrv.removeMonitoring(srcdevID,dstdevID,14,udport, 1);
         System.out.println(" Scalar remove  Result : " + result);
   }

   /**
    * Prints every session from getMirrorSessions, then the single session looked up by nSessionId.
    */
   private void TestGetMirrorSession(int nSessionId, PortMirroringDriver			portdrv) throws Exception
   {
         Vector<PortMirrorSessionInfo> PortMirrorSessionInfoList = portdrv.getMirrorSessions();

         System.out.println("print Vector output");
         System.out.println(" Size of session Vector :" + PortMirrorSessionInfoList.size());
         for(int i=0;i<PortMirrorSessionInfoList.size() ; i++)
         {
             PortMirrorSessionInfo s = PortMirrorSessionInfoList.elementAt(i);
             System.out.println(s.toString());
         }

         System.out.println("Printing scalar ");
         PortMirrorSessionInfo pmsinfo = portdrv.getMirrorSession(nSessionId);
         System.out.println(pmsinfo.toString());

}
	 /**
	  * Manual run that builds two SNMP version 1 devices, initialises the driver on the source
	  * one, tears down one exit-side tunnel and releases the driver.
	  */
	 public static void main(String args[])throws Exception
	 {

    	  RemotePortMirroringDriver portdrv = null;

    	  String device_ip = "172.16.103.133";

    	   DevID srcdevID = new DevID(InetAddress.getByName(device_ip),"alpha");
		   DevID dstdevID = new DevID(InetAddress.getByName("203.0.113.9"),"salpha");

           srcdevID.setActiveSnmpVersion(1);
           srcdevID.setSnmpParameters("public", "public");

           srcdevID.setActiveSnmpVersion(1);
           srcdevID.setCliParameters(null, null, null, null, null);

           dstdevID.setActiveSnmpVersion(1);
           dstdevID.setSnmpParameters("public", "public");

           dstdevID.setActiveSnmpVersion(1);
           dstdevID.setCliParameters(null, null, null, null, null);

		   portdrv = new RemotePortMirroringDriver();
		   // Only the source device is passed to init, so every request in this run goes to that
		   // switch.
		   portdrv.init(srcdevID,null);

           System.out.println(portdrv.disableRemoteMirrorForExit("172.16.103.2",450));

           // cleanup runs only when the call before it returns normally; an exception skips it.
           portdrv.cleanup();

   }
}
