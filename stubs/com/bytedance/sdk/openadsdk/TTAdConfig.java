/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, an outside ad service that no registry
 * serves and that is not rebuilt: the SDK's settings. Only the app id is read: the
 * notification, download and process settings belong to parts not rebuilt.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private String appId;
    private TTCustomController customController;

    public String getAppId() {
        return appId;
    }

    /**
     * The controller is stored here but never read.
     */
    public void setCustomController(TTCustomController customController) {
        this.customController = customController;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * This stub ignores these settings, whereas the SDK's builder applies them.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
