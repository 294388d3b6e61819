package com.hp.nis.portsettings;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;

import java.util.Vector;

/** Creates and reverts the user-profile settings bound to a port and MAC address. */
public interface DCADriverIF extends DevObjIF {

    boolean createUsrProfilePvid(DevID devId, int port, String mac, int pvid)
            throws DCAException;

    boolean revertUsrProfilePvid(DevID devId, int port, String mac) throws DCAException;

    boolean createUsrProfileMaxIngressBw(DevID devId, int port, String mac,
            int ingressBWPercentage) throws DCAException;

    boolean revertUsrProfileMaxIngressBw(DevID devId, int port, String mac) throws DCAException;

    /** vlanIds holds Integer VLAN ids. */
    boolean createUsrProfileEgressVlan(DevID devId, int port, String mac, Vector vlanIds)
            throws Exception;

    boolean revertUsrProfileEgressVlan(DevID devId, int port, String mac) throws Exception;
}
