/*
 * Builds one shared path resolver from the held application context and the configured storage
 * root, then answers path questions for the app. Most per-file lookups are passed to PathManager,
 * while the box, data-cache and external-cache directory getters return strings computed once in
 * init. The cache methods turn one cache name into four locations (box, data cache, cache and
 * external cache) and act on all four together. getInstance needs ContextHolder to already hold a
 * context.
 */
package com.uzmap.pkg.uzcore.filesystem;

import android.content.Context;

import com.deepe.ContextHolder;
import com.deepe.common.util.FileUtil;
import com.uzmap.pkg.uzcore.CoreEnvironment;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.File;

public class FileSystem {

    /**
     * Created on the first getInstance call and reused on every later call.
     */
    private static FileSystem instance;

    private PathManager pathManager;

    private Context context;

    private String boxPath;
    private String rootPath;
    private String cachePath;
    private String dataCachePath;
    private String packageName;

    private FileSystem(Context context, String appRoot) {
        init(context, appRoot);
    }

    /**
     * Throws RuntimeException when ContextHolder has no context yet. A configured root gets a
     * trailing separator, so "/sdcard/app" becomes "/sdcard/app/"; an empty root is passed on as
     * null.
     */
    public static final FileSystem getInstance() {
        if (instance == null) {
            final Context context = ContextHolder.getContext();
            if (context == null)
                throw new RuntimeException("APP FileSystem not initialize!");
            String appRoot = com.uzmap.pkg.uzapp.AppConfig.getStorageRoot();
            if (!com.deepe.common.util.StringUtil.isEmpty((CharSequence)appRoot)) {
                if (!appRoot.endsWith(File.separator)) {
                    appRoot += File.separator;
                }
            } else {
                appRoot = null;
            }
            instance = new FileSystem(context, appRoot);
        }
        return instance;
    }

    public static String getStoragePath(Context context) {
        return PathManager.getStoragePath(context);
    }

    private void init(Context context, String appRoot) {
        // Keeps the application context, since this instance lives for the rest of the process.
        this.context = context.getApplicationContext();
        this.packageName = this.context.getPackageName();
        this.pathManager = new PathManager(this.context, appRoot);
        // The data directory from CoreEnvironment with a trailing separator; the box directory
        // sits directly under it.
        this.rootPath = CoreEnvironment.getInstance().getDataDir() + File.separator;
        this.boxPath = this.rootPath + "box" + File.separator;
        // Uses the context passed in, not the stored application context. getExternalCacheDir
        // returns null when external storage is unavailable, so the internal cache directory is
        // used instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            com.deepe.log.Logger.log(5, "FileSystem getExternalCacheDir is null.");
            cacheDir = context.getCacheDir();
        }
        // Because of that fallback, getExternalCacheDirectory may point at internal storage.
        this.cachePath = cacheDir.getAbsolutePath() + File.separator;
        this.dataCachePath = this.cachePath + "datacache" + File.separator;
    }

    public final String getFilePath(String path) {
        return this.pathManager.getFilePath(path);
    }

    /**
     * A positive maxDuration goes to the timed UZCoreUtil.delete overload for each location; zero
     * or a negative value deletes all four with the plain overload.
     */
    public final void deleteCache(String cacheName, long maxDuration) {
        File boxCache = new File(this.getBoxFilePath(cacheName));
        File dataCache = new File(this.getDataCacheFilePath(cacheName));
        File internalCache = new File(this.getCacheFilePath(cacheName));
        File externalCache = new File(this.getExternalCacheFilePath(cacheName));
        if (maxDuration > 0L) {
            UZCoreUtil.delete(boxCache, maxDuration);
            UZCoreUtil.delete(dataCache, maxDuration);
            UZCoreUtil.delete(internalCache, maxDuration);
            UZCoreUtil.delete(externalCache, maxDuration);
        } else {
            UZCoreUtil.delete(boxCache);
            UZCoreUtil.delete(dataCache);
            UZCoreUtil.delete(internalCache);
            UZCoreUtil.delete(externalCache);
        }
    }

    public final String getRootPath() {
        return this.pathManager.getRootPath();
    }

    public final String getBoxFilePath(String name) {
        return this.pathManager.getBoxFilePath(name);
    }

    public final String getBoxDirectory() {
        return this.boxPath;
    }

    public final String getCacheFilePath(String name) {
        return this.pathManager.getCacheFilePath(name);
    }

    public final String getDataCacheDirectory() {
        return this.dataCachePath;
    }

    public final String getDataCacheFilePath(String name) {
        return this.pathManager.getDataCacheFilePath(name);
    }

    public final String getExternalCacheDirectory() {
        return this.cachePath;
    }

    public final String getExternalCacheFilePath(String name) {
        return this.pathManager.getExternalCacheFilePath(name);
    }

    // Returns the position of a known storage location inside the path, or -1 if none matches.
    public final int findPathIndex(String path) {
        // A null or empty path never matches.
        if (com.deepe.common.util.StringUtil.isEmpty((CharSequence)path))
            return -1;
        // Checks run in order: PathManager's own locations, the data root, the shared
        // emulated-storage prefix, then the package name. The first hit wins, so
        // "/storage/emulated/0/x" returns 0 when the earlier checks miss.
        int index = this.pathManager.findPathIndex(path);
        if (index >= 0) {
            return index;
        }
        index = path.indexOf(this.rootPath);
        if (index >= 0) {
            return index;
        }
        index = path.indexOf("/storage/emulated/");
        if (index >= 0) {
            return index;
        }
        index = path.indexOf(this.packageName);
        return index;
    }

    /**
     * True when any of the checks in findPathIndex matches.
     */
    public final boolean isStoragePath(String path) {
        return this.findPathIndex(path) >= 0;
    }

    public final long getCacheSize(String cacheName) {
        long cacheSize = 0;
        final File boxCache = new File(this.getBoxFilePath(cacheName));
        final File dataCache = new File(this.getDataCacheFilePath(cacheName));
        final File internalCache = new File(this.getCacheFilePath(cacheName));
        final File externalCache = new File(this.getExternalCacheFilePath(cacheName));
        // Adds the sizes of the four locations resolved for the same cache name.
        cacheSize += FileUtil.getSize(boxCache);
        cacheSize += FileUtil.getSize(dataCache);
        cacheSize += FileUtil.getSize(internalCache);
        cacheSize += FileUtil.getSize(externalCache);
        return cacheSize;
    }
}
