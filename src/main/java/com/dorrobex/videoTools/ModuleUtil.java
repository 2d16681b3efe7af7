/*
 * Copies a key-value map into a JSONObject for a module callback. successResult sends that object
 * through the caller's context, and getResultJson returns it. A null or empty map gives an empty
 * object.
 */
package com.dorrobex.videoTools;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtil {
    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> results){
        // A null context ends the call silently, with nothing built or sent.
        if (moduleContext==null)return;
        JSONObject ret = new JSONObject();
        try {
            if (results!=null && results.size()>0){
                for (String key :results.keySet()){
                    ret.put(key,results.get(key));
                }
            }
            // The success call sits inside the try, so if any put throws JSONException the caller
            // gets no answer at all.
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getResultJson(LinkedHashMap<String, Object> results){
        JSONObject ret = new JSONObject();
        try {
            if (results!=null && results.size()>0){
                for (String key :results.keySet()){
                    ret.put(key,results.get(key));
                }
            }
        } catch (JSONException e) {
            // After a failed put, the entries copied before it are still in the returned object.
            e.printStackTrace();
        }
        return ret;
    }
}
