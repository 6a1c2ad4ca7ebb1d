/*
 * Stand-in for the Umeng share SDK (not served): a share board that offers the targets the app
 * names; the share itself happens in another app, so the chosen target is reported to the listener.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
