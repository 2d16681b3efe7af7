/*
 * Stand-in for Cling's UPnP device (Cling is not served by any registry): what the DLNA library
 * hands out of a found device.
 */
package org.fourthline.cling.model.meta;

/**
 * Concrete here; Cling's Device is abstract.
 */
public class Device {

    private final DeviceDetails details;

    public Device(DeviceDetails details) {
        this.details = details;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
