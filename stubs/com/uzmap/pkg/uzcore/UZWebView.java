/*
 * Stand-in for the APICloud engine's page (the engine is the host program that loads these
 * modules; no registry serves it). It is made on an Activity, holds the window that modules add
 * their views to, the app config's feature values, and routes activity results to the module
 * that asked for them.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.json.JSONObject;

public class UZWebView extends WebView {

    private final Activity activity;
    private final RelativeLayout window;
    private final JSONObject config;
    private UZModule resultReceiver;

    /** config holds the app config's features: {"feature": {"key": "value"}}. */
    public UZWebView(Activity activity, JSONObject config) {
        super(activity);
        this.activity = activity;
        this.config = config == null ? new JSONObject() : config;
        window = new RelativeLayout(activity);
        window.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(window);
    }

    public Activity getActivity() {
        return activity;
    }

    /** The current window: the page, with the modules' views over it. */
    public RelativeLayout getCurWindow() {
        return window;
    }

    public String getFeatureValue(String feature, String key) {
        JSONObject values = config.optJSONObject(feature);
        return values == null || !values.has(key) ? null : values.optString(key);
    }

    /**
     * widget:// is the app's own folder among the assets; fs:// and cache:// are folders of the
     * app's external files and cache. Anything else, an absolute path among them, passes through.
     */
    public String makeRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("widget://")) {
            return "file:///android_asset/widget/" + path.substring("widget://".length());
        }
        if (path.startsWith("fs://")) {
            return activity.getExternalFilesDir(null).getAbsolutePath() + "/" + path.substring("fs://".length());
        }
        if (path.startsWith("cache://")) {
            return activity.getExternalCacheDir().getAbsolutePath() + "/" + path.substring("cache://".length());
        }
        return path;
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        resultReceiver = module;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Called by the engine's activity with each result it receives. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultReceiver != null) {
            resultReceiver.onActivityResult(requestCode, resultCode, data);
        }
    }
}
