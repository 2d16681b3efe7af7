/*
 * Robolectric tests of GifToolsModule's videoToGif, driven through a Host. Start registers a fake
 * 4 s, 160 by 120 clip. The tests check where the GIF is saved, that its frames are half size, and
 * how many frames it holds. Frames are counted by walking the GIF's block structure, not by
 * decoding the image.
 */
package com.dorrobex.giftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import host.Host;
import host.Start;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifToolsModuleTest {

    private static final String CLIP = "/clips/four-seconds.mp4";

    private Host host;
    private UZModule module;

    @Before
    public void setUp() throws Exception {
        // Registered before the Host loads the module, so the module already sees this clip.
        Start.registerClip(CLIP, 4000, 160, 120, 54000);
        host = new Host(null);
        module = host.load(GifToolsModule.class.getName());
    }

    private JSONObject videoToGif(String args) throws Exception {
        host.call(module, "videoToGif", new JSONObject(args));
        // A synchronous call must produce exactly one result.
        assertEquals(1, host.results.size());
        return host.results.get(0).getJSONObject("ret");
    }

    @Test
    public void videoToGifSavesAFrameEvery500msHalvedInPictures() throws Exception {
        // A 2 s range taken at one frame per 500 ms gives 2 / 0.5 = 4 frames, each halved from
        // 160x120 to 80x60.
        JSONObject ret = videoToGif("{path:'" + CLIP + "', location:1, length:2}");

        assertTrue(ret.getBoolean("status"));
        File gif = new File(ret.getString("path"));
        assertEquals(host.activity.getExternalFilesDir("Pictures"), gif.getParentFile());
        Bitmap first = BitmapFactory.decodeFile(gif.getPath());
        assertEquals(80, first.getWidth());
        assertEquals(60, first.getHeight());
        assertEquals(4, countFrames(Files.readAllBytes(gif.toPath())));
    }

    /** The second call's range runs past the clip's end, so its GIF stops there. */
    @Test
    public void callsAtOnceEachConvertTheirOwnRange() throws Exception {
        // invoke only starts each call; settle below waits for both. The context names tag each
        // result, so the two answers can be told apart.
        host.invoke(module, "videoToGif", host.context("first", new JSONObject("{path:'" + CLIP + "', location:1, length:2}")));
        host.invoke(module, "videoToGif", host.context("second", new JSONObject("{path:'" + CLIP + "', location:3, length:5}")));
        host.settle();

        assertEquals(2, host.results.size());
        for (JSONObject result : host.results) {
            File gif = new File(result.getJSONObject("ret").getString("path"));
            // The range from 3 s to 8 s is clipped at the 4 s end of the clip. That leaves 1 s, or
            // 2 frames.
            assertEquals(result.getString("method").equals("first") ? 4 : 2, countFrames(Files.readAllBytes(gif.toPath())));
        }
    }

    @Test
    public void anUnreadableClipOrAGifThatCantBeWrittenIsAFailure() throws Exception {
        JSONObject ret = videoToGif("{path:'/clips/unknown.mp4'}");
        assertEquals(false, ret.getBoolean("status"));
        assertEquals("frames are not available", ret.getString("msg"));

        host.results.clear();
        // A plain file named Pictures sits where the output directory should be, so writing the
        // GIF fails.
        assertTrue(new File(host.activity.getExternalFilesDir(null), "Pictures").createNewFile());
        assertEquals(false, videoToGif("{path:'" + CLIP + "'}").getBoolean("status"));
    }

    /** Counts the image descriptors of a GIF, walking its blocks. */
    private static int countFrames(byte[] gif) {
        // 13 is the 6-byte signature plus the 7-byte logical screen descriptor. Byte 10 is that
        // descriptor's packed flags, which size the global color table.
        assertEquals("GIF89a", new String(gif, 0, 6));
        int at = 13 + colorTableSize(gif[10]);
        int frames = 0;
        // 0x3B is the trailer. 0x21 starts an extension, so the code skips the introducer and the
        // label, then the extension's sub-blocks.
        while (gif[at] != 0x3B) {
            if (gif[at] == 0x21) {
                at = skipSubBlocks(gif, at + 2);
            } else {
                frames++;
                // An image descriptor is 10 bytes with its flags at offset 9. Next come any local
                // color table and the one-byte LZW code size, then the image data sub-blocks.
                at = skipSubBlocks(gif, at + 10 + colorTableSize(gif[at + 9]) + 1);
            }
        }
        return frames;
    }

    private static int colorTableSize(byte flags) {
        // The table is present only when bit 7 is set, and holds 3 * 2^(n+1) bytes. Flags 0xF7,
        // for example, give 3 << 8 = 768.
        return (flags & 0x80) == 0 ? 0 : 3 << ((flags & 0x07) + 1);
    }

    private static int skipSubBlocks(byte[] gif, int at) {
        while (gif[at] != 0) {
            // Each sub-block is a length byte followed by that many bytes. The walk stops at the
            // zero-length terminator and returns the index just past it.
            at += (gif[at] & 0xFF) + 1;
        }
        return at + 1;
    }
}
