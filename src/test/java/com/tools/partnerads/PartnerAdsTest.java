/*
 * Robolectric tests of the PartnerAds module through a Host. They cover initSdk with and without
 * an app id in the feature config, splash and banner ads over the page, the refused interstitial,
 * the load-then-show and load-and-show flows of full-screen and reward video ads, native and draw
 * express ads kept by index, and the empty posId error. Results are told apart by the tag their
 * context was given. Ad containers are found as the children the module adds to the page's window.
 */
package com.tools.partnerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerAdsTest {

    private Host host;
    private PartnerAds module;

    @Before
    public void setUp() throws Exception {
        host = new Host(null);
        module = (PartnerAds) host.load(PartnerAds.class.getName());
    }

    /** The types of the results that reached method's callback, in order. */
    private List<String> types(String method) {
        List<String> types = new ArrayList<>();
        // The list is read while holding its monitor, matching any writer that locks it the same
        // way.
        synchronized (host.results) {
            for (JSONObject result : host.results) {
                // Only results tagged with method are taken. A missing ret would make
                // optJSONObject return null.
                if (result.optString("method").equals(method)) {
                    types.add(result.optJSONObject("ret").optString("type"));
                }
            }
        }
        return types;
    }

    /** The views that the module put over the page. */
    private List<ViewGroup> adContainers() {
        List<ViewGroup> containers = new ArrayList<>();
        ViewGroup window = host.page.getCurWindow();
        // Starts at 1, skipping child 0, which is not one of the module's ad containers.
        for (int i = 1; i < window.getChildCount(); i++) {
            containers.add((ViewGroup) window.getChildAt(i));
        }
        return containers;
    }

    private static void assertShowsAd(View view) {
        // Each ad view in this setup is a TextView reading "Ad", and it must be attached to a
        // window.
        assertEquals("Ad", ((TextView) view).getText().toString());
        assertTrue(view.isAttachedToWindow());
    }

    @Test
    public void initSdkTakesTheAppIdOrTheFeatureValue() throws Exception {
        // Without an app id in the feature config, init answers onInit with status false.
        host.call(module, "initSdk", new JSONObject("{appName:'Demo'}"));
        JSONObject failed = host.results.get(0).getJSONObject("ret");
        assertEquals("onInit", failed.getString("type"));
        assertEquals(false, failed.getBoolean("status"));
        assertEquals(false, host.call(module, "isInitSuccess_sync", null));

        // A second Host whose feature config does carry partnerAds.android_appId.
        Host configured = new Host(new JSONObject("{partnerAds:{android_appId:'5001121'}}"));
        configured.call(configured.load(PartnerAds.class.getName()), "initSdk", new JSONObject("{appName:'Demo', dnType:[4, 5]}"));
        JSONObject ret = configured.results.get(0).getJSONObject("ret");
        assertEquals(true, ret.getBoolean("status"));
        assertEquals("onInit", ret.getString("type"));
        assertTrue(ret.getJSONObject("result").getString("version").length() > 0);
        // After the second host's init, the first host's module reports success too, so the init
        // state is shared across module instances.
        assertEquals(true, host.call(module, "isInitSuccess_sync", null));
    }

    @Test
    public void showSplashADCoversThePageUntilItCloses() throws Exception {
        // Writes a real 40 by 20 PNG for the splash to show as its logo.
        File logo = new File(host.activity.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject args = new JSONObject().put("posId", "887001").put("logo", logo.getPath());
        // jsmethod_ is called directly, without settling in between. The second call, made while
        // the first splash is up, is answered onShowing only.
        module.jsmethod_showSplashAD(host.context("showSplashAD", args));
        module.jsmethod_showSplashAD(host.context("again", args));
        // Runs the UI work posted to the main looper, so the views exist before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onShowing"), types("again"));
        ViewGroup splash = adContainers().get(0);
        // Child 0 of the splash holds the ad, and child 1 is the logo's ImageView.
        assertShowsAd(((ViewGroup) splash.getChildAt(0)).getChildAt(0));
        assertTrue(splash.getChildAt(1) instanceof ImageView);
        // Settling lets the splash run to its close, which ends with onClosed and an emptied
        // container.
        host.settle();
        assertEquals(List.of("onLoad", "onShow", "onClosed"), types("showSplashAD"));
        assertEquals(0, splash.getChildCount());
    }

    @Test
    public void showBannerADUntilClosed() throws Exception {
        // rect sets the banner's size, so the ad view measures 300 by 50.
        host.call(module, "showBannerAD", new JSONObject("{posId:'945001', rect:{x:0, y:100, w:300, h:50}}"));

        assertEquals(List.of("onLoad", "onShow"), types("showBannerAD"));
        ViewGroup banner = adContainers().get(0);
        assertShowsAd(banner.getChildAt(0));
        assertEquals(300, banner.getChildAt(0).getWidth());
        assertEquals(50, banner.getChildAt(0).getHeight());
        host.call(module, "closeBannerAD", null);
        assertEquals(0, banner.getChildCount());

        // Closed while its ad is still loading: the ad that comes later stays out.
        host.invoke(module, "showBannerAD", host.context("closedEarly", new JSONObject("{posId:'945001'}")));
        // The close arrives before the ad has loaded. After settle, the second container must
        // still be empty.
        host.invoke(module, "closeBannerAD", host.context("closeBannerAD", null));
        host.settle();
        assertEquals(0, adContainers().get(1).getChildCount());
    }

    @Test
    public void showInterstitialADIsNoLongerOffered() throws Exception {
        host.call(module, "showInterstitialAD", null);

        // The interstitial is answered with onError and nothing else.
        assertEquals(List.of("onError"), types("showInterstitialAD"));
    }

    /**
     * Shown before the loaded ad has come, an ad is loaded and shown then; a preloaded ad plays to the load's callback;
     * then load-and-show, where a second show is answered onShowing.
     */
    private void assertPlaysPreloadedAndLoadAndShow(String load, String show, List<String> played) throws Exception {
        // Load and show share the tag "early", with show made before the load finishes. The last
        // events under that tag must be the played sequence.
        host.invoke(module, load, host.context("early", new JSONObject("{posId:'946001'}")));
        host.invoke(module, show, host.context("early", new JSONObject("{posId:'946001'}")));
        host.settle();
        List<String> early = types("early");
        assertEquals(played, early.subList(early.size() - played.size(), early.size()));

        // Loading alone answers onLoad and onVideoCached.
        host.call(module, load, new JSONObject("{posId:'946001'}"));
        assertEquals(List.of("onLoad", "onVideoCached"), types(load));
        host.call(module, show, new JSONObject("{posId:'946001'}"));
        // Showing the preloaded ad reports its playback to the load's callback. The show's own
        // callback stays empty.
        assertEquals(played, types(load).subList(2, types(load).size()));
        assertEquals(List.of(), types(show));

        // Showing without a preload both loads and shows. A second show made meanwhile, even with
        // null args, is answered onShowing.
        host.invoke(module, show, host.context(show, new JSONObject("{posId:'946001'}")));
        host.invoke(module, show, host.context("again", null));
        host.settle();
        assertEquals(List.of("onShowing"), types("again"));
        List<String> loadAndShow = new ArrayList<>(List.of("onLoad", "onVideoCached"));
        loadAndShow.addAll(played);
        // The show's callback gets the load events first and then the played sequence.
        assertEquals(loadAndShow, types(show));
    }

    @Test
    public void fullScreenVideoADPlaysOut() throws Exception {
        assertPlaysPreloadedAndLoadAndShow("loadFullScreenVideoAD", "showFullScreenVideoAD", List.of("onShow", "onCompleted", "onClosed"));
    }

    @Test
    public void rewardVideoADPlaysOutWithItsReward() throws Exception {
        // A reward ad reports onReward twice between onCompleted and onClosed.
        assertPlaysPreloadedAndLoadAndShow("loadRewardVideoAD", "showRewardVideoAD", List.of("onShow", "onCompleted", "onReward", "onReward", "onClosed"));
    }

    /** Shows ads at index 0 and 1 and closes the one at index 0. */
    private void assertShowsAndClosesByIndex(String show, String close) throws Exception {
        // Two ads with their own indexes and rects each get their own container.
        host.call(module, show, new JSONObject("{index:0, posId:'948001', rect:{x:0, y:0, w:300, h:200}}"));
        host.call(module, show, new JSONObject("{index:1, posId:'948002', rect:{x:0, y:200, w:300, h:200}}"));

        assertEquals(List.of("onLoad", "onShow", "onLoad", "onShow"), types(show));
        List<ViewGroup> containers = adContainers();
        assertEquals(2, containers.size());
        assertShowsAd(containers.get(0).getChildAt(0));
        host.call(module, close, new JSONObject("{index:0}"));
        // Closing index 0 empties only its own container and leaves index 1's ad showing.
        assertEquals(0, containers.get(0).getChildCount());
        assertShowsAd(containers.get(1).getChildAt(0));

        // An ad that failed keeps its index: the next index still shows, and closing the failed one does nothing.
        host.call(module, show, new JSONObject("{index:2, posId:''}"));
        // The failed show at index 2 added no container, so the third container belongs to index
        // 3.
        host.call(module, show, new JSONObject("{index:3, posId:'948003', rect:{x:0, y:400, w:300, h:200}}"));
        host.call(module, close, new JSONObject("{index:2}"));
        // Closing the failed index 2 leaves index 3's ad in place.
        assertShowsAd(adContainers().get(2).getChildAt(0));
    }

    @Test
    public void nativeExpressADShowsAndClosesByIndex() throws Exception {
        assertShowsAndClosesByIndex("showNativeExpressAD", "closeNativeExpressAD");
    }

    @Test
    public void drawExpressADShowsAndClosesByIndex() throws Exception {
        assertShowsAndClosesByIndex("showDrawExpressAD", "closeDrawExpressAD");
    }

    @Test
    public void anEmptyPosIdIsAnError() throws Exception {
        // Each of these methods answers only onError to an empty posId.
        String[] shows = {"showSplashAD", "showBannerAD", "showNativeExpressAD", "showDrawExpressAD", "loadFullScreenVideoAD", "showRewardVideoAD"};
        for (String show : shows) {
            host.call(module, show, new JSONObject("{posId:''}"));
            assertEquals(show, List.of("onError"), types(show));
        }
    }
}
