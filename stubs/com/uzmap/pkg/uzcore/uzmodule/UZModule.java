/*
 * Stand-in for the APICloud engine's module base class: a module lives on one page (UZWebView)
 * and the engine calls its jsmethod_<name>(UZModuleContext) for each JS call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getActivity();
    }

    public Activity activity() {
        return webView.getActivity();
    }

    public String makeRealPath(String path) {
        return webView.makeRealPath(path);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        webView.startActivityForResult(this, intent, requestCode);
    }

    /** The engine hands the result of startActivityForResult here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void runOnUiThread(Runnable action) {
        webView.getActivity().runOnUiThread(action);
    }

    public String getFeatureValue(String feature, String key) {
        return webView.getFeatureValue(feature, key);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        webView.getCurWindow().addView(view, params);
    }

    /** The stand-in page has a single frame: the view goes over it whatever the frame's name. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName, boolean fixed, boolean scroll) {
        insertViewToCurWindow(view, params);
    }
}
