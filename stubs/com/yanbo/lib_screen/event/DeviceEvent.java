/*
 * Stand-in for the DLNA library's EventBus event that the device list changed
 * (com.yanbo.lib_screen is not served).
 */
package com.yanbo.lib_screen.event;

public class DeviceEvent {
}
