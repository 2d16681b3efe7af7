/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, an outside ad service that no registry
 * serves and that is not rebuilt: the location that the app may hand to the SDK.
 */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
