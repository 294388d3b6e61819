package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import org.apache.commons.net.telnet.TelnetClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A telnet CLI session to a device, over commons-net's TelnetClient. Logging in answers the
 * device's login prompts, learns its prompt and sends the login commands.
 */
public abstract class AbstractCliSession {

    /** System property with the device's telnet port; 23 when unset. */
    public static final String CLI_PORT_PROPERTY = "nis.cli.port";

    /** CfgMgrException codes. */
    public static final int CLI_CONNECT_FAILED = 22;
    public static final int CLI_NO_LOGIN_PROMPT = 27;
    public static final int CLI_LOGIN_REFUSED = 28;
    public static final int CLI_NO_PROMPT = 29;
    public static final int CLI_NOT_CONNECTED = 30;
    public static final int CLI_IO_FAILED = 31;

    protected static final int BUFFER_SIZE = 4096;

    /** A command prompt: the host name, an optional (mode), then "# " or "> ". */
    private static final Pattern PROMPT = Pattern.compile("([^\\s()#>]+)(\\([^)\\s]*\\))?[#>] ");

    protected DevID m_devid;
    protected TracerIF m_t;
    protected PropertyDB m_privateData;
    protected CliFilterIF m_filter = new Vt100Filter();
    protected String[] m_loginCmds;
    protected String[] m_logoutCmds;
    protected Pattern[] m_loginPattern;
    protected String[] m_loginResponse;
    protected String m_startOfPrompt;
    /** Regex of the device's command prompt, in any mode; set at login. */
    protected String m_sentinal;

    private TelnetClient m_telnet;
    private int m_timeout = 5000;

    public AbstractCliSession() {
    }

    public AbstractCliSession(DevID devid, TracerIF t, PropertyDB privateData) {
        m_devid = devid;
        m_t = t;
        m_privateData = privateData;
    }

    public void init(DevID devid, TracerIF t) throws Exception {
        m_devid = devid;
        m_t = t;
    }

    /**
     * Connects, answers each login pattern with its response, waits for the command prompt and
     * sends the login commands.
     *
     * @return 0
     * @throws CfgMgrException with one of the CLI_ codes when a step fails
     */
    public int loginAuthenticate() throws CfgMgrException {
        connect();
        try {
            for (int i = 0; i < m_loginPattern.length; i++) {
                String text = telnetRead(new Pattern[] { m_loginPattern[i] });
                if (text == null || !m_loginPattern[i].matcher(text).find()) {
                    throw new CfgMgrException(i == 0 ? CLI_NO_LOGIN_PROMPT : CLI_LOGIN_REFUSED,
                            "no login prompt " + m_loginPattern[i] + " from " + m_devid);
                }
                String response = m_loginResponse[i];
                telnetWrite((response == null ? "" : response) + "\r");
            }
            Pattern[] afterLogin = new Pattern[m_loginPattern.length + 1];
            afterLogin[0] = PROMPT;
            System.arraycopy(m_loginPattern, 0, afterLogin, 1, m_loginPattern.length);
            String text = telnetRead(afterLogin);
            if (text == null) {
                throw new CfgMgrException(CLI_NO_PROMPT, "no prompt after login to " + m_devid);
            }
            Matcher prompt = PROMPT.matcher(text);
            if (!prompt.find()) {
                throw new CfgMgrException(CLI_LOGIN_REFUSED, "login refused by " + m_devid);
            }
            m_startOfPrompt = prompt.group(1);
            m_sentinal = Pattern.quote(m_startOfPrompt) + "(\\([^)\\s]*\\))?[#>] ";
            String[] loginCmds = getLoginCmds();
            for (int i = 0; loginCmds != null && i < loginCmds.length; i++) {
                sendCLICommand(loginCmds[i]);
            }
            return 0;
        } catch (CfgMgrException e) {
            disconnect();
            throw e;
        }
    }

