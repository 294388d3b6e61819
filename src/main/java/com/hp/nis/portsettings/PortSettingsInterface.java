/*
 * Declares a driver's CLI session lifecycle plus get, set and disable calls for GMB, rate limits
 * and QoS. Each getter that returns a whole table as an array also has a keyed form for one entry,
 * by port index, VLAN id, protocol, DSCP policy, IP address or ToS code point. QoS setters take
 * only a config object, so the object alone says which entry it is, as QoSAddressConfigInfo does
 * with addressIp. GMB and rate-limit setters take the port index as a separate argument. CLI calls
 * report through PortSettingsErrorStatus, whose error value is 0 on success, or through
 * CfgMgrException codes.
 */
package com.hp.nis.portsettings;

import com.hp.nis.cli.AbstractCliSession;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.portsettings.common.BWMinEgressPortConfigInfo;
import com.hp.nis.portsettings.common.PortSettingsErrorStatus;
import com.hp.nis.portsettings.common.QoSAddressConfigInfo;
import com.hp.nis.portsettings.common.QoSAppTypeConfigInfo;
import com.hp.nis.portsettings.common.QoSDSCPPolicyConfigInfo;
import com.hp.nis.portsettings.common.QoSPortConfigInfo;
import com.hp.nis.portsettings.common.QoSProtocolConfigInfo;
import com.hp.nis.portsettings.common.QoSTosConfigInfo;
import com.hp.nis.portsettings.common.QoSVlanConfigInfo;
import com.hp.nis.portsettings.common.RateLimitPortConfigInfo;

import java.io.IOException;

/**
 * Port-settings operations of a switch driver: guaranteed minimum bandwidth (GMB), rate
 * limiting, QoS, and the CLI session the driver uses for them.
 */
public interface PortSettingsInterface extends DevObjIF {

    // CLI session

    AbstractCliSession openCLISession(DevID devId, int timeout) throws IOException;

    void setCLISession(AbstractCliSession session);

    AbstractCliSession getCLISession();

    void closeCLISession();

    /** When true, closeCLISession() leaves the session open. */
    void keepCLISessionAlive(boolean alive);

    /**
     * A failed CLI login raises CfgMgrException with a code such as CLI_CONNECT_FAILED (22) or
     * CLI_LOGIN_REFUSED (28). CfgMgrException is an IOException, and its code maps to the returned
     * status's error value.
     */
    PortSettingsErrorStatus initCli(DevID devId, int timeOut, int numRetries, TracerIF t)
            throws Exception;

    /**
     * Returns an int and throws CfgMgrException, like AbstractCliSession.loginAuthenticate, which
     * returns 0 on success and disconnects before throwing a CLI_ code on failure.
     */
    int loginDriver() throws CfgMgrException;

    /**
     * AbstractCliSession.logout returns -1 when no session was open. It closes the connection even
     * when sending the logout commands fails.
     */
    PortSettingsErrorStatus logout(TracerIF t) throws Exception;

    // GMB

    BWMinEgressPortConfigInfo[] getBWMinEgressPortConfigInfo(DevID devId) throws Exception;

    BWMinEgressPortConfigInfo getBWMinEgressPortConfigInfo(DevID devId, int portIndex)
            throws Exception;

    /**
     * The percentages go in priority order low, normal, medium, high, the same four values
     * BWMinEgressPortConfigInfo holds. The next overload reads them from such an object.
     */
    void setBWMinEgressPortConfigInfo(DevID devId, int lowPriority, int normalPriority,
            int mediumPriority, int highPriority, int portIndex) throws Exception;

    void setBWMinEgressPortConfigInfo(DevID devId, BWMinEgressPortConfigInfo obj, int portIndex)
            throws Exception;

    /**
     * Only GMB and rate limiting have disable calls; QoS entries are changed only through their
     * setters.
     */
    void disableBWMinEgressPortConfigInfo(DevID devId, int portIndex) throws Exception;

    // Rate limiting

    RateLimitPortConfigInfo[] getRateLimitPortConfigInfo(DevID devId) throws Exception;

    RateLimitPortConfigInfo getRateLimitPortConfigInfo(DevID devId, int portIndex)
            throws Exception;

    void setRateLimitPortConfigInfo(DevID devId, RateLimitPortConfigInfo obj, int portIndex)
            throws Exception;

    void disableRateLimitPortConfigInfo(DevID devId, int portIndex) throws Exception;

    // QoS

    QoSPortConfigInfo[] getQoSPortConfigInfo(DevID devId) throws Exception;

    QoSPortConfigInfo getQoSPortConfigInfo(DevID devId, int portIndex) throws Exception;

    QoSVlanConfigInfo[] getQoSVlanConfigInfo(DevID devId) throws Exception;

    QoSVlanConfigInfo getQoSVlanConfigInfo(DevID devId, int vlanId) throws Exception;

    QoSProtocolConfigInfo[] getQoSProtocolConfigInfo(DevID devId) throws Exception;

    QoSProtocolConfigInfo getQoSProtocolConfigInfo(DevID devId, String protocol)
            throws Exception;

    QoSAppTypeConfigInfo[] getQoSAppTypeConfigInfo(DevID devId) throws Exception;

    QoSAppTypeConfigInfo getQoSAppTypeConfigInfo(DevID devId, int portIndex) throws Exception;

    QoSDSCPPolicyConfigInfo[] getQoSDSCPPolicyConfigInfo(DevID devId) throws Exception;

    QoSDSCPPolicyConfigInfo getQoSDSCPPolicyConfigInfo(DevID devId, int dscpPolicy)
            throws Exception;

    QoSAddressConfigInfo[] getQoSAddressConfigInfo(DevID devId) throws Exception;

    /**
     * Keyed by address text, the same form that QoSAddressConfigInfo keeps in addressIp.
     */
    QoSAddressConfigInfo getQoSAddressConfigInfo(DevID devId, String ipAddress)
            throws Exception;

    QoSTosConfigInfo[] getQoSTosConfigInfo(DevID devId) throws Exception;

    /**
     * The ToS entry can be looked up by code point as a number, or as text through the next
     * overload.
     */
    QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, int codePoint) throws Exception;

    QoSTosConfigInfo getQoSTosConfigInfo(DevID devId, String codePoint) throws Exception;

    void setQoSPortConfigInfo(DevID devId, QoSPortConfigInfo obj) throws Exception;

    void setQoSVlanConfigInfo(DevID devId, QoSVlanConfigInfo obj) throws Exception;

    void setQoSProtocolConfigInfo(DevID devId, QoSProtocolConfigInfo obj) throws Exception;

    void setQoSAppTypeConfigInfo(DevID devId, QoSAppTypeConfigInfo obj) throws Exception;

    void setQoSDSCPPolicyConfigInfo(DevID devId, QoSDSCPPolicyConfigInfo obj) throws Exception;

    void setQoSAddressConfigInfo(DevID devId, QoSAddressConfigInfo obj) throws Exception;

    void setQoSTosConfigInfo(DevID devId, QoSTosConfigInfo obj) throws Exception;
}
