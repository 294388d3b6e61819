package com.hp.nis.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;

/** Reads and writes the friendly name (ifAlias) of a port. */
public interface IfAliasInterface extends DevObjIF {

    String getFriendlyPortNames(DevID devId, int ifIndex) throws Exception;

    void setFriendlyPortNames(DevID devId, int ifIndex, String fpName) throws Exception;
}
