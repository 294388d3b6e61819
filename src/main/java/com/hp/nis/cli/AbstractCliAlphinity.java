package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.util.regex.Pattern;

/**
 * The CLI of this family of switches: "Username:" and "Password:" prompts answered from the
 * DevID's CLI parameters, configuration mode after login, "logout" to leave.
 */
public abstract class AbstractCliAlphinity extends AbstractCliSession {

    public AbstractCliAlphinity() {
        setDefaults();
    }

    public AbstractCliAlphinity(DevID devid, TracerIF t, PropertyDB privateData) {
        super(devid, t, privateData);
        setDefaults();
        m_loginResponse = new String[] { devid.getCliUser(), devid.getCliPassword() };
    }

    @Override
    public void init(DevID devid, TracerIF t) throws Exception {
        super.init(devid, t);
        m_loginResponse = new String[] { devid.getCliUser(), devid.getCliPassword() };
    }

    private void setDefaults() {
        m_loginPattern = new Pattern[] { Pattern.compile("[Uu]sername: ?"),
                Pattern.compile("[Pp]assword: ?") };
        m_loginCmds = new String[] { "configure terminal" };
        m_logoutCmds = new String[] { "logout" };
    }
}
