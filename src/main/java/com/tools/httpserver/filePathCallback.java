package com.tools.httpserver;

/**
 * Reports the http URL under which the local HTTP server serves a file, or why it can't.
 */
public interface filePathCallback {
    /**
     * The URL holds the phone's Wi-Fi address, the server's port and the encoded file path.
     */
    void onSuccess(String HttpServerFilePath);

    void onFail(String message);
}
