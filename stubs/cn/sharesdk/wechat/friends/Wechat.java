// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat share platform (a share service, not rebuilt): its NAME.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
