package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.cli.AbstractCliAlphinity;
import com.hp.nis.cli.Vt100Filter;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.portsettings.common.PortSettingsErrorStatus;

import java.util.regex.Pattern;

/**
 * Wraps the base class's checked CfgMgrException calls so callers get a status object, a boolean
 * or null instead of an exception.
 */
public class PortSettingsCli extends AbstractCliAlphinity
{



    public PortSettingsCli () {}

   public PortSettingsCli (DevID devid, TracerIF t)
    {
        this (devid, t, null);
    }

    public PortSettingsCli (DevID devid, TracerIF t, PropertyDB privateData)
    {
        super (devid, t, privateData);
        // The base constructor runs first, so the filter set here replaces anything it left in
        // m_filter; setFilter can replace it again later.
        m_filter = new Vt100Filter();
        m_t = t;

    }

    public void init (DevID devId, TracerIF t)
        throws Exception
    {
        super.init(devId, t);
    }

    /* This method is responsible for
      * login into the device, it calls loginAuthenticate()
      * of AbstractCliAlphinity.java, and returns an error status
      * describing whether we were able to login to the device.
      * If the login fails, the error value is set from the
      * exception code.
      *
      * @return PortSettingsErrorStatus for the device
      */
     public PortSettingsErrorStatus loginToDevice ()
     {
        // The status is keyed by the device IP address. The error value is only set when login
        // throws; a successful login leaves it as the constructor made it.
        PortSettingsErrorStatus errorMsg = new PortSettingsErrorStatus(m_devid.getIpAddress());
	 try {
              super.loginAuthenticate();
	 }
	 catch(CfgMgrException e)
	 {
	      errorMsg.setErrorVal(getErrorStatus(e));
	 }
	 return errorMsg;
     }

     /* Maps a CfgMgrException code to a port settings error value */
     private int getErrorStatus(CfgMgrException e)
     {
	 // Any exception code not listed below maps to -1.
	 int errStatus = -1;
	 switch(e.getExceptionCode())
	 {
 		// Code 22 maps to 68, and codes 27 to 33 map to 69 to 75 in order, so 30 gives 72.
 		case CLI_CONNECT_FAILED:
 				errStatus = 68;
 				break;
		case CLI_NO_LOGIN_PROMPT:
				errStatus = 69;
				break;
		case CLI_LOGIN_REFUSED:
				errStatus = 70;
				break;
		case CLI_NO_PROMPT:
				errStatus = 71;
				break;
		case CLI_NOT_CONNECTED:
				errStatus = 72;
				break;
		case CLI_IO_FAILED:
				errStatus = 73;
				break;
		case 32:
				errStatus = 74;
				break;
		case 33:
				errStatus = 75;
				break;
	 }
	 return errStatus;

     }

    /*
     * Function is used to get the login commands that needs
     * to be sent the device for that
     *
     * @return login commands to be sent to the device initially
     */
    protected String[] getLoginCmds()
    {
	return m_loginCmds;
    }

    /**
     * This is the method is used to logout by device from the CLI, once we are done with the
     * querying or configuring the device we have to logout from the device using this method
     *
     * @param : tracer used for tracing or debugging
     * @return : true  - when able to successfully log out from the device
     *         : false - when unable to log out of the device
     */
    public boolean logoutFromDevice(TracerIF t)
    {
        int result = -1;
        try {
             result = super.logout();
        }
        catch (com.hp.nis.doloader.CfgMgrException e)
        {
             result = -1;
         }
        // Only a logout result of exactly 0 counts as success. Any other result or a
        // CfgMgrException returns false.
        return result == 0;
    }

    /**
     * This is the method is used to logout by device from the CLI, once we are done with the
     * querying or configuring the device we have to logout from the device using this method
     *
     *
     * @return : true  - when able to successfully log out from the device
     *         : false - when unable to log out of the device
     */
    public boolean logoutFromDevice()
    {
        int result = -1;
        try {
             result = super.logout();
        }
        catch (com.hp.nis.doloader.CfgMgrException e)
        {
             result = -1;
         }
        // Only a logout result of exactly 0 counts as success. Any other result or a
        // CfgMgrException returns false.
        return result == 0;
    }

    /**
     * This method is used to read the output of the device
     * until one of the given patterns is found.
     *
     * @param : patterns that terminate the read
     * @return : the text read, or null when the read failed
     */
    protected String telnetRead (Pattern[] termPattern)
    {
      String read = null;
      try
      {
          // A CfgMgrException is dropped and null is returned, so callers must check for null
          // before using the text.
          read = super.telnetRead(termPattern);
      }
      catch (CfgMgrException e)
      {
      }
      return read;
    }

    /**
     * This method is used to write a CLI command to the device.
     * It writes a CLI command to the device
     *
     * @param : a string which retains the command to be executed
     * 		on the device
     */
    protected void telnetWrite (String cliCmd)
    {
        try
        {
             // A CfgMgrException is dropped here, so the caller cannot tell whether the command
             // reached the device.
             super.telnetWrite(cliCmd);
        }
        catch (CfgMgrException e)
        {
        }
    }

    protected void trace(int severity, String content, TracerIF traceObj) {
        // A null tracer turns tracing into a no-op.
        if (traceObj != null)
            traceObj.trace (severity, content);
    }

    protected void setLoginCmds(String[] loginCmds)
    {
        m_loginCmds = loginCmds;
    }

    protected void setLogoutCmds(String[] logoutCmds)
    {
        m_logoutCmds = logoutCmds;
    }

    protected void setLoginPattern(Pattern[] loginPattern)
    {
       m_loginPattern = loginPattern;
    }

    protected void setLoginResponse(String[] loginResponse)
    {
        m_loginResponse = loginResponse;
    }

    protected void setStartOfPrompt(String startOfPrompt)
    {
        m_startOfPrompt = startOfPrompt;
    }

    protected void setFilter(Vt100Filter filter)
    {
       m_filter = filter;
    }

    public DevID getDevID()
    {
       return m_devid;
    }

    protected void stackTrace (int severity, String msg, Throwable t,
			       TracerIF traceObj) {
	// A null tracer turns tracing into a no-op.
	if (traceObj != null)
	    traceObj.stackTrace (severity, msg, t);
    }

  public String commit() {
        String commit = null;
        // Returns the device's reply, or null when the command throws.
        try { commit = sendCLICommand("write mem"); } catch(CfgMgrException e) {}
        return commit;
  }

}
