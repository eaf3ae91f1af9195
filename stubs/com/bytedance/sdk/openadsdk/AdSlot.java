// Stand-in for the 635 ad SDK (not the real SDK), for tests and the example: an ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final int width;
    final int height;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * Ignores the flag, unlike the SDK's builder, which keeps it.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Orientation is likewise dropped here.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
