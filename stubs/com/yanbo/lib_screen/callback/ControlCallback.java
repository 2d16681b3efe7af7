/*
 * Stand-in for the DLNA library's answer to one command sent to a renderer
 * (com.yanbo.lib_screen is not served).
 */
package com.yanbo.lib_screen.callback;

public interface ControlCallback {
    void onSuccess();

    void onError(int code, String msg);
}
