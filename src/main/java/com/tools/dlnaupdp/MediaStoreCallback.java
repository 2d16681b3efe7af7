/*
 * Reports the outcome of a media pick: a URL on success, or an error text.
 */
package com.tools.dlnaupdp;

public interface MediaStoreCallback {
    void onSuccess(String url);

    void onFail(String error);
}
