/*
 * Connects script calls to a mobile ad SDK. Each jsmethod_ entry reads its options from a
 * UZModuleContext, builds an AdSlot, loads an ad through a TTAdNative got from TTAdSdk, and
 * reports every step back through sendMessage as JSON with status, code, msg, type and sometimes
 * result. The loading entries get their manager from TTAdSdk.getAdManager, and jsmethod_initSdk
 * prepares that through TTAdSdk.init and start. Splash, banner, native express and draw express
 * ads are views placed into the current window, while full-screen and reward videos are shown by
 * the SDK over the activity. Per-format boolean flags are written both by entry calls and by SDK
 * callbacks, and they track what is loading, cached or on screen; native and draw ads keep
 * parallel lists of ads and containers addressed by a script-given index.
 */
package com.tools.partnerads;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state for every ad format. Fields below are changed both by jsmethod_
 * calls and by SDK callbacks that fire later, so each format's flags and stored context must be
 * kept in step on both paths.
 */
public class PartnerAds extends UZModule {
    private static final String TAG = "PartnerAds";

    /**
     * Reassigned on every load call and on init, so these always hold the most recently created
     * manager and native loader.
     */
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;

    /**
     * Replaced on each splash request; the callbacks of that request read this field when they
     * fire.
     */
    private RelativeLayout splashADContainer;
    /**
     * True from the moment a splash request starts until load fail, render fail, a null ad or
     * close. While true, a new splash call is refused.
     */
    private boolean splashADShowing = false;

    /**
     * Holds the newest banner's container. Close and a newer banner set it to null or replace it,
     * and the banner callbacks compare against it.
     */
    private RelativeLayout bannerADContainer;
    /**
     * True from insertion of the banner container until close, an error or a replacing call.
     */
    private boolean bannerADShowing = false;

    private UZModuleContext interstitialADContext;
    private TTFullScreenVideoAd interstitialAD;
    private boolean interstitialADIsLoad = false;
    private boolean interstitialADShowing = false;

    /**
     * Callbacks read this field when they fire, not when they are registered, so events of an
     * earlier full-screen ad go to whichever call stored a context last.
     */
    private UZModuleContext fullScreenVideoADContext;
    /**
     * Set by both the load and the load-and-show paths when the SDK reports the ad as loaded or
     * cached.
     */
    private TTFullScreenVideoAd fullScreenVideoAD;
    /**
     * True only after the one-argument cached callback of jsmethod_loadFullScreenVideoAD; cleared
     * on load error and on close. The show entry plays the cached ad only while this is true.
     */
    private boolean fullScreenVideoADIsLoad = false;
    /**
     * True from a show call until close or load error, and blocks a second show in that time.
     */
    private boolean fullScreenVideoADShowing = false;

    /**
     * Read by the reward callbacks when they fire, so a later load or show call redirects events
     * of an earlier reward ad.
     */
    private UZModuleContext rewardVideoADContext;
    private TTRewardVideoAd rewardVideoAD;
    /**
     * True only after the cached callback of jsmethod_loadRewardVideoAD; cleared on error, close
     * or video error.
     */
    private boolean rewardVideoADIsLoad = false;
    /**
     * True from a show call until close, video error or load error.
     */
    private boolean rewardVideoADShowing = false;

    private TTAdNative[] mTTAdNatives;

    /**
     * Parallel to nativeExpressADContainerList: the ad at index i renders into the container at
     * index i. A slot holds null until its ad loads, and stays null if loading fails.
     */
    private List<TTNativeExpressAd> nativeExpressADList = new ArrayList<TTNativeExpressAd>();
    /**
     * Containers are created and given layout params at request time, but go into the window only
     * on render success.
     */
    private List<RelativeLayout> nativeExpressADContainerList = new ArrayList<RelativeLayout>();
    private boolean nativeExpressADShowing = false;

    /**
     * Same parallel-list scheme as the native express lists, used by the draw feed entries.
     */
    private List<TTNativeExpressAd> drawExpressADList = new ArrayList<TTNativeExpressAd>();
    private TTNativeExpressAd drawExpressAD;
    private RelativeLayout drawExpressADContainer;
    /**
     * Container list for draw ads, indexed like drawExpressADList.
     */
    private List<RelativeLayout> drawExpressADContainerList = new ArrayList<RelativeLayout>();
    private boolean drawExpressADShowing = false;

    private TTNativeExpressAd nativeExpressAD;
    private RelativeLayout nativeExpressADContainer;

    /**
     * The sizes below are read once in the constructor and are not refreshed later, so after a
     * rotation the defaults still use the first readings.
     */
    private WindowManager mWindowManager;
    /**
     * Pixel height from the display metrics. Later used as the default ad height and, plus the
     * system bar heights, as the splash height.
     */
    private int height;
    /**
     * Pixel width, the default width for banner, native, draw and video ads.
     */
    private int width;
    private float density;
    private DisplayMetrics dm;

