/*
 * Starts the system picker for a video, audio or image item and records which kind was asked for.
 * Each select method sets the item type and stores the context, then fires an ACTION_PICK intent.
 * The pick comes back to the given activity's onActivityResult under CODE_REQUEST_MEDIA.
 */
package com.tools.dlnaupdp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MediaStore {
    private static final String TAG = "MediaStore";

    public static final int CODE_REQUEST_PERMISSION = 1010;
    /**
     * All three pickers share this code, so the result handler must read curItemType to tell them
     * apart.
     */
    public static final int CODE_REQUEST_MEDIA = 1011;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_MIRROR = 4;

    /**
     * Stays TYPE_UNKNOWN until a select method runs, and each later call overwrites it.
     */
    private int curItemType = TYPE_UNKNOWN;
    private MediaStoreCallback mMediaStoreCallback;
    private Context mContext;
    private String mMediaPath;

    public void selectVideo(Context context, Activity activity) {
        curItemType = TYPE_VIDEO;
        this.mContext = context;
        // Picks from the shared external video collection.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, CODE_REQUEST_MEDIA);
    }

    public void selectAudio(Context context, Activity activity) {
        curItemType = TYPE_AUDIO;
        this.mContext = context;

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        activity.startActivityForResult(intent, CODE_REQUEST_MEDIA);
    }

    public void selectImage(Context context, Activity activity) {
        curItemType = TYPE_IMAGE;
        this.mContext = context;
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, CODE_REQUEST_MEDIA);
    }
}
