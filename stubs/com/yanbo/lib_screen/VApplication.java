/*
 * Stand-in for the outside DLNA library com.yanbo.lib_screen (no registry serves it): its entry
 * point, which keeps the application context.
 */
package com.yanbo.lib_screen;

import android.content.Context;

public class VApplication {

    private static Context context;

    public static void init(Context context) {
        VApplication.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
