/*
 * Stand-in for the ByteDance ad SDK (not rebuilt): an ad request (slot id, count, accepted size in dp).
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only these request settings can be set, while the ByteDance AdSlot.Builder also takes an image
 * size, an orientation and more.
 */
public final class AdSlot {
    String codeId;
    boolean supportDeepLink;
    int adCount = 1;
    float expressViewWidth;
    float expressViewHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressViewWidth = widthDp;
            slot.expressViewHeight = heightDp;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
