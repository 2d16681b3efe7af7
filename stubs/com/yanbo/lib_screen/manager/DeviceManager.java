/*
 * Stand-in for the DLNA library's list of found devices and the bound one
 * (com.yanbo.lib_screen is not served).
 */
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    private static DeviceManager instance;

    private List<ClingDevice> clingDeviceList = new ArrayList<>();
    private ClingDevice currClingDevice;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public List<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }

    public void setClingDeviceList(List<ClingDevice> clingDeviceList) {
        this.clingDeviceList = clingDeviceList;
    }

    public ClingDevice getCurrClingDevice() {
        return currClingDevice;
    }

    public void setCurrClingDevice(ClingDevice currClingDevice) {
        this.currClingDevice = currClingDevice;
    }

    public void destroy() {
        instance = null;
    }
}
