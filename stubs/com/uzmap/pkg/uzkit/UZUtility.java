/*
 * Stand-in for the APICloud engine's utility class: the two calls that the modules make.
 */
package com.uzmap.pkg.uzkit;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {

    public static String getExternaStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /** Opens the file at a real path (see UZModule.makeRealPath). */
    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }
}
