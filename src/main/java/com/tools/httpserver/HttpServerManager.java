/*
 * Lends local files to other devices on the Wi-Fi over HTTP. The public method checks the path,
 * starts the server if it isn't running, registers the file's absolute path, then asks wifiManager
 * for the phone's IP and answers with a URL built from that IP, the listening port and the encoded
 * path. The server's serve method answers only the paths in that set, reading the set from the
 * server's own threads while callers add to it.
 */
package com.tools.httpserver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tools.dlnaupdp.wifiManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP file server on the phone, from which a renderer on the same Wi-Fi fetches local
 * media. It is started once, on a free port, and serves each file that was handed to it.
 */
public class HttpServerManager {

    /**
     * Absolute paths that the server will serve. The code here only ever adds to this set and
     * never removes from it.
     */
    private final Set<String> sharedFiles = ConcurrentHashMap.newKeySet();
    /**
     * Stays null until a start succeeds. A failed start therefore leaves it null, and the next
     * call tries again.
     */
    private NanoHTTPD server;

    public void tryTransformLocalMediaAddressToLocalHttpServerAddress(Context context, String path, final filePathCallback callback) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            callback.onFail("file not found: " + path);
            return;
        }
        try {
            // The server is started before the file is registered, so a start failure leaves the
            // set unchanged.
            startServer();
        } catch (IOException e) {
            callback.onFail("the HTTP server can't start: " + e.getMessage());
            return;
        }
        final String filePath = new File(path).getAbsolutePath();
        sharedFiles.add(filePath);
        new wifiManager().getConnectWifiInfo(context, new wifiManager.WifiManagerCallback() {
            @Override
            public void onSuccess(String WifiName, String BSSID, String IpAddress, String SSID) {
                // Uri.encode keeps the slashes but escapes other characters, so "/cache/my
                // clip.mp4" becomes "/cache/my%20clip.mp4". NanoHTTPD hands serve the decoded URI,
                // which again matches the registered path.
                callback.onSuccess("http://" + IpAddress + ":" + server.getListeningPort() + Uri.encode(filePath, "/"));
            }

            @Override
            public void onFail(String message, int code) {
                callback.onFail(message);
            }
        });
    }

    /**
     * Synchronized so that calls arriving at the same time start a single server. Port 0 lets the
     * system pick a free port, which getListeningPort then reports.
     */
    private synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        NanoHTTPD httpd = new NanoHTTPD(0) {
            @Override
            public Response serve(IHTTPSession session) {
                String filePath = session.getUri();
                // Any path that wasn't registered gets 404, even when the file exists.
                if (!sharedFiles.contains(filePath)) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                File file = new File(filePath);
                try {
                    // Sent with a fixed length taken from file.length(). The MIME type comes from
                    // the file extension, so ".mp4" is served as video/mp4.
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(filePath), new FileInputStream(file), file.length());
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.getMessage());
                }
            }
        };
        httpd.start();
        server = httpd;
    }
}
