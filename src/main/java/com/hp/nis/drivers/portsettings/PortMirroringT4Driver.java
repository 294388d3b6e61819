package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.portmirror.tornado.PortMirrorTornadoComponent;

import java.net.InetAddress;

public class PortMirroringT4Driver extends MacMirroringDriver {


	
	public PortMirroringT4Driver() {
		super();
		firmwareFamily = 1;
	}	
	
	/**
	 * true if the object instance can be used with the device passed. The properties
	 * of the DeviceData object, obtained from the device during discovery, can be
	 * used to make the compatibility determination.
	 * @param devIf
	 */
	@Override
	public boolean myDevice(DeviceDataIF devIf) {
		// Firmware version; the second dot-separated field must be 14 or above
		String fwVer = devIf.getString(15);
		boolean ret = false;
		if (fwVer != null)
		{
		    String [] vers = fwVer.split("[.]");
		    if (vers != null)
		    {
			try
			{
			    int ver = Integer.parseInt(vers[1]);
			    if (ver < 14)
			    {
				return ret;
			    }
			    PortMirrorTornadoComponent.trace(5, "Hey it is Titan4 and above ... Using Firmware Family : " + firmwareFamily ); ret = true;
			}
			catch(Exception ex)
			{
			    return ret;
			}
		    }
		}
		return ret;
	}	
	
	
	/**
	 * the version number of the driver instance
	 */
	@Override
	public int getVersion() {
		return 3;
	}
	
	

        
	
	
	public static void main (String[] args) {
		
		try {

                InetAddress dev1 = InetAddress.getByName(args[0]);
                DevID dev = new DevID(dev1, null);

                PortMirroringT4Driver MMD = new PortMirroringT4Driver();

                long addmac = 20006851258520L;
                long [] remMacsarr = {20015998341138L, 18764998447377L};
                
                MMD.init(dev, null);
    		MMD.addMacMonitoring(addmac, 2, "both");
        
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	
}
