/*
 * Robolectric tests of DLNAUpdpModule driven through a Host: Wi-Fi info, the whole casting flow
 * against the one renderer that the search finds, failures without a bound device or media, zeroed
 * times, mute, the media pickers, and the local HTTP server. Calls answer through host.results.
 * Event callbacks such as onState, onVolume and onPlayProgress are read back with ofType. Each
 * test stops the service afterwards, so a later test's initCling starts from scratch.
 */
package com.tools.dlnaupdp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video;

import host.Host;
import host.Start;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class DLNAUpdpModuleTest {

    private Host host;
    private DLNAUpdpModule module;

    @Before
    public void setUp() throws Exception {
        host = new Host(null);
        module = (DLNAUpdpModule) host.load(DLNAUpdpModule.class.getName());
    }

    @After
    public void tearDown() throws Exception {
        // Stopping here keeps a running service from leaking into the next test. The casting test
        // shows that initCling after stopClingService answers onSuccess again.
        host.call(module, "stopClingService", null);
    }

    private JSONObject call(String method, String args) throws Exception {
        // A null args string passes null to the module instead of an empty JSON object.
        host.call(module, method, args == null ? null : new JSONObject(args));
        return host.results.get(host.results.size() - 1).getJSONObject("ret");
    }

    private List<String> states() {
        List<String> states = new ArrayList<>();
        // Collects result.state from every onState event, oldest first.
        for (JSONObject state : host.ofType("onState")) {
            states.add(state.optJSONObject("result").optString("state"));
        }
        return states;
    }

    private String lastState() {
        // Throws when no onState event has arrived yet.
        return states().get(states().size() - 1);
    }

    /** initCling, addEventListener, startSearch and bind the first device. */
    private void bind() throws Exception {
        // initCling comes first. Binding before it fails, as
        // commandsWithoutABoundDeviceOrMediaFail shows.
        call("initCling", null);
        call("addEventListener", null);
        call("startSearch", null);
        call("SetBindingCurrClingDevice", "{index:0}");
    }

    @Test
    public void getConnectWifiInfoGivesThePhonesWifi() throws Exception {
        // With no Wi-Fi joined the answer is onFail with code -1.
        JSONObject ret = call("getConnectWifiInfo", null);
        assertEquals("onFail", ret.getString("type"));
        assertEquals(-1, ret.getInt("code"));

        // The SSID comes back without quotes, and the IP in dotted form.
        Start.joinWifi(host.activity, "HomeNet", "02:11:22:33:44:55", "192.168.1.20");
        JSONObject result = call("getConnectWifiInfo", null).getJSONObject("result");
        assertEquals("HomeNet", result.getString("SSID"));
        assertEquals("02:11:22:33:44:55", result.getString("BSSID"));
        assertEquals("192.168.1.20", result.getString("IpAddress"));
    }

    @Test
    public void castingFlowCommandsTheRenderer() throws Exception {
        // Two initCling calls at once: exactly one answers onSuccess and the other onRunning. A
        // third call after that is onRunning as well.
        host.invoke(module, "initCling", host.context("initCling", null));
        host.invoke(module, "initCling", host.context("initCling", null));
        host.settle();
        assertEquals(1, host.ofType("onSuccess").size());
        assertEquals(1, host.ofType("onRunning").size());
        assertEquals("onRunning", call("initCling", null).getString("type"));
        call("addEventListener", null);

        // The list is a JSON string inside the result, and each of its elements is itself a JSON
        // string. That is why everything is parsed twice.
        JSONArray list = new JSONArray(call("startSearch", null).getJSONObject("result").getString("list"));
        assertEquals(1, list.length());
        assertEquals("Living room TV", new JSONObject(list.getString(0)).getString("ClingDevicesName"));
        assertEquals("onSuccess", call("SetBindingCurrClingDevice", "{index:0}").getString("type"));

        call("StartCastingPlayback", "{params:{title:'Clip', id:'1', url:'http://192.168.1.20:8080/clip.mp4', duration:'00:01:00'}}");
        // Starting playback reports TRANSITIONING and then PLAYING.
        assertEquals("[TRANSITIONING, PLAYING]", states().toString());
        call("pause", null);
        assertEquals("PAUSED_PLAYBACK", lastState());
        // progress is given in milliseconds: 30000 shows up as "00:00:30".
        call("setSeek", "{progress:30000}");
        List<JSONObject> progress = host.ofType("onPlayProgress");
        assertEquals("00:00:30", progress.get(progress.size() - 1).getJSONObject("result").getString("progress_toTime"));
        call("play", null);
        assertEquals("PLAYING", lastState());

        call("setVolume", "{volume:30}");
        List<JSONObject> volumes = host.ofType("onVolume");
        assertEquals(30, volumes.get(volumes.size() - 1).getJSONObject("result").getInt("Volume"));
        // _sync methods hand their value straight back from host.call instead of adding a result.
        assertEquals(30, host.call(module, "getVolume_sync", null));
        call("stop", null);
        assertEquals("STOPPED", lastState());

        // The onSuccess events are counted before the restart, so the check below sees exactly one
        // new one.
        call("stopClingService", null);
        int successes = host.ofType("onSuccess").size();
        assertEquals("onSuccess", call("initCling", null).getString("type"));
        assertEquals(successes + 1, host.ofType("onSuccess").size());
    }

    @Test
    public void commandsWithoutABoundDeviceOrMediaFail() throws Exception {
        // Binding fails before initCling, and also with an index past the end of the device list.
        assertEquals("onFail", call("SetBindingCurrClingDevice", "{index:0}").getString("type"));
        call("initCling", null);
        assertEquals("onFail", call("SetBindingCurrClingDevice", "{index:5}").getString("type"));
        // With nothing bound, each of these commands answers onError with code -1.
        for (String command : new String[]{"play", "pause", "stop", "setMute"}) {
            JSONObject ret = call(command, null);
            assertEquals("onError", ret.getString("type"));
            assertEquals(-1, ret.getInt("code"));
        }
        call("SetBindingCurrClingDevice", "{index:0}");
        // A bound device but params without a url makes StartCastingPlayback answer status false
        // with onError.
        JSONObject ret = call("StartCastingPlayback", "{params:{title:'Clip'}}");
        assertEquals(false, ret.getBoolean("status"));
        assertEquals("onError", ret.getString("type"));
    }

    @Test
    public void timesThatTheRendererCantTellAreZero() throws Exception {
        bind();
        // The renderer can't tell its times here, so the progress event reports 0 and "00:00:00"
        // for both the position and the duration.
        call("initScreenCastCallback", null);

        assertEquals("STOPPED", lastState());
        // The second onPlayProgress event is checked.
        JSONObject progress = host.ofType("onPlayProgress").get(1).getJSONObject("result");
        assertEquals(0, progress.getLong("current"));
        assertEquals(0, progress.getLong("duration"));
        assertEquals("00:00:00", progress.getString("progress_toTime"));
        assertEquals("00:00:00", progress.getString("duration_toTime"));

        call("unInitScreenCastCallback", null);
        // After unInitScreenCastCallback, setVolume adds exactly one result and no onVolume event.
        int events = host.results.size();
        call("setVolume", "{volume:20}");
        assertEquals(events + 1, host.results.size());
    }

    @Test
    public void setMuteTogglesAndRestoresTheSavedVolume() throws Exception {
        bind();
        call("StartCastingPlayback", "{params:{title:'Clip', id:'1', url:'http://192.168.1.20:8080/clip.mp4'}}");
        call("setVolume", "{volume:40}");
        // Mutes at volume 40. Setting the volume to 0 while muted doesn't replace the saved 40.
        call("setMute", null);
        assertEquals(true, host.call(module, "isMute_sync", null));
        call("setVolume", "{volume:0}");

        // The second setMute unmutes and restores 40, both in getVolume_sync and in a fresh
        // onVolume event.
        call("setMute", null);
        assertEquals(false, host.call(module, "isMute_sync", null));
        assertEquals(40, host.call(module, "getVolume_sync", null));
        List<JSONObject> volumes = host.ofType("onVolume");
        assertEquals(40, volumes.get(volumes.size() - 1).getJSONObject("result").getInt("Volume"));
    }

    @Test
    public void pickersAnswerThePickedFilesPath() throws Exception {
        // Content queries on the "media" authority now reach the fake MediaProvider below.
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
        String[][] pickers = {{"selectVideo", Video.Media.EXTERNAL_CONTENT_URI.toString()}, {"selectAudio", Audio.Media.EXTERNAL_CONTENT_URI.toString()}};
        for (String[] picker : pickers) {
            host.call(module, picker[0], null);
            ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            assertEquals(picker[1], started.intent.getDataString());
            // Both pickers start ACTION_PICK on their media-store collection with request code
            // 1011.
            assertEquals(1011, started.requestCode);
            // The fake provider names each file after the last path segment, so id 7 comes back as
            // DCIM/7.mp4.
            Uri picked = Uri.parse(picker[1] + "/7");
            shadowOf(host.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals("/storage/emulated/0/DCIM/7.mp4", host.results.get(host.results.size() - 1).getJSONObject("ret").getJSONObject("result").getString("tempFilePath"));
        }

        host.call(module, "selectImage", null);
        // A file Uri is answered with its own path, without any query.
        Uri file = Uri.fromFile(new File("/sdcard/a.png"));
        shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals("/sdcard/a.png", host.results.get(host.results.size() - 1).getJSONObject("ret").getJSONObject("result").getString("tempFilePath"));

        host.call(module, "selectImage", null);
        // A cancelled pick is answered onFail.
        shadowOf(host.activity).receiveResult(shadowOf(host.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("onFail", host.results.get(host.results.size() - 1).getJSONObject("ret").getString("type"));
    }

    @Test
    public void mediaStoreStartsThePickerForMedia() {
        // MediaStore here is this package's own class, not android.provider.MediaStore, of which
        // only Audio and Video are imported.
        new MediaStore().selectAudio(host.activity, host.activity);

        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Audio.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
        assertEquals(1011, started.requestCode);
    }

    @Test
    public void getExternalStorageDirectoryGivesTheRoot() throws Exception {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), host.call(module, "getExternalStorageDirectory_sync", null));
    }

    @Test
    public void localHttpServerServesTheFileOnTheWifiAddress() throws Exception {
        // The Wi-Fi IP is set to loopback, so the URL the server hands out can be fetched from
        // inside the test.
        Start.joinWifi(host.activity, "HomeNet", "02:11:22:33:44:55", "127.0.0.1");
        // The space in the name checks that the path is encoded in the URL and matched again on
        // the way in.
        File clip = new File(host.activity.getCacheDir(), "my clip.mp4");
        // A few bytes are enough: the content type comes from the .mp4 name, not from the
        // contents.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        String url = call("tryTransformLocalMediaAddressToLocalHttpServerAddress", "{path:'" + clip + "'}")
                .getJSONObject("result").getString("HttpServerFilePath");
        assertTrue(url, url.startsWith("http://127.0.0.1:"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The body must equal the file's bytes.
            assertEquals("video/mp4", connection.getContentType());
            assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void localHttpServerFailsWithoutAFile() throws Exception {
        Start.joinWifi(host.activity, "HomeNet", "02:11:22:33:44:55", "127.0.0.1");
        // An empty path and a missing file both answer onFail, with no result object.
        for (String path : new String[]{"", "/sdcard/missing.mp4"}) {
            JSONObject ret = call("tryTransformLocalMediaAddressToLocalHttpServerAddress", "{path:'" + path + "'}");
            assertEquals("onFail", ret.getString("type"));
            assertNull(ret.optJSONObject("result"));
        }
    }

    /** The phone's media store: each item's file is under DCIM, named by its id. */
    private static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns the same single _data row, whatever the projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/" + uri.getLastPathSegment() + ".mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
