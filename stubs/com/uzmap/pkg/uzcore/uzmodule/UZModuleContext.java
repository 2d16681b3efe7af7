/*
 * Stand-in for the APICloud engine's call context: the JSON arguments of one JS call, and the
 * JS callback, played here by whatever the host registered to receive the results.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    private final UZWebView webView;
    private final JSONObject args;
    private final BiConsumer<JSONObject, Boolean> callback;

    public UZModuleContext(UZWebView webView, JSONObject args, BiConsumer<JSONObject, Boolean> callback) {
        this.webView = webView;
        this.args = args == null ? new JSONObject() : args;
        this.callback = callback;
    }

    public String optString(String key) {
        return args.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return args.optString(key, defaultValue);
    }

    public int optInt(String key) {
        return args.optInt(key);
    }

    public int optInt(String key, int defaultValue) {
        return args.optInt(key, defaultValue);
    }

    public double optDouble(String key) {
        return args.optDouble(key);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return args.optBoolean(key, defaultValue);
    }

    public JSONObject optJSONObject(String key) {
        return args.optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return args.optJSONArray(key);
    }

    public String makeRealPath(String path) {
        return webView.makeRealPath(path);
    }

    /** Hands one result to the JS callback; the flag is passed on as it is. */
    public void success(JSONObject ret, boolean flag) {
        callback.accept(ret, flag);
    }
}
