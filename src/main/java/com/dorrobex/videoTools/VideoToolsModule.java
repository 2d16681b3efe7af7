/*
 * Exposes four script-callable operations on local video files: re-encoding at a lower bitrate,
 * cutting a time range, saving one frame as an image, and reading size and metadata. Frame capture
 * and metadata run on the calling thread and answer through the caller's context before returning.
 * Compression and cutting each start a new thread and answer from it once the work ends or fails.
 * New videos are written into a videoTools folder under the app's external files directory, which
 * the constructor creates. Each answer carries a status flag, plus paths or figures on success.
 */
package com.dorrobex.videoTools;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorrobex.videoTools.utils.BitmapUtil;
import com.dorrobex.videoTools.utils.LogUtil;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Results on the calling thread share one linkedHashMap, filled, sent and cleared per result; each
 * worker thread fills its own.
 */
public class VideoToolsModule extends UZModule {

    private static final  String TAG = VideoToolsModule.class.getName();
    /**
     * Absolute path of the videoTools folder. Compressed and cut videos are named inside it by the
     * current time in milliseconds, and frame captures pass it to the image saver.
     */
    private String videoDirectory;
    private UZModuleContext compressCallback;
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    private ExecutorService singleThreadExecutor;

    public VideoToolsModule(UZWebView webView) {
        super(webView);
        singleThreadExecutor= Executors.newSingleThreadExecutor();
        videoDirectory = context().getExternalFilesDir(null).getAbsolutePath()+ File.separator+"videoTools";
        File dir = new File(videoDirectory);
        if (!dir.exists()) {
            // mkdir creates just this one level; its parent is the folder that getExternalFilesDir
            // returned.
            dir.mkdir();
        }
    }

    /**
     * compressCallback holds the latest call's context; each compression takes it when it starts,
     * so a newer one does not redirect the result of one still running.
     */
    public void jsmethod_compressVideo(final UZModuleContext moduleContext){
        compressCallback = moduleContext;
        String path = makeRealPath(moduleContext.optString("directories"));
        final int quality = moduleContext.optInt("quality");
        File file = new File(path);
        // Reports code -1 for a missing source and starts no compression.
        if (!file.exists()){
            linkedHashMap.put("status",false);
            linkedHashMap.put("code",-1);
            ModuleUtil.successResult(moduleContext,linkedHashMap);
            linkedHashMap.clear();
            return;
        }
        // The output name is the current time in milliseconds plus .mp4, fixed before compression
        // starts.
        String compressPath = videoDirectory+ File.separator+System.currentTimeMillis()+".mp4";
        double defaultQuality = 0.8;
        // Quality 1, 2 and 3 keep 80, 60 and 40 percent of the source bitrate; any other value
        // falls through the switch and keeps the 0.8 default.
        switch (quality){
            case 1:
                defaultQuality = 0.8;
                break;
            case 2:
                defaultQuality = 0.6;
                break;
            case 3:
                defaultQuality = 0.4;
                break;
        }
        // Returns at once; the result arrives later from the compression thread, through the
        // context it captured.
        compressVideo(path,compressPath,defaultQuality);
    }

    public void jsmethod_captureScreen(final UZModuleContext moduleContext){
        String videoPath =  makeRealPath(moduleContext.optString("path"));
        // Seconds become microseconds here, the unit of getFrameAtTime; getCurrentVideoBitmap
        // passes this on unchanged as the frame time.
        double startTime = moduleContext.optDouble("startTime")*1000*1000;
        // For a startTime of 2.5 seconds, the frame is requested at 2,500,000 microseconds; this
        // blocks the calling thread until the image is saved.
        String videoImgPath = getCurrentVideoBitmap(videoPath,startTime);
        // status false when the frame could not be read or saved.
        if (!TextUtils.isEmpty(videoImgPath)){
            linkedHashMap.put("status",true);
            linkedHashMap.put("imgPath",videoImgPath);
        } else {
            linkedHashMap.put("status",false);
        }
        ModuleUtil.successResult(moduleContext,linkedHashMap);
        linkedHashMap.clear();

    }

