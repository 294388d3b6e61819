package com.hp.nis.doloader;

/**
 * Properties of a device found during discovery, handed in by the host; key 15 is the
 * firmware version (for example "H.10.12").
 */
public interface DeviceDataIF {
    String getString(int key);
}
