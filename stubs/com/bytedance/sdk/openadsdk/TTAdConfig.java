/*
 * Stand-in for the ByteDance ad SDK (not rebuilt): the settings given to TTAdSdk.init; the stand-in keeps them.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only these settings can be given, while the ByteDance TTAdConfig.Builder also takes an app name,
 * a title bar theme and more.
 */
public final class TTAdConfig {
    String appId;
    int[] directDownloadNetworkType;
    String data;
    boolean allowShowNotify;
    boolean debug;
    boolean supportMultiProcess;
    TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder customController(TTCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
