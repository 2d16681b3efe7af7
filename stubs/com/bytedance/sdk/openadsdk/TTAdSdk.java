/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, an outside ad service that no registry
 * serves and that is not rebuilt: the SDK's entry point. start() fails without an app id
 * and succeeds otherwise; once started it stays ready.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final int ERROR_NO_APP_ID = 4000;
    private static final TTAdManager adManager = new TTAdManager();
    private static TTAdConfig config;
    private static boolean ready;

    /**
     * This stub only stores the config and ignores the context, whereas the SDK's init sets itself
     * up.
     */
    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            callback.fail(ERROR_NO_APP_ID, "the app id is empty");
            return;
        }
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static boolean isInitSuccess() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
