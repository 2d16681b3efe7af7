/*
 * Turns a Uri handed back by a picker into a file path on the device. A file Uri yields its own
 * path. A media-documents Uri is rebuilt as a media-store content Uri from its type and numeric
 * id. Any other content Uri is queried as it is. Both content cases end in getDataColumn, which
 * reads the data column of the first row the resolver returns.
 */
package com.tools.dlnaupdp;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class Util {

    /**
     * The file path behind a picked Uri: a file Uri's path, or the _data column of a media-store
     * or media-documents content Uri; null when there is none.
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris carry the content scheme too, so they must be checked before the generic
        // content branch below, which would otherwise query them unchanged.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (!"com.android.providers.media.documents".equals(uri.getAuthority())) {
                return null;
            }
            // A media document's id is "type:id", for example "video:12".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            // For "video:12" this queries the external video collection with 12 appended as the
            // row id. An id that isn't a number makes parseLong throw.
            return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        String column = MediaStore.MediaColumns.DATA;
        // try-with-resources accepts a null cursor from query and simply skips closing it. A
        // result without the data column makes getColumnIndexOrThrow throw.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        }
        return null;
    }
}
