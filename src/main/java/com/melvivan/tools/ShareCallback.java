/*
 * Customises the share text per target: for each of five platforms, it sets the text to a fixed
 * prefix joined with that platform's NAME. Any other platform keeps the parameters it came with.
 */
package com.melvivan.tools;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** 分享回调-按不同的平台分享不同的内容 */
public class ShareCallback implements ShareContentCustomizeCallback {
    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // concat adds no separator, so for WeChat the text is the prefix followed directly by
        // Wechat.NAME.
        String concatText = "ShareContentCustomizeCallback onShare";
        if (Wechat.NAME.equals(platform.getName())) {
            paramsToShare.setText(concatText.concat(Wechat.NAME));
        } else if (WechatMoments.NAME.equals(platform.getName())) {
            paramsToShare.setText(concatText.concat(WechatMoments.NAME));
        } else if (QQ.NAME.equals(platform.getName())) {
            paramsToShare.setText(concatText.concat(QQ.NAME));
        } else if (QZone.NAME.equals(platform.getName())) {
            paramsToShare.setText(concatText.concat(QZone.NAME));
        } else if (SinaWeibo.NAME.equals(platform.getName())) {
            paramsToShare.setText(concatText.concat(SinaWeibo.NAME));
        }
    }
}
