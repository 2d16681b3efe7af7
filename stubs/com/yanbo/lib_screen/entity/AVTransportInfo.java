/*
 * Stand-in for the DLNA library's AVTransport state of a renderer (com.yanbo.lib_screen is not
 * served): state, media duration and position as the renderer reports them.
 */
package com.yanbo.lib_screen.entity;

public class AVTransportInfo {

    private final String state;
    private final String mediaDuration;
    private final String timePosition;

    public AVTransportInfo(String state, String mediaDuration, String timePosition) {
        this.state = state;
        this.mediaDuration = mediaDuration;
        this.timePosition = timePosition;
    }

    public String getState() {
        return state;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getTimePosition() {
        return timePosition;
    }
}
