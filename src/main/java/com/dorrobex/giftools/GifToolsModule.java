/*
 * Converts a time range of a video into an animated GIF for a script calling into this module.
 * jsmethod_videoToGif reads the path, the start "location" and the "length" in seconds, then
 * starts a ConvertThread. That thread runs startConvertProcess, which takes frames every 500 ms
 * through makeGifFromVideo and encodes them in memory with generateGIF. saveGIF then writes the
 * result to the app's external Pictures folder. Outcomes reach the caller as JSON through the
 * call's own UZModuleContext: on success "status" true with "path", on the failures caught here
 * "status" false.
 */
package com.dorrobex.giftools;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * module GifTools
 */
public class GifToolsModule extends UZModule {

	public static final String TAG = GifToolsModule.class.getName();


	public GifToolsModule(UZWebView webView) {
		super(webView);
	}


	/**
	 * 模块方法(Module method);
	 */
	 public void jsmethod_videoToGif(UZModuleContext moduleContext) {

		 // Each call hands its own path, range and callback context to its worker, so calls that
		 // run at once don't mix.
		 String path = moduleContext.optString("path");
		 // Both values are seconds, scaled by 1000 later; with no arguments the first two seconds
		 // are converted.
		 int start = moduleContext.optInt("location", 0);
		 int length = moduleContext.optInt("length", 2);

		 // Only a non-empty path is resolved to a real path; an empty one is passed on unchanged.
		 if (path.length() > 0) {
			 path = moduleContext.makeRealPath(path);
		 }

		 // Frame extraction and encoding block, so they run on a separate thread; the result is
		 // reported through moduleContext.
		 ConvertThread convertThread = new ConvertThread(moduleContext, path, start, length);
		 convertThread.start();

	}


	/**
	 * Worker that carries the arguments of one call, so each call runs its pipeline on its own
	 * thread.
	 */
	private class ConvertThread extends  Thread{

		private final UZModuleContext uzModuleContext;
		private final String path;
		private final int start;
		private final int length;

		ConvertThread(UZModuleContext uzModuleContext, String path, int start, int length) {
			this.uzModuleContext = uzModuleContext;
			this.path = path;
			this.start = start;
			this.length = length;
		}

		@Override
		public void run() {
			super.run();
			startConvertProcess(uzModuleContext, path, start, length);
		}

	}


	/**
	 * Returns the saved file, or null when no GIF was written. For example, location 3 and length
	 * 2 become the millisecond range 3000 to 5000.
	 */
	private File startConvertProcess(UZModuleContext uzModuleContext, String path, int start, int length){

		File gifFile = null;

		try {
			ArrayList<Bitmap> bitmaps = makeGifFromVideo(path,start*1000,(start+length)*1000);

			// Null means frame retrieval threw an exception; an empty list is not null and still
			// goes on to encoding.
			if (bitmaps != null) {

				Log.e(TAG,"frames are available");

				byte[] gifByte = generateGIF(bitmaps);
				if (gifByte != null){

					gifFile = saveGIF(gifByte, uzModuleContext);

					Log.e(TAG,"gif is available");
				}else {
					Log.e(TAG,"gif is not available");
				}
			}else {
				Log.e(TAG,"frames are not available");
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("status", false);
				jsonObject.put("msg", "frames are not available");
				uzModuleContext.success(jsonObject,false);
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the pipeline is reported as a bare status false.
			uzModuleContext.success(new JSONObject(Collections.singletonMap("status", false)), false);
		}

		return gifFile;
	}


	/**
	 * Writes the bytes to a file named by the current time in milliseconds and reports the result.
	 * The reply is status true with the file path only if the file exists afterwards.
	 */
	private File saveGIF(byte[] gifByte, UZModuleContext uzModuleContext){

		JSONObject jsonObject = new JSONObject();
		File gifFile;
		String gifPath = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();

		File gifFolder = new File(gifPath);
		if (!gifFolder.exists()) {
			gifFolder.mkdirs();
		}

		gifFile = new File(gifPath, System.currentTimeMillis() + ".gif");

		try {
			ByteArrayInputStream by = new ByteArrayInputStream(gifByte);
			BufferedInputStream bis = new BufferedInputStream(by);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int c = bis.read();
			while (c != -1) {
				bos.write(c);

				c = bis.read();
			}


			// try-with-resources closes the stream even if write or flush throws.
			try (FileOutputStream os = new FileOutputStream(gifFile)) {
				os.write(bos.toByteArray());
				os.flush();
			}

			by.close();



			if (gifFile.exists()){
				jsonObject.put("status", true);
				jsonObject.put("path", gifFile.getPath());
				uzModuleContext.success(jsonObject,false);

				Log.e(TAG,"GIF saved successfully");
			}else {
				jsonObject.put("status", false);
				uzModuleContext.success(jsonObject,false);

				Log.e(TAG,"Something went's wrong when saved GIF ");
			}


		}catch (Exception e){
			e.printStackTrace();
			uzModuleContext.success(new JSONObject(Collections.singletonMap("status", false)), false);
		}


		return gifFile;
	}

    /**
     * Both bounds are in milliseconds. Asset URLs are opened through the asset manager's file
     * descriptor with its offset and length, and other paths go straight to setDataSource.
     */
    public ArrayList<Bitmap> makeGifFromVideo(String path, int startMillSeconds, int endMillSeconds) {

        ArrayList<Bitmap> bitmaps;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

			Log.d(TAG, "path === " + path);

			if (path.contains("file:///android_asset")){
				String assets = path.replace("file:///android_asset/","");
				AssetFileDescriptor fileDescriptor = context().getAssets().openFd(assets);
				retriever.setDataSource(fileDescriptor.getFileDescriptor(),fileDescriptor.getStartOffset(),fileDescriptor.getLength());
				fileDescriptor.close();
			}else {
				retriever.setDataSource(path);
			}

            bitmaps = new ArrayList<>();

            // The duration is in milliseconds; if the metadata is missing, parsing throws and the
            // method returns null.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

			Log.d(TAG, "duration===" + duration + "; endMillSeconds===" + endMillSeconds);

            // Clamps the end to the video length. For example, a start of 3000, an end of 5000 and
            // a duration of 4200 take frames at 3000, 3500 and 4000.
            long max = Math.min(duration, endMillSeconds);
            for (long i = startMillSeconds; i < max; i += 500) {
                // getFrameAtTime takes microseconds.
                final long timeUs = i * 1000;
                Bitmap bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (bitmap != null) {
                    bitmap = scale(bitmap, 2);
                    bitmaps.add(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmaps = null;
        } finally {
            // The retriever is released on every path, including after an exception.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    /**
     * Integer division, then a center crop to that size: 1920x1080 with scale 2 gives 960x540.
     */
    private Bitmap scale(Bitmap bitmap, int scale) {
        return ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
    }

    /**
     * Encodes the frames in list order into an in-memory GIF. start must come before addFrame, and
     * finish completes the stream before the bytes are read.
     */
    public byte[] generateGIF(ArrayList<Bitmap> bitmaps) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Log.d(TAG, "bitmaps.size === " + bitmaps.size());
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(bos);
        for (Bitmap bitmap : bitmaps) {
            encoder.addFrame(bitmap);
        }
        encoder.finish();
        return bos.toByteArray();
    }







}
