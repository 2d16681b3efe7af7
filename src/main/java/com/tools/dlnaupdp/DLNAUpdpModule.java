/*
 * Exposes DLNA casting to a JS page: jsmethod_* entries drive the Cling-based ClingManager,
 * DeviceManager and ControlManager singletons and answer through sendMessage, which wraps status,
 * code, msg, type and an optional result into one JSON object. jsmethod_initCling must run first,
 * because it registers this object with EventBus and starts the Cling service, after which
 * DeviceEvent and ControlEvent arrive on the main thread in the two onEventBus handlers. The
 * DeviceEvent handler installs the onClingChangeCallback that forwards device lists, cast state,
 * progress and volume to the context saved by jsmethod_addEventListener. Fields such as
 * clingDevices, currVolume, defaultVolume and isMute are shared between JS calls and those
 * handlers. Media picking starts an activity for result and answers later in onActivityResult to
 * the context stored by the select methods.
 */
package com.tools.dlnaupdp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tools.httpserver.HttpServerManager;
import com.tools.httpserver.filePathCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.yanbo.lib_screen.VApplication;
import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.AVTransportInfo;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.entity.RenderingControlInfo;
import com.yanbo.lib_screen.event.ControlEvent;
import com.yanbo.lib_screen.event.DeviceEvent;
import com.yanbo.lib_screen.manager.ClingManager;
import com.yanbo.lib_screen.manager.ControlManager;
import com.yanbo.lib_screen.manager.DeviceManager;
import com.yanbo.lib_screen.utils.VMDate;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DLNAUpdpModule extends UZModule {

    private String TAG = "DLNAUpdpModule";
    /**
     * Created on first use by jsmethod_getConnectWifiInfo and reused by later calls.
     */
    private wifiManager mwifiManager;
    /**
     * Last device list read from DeviceManager; the index in jsmethod_SetBindingCurrClingDevice
     * and in the detail getters is a position in this list. It stays null until
     * jsmethod_startSearch or a DeviceEvent sets it.
     */
    private List<ClingDevice> clingDevices;
    /**
     * Last position and media length parsed by VMDate.fromTimeString from ControlEvents. Each
     * progress report sends both, so an event that carries only one of them is reported with the
     * other value from an earlier event.
     */
    private long progress = 0l, duration = 0l;
    /**
     * Text forms of progress and duration. They are null until an event carries the matching
     * field, and org.json drops a key whose value is put as null.
     */
    private String progress_toTime, duration_toTime;
    /**
     * Set only through setClingCallback, which the DeviceEvent handler calls. The cast methods and
     * the ControlEvent handler report state through it.
     */
    private onClingChangeCallback mClingChangeCallback;
    /**
     * Context stored by jsmethod_addEventListener. Every state, progress, volume and device event
     * is sent to it.
     */
    private UZModuleContext mglobalEventCallback;
    /**
     * Bound to the looper of the thread that builds the module; it runs the delayed init runnable.
     */
    final Handler handler = new Handler(Looper.myLooper());
    private Runnable runnable;
    /**
     * Counts ticks of the init runnable. jsmethod_stopClingService resets it to 0 so that init can
     * run again.
     */
    int runCount = 0;
    public AVTransportInfo avtInfo;
    public RemoteItem remoteItem;
    /**
     * currVolume is the last volume known here, from a successful setVolume or an onVolume event.
     * defaultVolume is the volume saved when muting, restored on unmute if currVolume has dropped
     * to 0.
     */
    private int defaultVolume = 100, currVolume = 100;
    /**
     * Cached mute flag, refreshed from ControlManager before each read.
     */
    private boolean isMute = false;
    /**
     * Updated by a successful seek and by progress events sent to the listener.
     */
    private long currProgress = 0l;
    private HttpServerManager mHttpServerManager;
    /**
     * Context waiting for a media pick. Each select call replaces it, so only the latest pick gets
     * an answer.
     */
    private UZModuleContext selectMediaEventCallback;
    /**
     * Shared by all three pickers and matched in onActivityResult.
     */
    public final static int CODE_REQUEST_MEDIA = 1011;

    public DLNAUpdpModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 向JS回调发送结果
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean delete) {

        // JSON errors while filling are only printed, so the caller still gets an object with
        // whatever keys were put before the failure.
        JSONObject ret = new JSONObject();

        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("type", type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        moduleContext.success(ret, delete);

    }

    /**
     * Same reply as the overload above plus a "result" object. The event listener paths pass
     * delete as false, and one-shot replies pass true.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, JSONObject result, boolean delete) {

        JSONObject ret = new JSONObject();

        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("type", type);
            // org.json removes the key when the value is null, so a null result leaves "result"
            // out instead of sending null.
            ret.put("result", result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        moduleContext.success(ret, delete);

    }

    /**
     * 获取本机WIFI信息
     */
    public void jsmethod_getConnectWifiInfo(UZModuleContext moduleContext) {

        // The manager is built once and kept for later calls.
        if (mwifiManager == null) {

            mwifiManager = new wifiManager();
        }

        // The reply is asynchronous. Each branch sends exactly one message with delete true.
        mwifiManager.getConnectWifiInfo(context(), new wifiManager.WifiManagerCallback() {
            @Override
            public void onSuccess(String WifiName, String BSSID, String IpAddress, String SSID) {
                // WifiName is not put in the result, so JS receives only BSSID, IpAddress and
                // SSID.
                JSONObject result = new JSONObject();
                try {
                    result.put("BSSID", BSSID);
                    result.put("IpAddress", IpAddress);
                    result.put("SSID", SSID);
                } catch (JSONException e) {
                }

                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", result, true);
            }

            @Override
            public void onFail(String message, int code) {

                sendMessage(moduleContext, false, code, message, "onFail", true);
            }
        });
    }


    /**
     * 开始运作Cling，默认先开启一个服务
     */
    public void jsmethod_initCling(UZModuleContext moduleContext) {

        // runCount is 1 only after the delayed runnable has fired once. Inside that first 50ms
        // window the module is already registered with EventBus, so a second call answers
        // "onRunning" too instead of registering and starting the service a second time.
        if (runCount == 1 || EventBus.getDefault().isRegistered(this)) {
            sendMessage(moduleContext, true, 0, "onRunning", "onRunning", true);
            return;
        }
        //Cling服务初始化
        VApplication.init(context());
        //注册EventBus
        EventBus.getDefault().register(this);
        //Cling服务启用
        ClingManager.getInstance().startClingService();

        // Each tick re-sends "onSuccess" to the same init context. runCount goes from 0 to 1
        // after the first tick. The second tick sees 1, removes itself and stops. So JS gets
        // exactly one "onSuccess" about 50ms after init, and later init calls only get
        // "onRunning".
        runnable = new Runnable() {
            public void run() {
                if (runCount == 1) {
                    handler.removeCallbacks(this);
                    return;
                }

                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                // called again 50ms later
                handler.postDelayed(this, 50);
                runCount++;
            }


        };
        // First call after 50ms
        handler.postDelayed(runnable, 50);

    }

    /**
     * 返回当前搜索到的设备列表
     */
    public void jsmethod_startSearch(UZModuleContext moduleContext) {

        // Reads whatever list DeviceManager holds at this moment. Devices found later reach JS
        // through the DeviceEvent handler, not through this call.
        clingDevices = DeviceManager.getInstance().getClingDeviceList();

        ArrayList<String> devicesList = formatDevicesList();

        JSONObject result = new JSONObject();

        try {
            result.put("list", devicesList);
        } catch (JSONException e) {
        }

        sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", result, true);
    }


    /**
     * 解析搜索结果
     */
    private ArrayList<String> formatDevicesList() {
        // Needs clingDevices to be non-null; both callers set it just before. An empty list gives
        // an empty result list.
        int clingDevice_size = clingDevices.size();
        ArrayList<String> devicesList = new ArrayList<>();

        if (clingDevice_size != 0) {

            for (int i = 0; i < clingDevice_size; i++) {

                JSONObject device = new JSONObject();

                String deviceName = getClingDeviceName(i);
                URL baseURL = getBaseURL(i);
                String deviceSerialNumber = getSerialNumber(i);
                // Braces are stripped from the serial, so "{abc}" becomes "abc", and a null serial
                // becomes "".
                if (deviceSerialNumber != null) {
                    deviceSerialNumber = deviceSerialNumber.replace("{", "");
                    deviceSerialNumber = deviceSerialNumber.replace("}", "");
                } else {
                    deviceSerialNumber = "";
                }
                String deviceUpc = getUpc(i);

                try {
                    device.put("ClingDevicesName", deviceName);
                    device.put("ClingDevicesBaseURL", baseURL);
                    device.put("ClingDeviceSerialNumber", deviceSerialNumber);
                    device.put("ClingDeviceUpc", deviceUpc);
                } catch (JSONException e) {
                }
                // Each device is added as its JSON text, so JS receives a list of strings that it
                // must parse itself.
                devicesList.add(String.valueOf(device));
            }
        }
        return devicesList;
    }

    /**
     * 绑定设备
     */
    public void jsmethod_SetBindingCurrClingDevice(UZModuleContext moduleContext) {

        // The index is a position in the last list sent to JS. A missing "index" reads as 0. An
        // index out of range, or no list yet, reaches the fail branch.
        int index = moduleContext.optInt("index");

        ClingDevice clingDevice = clingDevices != null && index >= 0 && index < clingDevices.size() ? clingDevices.get(index) : null;

        if (clingDevice != null) {
            //绑定设备
            DeviceManager.getInstance().setCurrClingDevice(clingDevice);

            sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
        } else {

            sendMessage(moduleContext, false, -1, "绑定设备失败，请重启服务！或未开启服务，或未传入设备索引", "onFail", true);
        }

    }

    /**
     * 新建要投播的媒体并开始投播，成功后开启投屏器状态回调
     * 应先调用该方法后，在进行其它操作
     */
    public void jsmethod_StartCastingPlayback(UZModuleContext moduleContext) {

        // Defaults apply when keys are absent: creator "DLNA", size 0, duration "00:00:00",
        // resolution "1280x720". Title, id and url fall back to "".
        JSONObject params = moduleContext.optJSONObject("params");
        String title = params.optString("title");
        String id = params.optString("id");
        String path = params.optString("url");
        String creator = params.optString("creator", "DLNA");
        int size = params.optInt("size", 0);
        String duration = params.optString("duration", "00:00:00");
        String resolution = params.optString("resolution", "1280x720");
        // 新建一个RemoteItem，用于保存即将要投播的媒体信息
        RemoteItem newRemoteItem = new RemoteItem(title, id, creator, size, duration, resolution, path);
        //保存即将要投播的媒体信息
        ClingManager.getInstance().setRemoteItem(newRemoteItem);

        //获取新的RemoteItem
        remoteItem = ClingManager.getInstance().getRemoteItem();

        // The state is TRANSITIONING before the request and again on success; on error it becomes
        // STOPED.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);

        ControlManager.getInstance().newPlayCast(remoteItem, new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
                mClingChangeCallback.onState("TRANSITIONING");
                // After a successful new cast, the status callbacks are switched on, so later
                // device events flow to the listener without a separate
                // jsmethod_initScreenCastCallback call.
                ControlManager.getInstance().initScreenCastCallback();
                ControlManager.getInstance().getVolume();
                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);

            }

            @Override
            public void onError(int code, String msg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
        });
    }


    /**
     * 播放
     */
    public void jsmethod_play(UZModuleContext moduleContext) {

        // Success is answered through runOnUiThread and error directly. An error answer still
        // carries status true, so JS must check type "onError" and the code.
        ControlManager.getInstance().playCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(moduleContext, true, code, msg, "onError", true);
            }
        });
    }

    /**
     * 暂停
     */
    public void jsmethod_pause(UZModuleContext moduleContext) {

        // Same reply pattern as play: PAUSED is stored only after the device accepts, and an error
        // answer has status true with type "onError".
        ControlManager.getInstance().pauseCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(moduleContext, true, code, msg, "onError", true);
            }
        });
    }

    /**
     * 停止投播
     */
    public void jsmethod_stop(UZModuleContext moduleContext) {

        ControlManager.getInstance().stopCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                // The listener hears STOPPED before ControlManager's state is changed, and only
                // when the device accepts the stop.
                mClingChangeCallback.onState("STOPPED");
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(moduleContext, true, code, msg, "onError", true);
            }
        });
    }

    /**
     * 设置播放进度
     */
    public void jsmethod_setSeek(UZModuleContext moduleContext) {

        // A missing "progress" reads as 0. It is turned into a time string by VMDate.toTimeString
        // for the request, and currProgress changes only after the device accepts the seek.
        final long progress = moduleContext.optInt("progress");

        String toTimeString = VMDate.toTimeString(progress);

        ControlManager.getInstance().seekCast(toTimeString, new ControlCallback() {
            @Override
            public void onSuccess() {
                currProgress = progress;
                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(moduleContext, true, code, msg, "onError", true);
            }
        });

    }

    /**
     * 设置音量
     */
    public void jsmethod_setVolume(UZModuleContext moduleContext) {
        // A missing "volume" reads as 0. currVolume changes only after the device accepts the new
        // value.
        final int volume = moduleContext.optInt("volume");
        ControlManager.getInstance().setVolumeCast(volume, new ControlCallback() {
            @Override
            public void onSuccess() {
                currVolume = volume;
                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
            }

            @Override
            public void onError(int code, String msg) {
                sendMessage(moduleContext, true, code, msg, "onError", true);
            }
        });

    }

    /**
     * 获取投播器的音量值
     */
    public ModuleResult jsmethod_getVolume_sync(UZModuleContext moduleContext) {
        // Returns the cached value without asking the device. It changes through setVolume and
        // through onVolume events that arrive while a listener is registered.
        return new ModuleResult(currVolume);
    }

    /**
     * 获取投播器的是否静音
     */
    public ModuleResult jsmethod_isMute_sync(UZModuleContext moduleContext) {
        // Reads ControlManager's mute flag, which ControlEvents and jsmethod_setMute keep up to
        // date.
        isMute = ControlManager.getInstance().isMute();
        return new ModuleResult(isMute);
    }

    /**
     * 设置投播器的静音
     */
    public void jsmethod_setMute(UZModuleContext moduleContext) {
        // 读取当前记录的静音状态
        isMute = ControlManager.getInstance().isMute();
        // Before muting, the current volume is saved so that unmuting can restore it.
        if (!isMute) {
            defaultVolume = currVolume;
        }
        // Requests the opposite of the current flag. isMute keeps the value from before the toggle
        // until the callback runs.
        ControlManager.getInstance().muteCast(!isMute, new ControlCallback() {
            @Override
            public void onSuccess() {
                // The flag is flipped locally only after the device confirms the change.
                ControlManager.getInstance().setMute(!isMute);
                // 状态变为非静音，此时要判断更改音量，默认获取上次使用的音量
                if (isMute) {
                    // isMute still holds the old state, so true here means the device was just
                    // unmuted. Example: at volume 40, muting saves 40; if an event then reports
                    // volume 0, unmuting restores currVolume to 40 and sends 40 to the device.
                    if (currVolume == 0) {
                        currVolume = defaultVolume;
                    }
                    // 设置音量
                    ControlManager.getInstance().setVolumeCast(currVolume, new ControlCallback() {
                        @Override
                        public void onSuccess() {
                            sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                        }
                        @Override
                        public void onError(int code, String msg) {
                            sendMessage(moduleContext, true, code, msg, "onError", true);
                        }
                    });
                } else {
                    sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", true);
                }
            }
            @Override
            public void onError(int i, String s) {
                sendMessage(moduleContext, true, i, s, "onError", true);
            }
        });
    }

    /**
     * 将停止Cling服务，但是如果要使用内部方法时，需要重新执行 jsmethod_initCling 打开服务
     */
    public void jsmethod_stopClingService(UZModuleContext moduleContext) {
        // Clearing runCount and unregistering from EventBus resets both guards in
        // jsmethod_initCling, so a later init starts the service again.
        runCount = 0;
        EventBus.getDefault().unregister(this);
        ClingManager.getInstance().stopClingService();
        ClingManager.getInstance().destroy();
        DeviceManager.getInstance().destroy();
        ControlManager.getInstance().destroy();

    }

    /**
     * 将手动将中间状态响应的回调开启，回调结果为  jsmethod_addEventListener 方法所获取
     */
    public void jsmethod_initScreenCastCallback(UZModuleContext moduleContext) {
        // Pairs with jsmethod_unInitScreenCastCallback; events produced while it is on reach JS
        // through the listener from jsmethod_addEventListener.
        ControlManager.getInstance().initScreenCastCallback();
    }

    /**
     * 将手动将中间状态响应的回调关闭
     */
    public void jsmethod_unInitScreenCastCallback(UZModuleContext moduleContext) {
        ControlManager.getInstance().unInitScreenCastCallback();
    }

    /**
     * 注册接收中间状态响应的监听，设备列表、状态、进度、音量的变化都通过该监听返回
     */
    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        // Only one listener is kept; a later call replaces the earlier context.
        mglobalEventCallback = moduleContext;
    }


    /** -------------------------- 设备明细 ----------------------------------------- */
    // 获取设备名称
    public String getClingDeviceName(int i) {
        // Each detail getter indexes clingDevices, so i must lie within 0 and the list size minus
        // one.
        return clingDevices.get(i).getDevice().getDetails().getFriendlyName();
    }

    public URL getBaseURL(int i) {
        return clingDevices.get(i).getDevice().getDetails().getBaseURL();
    }

    public ManufacturerDetails getManufacturerDetails(int i) {
        return clingDevices.get(i).getDevice().getDetails().getManufacturerDetails();
    }

    public ModelDetails getModelDetails(int i) {
        return clingDevices.get(i).getDevice().getDetails().getModelDetails();
    }

    public String getSerialNumber(int i) {
        return clingDevices.get(i).getDevice().getDetails().getSerialNumber();
    }

    public String getUpc(int i) {
        return clingDevices.get(i).getDevice().getDetails().getUpc();
    }

    //获取回调数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ControlEvent controlEvent) {

        // Runs on the main thread. A ControlEvent can carry transport info, rendering info or
        // both, and each part is handled only when present.
        avtInfo = controlEvent.getAvtInfo();
        if (avtInfo != null) {

            if (!TextUtils.isEmpty(avtInfo.getState())) {
                // The four device state strings map to CastState values; PAUSED_PLAYBACK becomes
                // PAUSED and STOPPED becomes STOPED. Any other non-empty state is reported as
                // UNKNOWN and leaves the stored state unchanged.
                if (avtInfo.getState().equals("TRANSITIONING")) {

                    ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);

                    mClingChangeCallback.onState("TRANSITIONING");

                } else if (avtInfo.getState().equals("PLAYING")) {

                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);

                    mClingChangeCallback.onState("PLAYING");

                } else if (avtInfo.getState().equals("PAUSED_PLAYBACK")) {

                    ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                    
                    mClingChangeCallback.onState("PAUSED_PLAYBACK");

                } else if (avtInfo.getState().equals("STOPPED")) {

                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);

                    mClingChangeCallback.onState("STOPPED");

                } else {
                    mClingChangeCallback.onState("UNKNOWN");
                }
            }

            if (!TextUtils.isEmpty(avtInfo.getMediaDuration())) {

                // A device that reports NOT_IMPLEMENTED gets a zero duration and "00:00:00".
                if (avtInfo.getMediaDuration().equals("NOT_IMPLEMENTED")) {
                    this.duration_toTime = "00:00:00";
                    this.duration = 0l;
                } else {
                    this.duration = VMDate.fromTimeString(avtInfo.getMediaDuration());
                    // The text form is rebuilt from the parsed value, so the listener receives
                    // VMDate's format and not the device's raw string.
                    this.duration_toTime = VMDate.toTimeString(VMDate.fromTimeString(avtInfo.getMediaDuration()));
                }

                // This report pairs the new duration with the last known progress.
                mClingChangeCallback.onPlayProgress(progress, duration, progress_toTime, duration_toTime);
            }

            if (!TextUtils.isEmpty(avtInfo.getTimePosition())) {
                Log.d("TAG - 播放进度回调", "onEventBus: progress == " + avtInfo.getTimePosition());
                // NOT_IMPLEMENTED is treated as a zero position, in the same way as duration.
                if (avtInfo.getTimePosition().equals("NOT_IMPLEMENTED")) {
                    this.progress_toTime = "00:00:00";
                    this.progress = 0l;
                } else {
                    this.progress = VMDate.fromTimeString(avtInfo.getTimePosition());
                    this.progress_toTime = VMDate.toTimeString(VMDate.fromTimeString(avtInfo.getTimePosition()));
                }

                mClingChangeCallback.onPlayProgress(progress, duration, progress_toTime, duration_toTime);
            }
        }

        RenderingControlInfo renderingControlInfo = controlEvent.getRcInfo();

        if (renderingControlInfo != null) {
            // The volume is reported whenever rendering info is present. The mute flag is updated
            // only while the cast is not stopped.
            mClingChangeCallback.onVolume(renderingControlInfo.getVolume());
            if (ControlManager.getInstance().getState() != ControlManager.CastState.STOPED) {
                //设备状态回调
                if (renderingControlInfo.isMute() || renderingControlInfo.getVolume() == 0) {
                    // 当前处于静音状态
                    ControlManager.getInstance().setMute(true);
                } else {
                    ControlManager.getInstance().setMute(false);
                }


            }
        }
    }

    /**
     * 设备列表变化时的EventBus回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DeviceEvent deviceEvent) {

        // Each device change re-reads the list into clingDevices, which later binding and detail
        // lookups index.
        clingDevices = DeviceManager.getInstance().getClingDeviceList();
        DeviceManager.getInstance().setClingDeviceList(clingDevices);

        // A new callback object is installed on every device event. Until the first one arrives,
        // mClingChangeCallback is unset.
        this.setClingCallback(new onClingChangeCallback() {
            @Override
            public void onPlayProgress(long current, long duration, String progress_toTime, String duration_toTime) {
                // Events are dropped until addEventListener has stored a context. delete false
                // leaves that context in place in the engine, so each event goes to the same
                // listener.
                if (mglobalEventCallback != null) {
                    // currProgress is only updated while a listener is registered.
                    currProgress = current;
                    JSONObject result = new JSONObject();
                    try {
                        result.put("current", current);
                        result.put("duration", duration);
                        result.put("progress_toTime", progress_toTime);
                        result.put("duration_toTime", duration_toTime);
                    } catch (JSONException e) {
                    }
                    sendMessage(mglobalEventCallback, true, 0, "onPlayProgress", "onPlayProgress", result, false);
                }
            }

            @Override
            public void onState(String state) {
                if (mglobalEventCallback != null) {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("state", state);
                    } catch (JSONException e) {
                    }
                    sendMessage(mglobalEventCallback, true, 0, "onState", "onState", result, false);
                }
            }

            @Override
            public void onClingDevices(List<ClingDevice> list) {


                // The list is built from clingDevices before the listener check, and the result is
                // sent only if a listener exists.
                ArrayList<String> devicesList = formatDevicesList();

                if (mglobalEventCallback != null) {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("list", devicesList);
                    } catch (JSONException e) {
                    }
                    sendMessage(mglobalEventCallback, true, 0, "onClingDevices", "onClingDevices", result, false);
                }
            }

            @Override
            public void onVolume(int volume) {
                if (mglobalEventCallback != null) {
                    // currVolume follows device events only while a listener exists. Without one,
                    // jsmethod_getVolume_sync keeps the last value set through jsmethod_setVolume.
                    currVolume = volume;
                    JSONObject result = new JSONObject();
                    try {
                        result.put("Volume", volume);
                    } catch (JSONException e) {
                    }
                    sendMessage(mglobalEventCallback, true, 0, "onVolume", "onVolume", result, false);
                }
            }
        });

        // This pushes the device list to JS each time the list changes. formatDevicesList reads
        // the clingDevices field that was just set, not the list argument.
        mClingChangeCallback.onClingDevices(clingDevices);
    }

    /**
     * 接收设备返回结果
     */
    public interface onClingChangeCallback {
        /**
         * Receives the state names sent by the ControlEvent handler and the cast methods:
         * TRANSITIONING, PLAYING, PAUSED_PLAYBACK, STOPPED or UNKNOWN.
         */
        void onState(String state);

        void onClingDevices(List<ClingDevice> list);

        /**
         * current and duration are the values parsed by VMDate.fromTimeString; the two strings are
         * their text forms.
         */
        void onPlayProgress(long current, long duration, String progress_toTime, String duration_toTime);

        void onVolume(int volume);
    }

    public void setClingCallback(onClingChangeCallback clingCallback) {
        this.mClingChangeCallback = clingCallback;
    }

    /**
     * 选取音频
     */
    public void jsmethod_selectAudio(UZModuleContext moduleContext) {
        this.selectMediaEventCallback = moduleContext;
        // ACTION_PICK on the external audio collection; the chosen item comes back in
        // onActivityResult.
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(in, CODE_REQUEST_MEDIA);
    }

    /**
     * 选取图片
     */
    public void jsmethod_selectImage(UZModuleContext moduleContext) {
        this.selectMediaEventCallback = moduleContext;
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(in, CODE_REQUEST_MEDIA);
    }

    /**
     * 选取视频
     */
    public void jsmethod_selectVideo(UZModuleContext moduleContext) {
        this.selectMediaEventCallback = moduleContext;
        Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(in, CODE_REQUEST_MEDIA);
    }

    /**
     * 获取外部存储根目录，这里返回的是绝对路径
     */
    public ModuleResult jsmethod_getExternalStorageDirectory_sync(UZModuleContext moduleContext) {
        // Returns the absolute path of the external storage root as a synchronous result.
        String externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        return new ModuleResult(externalStorageDirectory);
    }

    /**
     * 尝试将文件地址转换为本地内网地址
     */
    public void jsmethod_tryTransformLocalMediaAddressToLocalHttpServerAddress(UZModuleContext moduleContext) {
        // An empty or missing path skips makeRealPath and is passed on unchanged.
        String filePath = moduleContext.optString("path");
        if (!TextUtils.isEmpty(filePath)) {
            filePath = makeRealPath(filePath);
        }
        // The server manager is created on first use and reused by later conversions.
        if (mHttpServerManager == null) {
            mHttpServerManager = new HttpServerManager();
        }

        // The reply is asynchronous; success returns the converted address under
        // "HttpServerFilePath".
        mHttpServerManager.tryTransformLocalMediaAddressToLocalHttpServerAddress(context(), filePath, new filePathCallback() {
            @Override
            public void onSuccess(String HttpServerFilePath) {
                JSONObject result = new JSONObject();
                try {
                    result.put("HttpServerFilePath", HttpServerFilePath);
                } catch (JSONException e) {
                }
                sendMessage(moduleContext, true, 0, "onSuccess", "onSuccess", result, true);

            }

            @Override
            public void onFail(String message) {
                sendMessage(moduleContext, false, -1, message, "onFail", true);
            }
        });

    }

    /**
     * 回调选取信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so no reply is sent for them.
        if (requestCode == CODE_REQUEST_MEDIA) {
            // A cancelled pick or one with no data answers "onFail".
            Uri originalUri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (originalUri == null) {
                sendMessage(selectMediaEventCallback, false, -1, "未选取文件", "onFail", true);
                return;
            }
            String path;
            // 高于19 要兼容处理
            if (android.os.Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
                path = Util.getRealPathFromUriAboveApi19(context(), originalUri);
            } else {
                // 低于19 直接取
                path = originalUri.getPath();
            }

            JSONObject result = new JSONObject();
            try {
                // JS receives the resolved path under "tempFilePath", and the stored picker
                // context gets exactly one reply.
                result.put("tempFilePath", path);
            } catch (JSONException e) {
            }

            sendMessage(selectMediaEventCallback, true, 0, "onSuccess", "onSuccess", result, true);


        }
    }
}
