/*
 * Uses SNMP get, set and walk requests to give one port-and-MAC pair on a switch a user profile,
 * and to turn its settings off again. A profile can carry a PVID, a maximum ingress bandwidth or a
 * set of tagged egress VLANs. Profiles are rows of a profile config table indexed by profile id,
 * and a bind table row, indexed by port and the MAC's six decimal bytes, points the pair at a
 * profile through its selector column. Each public create or revert method opens the session
 * through init and looks up the binding with checkBindProfileExists. It then either creates and
 * binds a new profile, or suspends both rows to notInService, changes the profile and reactivates
 * the rows, closing the session in finally. The row-status helpers and the egress map builder use
 * the inherited m_snmp session and m_ftarget target that init opens.
 */
package com.hp.nis.drivers.portsettings;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.portsettings.DCADriverIF;
import com.hp.nis.portsettings.DCAException;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Failures reach callers as DCAException with a numeric code. Codes set here include 1 for general
 * failures, 3 when the session cannot be opened, 28 when no binding exists for the port and MAC,
 * and 29 when a row-status or bind set fails with error status 14.
 */
public class DCADriver extends GenDevice implements DCADriverIF {
    /**
     * Profile config table entry and its columns; a column is addressed by appending "." and the
     * profile id, so the PVID of profile 3 is the PVID column OID plus ".3".
     */
    protected static final String OID_hpicfUsrProfileConfigEntry = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1";
    protected static final String OID_hpicfUsrProfileConfigPvid = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.2";
    protected static final String OID_hpicfUsrProfileConfigPvidEnable = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.3";
    /**
     * The four map columns take 128 bytes each, one bit per VLAN, covering ids 0–1023, 1024–2047,
     * 2048–3071 and 3072–4095 in that order, as setEgressMap fills them.
     */
    protected static final String OID_hpicfUsrProfileConfigTaggedEgressVlanMap1k = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.4";
    protected static final String OID_hpicfUsrProfileConfigTaggedEgressVlanMap2k = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.5";
    protected static final String OID_hpicfUsrProfileConfigTaggedEgressVlanMap3k = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.6";
    protected static final String OID_hpicfUsrProfileConfigTaggedEgressVlanMap4k = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.7";
    protected static final String OID_hpicfUsrProfileConfigTaggedEgressVlanEnable = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.8";
    /**
     * The value written here is in kbps, as computed in createUsrProfileMaxIngressBw.
     */
    protected static final String OID_hpicfUsrProfileConfigMaxIngressBandwidth = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.12";
    protected static final String OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.13";
    protected static final String OID_hpicfUsrProfileConfigEntryRowStatus = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.3.1.18";
    /**
     * Bind table entry and its columns; a row is addressed by appending "." + port + "." + the MAC
     * as six dotted decimals from convertMacHexToLong, and the selector column holds the id of the
     * bound profile.
     */
    protected static final String OID_hpicfUsrProfileConfigBindEntry = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.4.1";
    protected static final String OID_hpicfUsrProfileSelector = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.4.1.3";
    protected static final String OID_hpicfUsrProfileConfigBindEntryRowStatus = ".1.3.6.1.4.1.11.2.14.11.1.12.1.1.4.1.4";
    /**
     * Standard interface speed in bits per second; getPortIfSpeed appends the port number as the
     * interface index.
     */
    protected static final String OID_ifSpeed = "1.3.6.1.2.1.2.2.1.5";

    /**
     * RowStatus values written to the row status columns of both the profile table and the bind
     * table.
     */
    protected static final int ACTIVE = 1;
    protected static final int NOT_IN_SERVICE = 2;
    protected static final int CREATE_AND_GO = 4;
    protected static final int CREATE_AND_WAIT = 5;
    protected static final int DESTROY = 6;
    /**
     * These are TruthValue values.
     */
    protected static final int TRUE = 1;
    protected static final int FALSE = 2;

    /**
     * Nothing is set up here; the PropertyDB argument is ignored.
     */
    public void initialize(PropertyDB propertyDet) {}

