/*
 * Stand-in for a DLNA renderer, the TV that the library finds and commands over UPnP: a device
 * on another machine, not rebuilt here, and no network is used. It keeps what a renderer keeps:
 * the media URL and duration, the transport state (STOPPED, TRANSITIONING, PLAYING,
 * PAUSED_PLAYBACK), the position, the volume and mute.
 */
package com.yanbo.lib_screen.manager;

import android.os.SystemClock;

import com.yanbo.lib_screen.entity.AVTransportInfo;
import com.yanbo.lib_screen.entity.RenderingControlInfo;
import com.yanbo.lib_screen.utils.VMDate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;

public class Renderer extends Device {

    private static final String NOT_IMPLEMENTED = "NOT_IMPLEMENTED";

    private String url;
    private long durationMs;
    private String state = "STOPPED";
    private long positionMs;
    private long playingSince;
    private int volume = 50;
    private boolean mute;

    Renderer(String friendlyName, String baseURL) throws MalformedURLException {
        super(new DeviceDetails(friendlyName, new URL(baseURL), new ManufacturerDetails("stand-in"), new ModelDetails("stand-in renderer"),
                "{" + UUID.nameUUIDFromBytes(friendlyName.getBytes()) + "}", "000000000000"));
    }

    void setUri(String url, long durationMs) {
        this.url = url;
        this.durationMs = durationMs;
        positionMs = 0;
        state = "STOPPED";
    }

    void play() {
        positionMs = position();
        playingSince = SystemClock.elapsedRealtime();
        state = "PLAYING";
    }

    void pause() {
        positionMs = position();
        state = "PAUSED_PLAYBACK";
    }

    void stop() {
        positionMs = 0;
        state = "STOPPED";
    }

    void seek(long ms) {
        positionMs = Math.max(0, Math.min(ms, durationMs));
        playingSince = SystemClock.elapsedRealtime();
    }

    void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(volume, 100));
    }

    void setMute(boolean mute) {
        this.mute = mute;
    }

    /** The position moves on while playing, up to the end of the media. */
    private long position() {
        if (!"PLAYING".equals(state)) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + SystemClock.elapsedRealtime() - playingSince);
    }

    /** Without media the renderer can tell no times, and says NOT_IMPLEMENTED. */
    AVTransportInfo avtInfo() {
        if (url == null) {
            return new AVTransportInfo(state, NOT_IMPLEMENTED, NOT_IMPLEMENTED);
        }
        return new AVTransportInfo(state, VMDate.toTimeString(durationMs), VMDate.toTimeString(position()));
    }

    RenderingControlInfo rcInfo() {
        return new RenderingControlInfo(volume, mute);
    }
}
