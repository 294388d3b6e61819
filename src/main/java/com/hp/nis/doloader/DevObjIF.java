package com.hp.nis.doloader;

import com.hp.jcore.util.PropertyDB;

/** What every driver offers the loader. */
public interface DevObjIF {
    void initialize(PropertyDB privData);

    boolean myDevice(DeviceDataIF dev);

    int getVersion();
}