    /**
     * Sends the logout commands and closes the connection.
     *
     * @return 0 when it logged out, -1 when no session was open
     */
    public int logout() throws CfgMgrException {
        if (m_telnet == null) {
            return -1;
        }
        try {
            for (int i = 0; m_logoutCmds != null && i < m_logoutCmds.length; i++) {
                telnetWrite(m_logoutCmds[i] + "\r");
            }
        } finally {
            disconnect();
        }
        return 0;
    }

    /**
     * Sends the command with "\r" and returns its output, without the echoed command and the
     * trailing prompt.
     */
    public String sendCLICommand(String cmd) throws CfgMgrException {
        telnetWrite(cmd + "\r");
        String reply = m_filter.filterStream(input(), BUFFER_SIZE,
                new Pattern[] { Pattern.compile(m_sentinal) }, m_startOfPrompt, m_timeout);
        if (reply == null) {
            throw new CfgMgrException(CLI_NO_PROMPT, "no reply to '" + cmd + "' from " + m_devid);
        }
        int echoEnd = reply.indexOf('\n');
        if (echoEnd >= 0 && reply.substring(0, echoEnd).trim().equals(cmd.trim())) {
            reply = reply.substring(echoEnd + 1);
        }
        return reply;
    }

    /** Sets the read timeout, in milliseconds, of this and later connections. */
    public void setSoTimeout(int timeout) throws SocketException {
        m_timeout = timeout;
        if (m_telnet != null) {
            m_telnet.setSoTimeout(timeout);
        }
    }

    /**
     * Reads through the filter up to and including the first match of a pattern.
     *
     * @return the text read, or null when nothing came
     */
    protected String telnetRead(Pattern[] termPattern) throws CfgMgrException {
        return m_filter.filterStream(input(), BUFFER_SIZE, termPattern, null, m_timeout);
    }

    /** Like telnetRead, without the filter. */
    protected String telnetRawRead(Pattern[] termPattern) throws CfgMgrException {
        return Vt100Filter.readUntil(input(), BUFFER_SIZE, termPattern, m_timeout, null);
    }

    /**
     * Writes the text as given, after dropping any reply text still unread so that the next
     * read sees only the answer to this text.
     */
    protected void telnetWrite(String cliCmd) throws CfgMgrException {
        try {
            InputStream in = input();
            while (in.available() > 0) {
                in.skip(in.available());
            }
            telnetRawWrite(cliCmd);
        } catch (IOException e) {
            throw new CfgMgrException(CLI_IO_FAILED, "write to " + m_devid + " failed", e);
        }
    }

    /** Writes the text as given. */
    protected void telnetRawWrite(String cmd) throws CfgMgrException, IOException {
        OutputStream out = output();
        out.write(cmd.getBytes("ISO-8859-1"));
        out.flush();
    }

    protected String[] getLoginCmds() {
        return m_loginCmds;
    }

    private void connect() throws CfgMgrException {
        disconnect();
        TelnetClient telnet = new TelnetClient();
        telnet.setReaderThread(false);
        telnet.setConnectTimeout(m_timeout);
        try {
            telnet.connect(m_devid.getConnectHost(), Integer.getInteger(CLI_PORT_PROPERTY, 23));
            telnet.setSoTimeout(m_timeout);
        } catch (IOException e) {
            throw new CfgMgrException(CLI_CONNECT_FAILED, "cannot connect to " + m_devid, e);
        }
        m_telnet = telnet;
    }

    private void disconnect() {
        if (m_telnet != null) {
            try {
                m_telnet.disconnect();
            } catch (IOException e) {
                // the connection is gone either way
            }
            m_telnet = null;
        }
    }

    private InputStream input() throws CfgMgrException {
        if (m_telnet == null) {
            throw new CfgMgrException(CLI_NOT_CONNECTED, "no CLI session to " + m_devid);
        }
        return m_telnet.getInputStream();
    }

    private OutputStream output() throws CfgMgrException {
        if (m_telnet == null) {
            throw new CfgMgrException(CLI_NOT_CONNECTED, "no CLI session to " + m_devid);
        }
        return m_telnet.getOutputStream();
    }
}
