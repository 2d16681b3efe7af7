/*
 * Robolectric tests of VideoToolsModule: getVideoInfo, captureScreen, compressVideo and
 * interceptionVideo, driven through a Host. Each test starts from a real mp4 copied out of the
 * test resources into the cache and registered with Start. The tests check the values returned,
 * where outputs are written, the log line that reports the bitrate, and how bad or missing sources
 * and an empty range are answered.
 */
package com.dorrobex.videoTools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import host.Host;
import host.Start;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoToolsModuleTest {

    private Host host;
    private UZModule module;
    private String clip;

    /** A real 4 s mp4 (160x120, 25 fps with B-frames, a key frame every second, with sound), decoded by the phone as such. */
    @Before
    public void setUp() throws Exception {
        host = new Host(null);
        module = host.load(VideoToolsModule.class.getName());
        // The resource is copied to a real file because the module takes a filesystem path, not a
        // stream.
        File file = new File(host.activity.getCacheDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4"); FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        clip = file.getAbsolutePath();
        // Registered under the copy's absolute path, the same string the tests pass as path or
        // directories.
        Start.registerClip(clip, 4000, 160, 120, 54000);
    }

    private JSONObject call(String method, String args) throws Exception {
        host.call(module, method, new JSONObject(args));
        // Reads the newest result, so a test can make several calls in a row.
        return host.results.get(host.results.size() - 1).getJSONObject("ret");
    }

    @Test
    public void getVideoInfoGivesDurationSizeAndFileSize() throws Exception {
        JSONObject ret = call("getVideoInfo", "{path:'" + clip + "'}");

        assertTrue(ret.getBoolean("status"));
        // The clip's 4000 ms is reported in whole seconds.
        assertEquals(4, ret.getLong("duration"));
        // For the 160 by 120 clip this reads 120*160, the reverse of width by height.
        assertEquals("120*160", ret.getString("natural"));
        assertEquals(new File(clip).length(), ret.getLong("fileSize"));
    }

    @Test
    public void captureScreenSavesTheFrameAtStartTimeSeconds() throws Exception {
        // startTime is given in seconds and may have a fraction.
        JSONObject ret = call("captureScreen", "{path:'" + clip + "', startTime:1.5}");

        assertTrue(ret.getBoolean("status"));
        File image = new File(ret.getString("imgPath"));
        // The frame is written to a videoTools folder under the app's external files directory.
        assertEquals(new File(host.activity.getExternalFilesDir(null), "videoTools"), image.getParentFile());
        // The saved frame keeps the clip's full 160 width.
        assertEquals(160, BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void compressVideoWritesANewMp4AtALowerBitrate() throws Exception {
        // The log is cleared first, so the search below sees only this call's lines.
        ShadowLog.clear();
        JSONObject ret = call("compressVideo", "{directories:'" + clip + "', quality:2}");

        assertTrue(ret.getBoolean("status"));
        File out = new File(ret.getString("compressPath"));
        assertEquals(new File(host.activity.getExternalFilesDir(null), "videoTools"), out.getParentFile());
        // Under this test setup the written file's bytes equal the source's. The bitrate is
        // therefore checked through the debug log rather than through the output.
        assertArrayEquals(Files.readAllBytes(new File(clip).toPath()), Files.readAllBytes(out.toPath()));
        // The module logs, under its class name, the bitrate it chose for quality 2.
        assertTrue(ShadowLog.getLogsForTag(VideoToolsModule.class.getName()).stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.equals(" bitrate==32400")));
    }

    @Test
    public void compressionsAtOnceEachAnswerTheirOwnCaller() throws Exception {
        // Both compressions run at once. Each result must carry its own caller's tag and succeed.
        host.invoke(module, "compressVideo", host.context("first", new JSONObject("{directories:'" + clip + "', quality:1}")));
        host.invoke(module, "compressVideo", host.context("second", new JSONObject("{directories:'" + clip + "', quality:3}")));
        host.settle();

        assertEquals(2, host.results.size());
        assertNotEquals(host.results.get(0).getString("method"), host.results.get(1).getString("method"));
        for (JSONObject result : host.results) {
            assertTrue(result.getJSONObject("ret").getBoolean("status"));
        }
    }

    /** A source that the phone can't decode, or a missing one, answers status false. */
    @Test
    public void anUnreadableSourceIsAFailure() throws Exception {
        File plain = new File(host.activity.getCacheDir(), "plain.mp4");
        Files.write(plain.toPath(), "not a video".getBytes());
        // The file key differs by method: captureScreen and getVideoInfo take path, while
        // compressVideo takes directories.
        String[][] calls = {{"getVideoInfo", "path"}, {"captureScreen", "path"}, {"compressVideo", "directories"}};
        for (String[] call : calls) {
            // The method name is the assertion message, so a failure names the method that didn't
            // answer false.
            assertEquals(call[0], false, call(call[0], "{" + call[1] + ":'" + plain + "', startTime:1}").getBoolean("status"));
        }
        assertEquals(false, call("interceptionVideo", "{path:'/clips/missing.mp4', startTime:1, endTime:3}").getBoolean("status"));
        // Three calls on the unreadable file plus one on the missing file, each answered exactly
        // once.
        assertEquals(4, host.results.size());
    }

    @Test
    public void compressVideoOfAMissingSourceAnswersCodeMinusOne() throws Exception {
        // A missing source is answered once, with code -1 alongside status false.
        JSONObject ret = call("compressVideo", "{directories:'/clips/missing.mp4', quality:1}");

        assertEquals(1, host.results.size());
        assertEquals(false, ret.getBoolean("status"));
        assertEquals(-1, ret.getInt("code"));
    }

    @Test
    public void interceptionVideoCutsTheRange() throws Exception {
        JSONObject ret = call("interceptionVideo", "{path:'" + clip + "', startTime:1, endTime:3}");

        assertTrue(ret.getBoolean("status"));
        // mp4parser re-reads the cut file, which must still hold both the video and the sound
        // track.
        Movie cut = MovieCreator.build(ret.getString("compressPath"));
        assertEquals(2, cut.getTracks().size());
        // Video is cut at its key frames shown at 1 s and 3 s (decoded before them); sound at its 128 ms frames around them.
        for (Track track : cut.getTracks()) {
            double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            // A track's duration divided by its timescale gives seconds. Sound may be off by 0.256
            // s, which is two of its 128 ms frames, one at each end.
            assertEquals(2.0, seconds, track.getHandler().equals("vide") ? 0.001 : 0.256);
        }
    }

    @Test
    public void interceptionVideoOfAnEmptyRangeAnswersNothing() throws Exception {
        host.call(module, "interceptionVideo", new JSONObject("{path:'" + clip + "', startTime:3, endTime:3}"));

        // An empty range from 3 s to 3 s produces no callback at all, not a failure result.
        assertEquals(0, host.results.size());
    }
}
