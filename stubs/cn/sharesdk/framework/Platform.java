// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a share service, not rebuilt): a named share
// target and the params of one share.
package cn.sharesdk.framework;

public abstract class Platform {
    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public abstract String getName();
}
