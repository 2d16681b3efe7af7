/*
 * Stand-in for the DLNA library's control of the bound renderer (com.yanbo.lib_screen is not
 * served): each command goes to the stand-in renderer, and while the screen-cast callback is on
 * each change is posted as a ControlEvent, as the library's UPnP subscriptions do.
 */
package com.yanbo.lib_screen.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.event.ControlEvent;
import com.yanbo.lib_screen.utils.VMDate;

import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

public class ControlManager {

    public enum CastState {
        TRANSITIONING, PLAYING, PAUSED, STOPED
    }

    private static final int ERROR_NO_DEVICE = -1;
    private static final int ERROR_NO_MEDIA = -2;

    private static ControlManager instance;

    private CastState state = CastState.STOPED;
    private boolean mute;
    private boolean screenCastCallback;

    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Hands the item's URL to the renderer and starts playing it. */
    public void newPlayCast(final RemoteItem item, ControlCallback callback) {
        if (item == null || TextUtils.isEmpty(item.getUrl())) {
            callback.onError(ERROR_NO_MEDIA, "the item has no media URL");
            return;
        }
        send(callback, renderer -> {
            renderer.setUri(item.getUrl(), VMDate.fromTimeString(item.getDuration()));
            renderer.play();
        });
    }

    public void playCast(ControlCallback callback) {
        send(callback, Renderer::play);
    }

    public void pauseCast(ControlCallback callback) {
        send(callback, Renderer::pause);
    }

    public void stopCast(ControlCallback callback) {
        send(callback, Renderer::stop);
    }

    /** target as "HH:MM:SS" */
    public void seekCast(final String target, ControlCallback callback) {
        send(callback, renderer -> renderer.seek(VMDate.fromTimeString(target)));
    }

    public void setVolumeCast(final int volume, ControlCallback callback) {
        send(callback, renderer -> renderer.setVolume(volume));
    }

    public void muteCast(final boolean mute, ControlCallback callback) {
        send(callback, renderer -> renderer.setMute(mute));
    }

    /** The bound renderer's volume and mute arrive as a ControlEvent. */
    public void getVolume() {
        Renderer renderer = boundRenderer();
        if (renderer != null) {
            post(new ControlEvent(null, renderer.rcInfo()));
        }
    }

    /** Subscribes to the bound renderer: its whole state comes first, then each change. */
    public void initScreenCastCallback() {
        screenCastCallback = true;
        Renderer renderer = boundRenderer();
        if (renderer != null) {
            post(new ControlEvent(renderer.avtInfo(), renderer.rcInfo()));
        }
    }

    public void unInitScreenCastCallback() {
        screenCastCallback = false;
    }

    public void destroy() {
        instance = null;
    }

    private Renderer boundRenderer() {
        ClingDevice device = DeviceManager.getInstance().getCurrClingDevice();
        return device == null ? null : (Renderer) device.getDevice();
    }

    /**
     * Every command to a bound renderer succeeds here; onError reports only a missing device or
     * media.
     */
    private void send(ControlCallback callback, Consumer<Renderer> command) {
        Renderer renderer = boundRenderer();
        if (renderer == null) {
            callback.onError(ERROR_NO_DEVICE, "no device is bound");
            return;
        }
        command.accept(renderer);
        if (screenCastCallback) {
            post(new ControlEvent(renderer.avtInfo(), renderer.rcInfo()));
        }
        callback.onSuccess();
    }

    /** Events reach the subscribers later, on the main thread, as the renderer's notices do. */
    private void post(final ControlEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
    }
}
