/*
 * Declares the mirroring operations a switch driver offers, in three groups: adding and removing
 * monitored ports for a session, managing mirror sessions and their local or tunnelled ends, and
 * adding and removing monitored MAC addresses. Every method except cleanup and release declares
 * Exception. Each add, remove, enable and disable call reports its outcome as a boolean, and lists
 * come back in Vectors of the drivers' value holders.
 */
package com.procurve.netmgmt.portmirror.drivers;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.TracerIF;

import java.util.Vector;

/**
 * Port, remote (tunnelled) and MAC-based mirroring operations of a switch driver. Session ids
 * and ports are the device's mirror session numbers and ifIndex values.
 */
public interface PortMirroringIF extends DevObjIF {

    /** Opens the driver's connections to the device. */
    void init(DevID devID, TracerIF tracer) throws Exception;

    /** Closes what init opened. */
    void cleanup();

    void release();

    // Local and remote monitoring of ports

    boolean addMonitoring(DevID srcDev, DevID dstDevId, int toBeMonitoredPort,
            int destMirrorPort, int sessionid) throws Exception;

    /**
     * The array form of the single-port addMonitoring, taking several ports for one session and
     * one destination mirror port in a single call.
     */
    boolean addMonitoring(DevID srcDev, DevID dstDevId, int[] toBeMonitoredPorts,
            int destMirrorPort, int sessionid) throws Exception;

    boolean removeMonitoring(DevID srcDev, DevID dstDevId, int monitoredPort,
            int destMirrorPort, int sessionid) throws Exception;

    /**
     * The array form of removeMonitoring, for several monitored ports in one call.
     */
    boolean removeMonitoring(DevID srcDev, DevID dstDevId, int[] monitoredPort,
            int destMirrorPort, int sessionid) throws Exception;

    int[] getPortsBeingMonitored() throws Exception;

    int[] getMirrorPorts() throws Exception;

    /**
     * Each element is a tunnel exit: its source and destination address, its UDP port and the
     * local port that receives the copy.
     */
    Vector<PortMirrorExitInfo> getRemoteMirrorPorts() throws Exception;

    /** The drivers return DevicePortsPairInfo elements. */
    Vector getMonitoringPorts(int mirrorport, int sessionid) throws Exception;

    /**
     * Finds the monitored ports of a remote session by its tunnel's source address, destination
     * address and UDP port, and pairs each device address with its port indexes.
     */
    Vector<DevicePortsPairInfo> getRemoteMonitoringPorts(String srcip, String dstip, int udpport)
            throws Exception;

    Vector<DevicePortsPairInfo> getDestinationMirrorPort(DevID sourceDevice, int sourcePort)
            throws Exception;

    // Mirror sessions

    Vector<PortMirrorSessionInfo> getMirrorSessions() throws Exception;

    /**
     * A single session by index, with either its local or its remote fields filled.
     */
    PortMirrorSessionInfo getMirrorSession(int sessionIndex) throws Exception;

    boolean enableMirrorPort(int sessionid, int port) throws Exception;

    boolean disableMirrorPort(int sessionid, int port) throws Exception;

    /**
     * The entry end of a tunnel is keyed by session id and the exit end by source address and UDP
     * port, as the two disable methods below show.
     */
    boolean enableRemoteMirrorForEntry(int sessionid, int udpport, String destinationIP)
            throws Exception;

    boolean enableRemoteMirrorForExit(String sourceIP, int udpport, int remoteport)
            throws Exception;

    boolean disableRemoteMirrorForEntry(int sessionid) throws Exception;

    boolean disableRemoteMirrorForExit(String sourceIP, int udpport) throws Exception;

    boolean remoteMonitoringCapable() throws Exception;

    // MAC-based mirroring

    Vector<MacMirrorInfo> getMonitoredMACs() throws Exception;

    /**
     * Narrows getMonitoredMACs() to a single session id.
     */
    Vector<MacMirrorInfo> getMonitoredMACs(int sessionID) throws Exception;

    /**
     * MACs are passed as longs; MacFormatter turns 0x0A into "00000000000a".
     */
    boolean removeMacMonitoring(long[] macsToRemove, int sessionid) throws Exception;

    boolean removeMacMonitoring(long macToRemove, int sessionid) throws Exception;

    /**
     * The array form of addMacMonitoring, with a direction array that goes with the MAC array.
     */
    boolean addMacMonitoring(long[] toBeMonitoredMacs, int sessionid, String[] direction)
            throws Exception;

    boolean addMacMonitoring(long toBeMonitoredMac, int sessionid, String direction)
            throws Exception;
}
