// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments share platform (a share service, not rebuilt): its NAME.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
