package com.hp.nis.drivers.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads port priorities for this device family over the CLI and turns the "show qos port-priority"
 * table into QoSPortConfigInfo entries.
 */
public class PortSettingsQoSDriver2500 extends PortSettingsQoSDriver
{


    /**
     * Description: This method is basically used to get the Qos settings for given device
     *              and the port on the device. It opens up the CLI session, then it retrieves
     *              the QoS Config for all the ports on the device, once we get this information
     *              then we pick out the entry for the port passed.
     *
     * Precondition:
     * Postcondition:
     *
     * @param devId
     * @param portIndex
     * @return QoSPortConfigInfo
     * @throws Exception
     */
    public QoSPortConfigInfo getQoSPortConfigInfo(DevID devId,int portIndex)
       throws Exception
    {

        QoSPortConfigInfo[] t  = null;

        QoSPortConfigInfo result = null;

        t = getQoSPortConfigInfo(devId);

        // The first entry whose index matches wins.
        for(int i=0;i<t.length;i++)
        {
            if(t[i].getPortIndex()==portIndex)
             {
                result = t[i];
                break;
             }
        }

        // An unknown port index is reported the same way as a device without QoS.
        if(result==null)
        {
            throw(new Exception("QoS not supported in the device"));
        }

      return result;

    }

    /**
     * Description: This method is basically used to get the Qos settings for given device
     *              and the port on the device. It opens up the CLI session, then it retrieves
     *              the QoS Config for all the ports.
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
       QoSPortConfigInfo[] result =null;
       String res = "";
       try {
             openCLISession(devId, 200000);
             // The session is kept alive so both commands below run on the same session.
             keepCLISessionAlive(true);
             // Paging is turned off first so the whole table arrives in one response without pager
             // prompts.
             res = cli.sendCLICommand("no page");
             res = cli.sendCLICommand("show qos port-priority");
             if(res.indexOf("Invalid input:")!=-1)
             {
                throw(new IOException("QoS is not supported on this device"));
             }
             result = parsePortConfigInfo(res);
             closeCLISession();
       } catch(Exception e) {
             // The session is closed on the error path too, and the original exception is rethrown
             // to the caller.
             closeCLISession();
	     throw e;
       }
       return result;
    }

    /**
     * Description: Parse the portconfig information
     *
     * Precondition:
     * Postcondition:
     *
     * @param response
     * @return QoSPortConfigInfo[]
     * @throws Exception
     */

    private QoSPortConfigInfo[] parsePortConfigInfo(String response)
        throws Exception
    {
       QoSPortConfigInfo[] result = null;
       Vector portList = new Vector();

       // Lines are split on carriage return only. Blank-only lines produce no tokens, and the loop
       // below relies on that.
       StringTokenizer strTokenizer = new StringTokenizer(response, "\r");
       QoSPortConfigInfo p =null;
       String res ="";
       boolean access = false;
       String portName="";
       int applyPolicy = 2;
       String priorityStr = "";
       String tmp = "";
       String header ="";
       // Skip lines up to the "Port Priority" header
       while(strTokenizer.hasMoreElements())
       {
            res = strTokenizer.nextToken();
            StringTokenizer strTokenizerLine = new StringTokenizer(res);
            // Tokens are compared in consecutive pairs, so the header only matches when "Port"
            // falls at an even token position on its line.
            while(strTokenizerLine.hasMoreElements())
            {
                 portName = strTokenizerLine.nextToken();
                 if(strTokenizerLine.hasMoreElements())
                     header = strTokenizerLine.nextToken();

                 if(portName.equalsIgnoreCase("Port")&&header.equalsIgnoreCase("Priority"))
                 {
                     access = true;
                     break;
                 }
            }
            if(access) break;
       }

       // The line after the header gives the column positions
       if(strTokenizer.hasMoreElements())
       {
            res = strTokenizer.nextToken();
            int[] position = tokenDelimFind(res);
            while(strTokenizer.hasMoreElements())
            {
                res = strTokenizer.nextToken();
                StringTokenizer strTokenizerLine = new StringTokenizer(res);
                p = new QoSPortConfigInfo();
                // Every entry gets apply policy 2, whatever the device reports.
                p.setPortApplyPolicy(applyPolicy);
                int i = 0;
                // The first line with no tokens ends the table.
                if(!strTokenizerLine.hasMoreElements()) break;
                while(strTokenizerLine.hasMoreElements()&&i<position.length)
                {
                     // The name spans position[0] to position[1]. The priority runs from
                     // position[1] to the end of the line, so position must hold at least two
                     // offsets.
                     portName = res.substring(position[i],position[i+1]).trim();
                     i++;
                     p.setPortName(portName);
                     int portIndex = getPortIndex(portName);
                     p.setPortIndex(portIndex);
                     priorityStr = res.substring(position[i]).trim();
                     i++;
                     // A non-numeric priority throws NumberFormatException, which ends the parse
                     // and, through the caller, closes the session.
                     int priority = (new Integer(priorityStr)).intValue();
                     p.setPortPriority(priority);
                     portList.add(p);
                     p.printAll();
                 }
             }
        }

	// If the header is never found, this is an empty array, not null.
	result = new QoSPortConfigInfo[portList.size()];
	for (int i = 0; i < portList.size(); i++)
	        result[i] = (QoSPortConfigInfo) portList.elementAt(i);

	return result;

    }


     //For testing
       public static void main(String args[]) throws Exception
       {
         DevID devId = new DevID (InetAddress.getByName("172.16.180.8") , "alpha");
         TracerIF t=null;
         PortSettingsQoSDriver r = new PortSettingsQoSDriver2500();

         try{
                System.out.println("dev:IN MAIN");

               QoSPortConfigInfo rinfo = r.getQoSPortConfigInfo(devId,10);
               rinfo.printAll();
               rinfo  = r.getQoSPortConfigInfo(devId,1);
               rinfo.printAll();
               System.out.println("dev: ---------DONE------");
         }
        catch(Exception e)
        {
            System.out.println("dev:exce in main:"+e);
            r.logout(null);
            e.printStackTrace();
        }
       }




}
