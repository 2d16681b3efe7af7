/*
 * Stand-in for Cling's device details (Cling is not served by any registry).
 */
package org.fourthline.cling.model.meta;

import java.net.URL;

/**
 * Holds only these six values and their getters, unlike Cling's DeviceDetails, which also carries
 * a presentation URI.
 */
public class DeviceDetails {

    private final String friendlyName;
    private final URL baseURL;
    private final ManufacturerDetails manufacturerDetails;
    private final ModelDetails modelDetails;
    private final String serialNumber;
    private final String upc;

    public DeviceDetails(String friendlyName, URL baseURL, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails, String serialNumber, String upc) {
        this.friendlyName = friendlyName;
        this.baseURL = baseURL;
        this.manufacturerDetails = manufacturerDetails;
        this.modelDetails = modelDetails;
        this.serialNumber = serialNumber;
        this.upc = upc;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public URL getBaseURL() {
        return baseURL;
    }

    public ManufacturerDetails getManufacturerDetails() {
        return manufacturerDetails;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUpc() {
        return upc;
    }
}
