/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, an outside ad service that no registry
 * serves and that is not rebuilt: what a load is for.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
