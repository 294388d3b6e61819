/*
 * Reads each port's default user priority from a device over SNMP and returns them as
 * QoSPortConfigInfo records. getQoSPortConfigInfo opens the session through the inherited open,
 * walks one table column, and turns each row into a record holding only a port index and a
 * priority. Any exception is printed to standard output and rethrown to the caller.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.util.Vector;

public class PortSettingsQos3comv3driver extends PortSettingsDriver
{

	/**
	 * Column OID the walk starts from; each row returned under it carries one port's priority
	 * value.
	 */
	public static final String OID_dot1dPortDefaultUserPriority = ".1.3.6.1.2.1.17.6.1.2.1.1.1";
         /**
          * Description: This method is basically used to get the Qos settings for given device
     *              and the port on the device. It opens up the SNMP session, then it walks
     *              the port priority table for all the ports.
     *
     * Precondition:
     * Postcondition:
     *
     * @param devId
     * @return QoSPortConfigInfo[]
     * @throws Exception
     */
	public QoSPortConfigInfo[] getQoSPortConfigInfo(DevID devId)
        throws Exception
       {
	System.out.println("PortsettingsQos3v3comdriver: Inside the QosportCOnfigInfo");
	QoSPortConfigInfo[] result =null;
        try
        {
	     Vector portList = new Vector();
             open(devId);
	     System.out.println("PortsettingsQos3v3comdriver: GOt the snmop object");
	     // The request is built only after open(devId) has run, from the inherited m_snmp and
	     // m_ftarget fields.
	     Msg req = m_snmp.createMsg(m_ftarget);
             Pdu pdu = req.getPdu();
             pdu.addOid (OID_dot1dPortDefaultUserPriority);

             WalkTable walk = m_snmp.walk(m_ftarget, req);

	    System.out.println("PortsettingsQos3comv3driver: Perform the walk of the QOS PortPriorityvalue");

            // When the walk is null or its end message is not OK, no rows are read and the method
            // returns a zero-length array, not null.
            if (walk != null && walk.getEndMsg().isOk())
            {
                int rows = walk.getNumRows();
                int portIndex = 0;
		QoSPortConfigInfo p =null;

		for (int r=0; r<rows; ++r)
                {
		  p = new QoSPortConfigInfo();

                  int portPriority = walk.getVal(r,0).asInt();
		  System.out.println("PortsettingsQos3comv3driver: Port priority value got"  + portPriority );

		  String oid=walk.getOid(r,0).asOidString();
		  // The port index is the row OID's last arc: an OID ending in ".24" leaves "24", so
		  // portIndex is 24; a non-numeric arc throws NumberFormatException, which the catch
		  // rethrows.
		  oid = oid.substring(oid.lastIndexOf(".")+1);
		  portIndex = new Integer(oid);

		  System.out.println("Portindex got "  + portIndex );

		  p.setPortIndex(portIndex);
	          p.setPortPriority(portPriority);

		  portList.add(p);

                }

            }

	    result = new QoSPortConfigInfo[portList.size()];

	    for(int i=0;i<portList.size();i++)
            {
		 result[i]=(QoSPortConfigInfo)portList.elementAt(i);

	    }

	}
	catch(Exception e)
	{
		System.out.println("PortsettingsQos3comv3driver:Exception caught ");
		throw e;
	}

     System.out.println("Returning the result");

     return result;

  }

}