    /**
     * The device is accepted unless its firmware string has three dot-separated parts whose middle
     * number is below 13, or is 13 with a third part below 9. E.g. "1.12.40" and "1.13.5" are
     * rejected, "1.13.9" and "1.14.0" accepted. A null string or one without exactly three parts
     * is accepted, and a part that fails to parse as a number rejects the device.
     */
    public boolean myDevice(DeviceDataIF dev) {
        // get the firmware version of the device.
        String fwVer = dev.getString(15);
        System.out.println("Device FirmWare Version  " + fwVer);
        boolean ret = true;
        // decide whether this device should be handled or not
        if(fwVer != null) {
            // split takes a regular expression, so the dot is bracketed to match a literal dot
            // rather than any character.
            String vers[] = fwVer.split("[.]");
            if(vers != null && vers.length == 3) {
                try {
                    int ver = Integer.parseInt(vers[1]);
                    if(ver < 13 ) {
                        ret = false;
                    } else if (ver > 13) {
                        ret = true;
                    } else {
                        // The third part is parsed only when the middle part is exactly 13, so for
                        // other versions it need not be numeric.
                        int subver = Integer.parseInt(vers[2]);
                        if(ver == 13 && subver < 9) {
                            ret = false;
                        }
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    ret = false;
                }
            }
        }
        return ret;
    }

    public int getVersion() {
        return 1;
    }

    private void init(DevID devId) throws DCAException {
        //open snmp connection
        try {
            // An already open session is reused, so a second init within one operation does not
            // reopen it; any failure to open is reported as code 3.
            if(m_snmp == null) {
                open(devId);
            }
        } catch(Exception e) {
            System.out.println("DCA:init() failed for devId:" + devId);
            throw new DCAException("DCADriver:init() failed.", 3);
        }
    }

    /**
     * Gives the port-and-MAC pair a profile whose PVID is set and enabled, returning true on
     * success. With no binding it takes the lowest free profile id, creates the row and its PVID
     * values in one set, and binds it. With a binding it refuses with code 20 if the profile's
     * PVID is already enabled; otherwise it updates that profile while both rows are notInService.
     * Other exceptions become code 1.
     */
    public boolean createUsrProfilePvid(DevID devId, int port, String mac, int pvid)
    										  throws DCAException {
        boolean createSuccess = false;
        boolean profileExists = false;
        int profileId = -1;
        try {
            System.out.println("DCA:createUsrProfilePvid:devId:"+devId+":port:"+port+":mac:"+mac+":pvid:"+pvid);
            init(devId);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            System.out.println("DCA:createUsrProfilePvid: checkBindProfileExists returned:"+profileId);
            // -1 is the value checkBindProfileExists returns when no bind row exists for this port
            // and MAC.
            if (profileId == -1) {
                // get a new vacant profile id.
                // CREATE profile.
                profileId = findEmptyProfileId(devId);
                System.out.println(" Received profileId for PVID:"  + profileId);
                // Enable flag, value and createAndGo travel in one set, so the row is created
                // already holding the PVID and no half-configured row is left if the set fails.
                Msg req = m_snmp.createMsg(m_ftarget);
                req.getPdu().addVB(OID_hpicfUsrProfileConfigPvidEnable+
                        "."+profileId, TRUE);
                // pvid is sent as a Gauge32 without a range check here; a value the device refuses
                // comes back as a failed response.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigPvid+
                        "."+profileId, new AsnObj (AsnObj.GAUGE32,pvid));
                req.getPdu().addVB(OID_hpicfUsrProfileConfigEntryRowStatus+
                        "."+profileId, CREATE_AND_GO);

                Msg resp = m_snmp.set(m_ftarget,req);
                if(!resp.isOk()) {
                    int err = -1;
                    // On this create path error status 11 becomes code 20; any other failure
                    // becomes code 1.
                    if(resp.getPdu().getErrStatus()==11)
                        err=20;
                    else
                        err=1;

                    System.out.println("DCA:createUsrProfilePvid:"+resp);
                    throw new DCAException("DCA:Profile could not be created.", err);
                }
                System.out.println("SET done for createProfile for PVID");
                // BIND profile ID to mac and port; a failed bind destroys the new profile, as in
                // createUsrProfileEgressVlan.
                try {
                    // bindProfile either returns true or throws, so createSuccess is true whenever
                    // this block finishes.
                    createSuccess=bindProfile(devId, port, mac, profileId);
                } catch (DCAException e) {
                    // If the destroy itself fails, its DCAException is thrown in place of the bind
                    // error.
                    setProfileEntryRowStatus(profileId, DESTROY); // delete the entry.
                    throw e;
                }
            } else {
                // already bound.
                Msg req=m_snmp.createMsg(m_ftarget);
                // Reads the profile's PVID enable flag; only a FALSE value lets an existing
                // profile take a new PVID.
                req.getPdu().addOid(OID_hpicfUsrProfileConfigPvidEnable+
                        "."+profileId);
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    System.out.println("DCA:createUsrProfilePvid:Error while trying to get pvid status"+resp);
                    throw new DCAException("DCA:Error while trying to get pvid status",1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                // Any value other than FALSE, TRUE included, counts as already set and is refused
                // with code 20 before either row is touched.
                if(res!=FALSE) {
                    System.out.println("DCA:createUsrProfilePvid: PVID already set!!"+resp);
                    throw new DCAException("DCA: PVID already set for this profile.", 20);
                }
                else {
                    // set the bind entry row status of the existng binding to NotInService.
                    setBindEntryRowStatus(port,mac,NOT_IN_SERVICE);
                    // If the Profile table entry is Active set it to Not In Service
                    setProfileEntryRowStatus(profileId,NOT_IN_SERVICE);
                }
                // errors like resource unavilable, invalid value are taken as failures.
                // add the set request.
                req.getPdu().clearVBs();
                // The get request is reused; clearVBs above dropped its varbind, so only the
                // enable flag and the new PVID go out while both rows are suspended.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigPvidEnable+
                        "."+profileId, TRUE);
                req.getPdu().addVB(OID_hpicfUsrProfileConfigPvid+
                        "."+profileId, new AsnObj (AsnObj.GAUGE32,pvid));
                Msg resp2 = m_snmp.set(m_ftarget,req);
                if(!resp2.isOk()) {
                    int err=-1;
                    // On this update path error status 14 becomes code 20; any other failure
                    // becomes code 1.
                    if(resp2.getPdu().getErrStatus()==14)
                        err=20;
                    else
                        err=1;
                    System.out.println("DCA:createUsrProfilePvid:"+resp);
                    // Bring both rows back to active, so the existing binding keeps working.
                    setProfileEntryRowStatus(profileId,ACTIVE);
                    setBindEntryRowStatus(port,mac,ACTIVE);
                    throw new DCAException("DCA:Profile could not be updated for pvid.", err);
                }
                // Set both the bind entry and Profile table entry row status
                setProfileEntryRowStatus(profileId,ACTIVE);
                setBindEntryRowStatus(port,mac,ACTIVE);
                // Reached only after both rows were reactivated without an exception.
                createSuccess = true;
            } // end of else.
        } catch(DCAException dcaEx) {
            // DCAExceptions, including ones thrown by the row-status helpers while restoring rows,
            // are rethrown with their own code; only other exceptions are wrapped as code 1 below.
            System.out.println("DCA:createUsrProfilePvid:DCA exception:"+dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            e.printStackTrace();
            throw new DCAException("DCA: Error while creating profile.", 1);
        } finally {
            // Runs on every outcome, including a failed init and the early returns inside the try.
            close();
        }
        System.out.println("DCA:createUsrProfilePvid:RETURNING:"+createSuccess);
        return createSuccess;
    }

    /**
     * Disables the PVID of the profile bound to the port-and-MAC pair. No binding gives code 28,
     * and a PVID that is not enabled gives code 21. The bind row and then the profile row are set
     * notInService with half-second pauses, the enable flag is written FALSE, and the profile row
     * and then the bind row are reactivated. Returns true when the flag was cleared, when the rows
     * were destroyed, or when the binding has vanished after a failed set.
     */
    public boolean revertUsrProfilePvid(DevID devId, int port, String mac) throws DCAException {
        boolean revertSuccess = false;
        int profileId = -1;
        try {
            System.out.println("DCA:revertUsrProfilePvid:devId:"+devId+":port:"+port+":mac:"+mac);
            init(devId);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            System.out.println("DCA:revertUsrProfilePvid:checkBindProfileExists returned:"+profileId);
            if (profileId == -1) {
                System.out.println("DCA:revertUsrProfilePvid:Profile does not exist!!");
                throw new DCAException("DCA: Profile does not exist.",28);
            } else {
                // already bound.
                // Check pvid value and permission.
                Msg req=m_snmp.createMsg(m_ftarget);
                req.getPdu().addOid(OID_hpicfUsrProfileConfigPvidEnable+
                        "."+profileId);
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    throw new DCAException("DCA:revertUsrProfilePvid:Unknown Error while trying to get pvid status",1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                // Only TRUE may be reverted; FALSE or any other value gives code 21 and leaves
                // both rows untouched.
                if(res!=TRUE) {
                    System.out.println("DCA:revertUsrProfilePvid :pvid is already disabled for this profile!!");
                    throw new DCAException("DCA:revertUsrProfilePvid:pvid is already disabled for this profile",21);
                }
                // set the bind table entry to Not-In-Service.
                setBindEntryRowStatus(port,mac,NOT_IN_SERVICE);

                try{
                    // Half-second pause between row-status changes; an interrupt is caught and
                    // ignored, so the sequence carries on.
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                // Set the profile table entry to Not-In-Service.
                setProfileEntryRowStatus(profileId,NOT_IN_SERVICE);
                try{
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                System.out.println("DCA:revertUsrProfilePvid:----Set to NIS----");
                req.getPdu().clearVBs();
                // The get request is reused after clearing, so this set carries only the FALSE
                // enable flag.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigPvidEnable+
                        "."+profileId, FALSE);
                Msg resp2 = m_snmp.set(m_ftarget,req);
                if(resp2.isOk()) {
                    System.out.println("DCA:revertUsrProfilePvid:----response isOk()----");
                    // set both entries back to Active
                    setProfileEntryRowStatus(profileId,ACTIVE);
                    try{
                        Thread.sleep(500);
                    }catch (InterruptedException txe){};

                    // The bind row is reactivated only after the profile row it selects is active
                    // again.
                    setBindEntryRowStatus(port,mac,ACTIVE);
                    revertSuccess= true;
                } else {
                    // Check for inconsistent value error
                    if (resp2.getPdu().getErrStatus() == 12) {
                        // After the device answers the flag set with error status 12, both rows
                        // are destroyed, the profile row first and then the bind row, and true is
                        // returned.
                        System.out.println("DCA:revertUsrProfilePvid:----Trying to Destroy----");
                        setProfileEntryRowStatus(profileId,DESTROY);
                        try{
                            Thread.sleep(500);
                        }catch (InterruptedException txe){};

                        // Set both the bind entry and Profile table entry row status
                        setBindEntryRowStatus(port,mac,DESTROY);
                        System.out.println("REVERT PVID - DESTROY");
                        // Returning from inside the try still runs close() in finally.
                        return true;
                    }

                    // Error status 14 becomes code 21; any other failure becomes code 1.
                    int err=-1;
                    if(resp2.getPdu().getErrStatus()==14)
                        err=21;
                    else
                        err=1;
                    // check whether it is a valid exception.
                    profileId = checkBindProfileExists(devId, port, mac);
                    // A fresh lookup decides the outcome. If the binding is still there, both rows
                    // are reactivated with the refreshed profile id and the failure is thrown; if
                    // it has gone, the revert counts as done.
                    if(profileId != -1){
                        // that means the entry still exists, so both rows go back to active
                        System.out.println("DCA:revertUsrProfilePvid :resp:"+resp);
                        setProfileEntryRowStatus(profileId,ACTIVE);
                        setBindEntryRowStatus(port,mac,ACTIVE);
                        throw new DCAException("DCA:revertUsrProfilePvid:pvid could not be updated for this profile.", err);
                    }
                    // The binding no longer exists, so the failed set is not reported and true is
                    // returned.
                    revertSuccess = true;
                }
            } // end of else.
        } catch(DCAException dcaEx) {
            System.out.println("DCA:revertUsrProfilePvid :DCA exc: "+dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            e.printStackTrace();
            System.out.println("DCA:revertUsrProfilePvid :Unknown cause : exc: "+e);
            throw new DCAException("DCA: Error while reverting profile.",1);
        } finally {
            close();
        }
        System.out.println("DCA:revertUsrProfilePvid :RETURNING:revertSuccess:"+revertSuccess);
        return revertSuccess;
    }

    /**
     * Gives the port-and-MAC pair a profile with a maximum ingress bandwidth set and enabled. It
     * follows the same create-or-update path as createUsrProfilePvid, with code 22 in place of 20.
     * The limit is a percentage of the port's interface speed, converted to kbps before the
     * binding is even looked up.
     */
    public boolean createUsrProfileMaxIngressBw(DevID devId, int port, String mac, int ingressBWPercentage)
    										  throws DCAException {
        boolean createSuccess = false;
        boolean profileExists = false;
        int profileId = -1;
        try {
            System.out.println("DCA:createUsrProfileMaxIngressBw:devId:"+devId+":port:"+port+":mac:"+mac+":ingressBWPercentage:"+ingressBWPercentage);
            init(devId);
            // The interface speed arrives in bits per second, so dividing by 1000 gives kbps;
            // getPortIfSpeed returns 0 when its query fails.
            long portIfSpeedKbps=getPortIfSpeed(devId,port)/1000;
            long ingressBWkbps;
            if(portIfSpeedKbps>0) {
                // portIfSpeedKbps is a long, so the product is computed in long arithmetic. E.g. a
                // 100,000,000 bps port gives 100000 kbps, and 25 percent gives 100000*25/100 =
                // 25000 kbps; integer division drops any remainder.
                ingressBWkbps=(portIfSpeedKbps*ingressBWPercentage)/100;
            }
            else {
                // A zero or failed speed query leads to a limit of 0 kbps being written instead of
                // stopping the operation.
                ingressBWkbps=0;
            }
            System.out.println("DCA:createUsrProfileMaxIngressBw:Setting port ingress bandwidth to:"+ingressBWkbps+"kbps:for port:"+port+":mac:"+mac);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            if (profileId == -1) {
                // get a new vacant profile id.
                // CREATE profile.
                profileId = findEmptyProfileId(devId);
                System.out.println("DCA:createUsrProfileMaxIngressBw:Received profileId:" + profileId);
                Msg req = m_snmp.createMsg(m_ftarget);
                req.getPdu().addVB(OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable+
                        "."+profileId, TRUE);
                req.getPdu().addVB(OID_hpicfUsrProfileConfigMaxIngressBandwidth+
                        "."+profileId, new AsnObj (AsnObj.GAUGE32,ingressBWkbps));
                req.getPdu().addVB(OID_hpicfUsrProfileConfigEntryRowStatus+
                        "."+profileId, CREATE_AND_GO);

                Msg resp = m_snmp.set(m_ftarget,req);
                if(!resp.isOk()) {
                    int err=-1;
                    // On this create path error status 11 becomes code 22; any other failure
                    // becomes code 1.
                    if(resp.getPdu().getErrStatus()==11)
                        err=22;
                    else
                        err=1;

                    System.out.println("DCA:createUsrProfileMaxIngressBw:resp:"+resp);
                    throw new DCAException("DCA:Profile could not be created.", err);
                }
                System.out.println("DCA:SET done for createProfile INGRESS ");
                // BIND profile ID to mac and port; a failed bind destroys the new profile.
                try {
                    createSuccess = bindProfile(devId, port, mac, profileId);
                } catch (DCAException e) {
                    // If the destroy itself fails, its DCAException is thrown in place of the bind
                    // error.
                    setProfileEntryRowStatus(profileId, DESTROY); // delete the entry.
                    throw e;
                }
                System.out.println("DCA:createUsrProfileMaxIngressBw:createSuccess:"+createSuccess);
            } else {
                // already bound.
                Msg req=m_snmp.createMsg(m_ftarget);
                // check the usr profile table
                req.getPdu().addOid(OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable+
                                                    "."+profileId);
                // Reads the profile's ingress bandwidth enable flag; only FALSE lets an existing
                // profile take a limit.
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    System.out.println("DCA:createUsrProfilePvid:Error while trying to get IngressBW status"+resp);
                    throw new DCAException("DCA:Error while trying to get IngressBW status", 1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                // If present , can not overwrite.
                if(res!=FALSE) {
                    System.out.println("DCA:createUsrProfileMaxIngressBw:Max-Ingress already set for this profile!!");
                    throw new DCAException("DCA: Max-Ingress already set for this profile.", 22);
                }
                else {
                    // set the bind entry row status of the existng binding to NotInService.
                    setBindEntryRowStatus(port,mac,NOT_IN_SERVICE);
                    // If the Profile table entry is Active set it to Not In Service
                    setProfileEntryRowStatus(profileId,NOT_IN_SERVICE);
                }
                // errors like resource unavilable, invalid value are taken as failures.
                // add the set request.
                req.getPdu().clearVBs();
                // Both the enable flag and the kbps limit are written while the two rows are
                // notInService.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable+
                                        "."+profileId, TRUE);
                req.getPdu().addVB(OID_hpicfUsrProfileConfigMaxIngressBandwidth+
                                        "."+profileId, new AsnObj (AsnObj.GAUGE32,ingressBWkbps));
                Msg resp2 = m_snmp.set(m_ftarget,req);
                if(!resp2.isOk()) {
                    int err=-1;
                    // Error status 14 becomes code 22; on any failure the profile row and then the
                    // bind row are reactivated before the exception is thrown.
                    if(resp2.getPdu().getErrStatus()==14)
                        err=22;
                    else
                        err=1;
                    System.out.println("DCA:createUsrProfileMaxIngressBw:resp2:"+resp);
                    setProfileEntryRowStatus(profileId,ACTIVE);
                    setBindEntryRowStatus(port,mac,ACTIVE);
                    throw new DCAException("DCA:Profile could not be updated for max-ingress.", err);
                }
                // Set both the bind entry and Profile table entry row status
                setProfileEntryRowStatus(profileId,ACTIVE);
                setBindEntryRowStatus(port,mac,ACTIVE);
                createSuccess = true;
            } // end of else.
        } catch(DCAException dcaEx) {
            System.out.println("DCA:createUsrProfileMaxIngressBw:DCA exc:"+dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            System.out.println("DCA:createUsrProfileMaxIngressBw: Unknown exc:"+e);
            e.printStackTrace();
            throw new DCAException("DCA: Error while creating profile.", 1);
        } finally {
            close();
        }
        System.out.println("DCA:createUsrProfileMaxIngressBw:RETURNING:createSuccess:"+createSuccess);
        return createSuccess;
    }

    /**
     * Disables the maximum ingress bandwidth of the bound profile. It uses the same suspend,
     * clear-flag and reactivate sequence and the same fallbacks as revertUsrProfilePvid. Code 23
     * is thrown when the feature is not enabled, or when the flag set fails with error status 14
     * and the binding still exists.
     */
    public boolean revertUsrProfileMaxIngressBw(DevID devId, int port, String mac) throws DCAException {
        boolean revertSuccess = false;
        int profileId = -1;
        try {
            System.out.println("DCA:revertUsrProfilePvid:devId:"+devId+":port:"+port+":mac:"+mac);
            init(devId);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            if (profileId == -1) {
                System.out.println("DCA:revertUsrProfilePvid:Profile does not exist!!");
                throw new DCAException("DCA: Profile does not exist.",28);
            } else {
                // already bound.
                Msg req=m_snmp.createMsg(m_ftarget);
                // check the usr profile table
                req.getPdu().addOid(OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable+
                        "."+profileId);
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    System.out.println("DCA:revertUsrProfilePvid:Error while trying to get IngressBW status"+resp);
                    throw new DCAException("DCA:Error while trying to get IngressBW status",1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                // Only TRUE may be reverted; any other value gives code 23 with both rows
                // untouched.
                if(res!=TRUE) {
                    System.out.println("DCA:revertUsrProfilePvid:IngressBW is already disabled for this profile");
                    throw new DCAException("DCA:IngressBW is already disabled for this profile",23);
                }
                // set the bind table entry to Not-In-Service.
                setBindEntryRowStatus(port,mac,NOT_IN_SERVICE);

                try{
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                // Set the profile table entry to Not-In-Service.
                setProfileEntryRowStatus(profileId,NOT_IN_SERVICE);

                try{
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                System.out.println("DCA:revertUsrProfilePvid----Set to NIS----");
                req.getPdu().clearVBs();
                // Only the enable flag is written; the stored kbps limit is left in the profile
                // row.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigMaxIngressBandwidthEnable+
                                        "."+profileId, FALSE);
                Msg resp2 = m_snmp.set(m_ftarget,req);
                if(resp2.isOk()) {
                    System.out.println("DCA:revertUsrProfilePvid----resp2.isOk()----");
                    // This path pauses once more, after the flag set and before the profile row is
                    // reactivated.
                    try{
                        Thread.sleep(500);
                    }catch (InterruptedException txe){};

                    // set both entries back to Active
                    setProfileEntryRowStatus(profileId,ACTIVE);

                    try{
                        Thread.sleep(500);
                    }catch (InterruptedException txe){};

                    setBindEntryRowStatus(port,mac,ACTIVE);
                    revertSuccess= true;
                } else {
                    // Error status 12 takes the destroy path: profile row, pause, bind row, then
                    // true is returned.
                    if (resp2.getPdu().getErrStatus() == 12) {
                        System.out.println("DCA:revertUsrProfilePvid:----Trying to Destroy---- :");
                        setProfileEntryRowStatus(profileId,DESTROY);
                        try{
                            Thread.sleep(500);
                        }catch (InterruptedException txe){};

                        // Set both the bind entry and Profile table entry row status
                        setBindEntryRowStatus(port,mac,DESTROY);
                        System.out.println("DCA:revertUsrProfilePvid:REVERT INGRESS - DESTROYED: returning:true");
                        return true;
                    }

                    int err=-1;
                    // Error status 14 becomes code 23; any other failure becomes code 1.
                    if(resp2.getPdu().getErrStatus()==14)
                        err=23;
                    else
                        err=1;
                    // check whether it is a valid exception.
                    profileId = checkBindProfileExists(devId, port, mac);
                    // Still bound after the failure: reactivate both rows and throw. Binding gone:
                    // the revert counts as done.
                    if(profileId != -1){
                        // that means the entry still exists, so both rows go back to active
                        System.out.println("DCA:revertUsrProfilePvid:resp:"+resp);
                        setProfileEntryRowStatus(profileId,ACTIVE);
                        setBindEntryRowStatus(port,mac,ACTIVE);
                        throw new DCAException("DCA:Ingress bandwidth could not be updated for this profile.", err);
                    }
                    revertSuccess = true;
                }
            } // end of else.
        } catch(DCAException dcaEx) {
            System.out.println("DCA:revertUsrProfilePvid:dcaEx:"+dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            System.out.println("DCA:revertUsrProfilePvid:Exc:"+e);
            e.printStackTrace();
            throw new DCAException("DCA:Error while reverting profile.", 1);
        } finally {
            close();
        }
        System.out.println("DCA:revertUsrProfilePvid:RETURNING:revertSuccess:"+revertSuccess);
        return revertSuccess;
    }

    //To set GS bind entry/table wrt the port and mac
    private void setBindEntryRowStatus(int port, String mac, int status)
    										  throws DCAException {
        // get the bind table entry for the MAC and port .
        // call the conversion function and get the mac.
        String longMac = convertMacHexToLong(mac);
        // Writes one RowStatus value to the bind row for port and MAC; port 5 with
        // "00:1A:2B:3C:4D:5E" addresses the suffix ".5.0.26.43.60.77.94". Error status 14 becomes
        // code 29; any other failure becomes code 1.
        Msg reqS=m_snmp.createMsg(m_ftarget);
        // clear all VBs.
        reqS.getPdu().clearVBs();
        reqS.getPdu().addVB(OID_hpicfUsrProfileConfigBindEntryRowStatus+
                "."+port+"."+longMac,status);
        // RUN the set.
        Msg resp=m_snmp.set(m_ftarget,reqS);
        if(!resp.isOk()){
            int err=-1;
            if(resp.getPdu().getErrStatus()==14)
                err=29;
            else
                err=1;
            System.out.println("DCA:setBindEntryRowStatus:resp:"+resp);
            throw new DCAException("DCA:Error while setting bind table row status.",err);
        }
    }

    // to set GS profile entry/table wrt the specific profile Id
    private void setProfileEntryRowStatus(int profileId, int status) throws DCAException {
        // Writes one RowStatus value to the profile row with this id, which is how callers
        // suspend, reactivate, create or destroy a profile. Error status 14 becomes code 29; any
        // other failure becomes code 1.
        Msg reqT=m_snmp.createMsg(m_ftarget);
        // clear all VBs.
        reqT.getPdu().clearVBs();
        reqT.getPdu().addVB(OID_hpicfUsrProfileConfigEntryRowStatus+
                "."+profileId,status);
        // RUN the set.
        Msg resp=m_snmp.set(m_ftarget,reqT);
        if(!resp.isOk()){
            int err = -1;
            if(resp.getPdu().getErrStatus() == 14)
                err = 29;
            else
                err = 1;
            System.out.println("DCA:setProfileEntryRowStatus:resp:"+resp);
            throw new DCAException("DCA:Error while setting profile table row status.", err);
        }
    }

    /**
     * Gives the port-and-MAC pair a profile whose tagged egress VLAN set is the given list of
     * Integer VLAN ids. A new profile is created with createAndWait, filled by setEgressMap, made
     * active and only then bound. An existing binding is refused with code 24 if its egress VLANs
     * are already enabled; otherwise its maps are replaced while both rows are notInService.
     */
    public boolean createUsrProfileEgressVlan(DevID devId, int port, String mac, Vector vlanIds)
    										  throws Exception {

        boolean createSuccess = false;
        boolean profileExists = false;
        int profileId = -1;
        try {
            System.out.println("DCA:createUsrProfileEgressVlan:devId:"+devId+":port:"+port+":mac:"+mac+":vlanIds:"+vlanIds);
            init(devId);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            if (profileId == -1) {
                // get a new vacant profile id.
                // CREATE profile.
                profileId = findEmptyProfileId(devId);
                System.out.println(" Received profileId:"  + profileId);
                Msg req = m_snmp.createMsg(m_ftarget);
                try {
                    // createAndWait leaves the new row inactive, so the maps can be written before
                    // it is activated. A DCAException in these three steps destroys the row and is
                    // rethrown as code 24, even when it carried 27 for a bad VLAN id, unless the
                    // destroy itself throws first.
                    setProfileEntryRowStatus(profileId, CREATE_AND_WAIT);
                    // handle vlan Ids and create egressmap for them.
                    setEgressMap(devId, vlanIds, profileId);
                    setProfileEntryRowStatus(profileId, ACTIVE);
                } catch(DCAException e) {
                    setProfileEntryRowStatus(profileId, DESTROY); // delete the entry.
                    e.setErrorStatus(24);
                    throw e;
                }
                // BIND profile ID to mac and port.
                try {
                    System.out.println("DCA:createUsrProfileEgressVlan:SET done for createProfile INGRESS ");
                    // bindProfile returns true or throws; on a throw the catch below destroys the
                    // profile row created above, so it is not left unbound.
                    createSuccess = bindProfile(devId, port, mac, profileId);
                    System.out.println("DCA:createUsrProfileEgressVlan:bindProfile:"+createSuccess);
                } catch (DCAException e) {
                    System.out.println("DCA:createUsrProfileEgressVlan:DCAException:"+e);
                    setProfileEntryRowStatus(profileId, DESTROY); // delete the entry.
                    throw e;
                }
            } else {
                // already bound.
                Msg req=m_snmp.createMsg(m_ftarget);
                // Only an existing profile whose egress VLAN flag reads FALSE may be modified; any
                // other value gives code 24.
                req.getPdu().addOid(OID_hpicfUsrProfileConfigTaggedEgressVlanEnable+
                        "."+profileId);
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    System.out.println("DCA:createUsrProfileEgressVlan:Error while trying to get EgressVlans status"+resp);
                    throw new DCAException("DCA:Error while trying to get EgressVlans status",1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                if(res!=FALSE) {
                    System.out.println("DCA:createUsrProfileEgressVlan:EgressVlans already set for this profile!!");
                    throw new DCAException("DCA: EgressVlans already set for this profile.", 24);
                }
                // existing binding - so modify.
                else {
                    try {
                        // set the bind entry row status of the existing binding to NotInService.
                        setBindEntryRowStatus(port, mac, NOT_IN_SERVICE);
                        // If the Profile table entry is Active set it to Not In Service
                        setProfileEntryRowStatus(profileId, NOT_IN_SERVICE);
                        // handle vlan Ids and create egressmap for them.
                        setEgressMap(devId, vlanIds, profileId);
                    } catch (DCAException e) {
                        System.out.println("DCA:createUsrProfileEgressVlan:CREATE_PROFILE_EGRESS_VLAN_FAIL");
                        // Any failure while modifying is reported as code 24, whatever code it
                        // carried, including 27 for a bad VLAN id. Both rows are brought back to
                        // active first; if that fails, its DCAException replaces this one.
                        e.setErrorStatus(24);
                        setProfileEntryRowStatus(profileId, ACTIVE);
                        setBindEntryRowStatus(port, mac, ACTIVE);
                        throw e;
                    }
                } // end of modify.
                // Set both the bind entry and Profile table entry row status
                setProfileEntryRowStatus(profileId,ACTIVE);
                setBindEntryRowStatus(port,mac,ACTIVE);
                createSuccess = true;
            } // end of else
        } catch(DCAException dcaEx) {
            System.out.println("DCA:createUsrProfileEgressVlan:dcaEx:"+dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            System.out.println("DCA:createUsrProfileEgressVlan:Ex:"+e);
            e.printStackTrace();
            throw new DCAException("DCA: Error while creating profile.", 1);
        } finally {
            close();
        }
        System.out.println("DCA:createUsrProfileEgressVlan:RETURNING:createSuccess:"+createSuccess);
        return createSuccess;
    }

    /**
     * Disables the tagged egress VLANs of the bound profile through the same suspend, clear-flag
     * and reactivate sequence as revertUsrProfilePvid. Code 25 is thrown when the flag is not
     * TRUE, or when the flag set fails with error status 14 and the binding still exists.
     */
    public boolean revertUsrProfileEgressVlan(DevID devId, int port, String mac) throws Exception {
        boolean revertSuccess = false;
        int profileId = -1;
        try {
            System.out.println("DCA:revertUsrProfilePvid:devId:"+devId+":port:"+port+":mac:"+mac);
            init(devId);
            // check if a profile is already bound to the port and mac.
            profileId = checkBindProfileExists(devId, port, mac);
            if (profileId == -1) {
                System.out.println("DCA:revertUsrProfilePvid:Profile does not exist!!");
                throw new DCAException("DCA: Profile does not exist.",28);
            } else {
                // already bound.
                Msg req=m_snmp.createMsg(m_ftarget);
                req.getPdu().addOid(OID_hpicfUsrProfileConfigTaggedEgressVlanEnable+
                        "."+profileId);
                Msg resp = m_snmp.get(m_ftarget,req);
                if(!resp.isOk()) {
                    System.out.println("DCA:revertUsrProfilePvid:Error while trying to get Egress vlans status!!"+resp);
                    throw new DCAException("DCA:Error while trying to get Egress vlans status",1);
                }
                int res=resp.getPdu().getVal(0).asInt();
                if(res!=TRUE) {
                    System.out.println("DCA:revertUsrProfilePvid:Egress vlans is already disabled for this profile");
                    throw new DCAException("DCA:Egress vlans is already disabled for this profile", 25);
                }
                // set the bind table entry to Not-In-Service.
                setBindEntryRowStatus(port,mac,NOT_IN_SERVICE);

                try{
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                // Set the profile table entry to Not-In-Service.
                setProfileEntryRowStatus(profileId,NOT_IN_SERVICE);

                try{
                    Thread.sleep(500);
                }catch (InterruptedException txe){};

                System.out.println("DCA:revertUsrProfilePvid:--Set to NIS----");
                req.getPdu().clearVBs();
                // Only the enable flag goes into this set; the four VLAN map columns keep their
                // contents.
                req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanEnable+
                        "."+profileId, FALSE);
                Msg resp2 = m_snmp.set(m_ftarget,req);
                if(resp2.isOk()) {
                    System.out.println("DCA:revertUsrProfilePvid:----resp isOk()----");
                    // set both entries back to Active
                    setProfileEntryRowStatus(profileId,ACTIVE);
                    try{
                        Thread.sleep(500);
                    }catch (InterruptedException txe){};

                    setBindEntryRowStatus(port,mac,ACTIVE);
                    revertSuccess= true;
                } else {
                    // Error status 12 destroys the profile row and then the bind row, and true is
                    // returned.
                    if (resp2.getPdu().getErrStatus() == 12) {
                        System.out.println("DCA:revertUsrProfilePvid:----Trying to Destroy---- :");
                        setProfileEntryRowStatus(profileId,DESTROY);

                        try{
                            Thread.sleep(500);
                        }catch (InterruptedException txe){};

                        // Set both the bind entry and Profile table entry row status
                        setBindEntryRowStatus(port,mac,DESTROY);
                        System.out.println("DCA:revertUsrProfilePvid:REVERT Egress VLAN - DESTROY");
                        return true;
                    }
                    int err=-1;
                    // Error status 14 becomes code 25; any other failure becomes code 1.
                    if(resp2.getPdu().getErrStatus()==14)
                        err=25;
                    else
                        err=1;
                    System.out.println("DCA:revertUsrProfilePvid:resp:"+resp);
                    // check whether it is a valid exception.
                    profileId = checkBindProfileExists(devId, port, mac);
                    // Still bound after the failure: reactivate both rows and throw. Binding gone:
                    // the revert counts as done.
                    if(profileId != -1) {
                        // that means the entry still exists, so both rows go back to active
                        setProfileEntryRowStatus(profileId,ACTIVE);
                        setBindEntryRowStatus(port,mac,ACTIVE);
                        throw new DCAException("DCA:Egress vlans could not be updated for this profile.", err);
                    }
                    revertSuccess = true;
                }
            } // end of else.
        } catch(DCAException dcaEx) {
            System.out.println("DCA:revertUsrProfilePvid:dcaEx" + dcaEx);
            throw dcaEx;
        } catch(Exception e) {
            System.out.println("DCA:revertUsrProfilePvid:e" + e);
            e.printStackTrace();
            throw new DCAException("DCA: Error while reverting profile.", 1);
        } finally {
            close();
        }
        System.out.println("DCA:revertUsrProfilePvid:RETURNING:revertSuccess:"+revertSuccess);
        return revertSuccess;
    }

    /**
     * Reads the interface speed in bits per second for the interface whose index equals the port
     * number. A failed response is logged and yields 0 rather than an exception, and
     * createUsrProfileMaxIngressBw then writes a 0 kbps limit.
     */
    private long getPortIfSpeed(DevID devId, int port)
    {
        long speedbps=0;
        Msg req=m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_ifSpeed+"."+port);
        Msg resp = m_snmp.get(m_ftarget,req);
        if (resp.isOk()) {
            speedbps = resp.getPdu().getVal(0).asLong();
        }
        else {
            // failed to query the port speed.
            System.out.println("DCA:Error:getPortIfSpeed:port:"+port+":resp:"+resp);
        }
        System.out.println("DCA:getPortIfSpeed:speedbps:"+speedbps);
        return speedbps;
    }

    // to find an empty profile Id.
    private int findEmptyProfileId(DevID devId) throws DCAException {
        // Returns the lowest profile id, counting from 1, that no row of the profile table uses.
        // It walks the row status column and relies on the ids arriving in ascending order, which
        // a walk of this singly indexed column gives. E.g. ids 1, 2, 4 return 3 at the first
        // mismatch, ids 1, 2, 3 leave the loop with i = 4, and an empty table returns 1. A missing
        // or failed walk gives code 1.
        int newId=-1;
        Vector<Integer> profileIds=new Vector<Integer>();

        Msg req=m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hpicfUsrProfileConfigEntryRowStatus);

        WalkTable wt=m_snmp.walk(m_ftarget,req);
        if(wt!=null && wt.getEndMsg().isOk()) {
            int walkSize=wt.getNumRows();

            // empty table: start with the first id.
            if(walkSize == 0) return 1;

            for (int index=0; index < walkSize; index++) {
                // Column 0 of each walked row is a row status OID whose last component is the
                // profile id.
                profileIds.add(getLastNumberFromOid(wt.getOid(index,0).asOidString()));
            }
            int i;
            // return the first id that is not in use.
            for(i=1;i<=profileIds.size();i++) {
                // Position i-1 holds the i-th smallest id, so the first position whose id differs
                // from i marks a gap, and i is that free id.
                int temp=profileIds.get(i-1);
                if(i!=temp) {
                    return i;
                }
            }
            // no holes present
            newId=i;
            if(newId==-1) {
                throw new DCAException("Profile table may be full",30);
            }
            // valid id received
            return newId;
        } else {
            //	wt!=null && wt.getEndMsg().isOk() are returing false and throwing exception
            System.out.println("DCA:findEmptyProfileId:Profile table error wt == null ");
            throw new DCAException("DCA:Profile table walk error.", 1);
        }
    }

    /**
     * Returns the number after the last dot of the OID; e.g. a row status OID ending in ".18.7"
     * gives 7.
     */
    private int getLastNumberFromOid(String oid) {
        String last="";
        StringTokenizer token=new StringTokenizer(oid,".");
        while(token.hasMoreTokens()) {
            last=token.nextToken();
        }
        return Integer.valueOf(last);
    }

    // This method assumes that the check for profile not existing has been done .
    private boolean bindProfile(DevID devId, int port, String mac, int profileId)
    										  throws DCAException {
        // Creates the bind row for port and MAC in one set: the selector column gets the profile
        // id and the row status gets createAndGo. Returns true or throws; error status 14 becomes
        // code 29, any other failure code 1.
        boolean bindSuccess = false;
        // call the conversion function and get the mac.
        String bindEntry=port+"."+convertMacHexToLong(mac);
        System.out.println("DCA:bindProfile:bindEntry:"+bindEntry);

        Msg req=m_snmp.createMsg(m_ftarget);
        req.getPdu().addVB(OID_hpicfUsrProfileSelector+"."+
                bindEntry, profileId);
        req.getPdu().addVB(OID_hpicfUsrProfileConfigBindEntryRowStatus+
                "."+bindEntry, CREATE_AND_GO);
        Msg resp = m_snmp.set(m_ftarget,req);
        // Not checking for duplicates.
        if(!resp.isOk()) {
            int err=-1;
            if(resp.getPdu().getErrStatus()==14)
                err=29;
            else
                err=1;
            System.out.println("DCA:bindProfile:Profile could not be binded:resp:"+resp);

            // The error strings are cleaned up and parsed only for the log line below; the thrown
            // code does not depend on them.
            String errString = resp.getErrString();
            errString = errString.replaceAll("\n","; ");
            errString = errString.replaceAll("\r","; ");

            // find the oid that failed from the error index.
            String indexStr = resp.getPdu().getErrString();
            indexStr = indexStr.substring(indexStr.indexOf("INDEX:")+6);
            // The number after "INDEX:" is the 1-based SNMP error index, hence the -1. E.g.
            // "INDEX:2" names the second varbind, the row status OID.
            String oidFailed = resp.getPdu().getOid(new Integer(indexStr).intValue()-1).asOidString();

            System.out.println("DCA:bindProfile - oid that failed : "+oidFailed);
            throw new DCAException("DCA:Profile could not be binded.", err);
        }
        System.out.println("DCA:bindProfile:BIND SET done");
        bindSuccess = true;
        return bindSuccess;
    }

    // to convert a mac prefix (in hex format) to
    // the 6-byte oid for the query (or set).
    public String convertMacHexToLong(String macHex) {
        // strip spaces
        String macStr=macHex.trim();
        // strip ":"
        macStr=macStr.replace(":","");
        // strip '-'
        macStr=macStr.replace("-","");

        // split them
        macStr=Long.valueOf(macStr.substring(0,2),16)+"."+Long.valueOf(macStr.substring(2,4),16)+"."+
        Long.valueOf(macStr.substring(4,6),16)+"."+Long.valueOf(macStr.substring(6,8),16)+"."+
        Long.valueOf(macStr.substring(8,10),16)+"."+Long.valueOf(macStr.substring(10),16);
        // macStr now holds the MAC as six dotted decimals: "00:1A:2B:3C:4D:5E" becomes
        // "0.26.43.60.77.94". Colons and dashes are removed anywhere but spaces only at the ends.
        // The last byte takes every remaining character, and fewer than twelve digits or non-hex
        // characters throw a runtime exception.
        System.out.println("MAC to dotted long:"+macStr);
        return macStr;
    }

    // set the tagged egress vlan maps of the profile.
    private void setEgressMap(DevID devId, Vector vlanIdList, int profileId)
    									throws DCAException {
        // 512 bytes give 4096 bits, one for each VLAN id from 0 to 4095.
        byte[] egressVlanMapMask = new byte[512];
        try {
            // setVlanBitMask returns 4096/8+1 = 513 chars with each char's bits flipped; only the
            // first 512 are copied below.
            String vlanBitMask=setVlanBitMask(vlanIdList, egressVlanMapMask.length*8);

            char[] vlanByteArr=vlanBitMask.toCharArray();
            // Complementing the flipped string restores the bitmap chars, and the byte cast below
            // keeps their low eight bits, so a set bit marks a listed VLAN. VLAN 10 makes byte 1
            // equal 0x20.
            String vlanBitMask_Cmpl = complementBitMask(vlanBitMask);
            vlanByteArr = vlanBitMask_Cmpl.toCharArray();
            for (int i = 0; i < egressVlanMapMask.length; i++) {
                egressVlanMapMask[i] = (byte) vlanByteArr[i];
            }
            // The 512 bytes are cut in order into four 128-byte maps, so map 0 holds VLANs 0–1023
            // and map 3 holds 3072–4095.
            byte[][] byteEgressVlanMap = new byte[4][128];
            int count = 0;
            for (int i = 0; i < 4; i++) {
                for(int j = 0; j < 128; j++) {
                    byteEgressVlanMap[i][j] = egressVlanMapMask[count];
                    count++;
                }
            }
            for(int i = 0; i < 4; i++) {
                System.out.println("DCA:ASN:setEgressMap" + new AsnObj(byteEgressVlanMap[i]));
            }
            Msg req=m_snmp.createMsg(m_ftarget);
            req.getPdu().clearVBs();
            // One set writes the enable flag and all four maps, so the list replaces the profile's
            // whole egress VLAN set and every unlisted VLAN is cleared.
            req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanEnable+
                    "."+profileId, TRUE);
            req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanMap1k+
                    "."+profileId, new AsnObj(byteEgressVlanMap[0]));
            req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanMap2k+
                    "."+profileId, new AsnObj(byteEgressVlanMap[1]));
            req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanMap3k+
                    "."+profileId, new AsnObj(byteEgressVlanMap[2]));
            req.getPdu().addVB(OID_hpicfUsrProfileConfigTaggedEgressVlanMap4k+
                    "."+profileId, new AsnObj(byteEgressVlanMap[3]));
            Msg resp=m_snmp.set(m_ftarget,req);
            if(!resp.isOk()) {
                // This exception carries no numeric code of its own; both callers set code 24 on
                // it.
                throw new DCAException("DCA:Error while setting Egress vlans.24");
            }
        } catch(DCAException dcaEx) {
            throw dcaEx;
        } catch(Exception e) {
            System.out.println("DCA:setEgressMap: unknown cause:EX:"+e);
            e.printStackTrace();
            // Other exceptions, such as a list element that is not an Integer, are wrapped the
            // same way without a code.
            throw new DCAException("DCA:Error while setting Egress-vlans.1");
        }
    }

    /**
     * Builds a string of num/8+1 zero chars and sets one bit per listed VLAN through getBitmap. It
     * returns the string with every char's bits flipped; a bad id throws code 27 from getBitmap.
     */
    private String setVlanBitMask(Vector list, int num) throws Exception {
        char [] byteArr=new char[(num/8+1)];
        String vlans=new String(byteArr);
        vlans=getBitmap(vlans, list);
        char[] tempByteArr=vlans.toCharArray();
        // negate the bits.
        for(int i=0;i<tempByteArr.length;i++) {
            // The compound XOR narrows the int result back to char, so all sixteen bits flip:
            // 0x0020 becomes 0xFFDF.
            tempByteArr[i]^=0xFFFFFFFF;
        }
        vlans=new String(tempByteArr);
        return vlans;
    }

    // set the bit of each vlan id in the bitmap, one char per byte.
    private String getBitmap(String bitmap, Vector list) throws Exception {
        // Returns bitmap with the bit for each Integer VLAN id in list set. A null list returns it
        // unchanged, and a duplicate id only sets the same bit again.
        int bit=0 ;
        String local = new String(bitmap);
        if (list == null) {
            return local;
        }
        for(int i = 0; i < list.size(); i++) {
            Integer temp=(Integer)list.elementAt(i);
            bit=temp.intValue();
            // The check stops at the first id below 0 or above 4095 with code 27, and keeps num/8
            // inside the 513 chars that setBitInBitmap indexes.
            if(bit<0 || bit>4095) {
                throw new DCAException("Invalid vlan id:"+bit, 27);
            }
            local= setBitInBitmap(local, bit);

        }
        bitmap=local;
        return local;
    }

    /**
     * Returns bitmap with one bit set in the char at num/8, counting bits from the high end of the
     * byte. num 10 gives byte index 1 and bit 7-2 = 5, so that char is ORed with 2^5 = 32. The
     * string is rebuilt from the prefix, the changed char and the suffix.
     */
    private static String setBitInBitmap(String bitmap,int num) {
        // obtain the string prefix till the byte in which the bit is to be set
        String prefix="";
        String suffix="";
        int byteIndex=num/8;
        int byteValue=bitmap.charAt(byteIndex);
        int bit=7-(num%8);

        if(0 !=byteIndex) {
            prefix=bitmap.substring(0, byteIndex);
        }

        // When byteIndex is the last char there is no suffix to keep.
        if(bitmap.length()!= byteIndex+1) {
            suffix=bitmap.substring(byteIndex+1);
        }

        // Math.pow returns a double, which is exact for 2^0 to 2^7 before the int cast.
        byteValue|=(int)Math.pow(2,bit);

        char temp[]=new char[1];
        temp[0]=(char)byteValue;
        return prefix+new String(temp)+suffix;
    }

    // take the complement of the entire bit mask.
    private String complementBitMask(String bitString) {
        // Flips all sixteen bits of each char; applied to setVlanBitMask's output it gives back
        // the original bitmap chars.
        char[] tempByteArr=bitString.toCharArray();
        // negate the bits.
        for(int i=0;i<tempByteArr.length;i++) {
            tempByteArr[i]^=0xFFFFFFFF;
        }
        bitString=new String(tempByteArr);
        return bitString;
    }

    // check to see whether the bind already exists.
    private int checkBindProfileExists(DevID devId, int port, String mac) throws DCAException {
        // Gets the selector cell of the bind row for port and MAC and returns the profile id it
        // holds. When the response reports a varbind error, the row is taken as absent and -1 is
        // returned; a failed response without a varbind error throws code 1.
        int profileId=-1;
        boolean res=false;
        String searchStr=OID_hpicfUsrProfileSelector+"."+port+"."+
        convertMacHexToLong(mac);
        Msg req=m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(searchStr);
        Msg resp = m_snmp.get(m_ftarget,req);
        if(resp.isOk()) {
            // check the profile Id returned.
            // The selector value is the id of the profile bound to this port and MAC.
            profileId=resp.getPdu().getVal(0).asInt();
            System.out.println("EXISTS: "+profileId);
        } else {
            // a varbind error means no binding exists; any other failure is an error.
            if(resp.getVarBindErr()==0) {
                throw new DCAException("DCA:checkBindProfileExists failed.",1);
            }
            profileId=-1;
        }
        return profileId;
    }
}
