package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import java.io.File;
import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The example: an app's JS calls on one module, run on Robolectric's phone. Run as the README
 * shows, with these system properties:
 * module  the module's class;
 * calls   a JSON array of [method, {arguments}], called in order on the same module;
 * config  the app config's features, {"feature": {"key": "value"}};
 * wifi    the phone's Wi-Fi, {"ssid", "bssid", "ip"};
 * video   what the phone's media framework decodes from a clip: {"path", "duration" (ms),
 *         "width", "height", "bitrate"}, and a frame every 100 ms;
 * pick    the file that the user picks in a system picker.
 * Each result handed to a callback, and each _sync return value, is printed as one JSON line.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Host host = new Host(new JSONObject(System.getProperty("config", "{}")));
        // Wi-Fi and the clip are set up before the module is loaded, so a module that reads them
        // when it is built sees them.
        if (System.getProperty("wifi") != null) {
            JSONObject wifi = new JSONObject(System.getProperty("wifi"));
            joinWifi(host.activity, wifi.getString("ssid"), wifi.getString("bssid"), wifi.getString("ip"));
        }
        if (System.getProperty("video") != null) {
            JSONObject video = new JSONObject(System.getProperty("video"));
            registerClip(video.getString("path"), video.getLong("duration"), video.getInt("width"), video.getInt("height"), video.getInt("bitrate"));
        }
        // The module and calls properties have no default and must both be given.
        UZModule module = host.load(System.getProperty("module"));
        JSONArray calls = new JSONArray(System.getProperty("calls"));
        int printed = 0;
        for (int i = 0; i < calls.length(); i++) {
            String method = calls.getJSONArray(i).getString(0);
            // A call without an argument object passes null args to the context.
            Object ret = host.call(module, method, calls.getJSONArray(i).optJSONObject(1));
            // Only the next picker started is answered, after settle; without the pick property it
            // is never answered.
            ShadowActivity.IntentForResult picker = shadowOf(host.activity).getNextStartedActivityForResult();
            if (picker != null && System.getProperty("pick") != null) {
                Uri picked = Uri.fromFile(new File(System.getProperty("pick")));
                // No settle follows, so work posted in answer runs in the next call's settle and
                // its results print after that call.
                shadowOf(host.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
            }
            // printed carries over between calls, so each result prints once, in the order it
            // arrived.
            for (; printed < host.results.size(); printed++) {
                System.out.println(host.results.get(printed));
            }
            // Only methods ending in _sync get a return line, even when the value is null.
            if (method.endsWith("_sync")) {
                System.out.println(new JSONObject().put("method", method).put("return", ret));
            }
        }
    }

    /** Puts the phone on a Wi-Fi network. */
    public static void joinWifi(Context context, String ssid, String bssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // An IP literal is parsed without a DNS lookup.
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(true);
        shadowOf(manager).setConnectionInfo(info);
    }

    /** Tells the phone's media framework what it decodes from the clip at path: metadata, and a frame every 100 ms. */
    public static void registerClip(String path, long durationMs, int width, int height, int bitrate) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(bitrate));
        // Both ends are included: a 1000 ms clip gets 11 frames, at 0, 100, ... 1000 ms.
        for (long ms = 0; ms <= durationMs; ms += 100) {
            // Each frame is a full-size ARGB bitmap at 4 bytes per pixel, so 1280×720 takes
            // 3,686,400 bytes.
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The hue sweeps 0 to 360 over the clip, so at 500 of 1000 ms it is 180; max(…, 1)
            // keeps a 0 ms clip from dividing by zero.
            frame.eraseColor(Color.HSVToColor(new float[]{ms * 360f / Math.max(durationMs, 1), 1, 1}));
            // Frame times are given in microseconds, the unit getFrameAtTime takes.
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
    }
}
