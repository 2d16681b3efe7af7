/*
 * Stand-in for the DLNA library's RenderingControl state of a renderer (com.yanbo.lib_screen is
 * not served).
 */
package com.yanbo.lib_screen.entity;

public class RenderingControlInfo {

    private final int volume;
    private final boolean mute;

    public RenderingControlInfo(int volume, boolean mute) {
        this.volume = volume;
        this.mute = mute;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isMute() {
        return mute;
    }
}