    public void jsmethod_getVideoInfo(final UZModuleContext moduleContext){
        String videoPath =  makeRealPath(moduleContext.optString("path"));
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        // Runs on the calling thread; the duration is in milliseconds, and a source that can't be
        // read or a missing key gives status false.
        try {
            retr.setDataSource(videoPath);
            int width = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));  //宽
            int height = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));  //高
            Long duration = Long.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Size in bytes of the file itself, read with File.length.
            Long fileSize = new File(videoPath).length();
            linkedHashMap.put("status",true);
            // Integer division turns milliseconds into whole seconds and truncates, so 12,345 ms
            // gives 12.
            linkedHashMap.put("duration",duration/1000);
            // Height comes first, then width: a video 1920 wide and 1080 high gives "1080*1920".
            linkedHashMap.put("natural",height+"*"+width);
            linkedHashMap.put("fileSize",fileSize);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            linkedHashMap.put("status",false);
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        ModuleUtil.successResult(moduleContext,linkedHashMap);
        linkedHashMap.clear();
    }


    public void jsmethod_interceptionVideo(final UZModuleContext moduleContext){
        final String path = makeRealPath(moduleContext.optString("path"));
        final  int startTime = moduleContext.optInt("startTime");
        final  int endTime = moduleContext.optInt("endTime");
        final String finalResultPath = videoDirectory+ File.separator+System.currentTimeMillis()+".mp4";

        // An empty or reversed range returns without any callback, so the script gets no answer
        // for it.
        if (endTime<=startTime){
            return;
        }
        // Each cut runs on its own new thread with a map local to that thread, so concurrent cuts
        // share no result state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                boolean isSuccess = true;
                try {
                    // Seconds are turned into milliseconds, for example 5 to 15 becomes 5000 to
                    // 15000; a cut that fails gives status false.
                    VideoProcessor.cutVideo(context(), Uri.parse(path),finalResultPath,startTime*1000,endTime*1000);
                }catch (Exception e){
                    e.printStackTrace();
                    isSuccess = false;
                }
                if (isSuccess){

                    linkedHashMap.put("status",true);
                    // The cut result reuses the compressPath key for its output file.
                    linkedHashMap.put("compressPath",finalResultPath);
                    ModuleUtil.successResult(moduleContext,linkedHashMap);
                    linkedHashMap.clear();
                    LogUtil.logd("视频剪切完成！ path === "+finalResultPath);
                } else {
                    linkedHashMap.put("status",false);
                    ModuleUtil.successResult(moduleContext,linkedHashMap);
                }

            }
        }).start();


    }

    private void compressVideo(final String videoPath, final String outPath, final double quality) {
        final UZModuleContext compressCallback = this.compressCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
                try {
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    retr.setDataSource(videoPath);
                    int originWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));  //宽
                    int originHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));  //高
                    // Without a bitrate parseInt throws and the catch below sends status false.
                    int bitrate = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    retr.release();
                    LogUtil.logd("originWidth="+originWidth+" originHeight=="+originHeight+" bitrate=="+bitrate);
                    // The target bitrate is the source bitrate scaled by the quality factor and
                    // truncated to int: 2,000,000 bps at 0.6 gives 1,200,000.
                    double outBitrate = bitrate*quality;
                    LogUtil.logd(" bitrate=="+(int)outBitrate);
                    VideoProcessor.processor(context())
                            .input(videoPath)
                            .bitrate((int)outBitrate)
                            .outWidth(originWidth)
                            .outHeight(originHeight)
                            .output(outPath)
                            .progressListener(
                                    new VideoProgressListener() {
                                        @Override
                                        public void onProgress(float v) {
                                            // Progress is a fraction scaled to percent and
                                            // truncated. Success is sent only when a reported
                                            // fraction truncates to exactly 100, that is at 1.0 or
                                            // just above. Earlier progress callbacks send nothing,
                                            // and a run that never reports that value sends no
                                            // success.
                                            int pro = (int)(v*100);
                                            if (pro==100){
                                                linkedHashMap.put("status",true);
                                                linkedHashMap.put("compressPath",outPath);
                                                ModuleUtil.successResult(compressCallback,linkedHashMap);
                                                linkedHashMap.clear();
                                                LogUtil.logd("压缩完成！ path === "+outPath);
                                            }
                                        }
                                    }
                            ).process();                                                // start the video processor
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure before or during processing, including metadata that will not
                    // parse, sends status false to the context captured at the start.
                    linkedHashMap.put("status",false);
                    ModuleUtil.successResult(compressCallback,linkedHashMap);
                }
            }
        }).start();
    }

    /**
     * Reads the frame nearest the requested time with OPTION_CLOSEST, which need not be a key
     * frame, and hands it to BitmapUtil to save at quality 100 with a .jpg suffix. It returns the
     * path that BitmapUtil gives, which captureScreen checks with TextUtils.isEmpty.
     */
    private String getCurrentVideoBitmap(String videoPath,double time){
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            // The time is in microseconds, as captureScreen passes it.
            Bitmap bitmap = media.getFrameAtTime((long)time, MediaMetadataRetriever.OPTION_CLOSEST);
            return BitmapUtil.saveImageToGallery(context(),bitmap,videoDirectory,100,".jpg");
        } catch (Exception e){
            Log.e(TAG, e.toString());
        } finally {
            // Release runs on both paths; its own exception is logged so it cannot replace the
            // return value.
            try {
                media.release();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // Reached only after the catch, so null means that setting the source, reading the frame
        // or saving it threw.
        return null;
    }

}
