/*
 * Stand-in for the DLNA library's UPnP control point service (com.yanbo.lib_screen is not
 * served). Finding a TV is a control point commanding other machines, not rebuilt: the service
 * finds one stand-in renderer, without network.
 */
package com.yanbo.lib_screen.manager;

import android.os.Handler;
import android.os.Looper;

import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.event.DeviceEvent;

import java.net.MalformedURLException;

import org.greenrobot.eventbus.EventBus;

public class ClingManager {

    private static ClingManager instance;

    private boolean running;
    private RemoteItem remoteItem;

    public static synchronized ClingManager getInstance() {
        if (instance == null) {
            instance = new ClingManager();
        }
        return instance;
    }

    /** The renderer is found on the main thread: it joins the device list and a DeviceEvent is posted. */
    public void startClingService() {
        if (running) {
            return;
        }
        running = true;
        final Renderer renderer;
        try {
            renderer = new Renderer("Living room TV", "http://localhost:49152/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    DeviceManager.getInstance().getClingDeviceList().add(new ClingDevice(renderer));
                    EventBus.getDefault().post(new DeviceEvent());
                }
            }
        });
    }

    public void stopClingService() {
        running = false;
    }

    public RemoteItem getRemoteItem() {
        return remoteItem;
    }

    public void setRemoteItem(RemoteItem remoteItem) {
        this.remoteItem = remoteItem;
    }

    public void destroy() {
        running = false;
        instance = null;
    }
}