    /**
     * Reads the display metrics of the host activity once, so the defaults above exist before any
     * jsmethod_ call.
     */
    public PartnerAds(UZWebView webView) {
        super(webView);

        mWindowManager = (WindowManager) context().getSystemService(context().WINDOW_SERVICE);

        dm = new DisplayMetrics();
        // getMetrics reports the display area the app gets, in pixels; the splash code adds the
        // status and navigation bar heights on top of this height.
        activity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * Sends an event without a result object. The delete flag goes straight to success(). Every
     * ending event here (init result, error, close, refusal) passes true, and every intermediate
     * event (load, show, click, cache, complete, skip, reward) passes false.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean delete) {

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
     * Same as the other sendMessage, plus a result entry. With org.json, putting a null info
     * removes the key, so a null info means the reply has no result field.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, JSONObject info, boolean delete) {

        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("type", type);
            ret.put("result", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, delete);
    }

    // 隐私相关配置：不使用定位，其余沿用SDK默认值
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public String getMacAddress() {
                return super.getMacAddress();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return super.isCanUseAndroidId();
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                return new MediationPrivacyConfig() {
                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return super.isCanUsePermissionRecordAudio();
            }

            @Override
            public LocationProvider getTTLocation() {
                return null;
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }
        };
    }

    /**
     * Builds the SDK config from the script options and starts the SDK. The single reply is a
     * final onInit event: on success it carries the SDK version under result.version, and on
     * failure it carries the SDK's code and message.
     */
    public void jsmethod_initSdk(final UZModuleContext moduleContext) {

        String appId = moduleContext.optString("appId", "");
        // An empty or missing appId option falls back to the android_appId value of the partnerAds
        // feature entry in the module config.
        if (TextUtils.isEmpty(appId)) {
            appId = getFeatureValue("partnerAds", "android_appId");
        }
        String appName = moduleContext.optString("appName", "");
        // debug defaults to false when the option is absent.
        boolean debug = moduleContext.optBoolean("debug", false);
        JSONArray dnTypeArray = moduleContext.optJSONArray("dnType");
        TTAdConfig.Builder builder = new TTAdConfig.Builder();

        builder.appId(appId);
        builder.appName(appName);
        builder.allowShowNotify(true); //是否允许sdk展示通知栏提示
        builder.debug(debug); //测试阶段打开，可以通过日志排查问题
        // dnType is optional. Without it, directDownloadNetworkType is not called and the SDK
        // keeps its own setting.
        if (dnTypeArray!=null) {
            // A new int array is zero-filled. A non-numeric entry throws inside the loop, is
            // printed, and leaves 0 in its slot: for example [4, "x"] becomes {4, 0}.
            int[] dnType = new int[dnTypeArray.length()];
            for (int i=0; i< dnTypeArray.length(); i++){
                try {
                    dnType[i] = dnTypeArray.getInt(i);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            builder.directDownloadNetworkType(dnType); //允许直接下载的网络状态集合
        }
        builder.supportMultiProcess(true);//是否支持多进程

        TTAdConfig config = builder.build();

        // The privacy controller is attached after build() and before init, so the SDK sees it
        // from its first use.
        config.setCustomController(getTTCustomController());
        //init the ttAdSdk
        TTAdSdk.init(context(), config);
        // When the SDK is not ready yet, start() runs asynchronously and the reply comes later
        // from success or fail.
        if (!TTAdSdk.isSdkReady()) {
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    // The manager and native loader are assigned only once start succeeds, then
                    // the version is read from that manager.
                    mTTAdManager = TTAdSdk.getAdManager();
                    mTTAdNative = mTTAdManager.createAdNative(context());
                    String sdkVersion = mTTAdManager.getSDKVersion();
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("version", sdkVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendMessage(moduleContext, true, 0, "onInitSdk", "onInit", ret, true);
                }

                @Override
                public void fail(int i, String msg) {
                    // The SDK's own error code and message go through unchanged, with delete set
                    // to true.
                    sendMessage(moduleContext, false, i, msg, "onInit", true);
                }
            });
        } else {
            // Already-ready path: the same objects and reply as the success callback, but sent
            // before this method returns.
            mTTAdManager = TTAdSdk.getAdManager();
            mTTAdNative = mTTAdManager.createAdNative(context());
            String sdkVersion = mTTAdManager.getSDKVersion();
            JSONObject ret = new JSONObject();
            try {
                ret.put("version", sdkVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sendMessage(moduleContext, true, 0, "onInitSdk", "onInit", ret, true);
        }
    }

    /**
     * The _sync suffix makes the boolean the direct return value of the script call, with no
     * callback involved.
     */
    public ModuleResult jsmethod_isInitSuccess_sync(UZModuleContext moduleContext) {
        return new ModuleResult(TTAdSdk.isInitSuccess());
    }

    /**
     * Shows a full-screen splash in a new window-level container. Events: onLoad, then onShow,
     * onClicked and a final onClosed, or a final onError. The request passes a 5000 ms timeout to
     * loadSplashAd.
     */
    public void jsmethod_showSplashAD(final UZModuleContext moduleContext) {

        // Only one splash at a time. A repeat call gets a final onShowing reply and starts no
        // request.
        if (splashADShowing) {
            sendMessage(moduleContext, true, 0, "splashADShowing", "onShowing", true);
            return;
        }

        final String posId = moduleContext.optString("posId");
        final String logo = moduleContext.optString("logo");

        splashADContainer = new RelativeLayout(context());
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the bar height then
        // stays 0.
        int resourceId = context().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context().getResources().getDimensionPixelSize(resourceId);
        }

        int navigation_bar_height = 0;
        int resourceId_nv = context().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId_nv > 0) {
            navigation_bar_height = context().getResources().getDimensionPixelSize(resourceId_nv);
        }

        // The splash covers the whole screen including the bars. Example: heightPixels 2200,
        // status bar 80 and navigation bar 130 give 2410.
        int adviewHeight = height + statusBarHeight + navigation_bar_height;
        int adviewWidth = width;

        // The logo strip takes 20% of the full height and the full width: 2410 * 0.2 = 482 pixels.
        int logoHeight = (int) (adviewHeight * 0.2);
        int logoWidth = adviewWidth;
        final ImageView imageView = new ImageView(context());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);

        // An empty logo option leaves the ad at full height. makeRealPath maps the script path to
        // one the stream helper can open.
        if (!TextUtils.isEmpty(logo)) {
            try (InputStream inputStream = UZUtility.guessInputStream(makeRealPath(logo))) {
                // 广告区域让出底部logo的高度
                adviewHeight -= logoHeight;
                // With the example above, the ad height drops to 2410 - 482 = 1928 and the logo's
                // top margin becomes 1928, so the logo sits directly below the ad.
                imageLayoutParams.leftMargin = 0;
                imageLayoutParams.topMargin = adviewHeight;
                imageView.setLayoutParams(imageLayoutParams);
                imageView.setBackgroundColor(Color.WHITE);
                // decodeStream reads the whole stream here, inside the try, before
                // try-with-resources closes it.
                imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final RelativeLayout adContainer = new RelativeLayout(context());
        // Returning false consumes nothing, so the container's normal touch handling still runs.
        adContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Built after the logo step, so it carries the reduced height when a logo opened and the
        // full height otherwise.
        final RelativeLayout.LayoutParams adlayoutParams = new RelativeLayout .LayoutParams(adviewWidth, adviewHeight);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The empty outer container goes into the window before the request. It gets the ad only
        // on render success, and on failure it is emptied but stays in the window.
        insertViewToCurWindow(splashADContainer, layoutParams);

        // Both accepted sizes are pixel values from the height calculation above, so the SDK is
        // asked for exactly the area left above the logo.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setImageAcceptedSize(adviewWidth, adviewHeight)
                .setExpressViewAcceptedSize(adviewWidth, adviewHeight)
                .build();

        // Set before the asynchronous request, so a second call during loading is refused.
        splashADShowing = true;

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // The only path that puts the splash on screen. Load success alone adds no view.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad is reported like an empty fill: the flag is cleared and the container
                // emptied, so the next call can try again.
                if (ad == null) {
                    splashADShowing = false;
                    splashADContainer.removeAllViews();

                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }

                onLoadSplashAD(ad, moduleContext, splashADContainer, adContainer, adlayoutParams, logo, imageView, imageLayoutParams);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // An intermediate event only; the ad is not visible yet, so delete is false and
                // later events can still reach this context.
                sendMessage(moduleContext, true, 0, "onSplashLoadSuccess", "onLoad", false);
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Clearing the flag and the children lets a new splash start, and the outer
                // container stays in the window with no children.
                splashADShowing = false;
                splashADContainer.removeAllViews();

                sendMessage(moduleContext, false, csjAdError.getCode(), csjAdError.getMsg(), "onError", true);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Same cleanup as a load failure, but after the ad loaded and failed to render.
                splashADShowing = false;
                splashADContainer.removeAllViews();

                sendMessage(moduleContext, false, csjAdError.getCode(), csjAdError.getMsg(), "onError", true);
            }
        }, 5000);
    }

    /**
     * Runs after render success. It puts the ad view in place, wires the show, click and close
     * listeners, switches the activity to full screen, and adds the logo last. The close listener
     * clears the same flag and container that jsmethod_showSplashAD set.
     */
    private void onLoadSplashAD(final CSJSplashAd ad, final UZModuleContext moduleContext, final RelativeLayout splashADContainer, final RelativeLayout adContainer, final RelativeLayout.LayoutParams adlayoutParams, final String logo, ImageView imageView, RelativeLayout.LayoutParams imageLayoutParams) {
        View adView = ad.getSplashView();
        adContainer.addView(adView);
        // adlayoutParams gives the ad the size worked out before the request, for example 1080 by
        // 1928 when a logo took the bottom 482 pixels.
        splashADContainer.addView(adContainer, adlayoutParams);

        // request_id is read from the ad's media extra map. If the key is missing, the value is
        // null and the put below leaves ext empty.
        String requestId = (String)ad.getMediaExtraInfo().get("request_id");
        final JSONObject ext = new JSONObject();
        try {
            ext.put("request_id", requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 在获取到广告后，设置监听，用于处理广告显示和广告的点击回调
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                sendMessage(moduleContext, true, 0, "onAdShow", "onShow", ext, false);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", ext, false);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                // Close is the normal end of a splash. It resets the flag, empties the container
                // and restores the visible system UI that the flags below had hidden.
                splashADShowing = false;
                splashADContainer.removeAllViews();
                activity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                sendMessage(moduleContext, true, 0, "onAdClicked", "onClosed", ext, true);
            }
        });

        // API 21 and up get immersive sticky full screen with the navigation bar hidden. API 16 to
        // 20 only hide the status bar, and older levels change nothing.
        if (Build.VERSION.SDK_INT >= 16) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        // The logo is added after the ad container, so in the RelativeLayout it is drawn above
        // anything it overlaps. The check is only on the logo string, matching the earlier one.
        if (!TextUtils.isEmpty(logo)) {
            splashADContainer.addView(imageView, imageLayoutParams);
        }
    }

    /**
     * Shows one banner in a rectangle or in a named frame. Unlike the splash, a new call replaces
     * the current banner instead of being refused.
     */
    public void jsmethod_showBannerAD(final UZModuleContext moduleContext) {

        // The old container is emptied and dropped from the field. Its pending callbacks still
        // hold it, but the onRenderSuccess check below stops them from adding a view.
        if (bannerADShowing) {
            bannerADShowing = false;
            bannerADContainer.removeAllViews();
            bannerADContainer = null;
        }

        final String posId = moduleContext.optString("posId");
        // refresh is in seconds and is later multiplied by 1000: the default 30 becomes a 30000 ms
        // slide interval.
        final int refresh = moduleContext.optInt("refresh", 30);
        String frameName = moduleContext.optString("frameName", "");
        Boolean fixed = moduleContext.optBoolean("fixed", false);
        Boolean scroll = moduleContext.optBoolean("scroll", false);
        JSONObject rectInfo = moduleContext.optJSONObject("rect");
        // Default is full width with a 6:1 ratio: a 1080 pixel wide screen gives 1080 by 180 at
        // the top left. With a rect, a missing key reads as 0.
        int x = 0, y = 0, w = width, h = w/6;
        if (rectInfo != null) {
            x = rectInfo.optInt("x");
            y = rectInfo.optInt("y");
            w = rectInfo.optInt("w");
            h = rectInfo.optInt("h");
        }
        bannerADContainer = new RelativeLayout(context());
        // This request's callbacks use its own container, which a close or a newer banner may
        // have dropped from the field by the time they come.
        final RelativeLayout container = bannerADContainer;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout .LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        bannerADContainer.setLayoutParams(layoutParams);
        // A non-empty frameName places the banner inside that frame, and fixed and scroll decide
        // how it moves with the page. Otherwise it goes into the current window.
        if (!TextUtils.isEmpty(frameName)) {
            insertViewToCurWindow(bannerADContainer, layoutParams, frameName, fixed, scroll);
        } else {
            insertViewToCurWindow(bannerADContainer, layoutParams);
        }
        bannerADShowing = true;

        // The express size follows the rectangle, while the image size is always 600 by 90
        // whatever the rectangle.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(600, 90)
                .build();

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());
        //请求广告，调用banner广告异步请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // An error empties this request's container and clears the flag; the final onError
                // closes this context.
                bannerADShowing = false;
                container.removeAllViews();

                sendMessage(moduleContext, false, i, s, "onError", true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list is reported as a final onError with code 0.
                if (ads == null || ads.size() == 0) {
                    bannerADShowing = false;
                    container.removeAllViews();

                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }

                // The slot asks for one ad, and only the first entry is used.
                TTNativeExpressAd ad = ads.get(0);

                String requestId = (String)ad.getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: refresh 15 gives 15000 ms between banner slides.
                ad.setSlideIntervalTime(refresh * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", ext, false);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", ext, false);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        bannerADShowing = false;
                        container.removeAllViews();

                        sendMessage(moduleContext, false, i, s, "onError", ext, true);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view is added only on render success, and only while this
                        // banner is still the one shown. Until then the container is empty.
                        if (container == bannerADContainer) {
                            container.addView(view);
                        }
                    }
                });
                //dislike设置
                ad.setDislikeCallback(activity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Only a non-enforced dislike choice empties the container and sends the
                        // final onClosed. An enforced one does nothing here.
                        if (!enforce) {
                            container.removeAllViews();

                            sendMessage(moduleContext, true, 0, "onSelected", "onClosed", ext, true);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onShow() {

                    }
                });
                // render() reports back through onRenderSuccess or onRenderFail, and the view is
                // added only in the first of those.
                ad.render();

                // onLoad is sent right after render is requested, before the render result is
                // known.
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", ext, false);
            }
        });
    }

    /**
     * Emptying the container and nulling the field also stops a render that finishes later,
     * because its container no longer equals bannerADContainer. A call with no banner showing does
     * nothing.
     */
    public void jsmethod_closeBannerAD(UZModuleContext moduleContext) {
        if (bannerADShowing) {
            bannerADShowing = false;
            bannerADContainer.removeAllViews();
            bannerADContainer = null;
        }
    }

    /**
     * Always answers with a final onError and loads nothing.
     */
    public void jsmethod_showInterstitialAD(UZModuleContext moduleContext) {
        sendMessage(moduleContext, false, 0, "再废弃（不再支持）", "onError", true);
    }

    /**
     * Preloads a full-screen video without showing it. Playback comes later from
     * jsmethod_showFullScreenVideoAD, and the events of both calls go to the context stored here
     * until another call replaces it.
     */
    public void jsmethod_loadFullScreenVideoAD(final UZModuleContext moduleContext) {

        // Stored before the request, so every callback of this load reports to this call unless a
        // later call overwrites the field.
        this.fullScreenVideoADContext = moduleContext;

        // Set once the ad is cached and ready to show. It is cleared on load error and on close.
        String posId = moduleContext.optString("posId");

        // The orientation is fixed to vertical, and the accepted size is the whole display in
        // pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)  //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setExpressViewAcceptedSize(width, height)
                .build();

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failed load leaves nothing to show, so the show entry will fall back to
                // loading again.
                fullScreenVideoADIsLoad = false;
                sendMessage(fullScreenVideoADContext, false, code, msg, "onError", true);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is kept here, but the ready flag waits for the cached callback.
                fullScreenVideoAD = ttFullScreenVideoAd;
                String requestId = (String)fullScreenVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(fullScreenVideoADContext, true, 0, "onFullScreenVideoAdLoad", "onLoad", ext, false);
            }

            // The no-argument overload is left empty; the overload that receives the ad does the
            // work.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                fullScreenVideoAD = ttFullScreenVideoAd;
                String requestId = (String)fullScreenVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is set before the ready flag, so a show call never plays an ad
                // without its event listener.
                fullScreenVideoAD.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        sendMessage(fullScreenVideoADContext, true, 0, "onAdShow", "onShow", ext, false);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        sendMessage(fullScreenVideoADContext, true, 0, "onAdVideoBarClick", "onClicked", ext, false);
                    }

                    @Override
                    public void onAdClose() {
                        // Close clears both flags, so the next show call starts a fresh
                        // load-and-show instead of replaying this ad.
                        fullScreenVideoADShowing = false;
                        fullScreenVideoADIsLoad = false;

                        sendMessage(fullScreenVideoADContext, true, 0, "onAdClose", "onClosed", ext, true);
                    }

                    @Override
                    public void onVideoComplete() {
                        sendMessage(fullScreenVideoADContext, true, 0, "onVideoComplete", "onCompleted", ext, false);
                    }

                    @Override
                    public void onSkippedVideo() {
                        sendMessage(fullScreenVideoADContext, true, 0, "onSkippedVideo", "onSkipped", ext, false);
                    }
                });

                // From here on a show call plays this ad at once.
                fullScreenVideoADIsLoad = true;
                sendMessage(fullScreenVideoADContext, true, 0, "onFullScreenVideoCached", "onVideoCached", ext, false);
            }
        });
    }

    /**
     * Plays a preloaded full-screen video if one is cached, and otherwise loads one and plays it
     * as soon as it is cached.
     */
    public void jsmethod_showFullScreenVideoAD(final UZModuleContext moduleContext) {

        // A second show while one is playing gets a final onShowing reply and nothing else.
        if (fullScreenVideoADShowing) {
            sendMessage(moduleContext, true, 0, "fullScreenVideoADShowing", "onShowing", true);
            return;
        }

        // Cached path: this call's own context gets no reply, because the listener set at load
        // time sends to fullScreenVideoADContext, which still holds the load call's context.
        if (fullScreenVideoADIsLoad) {
            fullScreenVideoADShowing = true;
            fullScreenVideoAD.showFullScreenVideoAd(activity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        } else {

            // Load-and-show path: events now go to this call's context.
            this.fullScreenVideoADContext = moduleContext;
            String posId = moduleContext.optString("posId");

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)  //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .setExpressViewAcceptedSize(width, height)
                    .build();

            // Set before the asynchronous request, so a repeat call during loading is refused.
            fullScreenVideoADShowing = true;

            mTTAdManager = TTAdSdk.getAdManager();
            mTTAdNative = mTTAdManager.createAdNative(context());

            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // A failed load clears the showing flag so a later show can retry.
                    fullScreenVideoADShowing = false;
                    sendMessage(fullScreenVideoADContext, false, code, msg, "onError", true);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    fullScreenVideoAD = ttFullScreenVideoAd;
                    String requestId = (String)fullScreenVideoAD.getMediaExtraInfo().get("request_id");
                    final JSONObject ext = new JSONObject();
                    try {
                        ext.put("request_id", requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendMessage(fullScreenVideoADContext, true, 0, "onFullScreenVideoAdLoad", "onLoad", ext, false);
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    fullScreenVideoAD = ttFullScreenVideoAd;
                    String requestId = (String)fullScreenVideoAD.getMediaExtraInfo().get("request_id");
                    final JSONObject ext = new JSONObject();
                    try {
                        ext.put("request_id", requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fullScreenVideoAD.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            sendMessage(fullScreenVideoADContext, true, 0, "onAdShow", "onShow", ext, false);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            sendMessage(fullScreenVideoADContext, true, 0, "onAdVideoBarClick", "onClicked", ext, false);
                        }

                        @Override
                        public void onAdClose() {
                            // Only the showing flag is reset. This path never sets the ready flag,
                            // so a later show loads again.
                            fullScreenVideoADShowing = false;

                            sendMessage(fullScreenVideoADContext, true, 0, "onAdClose", "onClosed", ext, true);
                        }

                        @Override
                        public void onVideoComplete() {
                            sendMessage(fullScreenVideoADContext, true, 0, "onVideoComplete", "onCompleted", ext, false);
                        }

                        @Override
                        public void onSkippedVideo() {
                            sendMessage(fullScreenVideoADContext, true, 0, "onSkippedVideo", "onSkipped", ext, false);
                        }
                    });

                    // onVideoCached is sent first, and playback starts right after it.
                    sendMessage(fullScreenVideoADContext, true, 0, "onFullScreenVideoCached", "onVideoCached", ext, false);

                    fullScreenVideoAD.showFullScreenVideoAd(activity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }
            });
        }
    }

    /**
     * Preloads a reward video for jsmethod_showRewardVideoAD. The slot carries the script's userId
     * and mediaExtra, and events go to rewardVideoADContext.
     */
    public void jsmethod_loadRewardVideoAD(final UZModuleContext moduleContext) {

        this.rewardVideoADContext = moduleContext;

        // The rule is the same as for the full-screen video: set once the ad is cached, cleared on
        // error, close or video error.
        String posId = moduleContext.optString("posId");

        String userId = moduleContext.optString("userId");
        String mediaExtra = moduleContext.optString("mediaExtra");
        // The current Configuration orientation value is passed to setOrientation as it is, so a
        // landscape activity asks for landscape video.
        int orientation = context().getResources().getConfiguration().orientation;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(width, height)
                .setUserID(userId)//用户id,required
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .setMediaExtra(mediaExtra) //可选参数
                .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .build();

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failed load clears the ready flag, and the final onError ends the reply.
                rewardVideoADIsLoad = false;
                sendMessage(rewardVideoADContext, false, code, msg, "onError", true);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored on load; the ready flag waits for the cached callback.
                rewardVideoAD = ttRewardVideoAd;
                String requestId = (String)rewardVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sendMessage(rewardVideoADContext, true, 0, "onRewardVideoAdLoad", "onLoad", ext, false);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                rewardVideoAD = ttRewardVideoAd;
                String requestId = (String)rewardVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is registered before the ready flag is set, so a cached ad always
                // has its event listener.
                rewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        sendMessage(rewardVideoADContext, true, 0, "onAdShow", "onShow", ext, false);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        sendMessage(rewardVideoADContext, true, 0, "onAdVideoBarClick", "onClicked", ext, false);
                    }

                    @Override
                    public void onAdClose() {
                        // Close and video error both clear both flags, so the next show call loads
                        // again.
                        rewardVideoADShowing = false;
                        rewardVideoADIsLoad = false;

                        sendMessage(rewardVideoADContext, true, 0, "onAdClose", "onClosed", ext, true);
                    }

                    @Override
                    public void onVideoComplete() {
                        sendMessage(rewardVideoADContext, true, 0, "onVideoComplete", "onCompleted", ext, false);
                    }

                    @Override
                    public void onVideoError() {
                        rewardVideoADShowing = false;
                        rewardVideoADIsLoad = false;

                        // A playback error is sent as a final onError with code 0.
                        sendMessage(rewardVideoADContext, false, 0, "onVideoError", "onError", ext, true);
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // onRewardVerify and onRewardArrived send the same onReward event. When
                        // both fire with a valid reward, the script gets onReward twice.
                        if (rewardVerify) {
                            sendMessage(rewardVideoADContext, true, 0, "onRewardVerify", "onReward", ext, false);
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        if (isRewardValid) {
                            sendMessage(rewardVideoADContext, true, 0, "onRewardVerify", "onReward", ext, false);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        sendMessage(rewardVideoADContext, true, 0, "onSkippedVideo", "onSkipped", ext, false);
                    }
                });

                // From here on jsmethod_showRewardVideoAD plays this ad directly.
                rewardVideoADIsLoad = true;
                sendMessage(rewardVideoADContext, true, 0, "onRewardVideoCached", "onVideoCached", ext, false);
            }
        });
    }

    /**
     * Plays a cached reward video, or loads one and plays it as soon as it is cached. The fallback
     * path uses the same options as jsmethod_loadRewardVideoAD.
     */
    public void jsmethod_showRewardVideoAD(final UZModuleContext moduleContext) {

        // A repeat call while a reward video plays gets a final onShowing reply.
        if (rewardVideoADShowing) {
            sendMessage(moduleContext, true, 0, "rewardVideoADShowing", "onShowing", true);
            return;
        }
        // Cached path: the listener from the load call reports to the context that call stored,
        // not to this call's context.
        if (rewardVideoADIsLoad) {
            rewardVideoADShowing = true;
            // The CUSTOMIZE_SCENES scene goes with the fixed scene name given as the third
            // argument.
            rewardVideoAD.showRewardVideoAd(activity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_partnerAds");
        } else {

            // Fallback path: events go to this call's context from here on.
            this.rewardVideoADContext = moduleContext;
            String posId = moduleContext.optString("posId");

            String userId = moduleContext.optString("userId");
            String mediaExtra = moduleContext.optString("mediaExtra");
            int orientation = context().getResources().getConfiguration().orientation;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .setImageAcceptedSize(width, height)
                    .setUserID(userId)//用户id,required
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .setMediaExtra(mediaExtra) //可选参数
                    .setAdLoadType(TTAdLoadType.LOAD)//标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                    .build();

            // Set before the request, so a repeat call during loading is refused.
            rewardVideoADShowing = true;

            mTTAdManager = TTAdSdk.getAdManager();
            mTTAdNative = mTTAdManager.createAdNative(context());

            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // A failed load clears the flag so a later call can retry.
                    rewardVideoADShowing = false;
                    sendMessage(rewardVideoADContext, false, code, msg, "onError", true);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    rewardVideoAD = ttRewardVideoAd;
                    String requestId = (String)rewardVideoAD.getMediaExtraInfo().get("request_id");
                    final JSONObject ext = new JSONObject();
                    try {
                        ext.put("request_id", requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendMessage(rewardVideoADContext, true, 0, "onRewardVideoAdLoad", "onLoad", ext, false);
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    rewardVideoAD = ttRewardVideoAd;
                    String requestId = (String)rewardVideoAD.getMediaExtraInfo().get("request_id");
                    final JSONObject ext = new JSONObject();
                    try {
                        ext.put("request_id", requestId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    rewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            sendMessage(rewardVideoADContext, true, 0, "onAdShow", "onShow", ext, false);
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            sendMessage(rewardVideoADContext, true, 0, "onAdVideoBarClick", "onClicked", ext, false);
                        }

                        @Override
                        public void onAdClose() {
                            // Only the showing flag is cleared here. This path never sets the
                            // ready flag, so a later show loads again.
                            rewardVideoADShowing = false;

                            sendMessage(rewardVideoADContext, true, 0, "onAdClose", "onClosed", ext, true);
                        }

                        @Override
                        public void onVideoComplete() {
                            sendMessage(rewardVideoADContext, true, 0, "onVideoComplete", "onCompleted", ext, false);
                        }

                        @Override
                        public void onVideoError() {
                            rewardVideoADShowing = false;

                            sendMessage(rewardVideoADContext, false, 0, "onVideoError", "onError", ext, true);
                        }

                        //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // The raw verify result is logged even when it is false and no event
                            // is sent.
                            Log.d(TAG,"onRewardVerify: " +rewardVerify);
                            if (rewardVerify) {
                                sendMessage(rewardVideoADContext, true, 0, "onRewardVerify", "onReward", ext, false);
                            }
                        }

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            Log.d(TAG,"onRewardArrived: " +isRewardValid);
                            if (isRewardValid) {
                                sendMessage(rewardVideoADContext, true, 0, "onRewardVerify", "onReward", ext, false);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            sendMessage(rewardVideoADContext, true, 0, "onSkippedVideo", "onSkipped", ext, false);
                        }
                    });

                    sendMessage(rewardVideoADContext, true, 0, "onRewardVideoCached", "onVideoCached", ext, false);

                    // Playback starts as soon as the ad is cached, after onVideoCached has been
                    // sent.
                    rewardVideoAD.showRewardVideoAd(activity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_partnerAds");
                }
            });
        }
    }

    /**
     * Loads one native express ad into a container at list position index, and inserts the
     * container into the window or frame only on render success. Events: onLoad, onShow,
     * onClicked, onCompleted, or a final onClosed or onError.
     */
    public void jsmethod_showNativeExpressAD(final UZModuleContext moduleContext) {
        // index defaults to 0, so without an index each call inserts at the front and shifts
        // earlier entries back by one.
        final int index = moduleContext.optInt("index", 0);

        final String posId = moduleContext.optString("posId");
        String frameName = moduleContext.optString("frameName", "");
        Boolean fixed = moduleContext.optBoolean("fixed", false);
        // Unlike the banner, scroll defaults to true here.
        Boolean scroll = moduleContext.optBoolean("scroll", true);
        JSONObject rectInfo = moduleContext.optJSONObject("rect");
        // By default the height follows the rendered ad.
        int x = 0, y = 0, w = width, h = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (rectInfo != null) {
            x = rectInfo.optInt("x");
            y = rectInfo.optInt("y");
            w = rectInfo.optInt("w");
            h = rectInfo.optInt("h");
        }

        // add(index, ...) inserts and shifts later entries. index must be between 0 and the
        // current list size, or this throws. The ad's slot is held by null until it loads.
        nativeExpressADContainerList.add(index, new RelativeLayout(context()));
        // The null placeholder keeps both lists the same length until the ad arrives.
        nativeExpressADList.add(index, null);
        // Captured by onRenderSuccess and used again for the window insert there.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout .LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        nativeExpressADContainerList.get(index).setLayoutParams(layoutParams);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .build();

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                // A load error leaves the null placeholder and the empty container in their slots,
                // so a later close on this index does nothing.
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                // The ad takes the slot at the same index as its container; the lists stay aligned
                // only if calls complete in order.
                nativeExpressADList.set(index, ads.get(0));

                // Each later call goes through nativeExpressADList.get(index), so it touches
                // whatever ad now sits at that position.
                String requestId = (String)nativeExpressADList.get(index).getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                nativeExpressADList.get(index).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", ext, false);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", ext, false);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure sends a final onError, and the container never enters
                        // the window.
                        sendMessage(moduleContext, false, i, s, "onError", ext, true);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Emptying first means that a repeated render success replaces the view
                        // instead of stacking a second one.
                        nativeExpressADContainerList.get(index).removeAllViews();
                        nativeExpressADContainerList.get(index).addView(view);

                        // The container enters the window only now, with the frameName, fixed and
                        // scroll values read at request time.
                        insertViewToCurWindow(nativeExpressADContainerList.get(index), layoutParams, frameName, fixed, scroll);
                    }
                });
                // Of the video callbacks, only completion is passed on to the script.
                nativeExpressADList.get(index).setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {

                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {

                    }

                    @Override
                    public void onVideoAdStartPlay() {

                    }

                    @Override
                    public void onVideoAdPaused() {

                    }

                    @Override
                    public void onVideoAdContinuePlay() {

                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoAdComplete", "onCompleted", ext, false);
                    }

                    @Override
                    public void onClickRetry() {

                    }
                });
                // 设置dislike弹窗
                nativeExpressADList.get(index).setDislikeCallback(activity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int i, String s, boolean b) {
                        // A non-enforced dislike empties the container and ends the reply. The ad
                        // object stays in its list slot.
                        if (!b) {
                            nativeExpressADContainerList.get(index).removeAllViews();

                            sendMessage(moduleContext, true, 0, "onSelected", "onClosed", ext, true);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // render() reports back through the interaction listener above, which adds the
                // view.
                nativeExpressADList.get(index).render();
                nativeExpressADList.get(index).getExpressAdView();

                // onLoad is sent before the render result, so onShow or onError arrives after it.
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", ext, false);
            }
        });
    }

    /**
     * get(index) requires an index that was shown, otherwise it throws; an ad that failed or has
     * not loaded yet is null and is left alone. The container is emptied but stays in its slot.
     */
    public void jsmethod_closeNativeExpressAD(UZModuleContext moduleContext) {
        // Uses the same default index of 0 as jsmethod_showNativeExpressAD.
        int index = moduleContext.optInt("index", 0);
        if (nativeExpressADList.get(index) != null) {
            // destroy() is called before the container is emptied. The slot keeps the destroyed ad
            // object, and both lists keep their length.
            nativeExpressADList.get(index).destroy();

            nativeExpressADContainerList.get(index).removeAllViews();
        }
    }

    /**
     * Loads one draw feed ad into a container at list position index, with the same parallel-list
     * and null-placeholder scheme as the native express entry. The container goes into the window
     * or frame only on render success.
     */
    public void jsmethod_showDrawExpressAD(final UZModuleContext moduleContext) {
        // Read without an explicit default, unlike the native entry's default of 0.
        final int index = moduleContext.optInt("index");

        final String posId = moduleContext.optString("posId");
        String frameName = moduleContext.optString("frameName", "");
        Boolean fixed = moduleContext.optBoolean("fixed",false);
        Boolean scroll = moduleContext.optBoolean("scroll",true);
        JSONObject rectInfo = moduleContext.optJSONObject("rect");
        // Without a rect the container covers the whole display from the top left.
        int x = 0, y = 0, w = width, h = height;
        if (rectInfo != null) {
            x = rectInfo.optInt("x");
            y = rectInfo.optInt("y");
            w = rectInfo.optInt("w");
            h = rectInfo.optInt("h");
        }

        // Inserts at index and shifts later entries, so index must lie between 0 and the current
        // list size.
        drawExpressADContainerList.add(index, new RelativeLayout(context()));
        drawExpressADList.add(index, null);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout .LayoutParams(w, h);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        drawExpressADContainerList.get(index).setLayoutParams(layoutParams);

        // The accepted size is always the full display, whatever rect was given.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)                      //请求广告数量
                .setExpressViewAcceptedSize(width, height) //期望视频流播放view的大小
                .build();

        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(context());

        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                // A load error leaves the null placeholder in place, and the matching close then
                // does nothing.
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                // Replaces the placeholder at the same position as its container.
                drawExpressADList.set(index, ads.get(0));

                String requestId = (String)drawExpressADList.get(index).getMediaExtraInfo().get("request_id");
                final JSONObject ext = new JSONObject();
                try {
                    ext.put("request_id", requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                drawExpressADList.get(index).setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {

                    }

                    @Override
                    public void onVideoError(int i, int i1) {
                        // A video error ends the reply with a final onError with code 0.
                        sendMessage(moduleContext, false, 0, "onVideoError", "onError", ext, true);
                    }

                    @Override
                    public void onVideoAdStartPlay() {

                    }

                    @Override
                    public void onVideoAdPaused() {

                    }

                    @Override
                    public void onVideoAdContinuePlay() {

                    }

                    @Override
                    public void onProgressUpdate(long l, long l1) {

                    }

                    @Override
                    public void onVideoAdComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoAdComplete", "onCompleted", ext, false);
                    }

                    @Override
                    public void onClickRetry() {

                    }
                });
                //设置当前广告素材是否可以在播放时中断, false不可以中断，true可以中断
                drawExpressADList.get(index).setCanInterruptVideoPlay(true);
                drawExpressADList.get(index).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", ext, false);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", ext, false);
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        // A render failure ends the reply, and the container never enters the
                        // window.
                        sendMessage(moduleContext, false, i, s, "onError", ext, true);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // The rendered view goes into the container at this index, and the
                        // container then enters the window or frame with the params built at
                        // request time.
                        drawExpressADContainerList.get(index).addView(view);

                        insertViewToCurWindow(drawExpressADContainerList.get(index), layoutParams, frameName, fixed, scroll);
                    }
                });
                // The render result arrives through onRenderSuccess or onRenderFail above.
                drawExpressADList.get(index).render();

                // Sent before the render result, using the same msg and type as the native express
                // load event.
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", ext, false);
            }
        });
    }

    /**
     * Ends the draw ad at index. It needs an index that a show call created, and a slot whose ad
     * never loaded is null and is left alone.
     */
    public void jsmethod_closeDrawExpressAD(UZModuleContext moduleContext) {
        int index = moduleContext.optInt("index");
        if (drawExpressADList.get(index) != null) {
            // The destroyed ad stays in its slot, and the emptied container keeps its place in the
            // list.
            drawExpressADList.get(index).destroy();

            drawExpressADContainerList.get(index).removeAllViews();
        }
    }

}
