/*
 * Stand-in for Cling's manufacturer details (Cling is not served by any registry).
 */
package org.fourthline.cling.model.meta;

/**
 * Lacks Cling's getManufacturer().
 */
public class ManufacturerDetails {

    private final String manufacturer;

    public ManufacturerDetails(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
