package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DeviceDataIF;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PilsnerPortMirroringDriver extends PortMirroringDriver{
    

	/**
	 * Initialization. The device specific driver objects can have execution environment
	 * info in the privData hashtable. This call, made only once per device type driver
	 * initialization, allows this information to be retrieved and stored for later
	 * use. For example, the lab a device's folder resides in may define snmp timeout
	 * values, cli prompt values, etc. Although defaults will be provided by the infrastructure
	 * these values should be overridden for best results.
	 * @param ptPd
	 */
	@Override
	public void initialize(PropertyDB ptPd) {
		super.initialize(ptPd);
	    return;

	}
	
	
	
	/**
	 * true if the object instance can be used with the device passed. The properties
	 * of the DeviceData object, obtained from the device during discovery, can be
	 * used to make the compatibility determination.
	 * @param dev
	 */
	@Override
	public boolean myDevice(DeviceDataIF dev) {
		return true;
	}
	
	
	/**
	 * the version number of the driver instance
	 */
	@Override
	public int getVersion() {
		return 1;
	}
	
	@Override
	public void release() {
		m_snmp.destroy();
	}
	
		
	/**
	 * Enable Mirror Port for port.
	 * 
	 * @param sessionid - mirror session, or -1 for the plain mirror-port command
	 * @param port - port index to hold mirrored packets
	 * @return boolean for success or failure of operation
	 */	
	@Override
	public boolean enableMirrorPort(int sessionid, int port) throws Exception {
		boolean retValue = true;
		try {
			
			String portString = getIfDescrForPortIndex(m_devID,port);
			if (portString == null) {
				m_pmtracer.trace(5,"PilsnerPortMirroringDriver::enableMirrorPort method:Could not convert port index:[ "+ port + "] to Interface description");
				return false;
			}
			Pattern[] currentPattern = {				
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid[\\p{ASCII}]*"), 
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())				                            
			  };

			m_pmtracer.trace(8,"login");

			String cmd = "";
			if (sessionid == -1) {
				cmd = "mirror-port " +  portString;
			}
			else {
				cmd = "mirror " + Integer.toString(sessionid) + " port " + portString;
			}
			m_pmtracer.trace(8,"PilsnerPortMirroringDriver::enableMirrorPort method:Execute cmd:" + cmd);
			m_cli.telnetWrite(cmd + "\r");
			String result = m_cli.telnetRead(currentPattern);
			if ( result == null) {
				result = m_cli.telnetRead(currentPattern);
				if ( result == null) {
					retValue = false;
				}
				else {
					m_pmtracer.trace(8,"PilsnerPortMirroringDriver::enableMirrorPort method: result:" + result);
				}
			}
			else {
				m_pmtracer.trace(8,"PilsnerPortMirroringDriver::enableMirrorPort method: result:" + result);								
			}
			Matcher matcher = currentPattern[0].matcher(result);
			if (matcher.find()) {
				  m_pmtracer.trace(5,"PilsnerPortMirroringDriver::enableMirrorPort method: Invalid input");
				  return false;
			} 
			matcher = currentPattern[1].matcher(result);
			if (matcher.find()) {
				  m_pmtracer.trace(5,"PilsnerPortMirroringDriver::enableMirrorPort method: Incomplete command");
				  return false;
			} 
			matcher = currentPattern[2].matcher(result);
			if (matcher.find()) {
				  m_cli.commit();
				  retValue = true;
			} 
			else if (result.equals("")){
				m_cli.commit();
				retValue = true;
			}

		}  catch (Exception e) {
			m_pmtracer.stackTrace(5,"PilsnerPortMirroringDriver::enableMirrorPort method:",e);
			retValue = false;
		}

		return retValue;

	}
	
	
	@Override
	public boolean disableMirrorPort(int sessionid, int port)  throws Exception 	{
		boolean retValue = true;
		try {
			

			Pattern[] currentPattern = {				
					Pattern.compile("[\\p{ASCII}]*[Ii]nvalid input[\\p{ASCII}]*"), 
					Pattern.compile("[\\p{ASCII}]*Incomplete[\\p{ASCII}]*"),
					Pattern.compile(m_cli.getSentinal())				                            
			  };
			String cmd = "";
			if (sessionid == -1) {
				String portString = getIfDescrForPortIndex(m_devID,port);
				if (portString == null) {
					m_pmtracer.trace(5,"PilsnerPortMirroringDriver::disableMirrorPort method:Could not convert port index:[ "+ port + "] to Interface description");
					return false;
				}
				cmd = "no mirror-port "  + portString;
			}
			else {
				cmd = "no mirror " + Integer.toString(sessionid);
			}
			m_pmtracer.trace(8,"PilsnerPortMirroringDriver::disableMirrorPort method:Execute cmd:" + cmd);
			m_cli.telnetWrite(cmd + "\r");
			String result = m_cli.telnetRead(currentPattern);
			
			if ( result == null) {
				result = m_cli.telnetRead(currentPattern);
				if ( result == null) {
					return false;
				}
				else {
					m_pmtracer.trace(8,"PilsnerPortMirroringDriver::disableMirrorPort method: TelnetRead result:" + result);
				}
			}
			else {
				m_pmtracer.trace(8,"PilsnerPortMirroringDriver::disableMirrorPort method: TelnetRead result:" + result);								
			}
			Matcher matcher = currentPattern[0].matcher(result);
			if (matcher.find())	 {
				  m_pmtracer.trace(5,"PilsnerPortMirroringDriver::disableMirrorPort method: TelnetRead Invalid input");
				  return false;
			} 
			matcher = currentPattern[1].matcher(result);
			if (matcher.find())	 {
				  m_pmtracer.trace(5,"PilsnerPortMirroringDriver::disableMirrorPort method: TelnetRead Incomplete command");
				  return false;
			} 

			matcher = currentPattern[2].matcher(result);
			if (matcher.find())	 {
				  m_cli.commit();
				  retValue = true;
			} 
			else if (result.equals("")){
				m_cli.commit();
				retValue = true;
			}

		}  catch (Exception e) {
			m_pmtracer.stackTrace(5,"PilsnerPortMirroringDriver::disableMirrorPort method:",e);
			throw e;
		}
		
		return retValue;
	
	}
	

	
}
